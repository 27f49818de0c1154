/*
 * Join-ride setting made of an active flag and a LimitationBeforeRide, which is returned as stored
 * and can be null.
 */
package com.selnenix.shiftapp.model.response.user_info;

public class JoinRide {

    private boolean isActive;
    private LimitationBeforeRide limitationBeforeRide;

    //region Public Methods

    public boolean isActive() {
        return isActive;
    }

    public LimitationBeforeRide getLimitationBeforeRide() {
        return limitationBeforeRide;
    }

    //endregion
}

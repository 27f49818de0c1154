/*
 * Serializable holder for the user's own address and favorite addresses.
 */
package com.selnenix.shiftapp.model.response.reservation;

import com.selnenix.shiftapp.model.entities.Address;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReservationUserInformation implements Serializable {


    private Address myAddress;

    private List<FavoriteAddress> favoriteAddresses;

    public Address getMyAddress() {
        return myAddress;
    }

    /**
     * Creates and stores an empty list on the first call when none was set, so callers never get
     * null and their additions persist.
     */
    public List<FavoriteAddress> getFavoriteAddresses() {
        if(favoriteAddresses == null)
            favoriteAddresses = new ArrayList<>();
        return favoriteAddresses;
    }
}

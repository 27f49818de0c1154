/*
 * Holds the station list and a favorite-station list, both typed as HugimBranch. Neither list is
 * assigned in the class, so either may be null.
 */
package com.selnenix.shiftapp.model.response.reservation.hugim;

import java.util.List;

public class HugimStations {
    private List<HugimBranch> stations;
    private List<HugimBranch> favoriteStations;

    public List<HugimBranch> getStations() {
        return stations;
    }

    public List<HugimBranch> getFavoriteStations() {
        return favoriteStations;
    }
}

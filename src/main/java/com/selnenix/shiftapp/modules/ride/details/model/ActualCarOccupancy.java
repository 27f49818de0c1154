/*
 * Holds one nullable car occupancy count, exposed only through its getter.
 */
package com.selnenix.shiftapp.modules.ride.details.model;

public class ActualCarOccupancy {

    private Integer CarOccupancy;

    public Integer getCarOccupancy() {
        return CarOccupancy;
    }
}

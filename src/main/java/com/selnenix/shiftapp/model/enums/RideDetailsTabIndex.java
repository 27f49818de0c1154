/*
 * Maps the tab positions 0 to 3 of the ride-details screen to constants and back.
 */
package com.selnenix.shiftapp.model.enums;

import java.io.Serializable;

public enum RideDetailsTabIndex implements Serializable {
    ParticipantsTab(0),
    ShuttleTab(1),
    MapTab(2),
    ChangesTab(3);

    private int value;

    RideDetailsTabIndex(int value){
        this.value = value;
    }

    public int getValue(){
        return this.value;
    }

    /**
     * An index outside 0 to 3, such as 5 or -1, falls back to ParticipantsTab instead of returning
     * null.
     */
    public static RideDetailsTabIndex getByValue(int value) {
        for (RideDetailsTabIndex detailsTabIndex : RideDetailsTabIndex.values()) {
            if (detailsTabIndex.getValue() == value)
                return detailsTabIndex;
        }

        return ParticipantsTab;
    }
}

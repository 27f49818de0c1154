package com.selnenix.shiftapp.modules.change.create.model;

/**
 * Creation change available errors enum
 */
public enum CreateChangeError {
    /**
     * Each constant carries a numeric code read back through getValue; Unknown uses -1.
     */
    Unknown(-1),
    VehicleSubceedsCarTypeCapacity(1107),
    /**
     * The required route is locked.
     */
    RouteLocked(1300);

    private int value;

    CreateChangeError(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

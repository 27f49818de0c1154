package com.selnenix.shiftapp.modules.reservation.model.hugim;

import com.selnenix.shiftapp.R;

/**
 * Direction of a municipality reservation. PickUp (0) and DropOff (1) are the server's direction
 * codes; PickUpDropOff (2) stands for both and is sent as [0, 1].
 */
public enum HugimReservationDirection {
    PickUp(0, R.string.hugim_pick_up_only),
    DropOff(1, R.string.hugim_drop_off_only),
    PickUpDropOff(2, R.string.hugim_pick_up_drop_off);

    private int value;
    private int name;

    HugimReservationDirection(int value, int name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    /**
     * A string resource id, not the text.
     */
    public int getName() {
        return name;
    }
}

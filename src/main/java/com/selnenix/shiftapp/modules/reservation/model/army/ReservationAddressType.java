package com.selnenix.shiftapp.modules.reservation.model.army;

/**
 * How a customer's reservations are picked up and dropped off: at any address the passenger
 * chooses, or at one of the customer's stations. The code is the server's "addressType".
 */
public enum ReservationAddressType {
    AnyAddress(0),
    Station(1);

    private int value;

    ReservationAddressType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown codes map to AnyAddress.
     */
    public static ReservationAddressType getByValue(int value) {
        for (ReservationAddressType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return AnyAddress;
    }
}

/*
 * Assigns each category a fixed integer code that is not contiguous, with Unknown as -1; only
 * getValue is offered, with no reverse lookup.
 */
package com.selnenix.shiftapp.model.enums;

public enum CategoryType {
    Unknown(-1),
    TransportCompany(27),
    Municipality(28),
    School(32),
    Supplier(40),
    System(163),
    Business(219),
    Army(262);

    private int value;

    CategoryType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

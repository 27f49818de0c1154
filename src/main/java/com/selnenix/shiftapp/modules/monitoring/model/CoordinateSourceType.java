/*
 * Gives each coordinate source a fixed integer through getValue, with Undefined at -2 for any
 * source outside the four listed.
 */
package com.selnenix.shiftapp.modules.monitoring.model;

public enum CoordinateSourceType {
    Ituran(1),
    Driver(2),
    Passenger(3),
    Accompany(4),
    Undefined(-2);

    private int value;

    CoordinateSourceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}

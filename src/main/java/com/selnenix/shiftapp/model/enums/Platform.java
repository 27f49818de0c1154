/*
 * Pairs each platform with an integer code, read through getValue, that does not depend on
 * declaration order.
 */
package com.selnenix.shiftapp.model.enums;

public enum Platform {
    Android(0),
    iOS(1);

    private int value;

    Platform(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

package com.example.shiftuilib.model_lib;

/**
 * Zero-based week starting Sunday: Sunday 0 to Saturday 6, i.e. Calendar.DAY_OF_WEEK minus one.
 */
public enum DaysNumbers_ULIB {
    Sunday(0),
    Monday(1),
    Tuesday(2),
    Wednesday(3),
    Thursday(4),
    Friday(5),
    Saturday(6);

    private int value;

    DaysNumbers_ULIB(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

package com.selnenix.shiftapp.model.request;

/**
 * Severity of a line sent to the server log, from Verbose (0) to Error (4).
 */
public enum LogLevel {
    Verbose(0),
    Debug(1),
    Information(2),
    Warning(3),
    Error(4);

    private int value;

    LogLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

package com.selnenix.shiftapp.model.enums;

/**
 * Result of ValidateCode, read from the "result" key. Codes are set explicitly.
 */
public enum ValidateCodeStatus {
    Valid(1),
    NotValid(2),
    Expired(3);

    private int value;

    ValidateCodeStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

/*
 * Gives each named server error condition its numeric code, read through getValue; nothing maps a
 * code back to a constant.
 */
package com.selnenix.shiftapp.model;

public enum ServerErrorCode {

    PasswordExpired(109),
    OTPTokenRequired(123),
    OTPQuotaUserLimitReached(2101),
    OTPQuotaCustomerLimitReached(2102);

    private int value;

    ServerErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}

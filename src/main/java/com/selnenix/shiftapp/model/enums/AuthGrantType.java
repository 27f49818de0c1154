/*
 * Pairs each grant constant with its text form; toString returns that text instead of the constant
 * name, e.g. REFRESH_TOKEN prints "refresh_token".
 */
package com.selnenix.shiftapp.model.enums;

public enum AuthGrantType {
    RASSWORD("password"),
    REFRESH_TOKEN("refresh_token"),
    SWITCH_CUSTOMER_ROLE("switch_customer_role"),
    SWITCH_CHILD("switch_child");


    private final String text;

    AuthGrantType(final String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}

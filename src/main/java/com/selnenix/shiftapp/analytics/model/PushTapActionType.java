package com.selnenix.shiftapp.analytics.model;

/**
 * Tap action types of a push message's "mp_ontap" payload. toString gives the type as it appears
 * in the payload.
 */
public enum PushTapActionType {
    URL_IN_BROWSER("browser");

    private String type;

    PushTapActionType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return type;
    }
}

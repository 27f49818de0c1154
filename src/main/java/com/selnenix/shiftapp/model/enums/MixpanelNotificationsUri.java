/*
 * Maps a deep-link URI string to its only constant and back.
 */
package com.selnenix.shiftapp.model.enums;

import javax.annotation.Nullable;

public enum MixpanelNotificationsUri {
    NavigateSettingsAccessibilityFullDevice("deeplink://full.device.access");

    private String value;

    MixpanelNotificationsUri(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The lookup uses equals on each constant's string, so a null argument matches nothing, and
     * any string that is not an exact match returns null, which callers must handle.
     */
    @Nullable
    public static MixpanelNotificationsUri getByValue(String value) {
        for (MixpanelNotificationsUri type : MixpanelNotificationsUri.values()) {
            if (type.getValue().equals(value))
                return type;
        }

        return null;
    }
}

/*
 * Holds a notification tap action's type and URI, exposed only through getters.
 */
package com.selnenix.shiftapp.analytics.model;

public class NotificationTapAction {

    private String type;
    private String uri;

    public String getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }
}

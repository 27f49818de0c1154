/*
 * Holds two client id string constants as public static fields.
 */
package com.selnenix.shiftapp.core.backend;

public class BackendArgs {

    public static final String CLIENT_ID = "<CLIENT_ID>";
    public static final String CLIENT_ID_KITCHEN_MANAGER = "<CLIENT_ID_KITCHEN_MANAGER>";

}

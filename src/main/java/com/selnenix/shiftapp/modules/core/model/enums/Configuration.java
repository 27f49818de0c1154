/*
 * Lists the app configurations; each constant carries a display string that toString returns, and
 * that string equals the constant's own name.
 */
package com.selnenix.shiftapp.modules.core.model.enums;

public enum Configuration {

    Shift("Shift"),
    Army("Army"),
    KitchenManager("KitchenManager"),
    Mashcal("Mashcal"),
    ShiftNY("ShiftNY"),
    ShiftPOC("ShiftPOC");


    private final String type;

    Configuration(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return type;
    }
}

package com.selnenix.shiftapp.model.kitchen_manager.enums;

import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.view.ShiftApplication;

/**
 * Kind of food of a scheduled meal. Each constant carries the int code a schedule stores (0 means
 * none chosen) and the string resource that names it.
 */
public enum MealType implements iItemToBeFilteredULIB {
    Unknown(0, R.string.meal_type_unknown),
    Fresh(1, R.string.meal_type_fresh),
    A_rations(2, R.string.meal_type_a_rations),
    MRE(3, R.string.meal_type_mre),
    B_rations(4, R.string.meal_type_b_rations),
    Catering(5, R.string.meal_type_catering);

    private int value;
    private int nameId;

    MealType(int value, int nameId) {
        this.value = value;
        this.nameId = nameId;
    }

    public int getValue() {
        return value;
    }

    /**
     * A string resource id, not the text.
     */
    public int getNameId() {
        return nameId;
    }

    /**
     * Any code outside 0 to 5 falls back to Unknown instead of throwing.
     */
    public static MealType getMealType(int value) {
        for (MealType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return Unknown;
    }

    /**
     * The string resource id that names the meal type with this code.
     */
    public static int getMealTypeName(int value) {
        return getMealType(value).getNameId();
    }

    /**
     * The localized name, used both as the filter key and as the displayed text.
     */
    @Override
    public String byThisStringFilter() {
        return nameToShow();
    }

    @Override
    public String nameToShow() {
        return ShiftApplication.getAppContext().getString(nameId);
    }
}

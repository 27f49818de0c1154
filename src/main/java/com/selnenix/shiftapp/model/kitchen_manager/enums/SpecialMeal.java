/*
 * Names five special meal kinds as plain constants with no codes or text attached.
 */
package com.selnenix.shiftapp.model.kitchen_manager.enums;

public enum SpecialMeal {
    VEGETARIAN,
    VEGAN,
    GLAT_KOSHER,
    CELIAC,
    LACTOSE_INTOLERANCE
}

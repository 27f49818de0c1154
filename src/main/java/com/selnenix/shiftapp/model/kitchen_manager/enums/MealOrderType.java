/*
 * Maps meal orders to the integer codes 0 to 3 and back, and to display names. getMealOrderType
 * turns a stored int into a constant. getName uses that result to pick a string resource through
 * the activity context held by the application, and returns an empty string for Unknown.
 */
package com.selnenix.shiftapp.model.kitchen_manager.enums;

import android.content.Context;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.view.ShiftApplication;

public enum MealOrderType {
    Unknown(0),
    Breakfast(1),
    Lunch(2),
    Dinner(3);


    private int value;


    MealOrderType(int value) {
        this.value = value;
    }


    /**
     * Any number outside 0 to 3 falls to Unknown, so getMealOrderType(7) gives the same result as
     * getMealOrderType(0).
     */
    public static MealOrderType getMealOrderType(int value){
        switch (value){
            case 0: return Unknown;
            case 1: return Breakfast;
            case 2: return Lunch;
            case 3: return Dinner;
            default: return Unknown;
        }
    }


    public int getValue() {
        return value;
    }


    public String getName(){
        Context context = ShiftApplication.get(ShiftApplication.getAppContext()).getActivityContext();
        // This passes value back through getMealOrderType instead of switching on this. Each
        // constant's value maps back to itself, so type always equals this constant.
        MealOrderType type = MealOrderType.getMealOrderType(value);
        switch (type) {
            case Breakfast: return context.getString(R.string.breakfast);
            case Lunch: return context.getString(R.string.lunch);
            case Dinner: return context.getString(R.string.dinner);
            default: return "";
        }
    }
}

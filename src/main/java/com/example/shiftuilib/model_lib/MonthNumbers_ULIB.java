package com.example.shiftuilib.model_lib;

import com.example.shiftuilib.R;

/**
 * Zero-based months as Calendar.MONTH counts them: January 0 to December 11, each with the string
 * id of its short name.
 */
public enum MonthNumbers_ULIB {
    January(0, R.string.january_short),
    February(1, R.string.february_short),
    March(2, R.string.march_short),
    April(3, R.string.april_short),
    May(4, R.string.may_short),
    June(5, R.string.june_short),
    July(6, R.string.july_short),
    August(7, R.string.august_short),
    September(8, R.string.september_short),
    October(9, R.string.october_short),
    November(10, R.string.november_short),
    December(11, R.string.december_short);

    private int value;
    private int idStringShortName;

    MonthNumbers_ULIB(int value, int idStringShortName) {
        this.value = value;
        this.idStringShortName = idStringShortName;
    }

    public int getValue() {
        return value;
    }

    public int getIdStringShortName() {
        return idStringShortName;
    }

    /**
     * Out-of-range values, for example 12 or -1, map to January.
     */
    public static MonthNumbers_ULIB getByValue(int value) {
        for (MonthNumbers_ULIB month : values()) {
            if (month.getValue() == value) {
                return month;
            }
        }
        return January;
    }
}

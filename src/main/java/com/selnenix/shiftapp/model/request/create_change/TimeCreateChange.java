/*
 * Adds a time of day and a calculation time type to a base change, reporting HourChange. The time
 * is kept as a string formatted from hours and minutes, and the type as its int value, which
 * getTimeType converts back.
 */
package com.selnenix.shiftapp.model.request.create_change;

import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.utils.DateTimeUtils;

public class TimeCreateChange extends BaseCreateChange {

    private String time;
    private int timeType;


    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Common.CalculationTimeType getTimeType() {
        return Common.CalculationTimeType.getByValue(timeType);
    }

    public void setTimeType(Common.CalculationTimeType timeType) {
        this.timeType = timeType.getValue();
    }


    /**
     * The constructor formats hours and min with getFormattedHourAndMinute, while setTime takes an
     * already formatted string. Strings from the two paths must therefore match that format.
     */
    public TimeCreateChange(BaseCreateChange baseCreateChange, int hours, int min, Common.CalculationTimeType timeType) {
        super(baseCreateChange.getType(), baseCreateChange.getDateFrom(), baseCreateChange.getDateTo(), baseCreateChange.getDays(), baseCreateChange.getComment());
        this.time = DateTimeUtils.getFormattedHourAndMinute(hours, min);
        this.timeType = timeType.getValue();
    }


    @Override
    public Common.ManagerChangeType getManagerChangeType() {
        return Common.ManagerChangeType.HourChange;
    }

}

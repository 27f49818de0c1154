/*
 * Groups a car id, a shuttle company id, a numeric type, a date range and a list of day numbers.
 * It stands apart from BaseCreateChange but repeats its date and day fields. The type is a raw int
 * here rather than a ChangeType, and the two constructors accept the dates either as strings or as
 * DateTime values turned into text with toString.
 */
package com.selnenix.shiftapp.model.request.create_change;

import com.selnenix.shiftapp.general.Common;

import hirondelle.date4j.DateTime;

import java.util.List;

public class ValidateCar {
    private long carId;
    private long shuttleCompanyId;
    private int type;
    private String dateFrom;
    private String dateTo;
    private List<Integer> days;


    public long getCarId() {
        return carId;
    }

    public void setCarId(long carId) {
        this.carId = carId;
    }

    public long getShuttleCompanyId() {
        return shuttleCompanyId;
    }

    public void setShuttleCompanyId(long shuttleCompanyId) {
        this.shuttleCompanyId = shuttleCompanyId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDateFrom() {
        return dateFrom;
    }


    public String getDateTo() {
        return dateTo;
    }


    public void setDays(List<Integer> days) {
        this.days = days;
    }

    public List<Integer> getDays() {
        return days;
    }



    public ValidateCar(long carId, long shuttleCompanyId, int type, String dateFrom, String dateTo, List<Integer> days) {
        this.carId = carId;
        this.shuttleCompanyId = shuttleCompanyId;
        this.type = type;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.days = days;
    }

    /**
     * Both DateTime values must be non-null, because toString is called on them.
     */
    public ValidateCar(long carId, long shuttleCompanyId, int type, DateTime dateFrom, DateTime dateTo, List<Integer> days) {
        this.carId = carId;
        this.shuttleCompanyId = shuttleCompanyId;
        this.type = type;
        this.dateFrom = dateFrom.toString();
        this.dateTo = dateTo.toString();
        this.days = days;
    }

    /**
     * Always returns null. ValidateCar does not extend BaseCreateChange, so this method overrides
     * nothing.
     */
    public Common.ManagerChangeType getManagerChangeType(){
        return null;
    }
}

package com.selnenix.shiftapp.modules.rides.model;

import hirondelle.date4j.DateTime;

import java.io.Serializable;
import java.util.List;

/**
 * The route a ride belongs to: its number, the period it runs in and its active week days.
 */
public class RouteInfo implements Serializable {

    private String number;
    private DateTime startDate;
    private DateTime endDate;
    private List<Integer> activeDays;

    public String getNumber() {
        return number;
    }

    public DateTime getStartDate() {
        return startDate;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public List<Integer> getActiveDays() {
        return activeDays;
    }
}

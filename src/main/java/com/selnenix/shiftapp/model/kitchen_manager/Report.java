package com.selnenix.shiftapp.model.kitchen_manager;

/**
 * The week a plans summary report is asked for: first and last day in the server date format.
 */
public class Report {

    private String startDate;
    private String endDate;

    public Report(String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }
}

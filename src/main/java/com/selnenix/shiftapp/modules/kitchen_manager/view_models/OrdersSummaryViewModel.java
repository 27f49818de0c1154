/*
 * Keeps a single Date, the first unavailable week, in an AndroidX ViewModel so it outlives
 * configuration changes; it is null until set.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.view_models;

import androidx.lifecycle.ViewModel;

import java.util.Date;

public class OrdersSummaryViewModel extends ViewModel {

    private Date firstUnavailableWeek;

    public Date getFirstUnavailableWeek() {
        return firstUnavailableWeek;
    }

    public void setFirstUnavailableWeek(Date firstUnavailableWeek) {
        this.firstUnavailableWeek = firstUnavailableWeek;
    }
}

/*
 * Keeps the chosen period's position as a plain int in a ViewModel, so it survives configuration
 * changes. It starts at 0.
 */
package com.selnenix.shiftapp.modules.ride.changes.view_models;

import androidx.lifecycle.ViewModel;

public class CreateChangePeriodViewModel extends ViewModel {
    private int choosePeriodPosition;

    public int getChoosePeriodPosition() { return choosePeriodPosition; }

    public void setChoosePeriodPosition(int choosePeriodPosition) { this.choosePeriodPosition = choosePeriodPosition; }
}

/*
 * No-argument callback ShiftPeriodPickerView fires after its period, option or weekdays change.
 */
package com.selnenix.shiftapp.view.custom_view;

public interface iOnDataChangeListener {
    void onDataChanged();
}

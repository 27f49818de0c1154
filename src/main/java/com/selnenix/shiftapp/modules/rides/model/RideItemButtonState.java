package com.selnenix.shiftapp.modules.rides.model;

/**
 * State of a ride item's passenger action button.
 */
public enum RideItemButtonState {
    Default,
    Checked,
    Unavailable
}

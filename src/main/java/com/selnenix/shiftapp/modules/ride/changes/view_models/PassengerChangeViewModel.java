/*
 * Holds the int ActionArray and the action String in a ViewModel across configuration changes.
 * They are set independently, start as 0 and null, and no observers are notified.
 */
package com.selnenix.shiftapp.modules.ride.changes.view_models;

import androidx.lifecycle.ViewModel;

public class PassengerChangeViewModel extends ViewModel {
    private int ActionArray;
    private String action;

    public int getActionArray() {
        return ActionArray;
    }

    public void setActionArray(int actionArray) {
        ActionArray = actionArray;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}

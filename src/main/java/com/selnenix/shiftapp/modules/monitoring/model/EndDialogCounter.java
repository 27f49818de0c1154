/*
 * Serializable snapshot of a dialog count plus the moment it was created: the constructor stamps
 * lastShowDialogDate with the current time, and without setters neither field changes afterward.
 */
package com.selnenix.shiftapp.modules.monitoring.model;

import java.io.Serializable;
import java.util.Date;

public class EndDialogCounter implements Serializable {

    private int dialogCounter;
    private Date lastShowDialogDate;

    public EndDialogCounter(int dialogCounter) {
        this.dialogCounter = dialogCounter;
        this.lastShowDialogDate = new Date();
    }

    public int getDialogCounter() {
        return dialogCounter;
    }

    public Date getLastShowDialogDate() {
        return lastShowDialogDate;
    }
}

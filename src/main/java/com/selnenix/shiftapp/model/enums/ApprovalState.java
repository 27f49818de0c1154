/*
 * Gives each approval state a fixed integer from 0 to 2, read through getValue rather than the
 * ordinal.
 */
package com.selnenix.shiftapp.model.enums;

public enum ApprovalState {
    WaitForApproval(0), Approved(1), Rejected(2);

    private int value;

    ApprovalState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

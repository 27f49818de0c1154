/*
 * Wraps a single branch id, set once by the constructor, with no getter.
 */
package com.selnenix.shiftapp.model.response.reservation;

public class BranchId {
    private int branchId;

    public BranchId(int branchId) {
        this.branchId = branchId;
    }
}

/*
 * Serializable holder for a list of RouteAudit entries plus two counters: one for changes awaiting
 * approval and one for approved ones. Every field has a plain setter and getter that does no
 * checking, and a no-argument constructor that leaves the list null and both counts zero.
 */
package com.selnenix.shiftapp.model.response.ride_info;

import com.selnenix.shiftapp.model.response.ride_details.RouteAudit;

import java.io.Serializable;
import java.util.List;

public class RouteChanges implements Serializable {

    private List<RouteAudit> changes;
    private int approvalWaitedCount;
    private int approvedCount;


    //region public Methods

    public RouteChanges() {}

    public void setChanges(List<RouteAudit> pChanges) {
        this.changes = pChanges;
    }

    public List<RouteAudit> getChanges() {
        return changes;
    }

    public void setApprovalWaitedCount(int pApprovalWaitedCount) {
        this.approvalWaitedCount = pApprovalWaitedCount;
    }

    public int getApprovalWaitedCount() {
        return approvalWaitedCount;
    }

    public void setApprovedCount(int pApprovedCount) {
        this.approvedCount = pApprovedCount;
    }

    public int getApprovedCount() {
        return approvedCount;
    }

    @Override
    public String toString() {
        // Prints only the changes list, under the label Ride, so neither count appears in this
        // text.
        return "Ride [changes = " + changes + "]";
    }

    //endregion

}

/*
 * Parameters for an approval answer on a change log entry: the member's role and the chosen
 * approval state.
 */
package com.selnenix.shiftapp.model.request.ride_details;

public class ApprovalParams {

    private long changeLogId;
    /**
     * Stays 0 until setMemberId is called, and is the only field with a setter.
     */
    private int memberId;

    private int role;
    public int getRole() { return role; }

    private int approvalState;
    public int getApprovalState() { return approvalState; }



    /**
     * memberId is set by the presenter that sends it, from the signed-in member.
     */
    public ApprovalParams(long changeLogId, int role, int approvalState) {
        this.changeLogId = changeLogId;
        this.role = role;
        this.approvalState = approvalState;
    }

    public long getChangeLogId() {
        return changeLogId;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

}

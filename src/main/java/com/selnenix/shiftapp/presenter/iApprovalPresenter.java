package com.selnenix.shiftapp.presenter;

import android.content.Context;

import com.selnenix.shiftapp.model.request.ride_details.ApprovalParams;

import java.util.Date;

/**
 * Implemented by presenters that approve a child's ride changes.
 */
public interface iApprovalPresenter {
    /**
     * Approves a ride or a ride cancellation
     */
    public void approveChange(Context context, ApprovalParams params, long childId, Date rideStartUtc);
}

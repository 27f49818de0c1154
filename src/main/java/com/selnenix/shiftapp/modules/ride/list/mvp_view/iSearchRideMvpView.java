/*
 * View contract that receives the branch list plus a flag the presenter passes through unchanged.
 */
package com.selnenix.shiftapp.modules.ride.list.mvp_view;

import com.selnenix.shiftapp.model.response.reservation.BranchesResponse;
import com.selnenix.shiftapp.view.mvpview.iMvpView;

public interface iSearchRideMvpView extends iMvpView {
    void setBranches(BranchesResponse branchesResponse, boolean isFlip);
}

/*
 * Screen contract for choosing a branch: it receives the branches in a BranchesResponse and is
 * told when adding or deleting a favorite branch succeeds.
 */
package com.selnenix.shiftapp.modules.reservation.mvpview.business;

import com.selnenix.shiftapp.model.response.reservation.BranchesResponse;
import com.selnenix.shiftapp.view.mvpview.iMvpView;

public interface ISelectBranchMvpView extends iMvpView {

     void setAllBranches(BranchesResponse branches);
     void successAddFavoriteBranch();
     void successDeleteFavoriteBranch();
}

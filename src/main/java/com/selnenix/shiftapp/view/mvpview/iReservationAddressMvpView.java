/*
 * Declares a reservation address view that takes an int address type, refreshes its data binding,
 * and receives all branches and HugimStations. It also confirms adding or deleting a favorite
 * branch.
 */
package com.selnenix.shiftapp.view.mvpview;

import com.selnenix.shiftapp.model.response.reservation.BranchesResponse;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimStations;

public interface iReservationAddressMvpView extends iMvpView {
    void setAddressType(int addressType);
    void updateDataBinding();
    void setAllBranches(BranchesResponse allBranches);
    void successAddFavoriteBranch();
    void successDeleteFavoriteBranch();
    void setReservationStations(HugimStations stations);
}

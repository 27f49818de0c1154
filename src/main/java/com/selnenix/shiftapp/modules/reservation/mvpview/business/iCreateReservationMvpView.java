/*
 * Screen contract for creating a business reservation: it receives the address type, the user's
 * address information, the branches and the reservation information, and is told of success, of
 * errors through two resource-id variants, and of overlapping times.
 */
package com.selnenix.shiftapp.modules.reservation.mvpview.business;

import com.selnenix.shiftapp.model.response.reservation.BranchesResponse;
import com.selnenix.shiftapp.model.response.reservation.CreateReservation;
import com.selnenix.shiftapp.model.response.reservation.ReservationInformation;
import com.selnenix.shiftapp.model.response.reservation.ReservationUserInformation;
import com.selnenix.shiftapp.view.mvpview.iMvpView;

public interface iCreateReservationMvpView extends iMvpView {

     void setAddressType(int type);
     void setUserAddressesInformation(ReservationUserInformation information);
     void setAllBranches(BranchesResponse branches);
     void setReservationInformation(ReservationInformation information);
     /**
      * Receives the CreateReservation together with the overlap pop-up, so the view still holds
      * the request the pop-up concerns.
      */
     void showTimeOverlappingPopUp(CreateReservation createReservation);
     void showErrorMessage(int resId);
     void showErrorMessagePopUp(int resId);
     void showSuccessMessage();
}

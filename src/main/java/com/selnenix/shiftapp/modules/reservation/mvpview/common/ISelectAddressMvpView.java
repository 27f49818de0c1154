/*
 * Screen contract for choosing an address: it gets the user's reservation information and is told,
 * with the affected Address, when a favorite address is added or deleted.
 */
package com.selnenix.shiftapp.modules.reservation.mvpview.common;

import com.selnenix.shiftapp.model.entities.Address;
import com.selnenix.shiftapp.model.response.reservation.ReservationUserInformation;
import com.selnenix.shiftapp.view.mvpview.iMvpView;

public interface ISelectAddressMvpView extends iMvpView {

     void setUserInformation(ReservationUserInformation information);
     void successAddFavoriteAddress(Address address);
     void successDeleteFavoriteAddress(Address address);
}

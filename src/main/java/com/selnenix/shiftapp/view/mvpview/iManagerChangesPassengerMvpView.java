/*
 * Declares a manager passenger change view that fills three ShortPerson lists: passengers on the
 * ride, the route list and passengers by customer. It shows a fill-all-fields error, a BE error or
 * a success message.
 */
package com.selnenix.shiftapp.view.mvpview;

import com.selnenix.shiftapp.model.response.ride_details.ShortPerson;

import java.util.List;

public interface iManagerChangesPassengerMvpView extends iMvpView {
    void initPassengersOnRide(List<ShortPerson> managerList);
    void initRouteList(List<ShortPerson> managerList);
    void initPassListByCustomer(List<ShortPerson> managerList);
    void showErrorMessageFillAllFields();
    void showErrorMessageBE();
    void showSuccessMessage();
}

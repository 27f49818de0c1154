/*
 * Callbacks the passenger-change presenter uses to fill the ride's passenger list and the
 * customer's passenger list, and to report success or server errors.
 */
package com.selnenix.shiftapp.modules.ride.changes.mvp_views;

import com.selnenix.shiftapp.model.CompositeServerError;
import com.selnenix.shiftapp.model.request.create_change.ShuttleCompanyChange;
import com.selnenix.shiftapp.model.response.ride_details.ShortPerson;
import com.selnenix.shiftapp.view.mvpview.iMvpView;

import java.util.List;

public interface iPassengerCreateChangeMvpView extends iMvpView {
    void initPassengersOnRide(List<ShortPerson> passengersOnRide);
    void initPassListByCustomer(List<ShortPerson> passListByCustomer);
    /**
     * PassengerCreateChangePresenter always passes null as change.
     */
    void handleResponseErrors(List<CompositeServerError> errors, ShuttleCompanyChange change);
    void showSuccessMessage();
}

/*
 * Callbacks for a screen that creates sc, driver or car changes on a ride: it receives the sc,
 * driver and car choice lists, server errors together with the change that was sent, a success
 * message, a call to finish the activity, and a success message variant without closing.
 */
package com.selnenix.shiftapp.modules.ride.changes.mvp_views;

import com.selnenix.shiftapp.model.CompositeServerError;
import com.selnenix.shiftapp.model.request.create_change.ShuttleCompanyChange;
import com.selnenix.shiftapp.model.response.create_change.CarPerson;
import com.selnenix.shiftapp.model.response.create_change.Driver;
import com.selnenix.shiftapp.model.response.ride_details.ShortPerson;
import com.selnenix.shiftapp.view.mvpview.iMvpView;

import java.util.List;

public interface iScDriverCarCreateChangeMvpView extends iMvpView {
    void setScList(List<ShortPerson> scList);

    void setDriverList(List<Driver> scList);

    void setCarList(List<CarPerson> scList);

    void handleResponseErrors(List<CompositeServerError> errors, ShuttleCompanyChange change);
    void showSuccessMessage();
    void finishActivity();

    void showSuccessMessageWithoutCloseActivity();
}

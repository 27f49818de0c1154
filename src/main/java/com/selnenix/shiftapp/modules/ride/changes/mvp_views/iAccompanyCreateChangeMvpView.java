/*
 * Callbacks through which a presenter gives the screen that creates accompany changes its
 * accompany list, a success notice, or the server's error list.
 */
package com.selnenix.shiftapp.modules.ride.changes.mvp_views;

import com.selnenix.shiftapp.model.CompositeServerError;
import com.selnenix.shiftapp.model.response.ride_details.ShortPerson;
import com.selnenix.shiftapp.view.mvpview.iMvpView;

import java.util.List;

public interface iAccompanyCreateChangeMvpView extends iMvpView {
    void setAccList(List<ShortPerson> accList);

    void handleResponseErrors(List<CompositeServerError> errors);
    void showSuccessMessage();
}

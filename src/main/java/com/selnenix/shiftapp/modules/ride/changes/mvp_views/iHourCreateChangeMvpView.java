/*
 * Callbacks through which the time-change presenter reports success or the server's error list to
 * its screen.
 */
package com.selnenix.shiftapp.modules.ride.changes.mvp_views;

import com.selnenix.shiftapp.model.CompositeServerError;
import com.selnenix.shiftapp.view.mvpview.iMvpView;

import java.util.List;

public interface iHourCreateChangeMvpView extends iMvpView {
    void handleResponseErrors(List<CompositeServerError> errors);
    void showSuccessMessage();
}

/*
 * Declares a view for creating a shuttle company change that hides its error message and shows
 * success. It handles a CompositeServerError list passed alongside the ShuttleCompanyChange.
 */
package com.selnenix.shiftapp.view.mvpview;

import com.selnenix.shiftapp.model.CompositeServerError;
import com.selnenix.shiftapp.model.request.create_change.ShuttleCompanyChange;

import java.util.List;

public interface iManagerCreateChangeMvpView extends iMvpView {
    void hideErrorMessage();
    void showSuccessMessage();

    void handleResponseErrors(List<CompositeServerError> errors, ShuttleCompanyChange change);
}

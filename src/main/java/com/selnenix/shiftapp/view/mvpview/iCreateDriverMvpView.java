/*
 * Declares the outcomes of creating a driver: a plain error, or success with a ShortPerson.
 */
package com.selnenix.shiftapp.view.mvpview;

import com.selnenix.shiftapp.model.response.ride_details.ShortPerson;

public interface iCreateDriverMvpView extends iMvpView {
    void showErrorMessage();
    void showSuccessMessage(ShortPerson firstName);
}

/*
 * Declares the outcomes of creating an accompany: a plain error, or success with a ShortPerson.
 */
package com.selnenix.shiftapp.view.mvpview;

import com.selnenix.shiftapp.model.response.ride_details.ShortPerson;

public interface iCreateAccompanyMvpView extends iMvpView {
    void showErrorMessage();
    void showSuccessMessage(ShortPerson shortPerson);
}

/*
 * Declares a participant view that opens a manager-not-coming page for a ShortPerson and requests
 * ride details.
 */
package com.selnenix.shiftapp.view.mvpview;

import com.selnenix.shiftapp.model.response.ride_details.ShortPerson;

public interface iParticipantMvpView extends iMvpView {
    void openManagerNotComingPage(ShortPerson manager);
    void getRideDetails();
}

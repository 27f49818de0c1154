/*
 * Declares a manager change view. It fills a ShortPerson list, adds an accompany from a
 * FindPersonObject, and shows person data dialogs, success, temporary success and error messages.
 */
package com.selnenix.shiftapp.view.mvpview;

import com.selnenix.shiftapp.model.request.create_person.FindPersonObject;
import com.selnenix.shiftapp.model.response.ride_details.ShortPerson;

import java.util.List;

public interface iManagerChangesMvpView extends iMvpView {
    void updateAccList(List<ShortPerson> managerList);
    void addAccompany(FindPersonObject findPersonObject);
    void showSuccessMessage();
    void showDialogChangeDataPerson(FindPersonObject personObject);
    /**
     * Takes no arguments, as in iManagerChangeShuttleDriverCar and unlike iCreatePersonMvpView.
     */
    void showDialogCanNotCreatePerson();
    void showErrorMessageBE();
    void showErrorMessageFillAllFields();
    void showTempSuccessMessage();
}

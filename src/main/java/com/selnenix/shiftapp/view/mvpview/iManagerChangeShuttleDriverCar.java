/*
 * Declares a manager view for shuttle, driver and car changes. It receives a ShortPerson list for
 * each of the three, adds a driver from a FindPersonObject, and shows person data dialogs along
 * with success and error messages. It can also hide the success message and finish its activity.
 */
package com.selnenix.shiftapp.view.mvpview;

import com.selnenix.shiftapp.model.request.create_person.FindPersonObject;
import com.selnenix.shiftapp.model.response.ride_details.ShortPerson;

import java.util.List;

public interface iManagerChangeShuttleDriverCar extends iMvpView {
    void finishActivity();
    void addDriver(FindPersonObject driverObject);
    void updateShuttleList(List<ShortPerson> shuttleList);
    void updateCarList(List<ShortPerson> carList);
    void updateDriverList(List<ShortPerson> driverList);
    void showSuccessMessage();
    void showDialogChangeDataPerson(FindPersonObject personObject);
    /**
     * Takes no arguments, unlike the version in iCreatePersonMvpView, which receives a national
     * id, a full name and a RoleType.
     */
    void showDialogCanNotCreatePerson();
    void showErrorMessageBE();
    void showErrorMessageFillAllFields();
    void hideSuccessMessage();
}

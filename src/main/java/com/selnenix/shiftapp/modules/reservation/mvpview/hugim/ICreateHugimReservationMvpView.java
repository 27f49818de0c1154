/*
 * Screen contract for creating or editing a Hugim reservation. It receives activities, activity
 * locations, the passenger address, stations per direction, drop-off and pick-up stations and the
 * address type. It is also asked to show an error dialog, keep the edit data, warn about
 * overlapping times and finish.
 */
package com.selnenix.shiftapp.modules.reservation.mvpview.hugim;

import com.selnenix.shiftapp.model.request.hugim_reservation.EditHugimReservation;
import com.selnenix.shiftapp.model.request.hugim_reservation.SaveHugimReservation;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimActivities;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimActivityCenter;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimAddress;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimBranch;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimStations;
import com.selnenix.shiftapp.modules.reservation.model.hugim.HugimReservationDirection;
import com.selnenix.shiftapp.view.mvpview.iMvpView;

import java.util.List;

public interface ICreateHugimReservationMvpView extends iMvpView {

     void setActivityItems(HugimActivities activities, boolean isForChild);
     void setActivityLocationItems(HugimActivityCenter activityCenter);
     void setPassengerAddress(HugimAddress hugimAddress);
     void updateActivityInfo(HugimActivities activities);
     void setDefaultActivityLocation(List<HugimBranch> activityCenterLocation);
     /**
      * Takes a HugimReservationDirection alongside the stations, while setDropOffStation and
      * setPickUpStation take the stations alone.
      */
     void setStations(HugimStations stations, HugimReservationDirection direction);
     void setDropOffStation(HugimStations stations);
     void setPickUpStation(HugimStations stations);
     /**
      * Boxed Integer, unlike the int in iCreateReservationMvpView.setAddressType, so a null type
      * can be passed.
      */
     void setAddressType(Integer type);
     void showErrorDialog();
     void saveInfoAboutReservation(EditHugimReservation reservation);
     void showDialogOverlapTimeReservation(SaveHugimReservation reservation);
     void finishActivity();
}

/*
 * Holds the state of the army reservation form across configuration changes. Observable LiveData
 * covers direction, base, address, station, date and time, plus the editable flags for the bases,
 * stations and times pickers. A plain sorted list of bookable dates sets the calendar's bounds.
 * The reservation being edited and the active reservation are kept as plain fields that notify no
 * observers. The setters call setValue, which LiveData allows only on the main thread.
 */
package com.selnenix.shiftapp.modules.reservation.view.model.army;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.entities.Address;
import com.selnenix.shiftapp.modules.reservation.model.army.ArmyReservation;
import com.selnenix.shiftapp.modules.reservation.model.army.ArmyReservationDirection;
import com.selnenix.shiftapp.modules.reservation.model.army.ArmyReservationTime;
import com.selnenix.shiftapp.modules.reservation.model.army.ReservationArmy;
import com.selnenix.shiftapp.modules.reservation.model.army.Station;
import com.selnenix.shiftapp.utils.DateTimeUtils;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.annotation.Nullable;

public class ArmyReservationViewModel extends ViewModel {

    private MutableLiveData<ArmyReservationDirection> selectedDirection;

    private MutableLiveData<Station> selectedBase;
    private MutableLiveData<Address> selectedAddress;
    private MutableLiveData<Station> selectedStation;
    private MutableLiveData<Boolean> isBasesEditable;
    private MutableLiveData<Boolean> isStationsEditable;

    private MutableLiveData<DateTime> selectedDate;
    private MutableLiveData<ArmyReservationTime> selectedTime;

    /**
     * Kept sorted in ascending order once set with any entries, so the first and last elements are
     * the earliest and latest bookable dates.
     */
    @Nullable
    private List<Date> activeCalendarDates;

    private MutableLiveData<Boolean> isTimesEditable;

    /**
     * Plain fields rather than LiveData, so changing them triggers no observer.
     */
    @Nullable
    private ArmyReservation reservationEdit;
    @Nullable
    private ReservationArmy activeReservation;

    /**
     * Reads the saved home address from shared preferences and may return null.
     */
    @Nullable
    public Address getDefaultAddress(Context context) {
        return SPManager.getInstance(context).getHomeAddress();
    }

    /**
     * Each LiveData starts with no value, so getValue returns null until the matching setter runs.
     */
    public ArmyReservationViewModel() {
        selectedDirection = new MutableLiveData<>();
        selectedBase = new MutableLiveData<>();
        selectedAddress = new MutableLiveData<>();
        selectedStation = new MutableLiveData<>();
        isBasesEditable = new MutableLiveData<>();
        isStationsEditable = new MutableLiveData<>();
        selectedDate = new MutableLiveData<>();
        selectedTime = new MutableLiveData<>();
        isTimesEditable = new MutableLiveData<>();
    }

    public MutableLiveData<ArmyReservationDirection> getSelectedDirection() {
        return selectedDirection;
    }

    public void setSelectedDirection(ArmyReservationDirection selectedDirection) {
        this.selectedDirection.setValue(selectedDirection);
    }

    public MutableLiveData<Station> getSelectedBase() {
        return selectedBase;
    }

    public void setSelectedBase(@Nullable Station selectedBase) {
        this.selectedBase.setValue(selectedBase);
    }

    public MutableLiveData<Station> getSelectedStation() {
        return selectedStation;
    }

    public void setSelectedStation(@Nullable Station selectedStation) {
        this.selectedStation.setValue(selectedStation);
    }

    public MutableLiveData<Address> getSelectedAddress() {
        return selectedAddress;
    }

    public void setSelectedAddress(@Nullable Address selectedAddress) {
        this.selectedAddress.setValue(selectedAddress);
    }

    public MutableLiveData<Boolean> getIsBasesEditable() {
        return isBasesEditable;
    }

    public void setIsBasesEditable(boolean isBasesEditable) {
        this.isBasesEditable.setValue(isBasesEditable);
    }

    public MutableLiveData<Boolean> getIsStationsEditable() {
        return isStationsEditable;
    }

    public void setIsStationsEditable(boolean isStationsEditable) {
        this.isStationsEditable.setValue(isStationsEditable);
    }

    public void setSelectedDate(@Nullable DateTime selectedDate) {
        this.selectedDate.setValue(selectedDate);
    }

    public MutableLiveData<DateTime> getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedTime(@Nullable ArmyReservationTime selectedTime) {
        this.selectedTime.setValue(selectedTime);
    }

    public MutableLiveData<ArmyReservationTime> getSelectedTime() {
        return selectedTime;
    }

    /**
     * When nothing has been set, this returns a new empty list each time, and adding to that list
     * does not store anything.
     */
    public List<Date> getActiveCalendarDates() {
        if (activeCalendarDates == null) return new ArrayList<>();
        return activeCalendarDates;
    }

    public void setActiveCalendarDates(@Nullable List<Date> activeCalendarDates) {
        this.activeCalendarDates = activeCalendarDates;
        if (activeCalendarDates != null && !activeCalendarDates.isEmpty()) {

            // Collections.sort reorders the caller's own list in place, because the field keeps
            // that same list object.
            Collections.sort(this.activeCalendarDates);
        }
    }

    /**
     * For example, after dates d3, d1, d2 are set, the list becomes d1, d2, d3 and this returns
     * d1. With no dates it returns today's date in the device's default time zone.
     */
    public DateTime getMinDate() {
        if (activeCalendarDates == null || activeCalendarDates.isEmpty()) {
            return DateTime.today(TimeZone.getDefault());
        }

        // The Date is formatted to a string with the ShortDateAudit pattern, and that string is
        // parsed into a date4j DateTime.
        return new DateTime(DateTimeUtils.convertDateToFormat(activeCalendarDates.get(0), Common.DateFormatKinds.ShortDateAudit));
    }

    public DateTime getMaxDate() {
        if (activeCalendarDates == null || activeCalendarDates.isEmpty()) {
            return DateTime.today(TimeZone.getDefault());
        }

        // The last element is the latest date because of the sort. Following the example above,
        // this returns d3.
        return new DateTime(DateTimeUtils.convertDateToFormat(activeCalendarDates.get(activeCalendarDates.size() - 1), Common.DateFormatKinds.ShortDateAudit));
    }

    public MutableLiveData<Boolean> getIsTimesEditable() {
        return isTimesEditable;
    }

    public void setIsTimesEditable(boolean isTimesEditable) {
        this.isTimesEditable.setValue(isTimesEditable);
    }

    @Nullable
    public ArmyReservation getReservationEdit() {
        return reservationEdit;
    }

    /**
     * Stores the reservation being edited. Null means the form is not editing an existing
     * reservation.
     */
    public void setReservationEdit(@Nullable ArmyReservation reservationEdit) {
        this.reservationEdit = reservationEdit;
    }

    @Nullable
    public ReservationArmy getActiveReservation() {
        return activeReservation;
    }

    public void setActiveReservation(@Nullable ReservationArmy activeReservation) {
        this.activeReservation = activeReservation;
    }
}

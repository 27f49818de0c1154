/*
 * Holds the state of a multi-step form that creates or edits a reservation. That state covers the
 * activity location, the activity shift, the travel direction, pick-up and drop-off dates, and a
 * station or address for each leg. Static data-binding adapters restyle, describe and enable the
 * layout's rows from this state, and most of them branch first on reservationEdit, whose non-null
 * value puts the form in edit mode. The steps cascade: a location unlocks the activity row, an
 * activity unlocks the direction and calendar rows, and dates plus stations or addresses enable
 * the bottom button. Context and binding must be set before the adapters that resolve strings or
 * rebind run.
 */
package com.selnenix.shiftapp.modules.reservation.view.model.hugim;

import android.content.Context;
import android.view.View;

import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.shiftuilib.custom_view_lib.BottomButtonULIB;
import com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.databinding.ActivityCreateHugimReservationBinding;
import com.selnenix.shiftapp.model.entities.Address;
import com.selnenix.shiftapp.model.request.hugim_reservation.EditHugimReservation;
import com.selnenix.shiftapp.model.response.reservation.Shift;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimActivities;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimActivityCenter;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimBranch;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimStations;
import com.selnenix.shiftapp.modules.reservation.model.army.ReservationAddressType;
import com.selnenix.shiftapp.modules.reservation.model.business.Reservation;
import com.selnenix.shiftapp.modules.reservation.model.hugim.HugimReservationDirection;
import com.selnenix.shiftapp.modules.reservation.model.hugim.HugimReservationDropOffDate;
import com.selnenix.shiftapp.modules.reservation.model.hugim.HugimReservationPickUpDate;
import com.selnenix.shiftapp.modules.reservation.model.hugim.HugimStation;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;

public class HugimReservationViewModel extends ViewModel {

    /**
     * Used only to resolve string resources, in the description adapters and
     * getSelectedDirectionName, so it must be set before those run.
     */
    private Context context;

    /**
     * Needed by setDirectionDescription, which rebinds through it after choosing a default
     * direction, so it must be set before that adapter first sees an activity with no direction.
     */
    private ActivityCreateHugimReservationBinding binding;
    /**
     * Non-null means an existing reservation is being edited. In that mode the location and
     * activity rows render disabled, the calendar row shows this reservation's date, and the
     * button checks only stations and addresses.
     */
    @Nullable
    private Reservation reservationEdit;
    private HugimActivityCenter hugimActivityCenter;
    private HugimActivities hugimActivity;
    private HugimStations hugimStation;
    /**
     * Which calendar page is shown when both legs are booked. setToNextPage reads the pick-up
     * dates for 0 and the drop-off dates for 1, and any other value leaves the button as it was.
     */
    private int calendarPage;

    /**
     * These two are ObservableFields rather than LiveData. A null value means the step is not
     * chosen yet, which keeps the later rows in their light, disabled look.
     */
    private ObservableField<HugimBranch> activityLocation = new ObservableField<>();
    private ObservableField<Shift> activities = new ObservableField<>();
    /**
     * Plain field, not observable, so changing it notifies no binding.
     */
    private Address passengerAddress;
    /**
     * Null until the user picks a direction or setDirectionDescription picks a default. The date
     * helpers and setToNextPage switch on it and expect it to hold a value.
     */
    private MutableLiveData<HugimReservationDirection> selectedDirection = new MutableLiveData<>();
    /**
     * Each date value carries a list of chosen days. hasSelectedDate and setToNextPage treat a
     * null value and an empty list alike as no selection, while setButtonEnable for a new
     * reservation checks only for null.
     */
    private MutableLiveData<HugimReservationPickUpDate> pickUpDate = new MutableLiveData<>();
    private MutableLiveData<HugimReservationDropOffDate> dropOffDate = new MutableLiveData<>();
    /**
     * Each leg can be served by a free address or by a station, and setButtonEnable accepts either
     * one per leg.
     */
    private MutableLiveData<Address> addressPickUp = new MutableLiveData<>();
    private MutableLiveData<Address> addressDropOff = new MutableLiveData<>();
    private MutableLiveData<HugimStation> stationPickUp = new MutableLiveData<>();
    private MutableLiveData<HugimStation> stationDropOff = new MutableLiveData<>();
    private EditHugimReservation editHugimReservation;
    private int dropOffStationId;
    private int pickUpStationId;
    private String reservationDate;
    /**
     * Backs both accessor pairs, getAddressType/setAddressType and
     * getReservationAddressType/setReservationAddressType, which read and write this same field.
     */
    private ReservationAddressType addressType;

    /**
     * These start as empty lists rather than null. The setters replace the reference, so a caller
     * still holding the old list no longer shares it with this view model.
     */
    private List<Date> pickUpAvailableDates = new ArrayList<>();
    private List<Date> dropOffAvailableDates = new ArrayList<>();

    public ActivityCreateHugimReservationBinding getBinding() {
        return binding;
    }

    public void setBinding(ActivityCreateHugimReservationBinding binding) {
        this.binding = binding;
    }

    public HugimActivityCenter getHugimActivityCenter() {
        return hugimActivityCenter;
    }

    public void setHugimActivityCenter(HugimActivityCenter hugimActivityCenter) {
        this.hugimActivityCenter = hugimActivityCenter;
    }

    public HugimActivities getHugimActivity() {
        return hugimActivity;
    }

    public void setHugimActivity(HugimActivities hugimActivity) {
        this.hugimActivity = hugimActivity;
    }

    public HugimStations getHugimStation() {
        return hugimStation;
    }

    public void setHugimStation(HugimStations hugimStation) {
        this.hugimStation = hugimStation;
    }

    public int getCalendarPage() {
        return calendarPage;
    }

    public void setCalendarPage(int calendarPage) {
        this.calendarPage = calendarPage;
    }

    /**
     * Activity location screen
     * **/
    public void setActivityLocation(ObservableField<HugimBranch> activityLocation) {
        // Replaces the holder itself, whereas the HugimBranch overload sets the value inside the
        // current holder. Anything still holding the old holder no longer sees values set later
        // through setActivityLocation(HugimBranch).
        this.activityLocation = activityLocation;
    }

    public EditHugimReservation getEditHugimReservation() {
        return editHugimReservation;
    }

    public void setEditHugimReservation(EditHugimReservation editHugimReservation) {
        this.editHugimReservation = editHugimReservation;
    }

    public int getPickUpStationId() {
        return pickUpStationId;
    }

    public void setPickUpStationId(int pickUpStationId) {
        this.pickUpStationId = pickUpStationId;
    }

    public int getDropOffStationId() {
        return dropOffStationId;
    }

    public void setDropOffStationId(int dropOffStationId) {
        this.dropOffStationId = dropOffStationId;
    }

    public ReservationAddressType getAddressType() {
        return addressType;
    }

    public void setAddressType(ReservationAddressType addressType) {
        this.addressType = addressType;
    }

    /**
     * Plain String field. The edit-mode date row reads the reservation's own date, not this field.
     */
    public String getReservationDate() {
        return reservationDate;
    }

    public void setReservationDate(String reservationDate) {
        this.reservationDate = reservationDate;
    }

    public void setReservationEdit(@Nullable Reservation reservationEdit) {
        this.reservationEdit = reservationEdit;
    }

    /**
     * May return null, which every adapter takes to mean a new reservation.
     */
    public Reservation getReservationEdit() {
        return reservationEdit;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setReservationAddressType(ReservationAddressType addressType) {
        this.addressType = addressType;
    }

    public ReservationAddressType getReservationAddressType() {
        return addressType;
    }

    public void setActivityLocation(HugimBranch location) {
        // Notifies observers of the field. The activity-row adapters treat a null value as no
        // location chosen.
        this.activityLocation.set(location);
    }

    public ObservableField<HugimBranch> getActivityLocation() {
        return activityLocation;
    }

    /**
     * The activity is a Shift, and its forward and backward flags decide which directions are
     * offered and which default is picked.
     */
    public void setActivity(Shift shift) {
        this.activities.set(shift);
    }

    public ObservableField<Shift> getActivity() {
        return activities;
    }


    /**
     * Edit mode gives the location row the disabled icon, otherwise the active one. A null view
     * model leaves the view unchanged, as in most adapters here.
     */
    @BindingAdapter("setActivityLocationStartDrawable")
    public static void setActivityLocationStartDrawable(TitleDescriptionTextViewULIB titleDescriptionTextViewULIB, HugimReservationViewModel viewModel) {
        if (viewModel != null) {
            if (viewModel.getReservationEdit() == null) {
                titleDescriptionTextViewULIB.setDrawableStart(R.drawable.ic_hugim_location);
            } else {
                titleDescriptionTextViewULIB.setDrawableStart(R.drawable.ic_hugim_location_disable);
            }
        }
    }

    /**
     * The dropdown arrow shows only for a new reservation. Edit mode sets a transparent drawable
     * in its place rather than clearing the slot.
     */
    @BindingAdapter("setActivityLocationEndDrawable")
    public static void setActivityLocationEndDrawable(TitleDescriptionTextViewULIB titleDescriptionTextViewULIB, HugimReservationViewModel viewModel) {
        if (viewModel != null) {
            if (viewModel.getReservationEdit() == null) {
                titleDescriptionTextViewULIB.setDrawableEnd(R.drawable.ic_downward_arrow);
            } else {
                titleDescriptionTextViewULIB.setDrawableEnd(R.drawable.background_transparent);

            }
        }
    }

    /**
     * Edit mode uses the light text style, the same style other rows use for steps that cannot be
     * used yet.
     */
    @BindingAdapter("setActivityLocationTextStyle")
    public static void setActivityLocationTextStyle(TitleDescriptionTextViewULIB titleDescriptionTextViewULIB, HugimReservationViewModel viewModel) {
        if (viewModel != null) {
            if (viewModel.getReservationEdit() == null) {
                titleDescriptionTextViewULIB.setStyleToDescriptionTv(R.style.BaseTextViewBlackNewFormat);
            } else {
                titleDescriptionTextViewULIB.setStyleToDescriptionTv(R.style.BaseTextViewBlackNewFormatLight);
            }
        }
    }

    /**
     * The activity icon turns active only for a new reservation whose location is already chosen,
     * so picking a location is the step that unlocks this row.
     */
    @BindingAdapter("setDrawable")
    public static void setDrawable(TitleDescriptionTextViewULIB titleDescriptionTextViewULIB, HugimReservationViewModel viewModel) {
        if (viewModel != null) {
            if (viewModel.getReservationEdit() == null) {
                if (viewModel.getActivityLocation().get() == null) {
                    titleDescriptionTextViewULIB.setDrawableStart(R.drawable.ic_hugim_activity_disable);
                } else {
                    titleDescriptionTextViewULIB.setDrawableStart(R.drawable.ic_hugim_activity);
                }
            } else {
                titleDescriptionTextViewULIB.setDrawableStart(R.drawable.ic_hugim_activity_disable);
            }
        }
    }

    /**
     * Same condition as setDrawable: the arrow appears only when the activity can still be picked,
     * and a transparent drawable fills the slot otherwise.
     */
    @BindingAdapter("setActivityDrawableEnd")
    public static void setActivityDrawableEnd(TitleDescriptionTextViewULIB titleDescriptionTextViewULIB, HugimReservationViewModel viewModel) {
        if (viewModel != null) {
            if (viewModel.getReservationEdit() == null) {
                if (viewModel.getActivityLocation().get() != null) {
                    titleDescriptionTextViewULIB.setDrawableEnd(R.drawable.ic_downward_arrow);
                } else {
                    titleDescriptionTextViewULIB.setDrawableEnd(R.drawable.background_transparent);
                }
            } else {
                titleDescriptionTextViewULIB.setDrawableEnd(R.drawable.background_transparent);
            }
        }
    }

    /**
     * Mirrors setDrawable, giving dark text when the activity row is usable and light text
     * otherwise.
     */
    @BindingAdapter("setTextColor")
    public static void setTextColor(TitleDescriptionTextViewULIB titleDescriptionTextViewULIB, HugimReservationViewModel viewModel) {
        if (viewModel != null) {
            if (viewModel.getReservationEdit() == null) {
                if (viewModel.getActivityLocation().get() == null) {
                    titleDescriptionTextViewULIB.setStyleToDescriptionTv(R.style.BaseTextViewBlackNewFormatLight);
                } else {
                    titleDescriptionTextViewULIB.setStyleToDescriptionTv(R.style.BaseTextViewBlackNewFormat);
                }
            } else {
                titleDescriptionTextViewULIB.setStyleToDescriptionTv(R.style.BaseTextViewBlackNewFormatLight);
            }
        }
    }


    /**
     * Direction screen
     * **/
    @BindingAdapter("setDirectionStartDrawable")
    public static void setDirectionStartDrawable(TitleDescriptionTextViewULIB titleDescriptionTextViewULIB, HugimReservationViewModel viewModel) {
        // In edit mode the direction row keeps the active icon, while the location and activity
        // rows show disabled ones. For a new reservation it stays light until an activity is
        // chosen.
        if (viewModel != null) {
            if (viewModel.getReservationEdit() == null) {
                if (viewModel.getActivity().get() != null) {
                    titleDescriptionTextViewULIB.setDrawableStart(R.drawable.ic_hugim_direction);
                } else {
                    titleDescriptionTextViewULIB.setDrawableStart(R.drawable.ic_direction_light);
                }
            } else {
                titleDescriptionTextViewULIB.setDrawableStart(R.drawable.ic_hugim_direction);
            }
        }
    }

    @BindingAdapter("setDirectionEndStartDrawable")
    public static void setDirectionEndStartDrawable(TitleDescriptionTextViewULIB titleDescriptionTextViewULIB, HugimReservationViewModel viewModel) {
        // The arrow shows only when the direction is open to choice. An activity with exactly one
        // of the forward or backward flags allows a single direction and gets no arrow, while both
        // flags or neither flag show it. With no activity it is hidden, and edit mode is not
        // consulted.
        if (viewModel != null) {
            if (viewModel.getActivity().get() != null) {
                if ((viewModel.getActivity().get().isForward() && !viewModel.getActivity().get().isBackward()) ||
                        (!viewModel.getActivity().get().isForward() && viewModel.getActivity().get().isBackward())) {
                    titleDescriptionTextViewULIB.setDrawableEnd(R.drawable.background_transparent);
                } else {
                    titleDescriptionTextViewULIB.setDrawableEnd(R.drawable.ic_downward_arrow);
                }
            } else {
                titleDescriptionTextViewULIB.setDrawableEnd(R.drawable.background_transparent);
            }
        }
    }

    @BindingAdapter("setDirectionDescription")
    public static void setDirectionDescription(TitleDescriptionTextViewULIB titleDescriptionTextViewULIB, HugimReservationViewModel viewModel) {
        // For a new reservation with an activity, this chooses a default direction the first time
        // and then shows that direction's name. With no activity it shows a prompt to pick one. In
        // edit mode it shows the stored direction and leaves the text unchanged if there is none.
        if (viewModel != null) {
            if (viewModel.getReservationEdit() == null) {
                if (viewModel.getActivity().get() != null) {
                    if (viewModel.getSelectedDirection().getValue() == null) {
                        // Both flags give PickUpDropOff and forward alone gives PickUp. Every
                        // other case, including neither flag, gives DropOff.
                        if (viewModel.getActivity().get().isForward() && viewModel.getActivity().get().isBackward()) {
                            viewModel.setSelectedDirection(HugimReservationDirection.PickUpDropOff);
                        } else if (viewModel.getActivity().get().isForward()) {
                            viewModel.setSelectedDirection(HugimReservationDirection.PickUp);
                        } else {
                            viewModel.setSelectedDirection(HugimReservationDirection.DropOff);
                        }
                        // Rebinds and invalidates every binding, so adapters that read
                        // selectedDirection, such as the calendar and button ones, run again and
                        // see the default chosen here. Rebinding on every pass would never end.
                        viewModel.getBinding().setViewModel(viewModel);
                        viewModel.getBinding().invalidateAll();
                    }
                    // getName yields a string resource id, which is resolved through the stored
                    // context.
                    titleDescriptionTextViewULIB.setDescription(viewModel.getContext().getResources().getString(viewModel.getSelectedDirection().getValue().getName()));
                } else {
                    titleDescriptionTextViewULIB.setDescription(viewModel.getContext().getResources().getString(R.string.activity_required));
                }
            } else {
                if (viewModel.getSelectedDirection().getValue() != null) {
                    titleDescriptionTextViewULIB.setDescription(viewModel.getContext().getResources().getString(viewModel.getSelectedDirection().getValue().getName()));
                }
            }
        }
    }

    @BindingAdapter("setDirectionDescriptionTextStyle")
    public static void setDirectionDescriptionTextStyle(TitleDescriptionTextViewULIB titleDescriptionTextViewULIB, HugimReservationViewModel viewModel) {
        // Does nothing in edit mode, so the row keeps whatever style it already had.
        if (viewModel != null && viewModel.getReservationEdit() == null) {
            if (viewModel.getActivity().get() != null) {
                titleDescriptionTextViewULIB.setStyleToDescriptionTv(R.style.BaseTextViewBlackNewFormat);
            } else {
                titleDescriptionTextViewULIB.setStyleToDescriptionTv(R.style.BaseTextViewBlackNewFormatLight);
            }
        }
    }

    public void setSelectedDirection(HugimReservationDirection direction) {
        // LiveData.setValue notifies observers at once and must be called on the main thread.
        this.selectedDirection.setValue(direction);
    }

    public MutableLiveData<HugimReservationDirection> getSelectedDirection() {
        return this.selectedDirection;
    }

    public String getSelectedDirectionName() {
        // Requires a selected direction. getName gives a string resource id, which is looked up
        // through the stored context.
        return context.getResources().getString(selectedDirection.getValue().getName());
    }

    @BindingAdapter("setCalendarEndDrawable")
    public static void setCalendarEndDrawable(TitleDescriptionTextViewULIB titleDescriptionTextViewULIB, HugimReservationViewModel viewModel) {
        // Only ever adds the pencil and never removes it, so in edit mode or with no activity the
        // end drawable stays as it was.
        if (viewModel.getReservationEdit() == null) {
            if (viewModel.getActivity().get() != null) {
                titleDescriptionTextViewULIB.setDrawableEnd(R.drawable.ic_pencil);
            }
        }
    }

    @BindingAdapter("setCalendarStartDrawable")
    public static void setCalendarStartDrawable(TitleDescriptionTextViewULIB titleDescriptionTextViewULIB, HugimReservationViewModel viewModel) {

        // Unlike the direction row, the calendar row shows as disabled in edit mode.
        if (viewModel.getReservationEdit() == null) {
            if (viewModel.getActivity().get() == null) {
                titleDescriptionTextViewULIB.setDrawableStart(R.drawable.ic_calendar_icon_disable);
            } else {
                titleDescriptionTextViewULIB.setDrawableStart(R.drawable.ic_calendar_icon);
            }
        } else {
            titleDescriptionTextViewULIB.setDrawableStart(R.drawable.ic_calendar_icon_disable);
        }
    }

    @BindingAdapter("setCalendarTextColor")
    public static void setCalendarTextColor(TitleDescriptionTextViewULIB titleDescriptionTextViewULIB, HugimReservationViewModel viewModel) {

        // Keeps the text style in step with the icon chosen by setCalendarStartDrawable.
        if (viewModel.getReservationEdit() == null) {
            if (viewModel.getActivity().get() == null) {
                titleDescriptionTextViewULIB.setStyleToDescriptionTv(R.style.BaseTextViewBlackNewFormatLight);
            } else {
                titleDescriptionTextViewULIB.setStyleToDescriptionTv(R.style.BaseTextViewBlackNewFormat);
            }
        } else {
            titleDescriptionTextViewULIB.setStyleToDescriptionTv(R.style.BaseTextViewBlackNewFormatLight);
        }
    }

    public void setPickUpDate(HugimReservationPickUpDate pickUpDate) {
        this.pickUpDate.setValue(pickUpDate);
    }

    public MutableLiveData<HugimReservationPickUpDate> getPickUpDate() {
        return pickUpDate;
    }

    public void setDropOffDate(HugimReservationDropOffDate dropOffDate) {
        this.dropOffDate.setValue(dropOffDate);
    }

    public MutableLiveData<HugimReservationDropOffDate> getDropOffDate() {
        return dropOffDate;
    }

    @BindingAdapter("setDescription")
    public static void setDescription(TitleDescriptionTextViewULIB titleDescriptionTextViewULIB, HugimReservationViewModel viewModel) {
        // Tests the cases in order. No activity gives a prompt for one, and no dates give a prompt
        // to select dates. Several dates give a generic dates-selected string, and exactly one
        // date shows that date as day/month/two-digit year. Edit mode always shows the stored
        // reservation's date instead.
        if (viewModel != null) {
            if (viewModel.getReservationEdit() == null) {
                if (viewModel.getActivity().get() == null) {
                    titleDescriptionTextViewULIB.setDescription(viewModel.getContext().getResources().getString(R.string.calendar_activity_required));
                } else {
                    if (!viewModel.hasSelectedDate()) {
                        titleDescriptionTextViewULIB.setDescription(viewModel.getContext().getResources().getString(R.string.select_dates));
                    } else {
                        if (!viewModel.hasSingleSelectedDate()) {
                            titleDescriptionTextViewULIB.setDescription(viewModel.getContext().getResources().getString(R.string.dates_selected));
                        } else {
                            titleDescriptionTextViewULIB.setDescription(viewModel.getSingleSelectedDate());
                        }
                    }
                }
            } else {
                titleDescriptionTextViewULIB.setDescription(viewModel.convertSelectedDate(viewModel.getReservationEdit().getDate()));
            }
        }
    }

    public String convertSelectedDate(DateTime dateTime) {
        // Pads day and month to two digits and keeps only the last two digits of a four-digit
        // year, so day 7 and month 3 become "07/03/" followed by those digits. date4j months count
        // from 1, so no offset is added here.
        if (dateTime != null) {
            String day = dateTime.getDay() + "";
            day = day.length() == 1 ? "0" + day : day;
            String month = dateTime.getMonth() + "";
            month = month.length() == 1 ? "0" + month : month;
            String year = dateTime.getYear() + "";
            year = year.length() == 4 ? year.charAt(2) + "" + year.charAt(3) + "" : year;
            return day + "/" + month + "/" + year;
        }
        // A null date gives an empty string instead of failing.
        return "";
    }

    public boolean hasSelectedDate() {
        // True when every leg the direction needs has a non-null, non-empty date list, and
        // PickUpDropOff needs both legs. It expects selectedDirection to hold a value, because
        // switching on a null enum throws NullPointerException.
        boolean hasSelectedDate = false;
        switch (getSelectedDirection().getValue()) {

            case PickUp:
                if (getPickUpDate().getValue() != null &&
                        getPickUpDate().getValue().getDates().size() != 0) {
                    hasSelectedDate = true;
                }

                break;
            case DropOff:
                if (getDropOffDate().getValue() != null &&
                        getDropOffDate().getValue().getDates().size() != 0) {
                    hasSelectedDate = true;
                }
                break;
            case PickUpDropOff:
                if (getPickUpDate().getValue() != null &&
                        getPickUpDate().getValue().getDates().size() != 0) {
                    if (getDropOffDate().getValue() != null &&
                            getDropOffDate().getValue().getDates().size() != 0) {
                        hasSelectedDate = true;
                    }
                }
                break;
        }

        return hasSelectedDate;
    }

    public boolean hasSingleSelectedDate() {
        // For one leg, true when exactly one date is chosen. For both legs, each list must hold
        // one date and the two dates must be equal. The same day for pick-up and drop-off counts
        // as single, while two different days make setDescription show the generic text.
        boolean hasSingleSelectedDate = false;
        switch (getSelectedDirection().getValue()) {

            case PickUp:
                if (getPickUpDate().getValue() != null &&
                        getPickUpDate().getValue().getDates().size() == 1) {
                    hasSingleSelectedDate = true;
                }

                break;
            case DropOff:
                if (getDropOffDate().getValue() != null &&
                        getDropOffDate().getValue().getDates().size() == 1) {
                    hasSingleSelectedDate = true;
                }
                break;
            case PickUpDropOff:
                if (getPickUpDate().getValue() != null && getDropOffDate().getValue() != null) {
                    if (getPickUpDate().getValue().getDates().size() == 1 && getDropOffDate().getValue().getDates().size() == 1) {
                        if (getPickUpDate().getValue().getDates().get(0).equals(getDropOffDate().getValue().getDates().get(0))) {
                            hasSingleSelectedDate = true;
                        }
                    }
                }
                break;
        }

        return hasSingleSelectedDate;
    }

    public String getSingleSelectedDate() {
        // Call this only after hasSingleSelectedDate returns true, because it reads index 0
        // without checks. PickUpDropOff reads the pick-up list, since that case requires both
        // lists to hold the same single date.
        String singleSelectedDate = "";
        switch (getSelectedDirection().getValue()) {

            case PickUp:
            case PickUpDropOff:
                singleSelectedDate = convertSelectedDate(getPickUpDate().getValue().getDates().get(0));
                break;
            case DropOff:
                singleSelectedDate = convertSelectedDate(getDropOffDate().getValue().getDates().get(0));
                break;
        }
        return singleSelectedDate;
    }


    /**
     * Station screen
     * **/
    // Shown only on the page matching isMade and when the address type is 2 or equals addressTypeOther
    @BindingAdapter({"currentPage", "isMade", "addressType", "addressTypeOther"})
    public static void setStationAddressVisibility(TitleDescriptionTextViewULIB component, int currentPage, int isMade, int addressType, int addressTypeOther) {
        // Any currentPage other than 0 or 1 leaves visibility untouched. A mismatch uses GONE, so
        // the hidden row takes no layout space.
        switch (currentPage) {
            case 0:
                if (isMade == 0 && (addressType == 2 || addressType == addressTypeOther)) {
                    component.setVisibility(View.VISIBLE);
                } else {
                    component.setVisibility(View.GONE);
                }
                break;

            case 1:
                if (isMade == 1 && (addressType == 2 || addressType == addressTypeOther)) {
                    component.setVisibility(View.VISIBLE);
                } else {
                    component.setVisibility(View.GONE);
                }
                break;
        }
    }

    public void setAddressPickUp(Address address) {
        this.addressPickUp.setValue(address);
    }


    public MutableLiveData<Address> getAddressPickUp() {
        return addressPickUp;
    }

    public void setAddressDropOff(Address address) {
        this.addressDropOff.setValue(address);
    }

    public MutableLiveData<Address> getAddressDropOff() {
        return addressDropOff;
    }

    public void setPassengerAddress(Address passengerAddress) {
        this.passengerAddress = passengerAddress;
    }

    public Address getPassengerAddress() {
        return passengerAddress;
    }

    public void setStationPickUp(HugimStation station) {
        // A station and an address for the same leg are separate fields, and setting one does not
        // clear the other.
        this.stationPickUp.setValue(station);
    }

    public MutableLiveData<HugimStation> getStationPickUp() {
        return stationPickUp;
    }

    public void setStationDropOff(HugimStation station) {
        this.stationDropOff.setValue(station);
    }

    public MutableLiveData<HugimStation> getStationDropOff() {
        return stationDropOff;
    }

    @BindingAdapter("setButtonEnable")
    public static void setButtonEnable(BottomButtonULIB button, HugimReservationViewModel viewModel) {

        if (viewModel != null) {
            // In edit mode, each leg of the selected direction needs a station, or an address
            // whose full address is set. Dates are not checked, and with no direction the button
            // is disabled.
            if (viewModel.getReservationEdit() != null) {
                if (viewModel.getSelectedDirection().getValue() != null) {
                    switch (viewModel.getSelectedDirection().getValue()) {
                        case PickUp:
                            if (viewModel.getStationPickUp().getValue() != null ||
                                    viewModel.getAddressPickUp().getValue() != null && viewModel.getAddressPickUp().getValue().getFullAddress() != null) {
                                button.setIsEnable(true);
                            } else {
                                button.setIsEnable(false);
                            }
                            break;
                        case DropOff:
                            if (viewModel.getStationDropOff().getValue() != null ||
                                    viewModel.getAddressDropOff().getValue() != null && viewModel.getAddressDropOff().getValue().getFullAddress() != null) {
                                button.setIsEnable(true);
                            } else {
                                button.setIsEnable(false);
                            }
                            break;
                        case PickUpDropOff:
                            if (viewModel.getStationPickUp().getValue() != null ||
                                    viewModel.getAddressPickUp().getValue() != null && viewModel.getAddressPickUp().getValue().getFullAddress() != null) {
                                if (viewModel.getStationDropOff().getValue() != null ||
                                        viewModel.getAddressDropOff().getValue() != null && viewModel.getAddressDropOff().getValue().getFullAddress() != null) {
                                    button.setIsEnable(true);
                                } else {
                                    button.setIsEnable(false);
                                }
                            } else {
                                button.setIsEnable(false);
                            }
                            break;
                    }
                    // Returns so the trailing disable calls below cannot override the result of
                    // the switch.
                    return;
                }
                button.setIsEnable(false);
            } else {
                // A new reservation needs a location, an activity and a direction. Each leg then
                // needs a non-null date value plus a station or an address. Here an address counts
                // even without a full address.
                if (viewModel.getActivityLocation().get() != null && viewModel.getActivity().get() != null && viewModel.getSelectedDirection().getValue() != null) {
                    switch (viewModel.getSelectedDirection().getValue()) {
                        case PickUp:
                            if (viewModel.getPickUpDate().getValue() != null &&
                                    (viewModel.stationPickUp.getValue() != null || viewModel.getAddressPickUp().getValue() != null)) {
                                button.setIsEnable(true);
                                return;
                            }
                            break;
                        case DropOff:
                            if (viewModel.getDropOffDate().getValue() != null &&
                                    (viewModel.stationDropOff.getValue() != null || viewModel.getAddressDropOff().getValue() != null)) {
                                button.setIsEnable(true);
                                return;
                            }
                            break;
                        case PickUpDropOff:
                            if (viewModel.getPickUpDate().getValue() != null &&
                                    viewModel.getDropOffDate().getValue() != null &&
                                    (viewModel.stationPickUp.getValue() != null || viewModel.getAddressPickUp().getValue() != null) &&
                                    (viewModel.stationDropOff.getValue() != null || viewModel.getAddressDropOff().getValue() != null)) {
                                button.setIsEnable(true);
                                return;
                            }
                            break;


                    }
                    // Every path that reaches these lines ends with the button disabled, so only
                    // the early returns leave it enabled.
                    button.setIsEnable(false);
                }
                button.setIsEnable(false);
            }
        }
        button.setIsEnable(false);
    }

    @BindingAdapter("setToNextPage")
    public static void setToNextPage(BottomButtonULIB button, HugimReservationViewModel viewModel) {
        // Enables the calendar's next button once the leg being picked has at least one date. With
        // both legs, calendarPage decides which list is checked, so the pick-up page can move on
        // before any drop-off date exists. It expects a non-null view model with a direction set.
        switch (viewModel.getSelectedDirection().getValue()) {

            case PickUp:
                if (viewModel.getPickUpDate().getValue() != null &&
                        viewModel.getPickUpDate().getValue().getDates().size() != 0) {
                    button.setIsEnable(true);
                } else {
                    button.setIsEnable(false);
                }

                break;
            case DropOff:
                if (viewModel.getDropOffDate().getValue() != null &&
                        viewModel.getDropOffDate().getValue().getDates().size() != 0) {
                    button.setIsEnable(true);
                } else {
                    button.setIsEnable(false);
                }
                break;
            case PickUpDropOff:
                switch (viewModel.getCalendarPage()) {
                    case 0:
                        if (viewModel.getPickUpDate().getValue() != null &&
                                viewModel.getPickUpDate().getValue().getDates().size() != 0) {
                            button.setIsEnable(true);
                        } else {
                            button.setIsEnable(false);
                        }
                        break;
                    case 1:
                        if (viewModel.getDropOffDate().getValue() != null &&
                                viewModel.getDropOffDate().getValue().getDates().size() != 0) {
                            button.setIsEnable(true);
                        } else {
                            button.setIsEnable(false);
                        }
                        break;
                }
                break;
        }
    }


    /**
     * Calendar months count from 0, hence the +1, so Calendar.MONTH 0 becomes "01". Day padding
     * and the two-digit year work as in the DateTime overload.
     */
    private String convertSelectedDate(Calendar dateCalendar) {
        String day = dateCalendar.get(Calendar.DAY_OF_MONTH) + "";
        day = day.length() == 1 ? "0" + day : day;
        String month = dateCalendar.get(Calendar.MONTH) + 1 + "";
        month = month.length() == 1 ? "0" + month : month;
        String year = dateCalendar.get(Calendar.YEAR) + "";
        year = year.length() == 4 ? year.charAt(2) + "" + year.charAt(3) + "" : year;
        return day + "/"
                + month + "/" + year;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change this view model's list.
     */
    public List<Date> getPickUpAvailableDates() {
        return pickUpAvailableDates;
    }

    public void setPickUpAvailableDates(List<Date> pickUpAvailableDates) {
        this.pickUpAvailableDates = pickUpAvailableDates;
    }

    public List<Date> getDropOffAvailableDates() {
        return dropOffAvailableDates;
    }

    public void setDropOffAvailableDates(List<Date> dropOffAvailableDates) {
        this.dropOffAvailableDates = dropOffAvailableDates;
    }
}

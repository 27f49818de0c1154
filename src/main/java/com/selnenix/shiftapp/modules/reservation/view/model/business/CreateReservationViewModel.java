/*
 * Holds the state of a reservation form: the selected shift, pick-up and drop-off addresses or
 * stations, branch, dates, button title and chosen travel directions. It also records whether an
 * existing reservation is being edited. Most observable fields are MutableLiveData created on
 * first get or set, so each matching "Value" getter returns null until that happens. Directions
 * are kept as a list of Common.Direction integers, where Forward means pick-up and Back means
 * drop-off. The available and default directions come from the active customer's config in the
 * active environment, or from resource defaults, and are cached once computed. Two static binding
 * adapters draw the pick-up and drop-off rows from addressType and read strings through the
 * context passed to setContext.
 */
package com.selnenix.shiftapp.modules.reservation.view.model.business;

import androidx.databinding.BindingAdapter;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.config.EnvironmentsHelper;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.entities.Address;
import com.selnenix.shiftapp.model.entities.CustomerConfig;
import com.selnenix.shiftapp.model.entities.EnvironmentConfig;
import com.selnenix.shiftapp.model.response.reservation.Branch;
import com.selnenix.shiftapp.model.response.reservation.BranchesResponse;
import com.selnenix.shiftapp.model.response.reservation.ReservationInformation;
import com.selnenix.shiftapp.model.response.reservation.ReservationUserInformation;
import com.selnenix.shiftapp.model.response.reservation.Shift;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimBranch;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimStations;
import com.selnenix.shiftapp.model.response.user_info.Customer;
import com.selnenix.shiftapp.modules.reservation.model.army.ReservationAddressType;
import com.selnenix.shiftapp.modules.reservation.model.business.Reservation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;

public class CreateReservationViewModel extends ViewModel {

    /**
     * Read by the pickUpTitle and dropOffTitle binding adapters to load strings. setContext must
     * run before binding, or those adapters throw a NullPointerException.
     */
    private Context context;
    /**
     * A non-null value puts the form in edit mode, and isEdit reports exactly that.
     */
    private @Nullable Reservation reservationEdit;

    /**
     * Stays null until setSelectedShift or getSelectedShift creates it; getSelectedShiftValue
     * returns null until then.
     */
    private @Nullable MutableLiveData<Shift> selectedShift;

    private MutableLiveData<String> titleButton;
    private MutableLiveData<Address> picUpAddress;
    private MutableLiveData<Address> dropOffAddress;
    private MutableLiveData<Branch> selectedBranch;
    private MutableLiveData<BranchesResponse> branchesResponse;
    private MutableLiveData<Boolean> isDestinationEditable;
    /**
     * Holds the Common.Direction values the user chose. A list with both Forward and Back means
     * both directions. An empty list is also read as both by getDropOffPickUpTypePosition and
     * getDropOffPickUpTypeName.
     */
    private List<Integer> dropOffPickUpType;
    private ReservationUserInformation userAddressesInformation;
    private MutableLiveData<ReservationInformation> reservationInformation;
    private List<Date> reservationDates;
    private List<Date> selectedDays;
    /**
     * Cached by getAvailableDirections on first call and never recomputed, so a later change of
     * active customer is not reflected.
     */
    private List<String> availableDirections;
    /**
     * Boxed so that null can mean the config default has not been calculated yet.
     */
    private Integer defaultDirection;
    /**
     * Cached by getCustomer on first call; later calls ignore their context argument.
     */
    private Customer customer;
    private ReservationAddressType addressType;

    private HugimStations reservationStations;
    private HugimBranch pickUpStation;
    private HugimBranch dropOffStation;

    public @Nullable Reservation getReservationEdit() {
        return reservationEdit;
    }

    public boolean isEdit() {
        return reservationEdit != null;
    }

    public void setReservationEdit(@Nullable Reservation reservationEdit) {
        this.reservationEdit = reservationEdit;
    }

    /**
     * Only the direction list and titleButton are created here, so setTitleButton and
     * getTitleButtonValue need no lazy null check while the other LiveData fields start as null.
     */
    public CreateReservationViewModel() {
        this.dropOffPickUpType = new ArrayList<>();
        this.titleButton = new MutableLiveData<>();
    }

    public void setSelectedShift(@Nullable Shift selectedShift) {

        if (this.selectedShift == null)
            this.selectedShift = new MutableLiveData<>();

        // MutableLiveData.setValue must be called on the main thread; background callers would
        // need postValue instead.
        this.selectedShift.setValue(selectedShift);
    }

    public MutableLiveData<Shift> getSelectedShift() {

        if (this.selectedShift == null)
            this.selectedShift = new MutableLiveData<>();

        return this.selectedShift;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public HugimBranch getPickUpStation() {
        return pickUpStation;
    }

    public void setPickUpStation(HugimBranch pickUpStation) {
        this.pickUpStation = pickUpStation;
    }

    public HugimBranch getDropOffStation() {
        return dropOffStation;
    }

    public void setDropOffStation(HugimBranch dropOffStation) {
        this.dropOffStation = dropOffStation;
    }

    /**
     * Unlike getSelectedShift, this does not create the LiveData, so it returns null until a shift
     * has been set or observed.
     */
    public @Nullable Shift getSelectedShiftValue() {

        if (this.selectedShift == null)
            return null;

        return this.selectedShift.getValue();
    }

    public MutableLiveData<Address> getPicUpAddress() {

        if (this.picUpAddress == null)
            this.picUpAddress = new MutableLiveData<>();

        return this.picUpAddress;
    }

    public MutableLiveData<Address> getDropOffAddress() {

        if (this.dropOffAddress == null)
            this.dropOffAddress = new MutableLiveData<>();

        return this.dropOffAddress;
    }

    public MutableLiveData<Branch> getSelectedBranch() {

        if (this.selectedBranch == null)
            this.selectedBranch = new MutableLiveData<>();

        return this.selectedBranch;
    }

    public MutableLiveData<Boolean> getIsDestinationEditable() {

        if (this.isDestinationEditable == null)
            this.isDestinationEditable = new MutableLiveData<>();

        return this.isDestinationEditable;
    }

    public Address getPickUpAddressValue() {

        if (this.picUpAddress == null)
            return null;

        return this.picUpAddress.getValue();
    }

    public Address getDropOffAddressValue() {

        if (this.dropOffAddress == null)
            return null;

        return this.dropOffAddress.getValue();
    }

    public @Nullable Branch getSelectedBranchValue() {

        if (this.selectedBranch == null)
            return null;

        return this.selectedBranch.getValue();
    }

    public boolean getIsDestinationEditableValue() {

        // Defaults to editable both when the LiveData was never created and when it holds no
        // value.
        if (this.isDestinationEditable == null || this.isDestinationEditable.getValue() == null)
            return true;

        return this.isDestinationEditable.getValue();
    }

    public void setPicUpAddress(Address picUpAddress) {

        if (this.picUpAddress == null)
            this.picUpAddress = new MutableLiveData<>();

        this.picUpAddress.setValue(picUpAddress);
    }

    public void setDropOffAddress(Address dropOffAddress) {

        if (this.dropOffAddress == null)
            this.dropOffAddress = new MutableLiveData<>();

        this.dropOffAddress.setValue(dropOffAddress);
    }

    public void setSelectedBranch(@Nullable Branch selectedBranch) {

        if (this.selectedBranch == null)
            this.selectedBranch = new MutableLiveData<>();

        this.selectedBranch.setValue(selectedBranch);
    }

    public void setIsDestinationEditable(boolean isDestinationEditable) {

        if (this.isDestinationEditable == null)
            this.isDestinationEditable = new MutableLiveData<>();

        this.isDestinationEditable.setValue(isDestinationEditable);
    }

    public MutableLiveData<String> getTitleButton() {
        return titleButton;
    }

    public void setTitleButton(String titleButton) {
        this.titleButton.setValue(titleButton);
    }

    public String getTitleButtonValue() {
        return this.titleButton.getValue();
    }

    public Customer getCustomer(Context context) {

        if (this.customer == null)
            this.customer = getActiveCustomer(context);

        return this.customer;
    }

    // region Helper Methods

    private Customer getActiveCustomer(Context context) {

        // Searches the stored user's customers for the one whose id matches the member's customer
        // id. For example, with customer ids [5, 9] and member id 9, the second customer is
        // returned.
        SPManager spManager = SPManager.getInstance(context);

        Customer activeCustomer = null;

        for (Customer customer : spManager.getUserInfo().getCustomers()) {

            if (spManager.getUserInfo().getMemberInfo().getCustomerId() == customer.getCustomerId()) {

                activeCustomer = customer;
                break;
            }
        }

        if (activeCustomer == null) {

            // With no match, falls back to the first customer; with member id 7 in the example
            // above, this is the customer with id 5. An empty customer list makes get(0) throw
            // IndexOutOfBoundsException.
            activeCustomer = spManager.getUserInfo().getCustomers().get(0);
        }

        return activeCustomer;
    }


    //endregion

    public List<Integer> getDropOffPickUpType() {

        return dropOffPickUpType;
    }

    /**
     * Returns Back only when the drop-off direction is among the selected values; otherwise it
     * returns null, which getDropOffAddressByDirection uses to suppress the address.
     */
    public @Nullable
    Common.Direction getDropOffType() {

        if (this.dropOffPickUpType.contains(Common.Direction.Back.getValue()))
            return Common.Direction.Back;

        return null;
    }

    public @Nullable
    Common.Direction getPickUpType() {

        if (this.dropOffPickUpType.contains(Common.Direction.Forward.getValue()))
            return Common.Direction.Forward;

        return null;
    }

    /**
     * Maps the selection to a spinner-style position. A single direction yields that direction's
     * own integer value, while both directions or no directions yield 2.
     */
    int getDropOffPickUpTypePosition() {

        boolean isPickUp = this.dropOffPickUpType.contains(Common.Direction.Forward.getValue());
        boolean isDropOff = this.dropOffPickUpType.contains(Common.Direction.Back.getValue());

        // 2 stands for both directions, also used when none is set
        int position;
        if (isPickUp && isDropOff)
            position = 2;
        else if (isPickUp)
            position = Common.Direction.Forward.getValue();
        else if (isDropOff)
            position = Common.Direction.Back.getValue();
        else
            position = 2;

        return position;
    }

    /**
     * Follows the same branching as getDropOffPickUpTypePosition and resolves the matching
     * localized label, so an empty selection shows the Both label.
     */
    public String getDropOffPickUpTypeName(Context context) {

        boolean isPickUp = this.dropOffPickUpType.contains(Common.Direction.Forward.getValue());
        boolean isDropOff = this.dropOffPickUpType.contains(Common.Direction.Back.getValue());

        String name;
        if (isPickUp && isDropOff)
            name = context.getString(Common.DirectionString.Both.getStringId());
        else if (isPickUp)
            name = context.getString(Common.DirectionString.Forward.getStringId());
        else if (isDropOff)
            name = context.getString(Common.DirectionString.Back.getStringId());
        else
            name = context.getString(Common.DirectionString.Both.getStringId());

        return name;
    }

    public List<String> getAvailableDirections(Context context) {

        if (this.availableDirections == null)
            this.availableDirections = calculateAvailableDirections(context);

        return this.availableDirections;
    }

    /**
     * If nothing is selected, returns the config default, calculated once. A two-entry list
     * returns 2 and a one-entry list returns that entry. For example, [Back] returns Back's value,
     * and an empty list with no customer config returns DirectionString.Both's value.
     */
    public int getDefaultDirection(Context context) {

        if (this.defaultDirection == null)
            this.defaultDirection = calculateDefaultDirection(context);

        if (getDropOffPickUpType() == null || getDropOffPickUpType().size() == 0)
            return this.defaultDirection;

        return getDropOffPickUpType().size() == 2 ? 2 : getDropOffPickUpType().get(0);
    }

    //region Directions
    private List<String> calculateAvailableDirections(Context context) {

        List<String> availableDirections;
        CustomerConfig customerConfig = getCustomerConfig(context);
        if (customerConfig != null) {

            availableDirections = new ArrayList<>();

            for (Integer direction : customerConfig.getReservationDirections())
                availableDirections.add(context.getString(Common.DirectionString.getByValue(direction).getStringId()));

        } else {

            // Arrays.asList returns a fixed-size list, so callers of getAvailableDirections must
            // not add or remove entries.
            availableDirections = Arrays.asList(context.getResources().getStringArray(R.array.direction_reservation));
        }

        return availableDirections;
    }

    private int calculateDefaultDirection(Context context) {

        int defaultDirection;
        CustomerConfig customerConfig = getCustomerConfig(context);
        if (customerConfig != null) {

            // The configured default is taken as-is, with no check that it appears among the
            // configured reservation directions.
            defaultDirection = customerConfig.getDefaultReservationDirection();
        } else {

            defaultDirection = Common.DirectionString.Both.getValue();
        }

        return defaultDirection;
    }
    //endregion

    @Nullable
    public CustomerConfig getCustomerConfig(Context context) {

        // Builds a probe CustomerConfig holding only the active customer id and finds the matching
        // setup with contains and indexOf, so matching relies on CustomerConfig.equals. Nothing is
        // cached here, so each call reads the active environment and preferences again.
        EnvironmentConfig environmentConfig = EnvironmentsHelper.getInstance(context).getActiveEnvironment().getConfig();
        CustomerConfig activeCustomerConfig = new CustomerConfig(SPManager.getInstance(context).getActiveCustomerId());
        // Returns null when the environment has no config, has no setups, or has no setup for the
        // active customer. Both direction calculators then fall back to their defaults.
        if (environmentConfig != null && !environmentConfig.getSetups().isEmpty()
                && environmentConfig.getSetups().contains(activeCustomerConfig))
            return environmentConfig.getSetups().get(environmentConfig.getSetups().indexOf(activeCustomerConfig));

        return null;
    }

    public void setDropOffPickUpType(List<Integer> dropOffPickUpType) {
        // Copies the input so that later changes to the caller's list do not leak in. The copy is
        // also mutable, which the clear and add calls in the other setters need.
        this.dropOffPickUpType = new ArrayList<>(dropOffPickUpType);
    }

    public void setDropOffPickUpTypeByStringValue(Context context, String value) {

        // Compares the chosen label text with two localized strings. Any other text, including the
        // Both label, selects both directions.
        if (value.equals(context.getString(R.string.hugim_pick_up_only))) {

            this.dropOffPickUpType.clear();
            this.dropOffPickUpType.add(Common.Direction.Forward.getValue());
        } else if (value.equals(context.getString(R.string.hugim_drop_off_only))) {

            this.dropOffPickUpType.clear();
            this.dropOffPickUpType.add(Common.Direction.Back.getValue());
        } else {

            this.dropOffPickUpType.clear();
            this.dropOffPickUpType.add(Common.Direction.Forward.getValue());
            this.dropOffPickUpType.add(Common.Direction.Back.getValue());
        }
    }

    public void setDropOffPickUpTypeByIntValue(int value) {

        // DirectionString.Both's value expands to [Forward, Back]. Any other integer is stored
        // unchecked as the only entry.
        if (value == Common.DirectionString.Both.getValue()) {

            this.dropOffPickUpType.clear();
            this.dropOffPickUpType.add(Common.Direction.Forward.getValue());
            this.dropOffPickUpType.add(Common.Direction.Back.getValue());
        } else {

            this.dropOffPickUpType.clear();
            this.dropOffPickUpType.add(value);
        }
    }

    /**
     * Returns the stored pick-up address only while pick-up is a selected direction. After
     * switching to drop-off only, this yields null even though the entered address is still kept.
     */
    public @Nullable
    Address getPickUpAddressByDirection() {

        return this.getPickUpType() == null ? null : getPickUpAddressValue();
    }

    public @Nullable
    Address getDropOffAddressByDirection() {

        // Returns the drop-off address only while drop-off is a selected direction, so a
        // pick-up-only reservation yields null here.
        return this.getDropOffType() == null ? null : getDropOffAddressValue();
    }

    /**
     * Returns null when no reservation information was ever set or observed.
     */
    public ReservationInformation getReservationInformation() {

        if (this.reservationInformation == null)
            return null;

        return reservationInformation.getValue();
    }

    public MutableLiveData<ReservationInformation> getReservationInformationLiveData() {

        if (this.reservationInformation == null)
            this.reservationInformation = new MutableLiveData<>();

        return reservationInformation;
    }

    public void setReservationInformation(ReservationInformation reservationInformation) {

        if (this.reservationInformation == null)
            this.reservationInformation = new MutableLiveData<>();

        this.reservationInformation.setValue(reservationInformation);
    }

    public List<Date> getReservationDates() {
        return reservationDates;
    }

    public void setReservationDates(List<Date> reservationDates) {
        this.reservationDates = reservationDates;
    }

    public void setSelectedDays(List<Date> selectedDays) {
        this.selectedDays = selectedDays;
    }

    public List<Date> getSelectedDays() {
        return selectedDays;
    }

    public ReservationUserInformation getUserAddressesInformation() {
        return userAddressesInformation;
    }

    public void setUserAddressesInformation(ReservationUserInformation userAddressesInformation) {
        this.userAddressesInformation = userAddressesInformation;
    }

    /**
     * Creates the LiveData if needed, then publishes the whole response so that getFavBranches and
     * getAllBranches can read from it.
     */
    public void setAllBranches(BranchesResponse branches) {

        if (this.branchesResponse == null)
            this.branchesResponse = new MutableLiveData<>();

        this.branchesResponse.setValue(branches);
    }

    public @Nullable
    List<Branch> getFavBranches() {

        // An empty favourites list is reported as null too, so callers need only a single null
        // check.
        if (this.branchesResponse == null
                || this.branchesResponse.getValue() == null
                || this.branchesResponse.getValue().getFavoritesBranches() == null
                || this.branchesResponse.getValue().getFavoritesBranches().isEmpty())
            return null;

        return this.branchesResponse.getValue().getFavoritesBranches();
    }

    public @Nullable
    List<Branch> getAllBranches() {

        // Same rule as getFavBranches: a missing response, a missing list and an empty list all
        // return null.
        if (this.branchesResponse == null
                || this.branchesResponse.getValue() == null
                || this.branchesResponse.getValue().getBranches() == null
                || this.branchesResponse.getValue().getBranches().isEmpty())
            return null;

        return this.branchesResponse.getValue().getBranches();
    }

    public @Nullable
    BranchesResponse getBranchesResponseValue() {

        if (this.branchesResponse == null)
            return null;

        return this.branchesResponse.getValue();
    }

    public MutableLiveData<BranchesResponse> getBranchesResponse() {

        if (this.branchesResponse == null)
            this.branchesResponse = new MutableLiveData<>();

        return branchesResponse;
    }

    public ReservationAddressType getAddressType() {
        return addressType;
    }

    public void setAddressType(ReservationAddressType addressType) {
        this.addressType = addressType;
    }

    //region Hugim

    public HugimStations getReservationStations() {
        return reservationStations;
    }

    public void setReservationStations(HugimStations reservationStations) {
        this.reservationStations = reservationStations;
    }

    /**
     * With AnyAddress, the row shows an editable pick-up address with a pencil icon. Any other
     * address type, including a null addressType, shows a station picker with a down arrow. It
     * returns early when either argument is null.
     */
    @BindingAdapter("pickUpTitle")
    public static void pickUpTitle(TitleDescriptionTextViewULIB titleDescriptionTextViewULIB, CreateReservationViewModel viewModel) {

        if (titleDescriptionTextViewULIB == null || viewModel == null)
            return;

        if (viewModel.addressType == ReservationAddressType.AnyAddress) {

            titleDescriptionTextViewULIB.setTitle(viewModel.getContext().getResources().getString(R.string.pick_up_address));
            titleDescriptionTextViewULIB.setDrawableEnd(R.drawable.ic_pencil_light_gray);

            // getPicUpAddress creates the LiveData if absent, so drawing the row before an address
            // is chosen shows the "select" prompt instead of failing.
            if (viewModel.getPicUpAddress().getValue() == null)
                titleDescriptionTextViewULIB.setDescription(viewModel.getContext().getResources().getString(R.string.select));
            else
                titleDescriptionTextViewULIB.setDescription(viewModel.getPicUpAddress().getValue().getFullAddress());
        } else {

            titleDescriptionTextViewULIB.setTitle(viewModel.getContext().getResources().getString(R.string.pick_up_station));
            titleDescriptionTextViewULIB.setDrawableEnd(R.drawable.ic_downward_arrow);

            // The station is a plain field, not LiveData, so the view must bind again after
            // setPickUpStation to show the new name.
            if (viewModel.getPickUpStation() == null)
                titleDescriptionTextViewULIB.setDescription(viewModel.getContext().getResources().getString(R.string.select_station_big));
            else
                titleDescriptionTextViewULIB.setDescription(viewModel.getPickUpStation().getName());
        }
    }

    /**
     * Mirrors pickUpTitle for the drop-off row, reading dropOffAddress or dropOffStation instead.
     */
    @BindingAdapter("dropOffTitle")
    public static void dropOffTitle(TitleDescriptionTextViewULIB titleDescriptionTextViewULIB, CreateReservationViewModel viewModel) {

        if (titleDescriptionTextViewULIB == null || viewModel == null)
            return;

        if (viewModel.addressType == ReservationAddressType.AnyAddress) {

            titleDescriptionTextViewULIB.setTitle(viewModel.getContext().getResources().getString(R.string.drop_off_address));
            titleDescriptionTextViewULIB.setDrawableEnd(R.drawable.ic_pencil_light_gray);

            if (viewModel.getDropOffAddress().getValue() == null)
                titleDescriptionTextViewULIB.setDescription(viewModel.getContext().getResources().getString(R.string.select));
            else
                titleDescriptionTextViewULIB.setDescription(viewModel.getDropOffAddress().getValue().getFullAddress());
        } else {

            titleDescriptionTextViewULIB.setTitle(viewModel.getContext().getResources().getString(R.string.drop_off_station));
            titleDescriptionTextViewULIB.setDrawableEnd(R.drawable.ic_downward_arrow);

            // The drop-off station is also a plain field, so a rebind is needed after
            // setDropOffStation.
            if (viewModel.getDropOffStation() == null)
                titleDescriptionTextViewULIB.setDescription(viewModel.getContext().getResources().getString(R.string.select_station_big));
            else
                titleDescriptionTextViewULIB.setDescription(viewModel.getDropOffStation().getName());
        }
    }

    //endregion
}

/*
 * Drives the address step of creating or editing a reservation: the ride direction is picked from
 * a bottom sheet, the destination branch from a searchable drawer, and the pick-up and drop-off
 * points either as free addresses through SelectAddressActivity or as stations from two drawers,
 * depending on the address type the presenter returns. All choices live in the activity-scoped
 * CreateReservationViewModel, whose LiveData observers refresh the rows and call checkButtonSave
 * to enable the host activity's save button. Presenter callbacks are posted through
 * HandlerUtils.runOnUiThread before they touch views. onCreateView must build the dialog and
 * drawers before the first direction layout is applied.
 */
package com.selnenix.shiftapp.modules.reservation.fragment.business;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.example.shiftuilib.adapters_lib.GeneralAdapterULIB;
import com.example.shiftuilib.custom_view_lib.DrawerViewULIB;
import com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.databinding.FragmentAddressReservationBinding;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.entities.CustomerConfig;
import com.selnenix.shiftapp.model.response.reservation.Branch;
import com.selnenix.shiftapp.model.response.reservation.BranchesResponse;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimBranch;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimStations;
import com.selnenix.shiftapp.modules.reservation.activity.business.CreateReservationActivity;
import com.selnenix.shiftapp.modules.reservation.activity.common.SelectAddressActivity;
import com.selnenix.shiftapp.modules.reservation.adapter.business.BranchAdapter;
import com.selnenix.shiftapp.modules.reservation.adapter.hugim.ReservationPickUpDropOffStationViewHolder;
import com.selnenix.shiftapp.modules.reservation.listeners.request_done_listener.RequestDone;
import com.selnenix.shiftapp.modules.reservation.model.army.ReservationAddressType;
import com.selnenix.shiftapp.modules.reservation.model.hugim.HugimStation;
import com.selnenix.shiftapp.modules.reservation.view.model.business.CreateReservationViewModel;
import com.selnenix.shiftapp.presenter.ReservationAddressPresenter;
import com.selnenix.shiftapp.utils.DialogUtils;
import com.selnenix.shiftapp.utils.HandlerUtils;
import com.selnenix.shiftapp.view.fragments.BaseFragment;
import com.selnenix.shiftapp.view.mvpview.iReservationAddressMvpView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReservationAddressFragment extends BaseFragment<ReservationAddressPresenter> implements iReservationAddressMvpView {
    /**
     * Request codes for SelectAddressActivity, started through the host activity, so the result
     * comes back to the activity's onActivityResult rather than to this fragment.
     */
    public static final int REQUEST_CODE_ADDRESS_DROP = 1275;
    public static final int REQUEST_CODE_ADDRESS_PICK = 1276;
    public static final int REQUEST_CODE_DESTINATION = 1277;

    private TitleDescriptionTextViewULIB tvDestination;
    private TitleDescriptionTextViewULIB tvDirection;
    private TitleDescriptionTextViewULIB tvPickUp;
    private TitleDescriptionTextViewULIB tvDropOff;
    private FragmentAddressReservationBinding binding;
    /**
     * Bottom sheet holding the direction options; it is built in initDialogDirection and shown
     * from the direction row.
     */
    private BottomSheetDialog dialogDirection;
    private BranchAdapter branchAdapter;
    /**
     * Destination drawer. Its items come from setBranchesToView, and its title icon follows the
     * destination row's start icon.
     */
    private DrawerViewULIB<Branch> branchDrawer;
    private CreateReservationViewModel viewModel;
    /**
     * Both station drawers receive the same sorted list in setReservationStations and differ only
     * in which view model setter a selection calls.
     */
    private DrawerViewULIB<HugimStation> pickUpStationDrawer;
    private DrawerViewULIB<HugimStation> dropOffStationDrawer;


    public static ReservationAddressFragment newInstance() {
        return new ReservationAddressFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_address_reservation, container, false);
        View root = binding.getRoot();
        // Starts the station request early. The reply arrives in setReservationStations, which
        // relies on viewModel and the station drawers assigned further down.
        mPresenter.getReservationStations();
        // Scoped to the activity rather than the fragment, so every fragment of
        // CreateReservationActivity reads and writes the same reservation state.
        viewModel = ViewModelProviders.of(getActivity()).get(CreateReservationViewModel.class);
        viewModel.setContext(getContext());
        tvDestination = binding.tvdDestinationAddressReservation;
        tvDirection = binding.tvdDirectionReservation;
        // Applies the view model's default direction first, so the direction row shows its
        // localized name straight away.
        viewModel.setDropOffPickUpTypeByIntValue(viewModel.getDefaultDirection(tvDestination.getContext()));
        tvDirection.setDescription(viewModel.getDropOffPickUpTypeName(tvDestination.getContext()));
        // dialogDirection is only read when the row is clicked, so it may still be unassigned
        // here; initDialogDirection below sets it.
        View.OnClickListener onDirectionClickListener = (view) -> dialogDirection.show();
        tvDirection.setOnClick(onDirectionClickListener);
        tvDirection.setOnClickListenerDrawableEnd(onDirectionClickListener);

        ((CreateReservationActivity) getActivity()).setRequestDone(new RequestDone(this));

        // These must run before updateViewByRideDirectionType below, which writes the branch
        // drawer's title icon.
        initDialogDirection();
        initBranchDrawer();
        initReservationPickUpStationDrawer();
        initReservationDropOffStationDrawer();
        // Bound before the direction layout is applied, because updateViewByRideDirectionType
        // changes these rows' visibility and icons.
        tvPickUp = binding.tvdPickUpAddressReservation;
        tvDropOff = binding.tvdDropOffAddressReservation;
        View.OnClickListener onAddressClickListener = (view) -> openSelectPickUpAddress();
        View.OnClickListener onDropAddressClickListener = (view) -> openSelectDropOffAddress();
        tvPickUp.setOnClick(onAddressClickListener);
        tvPickUp.setOnClickListenerDrawableEnd(onAddressClickListener);
        tvDropOff.setOnClick(onDropAddressClickListener);
        tvDropOff.setOnClickListenerDrawableEnd(onDropAddressClickListener);
        updateViewByRideDirectionType(viewModel.getDropOffPickUpTypeName(tvDestination.getContext()));
        // Each change to the reservation information re-applies the direction layout, taking the
        // direction from the view model.
        viewModel.getReservationInformationLiveData().observe(this, reservationInformation -> updateViewByRideDirectionType(viewModel.getDropOffPickUpTypeName(tvDestination.getContext())));
        viewModel.getBranchesResponse().observe(this, response -> {
            setBranchesToView(response);
        });
        viewModel.getDropOffAddress().observe(this, address -> {
            // A null address shows the generic "select" prompt. Either way the save button is
            // checked again, since an address may have been set or cleared.
            tvDropOff.setDescription(address == null ? getString(R.string.select) : address.getFullAddress());
            checkButtonSave();
        });
        viewModel.getPicUpAddress().observe(this, address -> {
            tvPickUp.setDescription(address == null ? getString(R.string.select) : address.getFullAddress());
            checkButtonSave();
        });
        // An editable destination opens the branch drawer on tap and shows a down arrow. Otherwise
        // the click handler is removed and the arrow is replaced by an empty icon.
        viewModel.getIsDestinationEditable().observe(this, isEditable -> {
            tvDestination.setOnClick(isEditable ? v -> {
                branchDrawer.show(getFragmentManager(), branchDrawer.getTag());
            } : null);
            tvDestination.setDrawableEnd(isEditable ? R.drawable.ic_downward_arrow : R.drawable.ic_empty_20);
        });
        viewModel.getSelectedBranch().observe(this, branch -> {
            tvDestination.setDescription(branch == null ? getString(R.string.select_branch) : branch.getName());
            checkButtonSave();
        });
        binding.setViewModelActivity(viewModel);

        // No reservation being edited means a new one, so the shared button reads "next" instead
        // of save-and-close.
        boolean creatingNewReservation = viewModel.getReservationEdit() == null;
        int resId = creatingNewReservation ? R.string.next : R.string.save_close_reservation;
        viewModel.setTitleButton(getString(resId));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched again on each resume. The answer comes back through setAddressType and decides
        // whether the rows open addresses or stations.
        mPresenter.getAddressType();
        ((CreateReservationActivity) getActivity()).setDots(1);
        ((CreateReservationActivity) getActivity()).setOnClickListenerToSaveButton(v -> {
            try {

                // Re-reads the direction from the row's visible text, so the view model holds
                // exactly what the user last saw before moving on.
                viewModel.setDropOffPickUpTypeByStringValue(tvDestination.getContext(), tvDirection.getDescription());

                // A new reservation goes on to the shift step; an edited one is submitted
                // directly. Any NullPointerException is logged and the tap does nothing.
                if (viewModel.getReservationEdit() == null) {
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_NEXT);
                    ((CreateReservationActivity) getActivity()).navigateToShiftFragment();
                } else {
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_SAVE_CHANGES);
                    ((CreateReservationActivity) getActivity()).editReservation();
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void setReservationStations(HugimStations hugimStations) {
        // Favorites come first and regular stations second, each sorted by name ignoring case. For
        // example, favorites [b, A] and regular [c] give [A, b, c], with the A and b entries
        // flagged as favorites.
        HandlerUtils.runOnUiThread(() -> {
            List<HugimStation> stationResult = new ArrayList<>();
            List<HugimStation> favStations = new ArrayList<>();
            List<HugimStation> regularStations = new ArrayList<>();
            for (HugimBranch station : hugimStations.getFavoriteStations()) {
                favStations.add(new HugimStation(true, station));
            }
            for (HugimBranch station : hugimStations.getStations()) {
                regularStations.add(new HugimStation(false, station));
            }
            Collections.sort(favStations, new Comparator<HugimStation>() {
                @Override
                public int compare(HugimStation o1, HugimStation o2) {
                    return o1.getStation().getName().compareToIgnoreCase(o2.getStation().getName());
                }
            });
            Collections.sort(regularStations, new Comparator<HugimStation>() {
                @Override
                public int compare(HugimStation o1, HugimStation o2) {
                    return o1.getStation().getName().compareToIgnoreCase(o2.getStation().getName());
                }
            });
            stationResult.addAll(favStations);
            stationResult.addAll(regularStations);

            viewModel.setReservationStations(hugimStations);
            // Case if we are editing an existing reservation and the address type is station:
            if (viewModel.getReservationEdit() != null && viewModel.getAddressType() == ReservationAddressType.Station) {
                for (HugimStation station : stationResult) {
                    if (viewModel.getPickUpStation() != null && viewModel.getPickUpStation().getName().isEmpty() && station.getStation().getId().equals(viewModel.getPickUpStation().getId())) {
                        viewModel.setPickUpStation(new HugimBranch(station.getStation().getId(), station.getStation().getName()));
                    }
                    if (viewModel.getDropOffStation() != null && viewModel.getDropOffStation().getName().isEmpty() && station.getStation().getId().equals(viewModel.getDropOffStation().getId())) {
                        viewModel.setDropOffStation(new HugimBranch(station.getStation().getId(), station.getStation().getName()));
                    }
                }
            }
            // The same list instance backs both drawers.
            pickUpStationDrawer.setItems(stationResult);
            dropOffStationDrawer.setItems(stationResult);
            // Forces the binding to re-evaluate, so the rows pick up station names that were just
            // filled in.
            updateDataBinding();
        });
    }

    /**
     * type is the localized label, not a code. It is matched against the pick-up-only and
     * drop-off-only strings, and any other text, including the both-directions label, shows both
     * rows. The analytics event fires on every call, including those from onCreateView and from
     * the observer.
     */
    private void updateViewByRideDirectionType(String type) {
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_SELECT_DIRECTION);
        tvDirection.setDescription(type);
        // Pick-up only hides drop-off, gives the destination the forward arrow and gives pick-up
        // the address icon. Drop-off only mirrors this, and both directions put the address icon
        // on the destination.
        if (type.equals(getString(R.string.hugim_pick_up_only))) {
            tvDestination.setDrawableStart(R.drawable.ic_direction_forward);
            tvPickUp.setVisibility(View.VISIBLE);
            tvPickUp.setDrawableStart(R.drawable.ic_address);
            tvDropOff.setVisibility(View.GONE);
        } else if (type.equals(getString(R.string.hugim_drop_off_only))) {
            tvDestination.setDrawableStart(R.drawable.ic_direction_back);
            tvPickUp.setVisibility(View.GONE);
            tvDropOff.setVisibility(View.VISIBLE);
            tvDropOff.setDrawableStart(R.drawable.ic_address);
        } else {
            tvDestination.setDrawableStart(R.drawable.ic_address);
            tvPickUp.setVisibility(View.VISIBLE);
            tvPickUp.setDrawableStart(R.drawable.ic_direction_forward);
            tvDropOff.setVisibility(View.VISIBLE);
            tvDropOff.setDrawableStart(R.drawable.ic_direction_back);
        }
        // getDrawableStart gives the destination row's start icon as set just above, so the branch
        // drawer's header icon matches the chosen direction.
        branchDrawer.setDrTitle(ContextCompat.getDrawable(tvDestination.getContext(), tvDestination.getDrawableStart()));
        // Writes the direction back into the view model, keeping it in step with the row and with
        // the dialog choice.
        viewModel.setDropOffPickUpTypeByStringValue(tvDestination.getContext(), type);
    }

    // Enables the save button once the chosen direction has its addresses or stations and a branch is selected
    private void checkButtonSave() {
        // The direction type is tested by containment, so a value holding both the forward and the
        // back markers counts as both directions. Exactly one of each group of three flags can be
        // true.
        boolean isForward = viewModel.getDropOffPickUpType().contains(Common.Direction.Forward.getValue());
        boolean isBack = viewModel.getDropOffPickUpType().contains(Common.Direction.Back.getValue());

        // Example: with a back-only direction, a drop-off address set and a branch selected, this
        // flag is true, so under AnyAddress the button is enabled. The pick-up address is ignored
        // in this case.
        final boolean booleanIsAddressBack = !isForward && isBack &&
                viewModel.getDropOffAddressValue() != null;
        final boolean booleanIsAddressFor = isForward && !isBack &&
                viewModel.getPickUpAddressValue() != null;
        final boolean booleanIsAddressBoth = isForward && isBack &&
                viewModel.getPickUpAddressValue() != null &&
                viewModel.getDropOffAddressValue() != null;
        final boolean booleanIsStationForward = isForward && !isBack &&
                viewModel.getPickUpStation() != null;
        final boolean booleanIsStationBack = !isForward && isBack &&
                viewModel.getDropOffStation() != null;
        final boolean booleanIsStationBoth = isForward && isBack &&
                viewModel.getPickUpStation() != null &&
                viewModel.getDropOffStation() != null;

        boolean setActiveSave;
        try {
            // AnyAddress checks the free addresses, and every other address type checks the
            // stations. A selected branch is required in both cases.
            if (viewModel.getAddressType() == ReservationAddressType.AnyAddress) {
                setActiveSave =
                        (getActivity() instanceof CreateReservationActivity) &&
                                (booleanIsAddressBack ||
                                        booleanIsAddressFor ||
                                        booleanIsAddressBoth) &&
                                viewModel.getSelectedBranchValue() != null;

            } else {
                setActiveSave =
                        (getActivity() instanceof CreateReservationActivity) &&
                                (booleanIsStationForward ||
                                        booleanIsStationBack ||
                                        booleanIsStationBoth) &&
                                viewModel.getSelectedBranchValue() != null;
            }
            ((CreateReservationActivity) getActivity()).setEnableBtSave(setActiveSave);

        } catch (NullPointerException | ClassCastException e) {
            e.printStackTrace();
        }
    }

    private void initBranchDrawer() {
        branchDrawer = new DrawerViewULIB();
        // Four callbacks are passed. The first and third both select the branch and close the
        // drawer, the second removes a favorite, and the fourth adds one.
        branchAdapter = new BranchAdapter(new ArrayList<>(), new ArrayList<>(),
                (item, position) -> {
                    viewModel.setSelectedBranch(item);
                    branchDrawer.dismiss();
                },
                (item, position) -> {
                    // The entry with id 0 (the customer-name row built in setBranchesToView) and
                    // the member's own branch can't be removed, so the tap is ignored for them.
                    if (item.getId() == 0 || item.getId() == SPManager.getInstance(getContext()).getUserInfo().getMemberInfo().getBranchId())
                        return;
                    mPresenter.deleteFavoriteBranch(item);
                },
                (item, position) -> {
                    viewModel.setSelectedBranch(item);
                    branchDrawer.dismiss();
                },
                (item, position) -> {
                    BranchesResponse response = viewModel.getBranchesResponseValue();
                    // The member's own branch is assumed to sit among the favorites, so it is left
                    // out of the count. Example: 3 favorites and a branch id of 5 give 2, which
                    // reaches MAX_CUSTOM_BRANCHES, so an error is shown instead of saving.
                    int favoriteBranchSize = response != null ? response.getFavoritesBranches().size() : 0;
                    int branchId = SPManager.getInstance(tvDirection.getContext()).getUserInfo().getMemberInfo().getBranchId();
                    if (branchId > 0) {
                        favoriteBranchSize--;
                    }
                    if (favoriteBranchSize >= MAX_CUSTOM_BRANCHES) {
                        showErrorDialog(getString(R.string.remove_existing_fav_address_to_add_new_one));
                    } else {
                        mPresenter.saveFavoriteBranch(item);
                    }
                },
                getLayoutInflater());
        branchDrawer.setTitleText(tvDestination.getContext().getString(R.string.branches));
        branchDrawer.setHintSearchText(tvDestination.getContext().getString(R.string.directionSearch));
        branchDrawer.setAdapterULIB(branchAdapter);
    }

    private void initDialogDirection() {
        dialogDirection = new BottomSheetDialog(getContext(), R.style.BottomSheetDialog);
        View bottomSheetViewDirection = getActivity().getLayoutInflater().inflate(R.layout.layout_bottom_dialog_direction_reservation, null);
        dialogDirection.setContentView(bottomSheetViewDirection);
        dialogDirection.setCancelable(true);

        // Without a customer config, the options keep the visibility set in the layout. With one,
        // only the directions listed in the config are shown.
        CustomerConfig customerConfig = viewModel.getCustomerConfig(getContext());
        if (customerConfig != null) {
            // Each Common.DirectionString value names the TextView of its option, so every option
            // the enum lists must exist in the bottom sheet layout.
            for (Common.DirectionString directionString : Common.DirectionString.values()) {
                TextView tv = dialogDirection.findViewById(directionString.getTvId());
                List<Integer> reservationDirections = customerConfig.getReservationDirections();
                boolean isDefault = reservationDirections.contains(directionString.getValue());
                tv.setVisibility(isDefault ? View.VISIBLE : View.GONE);
            }
        }

        // All three options share one behaviour: the tapped text itself becomes the direction
        // type.
        dialogDirection.findViewById(R.id.tv_pick_up_direction).setOnClickListener(onDirectionOptionClickListener());
        dialogDirection.findViewById(R.id.tv_drop_off_direction).setOnClickListener(onDirectionOptionClickListener());
        dialogDirection.findViewById(R.id.tv_pick_up_drop_off_direction).setOnClickListener(onDirectionOptionClickListener());

        // The black navigation bar is applied only on Android 8.1 (API 27) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            DialogUtils.setBlackNavigationBar(dialogDirection);
        }
    }

    @NonNull
    private View.OnClickListener onDirectionOptionClickListener() {
        // The option's visible label is passed on as the type string.
        // updateViewByRideDirectionType compares it with string resources, so these labels must
        // match those resources exactly.
        return view -> {
            dialogDirection.dismiss();
            updateViewByRideDirectionType(((TextView) view).getText().toString());
            checkButtonSave();
        };
    }

    private void setBranchesToView(BranchesResponse response) {
        HandlerUtils.runOnUiThread(() -> {
            int myBranchId;
            Branch myBranch = null;
            // Copies the favorites so the response list isn't changed. Then a customer-name entry
            // with id 0 is put at the front, and the member's own branch (id greater than 0) is
            // moved to the front if present.
            List<Branch> myFavorites = new ArrayList<>(response.getFavoritesBranches());
            myFavorites.add(0, new Branch(SPManager.getInstance(tvDestination.getContext()).getUserInfo().getCustomerName(), 0));
            myBranchId = SPManager.getInstance(tvDestination.getContext()).getUserInfo().getMemberInfo().getBranchId();
            if (SPManager.getInstance(tvDestination.getContext()).getUserInfo().getMemberInfo().getBranchId() > 0) {
                for (Branch branch : myFavorites) {
                    if (branch.getId() == myBranchId) {
                        myBranch = branch;
                    }
                }
                if (myBranch != null) {
                    myFavorites.remove(myBranch);
                    myFavorites.add(0, myBranch);
                }
            }
            List<Branch> otherBranches = response.getBranches();
            // The sort then orders the whole favorites list by name ignoring case, including the
            // entries just placed at index 0. The other branches are sorted the same way, in
            // place.
            Collections.sort(myFavorites, new Comparator<Branch>() {
                @Override
                public int compare(Branch o1, Branch o2) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            });
            Collections.sort(otherBranches, new Comparator<Branch>() {
                @Override
                public int compare(Branch o1, Branch o2) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            });
            // BranchAdapter.calculateBranches merges the two sorted lists into the drawer's items.
            branchDrawer.setItems(BranchAdapter.calculateBranches(myFavorites, otherBranches));
            try {
                // Re-applies the drawer's current search text to the new items. A
                // NullPointerException here is logged and does not stop the update.
                branchDrawer.setSearchText(branchDrawer.getSearchText());
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
        });
    }

    private void openSelectPickUpAddress() {
        // AnyAddress opens the address picker with the current pick-up address, and the result
        // code identifies which row it was for. Any other type opens the station drawer with the
        // child fragment manager.
        if (viewModel.getAddressType() == ReservationAddressType.AnyAddress) {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_EDIT_PICKUP_ADDRESS);
            Intent intent = SelectAddressActivity.newIntent(getContext(), viewModel.getPickUpAddressValue());
            getActivity().startActivityForResult(intent, REQUEST_CODE_ADDRESS_PICK);
        } else {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_EDIT_PICKUP_STATION);
            pickUpStationDrawer.show(getChildFragmentManager(), "PickUpStation");
        }
    }

    private void openSelectDropOffAddress() {
        // Mirrors openSelectPickUpAddress for drop-off, using the drop-off address,
        // REQUEST_CODE_ADDRESS_DROP and the drop-off drawer.
        if (viewModel.getAddressType() == ReservationAddressType.AnyAddress) {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_EDIT_DROPOFF_ADDRESS);
            Intent intent = SelectAddressActivity.newIntent(getContext(), viewModel.getDropOffAddressValue());
            getActivity().startActivityForResult(intent, REQUEST_CODE_ADDRESS_DROP);
        } else {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_EDIT_DROPOFF_STATION);
            dropOffStationDrawer.show(getChildFragmentManager(), "DropOffStation");
        }
    }

    @Override
    public void successDeleteFavoriteBranch() {
        // The branch list is reloaded after each favorite change. The new response comes back
        // through setAllBranches.
        mPresenter.getAllBranches();
        HandlerUtils.runOnUiThread(() -> AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_REMOVE_FAVORITE_BRANCH));
    }

    @Override
    public void successAddFavoriteBranch() {
        mPresenter.getAllBranches();
        HandlerUtils.runOnUiThread(() -> AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_ADD_FAVORITE_BRANCH));
    }

    @Override
    public void setAllBranches(BranchesResponse response) {
        // Posted to the UI thread before the branches are handed to the view model.
        HandlerUtils.runOnUiThread(() -> viewModel.setAllBranches(response));
    }

    public void initReservationPickUpStationDrawer() {
        HandlerUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pickUpStationDrawer = new DrawerViewULIB<>();
                // The first callback toggles a station's favorite: it removes an existing
                // favorite, and it adds a new one only while the view model holds fewer than 3
                // favorite stations, showing an error otherwise.
                GeneralAdapterULIB adapter = new GeneralAdapterULIB<HugimStation, ReservationPickUpDropOffStationViewHolder>(new ArrayList<>(), (parent, viewType) -> {
                    return new ReservationPickUpDropOffStationViewHolder(getLayoutInflater(), parent, (item, position) -> { // on favorite
                        if (item.isFavorite()) {
                            mPresenter.deleteFavoriteStation(item.getStation().getId());
                        } else {
                            if (viewModel.getReservationStations().getFavoriteStations().size() < 3) {
                                mPresenter.saveFavoriteStation(item.getStation().getId());
                            } else {
                                showErrorDialog(getContext().getResources().getString(R.string.max_number_of_favorites_station_reached));
                            }
                        }
                        // Runs right after the request is sent, so it shows the current state, not
                        // the server's reply.
                        updateDataBinding();
                    }, (item, position) -> {
                        // Selecting a station stores it as pick-up, refreshes the binding, closes
                        // the drawer and then checks the save button, since a station can complete
                        // the step.
                        viewModel.setPickUpStation(item.getStation());
                        updateDataBinding();
                        pickUpStationDrawer.dismiss();
                        checkButtonSave();
                    });
                });
                pickUpStationDrawer.setDrTitle(getContext().getResources().getDrawable(R.drawable.ic_direction_forward));
                pickUpStationDrawer.setTitleText(getContext().getResources().getString(R.string.hugim_pick_up_station_tag));
                pickUpStationDrawer.setAdapterULIB(adapter);
            }
        });
    }

    @Override
    public void updateDataBinding() {
        // Re-setting the variable and invalidating every expression forces the layout to read the
        // view model again, including values set through plain setters.
        binding.setViewModelActivity(viewModel);
        binding.invalidateAll();
    }

    @Override
    public void setAddressType(int answer) {
        // The presenter's integer is converted through ReservationAddressType.getByValue, and the
        // result decides the branches in checkButtonSave and in the open-select methods.
        viewModel.setAddressType(ReservationAddressType.getByValue(answer));
    }

    public void initReservationDropOffStationDrawer() {
        HandlerUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dropOffStationDrawer = new DrawerViewULIB<>();
                GeneralAdapterULIB adapter = new GeneralAdapterULIB<HugimStation, ReservationPickUpDropOffStationViewHolder>(new ArrayList<>(), (parent, viewType) -> {
                    // Same favorite toggle as the pick-up drawer, with the same limit of 3.
                    return new ReservationPickUpDropOffStationViewHolder(getLayoutInflater(), parent, (item, position) -> { // on favorite
                        if (item.isFavorite()) {
                            mPresenter.deleteFavoriteStation(item.getStation().getId());
                        } else {
                            if (viewModel.getReservationStations().getFavoriteStations().size() < 3) {
                                mPresenter.saveFavoriteStation(item.getStation().getId());
                            } else {
                                showErrorDialog(getContext().getResources().getString(R.string.max_number_of_favorites_station_reached));
                            }
                        }
                        updateDataBinding();
                    }, (item, position) -> {
                        // Stores the chosen station as drop-off, then does the same refresh,
                        // dismiss and save check as the pick-up drawer.
                        viewModel.setDropOffStation(item.getStation());
                        updateDataBinding();
                        dropOffStationDrawer.dismiss();
                        checkButtonSave();
                    });
                });
                dropOffStationDrawer.setDrTitle(getContext().getResources().getDrawable(R.drawable.ic_direction_back));
                dropOffStationDrawer.setTitleText(getContext().getResources().getString(R.string.hugim_drop_off_station_tag));
                dropOffStationDrawer.setAdapterULIB(adapter);
            }
        });
    }

    private void showErrorDialog(String message) {
        // Builds a new dialog on each call, themed from the destination row's context, shows the
        // message and lets the user cancel it.
        BottomSheetDialog dialog = new BottomSheetDialog(tvDestination.getContext(), R.style.BottomSheetDialog);
        View bottomSheetView = getLayoutInflater().inflate(R.layout.layout_bottom_dialog_single_error_message, null);
        dialog.setContentView(bottomSheetView);
        dialog.setCancelable(true);
        TextView tvError = bottomSheetView.findViewById(R.id.tv_error_message_bottom_dialog);
        tvError.setText(message);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            DialogUtils.setBlackNavigationBar(dialog);
        }
        dialog.show();
    }

    private final int MAIN_BRANCH_ID = 0;
    /**
     * Cap on favorite branches, not counting the member's own branch. It is checked in the fourth
     * branch-drawer callback.
     */
    private final int MAX_CUSTOM_BRANCHES = 2;
}

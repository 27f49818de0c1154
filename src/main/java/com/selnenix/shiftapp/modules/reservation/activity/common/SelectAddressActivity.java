/*
 * Lets the user pick an address and returns it to the calling screen as an activity result. The
 * choice can come from a Places autocomplete overlay, the device's last known location, the home
 * address, or the favorite and recent address lists. onResume asks the presenter for the user's
 * reservation data, and the presenter answers through setUserInformation, which fills both lists
 * and the empty-state labels. Every pick goes through setResultSelectedAddress and then finish.
 * Only autocomplete picks are also recorded as recent addresses.
 */
package com.selnenix.shiftapp.modules.reservation.activity.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.FavoriteAddressViewHolder;
import com.selnenix.shiftapp.adapter.GeneralAdapter;
import com.selnenix.shiftapp.adapter.LastAddressViewHolder;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.databinding.ActivitySelectAddressBinding;
import com.selnenix.shiftapp.location.LocationServiceLastLocation;
import com.selnenix.shiftapp.model.entities.Address;
import com.selnenix.shiftapp.model.entities.LastAddresses;
import com.selnenix.shiftapp.model.response.reservation.FavoriteAddress;
import com.selnenix.shiftapp.model.response.reservation.ReservationUserInformation;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.modules.reservation.mvpview.common.ISelectAddressMvpView;
import com.selnenix.shiftapp.modules.reservation.presenter.common.SelectAddressPresenter;
import com.selnenix.shiftapp.utils.DialogUtils;
import com.selnenix.shiftapp.view.activities.BaseActivity;
import com.selnenix.shiftapp.view.activities.view_model.SelectAddressViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class SelectAddressActivity extends BaseActivity<SelectAddressPresenter> implements ISelectAddressMvpView {

    /**
     * Custom result code for a returned address, separate from RESULT_OK and RESULT_CANCELED. The
     * address travels under SELECTED_ADDRESS and can be read back with getObjFromIntentResult,
     * which may yield null.
     */
    public static final int RESULT_SET_DATA = 21;
    public static final String PREV_SELECTED_ADDRESS = "PREV_SELECTED_ADDRESS";
    public static final String SELECTED_ADDRESS = "SELECTED_ADDRESS";

    private SelectAddressViewModel viewModel;

    private TitleDescriptionTextViewULIB tvSearch;

    private TextView tvMyLocationSelectAddressReservation;
    private RecyclerView rvFavoriteAddresses;
    private RecyclerView rvLastAddresses;
    private TextView tvHomeAddress;
    private TextView tvNoFavAddresses;
    private TextView tvNoLastAddresses;

    /**
     * Starts empty and is filled only when the presenter delivers user information. The recent
     * list, by contrast, is seeded at creation from the view model.
     */
    private GeneralAdapter<FavoriteAddress> favoriteAdapter;
    private GeneralAdapter<LastAddresses>lastAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(SelectAddressViewModel.class);
        // The previous address may be absent. The observer registered at the end of onCreate then
        // shows the "select" text instead of an address.
        viewModel.setSelectedAddress((Address) getIntent().getSerializableExtra(PREV_SELECTED_ADDRESS));
        ActivitySelectAddressBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_select_address);
        binding.setViewModelActivity(viewModel);

        // Makes the status bar transparent with dark icons and lets the layout draw behind it, so
        // the header background shows through.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        smallHeader(binding.lMainHeader, binding.lHeader);

        tvMyLocationSelectAddressReservation = binding.tvMyLocationSelectAddressReservation;
        rvFavoriteAddresses = binding.rvFavoritesSelectAddressReservation;
        rvLastAddresses = binding.rvLastAddressesSelectAddressReservation;
        tvHomeAddress = binding.tvHomeAddressSelectAddressReservation;
        tvNoFavAddresses = binding.tvNoFavAddressSelectAddressReservation;
        tvNoLastAddresses = binding.tvNoLastAddressSelectAddressReservation;

        binding.ivBackSelectAddressReservation.setOnClickListener(v -> onBackPressed());
        // hugim
        if ((getIntent().getExtras() != null) &&
            (getIntent().getExtras().getString("activityTitle") != null) &&
            (!getIntent().getExtras().getString("activityTitle").equals(""))) {
            // The title comes from the "activityTitle" extra that newIntentForHugim sets. A
            // missing or empty extra is passed on as "", and setHeaderUI may replace it with a
            // default.
            setHeaderUI(getIntent().getExtras().getString("activityTitle"));
        }
        else {
            setHeaderUI("");
        }
        final View.OnClickListener selectAddress = v -> setAutocompleteAddress();
        tvSearch = binding.tvSearchAddressReservation;
        tvSearch.setOnClick(selectAddress);
        tvSearch.setOnClickListenerDrawableEnd(selectAddress);

        tvHomeAddress.setOnClickListener(v -> setSelectedAddress(viewModel.getReservationUserInformation().getMyAddress()));

        tvMyLocationSelectAddressReservation.setOnClickListener(v -> {
            /* getting a user's Location once*/
            setProgressVisibility(true);
            // The context must be non-null or requireNonNull throws. The progress indicator stays
            // visible until the callback fires, whatever the result.
            LocationServiceLastLocation.getInstance().getUserLastLocationOnce(Objects.requireNonNull(getContext()), location -> {
                setProgressVisibility(false);
                if (location != null) {
                    // Wraps the raw coordinates in an Address labelled with the "my current
                    // location" string and returns it at once, without adding it to the recent
                    // list.
                    setSelectedAddress(new Address(location.getLatitude(), location.getLongitude(), getResources().getString(R.string.my_current_location)));
                }
                // With no last known location nothing is selected, and the user can still pick
                // another address here.
            });
        });

        // Tapping a favorite returns it. The second callback asks the presenter to delete it by
        // id, and the presenter later reports success through successDeleteFavoriteAddress.
        favoriteAdapter = new GeneralAdapter<>(new ArrayList<>(),
                (v, viewType) -> new FavoriteAddressViewHolder<>
                (getLayoutInflater(), v, R.layout.layout_item_address,
                        (item, position) -> setSelectedAddress(item),
                        (item, position) -> presenter.deleteFavoriteAddress(item.getId(), item)));
        rvFavoriteAddresses.setAdapter(favoriteAdapter);

        lastAdapter = new GeneralAdapter<>(new ArrayList<>(viewModel.getLastAddressValueFilteredForPresenting(this)),
                (v, viewType) -> new LastAddressViewHolder<>
                (getLayoutInflater(), v, R.layout.layout_item_address,
                        (item, position) -> setSelectedAddress(item),
                        (item, position) -> {
                            // Adding a favorite is capped. With 2 or more favorites the error
                            // sheet appears, with 1 the presenter saves the item. When user
                            // information hasn't loaded yet, the save is attempted without the
                            // check.
                            if (viewModel.getReservationUserInformation() != null && viewModel.getReservationUserInformation().getFavoriteAddresses().size() >= 2) {
                                showErrorDialogAddNewFavAddress();
                            } else {
                                presenter.saveFavoriteAddress(item);
                            }
                        }));
        rvLastAddresses.setAdapter(lastAdapter);

        viewModel.getSelectedAddress().observe(this, address -> tvSearch.setDescription(address == null ? getString(R.string.select) : address.getFullAddress()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the autocomplete overlay, so the lists
        // reflect the latest server data each time the screen becomes visible.
        presenter.getUserReservationInformation();
    }

    private void setHeaderUI(String title) {
        // Which branch runs depends on the string form of the Configuration constants. If both
        // conditions held, the second block would run last and its title, header, arrow and color
        // would win.
        if ("Shift".equals(Configuration.Mashcal.toString()) || "Shift".equals(Configuration.ShiftNY.toString())) {
            viewModel.setActivityTitle(title);
            viewModel.setActivityHeaderBackground(getContext().getResources().getDrawable(R.drawable.ic_activities_small_header));
            viewModel.setActivityBackArrow(getContext().getResources().getDrawable(R.drawable.ic_arrow_back_white));
            viewModel.setTitleColor(1);
        }

        if ("Shift".equals(Configuration.Army.toString()) || "Shift".equals(Configuration.Shift.toString())) {
            // An empty title falls back to the "what the address" string resource. The first
            // branch, by contrast, keeps an empty title as is.
            viewModel.setActivityTitle(title.isEmpty() ? getContext().getResources().getString(R.string.what_the_address) : title);
            viewModel.setActivityHeaderBackground(getContext().getResources().getDrawable(R.drawable.ic_reservation_small_header));
            viewModel.setActivityBackArrow(getContext().getResources().getDrawable(R.drawable.ic_arrow_back_black));
            viewModel.setTitleColor(0);
        }
    }

    public static Intent newIntent(Context context, Address prevSelected) {
        Intent intent = new Intent(context, SelectAddressActivity.class);
        // With CLEAR_TOP, starting this activity when an instance already exists in the task
        // removes the activities above it instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(PREV_SELECTED_ADDRESS, prevSelected);
        return intent;
    }
    //Hugim
    public static Intent newIntentForHugim(Context context, Address prevSelected, String sActivityTitle) {
        Intent intent = new Intent(context, SelectAddressActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(PREV_SELECTED_ADDRESS, prevSelected);
        intent.putExtra("activityTitle", sActivityTitle);
        return intent;
    }

    /**
     * Used only to carry the selected address back as result data. Its component is never
     * launched.
     */
    private static Intent newIntentResult(Context context, Address selected) {
        Intent intent = new Intent(context, SelectAddressActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(SELECTED_ADDRESS, selected);
        return intent;
    }

    public static Address getObjFromIntentResult(Intent intent) {
        return (Address) intent.getSerializableExtra(SELECTED_ADDRESS);
    }

    //region mvp view
    @Override
    public void setUserInformation(ReservationUserInformation reservationUserInformation) {
        // Wrapped in runOnUiThread so that the adapter and view updates happen on the main thread
        // whichever thread the presenter calls from.
        runOnUiThread(() -> {
            viewModel.setReservationUserInformation(reservationUserInformation);

            favoriteAdapter.setItems(reservationUserInformation.getFavoriteAddresses());
            // The recent list is filtered again through the view model after the user information
            // is stored, so the filter can use the freshly loaded data.
            lastAdapter.setItems(viewModel.getLastAddressValueFilteredForPresenting(this));

            // Home is shown only when the address exists and its full address is non-empty. The
            // text is set even when hidden, falling back to "" for a null address.
            tvHomeAddress.setVisibility(reservationUserInformation.getMyAddress() != null && reservationUserInformation.getMyAddress().getFullAddress() != null && !reservationUserInformation.getMyAddress().getFullAddress().isEmpty() ? View.VISIBLE : View.GONE);
            tvHomeAddress.setText(reservationUserInformation.getMyAddress() == null ? "" : reservationUserInformation.getMyAddress().getFullAddress());


            tvNoLastAddresses.setVisibility(lastAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            // The "no favorites" label appears only when both the home entry is hidden and there
            // are no favorites, since home counts as a saved address here. The order matters: it
            // reads the visibility that the home-address step above has just set.
            tvNoFavAddresses.setVisibility(tvHomeAddress.getVisibility() == View.GONE && favoriteAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

            rvFavoriteAddresses.setVisibility(favoriteAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
            rvLastAddresses.setVisibility(lastAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void successDeleteFavoriteAddress(Address item) {
        runOnUiThread(() -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_REMOVE_FAVORITE_ADDRESS);
            // After a delete the address is kept as a recent entry with the favorite flag false,
            // through the view model.
            viewModel.updateFavAddressToLast(getContext(), new LastAddresses(item, false));
        });
    }

    @Override
    public void successAddFavoriteAddress(Address item) {
        runOnUiThread(() -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_ADD_FAVORITE_ADDRESS);
            viewModel.updateLastAddressToFav(getContext(), new LastAddresses(item, false));
        });
    }

    @Override
    public String analyticsScreenName() {
        return "Select Address";
    }
    //endregion

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Request code 1 matches the one used in setAutocompleteAddress. RESULT_OK returns the
        // chosen place, and RESULT_ERROR returns a null address and closes. Any other code, such
        // as the user dismissing the overlay, leaves this screen open.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                final Place place = Autocomplete.getPlaceFromIntent(data);
                setSelectedPlace(place);
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                setSelectedPlace(null);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void setResultCancelled() {
        setResult(RESULT_CANCELED);
    }

    private void setResultSelectedAddress(Address prevSelected) {
        setResult(RESULT_SET_DATA, newIntentResult(this, prevSelected));
    }

    @Override
    public void onBackPressed() {
        // The canceled result must be set before super.onBackPressed, which finishes the activity
        // and delivers whatever result is current.
        setResultCancelled();
        super.onBackPressed();
    }

    // region select address
    private void setSelectedPlace(Place place) {
        // On an autocomplete error the screen still finishes with RESULT_SET_DATA, but the result
        // carries a null address, and the view model's selection is cleared too.
        if (place == null) {
            viewModel.setSelectedAddress(null);
            setResultSelectedAddress(null);
            finish();
            return;
        }
        final Address address = new Address(place.getLatLng().latitude, place.getLatLng().longitude, place.getAddress());
        setResultSelectedAddress(address);

        // The recent entry is flagged as favorite when the favorites list contains an equal
        // FavoriteAddress built from it. Without loaded user information the flag is false.
        LastAddresses lastAddresses = new LastAddresses(address, viewModel.getReservationUserInformation() != null && viewModel.getReservationUserInformation().getFavoriteAddresses().contains(new FavoriteAddress(address)));
        viewModel.addLastAddresses(this, lastAddresses);
        finish();
    }

    private void setSelectedAddress(Address address) {
        // Home, favorite, recent and current-location picks all end here. The result is set before
        // finish so the caller receives it.
        setResultSelectedAddress(address);
        finish();
    }
    // endregion

    private void setAutocompleteAddress() {
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_SEARCH_ADDRESS);
        // Places is initialized once per process, using the API key from resources. Later calls
        // skip it.
        if (!Places.isInitialized())
            Places.initialize(getApplicationContext(), getString(R.string.google_api_key));

        // Set the fields to specify which types of place data to
        // return after the user has made a selection.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);

        // Start the autocomplete intent.
        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.OVERLAY, fields)
                .build(getApplicationContext());
        // The result comes back through onActivityResult under request code 1.
        startActivityForResult(intent, 1);
    }

    private void showErrorDialogAddNewFavAddress(){
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        // Inflated without a parent because the bottom sheet supplies the container through
        // setContentView.
        View bottomDialogLayout = getLayoutInflater().inflate(R.layout.layout_bottom_dialog_single_error_message, null);
        bottomSheetDialog.setContentView(bottomDialogLayout);
        bottomSheetDialog.setCancelable(true);

        TextView errorMessage = bottomDialogLayout.findViewById(R.id.tv_error_message_bottom_dialog);
        errorMessage.setText(getString(R.string.remove_existing_fav_address_to_add_new_one));

        // The black navigation bar is applied only on API 27 and up. The dim is set to zero so the
        // screen behind stays undimmed while the sheet is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
            DialogUtils.setBlackNavigationBar(bottomSheetDialog);
        bottomSheetDialog.getWindow().setDimAmount(0);
        bottomSheetDialog.show();
    }
}

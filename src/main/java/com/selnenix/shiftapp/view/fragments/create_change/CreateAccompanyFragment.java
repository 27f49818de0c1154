/*
 * Collects an accompanying person's first name, last name, mobile number and an address picked
 * from the Google Places autocomplete overlay, and hands them to the presenter as a
 * PersonAccompany. Each text edit and each address pick re-runs checkButtonSave, which enables the
 * host CreatePersonActivity's save button only when all four inputs pass. The host activity calls
 * createPerson. The presenter answers through showSuccessMessage, which keeps the created person
 * for getCreatedPerson, or through showErrorMessage, and both forward to the activity.
 */
package com.selnenix.shiftapp.view.fragments.create_change;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB;
import com.example.shiftuilib.custom_view_lib.TitleEditTextULIB;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.model.request.create_person.Contacts;
import com.selnenix.shiftapp.model.request.create_person.FindPersonObject;
import com.selnenix.shiftapp.model.request.create_person.PersonAccompany;
import com.selnenix.shiftapp.model.response.ride_details.ShortPerson;
import com.selnenix.shiftapp.presenter.CreateAccompanyPresenter;
import com.selnenix.shiftapp.utils.KeyboardUtils;
import com.selnenix.shiftapp.utils.StringCustomUtils;
import com.selnenix.shiftapp.utils.iCreatePersonHelper;
import com.selnenix.shiftapp.view.activities.create_change.CreatePersonActivity;
import com.selnenix.shiftapp.view.fragments.BaseFragment;
import com.selnenix.shiftapp.view.mvpview.iCreateAccompanyMvpView;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class CreateAccompanyFragment extends BaseFragment<CreateAccompanyPresenter> implements iCreateAccompanyMvpView, iCreatePersonHelper {

    private TitleDescriptionTextViewULIB tvAddress;
    private TitleEditTextULIB etFirstName;
    private TitleEditTextULIB etLastName;
    private TitleEditTextULIB etMobile;
    /**
     * Null until an address is picked. checkButtonSave keeps save disabled while it is null, and
     * createPerson reads its address and coordinates.
     */
    private Place selectedPlace;

    /**
     * Stays null until the presenter reports success through showSuccessMessage.
     */
    private ShortPerson createdAcc;

    public static CreateAccompanyFragment newInstance() {
        return new CreateAccompanyFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Makes the activity window resize when the soft keyboard opens. If no activity is
            // attached, requireNonNull throws and the exception is only logged.
            Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_accompany, container, false);

        tvAddress = view.findViewById(R.id.et_address_create_acc);
        etFirstName = view.findViewById(R.id.et_first_name_create_acc);
        etLastName = view.findViewById(R.id.et_last_name_create_acc);
        etMobile = view.findViewById(R.id.et_mobile_create_acc);

        // The address is never typed; tapping the row opens the autocomplete overlay instead.
        tvAddress.setOnClick(view1 -> setAutocompleteAddress());

        etFirstName.addTextChangedListener(getBaseTextWatcher());
        etLastName.addTextChangedListener(getBaseTextWatcher());
        etMobile.addTextChangedListener(getBaseTextWatcher());

        return view;
    }

    /**
     * Receives the chosen Place, or null to clear it and show the type prompt, then hides the
     * keyboard and re-checks the save button.
     */
    public void setSelectedPlace(Place selectedPlace) {
        this.selectedPlace = selectedPlace;
        if (selectedPlace == null) {
            tvAddress.setDescription(getString(R.string.type));
        } else {
            tvAddress.setDescription(selectedPlace.getAddress());
        }
        KeyboardUtils.hideSoftKeyboard(getActivity());
        checkButtonSave();
    }

    /**
     * Checks run in order and stop at the first failure: address picked, first name, last name,
     * then phone. Whatever the result, the activity's error message is also hidden, so any edit
     * clears an earlier failure notice. A detached fragment or a host that is not a
     * CreatePersonActivity only logs the exception.
     */
    private void checkButtonSave() {
        boolean enable = true;

        if (selectedPlace == null) {
            enable = false;
        } else if (!StringCustomUtils.checkString(etFirstName.getText())) {
            enable = false;
        } else if (!StringCustomUtils.checkString(etLastName.getText())) {
            enable = false;
        } else if (!isValidPhoneNumber(etMobile.getText())) {
            enable = false;
        }
        try {
            ((CreatePersonActivity) Objects.requireNonNull(getActivity())).setButtonSaveEnable(enable);
            ((CreatePersonActivity) Objects.requireNonNull(getActivity())).hideErrorMessage();
        } catch (NullPointerException | ClassCastException e) {
            e.printStackTrace();
        }
    }

    private TextWatcher getBaseTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkButtonSave();
            }
        };
    }

    /**
     * Accepts a global-format number that is 11 to 13 characters long. For example, the
     * 13-character +123456789012 passes the length test, while the 10-character 0123456789 fails
     * it.
     */
    private boolean isValidPhoneNumber(String number) {
        return PhoneNumberUtils.isGlobalPhoneNumber(number) && (number.length() > 10) && (number.length() < 14);
    }

    private void setAutocompleteAddress() {
        etMobile.clearFocus();
        etLastName.clearFocus();
        etFirstName.clearFocus();
        KeyboardUtils.hideSoftKeyboard(getActivity());
        // Places must be initialized before the autocomplete intent can be built; the guard skips
        // the call once it has been done.
        if (!Places.isInitialized()) {
            Places.initialize(Objects.requireNonNull(etFirstName.getContext()).getApplicationContext(), getString(R.string.google_api_key));
        }
        // createPerson reads ADDRESS and LAT_LNG from the returned Place, so those fields must
        // stay in this list.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);

        // Start the autocomplete intent.
        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.OVERLAY, fields)
                .build(etFirstName.getContext().getApplicationContext());
        // Started from the activity rather than the fragment, so the result with request code 1 is
        // delivered to the activity's onActivityResult, not to this fragment.
        Objects.requireNonNull(getActivity()).startActivityForResult(intent, 1);
    }

    @Override
    public void createPerson(FindPersonObject object) {
        // With a null object, a new Contacts is built from the space-stripped mobile number;
        // otherwise the given FindPersonObject is sent in its place. Both branches take the names
        // from the form and the address, latitude and longitude from selectedPlace.
        if (object == null) {
            mPresenter.createPerson(new PersonAccompany(etFirstName.getText(), etLastName.getText(), selectedPlace.getAddress(),
                    selectedPlace.getLatLng().latitude, selectedPlace.getLatLng().longitude, new Contacts(getContact())));
        } else {
            mPresenter.createPerson(new PersonAccompany(etFirstName.getText(), etLastName.getText(), selectedPlace.getAddress(),
                    selectedPlace.getLatLng().latitude, selectedPlace.getLatLng().longitude, object));
        }
    }

    @Override
    public String getName() {
        // Joins first and last name with one space, so Ann and Lee give Ann Lee.
        return etFirstName.getText() + " " + etLastName.getText();
    }

    @Override
    public String getContact() {
        // Removes every space, so 012 345 6789 becomes 0123456789.
        return etMobile.getText().replaceAll(" ", "");
    }

    @Override
    public ShortPerson getCreatedPerson() {
        return createdAcc;
    }

    @Override
    public void showSuccessMessage(ShortPerson person) {
        // Stored before the activity is told, so getCreatedPerson already returns it when the
        // activity reacts.
        createdAcc = person;
        try {
            ((CreatePersonActivity) Objects.requireNonNull(getActivity())).showSuccessMessage();
        } catch (NullPointerException | ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showErrorMessage() {
        try {
            ((CreatePersonActivity) Objects.requireNonNull(getActivity())).showErrorMessage();
        } catch (NullPointerException | ClassCastException e) {
            e.printStackTrace();
        }
    }
}

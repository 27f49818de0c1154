/*
 * Collects a driver's first name, last name and mobile number and sends them to the presenter as a
 * PersonDriver tied to a shuttle company id. Every text edit re-runs checkButtonSave, which
 * enables the host CreatePersonActivity's save button only when both names and the phone number
 * pass. The host activity calls createPerson. The presenter answers through showSuccessMessage,
 * which keeps the created person for getCreatedPerson, or through showErrorMessage, and both
 * forward to the activity.
 */
package com.selnenix.shiftapp.view.fragments.create_change;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.example.shiftuilib.custom_view_lib.TitleEditTextULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.request.create_person.Communications;
import com.selnenix.shiftapp.model.request.create_person.FindPersonObject;
import com.selnenix.shiftapp.model.request.create_person.PersonDriver;
import com.selnenix.shiftapp.model.response.ride_details.ShortPerson;
import com.selnenix.shiftapp.presenter.CreateDriverPresenter;
import com.selnenix.shiftapp.utils.StringCustomUtils;
import com.selnenix.shiftapp.utils.UserNameUtils;
import com.selnenix.shiftapp.utils.iCreatePersonHelper;
import com.selnenix.shiftapp.view.activities.create_change.CreatePersonActivity;
import com.selnenix.shiftapp.view.fragments.BaseFragment;
import com.selnenix.shiftapp.view.mvpview.iCreateDriverMvpView;

import java.util.Objects;

public class CreateDriverFragment extends BaseFragment<CreateDriverPresenter> implements iCreateDriverMvpView, iCreatePersonHelper {

    private TitleEditTextULIB etFirstName;
    private TitleEditTextULIB etLastName;
    private TitleEditTextULIB etMobile;
    /**
     * Null until the presenter reports success.
     */
    private ShortPerson createdPerson;

    public static CreateDriverFragment newInstance() {
        return new CreateDriverFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Makes the window resize for the soft keyboard. With no attached activity the
            // exception is only logged.
            Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_driver, container, false);

        etFirstName = view.findViewById(R.id.et_first_name_create_driver);
        etLastName = view.findViewById(R.id.et_last_name_create_driver);
        etMobile = view.findViewById(R.id.et_mobile_create_driver);

        etFirstName.addTextChangedListener(getBaseTextWatcher());
        etLastName.addTextChangedListener(getBaseTextWatcher());
        etMobile.addTextChangedListener(getBaseTextWatcher());

        return view;
    }

    @Override
    public void createPerson(FindPersonObject object) {
        // The id starts as the self shuttle company id from the stored user info and is then
        // replaced by the activity's getIdSC. The stored id is kept only when the host is missing
        // or is not a CreatePersonActivity. For example, a stored id of 5 and an activity id of 8
        // send 8.
        long id_sc = SPManager.getInstance(Objects.requireNonNull(etFirstName.getContext())).getUserInfo().getSelfShuttleCompanyId();
        try {
            id_sc = ((CreatePersonActivity) Objects.requireNonNull(getActivity())).getIdSC();
        } catch (NullPointerException | ClassCastException e) {
            e.printStackTrace();
        }
        // With a null object, communications are built from the typed mobile number. Otherwise the
        // object goes to the PersonDriver constructor that takes it first, along with the names.
        if (object == null) {
            mPresenter.createPerson(new PersonDriver(etFirstName.getText(), etLastName.getText(), new Communications(getContact()), id_sc));
        } else {
            mPresenter.createPerson(new PersonDriver(object, etFirstName.getText(), etLastName.getText(), id_sc));
        }
    }

    /**
     * Names are checked first, then the phone through UserNameUtils, and the first failure
     * disables save. The activity's error message is hidden on each call, and a missing or wrong
     * host only logs the exception.
     */
    private void checkButtonSave() {
        boolean enable = true;

        if (!StringCustomUtils.checkString(etFirstName.getText())) {
            enable = false;
        } else if (!StringCustomUtils.checkString(etLastName.getText())) {
            enable = false;
        } else if (!UserNameUtils.isValidPhoneNumber(etMobile.getText())) {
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
                // Only the after-change callback acts, so the button state follows the final text
                // of each edit.
                checkButtonSave();
            }
        };
    }

    @Override
    public String getName() {
        return etFirstName.getText() + " " + etLastName.getText();
    }

    @Override
    public String getContact() {
        // Returned as typed, spaces included.
        return etMobile.getText();
    }

    @Override
    public ShortPerson getCreatedPerson() {
        return createdPerson;
    }

    @Override
    public void showSuccessMessage(ShortPerson person) {
        // Stored before the activity is told, so getCreatedPerson is already set when it reacts.
        createdPerson = person;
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

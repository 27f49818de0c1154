/*
 * Hosts a form for adding an accompany or a driver, picking the fragment from the type extra and
 * reading the name and contact through that fragment as an iCreatePersonHelper. Save sends those
 * values to the presenter, which calls back into the dialog methods: either the helper creates the
 * person directly, or the user first confirms a found match or is told creation is not possible.
 * On success a message shows for two seconds, then the helper's created ShortPerson is returned
 * through a result intent and the screen closes. Place autocomplete results come back here and are
 * forwarded to the accompany fragment. setFragmentToView must run before any save, since it sets
 * the shared helper and current fragment.
 */
package com.selnenix.shiftapp.view.activities.create_change;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.shiftuilib.custom_view_lib.BottomButtonULIB;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.request.create_person.FindPersonObject;
import com.selnenix.shiftapp.model.response.ride_details.ShortPerson;
import com.selnenix.shiftapp.presenter.CreatePersonPresenter;
import com.selnenix.shiftapp.utils.DialogUtils;
import com.selnenix.shiftapp.utils.KeyboardUtils;
import com.selnenix.shiftapp.utils.iCreatePersonHelper;
import com.selnenix.shiftapp.view.activities.BaseActivity;
import com.selnenix.shiftapp.view.custom_view.iOnViewClickListener;
import com.selnenix.shiftapp.view.fragments.create_change.CreateAccompanyFragment;
import com.selnenix.shiftapp.view.fragments.create_change.CreateDriverFragment;
import com.selnenix.shiftapp.view.mvpview.iCreatePersonMvpView;

import java.util.Timer;
import java.util.TimerTask;

public class CreatePersonActivity extends BaseActivity<CreatePersonPresenter> implements iCreatePersonMvpView {

    public static final String CREATE_PERSON_TYPE = "CREATE_PERSON_TYPE";
    public static final String CREATED_OBJ = "CREATED_OBJ";
    public static final String ID_SHUTTLE_COMPANY = "ID_SHUTTLE_COMPANY";
    /**
     * Custom result codes that callers compare against; a result of RESULT_SET_DATA carries the
     * created person, which callers read with getObjFromIntentResult.
     */
    public static final int RESULT_CANCELLED = 18;
    public static final int RESULT_SET_DATA = 19;
    public static final int REQUEST_CODE = 1854;

    private TextView tvTitle;
    private TextView tvErrorMessage;
    private TextView tvSuccess;
    private Fragment currentFragment;
    public Common.CreatePersonTypes createPersonType;
    private BottomButtonULIB btSave;

    /**
     * Shuttle company id sent with driver searches; taken from the intent extra, or the user's own
     * shuttle company when the extra is absent.
     */
    private long idSC;

    private iCreatePersonHelper createPersonHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_person);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        // A missing extra is read as 0 and passed to getByValue like any other stored value.
        createPersonType = Common.CreatePersonTypes.getByValue(getIntent().getIntExtra(CREATE_PERSON_TYPE, 0));
        btSave = findViewById(R.id.button_lay_create_change);
        tvTitle = findViewById(R.id.tv_title_create_person);
        findViewById(R.id.iv_close_create_person).setOnClickListener(v -> finish());
        btSave.setOnClickListener(v -> startCreatePerson());
        tvErrorMessage = findViewById(R.id.error_message_create_person);
        tvSuccess = findViewById(R.id.message_success_create_person);
        // Uses tvTitle's context, so this must stay after tvTitle is found.
        idSC = getIntent().getLongExtra(ID_SHUTTLE_COMPANY, SPManager.getInstance(tvTitle.getContext()).getUserInfo().getSelfShuttleCompanyId());
        // Must come after btSave and tvTitle are found, because updateTitle writes to both.
        setFragmentToView();
    }

    public static Intent newIntent(Context context,
                                   Common.CreatePersonTypes type) {
        Intent intent = new Intent(context, CreatePersonActivity.class);
        // SINGLE_TOP reuses an instance already on top of the task instead of stacking a second
        // form.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(CREATE_PERSON_TYPE, type.getValue());
        return intent;
    }

    public static Intent newIntent(Context context,
                                   Common.CreatePersonTypes type, long idShuttleCompany) {
        Intent intent = new Intent(context, CreatePersonActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(ID_SHUTTLE_COMPANY, idShuttleCompany);
        intent.putExtra(CREATE_PERSON_TYPE, type.getValue());
        return intent;
    }

    /**
     * Used only as the data of setResult, so it launches nothing; the created person travels as a
     * Serializable extra.
     */
    private static Intent newIntentResult(Context context,
                                          ShortPerson createdObj) {
        Intent intent = new Intent(context, CreatePersonActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(CREATED_OBJ, createdObj);
        return intent;
    }

    public void setFragmentToView() {
        Fragment newFragment = null;
        // Each handled type creates its fragment and keeps the same object as the helper, so the
        // save flow reads from the fragment on screen.
        switch (createPersonType) {
            case Accompany:
                newFragment = CreateAccompanyFragment.newInstance();
                createPersonHelper = (iCreatePersonHelper) newFragment;
                break;
            case Driver:
                newFragment = CreateDriverFragment.newInstance();
                createPersonHelper = (iCreatePersonHelper) newFragment;
                break;
        }
        currentFragment = newFragment;
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        // replace clears whatever fragment the container held before adding the new one.
        beginTransaction.replace(R.id.container_fragment_create_person, newFragment, newFragment.getTag());
        beginTransaction.addToBackStack(null);
        beginTransaction.commit();
        updateTitle();
    }

    private void updateTitle() {
        // Both ids start at 0 and are replaced by the case that matches the type.
        int text = 0, btText = 0;
        switch (createPersonType) {
            case Accompany:
                text = R.string.new_accompany;
                btText = R.string.save_accompany;
                break;
            case Driver:
                text = R.string.new_driver;
                btText = R.string.save_driver;
                break;
        }
        tvTitle.setText(getString(text));
        btSave.setButtonText(getString(btText));
    }

    /**
     * Callers should pass the data intent of a RESULT_SET_DATA result; the cast depends on the
     * extra having been stored as a ShortPerson.
     */
    public static ShortPerson getObjFromIntentResult(Intent data) {
        return (ShortPerson) data.getSerializableExtra(CREATED_OBJ);
    }

    private void setResultCancelled() {
        setResult(RESULT_CANCELLED);
    }

    private void setResultCreateOBj(ShortPerson createdObj) {
        setResult(RESULT_SET_DATA, newIntentResult(this, createdObj));
    }

    @Override
    public void onBackPressed() {
        // The result is set before super so that the cancel code is what finishing delivers to the
        // caller.
        setResultCancelled();
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // request code 1: place autocomplete started from the accompany fragment
        if (requestCode == 1) {
            // Only the accompany form starts autocomplete, which is why currentFragment is cast to
            // CreateAccompanyFragment here.
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(intent);
                ((CreateAccompanyFragment) currentFragment).setSelectedPlace(place);

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                // autocomplete error
                ((CreateAccompanyFragment) currentFragment).setSelectedPlace(null);
                // The failure status is only logged; the place was already cleared above.
                Status status = Autocomplete.getStatusFromIntent(intent);
                Log.i("Shift", status.getStatusMessage());
            } else if (resultCode == RESULT_CANCELED) {
                KeyboardUtils.hideSoftKeyboard(this);
            }
        }
        // Every result, including unhandled request codes, is also passed to the base class.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public void showSuccessMessage() {
        // View changes are posted to the main thread, so this method can be called from any
        // thread.
        runOnUiThread(() -> {
            KeyboardUtils.hideSoftKeyboard(CreatePersonActivity.this);
            tvSuccess.setVisibility(View.VISIBLE);
            tvErrorMessage.setVisibility(View.GONE);
        });
        // The Timer runs its task on its own thread after 2000 ms, leaving the success message
        // visible for that time; cancel then ends that thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The helper is asked for the created person when the timer fires, not when the
                // message appears.
                CreatePersonActivity.this.setResultCreateOBj(createPersonHelper.getCreatedPerson());
                CreatePersonActivity.this.finish();
                timer.cancel();
            }
        }, 2000);
    }

    // show server error message
    public void showErrorMessage() {
        runOnUiThread(() -> {
            tvErrorMessage.setVisibility(View.VISIBLE);
            tvErrorMessage.setText(getString(R.string.save_fail_server_error));
            tvSuccess.setVisibility(View.GONE);
        });
    }

    public void hideErrorMessage() {
        runOnUiThread(() -> tvErrorMessage.setVisibility(View.GONE));
    }

    /**
     * Accompany searches ignore the shuttle company, while driver searches are limited to idSC;
     * each path records its own analytics event first.
     */
    private void startCreatePerson() {
        KeyboardUtils.hideSoftKeyboard(this);
        if (createPersonType == Common.CreatePersonTypes.Accompany) {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_CHANGE_ADD_ACCOMPANY);
            presenter.findMember(createPersonHelper.getContact(), createPersonHelper.getName(), RoleType.Accompany);
        } else {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_CHANGE_ADD_DRIVER);
            presenter.findMemberWithCustomerId(createPersonHelper.getContact(), createPersonHelper.getName(), RoleType.Driver, idSC);
        }
    }

    public long getIdSC() {
        return idSC;
    }

    public void setButtonSaveEnable(boolean isEnable) {
        btSave.setIsEnable(isEnable);
    }

    @Override
    public void showDialogChangeDataOrPerformCreatePerson(final FindPersonObject findObj) {
        // A null result skips the dialog and creates the person at once, passing null to the
        // helper.
        if (findObj == null) {
            createPersonHelper.createPerson(null);
            return;
        }

        runOnUiThread(() -> {
            // The found person's name is built as first name, a space, then last name, for example
            // "Dana Levi".
            String subtitle = getString(R.string.personExistMessage, findObj.getFirstName() + " " + findObj.getLastName());
            String title = getString(R.string.personExistTitle);
            String positiveText = getString(R.string.yes);
            // Only the positive button creates, and then with the found object; the negative
            // button just closes the dialog.
            showDialogMessage(subtitle, title, positiveText, () -> createPersonHelper.createPerson(findObj));
        });
    }

    @Override
    public void showDialogCanNotCreatePerson(String nationalId, String fullName, RoleType roleType) {
        runOnUiThread(() -> {
            // Passing no callback makes showDialogMessage show a single button, labelled cancel,
            // that only closes the dialog.
            String subtitle = getString(R.string.personExistNo, fullName);
            String title = getString(R.string.personExistTitle);
            String positiveText = getString(R.string.cancel);
            showDialogMessage(subtitle, title, positiveText, null);
        });
    }

    /**
     * Builds a full-width dialog from the shared base layout; a null callback gives a one-button
     * notice, and a non-null one gives a yes or no choice.
     */
    private void showDialogMessage(String subtitle, String title, String positiveText, iOnViewClickListener positiveCallback) {
        Dialog dialog = DialogUtils.createDialogMachWidth(null, this);
        dialog.setContentView(R.layout.base_dialog);
        ((TextView) dialog.findViewById(R.id.title_text_base_dialog)).setText(title);
        ((TextView) dialog.findViewById(R.id.subtitleText)).setText(subtitle);
        // Back presses and outside touches cannot close it, so the user must pick a button.
        dialog.setCancelable(false);
        TextView btNo = dialog.findViewById(R.id.negative_button);
        TextView btYes = dialog.findViewById(R.id.positive_button);
        btYes.setText(positiveText);
        View.OnClickListener clickListener = v -> dialog.dismiss();

        if (positiveCallback == null) {
            btYes.setOnClickListener(clickListener);
            btNo.setVisibility(View.GONE);
        } else {
            btNo.setVisibility(View.VISIBLE);
            btNo.setOnClickListener(clickListener);
            btYes.setOnClickListener(v -> {
                // The dialog is dismissed before the callback runs, so it is closed whatever the
                // callback does next.
                dialog.dismiss();
                positiveCallback.onButtonsClick();
            });
        }

        dialog.show();
    }

    @Override
    public String analyticsScreenName() {
        // Fixed name under which analytics records this screen.
        return "Create Person";
    }
}

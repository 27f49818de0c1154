/*
 * Runs a manager's two-step ride-change wizard: a change-specific step, then a period step, both
 * shown in one fragment container. onCreate reads the Ride and change type from the launching
 * Intent and picks the first step, and replaceFragment swaps fragments and refreshes the header
 * dots, title and save-button text. The change fragment or period fragment in charge is stored as
 * createChangeHelper (and sometimes createPersonHelper), and person-picker results, saves and
 * capacity retries all go to it. View callbacks show success or server errors; some errors open
 * dialogs, and a success closes the screen after two seconds.
 */
package com.selnenix.shiftapp.view.activities.create_change;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.shiftuilib.custom_view_lib.BottomButtonULIB;
import com.google.common.collect.Iterables;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.CompositeServerError;
import com.selnenix.shiftapp.model.request.create_change.BaseCreateChange;
import com.selnenix.shiftapp.model.request.create_change.ShuttleCompanyChange;
import com.selnenix.shiftapp.modules.change.create.model.CreateChangeError;
import com.selnenix.shiftapp.modules.ride.changes.fragments.AccompanyCreateChangeFragment;
import com.selnenix.shiftapp.modules.ride.changes.fragments.CreateChangePeriodFragment;
import com.selnenix.shiftapp.modules.ride.changes.fragments.HourCreateChangeFragment;
import com.selnenix.shiftapp.modules.ride.changes.fragments.PassengerCreateChangeFragment;
import com.selnenix.shiftapp.modules.ride.changes.fragments.ScDriverCarCreateChangeFragment;
import com.selnenix.shiftapp.modules.rides.model.Ride;
import com.selnenix.shiftapp.presenter.ManagerCreateChangePresenter;
import com.selnenix.shiftapp.utils.DialogUtils;
import com.selnenix.shiftapp.utils.ManagerChangesUtils;
import com.selnenix.shiftapp.utils.iCreateChangeHelper;
import com.selnenix.shiftapp.utils.iManagerCreateChangePersonHelper;
import com.selnenix.shiftapp.view.activities.BaseActivity;
import com.selnenix.shiftapp.view.activities.FindSelectObjActivity;
import com.selnenix.shiftapp.view.mvpview.iManagerCreateChangeMvpView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ManagerCreateChangeActivity extends BaseActivity<ManagerCreateChangePresenter> implements iManagerCreateChangeMvpView {
    /**
     * Starts at the change step; onCreate switches this to Period before the first replaceFragment
     * for cancel-route and not-coming changes.
     */
    private Common.CreateChangeFragmentType activeTypeOfFragment = Common.CreateChangeFragmentType.Change;
    /**
     * Each step's fragment is created once and cached, so going back and forth between steps
     * replaces the container with the same instances.
     */
    private Fragment PeriodFragment, ChangesFragment;

    private ImageView ivFDot;
    private ImageView ivSDot;
    private ImageView ivBack;
    private TextView tvTitleFragment;
    private TextView tvErrorMessage;
    TextView tvSuccess;

    /**
     * Stays null until a step's fragment registers itself; performChangeOrShowDialog and the
     * capacity-retry dialog check for null before calling it.
     */
    private iCreateChangeHelper createChangeHelper;
    /**
     * Set only for the driver/car/shuttle-company and accompany fragments; onActivityResult checks
     * for null because the other change types never assign it.
     */
    private iManagerCreateChangePersonHelper createPersonHelper;
    private BottomButtonULIB btSave;
    private ConstraintLayout lBottom;

    private Ride ride;
    private Common.ManagerChangeType changeType;

    /**
     * Extra keys shared by the newIntent factories, onCreate and getPassNotComeId.
     */
    public static final String RIDE = "RIDE";
    public static final String CHANGE_TYPE = "CHANGE_TYPE";
    public static final String PASSENGER_NOT_COME = "PASSENGER_NOT_COME";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_create_change);
        // Lets content draw under a transparent status bar with dark icons, while the navigation
        // bar takes the footer color.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.footer));

        ConstraintLayout lHeader = findViewById(R.id.l_header);
        ConstraintLayout lMainHeader = findViewById(R.id.l_main_header);
        smallHeader(lMainHeader, lHeader);

        findViewById(R.id.iv_close_change).setOnClickListener(v -> {
            onCloseClick();
        });

        tvTitleFragment = findViewById(R.id.tv_title_create_change);
        btSave = findViewById(R.id.save_create_change);
        lBottom = findViewById(R.id.l_bottom);
        ivFDot = findViewById(R.id.iv_first_dot);
        ivSDot = findViewById(R.id.iv_second_dot);
        tvErrorMessage = findViewById(R.id.error_message_create_change);
        tvSuccess = findViewById(R.id.message_success_create_change);
        ivBack = findViewById(R.id.iv_back_change);
        // The back arrow returns to the change step, where setFragmentChangeByChange returns early
        // and the cached ChangesFragment is shown again.
        ivBack.setOnClickListener(view -> {
            replaceFragment(Common.CreateChangeFragmentType.Change);
        });
        ride = (Ride) getIntent().getSerializableExtra(RIDE);
        // Reads the int that newIntent stored through getValue; 0 is used when the extra is
        // missing.
        changeType = Common.ManagerChangeType.getByValue(getIntent().getIntExtra(CHANGE_TYPE, 0));
        // Cancel-route and not-coming changes have no change step, so the wizard opens on the
        // period step with the bottom save bar hidden.
        if (changeType == Common.ManagerChangeType.CancelTrackChange || changeType == Common.ManagerChangeType.NotCome) {
            activeTypeOfFragment = Common.CreateChangeFragmentType.Period;
            lBottom.setVisibility(View.GONE);
        }
        replaceFragment(activeTypeOfFragment);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP makes Android clear any activities above an existing instance of
     * this screen in the task.
     */
    public static Intent newIntent(Context context, Ride ride, Common.ManagerChangeType managerChangeType) {
        Intent intent = new Intent(context, ManagerCreateChangeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(RIDE, ride);
        intent.putExtra(CHANGE_TYPE, managerChangeType.getValue());
        return intent;
    }

    /**
     * Not-coming variant: it always sets the NotCome type and adds the passenger id that
     * getPassNotComeId reads back.
     */
    public static Intent newIntent(Context context, Ride ride, long passengerId) {
        Intent intent = new Intent(context, ManagerCreateChangeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(RIDE, ride);
        intent.putExtra(CHANGE_TYPE, Common.ManagerChangeType.NotCome.getValue());
        intent.putExtra(PASSENGER_NOT_COME, passengerId);
        return intent;
    }

    /**
     * Each call pushes a back-stack entry and then calls updateTitle, so the header always matches
     * activeTypeOfFragment; since onBackPressed is empty, moving between steps happens only
     * through this method.
     */
    public void replaceFragment(Common.CreateChangeFragmentType fragmentType) {
        activeTypeOfFragment = fragmentType;
        Fragment fragment = null;
        switch (activeTypeOfFragment) {
            case Change:
                setFragmentChangeByChange();
                fragment = ChangesFragment;
                break;
            case Period:
                if (PeriodFragment == null) {
                    CreateChangePeriodFragment f = CreateChangePeriodFragment.newInstance();
                    PeriodFragment = f;
                    // Only for cancel-route and not-coming does the period fragment become the
                    // helper; for other types the change fragment stays the helper and the period
                    // step just adds its screen.
                    if (changeType == Common.ManagerChangeType.CancelTrackChange || changeType == Common.ManagerChangeType.NotCome) {
                        createChangeHelper = f;
                    }
                }
                fragment = PeriodFragment;
                break;
        }
        // Reached when setFragmentChangeByChange matched no change type and left ChangesFragment
        // null; the fresh period fragment used here is neither cached nor registered as a helper.
        if (fragment == null) {
            fragment = CreateChangePeriodFragment.newInstance();
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // For a fragment that has not been added yet, getTag returns null, so the transaction gets
        // no tag.
        ft.replace(R.id.container_fragment_create_change, fragment, fragment.getTag());
        ft.addToBackStack(null);
        ft.commit();
        updateTitle();
    }

    /**
     * The early return keeps the first fragment and its helper registration, so repeated visits to
     * the change step build nothing new.
     */
    private void setFragmentChangeByChange() {
        if (ChangesFragment != null) return;
        switch (changeType) {
            case PassengerChange:
                lBottom.setVisibility(View.VISIBLE);
                PassengerCreateChangeFragment f = PassengerCreateChangeFragment.newInstance();
                ChangesFragment = f;
                createChangeHelper = f;
                break;
            case DriverChange:
            case CarChange:
            // These three change types share one fragment, which also handles person creation and
            // so fills createPersonHelper.
            case ShuttleCompanyChange:
                lBottom.setVisibility(View.VISIBLE);
                ScDriverCarCreateChangeFragment f2 = ScDriverCarCreateChangeFragment.newInstance();
                ChangesFragment = f2;
                createChangeHelper = f2;
                createPersonHelper = f2;
                break;
            case HourChange:
                lBottom.setVisibility(View.VISIBLE);
                HourCreateChangeFragment f3 = HourCreateChangeFragment.newInstance();
                ChangesFragment = f3;
                createChangeHelper = f3;
                break;
            case AccompanyChange:
                lBottom.setVisibility(View.VISIBLE);
                AccompanyCreateChangeFragment f4 = AccompanyCreateChangeFragment.newInstance();
                ChangesFragment = f4;
                createChangeHelper = f4;
                createPersonHelper = f4;
                break;
            default:
                break;
        }
    }

    /**
     * Picks the title string and save-button text for the current step, then lets cancel-route and
     * not-coming overwrite the title.
     */
    private void updateTitle() {
        int title = 0;
        int activeBtn = 0;
        switch (activeTypeOfFragment) {
            case Change:
                title = changeType.getStringId();
                activeBtn = R.string.next;
                setDots(1);
                ivBack.setVisibility(View.GONE);
                break;
            case Period:
                setDots(2);
                ivBack.setVisibility(View.VISIBLE);
                activeBtn = R.string.save_close;
                title = R.string.period_of_change;
                break;
        }
        // These overrides run after the switch, so for these two types the fixed title and hidden
        // back arrow hold on every step.
        if (changeType == Common.ManagerChangeType.CancelTrackChange) {
            title = R.string.cancel_route_title;
            ivBack.setVisibility(View.GONE);
        }
        if (changeType == Common.ManagerChangeType.NotCome) {
            title = R.string.not_coming_title;
            ivBack.setVisibility(View.GONE);
        }
        tvTitleFragment.setText(getString(title));
        btSave.setButtonText(getString(activeBtn));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // FindSelectObjActivity: person search result, CreatePersonActivity: created person result
        if (requestCode == FindSelectObjActivity.REQUEST_CODE) {
            // A picked object goes to whichever fragment is the current helper.
            if (resultCode == FindSelectObjActivity.RESULT_SET_DATA) {
                createChangeHelper.setSelectedPerson(FindSelectObjActivity.getObjFromIntentResult(data));
            }
        } else if (requestCode == CreatePersonActivity.REQUEST_CODE) {
            // A newly created person is delivered only if the active fragment takes part in person
            // creation.
            if (resultCode == CreatePersonActivity.RESULT_SET_DATA) {
                if (createPersonHelper != null) {
                    createPersonHelper.setCreatePerson(CreatePersonActivity.getObjFromIntentResult(data));
                }
            }
        }
        // super still runs after this handling, so the framework can pass on results of requests
        // that fragments started.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Type 1 marks the first (change) step dark and type 2 the second (period) step; any other
     * value leaves the dots as they are, and the null guard covers calls made before the views are
     * found.
     */
    public void setDots(int type) {
        if (ivFDot == null || ivSDot == null) return;
        switch (type) {
            case 1:
                ivFDot.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_dot_dark));
                ivSDot.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_dot_light));
                break;
            case 2:
                ivFDot.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_dot_light));
                ivSDot.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_dot_dark));
                break;
        }
    }

    public void onCloseClick() {
        showDialogEnsureCancelCreateChange();
    }

    /**
     * Asks before closing: "yes" finishes the activity and drops the unsaved change, "no" only
     * dismisses the dialog.
     */
    private void showDialogEnsureCancelCreateChange() {
        Dialog progressDialog = DialogUtils.createDialogMachWidth(null,this);
        progressDialog.setContentView(R.layout.base_dialog);

        progressDialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);

        ((TextView) progressDialog.findViewById(R.id.subtitleText)).setText(getString(R.string.sure_cancel_create_change));
        // Not cancelable, so tapping outside or pressing back cannot dismiss it; one of the two
        // buttons must be chosen.
        progressDialog.setCancelable(false);
        ((TextView) progressDialog.findViewById(R.id.positive_button)).setText(getString(R.string.yes));
        ((TextView) progressDialog.findViewById(R.id.negative_button)).setText(getString(R.string.no));

        progressDialog.findViewById(R.id.positive_button).setOnClickListener(view -> {
            finish();
        });
        progressDialog.findViewById(R.id.negative_button).setOnClickListener(view -> {
            progressDialog.dismiss();
        });
        progressDialog.show();
    }

    @Override
    public void showSuccessMessage() {
        // UI work goes through runOnUiThread because these view callbacks may arrive off the main
        // thread.
        runOnUiThread(() -> {
            tvSuccess.setVisibility(View.VISIBLE);
            tvErrorMessage.setVisibility(View.GONE);
            // Each call starts its own Timer; after 2000 ms the task finishes the activity on the
            // UI thread and cancels the timer, ending its thread after this single run.
            Timer timer = new Timer();

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        finish();
                    });
                    timer.cancel();
                }
            }, 2000);
        });
    }

    /**
     * Same two-second flow as showSuccessMessage, but it hides the success text instead of
     * closing, so the user stays on the screen.
     */
    public void showSuccessMessageWithoutCloseActivity() {
        runOnUiThread(() -> {
            tvSuccess.setVisibility(View.VISIBLE);
            tvErrorMessage.setVisibility(View.GONE);
            Timer timer = new Timer();

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        tvSuccess.setVisibility(View.GONE);
                    });
                    timer.cancel();
                }
            }, 2000);
        });
    }

    @Override
    public void handleResponseErrors(List<CompositeServerError> errors, ShuttleCompanyChange change) {
        if (errors == null || errors.isEmpty()) {
            runOnUiThread(() -> {
                tvErrorMessage.setVisibility(View.VISIBLE);
                tvErrorMessage.setText(getString(R.string.save_fail_server_error));
                tvSuccess.setVisibility(View.GONE);
            });
            return;
        }

        // The enum's int value is turned into a string and compared to each error code, ignoring
        // case, so only a code with exactly those digits matches; indexOf returns -1 when none
        // does.
        if (Iterables.indexOf(errors, object -> String.valueOf(CreateChangeError.RouteLocked.getValue()).equalsIgnoreCase(object.getCode())) != -1) {
            runOnUiThread(() -> {
                Dialog progressDialog = DialogUtils.createDialogMachWidth(null,getContext());
                progressDialog.setContentView(R.layout.base_dialog);

                progressDialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);

                ((TextView) progressDialog.findViewById(R.id.subtitleText)).setText(getString(R.string.route_locked_message));
                progressDialog.setCancelable(false);

                // Swaps the two-button row for the single OK button, so this dialog can only be
                // acknowledged.
                progressDialog.findViewById(R.id.lay_buttons_base_dialog).setVisibility(View.GONE);
                progressDialog.findViewById(R.id.positive_button_single).setVisibility(View.VISIBLE);
                ((TextView) progressDialog.findViewById(R.id.positive_button_single)).setText(getString(R.string.confirm_ok));

                progressDialog.findViewById(R.id.positive_button_single).setOnClickListener(view -> {
                    progressDialog.dismiss();
                });
                progressDialog.show();
            });
            return;
        }
        if (Iterables.indexOf(errors, object -> String.valueOf(CreateChangeError.VehicleSubceedsCarTypeCapacity.getValue()).equalsIgnoreCase(object.getCode())) != -1) {
            runOnUiThread(() -> {
                Dialog progressDialog = DialogUtils.createDialogMachWidth(null,getContext());
                progressDialog.setContentView(R.layout.base_dialog);

                progressDialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);

                ((TextView) progressDialog.findViewById(R.id.subtitleText)).setText(getString(R.string.vehicl_subceeds_car_type_capacity_error));
                progressDialog.setCancelable(false);

                // Shows the two-button row instead of the single button, giving a choice between
                // retrying and cancelling.
                progressDialog.findViewById(R.id.lay_buttons_base_dialog).setVisibility(View.VISIBLE);
                progressDialog.findViewById(R.id.positive_button_single).setVisibility(View.GONE);
                ((TextView) progressDialog.findViewById(R.id.positive_button)).setText(getString(R.string.confirm_ok));

                // Resubmits the same change with the capacity check relaxed; with no helper or a
                // null change, the button only dismisses.
                progressDialog.findViewById(R.id.positive_button).setOnClickListener(view -> {
                    if (createChangeHelper != null && change != null) {
                        createChangeHelper.performChangeWithAllowSubceedCarTypeCapacity(change);
                    }
                    progressDialog.dismiss();
                });
                ((TextView) progressDialog.findViewById(R.id.negative_button)).setText(getString(R.string.cancel_small));
                progressDialog.findViewById(R.id.negative_button).setOnClickListener(view -> {
                    progressDialog.dismiss();
                });
                progressDialog.show();
            });
            return;
        }

        // Any other error code falls back to the same generic save-failure text as an empty list.
        runOnUiThread(() -> {
            tvErrorMessage.setVisibility(View.VISIBLE);
            tvErrorMessage.setText(getString(R.string.save_fail_server_error));
            tvSuccess.setVisibility(View.GONE);
        });
    }

    @Override
    public void hideErrorMessage() {
        runOnUiThread(() -> {
            tvErrorMessage.setVisibility(View.GONE);
        });
    }

    /**
     * Public way to save a change; it always goes through the route-done check before the helper
     * runs the change.
     */
    public void performChange(BaseCreateChange change) {
        performChangeOrShowDialog(change);
    }

    private void performChangeOrShowDialog(BaseCreateChange change){
        //if the route is done, show dialog with warning, otherwise perform change
        ManagerChangesUtils.showDialogRouteWasDoneOrPerformChange(ManagerCreateChangeActivity.this, ride, () -> {
            //perform change after dialog
            if (createChangeHelper != null) {
                // The analytics event is sent only when a helper exists, just before the helper
                // performs the change.
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_CHANGE_SAVE);
                createChangeHelper.performChange(change);
            }
        },change);
    }

    /**
     * The activity never sets save-button handlers itself; whatever code owns the current step
     * installs them through these methods.
     */
    public void setOnClickListenerToSaveButton(View.OnClickListener listener) {
        btSave.setOnClickListener(listener);
    }

    public void setOnErrorClickListenerToSaveButton(View.OnClickListener listener) {
        btSave.setDisabledButtonClickListener(listener);
    }

    public void setEnableBtSave(boolean enabled) {
        btSave.setIsEnable(enabled);
    }

    public Ride getRide() {
        return ride;
    }

    public Common.ManagerChangeType getChangeType() {
        return changeType;
    }

    /**
     * A missing extra reads as 0, and any id of 0 or less comes back as null, so callers must
     * handle a null Long.
     */
    public Long getPassNotComeId(){
        long passengerId = getIntent().getLongExtra(PASSENGER_NOT_COME, 0);
        return passengerId > 0 ? passengerId : null;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public String analyticsScreenName() {
        // Screen name reported to analytics for this activity.
        return "Create Reservation";
    }
}

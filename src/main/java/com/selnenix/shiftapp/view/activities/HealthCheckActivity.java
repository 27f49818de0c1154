/*
 * Shows a health statement screen with today's date and the signed-in user's full name, where the
 * send button is enabled only once all three checkboxes are ticked. Pressing send hands the
 * statement to the presenter, which reports back through showDialogSuccessError; that dialog's OK
 * button closes the activity. Each checkbox toggle, the send press and every resume log an
 * analytics event.
 */
package com.selnenix.shiftapp.view.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.databinding.ActivityCheckHealthBinding;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.presenter.HealthCheckPresenter;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.DialogUtils;
import com.selnenix.shiftapp.utils.StringCustomUtils;
import com.selnenix.shiftapp.view.mvpview.iHealthCheckMvpView;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

public class HealthCheckActivity extends BaseActivity<HealthCheckPresenter> implements iHealthCheckMvpView {

    private CheckBox cbFirst, cbSecond, cbThird;
    private Button btSend;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCheckHealthBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_check_health);

        // The date is computed in the device's default time zone, so "today" follows the device
        // clock and zone.
        String today = DateTimeUtils.convertDateTimeToFormat(DateTime.today(TimeZone.getDefault()), Common.DateFormatKinds.ShortDateDateTimeLongYear);
        binding.setFormattedDateToday(today);
        // The first and last name are read from the stored user info and joined with a single
        // space before being shown as the name field's description.
        String usernameString = StringCustomUtils.getStringOrEmpty(SPManager.getInstance(this).getUserInfo().getMemberInfo().getFirstName())
                + " " + StringCustomUtils.getStringOrEmpty(SPManager.getInstance(this).getUserInfo().getMemberInfo().getLastName());
        ((TitleDescriptionTextViewULIB)findViewById(R.id.tv_name_health_check)).setDescription(usernameString);
        binding.ivBackHealthCheck.setOnClickListener(view -> onBackPressed());
        btSend = binding.buttonHealthCheck;
        // validate only runs when a checkbox changes, so until the first toggle the button keeps
        // whatever enabled state the layout gives it.
        btSend.setOnClickListener(view -> {
            presenter.sendApproveHealth();
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.HEALTH_STATEMENT_SEND);
        });
        cbFirst = findViewById(R.id.cb_do_not_have_cough);
        // The event is logged on every change, both checking and unchecking, before the button
        // state is recomputed.
        cbFirst.setOnCheckedChangeListener((compoundButton, b) -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.HEALTH_STATEMENT_OPTION_1);
            validate();
        });
        cbSecond = findViewById(R.id.cb_fever);
        cbSecond.setOnCheckedChangeListener((compoundButton, b) -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.HEALTH_STATEMENT_OPTION_2);
            validate();
        });
        cbThird = findViewById(R.id.cb_contact_patient);
        cbThird.setOnCheckedChangeListener((compoundButton, b) -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.HEALTH_STATEMENT_OPTION_3);
            validate();
        });
    }

    @Override
    public String analyticsScreenName() {
        return "Health Check";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so returning from the background counts as another access.
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.HEALTH_STATEMENT_ACCESS);
    }

    /*INTENTS AND BUNDLES*/

    public static Intent newIntent(Context packageContext) {
        Intent intent =  new Intent(packageContext, HealthCheckActivity.class);
        // CLEAR_TOP makes an existing instance higher in the task receive the intent, and the
        // activities above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * All three boxes are required: for example, two checked and one unchecked disables the
     * button, and unchecking any box after all three were checked disables it again.
     */
    private void validate(){
        btSend.setEnabled(cbFirst.isChecked() && cbSecond.isChecked() && cbThird.isChecked());
    }

    @Override
    public void showDialogSuccessError(int strId) {
        // The dialog is built on the UI thread, so this method can be called from any thread.
        runOnUiThread(() -> {
            Dialog dialog = DialogUtils.createDialogMachWidth(null, getContext());
            dialog.setContentView(R.layout.base_dialog);
            dialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
            TextView btn = dialog.findViewById(R.id.subtitleText);
            btn.setText(getString(strId));
            // Back and outside taps do not close the dialog, so OK is the only exit, and it also
            // finishes the activity whether strId is a success or an error message.
            dialog.setCancelable(false);
            TextView btnSubmit = dialog.findViewById(R.id.positive_button_single);
            btnSubmit.setText(getString(R.string.ok));
            // Hides the two-button row and shows only the single positive button.
            dialog.findViewById(R.id.lay_buttons_base_dialog).setVisibility(View.GONE);
            btnSubmit.setVisibility(View.VISIBLE);
            btnSubmit.setOnClickListener(view -> {
                dialog.dismiss();
                finish();
            });
            dialog.show();
        });
    }
}

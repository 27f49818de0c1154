/*
 * Collects the user name for a first login and asks the presenter to send a validation code.
 * Typing clears the error and enables the next button for non-empty text. On tap, the name is
 * cropped, written back to the field, saved in SPManager, and checked as an email or phone before
 * the presenter call. When the presenter answers through showCodeInputPage, the saved name selects
 * email or phone mode for ValidateCodeFirstLoginActivity. The screen also wires screen-sharing and
 * chat buttons, plus a link to FirstLoginExplanationActivity that round-trips the typed name.
 */
package com.selnenix.shiftapp.view.activities.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.modules.chat.ChatService;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.modules.screensharing.ScreenSharingService;
import com.selnenix.shiftapp.presenter.FirstLoginUserNamePresenter;
import com.selnenix.shiftapp.utils.UserNameUtils;
import com.selnenix.shiftapp.view.activities.BaseActivity;
import com.selnenix.shiftapp.view.mvpview.iFirstLoginUserNameMvpView;

public class FirstLoginUserNameActivity extends BaseActivity<FirstLoginUserNamePresenter> implements iFirstLoginUserNameMvpView {

    /**
     * Intent extra key shared with FirstLoginExplanationActivity, so both screens pass the typed
     * name back and forth under one key.
     */
    public static final String PREVIOUSLY_ENTERED_USER_NAME = "PREVIOUSLY_ENTERED_USER_NAME";

    private EditText userNameField;
    private Button nextButton;
    private TextView notValidDataView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_user_name_first_login);

        findViewById(R.id.bt_select_screenshare).setOnClickListener(v -> ScreenSharingService.getInstance().requestAccessCode(FirstLoginUserNameActivity.this));
        // The chat icon is chosen by whether the string form of Mashcal equals "Shift".
        if (Configuration.Mashcal.toString().equals("Shift")) {
            findViewById(R.id.bt_chat).setBackgroundResource(R.drawable.ic_chat_yellow);
        } else {
            findViewById(R.id.bt_chat).setBackgroundResource(R.drawable.ic_chat_black);
        }
        findViewById(R.id.bt_chat).setOnClickListener(v -> ChatService.getInstance().openMessenger());

        userNameField = findViewById(R.id.et_user_name_login_user_name);
        findViewById(R.id.iv_back_first_login_user_name).setOnClickListener(v -> onBackPressed());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        nextButton = findViewById(R.id.bt_next_first_login_usre_name);
        nextButton.setOnClickListener(v -> onNextButtonClick());
        notValidDataView = findViewById(R.id.tv_error_message_user_name_first_login);
        userNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Hiding the message in beforeTextChanged clears the invalid-data message as soon
                // as any edit begins.
                notValidDataView.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // no override required
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This checks the raw length, so a name made only of spaces still enables the
                // button; cropping happens only on tap.
                nextButton.setEnabled(userNameField.getText().toString().length() > 0);
            }
        });

        findViewById(R.id.tv_how_to_login_user_name).setOnClickListener(v ->
                startActivity(FirstLoginExplanationActivity.newIntent(FirstLoginUserNameActivity.this, UserNameUtils.getCroppedUserName(userNameField.getText().toString()))));

        // The name is set after the watcher is attached, so the prefilled value runs through
        // afterTextChanged and enables the next button when it is non-empty.
        userNameField.setText(getIntent().getStringExtra(PREVIOUSLY_ENTERED_USER_NAME));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static Intent newIntent(Context context, String  previouslyEnteredUserName) {
        Intent intent = new Intent(context, FirstLoginUserNameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PREVIOUSLY_ENTERED_USER_NAME, previouslyEnteredUserName);
        return intent;
    }

    private void onNextButtonClick() {
        String userName = UserNameUtils.getCroppedUserName(userNameField.getText().toString());
        // The field shows the cropped value so it matches what is saved and sent.
        userNameField.setText(userName);
        // The name is saved before validation, so an invalid name is stored too; showCodeInputPage
        // rereads this stored value rather than the field.
        SPManager.getInstance(FirstLoginUserNameActivity.this).setUserName(userName);
        boolean isValidEmailAddress = UserNameUtils.isValidEmailAddress(userName);
        boolean isValidPhoneNumber = UserNameUtils.isValidPhoneNumber(userName);
        if (isValidEmailAddress || isValidPhoneNumber) {
            // The event tracked is GENERAL_FORGOT_PASSWORD, the same one LoginActivity tracks for
            // its forgot-password link.
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_FORGOT_PASSWORD);
            presenter.requestValidationCodeForUser(userName);
        } else {
            notValidDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCodeInputPage() {
        startActivity(ValidateCodeFirstLoginActivity.newIntent(
                FirstLoginUserNameActivity.this,
                UserNameUtils.isValidEmailAddress(SPManager.getInstance(FirstLoginUserNameActivity.this).getUserName())
                ? Common.LoginType.LoginViaEmail : Common.LoginType.LoginViaPhone));
    }

    @Override
    public String analyticsScreenName() {
        return "First login page";
    }
}

/*
 * Drives the screen where the user types a one-time code sent by email or SMS, then routes to the
 * next step according to the validation type carried in the launch Intent. onCreate wires the
 * views and reads the Intent extras, and onResume starts a 60-second countdown that keeps the
 * resend link disabled. The Next button hands the typed code and the stored user name to the
 * presenter. The presenter answers through the view callbacks: openNextPage branches on
 * validateCodeActivityType, loginSuccess stores tokens and calls fetchUserInfo, and
 * onUserInfoFetchSuccess ends the flow. The countDownTimer field is shared by startTimer,
 * cancelTimer and the timer's own onFinish.
 */
package com.selnenix.shiftapp.view.activities.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.core.notifications.ShiftFirebaseMessagingService;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.enums.Platform;
import com.selnenix.shiftapp.model.request.UserInfoRequest;
import com.selnenix.shiftapp.model.response.login.TokenResponse;
import com.selnenix.shiftapp.modules.chat.ChatService;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.modules.screensharing.ScreenSharingService;
import com.selnenix.shiftapp.presenter.ValidateCodePresenter;
import com.selnenix.shiftapp.utils.CommonUtils;
import com.selnenix.shiftapp.utils.UserNameUtils;
import com.selnenix.shiftapp.view.activities.AfterLoginActivityCreator;
import com.selnenix.shiftapp.view.activities.BaseActivity;
import com.selnenix.shiftapp.view.mvpview.iValidateCodeMvpView;

import javax.annotation.Nullable;

public class ValidateCodeActivity extends BaseActivity<ValidateCodePresenter> implements iValidateCodeMvpView {
    public static final String LOGIN_TYPE = "LOGIN_TYPE";
    public static final String VALIDATION_TYPE = "VALIDATION_TYPE";
    /**
     * Smallest input length, with spaces counted, at which the Next button turns on; see the
     * TextWatcher in onCreate.
     */
    private static final int MIN_CODE_LENGTH = 4;
    private TextView tvErrorMessage;
    private TextView tvResendCode;
    private TextView tvDescription;
    private EditText etCode;
    TextView tvTimer;
    private Button btNext;
    /**
     * Null before the first start and after a countdown runs to its end; cancelTimer leaves the
     * cancelled timer here rather than clearing it.
     */
    CountDownTimer countDownTimer;

    /**
     * Decides what openNextPage does once the code is accepted and whether back navigation does
     * anything; it is read once in onCreate.
     */
    private Common.ValidateCodeActivityType validateCodeActivityType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_code);


        findViewById(R.id.bt_select_screenshare).setOnClickListener((v) -> {
            ScreenSharingService.getInstance().requestAccessCode(this);
        });

        // Chooses the chat icon by comparing the Mashcal configuration's string form to "Shift".
        if (Configuration.Mashcal.toString().equals("Shift")) {
            findViewById(R.id.bt_chat).setBackgroundResource(R.drawable.ic_chat_yellow);

        } else {
            findViewById(R.id.bt_chat).setBackgroundResource(R.drawable.ic_chat_black);

        }
        findViewById(R.id.bt_chat).setOnClickListener((v) -> {
            ChatService.getInstance().openMessenger();

        });
        if (Configuration.Mashcal.toString().equals("Shift")) {
            findViewById(R.id.bt_chat).setBackgroundResource(R.drawable.ic_chat_yellow);

        } else {
            findViewById(R.id.bt_chat).setBackgroundResource(R.drawable.ic_chat_black);

        }
        findViewById(R.id.bt_chat).setOnClickListener((v) -> {
            ChatService.getInstance().openMessenger();

        });
        // A missing extra falls back to ValidateCode, so intents built without VALIDATION_TYPE
        // take the set-password path in openNextPage.
        validateCodeActivityType = (Common.ValidateCodeActivityType) getIntent().getSerializableExtra(VALIDATION_TYPE);
        if (validateCodeActivityType == null)
            validateCodeActivityType = Common.ValidateCodeActivityType.ValidateCode;

        // Only a value that maps to LoginViaEmail selects the email message below; any other
        // result shows the SMS message.
        Common.LoginType loginType = Common.LoginType.getByValue(getIntent().getIntExtra(LOGIN_TYPE, 0));
        // ADJUST_RESIZE makes the window's content resize rather than pan when the soft keyboard
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ((TextView) findViewById(R.id.tv_validation_code_send)).setText(getString(loginType == Common.LoginType.LoginViaEmail ? R.string.email_with_code_was_sent_to_you : R.string.sms_with_code_was_sent_to_you));

        tvTimer = findViewById(R.id.tv_timer_resend_code_validate_code);

        btNext = findViewById(R.id.bt_next_validate_code_login);
        btNext.setOnClickListener((view) -> {
            hideSoftKeyboard();
            validateCode();
        });

        tvErrorMessage = findViewById(R.id.tv_invalid_code_validation);

        tvResendCode = findViewById(R.id.tv_blue_button_validate_code);
        tvResendCode.setText(getString(R.string.resend_code));
        // Resending restarts the countdown through startTimer, which makes this link unclickable
        // again until the 60 seconds run out.
        tvResendCode.setOnClickListener((v) -> {
            resendConfirmationCode();
            tvErrorMessage.setVisibility(View.GONE);
        });

        tvDescription = findViewById(R.id.tv_description_validate_code);

        // setDescriptionText writes into tvDescription, so it must run after the lookup above.
        setDescriptionText();

        etCode = findViewById(R.id.et_validate_code_login);
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit hides the invalid-code message; showMessageInvalidCode depends on this
                // by clearing the text before it shows the message.
                tvErrorMessage.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // For example, "123" (3 chars) and four spaces (empty once spaces are removed)
                // both keep Next off, while "12 3" turns it on; validateCode sends the text as
                // typed, spaces included.
                btNext.setEnabled(charSequence.length() >= MIN_CODE_LENGTH && !charSequence.toString().replaceAll(" ", "").isEmpty());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // For ValidateOTPSwitchRole the back arrow is hidden, and onBackPressed does nothing,
        // so this screen cannot be left by going back.
        if (validateCodeActivityType == Common.ValidateCodeActivityType.ValidateOTPSwitchRole)
            findViewById(R.id.iv_back_validate_code).setVisibility(View.GONE);

        findViewById(R.id.iv_back_validate_code).setOnClickListener(view -> {
            onBackPressed();
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so each resume restarts the full 60-second
        // countdown and disables resend again, even if an earlier countdown had already finished.
        startTimer();
    }

    @Override
    protected void onDestroy() {
        // Stopping the countdown here means no further onTick or onFinish calls reach this
        // activity's views.
        cancelTimer();
        super.onDestroy();
    }


    private void setDescriptionText() {
        // Compares the ShiftNY configuration's string to "Shift"; on a match only a plain string
        // is shown and the description gets no tap action.
        if (Configuration.ShiftNY.toString().equals("Shift"))
            tvDescription.setText(getContext().getResources().getString(R.string.didt_get_validation_code_ny));
        else {
            // The else branch concatenates four styled pieces: black text, a bold part, black text
            // again, then a blue number with a leading space; append keeps each piece's span.
            Spannable word = new SpannableString(getString(R.string.didnt_get_validation_code));
            word.setSpan(new ForegroundColorSpan(Color.BLACK), 0, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvDescription.setText(word);

            Spannable word2 = new SpannableString(getString(R.string.may_not_registered));
            word2.setSpan(new StyleSpan(Typeface.BOLD), 0, word2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvDescription.append(word2);

            Spannable word3 = new SpannableString(getString(R.string.welcome_to_whatapp));
            word3.setSpan(new ForegroundColorSpan(Color.BLACK), 0, word3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvDescription.append(word3);

            Spannable word4 = new SpannableString("");
            if (Configuration.Mashcal.toString().equals("Shift")) {
                word4 = new SpannableString(" " + getString(R.string.number_supp_wa_traffical));
            } else
                word4 = new SpannableString(" " + getString(R.string.number_supp_wa));

            word4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.newBlue)), 0, word4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvDescription.append(word4);
            // A tap anywhere in the description stops the countdown and opens the URL chosen by
            // the Army configuration; the cancelled timer never calls onFinish, so the resend link
            // stays disabled until onResume starts a new one.
            tvDescription.setOnClickListener((v) -> {
                cancelTimer();

                startActivity(Configuration.Army.toString().equals("Shift") ? new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.whatsapp_url_idf))) : new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.whatsapp_url))));
            });

        }
        tvDescription.setVisibility(View.VISIBLE);

    }

    void validateCode() {
        // Sends the user name kept in SPManager, not the USER_NAME extra, together with the raw
        // field text.
        presenter.validateConfirmationCode(SPManager.getInstance(this).getUserName(), etCode.getText().toString());
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not finished; other types open the login page,
        // while ValidateOTPSwitchRole ignores back entirely.
        if (validateCodeActivityType != Common.ValidateCodeActivityType.ValidateOTPSwitchRole) {
            cancelTimer();
            goBackToUserNamePasswordPage();
        }
    }

    @Override
    public void resendConfirmationCode() {
        // Restarting the timer first disables the resend link at once, before the presenter
        // request goes out.
        startTimer();
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_FORGOT_PASSWORD);

        presenter.resendConfirmationCode(SPManager.getInstance(this).getUserName());
    }

    @Override
    public void showMessageInvalidCode() {
        // Clearing the field fires beforeTextChanged, which hides the error, so the error is made
        // visible only after the clear.
        runOnUiThread(() -> {
            etCode.setText("");
            hideSoftKeyboard();
            tvErrorMessage.setVisibility(View.VISIBLE);
        });
    }

    private void startTimer() {
        runOnUiThread(() -> {
            // Cancels any running countdown so two timers never write tvTimer at once; the new
            // timer then replaces the field.
            cancelTimer();
            setBlueButtonEnabled(false);
            // 60,000 ms in total with a tick every 1,000 ms; the tick shows whole seconds left by
            // integer division, so 42,700 ms left shows "42".
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvTimer.setText(String.valueOf(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // Only a countdown that runs to its end re-enables resend; a cancelled one
                    // never reaches onFinish.
                    countDownTimer = null;
                    setBlueButtonEnabled(true);
                }
            }.start();
        });
    }

    /**
     * The two colors swap: while waiting, the link is gray and the timer blue, and once enabled
     * the link turns blue and the timer gray. setClickable(false) holds only until a later
     * setOnClickListener, which makes the view clickable again.
     */
    final void setBlueButtonEnabled(boolean enabled) {
        tvResendCode.setClickable(enabled);
        tvResendCode.setTextColor(ContextCompat.getColor(this, enabled ? R.color.newBlue : R.color.gray));
        tvTimer.setTextColor(ContextCompat.getColor(this, enabled ? R.color.gray : R.color.newBlue));
    }

    private void cancelTimer() {
        // runOnUiThread runs the block at once on the main thread and posts it from any other
        // thread. The field is not cleared, so a later call cancels the same object again.
        runOnUiThread(() -> {
            if (countDownTimer != null)
                countDownTimer.cancel();
        });
    }

    @Override
    public void openNextPage(final String token) {
        runOnUiThread(() -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_CONFIRMATION_CODE_ACCEPT);

            // ValidateCode goes to SetPasswordActivity with the returned token.
            // ValidateOTPSwitchRole has no break, so after finish() it continues into the
            // ValidateOTPAutoLogin case and also calls refreshToken. ValidateOTPLogin logs in
            // again with the USER_NAME and PASSWORD extras.
            switch (validateCodeActivityType) {
                case ValidateCode:
                    startActivity(SetPasswordActivity.newIntent(getContext(), token));
                    cancelTimer();
                    finish();
                    break;

                case ValidateOTPSwitchRole:
                    finish();
                case ValidateOTPAutoLogin:
                    presenter.refreshToken();
                    break;

                case ValidateOTPLogin:
                    // Only newIntentUserNamePassword sets these extras; an intent from newIntent
                    // has neither, so both arguments are null in that case.
                    presenter.doLogin(getIntent().getStringExtra("USER_NAME"), getIntent().getStringExtra("PASSWORD"));
                    break;
            }
        });
    }

    @Override
    public void onUserInfoFetchSuccess() {
        runOnUiThread(() -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_AUTOLOGIN);

            // ValidateCode and ValidateOTPSwitchRole just close here; only the two login types
            // open the after-login page first.
            if (validateCodeActivityType == Common.ValidateCodeActivityType.ValidateOTPLogin || validateCodeActivityType == Common.ValidateCodeActivityType.ValidateOTPAutoLogin) {
                AfterLoginActivityCreator.getInstance().openNextPageAfterLogin(getContext());
            }
            finish();
        });
    }

    @Override
    public void onFail(Throwable e) {
        showErrorHttp(e);
    }

    @Override
    public void loginSuccess(TokenResponse response) {
        SPManager.getInstance(this).setTokenAuthorization(response.getAccessToken());
        SPManager.getInstance(this).setRefreshToken(response.getRefreshToken());
        fetchUserInfo();
    }

    @Override
    public void fetchUserInfo() {
        // Collects the device details into a UserInfoRequest, with the platform fixed to Android's
        // value, and passes it along with this activity to the presenter.
        String deviceToken = ShiftFirebaseMessagingService.getToken_2(this);
        String versionCode = CommonUtils.getVersionName(this);
        String osVer = Build.VERSION.RELEASE;
        String deviceModel = CommonUtils.getDeviceModel();

        UserInfoRequest userInfoRequest = new UserInfoRequest(
                deviceToken,
                versionCode,
                osVer,
                Platform.Android.getValue(),
                deviceModel);

        presenter.fetchUserInfo(userInfoRequest, this);
    }

    public void goBackToUserNamePasswordPage() {
        // back to username and password page

        runOnUiThread(() -> {
            cancelTimer();
            // Hands the login page the USER_NAME and PASSWORD extras this screen received; they
            // are null when the screen was started through newIntent.
            startActivity(LoginActivity.newIntentWithUserNamePassword(getContext(), getIntent().getStringExtra("USER_NAME"), getIntent().getStringExtra("PASSWORD")));
        });
    }


    public static Intent newIntent(final Context context, final Common.ValidateCodeActivityType validateCodeActivityType) {
        Intent intent = new Intent(context, ValidateCodeActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if this activity is already in the task, the activities
        // above it are cleared instead of a new one being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // LOGIN_TYPE comes from the stored user name: one that passes the email check gives
        // LoginViaEmail, and anything else, such as a phone number, gives LoginViaPhone.
        intent.putExtra(LOGIN_TYPE, ((UserNameUtils.isValidEmailAddress(SPManager.getInstance(context).getUserName())) ? Common.LoginType.LoginViaEmail : Common.LoginType.LoginViaPhone).getValue());
        intent.putExtra(VALIDATION_TYPE, validateCodeActivityType);
        return intent;
    }


    /**
     * Only this factory stores USER_NAME and PASSWORD, which the ValidateOTPLogin branch and the
     * back action read; the caller also chooses the login type directly instead of it being
     * derived.
     */
    public static Intent newIntentUserNamePassword(final Context context, Common.LoginType loginType, @Nullable String userName, @Nullable String password, Common.ValidateCodeActivityType validateCodeActivityType) {
        Intent intent = new Intent(context, ValidateCodeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(LOGIN_TYPE, loginType.getValue());
        intent.putExtra("USER_NAME", userName);
        intent.putExtra("PASSWORD", password);
        intent.putExtra(VALIDATION_TYPE, validateCodeActivityType);
        return intent;
    }


    @Override
    public String analyticsScreenName() {
        return "Validate code page";
    }
}

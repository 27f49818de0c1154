package com.selnenix.shiftapp.view.activities.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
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
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.modules.chat.ChatService;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.modules.screensharing.ScreenSharingService;
import com.selnenix.shiftapp.presenter.ValidateCodeFirstLoginPresenter;
import com.selnenix.shiftapp.view.activities.BaseActivity;
import com.selnenix.shiftapp.view.mvpview.iValidateCodeFirstLoginMvpView;

public class ValidateCodeFirstLoginActivity extends BaseActivity<ValidateCodeFirstLoginPresenter> implements iValidateCodeFirstLoginMvpView {
    public static final String LOGIN_TYPE = "LOGIN_TYPE";
    /**
     * Inputs shorter than this, with spaces counted, keep Next disabled.
     */
    private static final int MIN_CODE_LENGTH = 4;
    private TextView tvInvalidCode;
    private TextView tvBlueBottom;
    private TextView tvDescription;
    private EditText etCode;
    TextView tvTimer;
    private Button btNext;
    /**
     * Null until the first start and after a countdown ends; cancelTimer leaves a cancelled timer
     * in place.
     */
    CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_code);


        findViewById(R.id.bt_select_screenshare).setOnClickListener((v) -> {
            ScreenSharingService.getInstance().requestAccessCode(this);
        });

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
        // Only LoginViaEmail selects the email text; any other result selects the SMS message.
        Common.LoginType loginType = Common.LoginType.getByValue(getIntent().getIntExtra(LOGIN_TYPE, 0));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ((TextView) findViewById(R.id.tv_validation_code_send)).setText(getString(loginType == Common.LoginType.LoginViaEmail ? R.string.email_with_code_was_sent_to_you : R.string.sms_with_code_was_sent_to_you));

        btNext = findViewById(R.id.bt_next_validate_code_login);
        btNext.setOnClickListener((view) -> {
            hideSoftKeyboard();
            validateCode();
        });

        tvInvalidCode = findViewById(R.id.tv_invalid_code_validation);
        tvBlueBottom = findViewById(R.id.tv_blue_button_validate_code);
        // Runs in onCreate, before startTimer in onResume makes the link unclickable; any later
        // setOnClickListener on this view makes it clickable again.
        setBlueButtonIDidntGetCode();

        // setBlueButtonEnabled reads tvTimer, so startTimer must not run before this lookup;
        // onResume comes after onCreate.
        tvTimer = findViewById(R.id.tv_timer_resend_code_validate_code);

        etCode = findViewById(R.id.et_validate_code_login);
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tvInvalidCode.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // For example, "123" or four spaces keep Next off, while "12 3" turns it on; the
                // text is sent to the presenter as typed.
                btNext.setEnabled(charSequence.length() >= MIN_CODE_LENGTH && !charSequence.toString().replaceAll(" ", "").isEmpty());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        findViewById(R.id.iv_back_validate_code).setOnClickListener(view -> {
            onBackPressed();
        });

        tvDescription = findViewById(R.id.tv_description_validate_code);

        setDescriptionText();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume restarts the full 60-second countdown and disables the link again.
        startTimer();
    }

    @Override
    protected void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }

    void validateCode() {
        // Uses the user name from SPManager, not an Intent extra.
        presenter.validateConfirmationCode(SPManager.getInstance(this).getUserName(), etCode.getText().toString());
    }

    @Override
    public void onBackPressed() {
        // Unlike the other code screen, back uses the default behaviour and then stops the
        // countdown.
        super.onBackPressed();
        cancelTimer();
    }

    @Override
    public void resendConfirmationCode() {
        startTimer();
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_FORGOT_PASSWORD);

        presenter.resendConfirmationCode(SPManager.getInstance(this).getUserName());
    }

    private void setBlueButtonIDidntGetCode() {
        tvBlueBottom.setText(getString(R.string.i_didnt_get_a_code));
        // Stops the countdown before leaving; when the user comes back, onResume starts it over
        // from 60 seconds.
        tvBlueBottom.setOnClickListener(view -> {
            cancelTimer();
            startActivity(FirstLoginExplanationActivity.newIntent(getContext(), null));
        });
    }

    private void startTimer() {
        runOnUiThread(() -> {
            cancelTimer();
            setBlueButtonEnabled(false);
            // 60,000 ms with one tick per second; integer division shows whole seconds, so 42,700
            // ms left displays "42".
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvTimer.setText(String.valueOf(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // Only a countdown that runs out makes the link clickable; a cancelled one
                    // never calls onFinish.
                    countDownTimer = null;
                    setBlueButtonEnabled(true);
                }
            }.start();
        });
    }

    final void setBlueButtonEnabled(boolean enabled) {
        tvBlueBottom.setClickable(enabled);
        // While counting, the link is gray and the timer blue; the colors swap when the link is
        // enabled.
        tvBlueBottom.setTextColor(ContextCompat.getColor(this, enabled ? R.color.newBlue : R.color.gray));
        tvTimer.setTextColor(ContextCompat.getColor(this, enabled ? R.color.gray : R.color.newBlue));
    }

    private void cancelTimer() {
        // runOnUiThread runs the block at once on the main thread and posts it from any other
        // thread.
        runOnUiThread(() -> {
            if (countDownTimer != null)
                countDownTimer.cancel();
        });
    }

    private void setDescriptionText() {
        // When the ShiftNY configuration's string equals "Shift", only plain text is shown and no
        // tap action is set.
        if (Configuration.ShiftNY.toString().equals("Shift"))
            tvDescription.setText(getContext().getResources().getString(R.string.didt_get_validation_code_ny));
        else {
            Spannable word = new SpannableString(getString(R.string.didnt_get_validation_code));
            word.setSpan(new ForegroundColorSpan(Color.BLACK), 0, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvDescription.setText(word);

            Spannable word2 = new SpannableString(getString(R.string.may_not_registered));
            word2.setSpan(new StyleSpan(Typeface.BOLD), 0, word2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvDescription.append(word2);

            Spannable word3 = new SpannableString(getString(R.string.welcome_to_whatapp));
            word3.setSpan(new ForegroundColorSpan(Color.BLACK), 0, word3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvDescription.append(word3);

            // Both branches below replace this initial value, so the number always begins with the
            // one space they add.
            Spannable word4 = new SpannableString(" ");
            if (Configuration.Mashcal.toString().equals("Shift")) {
                word4 = new SpannableString(" " + getString(R.string.number_supp_wa_traffical));
            } else
                word4 = new SpannableString(" " + getString(R.string.number_supp_wa));


            word4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.newBlue)), 0, word4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvDescription.append(word4);
            // Unlike the other code screen, this tap does not stop the countdown before opening
            // the URL.
            tvDescription.setOnClickListener((v) -> {
                startActivity(Configuration.Army.toString().equals("Shift") ? new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.whatsapp_url_idf))) : new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.whatsapp_url))));
            });

        }
        tvDescription.setVisibility(View.VISIBLE);

    }

    @Override
    public void showMessageInvalidCode() {
        runOnUiThread(() -> {
            // Clearing the field fires beforeTextChanged, which hides the error, so the error is
            // shown only after the clear.
            etCode.setText("");
            hideSoftKeyboard();
            tvInvalidCode.setVisibility(View.VISIBLE);
            tvBlueBottom.setText(getString(R.string.resend_code));
            // Setting this listener makes the link clickable again even while the countdown runs.
            // A tap hides the error, restores the "didn't get a code" action and then resends, and
            // the startTimer inside resendConfirmationCode disables the link again.
            tvBlueBottom.setOnClickListener(view -> {
                tvInvalidCode.setVisibility(View.GONE);
                setBlueButtonIDidntGetCode();
                resendConfirmationCode();
            });
        });
    }

    @Override
    public void openNextPage(final String token) {
        runOnUiThread(() -> {
            cancelTimer();
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_CONFIRMATION_CODE_ACCEPT);

            // Finishing after starting SetPasswordActivity removes this screen, so going back from
            // the password screen does not return here.
            startActivity(SetPasswordActivity.newIntent(this, token));
            finish();
        });
    }

    /**
     * Only the login type's int value is stored.
     */
    public static Intent newIntent(final Context context, final Common.LoginType loginType) {
        Intent intent = new Intent(context, ValidateCodeFirstLoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing instance of this screen
        // in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(LOGIN_TYPE, loginType.getValue());
        return intent;
    }

    @Override
    public String analyticsScreenName() {
        return "Validate code page";
    }
}

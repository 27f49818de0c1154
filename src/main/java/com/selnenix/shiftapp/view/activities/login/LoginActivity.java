/*
 * Handles user-name and password login plus the forgot-password request. Two text watchers keep
 * the login button enabled only while both fields are non-empty and clear errors on each edit; the
 * fields may be prefilled from intent extras. doLogin hands the cropped name and the password to
 * the presenter, which answers through callbacks. loginSuccess stores tokens and credentials in
 * SPManager and requests user info, whose success shows TermsOfUseFragment; the other callbacks
 * show error text or open ValidateCodeActivity for a code or OTP. Most callbacks post their view
 * changes with runOnUiThread.
 */
package com.selnenix.shiftapp.view.activities.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import com.selnenix.shiftapp.presenter.LoginPresenter;
import com.selnenix.shiftapp.utils.CommonUtils;
import com.selnenix.shiftapp.utils.FetchingIdlingResource;
import com.selnenix.shiftapp.utils.UserNameUtils;
import com.selnenix.shiftapp.view.activities.AfterLoginActivityCreator;
import com.selnenix.shiftapp.view.activities.BaseActivity;
import com.selnenix.shiftapp.view.fragments.TermsOfUseFragment;
import com.selnenix.shiftapp.view.mvpview.iLoginMvpView;

public class LoginActivity extends BaseActivity<LoginPresenter> implements iLoginMvpView, View.OnClickListener {
    private EditText etUserId;
    private EditText etPassword;
    private TextView tvErrorTop;
    private TextView tvErrorMessage;
    private TextView tvForgotPassword;
    private Button btLogin;

    /**
     * Created lazily by getIdlingResource and kept for the life of the activity; nothing else in
     * this class reads or updates it.
     */
    private FetchingIdlingResource mIdlingResource;

    /**
     * Extra keys that onCreate reads to prefill the two fields.
     */
    public static final String USER_NAME = "USER_NAME";
    public static final String PASSWORD = "PASSWORD";


    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Variant of newIntent that also carries credentials for prefilling; both set CLEAR_TOP and
     * NEW_TASK.
     */
    public static Intent newIntentWithUserNamePassword(Context context, String userName, String password) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(USER_NAME, userName);
        intent.putExtra(PASSWORD, password);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etUserId = findViewById(R.id.et_user_id_login);
        etPassword = findViewById(R.id.et_password_login);
        tvErrorTop = findViewById(R.id.tv_error_top_login);
        tvErrorMessage = findViewById(R.id.tv_error_message_login);
        btLogin = findViewById(R.id.bt_login_login);

        findViewById(R.id.iv_back_login).setOnClickListener(this);
        tvForgotPassword = findViewById(R.id.tv_forgot_password_login);
        tvForgotPassword.setOnClickListener(this);
        btLogin.setOnClickListener(this);

        findViewById(R.id.bt_select_screenshare).setOnClickListener(v -> ScreenSharingService.getInstance().requestAccessCode(LoginActivity.this));
        if (Configuration.Mashcal.toString().equals("Shift")) {
            findViewById(R.id.bt_chat).setBackgroundResource(R.drawable.ic_chat_yellow);
        } else {
            findViewById(R.id.bt_chat).setBackgroundResource(R.drawable.ic_chat_black);
        }
        findViewById(R.id.bt_chat).setOnClickListener(v -> ChatService.getInstance().openMessenger());

        // Both watchers call hideAllErrorMessages before each edit and recompute the button state
        // after it.
        etUserId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hideAllErrorMessages();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // no override required
            }

            @Override
            public void afterTextChanged(Editable s) {
                setEnableLoginButton();
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hideAllErrorMessages();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setEnableLoginButton();
            }
        });
        // Prefilling comes after the watchers are attached, so setText triggers
        // setEnableLoginButton, and a pair of non-empty extras enables login at once.
        etUserId.setText(getIntent().getStringExtra(USER_NAME));
        etPassword.setText(getIntent().getStringExtra(PASSWORD));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Goes to SelectLoginActivity instead of the default back behavior; this activity is not
        // finished here.
        startActivity(SelectLoginActivity.newIntent(LoginActivity.this));
    }

    @Override
    public void onClick(View v) {
        // Switching on the view id dispatches the three views that use this activity as their
        // listener.
        switch (v.getId()) {
            case R.id.bt_login_login:
                hideSoftKeyboard();
                doLogin();
                break;
            case R.id.iv_back_login:
                hideSoftKeyboard();
                onBackPressed();
                break;
            case R.id.tv_forgot_password_login:
                onClickForgotFirstLogin();
                break;
            default:
                // no override required
                break;

        }
    }

    private void onClickForgotFirstLogin() {
        // Spaces are stripped only for this emptiness test: "   " shows the mandatory error, while
        // the validation below uses the raw text.
        if (etUserId.getText().toString().replaceAll(" ", "").isEmpty()) {
            tvErrorTop.setVisibility(View.VISIBLE);
            tvErrorTop.setText(getString(R.string.mandatory));
            tvErrorMessage.setVisibility(View.GONE);
        } else {
            boolean isValidPhoneNumber = UserNameUtils.isValidPhoneNumber(etUserId.getText().toString());
            // Only a valid email or phone reaches the presenter, and the field then shows the
            // cropped name that is sent.
            if (UserNameUtils.isValidEmailAddress(etUserId.getText().toString()) || isValidPhoneNumber) {
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_FORGOT_PASSWORD);
                String userName = UserNameUtils.getCroppedUserName(etUserId.getText().toString());
                etUserId.setText(userName);
                presenter.forgotUserPassword(userName);
            } else {
                tvErrorTop.setVisibility(View.VISIBLE);
                tvErrorTop.setText(getString(R.string.incorrect_user_name));
                tvErrorMessage.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Crops the name and writes it back so the field shows what the presenter receives; no format
     * check is made here, and the password is sent as typed.
     */
    void doLogin() {
        String userName = UserNameUtils.getCroppedUserName(etUserId.getText().toString());
        etUserId.setText(userName);
        presenter.doLogin(userName, etPassword.getText().toString());
    }


    private void hideAllErrorMessages() {
        tvErrorTop.setVisibility(View.GONE);
        tvErrorMessage.setVisibility(View.GONE);
    }

    private void setEnableLoginButton() {
        // Raw text is checked, so whitespace counts as input in either field.
        boolean enabled = !etPassword.getText().toString().isEmpty() && !etUserId.getText().toString().isEmpty();
        btLogin.setEnabled(enabled);
    }

    private void displayTermsOfUse() {
        runOnUiThread(() -> {
            findViewById(R.id.fl_terms_of_use_login).setVisibility(View.VISIBLE);
            // The container is made visible before the fragment is added, both inside one
            // main-thread runnable; each call adds another TermsOfUseFragment.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_terms_of_use_login, new TermsOfUseFragment()).commit();
        });
    }

    @Override
    public void showCodeInputPage() {
        runOnUiThread(() -> {
            // The name is re-cropped and saved so ValidateCodeActivity and later screens see the
            // same value; the login type is email when the name validates as an email, otherwise
            // phone.
            String userName = UserNameUtils.getCroppedUserName(etUserId.getText().toString());
            etUserId.setText(userName);
            SPManager.getInstance(getContext()).setUserName(userName);
            startActivity(ValidateCodeActivity.newIntentUserNamePassword(getContext(), UserNameUtils.isValidEmailAddress(userName) ? Common.LoginType.LoginViaEmail : Common.LoginType.LoginViaPhone
                    , userName, etPassword.getText().toString(), Common.ValidateCodeActivityType.ValidateCode));

        });
    }

    @Override
    public void onUserInfoFetchSuccess() {
        // A successful fetch shows the terms of use rather than calling nextPage directly.
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_LOGIN);
        displayTermsOfUse();
    }

    @Override
    public void onUserInfoFetchFailed(Throwable e) {
        showErrorHttp(e);
    }

    @Override
    public void loginSuccess(TokenResponse tokenResponse, String userName, String password) {
        // Access token, refresh token, name and password are all stored before fetchUserInfo, so
        // the refresh token that AutoLoginActivity later reads is already set.
        SPManager.getInstance(LoginActivity.this).setTokenAuthorization(tokenResponse.getAccessToken());
        SPManager.getInstance(LoginActivity.this).setRefreshToken(tokenResponse.getRefreshToken());
        SPManager.getInstance(this).setUserName(userName);
        SPManager.getInstance(LoginActivity.this).setUserPassword(password);
        fetchUserInfo();
    }

    @Override
    public void showErrorNotCorrectNameOrPassword() {
        runOnUiThread(() -> {
            hideSoftKeyboard();
            tvErrorMessage.setText(getString(R.string.incorrect_name_password));
            tvErrorMessage.setVisibility(View.VISIBLE);
            tvErrorTop.setVisibility(View.GONE);
        });
    }

    @Override
    public void onLoginNotAllowed() {
        runOnUiThread(() -> {
            hideSoftKeyboard();
            tvErrorMessage.setText(getString(R.string.km_login_error));
            tvErrorMessage.setVisibility(View.VISIBLE);
            tvErrorTop.setVisibility(View.GONE);
        });
    }

    @Override
    public void showPasswordExpired() {
        runOnUiThread(() -> {
            // showErrorNotCorrectNameOrPassword posts through runOnUiThread, which runs at once on
            // the main thread. Its text is therefore set first and then overwritten with
            // password_expired, and the forgot-password link is relabeled renew_password.
            showErrorNotCorrectNameOrPassword();
            tvErrorMessage.setText(R.string.password_expired);
            tvForgotPassword.setText(R.string.renew_password);
        });
    }

    @Override
    public void showValidateOTPCode() {
        runOnUiThread(() -> {
            String userName = UserNameUtils.getCroppedUserName(etUserId.getText().toString());
            etUserId.setText(userName);
            SPManager.getInstance(getContext()).setUserName(userName);
            // Same steps as showCodeInputPage, except that ValidateOTPLogin is passed instead of
            // ValidateCode.
            startActivity(ValidateCodeActivity.newIntentUserNamePassword(getContext(), UserNameUtils.isValidEmailAddress(userName) ? Common.LoginType.LoginViaEmail : Common.LoginType.LoginViaPhone
                    , userName, etPassword.getText().toString(), Common.ValidateCodeActivityType.ValidateOTPLogin));
        });
    }

    private void fetchUserInfo() {
        String pushKey = ShiftFirebaseMessagingService.getToken_2(LoginActivity.this);
        String versionName = CommonUtils.getVersionName(LoginActivity.this);
        String deviceModel = CommonUtils.getDeviceModel();
        // The request bundles the push token, app version, OS release, platform value and device
        // model, in the same way AutoLoginActivity builds it.
        UserInfoRequest userInfoRequest = new UserInfoRequest(pushKey, versionName, Build.VERSION.RELEASE, Platform.Android.getValue(), deviceModel);
        presenter.fetchUserInfo(userInfoRequest, LoginActivity.this);
    }

    /**
     * Opens the post-login page chosen by AfterLoginActivityCreator and finishes, so back cannot
     * return to this screen.
     */
    public void nextPage() {
        AfterLoginActivityCreator.getInstance().openNextPageAfterLogin(LoginActivity.this);
        finish();
    }

    public FetchingIdlingResource getIdlingResource() {
        // The resource is created on the first call, and later calls return the same instance.
        if (mIdlingResource == null) {
            mIdlingResource = new FetchingIdlingResource();
        }
        return mIdlingResource;
    }

    @Override
    public String analyticsScreenName() {
        return "Login page";
    }
}

/*
 * Lets a user set a new password and then logs in with it. The new password, the user name from
 * SPManager and the token from the launching intent go to the presenter. When the presenter
 * reports the update, the same field text is used to log in. On success the tokens and credentials
 * are stored, user info is fetched, and the terms-of-use fragment is shown, or the next page opens
 * if the fragment cannot be added. Callbacks that touch views wrap the change in runOnUiThread, so
 * they work from whichever thread calls them.
 */
package com.selnenix.shiftapp.view.activities.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.auth0.android.jwt.Claim;
import com.auth0.android.jwt.JWT;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.core.notifications.ShiftFirebaseMessagingService;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.enums.Platform;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.request.UserInfoRequest;
import com.selnenix.shiftapp.model.response.login.TokenResponse;
import com.selnenix.shiftapp.modules.chat.ChatService;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.modules.screensharing.ScreenSharingService;
import com.selnenix.shiftapp.presenter.SetPasswordPresenter;
import com.selnenix.shiftapp.utils.CommonUtils;
import com.selnenix.shiftapp.utils.StringCustomUtils;
import com.selnenix.shiftapp.view.activities.AfterLoginActivityCreator;
import com.selnenix.shiftapp.view.activities.BaseActivity;
import com.selnenix.shiftapp.view.fragments.TermsOfUseFragment;
import com.selnenix.shiftapp.view.mvpview.iSetPasswordMvpView;

import java.util.Map;
import java.util.Objects;

/**
 * Page for setting a new password.
 */
public class SetPasswordActivity extends BaseActivity<SetPasswordPresenter> implements iSetPasswordMvpView, View.OnClickListener {

    /**
     * Intent extra key for the token that is passed on to the presenter along with the new
     * password.
     */
    public static final String USER_TOKEN = "USER_TOKEN";
    private EditText etSetPassword, etConfirmPassword;
    private TextView loginInfoMessage, tvErrorMessage;
    private Button btLogin;
    /**
     * Token from the launching intent. It stays null when the extra is absent and is then passed
     * to the presenter as null.
     */
    private String token;

    public static Intent newIntent(Context context, String userToken) {
        Intent intent = new Intent(context, SetPasswordActivity.class);
        // Only CLEAR_TOP is set, so an existing instance in the task is brought forward and the
        // activities above it are cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(USER_TOKEN, userToken);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        if (getIntent().hasExtra(USER_TOKEN)) {
            // getString can still return null if the extra was stored with a null value.
            token = Objects.requireNonNull(getIntent().getExtras()).getString(USER_TOKEN);
        }
        // ADJUST_RESIZE shrinks the window when the keyboard opens, which keeps the fields and the
        // button reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        btLogin = findViewById(R.id.bt_password_login);
        etSetPassword = findViewById(R.id.et_set_password);
        etConfirmPassword = findViewById(R.id.et_retype_password);
        tvErrorMessage = findViewById(R.id.tv_error_password);
        loginInfoMessage = findViewById(R.id.tv_km_login_info);

        btLogin.setOnClickListener(this);
        findViewById(R.id.iv_back_password).setOnClickListener(this);
        TextView tvPasswordRequirements = findViewById(R.id.tv_password_requirements);
        // Inserts the list of special characters into the format placeholder of the requirements
        // string.
        tvPasswordRequirements.setText(this.getString(R.string.password_must_contain, "(!@#$%^&*)"));

        // Screen sharing button
        findViewById(R.id.bt_select_screenshare).setOnClickListener(v -> ScreenSharingService.getInstance().requestAccessCode(SetPasswordActivity.this));

        //chat button
        if(Configuration.Mashcal.toString().equals("Shift")) {
            findViewById(R.id.bt_chat).setBackgroundResource(R.drawable.ic_chat_yellow);
        } else{
            findViewById(R.id.bt_chat).setBackgroundResource(R.drawable.ic_chat_black);
        }
        findViewById(R.id.bt_chat).setOnClickListener(v -> ChatService.getInstance().openMessenger());

        // Each field gets its own watcher, and every watcher reads both fields. The button state
        // therefore reflects the pair no matter which field changed.
        etSetPassword.addTextChangedListener(textWatcher());
        etConfirmPassword.addTextChangedListener(textWatcher());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Opens the select-login screen instead of finishing. This activity is not finished here.
        startActivity(SelectLoginActivity.newIntent(this));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_password_login:
                hideSoftKeyboard();
                setUserPassword();
                break;
            case R.id.iv_back_password:
                hideSoftKeyboard();
                onBackPressed();
                break;
        }
    }

    private void setUserPassword() {
        String newPassword = etSetPassword.getText().toString();
        String retypePassword = etConfirmPassword.getText().toString();

        // Only equality is checked here. Empty input cannot reach this point because the button
        // stays disabled until both fields pass checkString.
        if(!newPassword.equals(retypePassword)) {
            showErrorMessage(R.string.passwords_do_not_match);
            return;
        }

        // The user name is read from SPManager rather than entered on this screen.
        presenter.setUserPassword(SPManager.getInstance(this).getUserName(), newPassword, token);
    }

    private TextWatcher textWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit hides the error and the role info message, so old feedback disappears
                // as soon as the user types.
                tvErrorMessage.setVisibility(View.GONE);
                loginInfoMessage.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvErrorMessage.setVisibility(View.GONE);
                loginInfoMessage.setVisibility(View.INVISIBLE);
                // Enables the button only when both fields pass StringCustomUtils.checkString. For
                // example, typing into the first field while the second is blank keeps the button
                // disabled.
                btLogin.setEnabled(StringCustomUtils.checkString(etConfirmPassword.getText().toString()) && StringCustomUtils.checkString(etSetPassword.getText().toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No Op
            }
        };
    }

    /**
     * Opens the after-login screen and finishes this one, so back does not return to password
     * setup.
     */
    public void nextPage() {
        AfterLoginActivityCreator.getInstance().openNextPageAfterLogin(this);
        finish();
    }

    @Override
    public void showErrorMessage(int messageID) {
        // Runs on the UI thread, so it can be called from any thread.
        runOnUiThread(() -> {
            hideSoftKeyboard();
            tvErrorMessage.setVisibility(View.VISIBLE);
            tvErrorMessage.setText(getString(messageID));
        });
    }

    @Override
    public void userPasswordUpdated() {
        //login with new password
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_SET_NEW_PASSWORD);
        // Logs in right away, taking the password from the text still in the first field rather
        // than from a stored copy.
        doLogin();
    }

    @Override
    public void loginSuccess(TokenResponse tokenRresponse, String username, String newPassword) {
        // This role check runs only when the string form of KitchenManager equals "Shift". It
        // decodes the access token as a JWT and reads its role claim as an integer. Any role other
        // than ArmyKitchenManager shows the info message and returns before anything is stored.
        if(Configuration.KitchenManager.toString().equals("Shift")){
            JWT authJwt = new JWT(tokenRresponse.getAccessToken());
            Map<String, Claim> claims = authJwt.getClaims();
            // Throws NullPointerException when the token carries no role claim.
            Integer role = Objects.requireNonNull(claims.get("http://schemas.microsoft.com/ws/2008/06/identity/claims/role")).asInt();
            if (role != RoleType.ArmyKitchenManager.getValue()) {
                runOnUiThread(() -> loginInfoMessage.setVisibility(View.VISIBLE));
                return;
            }
        }
        // Saved before user info is requested, so they are already in SPManager when
        // onUserInfoReceived continues the flow.
        SPManager.getInstance(this).setTokenAuthorization(tokenRresponse.getAccessToken());
        SPManager.getInstance(this).setRefreshToken(tokenRresponse.getRefreshToken());
        SPManager.getInstance(this).setUserName(username);
        SPManager.getInstance(this).setUserPassword(newPassword);
        fetchUserInfo();
    }

    void doLogin() {
        presenter.doLogin(SPManager.getInstance(this).getUserName(), etSetPassword.getText().toString());
    }

    private void fetchUserInfo() {
        // Gathers the device details for the user-info request: messaging token, app version, OS
        // release, platform code and device model.
        String firebaseTokenDetails = ShiftFirebaseMessagingService.getToken_2(this);
        String appVersion = CommonUtils.getVersionName(this);
        String androidVersion = Build.VERSION.RELEASE;
        int platform = Platform.Android.getValue();
        String deviceModel = CommonUtils.getDeviceModel();
        UserInfoRequest request = new UserInfoRequest(firebaseTokenDetails, appVersion, androidVersion, platform, deviceModel);
        presenter.fetchUserInfo(request, this);
    }

    @Override
    public void onUserInfoReceived() {
        // Extends crash reporting and logs the login only after user info has arrived, just before
        // the terms are shown.
        AnalyticsPortal.getInstance().extendCrashReporting(this);
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_LOGIN);
        displayTermsOfUse();
    }

    private void displayTermsOfUse() {
        runOnUiThread(() ->
        {
            try {
                hideSoftKeyboard();
                // Hides the login button so it cannot be pressed again while the terms fragment is
                // on screen.
                btLogin.setVisibility(View.GONE);
                findViewById(R.id.fl_terms_of_use_set_password).setVisibility(View.VISIBLE);
                // commit throws IllegalStateException once the activity's state has been saved,
                // for example after it moves to the background. The catch then skips the terms and
                // goes straight to the next page.
                getSupportFragmentManager().beginTransaction().add(R.id.fl_terms_of_use_set_password, new TermsOfUseFragment()).commit();
            } catch (IllegalStateException e) {
                nextPage();
            }
        });
    }

    @Override
    public String analyticsScreenName() {
        // Name under which this screen is reported to analytics.
        return "Set password";
    }

}

/*
 * Runs a splash screen that tries to restore a session without user input. Each onResume reads the
 * stored refresh token, and if there is one the presenter refreshes it. On success, fetchUserInfo
 * builds a UserInfoRequest from device data and asks the presenter for user info, and
 * onUserInfoFetchSuccess records an analytics event and opens the post-login page. A missing
 * token, a failed refresh or a failed user-info fetch sends the user to SelectLoginActivity and
 * closes this screen, while showValidateOTPCode diverts to OTP validation.
 */
package com.selnenix.shiftapp.view.activities.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.core.notifications.ShiftFirebaseMessagingService;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.enums.Platform;
import com.selnenix.shiftapp.model.request.UserInfoRequest;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.presenter.AutoLoginPresenter;
import com.selnenix.shiftapp.utils.CommonUtils;
import com.selnenix.shiftapp.view.activities.AfterLoginActivityCreator;
import com.selnenix.shiftapp.view.activities.BaseActivity;
import com.selnenix.shiftapp.view.mvpview.iAutoLoginMvpView;

public class AutoLoginActivity extends BaseActivity<AutoLoginPresenter> implements iAutoLoginMvpView {

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, AutoLoginActivity.class);
        // CLEAR_TOP removes activities above an existing instance, and NEW_TASK lets callers
        // without an activity context start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The splash layout is chosen by comparing the string form of Configuration.Army with
        // "Shift".
        if(Configuration.Army.toString().equals("Shift")){
            setContentView(R.layout.activity_splash_army);
        } else {
            setContentView(R.layout.activity_splash);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the token check repeats whenever the screen returns to the
        // foreground, not only when it is first created.
        doAutologin();
    }

    /**
     * Back is swallowed so the user cannot leave the splash while the refresh or fetch is in
     * flight; every outcome finishes the activity itself.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }

    @Override
    public void onUserInfoFetchSuccess() {
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_AUTOLOGIN);
        nextPage();
    }

    @Override
    public void onUserInfoFetchFailed(Throwable e) {
        swithToLoginMode();
        showErrorHttp(e);
    }

    @Override
    public void onRefreshTokenSuccess() {
        fetchUserInfo();
    }

    @Override
    public void onRefreshTokenFailed() {
        swithToLoginMode();
    }

    @Override
    public void showValidateOTPCode() {
        runOnUiThread(() -> startActivity(ValidateCodeActivity.newIntent(getContext(), Common.ValidateCodeActivityType.ValidateOTPAutoLogin)));
        finish();
    }

    private void swithToLoginMode(){
        // The start is posted through runOnUiThread so it happens on the main thread whichever
        // thread calls this; finish() is not posted and runs at once.
        runOnUiThread(() -> startActivity(SelectLoginActivity.newIntent(AutoLoginActivity.this)));
        finish();
    }

    private void doAutologin(){
        String refreshToken = SPManager.getInstance(AutoLoginActivity.this).getRefreshToken();
        // Null and empty tokens are treated alike: a token of "" skips the refresh and goes
        // straight to login selection.
        if (refreshToken != null && !refreshToken.isEmpty()) {
            presenter.refreshToken();
        } else {
            swithToLoginMode();
        }
    }

    private void fetchUserInfo() {
        String pushKey = ShiftFirebaseMessagingService.getToken_2(AutoLoginActivity.this);
        String versionName = CommonUtils.getVersionName(AutoLoginActivity.this);
        String deviceModel = CommonUtils.getDeviceModel();
        UserInfoRequest userInfoRequest = new UserInfoRequest(pushKey, versionName, Build.VERSION.RELEASE, Platform.Android.getValue(), deviceModel );
        presenter.fetchUserInfo(userInfoRequest,AutoLoginActivity.this);
    }

    public void nextPage() {
        AfterLoginActivityCreator.getInstance().openNextPageAfterLogin(AutoLoginActivity.this);
        finish();
    }

    @Override
    public String analyticsScreenName() {
        return "Auto Login";
    }
}

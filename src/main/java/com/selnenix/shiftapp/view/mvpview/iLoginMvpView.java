/*
 * Declares login view callbacks for wrong name or password, login not allowed, expired password,
 * user info fetch success or failure, showing code input or OTP validation, and a successful
 * login.
 */
package com.selnenix.shiftapp.view.mvpview;

import com.selnenix.shiftapp.model.response.login.TokenResponse;

public interface iLoginMvpView extends iMvpView {
    void showErrorNotCorrectNameOrPassword();
    void onUserInfoFetchFailed(Throwable throwable);
    void onUserInfoFetchSuccess();
    void onLoginNotAllowed();
    void showCodeInputPage();
    void showValidateOTPCode();
    /**
     * Receives the TokenResponse together with the username and password strings.
     */
    void loginSuccess(TokenResponse tokenResponse,String username, String password);
    void showPasswordExpired();
}

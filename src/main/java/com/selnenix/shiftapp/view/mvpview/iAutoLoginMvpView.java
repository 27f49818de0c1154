/*
 * Declares auto-login view callbacks for user info fetch success or failure, token refresh success
 * or failure, and showing OTP code validation.
 */
package com.selnenix.shiftapp.view.mvpview;

public interface iAutoLoginMvpView extends iMvpView {
    void onUserInfoFetchSuccess();

    void onUserInfoFetchFailed(Throwable throwable);

    void onRefreshTokenSuccess ();

    void onRefreshTokenFailed();

    void showValidateOTPCode();
}

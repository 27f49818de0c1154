/*
 * Declares password login view callbacks: an error message, password updated, showing code input,
 * user info received, and login success with a TokenResponse.
 */
package com.selnenix.shiftapp.view.mvpview;

import com.selnenix.shiftapp.model.response.login.TokenResponse;

public interface iLoginPasswordMvpView extends iMvpView {
    void showErrorView(String message);
    void userPasswordUpdated();
    void showCodeInputPage();
    void onUserInfoReceived();
    void loginSuccess(TokenResponse tokenResponse);
}

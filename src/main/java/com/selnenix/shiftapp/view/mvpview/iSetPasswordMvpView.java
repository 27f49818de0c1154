/*
 * Declares set-password view callbacks: password updated, user info received, an error for an
 * invalid field given as an int, and login success with a TokenResponse, username and password.
 */
package com.selnenix.shiftapp.view.mvpview;

import com.selnenix.shiftapp.model.response.login.TokenResponse;

public interface iSetPasswordMvpView extends iMvpView {
    void userPasswordUpdated();
    void onUserInfoReceived();
    void showErrorMessage(int notValidField);
    void loginSuccess(TokenResponse tokenResponse,String username, String password);
}

/*
 * Declares code validation view callbacks: opening the next page with a token, an invalid code
 * message, resending, login success with a TokenResponse, failure with a Throwable, and fetching
 * user info and reporting its success.
 */
package com.selnenix.shiftapp.view.mvpview;

import com.selnenix.shiftapp.model.response.login.TokenResponse;

public interface iValidateCodeMvpView extends iMvpView {
    void openNextPage(String token);

    void showMessageInvalidCode();

    void resendConfirmationCode();

    void loginSuccess(TokenResponse tokenResponse);

    void onFail(Throwable error);

    void onUserInfoFetchSuccess();

    void fetchUserInfo();
}

/*
 * Declares phone login view callbacks: showing password or code input, the outcomes of token
 * refresh and user info fetch, and a user-not-exist error.
 */
package com.selnenix.shiftapp.view.mvpview;

public interface iLoginPhoneMvpView extends iMvpView {
    void showPasswordInputPage();
    void showCodeInputPage();
    void onRefreshTokenSuccess ();
    void onUserInfoFetchSuccess();
    void onUserInfoFetchFailed(Throwable throwable);
    void onRefreshTokenFailed();
    void showErrorUserNotExist();
}

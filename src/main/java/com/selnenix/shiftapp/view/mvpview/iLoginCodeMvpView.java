/*
 * Declares login code view callbacks: showing the set-password or password-input page, toggling an
 * error message, confirming a code was sent, resending by voice or not, and showing a message with
 * an int state.
 */
package com.selnenix.shiftapp.view.mvpview;

public interface iLoginCodeMvpView extends iMvpView {
    void showSetPasswordPage(String password);
    void showPasswordInputPage();
    void setVisibilityToErrorMessage(boolean visibility, String message);
    void onConfirmationCodeSended();
    void resendConfirmationCode(boolean isVoice);
    void displayMessage(String messageResId, int state);
}

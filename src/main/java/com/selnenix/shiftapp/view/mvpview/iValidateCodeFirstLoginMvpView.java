package com.selnenix.shiftapp.view.mvpview;

public interface iValidateCodeFirstLoginMvpView extends iMvpView {
    /**
     * Receives a password here, whereas iValidateCodeMvpView's openNextPage receives a code.
     */
    void openNextPage(String password);
    void showMessageInvalidCode();
    void resendConfirmationCode();
}

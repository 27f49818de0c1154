package com.selnenix.shiftapp.view.mvpview;

public interface iValidateCodeFirstLoginMvpView extends iMvpView {
    /**
     * Receives the token returned for a valid code, as iValidateCodeMvpView's openNextPage does.
     */
    void openNextPage(String token);
    void showMessageInvalidCode();
    void resendConfirmationCode();
}

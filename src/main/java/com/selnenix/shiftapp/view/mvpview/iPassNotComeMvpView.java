/*
 * Declares success, BE error and general error callbacks for the PassNotCome view.
 */
package com.selnenix.shiftapp.view.mvpview;

public interface iPassNotComeMvpView extends iMvpView {
    void showSuccessMessage();
    void showErrorMessageBE();
    void showErrorMessage();
}

/*
 * Declares a view that shows a success or error dialog titled by an int.
 */
package com.selnenix.shiftapp.view.mvpview;

public interface iHealthCheckMvpView extends iMvpView {
    void showDialogSuccessError(int messageTitle);
}

/*
 * Declares a first-login username view whose only added callback shows code input.
 */
package com.selnenix.shiftapp.view.mvpview;

public interface iFirstLoginUserNameMvpView extends iMvpView {
    void showCodeInputPage();
}

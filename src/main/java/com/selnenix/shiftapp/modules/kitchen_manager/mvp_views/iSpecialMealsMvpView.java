/*
 * View contract that adds two callbacks to iMvpView: one closes the screen and one shows the
 * unique-error dialog.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.mvp_views;

import com.selnenix.shiftapp.view.mvpview.iMvpView;

public interface iSpecialMealsMvpView extends iMvpView {
    void finishActivity();
    void showErrorUniqueDialog();
}

/*
 * Callbacks NewSectionPresenter uses to close the screen after a save or to show the unique-error
 * dialog on code 1104.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.mvp_views;

import com.selnenix.shiftapp.view.mvpview.iMvpView;

public interface iNewSectionMvpView extends iMvpView {
    void finishActivity();
    void showErrorUniqueDialog();
}

/*
 * View contract that adds two callbacks to iMvpView: one for when a section has been saved and one
 * that shows the unique-error dialog.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.mvp_views;

import com.selnenix.shiftapp.view.mvpview.iMvpView;

public interface iSectionFoodPlanMvpView extends iMvpView {
    void sectionSaved();
    void showErrorUniqueDialog();
}

/*
 * Callbacks NewItemPresenter drives: hand over loaded branches, close the screen after a save, and
 * show the unique-error dialog when the server returns code 1104.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.mvp_views;

import com.selnenix.shiftapp.model.kitchen_manager.KMBranch;
import com.selnenix.shiftapp.view.mvpview.iMvpView;

import java.util.List;

public interface iNewItemMvpView extends iMvpView {
    void finishActivity();
    void setBranches(List<KMBranch> branches);
    void showErrorUniqueDialog();
}

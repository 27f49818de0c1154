/*
 * Adds no methods to iMvpView; it types the menu screen for MenuPresenter.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.mvp_views;

import com.selnenix.shiftapp.view.mvpview.iMvpView;

public interface iMenuMvpView extends iMvpView {
}

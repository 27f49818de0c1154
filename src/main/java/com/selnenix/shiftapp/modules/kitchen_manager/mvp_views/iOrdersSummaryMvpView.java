/*
 * Receives the string that OrdersSummaryPresenter.getFirstUnavailableWeek gets back from the
 * backend.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.mvp_views;

import com.selnenix.shiftapp.view.mvpview.iMvpView;

public interface iOrdersSummaryMvpView extends iMvpView {
    void saveFirstUnavailableWeek(String firstUnavailableWeek);
}

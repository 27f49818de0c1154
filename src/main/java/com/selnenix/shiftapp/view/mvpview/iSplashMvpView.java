/*
 * Declares a splash view that is told when its environments have loaded.
 */
package com.selnenix.shiftapp.view.mvpview;

public interface iSplashMvpView extends iMvpView {
    void onEnvironmentsLoaded();
}

package com.selnenix.shiftapp.view.mvpview;

/**
 * Update is available but not required.
 **/
public interface iUpdateAvailableMvpView extends iMvpView {
}

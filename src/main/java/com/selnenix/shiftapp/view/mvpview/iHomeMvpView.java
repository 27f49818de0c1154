/*
 * Declares home view callbacks that update the bottom navigation after a role switch and select a
 * page.
 */
package com.selnenix.shiftapp.view.mvpview;

public interface iHomeMvpView extends iMvpView {
    void updateBottomNavigationViewAfterSwitchRole();
    void selectBottomNavigationViewPage(int selectedPage);
}

/*
 * Declares success and failure callbacks for changing the customer role during unit selection.
 */
package com.selnenix.shiftapp.view.mvpview;

public interface iSelectUnitMvpView extends iMvpView {
    void successChangeCustomerRole();
    void failChangeCustomerRole();
}

package com.selnenix.shiftapp.view.mvpview;

public interface iSettingsMvpView extends iMvpView {
    void successChangeCustomerRole();
    void failChangeCustomerRole();

    /**
     * Opens OTP validation for a pending switch to the given role of the given customer.
     */
    void showPageValidateOTP(int roleId, int customerId,String roleName);
    void updateName();
}

package com.selnenix.shiftapp.view.mvpview;

public interface iSettingsMvpView extends iMvpView {
    void successChangeCustomerRole();
    void failChangeCustomerRole();

    /**
     * Two int arguments accompany the new phone number when opening OTP validation.
     */
    void showPageValidateOTP(int otpType, int OLD_NUMBER_CODE_VALIDATION,String newPhoneNumber);
    void updateName();
}

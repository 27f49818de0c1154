/*
 * Callback pair reporting whether sending the battery level succeeded or failed.
 */
package com.selnenix.shiftapp.core.listeners;

public interface ISendBatteryLevelListener {

    void onBatteryLevelSentSuccess();

    void onBatteryLevelSentFailed();

}

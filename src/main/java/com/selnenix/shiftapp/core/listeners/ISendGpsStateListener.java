/*
 * Callback pair reporting whether sending the GPS state succeeded or failed.
 */
package com.selnenix.shiftapp.core.listeners;

public interface ISendGpsStateListener {

    void onGpsStateSentSuccess();

    void onGpsStateSentFailed();

}

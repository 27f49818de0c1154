/*
 * Callback pair reporting a token refresh success, or a failure with its Throwable.
 */
package com.selnenix.shiftapp.core.listeners;

public interface IRefreshTokenListener {

    void onRefreshTokenSuccess();
    void onRefreshTokenFailed(Throwable t);

}

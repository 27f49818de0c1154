/*
 * Callback pair reporting a user info fetch success, or a failure with its Throwable.
 */
package com.selnenix.shiftapp.core.listeners;

public interface IUserInfoFetchListener {

    void onUserInfoFetchSuccess();

    void onUserInfoFetchFailed(Throwable t);

}

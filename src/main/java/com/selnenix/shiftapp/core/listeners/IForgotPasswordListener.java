/*
 * Reports a password-reset result: success, or failure as a CompositeError or a Throwable.
 */
package com.selnenix.shiftapp.core.listeners;

import com.selnenix.shiftapp.model.CompositeError;

public interface IForgotPasswordListener {

    void onForgotPasswordSuccess();
    void onForgotPasswordFailed(CompositeError error);
    void onForgotPasswordFailed(Throwable t);

}

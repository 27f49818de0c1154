/*
 * Declares the base contract that every interface here except iManagerChangesPresenter extends. It
 * covers showing errors as text, as a Throwable or as a CompositeError, toggling progress, and
 * exposing an Android Context.
 */
package com.selnenix.shiftapp.view.mvpview;

import android.content.Context;

import com.selnenix.shiftapp.model.CompositeError;

public interface iMvpView {
    void showError(String error);
    void setProgressVisibility(boolean visibility);
    void showErrorHttp(Throwable error);
    void showCompositeError(CompositeError error);
    Context getContext();
}

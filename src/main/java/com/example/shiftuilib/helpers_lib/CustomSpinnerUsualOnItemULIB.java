package com.example.shiftuilib.helpers_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Same open and close tracking as CustomSpinnerULIB, but selections go through the standard
 * listener, which stays free for callers.
 */
public class CustomSpinnerUsualOnItemULIB extends AppCompatSpinner {

    private int idBackgroundSelectedItem;
    private int idBackgroundSelectedItemWithDropDown;
    private CustomSpinnerULIB.OnSpinnerEventsListener mListener;
    private boolean mOpenInitiated = false;

    public CustomSpinnerUsualOnItemULIB(Context context) {
        super(context);
    }

    public CustomSpinnerUsualOnItemULIB(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomSpinnerUsualOnItemULIB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinnerUsualOnItemULIB(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomSpinnerUsualOnItemULIB(Context context, int mode) {
        super(context, mode);
    }

    @Override
    public boolean performClick() {
        // Marked open before the popup shows, so the next window focus regain is treated as its
        // dismissal.
        mOpenInitiated = true;
        KeyboardUtilsULIB.hideSoftKeyboard(this, getContext());
        // register that the Spinner was opened so we have a status
        // indicator for the activity(which may lose focus for some other
        // reasons)
        if (null != mListener) {
            mListener.onSpinnerOpened(this);
        }
        // Zero, the default, leaves the selected view's background unchanged.
        if (idBackgroundSelectedItemWithDropDown != 0 && getSelectedView() != null) {
            getSelectedView().setBackgroundResource(idBackgroundSelectedItemWithDropDown);
        }
        return super.performClick();
    }

    /**
     * The argument is window focus; hasBeenOpened() reads the field. Close fires only when focus
     * returns while marked open.
     */
    @Override
    public void onWindowFocusChanged(boolean hasBeenOpened) {
        // list popup is showing OR it was opened and has been dismissed
        if (hasBeenOpened() && hasBeenOpened) {
            // register that the Spinner was closed
            performClosedEvent();
        }
    }

    /**
     * Register the Spinner is closed when it was opened and the pop up list
     * has been dismissed either by choosing a value OR clicking elsewhere.
     * */
    public void performClosedEvent() {
        // Cleared first so later focus gains fire no second close.
        mOpenInitiated = false;
        if (idBackgroundSelectedItem != 0 && getSelectedView() != null) {
            getSelectedView().setBackgroundResource(idBackgroundSelectedItem);
        }
        if (null != mListener) {
            mListener.onSpinnerClosed(this);
        }
    }


    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * Is the Spinner open (AND showing its pop up list of choices).
     * @return true if showing, false otherwise.
     * */
    public boolean hasBeenOpened() {
        return mOpenInitiated;
    }

    /*******************************************************************************
     * GETTERS AND SETTERS
     ****************************/
    public void setmListener(CustomSpinnerULIB.OnSpinnerEventsListener mListener) {
        // Shares the listener type with CustomSpinnerULIB; a new call replaces the previous one.
        this.mListener = mListener;
    }

    public void setIdBackgroundSelectedItem(int idBackgroundSelectedItem) {
        this.idBackgroundSelectedItem = idBackgroundSelectedItem;
    }

    public void setIdBackgroundSelectedItemWithDropDown(int idBackgroundSelectedItemWithDropDown) {
        this.idBackgroundSelectedItemWithDropDown = idBackgroundSelectedItemWithDropDown;
    }

}

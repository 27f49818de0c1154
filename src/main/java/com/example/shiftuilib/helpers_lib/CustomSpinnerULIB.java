package com.example.shiftuilib.helpers_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner that forwards its own selections with a flag telling user from programmatic changes, and
 * reports when its popup list opens and closes.
 */
public class CustomSpinnerULIB extends AppCompatSpinner implements
        AdapterView.OnItemSelectedListener {

    public interface OnSpinnerEventsListener {

        void onSpinnerOpened(Spinner spinner);
        void onSpinnerClosed(Spinner spinner);

    }

    private int idBackgroundSelectedItem;
    private int idBackgroundSelectedItemWithDropDown;
    private OnSpinnerEventsListener mListener;
    /**
     * Set when the popup is opened and cleared by performClosedEvent, so the close event fires
     * only once per opening.
     */
    private boolean mOpenInitiated = false;

    //Boolean para indicar si se esto se cambio por el usuario o no, para eventos
    private boolean mUserActionOnSpinner = true;

    /**
     * Eventos en seleccion de item del spinner
     */
    private OnItemSelectedListener mListenerOnSelect;

    /**
     * Eventos en seleccion de item del spinner, a diferencia de onItemSelected
     * indica tambien si la seleccion la hizo el usuario
     * (este metodo se le invoca desde onItemSelected)
     */
    public interface OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id, boolean userAction);
        public void onNothingSelected(AdapterView<?> parent);

    }

    public CustomSpinnerULIB(Context context) {
        super(context);
        // Registered as the platform listener; passing an AdapterView listener to the inherited
        // setter replaces it and stops the userAction forwarding.
        super.setOnItemSelectedListener(this);
    }

    public CustomSpinnerULIB(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnItemSelectedListener(this);
    }

    public CustomSpinnerULIB(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnItemSelectedListener(this);
    }

    public CustomSpinnerULIB(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        super.setOnItemSelectedListener(this);
    }

    public CustomSpinnerULIB(Context context, int mode) {
        super(context, mode);
        super.setOnItemSelectedListener(this);
    }

    /*************************************
     * SELECCION DE ITEM SPINNER
     *******************************************/
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(mListenerOnSelect != null) {
            mListenerOnSelect.onItemSelected(parent, view, position, id, mUserActionOnSpinner);
        }
        // Reset after forwarding, so only the next selection callback after
        // programmaticallySetPosition reports false.
        mUserActionOnSpinner = true;//Por defecto se coloca que el usuario tomo la accion
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if(mListenerOnSelect != null) {
            mListenerOnSelect.onNothingSelected(parent);
        }
    }

    /**
     * Para settear la posicion programáticamente, cambiando la var mUserActionOnSpinner
     * @param position
     * @param animate
     */
    public void programmaticallySetPosition(int position, boolean animate) {
        // Cleared before setSelection so the callback it triggers sees false.
        if (position != getSelectedItemPosition()) {
            mUserActionOnSpinner = false;
        }
        setSelection(position, animate);
    }

    /**
     * Only swaps the forwarded listener; the platform listener stays in place.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListenerOnSelect = listener;
    }

    public void removeOnItemSelectedListener() {
        mListenerOnSelect = null;
    }
    /********************************************************************************************************/

    @Override
    public boolean performClick() {
        // Marked open before the popup shows, so the next focus regain counts as its dismissal.
        mOpenInitiated = true;
        KeyboardUtilsULIB.hideSoftKeyboard(this, getContext());
        // register that the Spinner was opened so we have a status
        // indicator for the activity(which may lose focus for some other
        // reasons)
        if (null != mListener) {
            mListener.onSpinnerOpened(this);
        }
        if (idBackgroundSelectedItemWithDropDown != 0 && getSelectedView() != null) {
            getSelectedView().setBackgroundResource(idBackgroundSelectedItemWithDropDown);
        }
        return super.performClick();
    }

    /**
     * The argument is window focus; hasBeenOpened() reads the open field. Close fires only when
     * focus returns while marked open.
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
        // Cleared first so later focus gains do not fire a second close.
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
    public void setmListener(OnSpinnerEventsListener mListener) {
        // A new call replaces the previous listener; null stops open and close events.
        this.mListener = mListener;
    }

    /**
     * Zero, the default, leaves the selected view's background unchanged; the same holds for the
     * drop-down id.
     */
    public void setIdBackgroundSelectedItem(int idBackgroundSelectedItem) {
        this.idBackgroundSelectedItem = idBackgroundSelectedItem;
    }

    public void setIdBackgroundSelectedItemWithDropDown(int idBackgroundSelectedItemWithDropDown) {
        this.idBackgroundSelectedItemWithDropDown = idBackgroundSelectedItemWithDropDown;
    }

}

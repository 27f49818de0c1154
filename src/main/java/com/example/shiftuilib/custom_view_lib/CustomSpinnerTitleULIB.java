/*
 * A compound view that puts a title TextView above a CustomSpinnerULIB, both inflated from a
 * layout resource into this ConstraintLayout. The constructor reads the title text and title style
 * from XML attributes first, then inflates and applies them. The initAdapter and initBaseAdapter
 * methods fill the spinner with strings from an array resource or a list. The remaining methods
 * hand selection, listeners and item reads through to the inner spinner. The type parameter T is
 * only used to cast adapter items, and every adapter built here holds String items.
 */
package com.example.shiftuilib.custom_view_lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.shiftuilib.R;
import com.example.shiftuilib.helpers_lib.CustomSpinnerULIB;

import java.util.ArrayList;
import java.util.List;

public class CustomSpinnerTitleULIB<T> extends ConstraintLayout {

    // region Variables
    private String title;
    /**
     * Style resource for the title; readAttributes falls back to UI_LIB_SmallTitleStyle when the
     * title_style attribute is absent.
     */
    private int idStyleTitle;

    private ConstraintLayout container;
    private TextView tvTitle;
    private CustomSpinnerULIB customSpinnerULIB;
    // endregion

    // region Constructors
    public CustomSpinnerTitleULIB(Context context) {
        this(context, null);
    }

    public CustomSpinnerTitleULIB(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSpinnerTitleULIB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before inflate(), because inflate() copies title and idStyleTitle into the
        // TextView; in the other order the title would get null text and style id 0.
        readAttributes(attrs, defStyleAttr);
        inflate();
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        // The TypedArray is recycled at the end of this method, so every value must be copied out
        // before then.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.CustomSpinnerTitleULIB, defStyle, 0);
        String tempStr = attributes.getString(R.styleable.CustomSpinnerTitleULIB_title_sp);
        // When the attribute is missing, title stays null and the TextView later receives null
        // text.
        if (tempStr != null) {
            title = tempStr;
        }

        idStyleTitle = attributes.getResourceId(R.styleable.CustomSpinnerTitleULIB_title_style, R.style.UI_LIB_SmallTitleStyle);

        attributes.recycle();
    }


    protected void inflate() {
        // Attaches the layout to this view. A subclass overriding getViewId must supply a layout
        // with the same view ids, or the findViewById calls below return null.
        LayoutInflater.from(getContext()).inflate(getViewId(), this, true);

        customSpinnerULIB = findViewById(R.id.spinner_custom_view);

        tvTitle = findViewById(R.id.tv_title_spinner_custom);
        tvTitle.setText(title);
        LayoutUtilsULIB.setStyleToTVEt(getContext(), tvTitle, idStyleTitle );

        container = findViewById(R.id.lay_container_custom_spinner_title);

        // Reset dropDownVerticalOffset to 0
        customSpinnerULIB.setDropDownVerticalOffset(0);

        // Consumes every touch by returning true and opens the spinner on ACTION_DOWN, so the
        // dropdown appears on first contact instead of on release. Other touch events never reach
        // the spinner's own handling.
        customSpinnerULIB.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                customSpinnerULIB.performClick();
            }
            return true;
        });
    }


    protected int getViewId() {
        return R.layout.layout_custom_spinner_title;
    }
    // endregion

    // region Methods
    public void initAdapter(Context context, int idTextView, int idDropTextView, int idEntries) {
        // String entries come from this view's resources; the passed context is used only to build
        // the adapter.
        ArrayAdapter<String> adapterSpinner = new ArrayAdapter<>(context, idTextView, getResources().getStringArray(idEntries));
        adapterSpinner.setDropDownViewResource(idDropTextView);
        customSpinnerULIB.setAdapter(adapterSpinner);
    }

    public void initAdapter(Context context, int idTextView, int idDropTextView, List<String> items) {
        ArrayAdapter<String> adapterSpinner = new ArrayAdapter<>(context, idTextView, items);
        adapterSpinner.setDropDownViewResource(idDropTextView);
        customSpinnerULIB.setAdapter(adapterSpinner);
    }

    /**
     * Builds the adapter from the array, then gives the spinner two drawable ids for the closed
     * selected item and for the head while the dropdown is open.
     */
    public void initAdapter(Context context, int idTextView, int idDropTextView, int idEntries, int idBackgroundSingleSelected, int idBackgroundHead) {
        initAdapter(context, idTextView, idDropTextView, idEntries);
        customSpinnerULIB.setIdBackgroundSelectedItem(idBackgroundSingleSelected);
        customSpinnerULIB.setIdBackgroundSelectedItemWithDropDown(idBackgroundHead);
    }

    public void initBaseAdapter(Context context, int idEntries) {
        // Uses fixed item layouts and drawables, and resets the title to the small title style,
        // which overrides any title_style given in XML.
        initAdapter(context, R.layout.spinner_item_black_selected, R.layout.spinner_item_black_drop_down, idEntries);
        customSpinnerULIB.setIdBackgroundSelectedItem(R.drawable.view_single_line_gray);
        customSpinnerULIB.setIdBackgroundSelectedItemWithDropDown(R.drawable.background_round_top);
        LayoutUtilsULIB.setStyleToTVEt(getContext(), tvTitle, R.style.UI_LIB_SmallTitleStyle );
    }

    public void initBaseAdapter(Context context, List<String> items) {
        initAdapter(context, R.layout.spinner_item_black_selected, R.layout.spinner_item_black_drop_down, items);
        customSpinnerULIB.setIdBackgroundSelectedItem(R.drawable.view_single_line_gray);
        customSpinnerULIB.setIdBackgroundSelectedItemWithDropDown(R.drawable.background_round_top);
        LayoutUtilsULIB.setStyleToTVEt(getContext(), tvTitle, R.style.UI_LIB_SmallTitleStyle );
    }

    public void setListenerToSpinner(CustomSpinnerULIB.OnSpinnerEventsListener event) {
        customSpinnerULIB.setmListener(event);
    }

    public void programmaticallySetPosition(int position, boolean triggerListener) {
        customSpinnerULIB.programmaticallySetPosition(position, triggerListener);
    }

    /**
     * Matches with equals against each adapter item, so for the String adapters built here value
     * must be an equal String. The first match is selected without triggering the listener; with
     * no match the selection is unchanged.
     */
    public void programmaticallySetSelectionByValue(T value) {
        // Iterate through spinner items to find a matching value
        for (int i = 0; i < this.customSpinnerULIB.getAdapter().getCount(); i++) {
            if (this.customSpinnerULIB.getAdapter().getItem(i).equals(value)) {
                programmaticallySetPosition(i, false);
                break;
            }
        }
    }

    public void setOnItemSelectedListener(CustomSpinnerULIB.OnItemSelectedListener listener) {
        this.customSpinnerULIB.setOnItemSelectedListener(listener);
    }

    public CustomSpinnerULIB getCustomSpinnerULIB() { return customSpinnerULIB; }

    /**
     * The cast to T is unchecked. When the spinner has no selection, getSelectedItem yields null,
     * so null is returned.
     */
    public T getSelectedItem() {
        T selectedValue = null;
        try {
            selectedValue = (T) customSpinnerULIB.getSelectedItem();
        } catch (ClassCastException ex) {
            // selected item is not of the expected type, return null
        }

        return selectedValue;
    }

    public int getSelectedItemPosition() { return customSpinnerULIB.getSelectedItemPosition(); }
    public void setSelectedItem(int index){
        customSpinnerULIB.setSelection(index);
    }

    /**
     * Same search as programmaticallySetSelectionByValue, but selects through the spinner's own
     * setSelection, so listener behaviour is whatever that call does.
     */
    public void setSelectionByItem(T selectedValue) {
        // Iterate through spinner items to find a matching value
        for (int i = 0; i < customSpinnerULIB.getAdapter().getCount(); i++) {
            if (customSpinnerULIB.getAdapter().getItem(i).equals(selectedValue)) {
                customSpinnerULIB.setSelection(i);
                break;
            }
        }
    }

    public List<T> getListValues() {
        int count = customSpinnerULIB.getAdapter().getCount();
        // Sized to the adapter count. Each item is cast unchecked to T, which for these adapters
        // means String.
        List<T> list = new ArrayList<>(count);
        for (int i = 0; i < count ; i ++) {
            list.add((T) customSpinnerULIB.getAdapter().getItem(i));
        }
        return list;
    }

    public int getSpinnerItemsCount(){
        return customSpinnerULIB.getAdapter().getCount();
    }

    public void setTitle(String newTitle) {
        title = newTitle;
        tvTitle.setText(newTitle);
        // The new text can change the title's size, so the view is redrawn and layout is requested
        // for remeasuring.
        invalidate();
        requestLayout();
    }
    // endregion
}

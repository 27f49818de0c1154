/*
 * A LinearLayout with a description label and two checkboxes that together act as a three-state
 * choice: nothing, the first value, or the second value. The checkboxes toggle themselves, and the
 * click listeners then keep at most one of them checked, update selectedValue and notify the
 * single registered listener. setTextBySelectedState derives the label text from the state after
 * every change. Programmatic changes such as setStateBySelectedValue and unmarkValues update the
 * boxes and the label but do not call the listener, which only user clicks reach.
 */
package com.example.shiftuilib.custom_view_lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.res.ResourcesCompat;

import com.example.shiftuilib.R;

public class TwoValuesSelectionULIB extends LinearLayout {
    /**
     * Each state maps to a Boolean, so callers can use null, true and false for unmarked, first
     * and second.
     */
    public enum SelectedValue {
        Unmarked(null),
        MarkedFirstValue(true),
        MarkedSecondValue(false);

        private Boolean value;

        SelectedValue(Boolean value) {
            this.value = value;
        }

        public Boolean getValue() {
            return value;
        }
    }

    private String description;
    private String unmarkedText;
    private String markedFirstText;
    private String markedSecondText;
    private Integer drawableFirstValue = null;
    private Integer drawableSecondValue = null;
    /**
     * When false, tapping the box that is already checked re-checks it, so once a value is picked
     * the state can never return to Unmarked through clicks.
     */
    private boolean isEnableToUnmarkValue = true;
    /**
     * When false, both checkboxes are disabled and lose their click listeners; see
     * setListenersByAbilityToChangeValue.
     */
    private boolean isEnableChangeValue = true;
    private SelectedValue selectedValue = SelectedValue.Unmarked;
    private float sizeTextTv;
    private int fontTV;
    private int colorTv;
    private float spaceBetweenCb;

    private TextView tvDescription;
    private AppCompatCheckBox cbFirstValue;
    private AppCompatCheckBox cbSecondValue;

    /**
     * Holds one listener only. addSelectedValueChangedListener replaces any earlier one rather
     * than adding to it.
     */
    private iSelectedValueChangedListener onSelectedValueChange;

    public TwoValuesSelectionULIB(Context context) {
        this(context, null);
    }

    public TwoValuesSelectionULIB(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attributes are read before inflate(), because inflate() applies the text, drawables,
     * font, colour, size and spacing fields.
     */
    public TwoValuesSelectionULIB(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
        inflate();
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        final TypedArray attributesForm = getContext().obtainStyledAttributes(attrs,
                R.styleable.TwoValuesSelectionULIB,
                defStyleAttr, 0);

        String description = attributesForm.getString(R.styleable.TwoValuesSelectionULIB_cb_text);
        if (description != null) {
            this.description = description;
        }

        String unmarkedValueText = attributesForm.getString(R.styleable.TwoValuesSelectionULIB_cb_text_unmarked);
        if (unmarkedValueText != null) {
            this.unmarkedText = unmarkedValueText;
        }

        String firstValueText = attributesForm.getString(R.styleable.TwoValuesSelectionULIB_cb_text_first_marked);
        if (firstValueText != null) {
            this.markedFirstText = firstValueText;
        }

        String secondValueText = attributesForm.getString(R.styleable.TwoValuesSelectionULIB_cb_text_second_marked);
        if (secondValueText != null) {
            this.markedSecondText = secondValueText;
        }

        int idDrawableFirst = attributesForm.getResourceId(R.styleable.TwoValuesSelectionULIB_cb_first_button, 0);
        if (idDrawableFirst > 0) {
            this.drawableFirstValue = idDrawableFirst;
        }

        int idDrawableSecond = attributesForm.getResourceId(R.styleable.TwoValuesSelectionULIB_cb_second_button, 0);
        if (idDrawableSecond > 0) {
            this.drawableSecondValue = idDrawableSecond;
        }

        // getDimension returns pixels as a float. inflate() applies them with COMPLEX_UNIT_PX so
        // they are not scaled a second time.
        sizeTextTv = attributesForm.getDimension(R.styleable.TwoValuesSelectionULIB_cb_text_size, getContext().getResources().getDimension(R.dimen.base_text_size));
        spaceBetweenCb = attributesForm.getDimension(R.styleable.TwoValuesSelectionULIB_space_between_cb, getContext().getResources().getDimension(R.dimen.base_margin_15));
        fontTV = attributesForm.getResourceId(R.styleable.TwoValuesSelectionULIB_cb_font, R.font.rubik_light);
        colorTv = attributesForm.getResourceId(R.styleable.TwoValuesSelectionULIB_cb_text_color, R.color.black);
        attributesForm.recycle();
    }

    protected void inflate() {
        LayoutInflater.from(getContext()).inflate(getViewId(), this, true);
        tvDescription = findViewById(R.id.tv_description_values_selection_ulib);
        cbFirstValue = findViewById(R.id.cb_first_value_values_selection_ulib);
        cbSecondValue = findViewById(R.id.cb_second_value_values_selection_ulib);

        // At this point selectedValue is still Unmarked, so the label shows unmarkedText if any
        // state text was given, and the description otherwise.
        setTextBySelectedState();
        tvDescription.setTextColor(getContext().getResources().getColor(colorTv));
        Typeface typeface = ResourcesCompat.getFont(getContext(), this.fontTV);
        tvDescription.setTypeface(typeface);
        tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeTextTv);

        if (drawableFirstValue != null) {
            this.cbFirstValue.setButtonDrawable(drawableFirstValue);
        }
        if (drawableSecondValue != null) {
            this.cbSecondValue.setButtonDrawable(drawableSecondValue);
        }

        // One LayoutParams object is given to both the second checkbox and the label. Both
        // therefore get the same start margin of spaceBetweenCb pixels, truncated to int, and are
        // centred vertically.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginStart((int) this.spaceBetweenCb);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        cbSecondValue.setLayoutParams(layoutParams);
        tvDescription.setLayoutParams(layoutParams);

        // This has to come after the findViewById calls, since it installs listeners on the
        // checkboxes found above.
        setListenersByAbilityToChangeValue();
        invalidate();
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    protected int getViewId() {
        return R.layout.layout_two_values_selection_ulib;
    }

    /**
     * Reached only from the two click listeners, so only user clicks produce notifications.
     */
    private void callListenerOnValueChanged() {
        if (onSelectedValueChange != null) {
            onSelectedValueChange.onSelectedValueChanged(selectedValue);
        }
    }

    /**
     * Only stored. It takes effect on the next click that would uncheck a box.
     */
    public void setEnableToUnmarkValue(boolean enableToUnmarkValue) {
        isEnableToUnmarkValue = enableToUnmarkValue;
    }

    public void setUnmarkedText(String unmarkedText) {
        this.unmarkedText = unmarkedText;
        setTextBySelectedState();
    }

    public void setMarkedFirstText(String firstText) {
        this.markedFirstText = firstText;
        setTextBySelectedState();
    }

    public void setMarkedSecondText(String secondText) {
        this.markedSecondText = secondText;
        setTextBySelectedState();
    }

    /**
     * Writes the label directly. The next setTextBySelectedState call replaces it whenever any of
     * the three state texts is set.
     */
    public void setDescription(String description) {
        this.description = description;
        this.tvDescription.setText(this.description);
        invalidate();
        requestLayout();
    }

    public void setFirstValueButton(int drawable) {
        this.drawableFirstValue = drawable;
        this.cbFirstValue.setButtonDrawable(drawableFirstValue);
        invalidate();
        requestLayout();
    }

    public void setSecondValueButton(int drawable) {
        this.drawableSecondValue = drawable;
        this.cbSecondValue.setButtonDrawable(drawableSecondValue);
        invalidate();
        requestLayout();
    }

    public String getText() {
        return tvDescription.getText().toString();
    }

    /**
     * Maps null to Unmarked, a value equal by reference to Boolean.TRUE (as autoboxed true is) to
     * the first value, and anything else to the second. The listener is not called.
     */
    public void setStateBySelectedValue(Boolean selectedValue) {
        if (selectedValue == SelectedValue.Unmarked.getValue()) {
            this.selectedValue = SelectedValue.Unmarked;
            cbSecondValue.setChecked(false);
            cbFirstValue.setChecked(false);
        } else if (selectedValue == SelectedValue.MarkedFirstValue.getValue()) {
            this.selectedValue = SelectedValue.MarkedFirstValue;
            cbSecondValue.setChecked(false);
            cbFirstValue.setChecked(true);
        } else {
            this.selectedValue = SelectedValue.MarkedSecondValue;
            cbSecondValue.setChecked(true);
            cbFirstValue.setChecked(false);
        }
        setTextBySelectedState();
    }

    /**
     * Copies the given state and checks the matching box. As with the Boolean overload, the
     * listener is not notified.
     */
    public void setStateBySelectedValue(SelectedValue selectedValue) {
        this.selectedValue = selectedValue;
        if (this.selectedValue == SelectedValue.Unmarked) {
            cbSecondValue.setChecked(false);
            this.cbFirstValue.setChecked(false);
        } else if (this.selectedValue == SelectedValue.MarkedFirstValue) {
            cbSecondValue.setChecked(false);
            cbFirstValue.setChecked(true);
        } else {
            cbSecondValue.setChecked(true);
            this.cbFirstValue.setChecked(false);
        }
        setTextBySelectedState();
    }

    public void unmarkValues() {
        this.selectedValue = SelectedValue.Unmarked;
        cbFirstValue.setChecked(false);
        cbSecondValue.setChecked(false);

        setTextBySelectedState();
    }

    /**
     * If any state text is set, the text for the current state wins, even when that text is null.
     * For example, with only markedFirstText set and the state Unmarked, setText receives null and
     * the label shows empty text. If no state text is set, the description is used.
     */
    private void setTextBySelectedState() {
        if (unmarkedText != null ||
                markedFirstText != null ||
                markedSecondText != null) {
            if (selectedValue == SelectedValue.MarkedFirstValue) {
                tvDescription.setText(markedFirstText);
            } else if (selectedValue == SelectedValue.MarkedSecondValue) {
                tvDescription.setText(markedSecondText);
            } else {
                tvDescription.setText(unmarkedText);
            }

            invalidate();
            requestLayout();
        } else {
            // Re-setting the description only when it differs avoids a needless invalidate and
            // relayout on every state change.
            if (!tvDescription.getText().toString().equals(description)) {
                tvDescription.setText(description);
                invalidate();
                requestLayout();
            }
        }
    }

    public void setEnableChangeValue(boolean enableChangeValue) {
        isEnableChangeValue = enableChangeValue;
        setListenersByAbilityToChangeValue();
        invalidate();
        requestLayout();
    }

    public boolean isEnableChangeValue() {
        return isEnableChangeValue;
    }

    /**
     * Disabling the boxes stops them from toggling. Removing the listeners also means nothing
     * updates selectedValue while changes are locked.
     */
    private void setListenersByAbilityToChangeValue() {
        this.cbFirstValue.setOnClickListener(isEnableChangeValue ? getOnFirstValueClickListener() : null);
        this.cbSecondValue.setOnClickListener(isEnableChangeValue ? getOnSecondValueClickListener() : null);

        this.cbFirstValue.setEnabled(isEnableChangeValue);
        this.cbSecondValue.setEnabled(isEnableChangeValue);
    }

    /**
     * A checkbox toggles itself before its click listener runs, so isChecked already shows the new
     * state here. Example: the second box is checked and the user taps the first box, so both are
     * checked; the first branch then selects the first value and unchecks the second. If the user
     * taps an already checked first box, both boxes end up unchecked and the else branch handles
     * the unmark.
     */
    private OnClickListener getOnFirstValueClickListener() {
        return view -> {
            if (cbFirstValue.isChecked() || cbSecondValue.isChecked()) {
                if (cbFirstValue.isChecked()) {
                    selectedValue = SelectedValue.MarkedFirstValue;
                    cbSecondValue.setChecked(false);

                    setTextBySelectedState();
                    callListenerOnValueChanged();
                }
            } else {
                // Undoes the toggle so the box stays checked. selectedValue is unchanged and no
                // notification is sent.
                if (!isEnableToUnmarkValue) {
                    cbFirstValue.setChecked(true);
                } else {
                    selectedValue = SelectedValue.Unmarked;
                    setTextBySelectedState();
                    callListenerOnValueChanged();
                }
            }
        };
    }

    /**
     * Mirrors the first listener with the roles of the two boxes swapped.
     */
    private OnClickListener getOnSecondValueClickListener() {
        return view -> {
            if (cbFirstValue.isChecked() || cbSecondValue.isChecked()) {
                if (cbSecondValue.isChecked()) {
                    selectedValue = SelectedValue.MarkedSecondValue;
                    cbFirstValue.setChecked(false);

                    setTextBySelectedState();
                    callListenerOnValueChanged();
                }
            } else {
                if (!isEnableToUnmarkValue) {
                    cbSecondValue.setChecked(true);
                } else {
                    selectedValue = SelectedValue.Unmarked;
                    setTextBySelectedState();
                    callListenerOnValueChanged();
                }
            }
        };
    }

    /**
     * Returns null while unmarked, true for the first value and false for the second.
     */
    public Boolean getSelectedValueBool() {
        return selectedValue.getValue();
    }

    public SelectedValue getSelectedValue() {
        return selectedValue;
    }

    public void addSelectedValueChangedListener(iSelectedValueChangedListener onSelectedValueChange) {
        this.onSelectedValueChange = onSelectedValueChange;
    }

    /**
     * Stores a colour resource id and resolves it with getColor, as inflate() does.
     */
    public void setTextColor(int colorTv) {
        this.colorTv = colorTv;
        this.tvDescription.setTextColor(getContext().getResources().getColor(this.colorTv));
        invalidate();
        requestLayout();
    }

    public interface iSelectedValueChangedListener {
        void onSelectedValueChanged(SelectedValue selectedValue);
    }
}

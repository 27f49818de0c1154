/*
 * A compound view that pairs a CheckBox with a separate label TextView inside a container. The
 * label text, the box drawable, the checked-state background and the label style are read from XML
 * before inflation and applied in inflate(). Tapping the label toggles the box. Each checked
 * change swaps the container background when one was configured, then notifies the single
 * registered iOnCheckChangeListener.
 */
package com.example.shiftuilib.custom_view_lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.example.shiftuilib.R;

public class CustomCheckBoxULIB extends ConstraintLayout {

    private CheckBox checkBox; // CheckBox или RadioButton
    private TextView tvText; //  текст для CheckBox или RadioButton
    private String text; //  текст для CheckBox или RadioButton
    /**
     * Stays null when the attribute is absent, and the layout's own drawable is then kept.
     */
    private Integer buttonCb;
    /**
     * Drawable resource used for the container only while checked, or null when no checked
     * background was configured.
     */
    private Integer background;
    /**
     * Remains 0 when no style attribute is given, but it is still passed to
     * LayoutUtilsULIB.setStyleToTVEt.
     */
    private int idStyleTv;


    private ConstraintLayout container;

    /**
     * Only one listener is held, and a new call to setOnCheckChangeListener replaces the previous
     * one.
     */
    private CustomCheckBoxULIB.iOnCheckChangeListener onCheckChangeListener;

    public interface iOnCheckChangeListener {
        void onCheckedChange(CustomCheckBoxULIB checkBox, boolean isChecked);
    }

    public CustomCheckBoxULIB(Context context) {
        this(context, null);
    }

    public CustomCheckBoxULIB(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCheckBoxULIB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
        inflate();
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.CustomCheckBoxULIB,
                defStyleAttr,
                0);
        String textTemp = a.getString(R.styleable.CustomCheckBoxULIB_text_cb);
        if (textTemp != null)
            text = textTemp;

        int idButtonCb = a.getResourceId(R.styleable.CustomCheckBoxULIB_button_cb, 0);
        if (idButtonCb > 0) {
            buttonCb = idButtonCb;
        }

        int idBackgroundCb = a.getResourceId(R.styleable.CustomCheckBoxULIB_lay_background_checked, 0);
        if (idBackgroundCb > 0) {
            background = idBackgroundCb;
        }

        int idStyle = a.getResourceId(R.styleable.CustomCheckBoxULIB_style_text, 0);
        if (idStyle > 0) idStyleTv = idStyle;

        a.recycle();
    }

    // выполнение всех созданных методов.
    protected void inflate() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(getViewId(), this, true);
        tvText = findViewById(R.id.tv_check_box_custom_view);
        checkBox = findViewById(R.id.cb_check_box_custom_view);
        container = findViewById(R.id.container_check_box_custom_view);
        tvText.setText(text);
        if (buttonCb != null) checkBox.setButtonDrawable(buttonCb);
        LayoutUtilsULIB.setStyleToTVEt(getContext(), tvText, idStyleTv);

        // Toggling through the CheckBox means a label tap goes through the same checked-change
        // listener below, so the background and callback update just as for a direct tap on the
        // box.
        tvText.setOnClickListener(v -> checkBox.setChecked(!checkBox.isChecked()));

        // The CheckBox raises this only when its state actually changes, including changes made
        // through setChecked; setting the current value again triggers nothing.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (background != null) {
                // Unchecking switches to background_transparent rather than back to the layout's
                // original container background.
                container.setBackground(ContextCompat.getDrawable(getContext(),
                        isChecked ? background : R.drawable.background_transparent));
            }
            if (onCheckChangeListener != null) {
                // Passes this compound view rather than the inner CheckBox, so callers can tell
                // several instances apart.
                onCheckChangeListener.onCheckedChange(this, isChecked);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    // Этот метод возвращает разметку данного компонента.
    protected int getViewId() {
        return R.layout.layout_custom_check_box;
    }

    // метод для смены текст для checkBox
    public void setTextCb(String text) {
        this.text = text;
        tvText.setText(text);
        invalidate();
        requestLayout();
    }

    public void setButtonCb(int idButtonCb) {
        buttonCb = idButtonCb;
        checkBox.setButtonDrawable(buttonCb);
        invalidate();
        requestLayout();
    }

    public void setOnCheckChangeListener(iOnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }

    // getter для variable Text
    public String getText() {
        return text;
    }

    // getter for variable isChecked
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    //setter for variable Checked
    public void setChecked(boolean checked) {
        // Changing the state here runs the container background swap and the registered callback,
        // just like a tap.
        checkBox.setChecked(checked);
    }

    @Override
    public void setTextAlignment(int righted) {
        tvText.setTextAlignment(righted);
        invalidate();
        requestLayout();
    }
}

/*
 * A compound view that inflates a layout holding a button, a divider line and an overlay view, and
 * styles them from XML attributes. The constructor reads every attribute into fields first and
 * only then inflates, so inflate() has the values it applies. Each public setter updates its field
 * and then the matching child view. Calling setIsEnable(false) disables the button and makes the
 * overlay visible, and the listener passed to setDisabledButtonClickListener is attached to that
 * overlay.
 */
package com.example.shiftuilib.custom_view_lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.example.shiftuilib.R;

public class BottomButtonULIB extends ConstraintLayout {

    private Button button;
    private String text; //  текст на кнопке
    /**
     * Stays null unless a positive drawable resource id comes from XML or setButtonBackground, and
     * null keeps the layout's own button background.
     */
    private Integer backGround; // задний фон
    private View line; // линия-разделитель
    /**
     * A color resource id, not a color value; it is resolved through getColor each time it is
     * applied.
     */
    private int idColorDivider;
    private int heightDivider;
    private boolean isEnable;
    private View vOnClickButtonDisabled; // подложка для не нажимательной кнопки

    private boolean textAllCups; // условие для перевода всех букв заглавные
    private int idFontText; // шрифт текста кнопки
    private int idTextColor; // селектор из color.xml

    public BottomButtonULIB(Context context) {
        this(context, null);
    }

    public BottomButtonULIB(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomButtonULIB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
        inflate();
    }

    /**
     * Attributes missing from XML fall back to defaults: divider color gray_divider, height from
     * the divider_height dimension, enabled true, no all caps, font rubik_medium, and text color
     * button_text_selector. Text stays null when absent.
     */
    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.BottomButtonULIB,
                defStyleAttr,
                0);
        String textTemp = a.getString(R.styleable.BottomButtonULIB_button_text);
        if (textTemp != null)
            text = textTemp;

        int idBack = a.getResourceId(R.styleable.BottomButtonULIB_button_background, 0);
        if (idBack > 0) {
            backGround = idBack;
        }

        idColorDivider = a.getResourceId(R.styleable.BottomButtonULIB_divider_color, R.color.gray_divider);
        heightDivider = a.getDimensionPixelSize(R.styleable.BottomButtonULIB_divider_height, (int)getResources().getDimension(R.dimen.divider_height));
        isEnable = a.getBoolean(R.styleable.BottomButtonULIB_enable_button, true);
        textAllCups = a.getBoolean(R.styleable.BottomButtonULIB_textAllCaps_button, false);
        idFontText = a.getResourceId(R.styleable.BottomButtonULIB_text_font, R.font.rubik_medium);
        idTextColor = a.getResourceId(R.styleable.BottomButtonULIB_text_color_button, R.color.button_text_selector);
        // Every read must happen before recycle, because the TypedArray goes back to a shared pool
        // and must not be used afterwards.
        a.recycle();
    }

    // выполнение всех созданных методов.
    protected void inflate() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true, the inflated children are added directly under this layout, so
        // the findViewById calls below can find them.
        inflater.inflate(getViewId(), this, true);
        button = findViewById(R.id.button_bottom_button_ulib);
        vOnClickButtonDisabled = findViewById(R.id.v_error_click_bottom_button_ulib);
        line = findViewById(R.id.v_divider_bottom_button_ulib);
        button.setText(text);
        line.setBackgroundColor(getContext().getResources().getColor(idColorDivider));
        // The layout params are changed in place, which works here because the view has not been
        // laid out yet during construction.
        line.getLayoutParams().height = heightDivider;
        Typeface typeface = ResourcesCompat.getFont(getContext(), idFontText);
        button.setTypeface(typeface);
        button.setTextColor(getResources().getColorStateList(idTextColor));
        // Only the button's enabled state is applied here, and the overlay keeps the visibility
        // the layout gives it until setIsEnable is called.
        button.setEnabled(isEnable);
        if (backGround != null)
            button.setBackground(ContextCompat.getDrawable(getContext(), backGround)); // методом getDrawable() достаем из xml ссылку на drawable
        button.setAllCaps(textAllCups);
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
        return R.layout.layout_bottom_button_ulib;
    }

    // Метод для смены состояния кнопки
    public void setIsEnable(boolean isEnable) {
        this.isEnable = isEnable;
        button.setEnabled(isEnable);
        // The overlay is shown exactly while the button is disabled, and hidden (GONE) while it is
        // enabled.
        vOnClickButtonDisabled.setVisibility(isEnable ? GONE : VISIBLE);
        invalidate();
        requestLayout();
    }

    // Метод для обработки нажатия на не нажимаемую кнопку
    public void setDisabledButtonClickListener(OnClickListener onClick) {
        vOnClickButtonDisabled.setOnClickListener(onClick);
        invalidate();
        requestLayout();
    }

    // Метод для обработки нажатий на кнопку
    @Override
    public void setOnClickListener(OnClickListener onClick) {
        button.setOnClickListener(onClick);
        invalidate();
        requestLayout();
    }

    // Метод для смены фона кнопки
    public void setButtonBackground(int idBack) {
        // Non-positive ids are ignored, so passing 0 leaves the current background unchanged.
        if (idBack <= 0) return;
        backGround = idBack;
        button.setBackground(ContextCompat.getDrawable(getContext(), backGround));
        invalidate();
        requestLayout();
    }

    // метод смены цвета разделителя
    public void setColorDivider(int colorDivider) {
        // Expects a color resource id, because a packed ARGB value such as 0xFF000000 is negative
        // and is ignored by this check.
        if (colorDivider <= 0) return;
        idColorDivider = colorDivider;
        line.setBackgroundColor(getContext().getResources().getColor(idColorDivider));
        invalidate();
        requestLayout();
    }

    // метод смены текс на кнопке
    public void setButtonText(String text) {
        this.text = text;
        button.setText(text);
        invalidate();
        requestLayout();
    }

    public boolean isEnable() {
        return isEnable;
    }
}

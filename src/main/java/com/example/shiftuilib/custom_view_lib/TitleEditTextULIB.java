/*
 * A compound LinearLayout that shows a title label, an edit field, an optional trailing image and
 * a divider line, all styled from XML attributes. The constructor reads the attributes into fields
 * first and then inflates the layout and applies those fields to the child views, so each field is
 * the starting value that inflate() uses. Colours and fonts are kept as resource ids and resolved
 * only when they are applied. The public setters update a field and the matching child view. They
 * depend on the child references that inflate() finds, so they are only usable after construction.
 */
package com.example.shiftuilib.custom_view_lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.example.shiftuilib.R;

public class TitleEditTextULIB extends LinearLayout {

    private String textTitle;
    private String hintEt;
    private String textEt;
    private int idColorEt;
    private int idColorHint;
    private int idColorDivider;
    private int heightDivider;
    /**
     * Null means no trailing image. It is set only when the attribute gives a positive resource
     * id, and cleared again by setDrawableEnd(null).
     */
    private Integer drawableEnd = null;

    private int idColorTitle;

    private TextView tvTitle;
    private EditText etEditText;
    private View vLine;

    private ImageView ivDrawableEnd;
    private int fontEt;
    private int fontTitle;

    private boolean singleLine;
    /**
     * Defaults to 1. The attribute replaces it only when positive, and inflate() applies it only
     * when the field is multi-line and the value is above 1.
     */
    private int maxLines = 1;

    public TitleEditTextULIB(Context context) {
        this(context, null);
    }

    public TitleEditTextULIB(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * readAttributes must run before inflate(), because inflate() reads every field that
     * readAttributes fills.
     */
    public TitleEditTextULIB(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
        inflate();
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        // Passing defStyleAttr lets a theme-level style supply values that the XML tag leaves out.
        // No default style resource is given.
        final TypedArray attributesForm = getContext().obtainStyledAttributes(attrs,
                R.styleable.TitleEditTextULIB,
                defStyleAttr, 0);

        // getString returns null for an absent attribute, so the field keeps its null and
        // inflate() handles that case later; for the hint, that means the fallback string.
        String textEt = attributesForm.getString(R.styleable.TitleEditTextULIB_et_text);
        if (textEt != null) {
            this.textEt = textEt;
        }
        String titleTxt = attributesForm.getString(R.styleable.TitleEditTextULIB_title_of_et);
        if (titleTxt != null) {
            this.textTitle = titleTxt;
        }
        String hintEt = attributesForm.getString(R.styleable.TitleEditTextULIB_hint_of_et);
        if (hintEt != null) {
            this.hintEt = hintEt;
        }
        // getResourceId returns the default 0 when the attribute is missing, which the > 0 test
        // treats as "no drawable".
        int idDrawableEnd = attributesForm.getResourceId(R.styleable.TitleEditTextULIB_drawable_end_et, 0);
        if (idDrawableEnd > 0) {
            this.drawableEnd = idDrawableEnd;
        }
        int maxLines = attributesForm.getInt(R.styleable.TitleEditTextULIB_max_lines_et, 0);
        if (maxLines > 0) {
            this.maxLines = maxLines;
        }

        // Colour resource ids, not colour values, are stored here. They are turned into colours
        // with getColor inside inflate() and setColorDivider.
        this.idColorDivider = attributesForm.getResourceId(R.styleable.TitleEditTextULIB_line_color_et, R.color.light_gray_CC);
        // The fallback dimension is cast to int, which truncates. For example, a 1.5px resource
        // gives a 1px line, while an attribute value goes through getDimensionPixelSize instead.
        this.heightDivider = attributesForm.getDimensionPixelSize(R.styleable.TitleEditTextULIB_line_height_et,
                (int) getResources().getDimension(R.dimen.base_divider_height_1));
        this.idColorHint = attributesForm.getResourceId(R.styleable.TitleEditTextULIB_hint_color_et, R.color.black);
        this.idColorEt = attributesForm.getResourceId(R.styleable.TitleEditTextULIB_et_text_color, R.color.black);
        this.idColorTitle = attributesForm.getResourceId(R.styleable.TitleEditTextULIB_title_et_color, R.color.light_gray_CC);

        this.fontEt = attributesForm.getResourceId(R.styleable.TitleEditTextULIB_et_text_font, R.font.rubik_regular);
        this.fontTitle = attributesForm.getResourceId(R.styleable.TitleEditTextULIB_title_text_font, R.font.rubik_regular);
        // Defaults to true, so the field is single-line unless the XML sets singleLine_et to
        // false.
        this.singleLine = attributesForm.getBoolean(R.styleable.TitleEditTextULIB_singleLine_et, true);

        // The TypedArray must not be read after recycle, so all values are copied into fields
        // before this point.
        attributesForm.recycle();
    }

    /**
     * Subclasses can supply another layout through getViewId, but it must contain all four ids
     * looked up here. Otherwise findViewById yields null and the calls that follow throw.
     */
    protected void inflate() {
        LayoutInflater.from(getContext()).inflate(getViewId(), this, true);
        this.etEditText = findViewById(R.id.et_title_et);
        this.vLine = findViewById(R.id.v_line_title_et);
        this.tvTitle = findViewById(R.id.tv_title_et_view);
        this.ivDrawableEnd = findViewById(R.id.iv_drawable_end_title_et);
        this.etEditText.setTextColor(getResources().getColor(idColorEt));

        // Falls back to the library's string resource when no hint attribute was given. A later
        // setHint(null) does not restore this fallback.
        String myHint;
        if (hintEt == null) {
            myHint = getResources().getString(R.string.type);
        } else {
            myHint = hintEt;
        }
        this.etEditText.setHint(myHint);
        Typeface typeface = ResourcesCompat.getFont(getContext(), this.fontEt);
        this.etEditText.setTypeface(typeface);
        this.etEditText.setHintTextColor(getResources().getColor(idColorHint));
        this.etEditText.setText(this.textEt);
        this.etEditText.setSingleLine(this.singleLine);
        // Example: with singleLine_et false and max_lines_et 3, the field is capped at 3 lines.
        // With singleLine_et true, max_lines_et is ignored.
        if (!this.singleLine && this.maxLines > 1) {
            this.etEditText.setMaxLines(this.maxLines);
        }

        // The image starts hidden unless a drawable id was read, so the layout reserves no space
        // for it.
        if (this.drawableEnd != null) {
            this.ivDrawableEnd.setVisibility(VISIBLE);
            this.ivDrawableEnd.setImageDrawable(ContextCompat.getDrawable(getContext(), this.drawableEnd));
        } else {
            this.ivDrawableEnd.setVisibility(GONE);
        }

        this.tvTitle.setText(this.textTitle);
        this.tvTitle.setTextColor(getResources().getColor(idColorTitle));
        Typeface typeface2 = ResourcesCompat.getFont(getContext(), this.fontTitle);
        this.tvTitle.setTypeface(typeface2);

        this.vLine.setBackgroundColor(getContext().getResources().getColor(idColorDivider));
        // The height is written into the params that the inflated layout already gave the divider,
        // which replaces the layout's own height with heightDivider.
        this.vLine.getLayoutParams().height = heightDivider;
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
        return R.layout.layout_title_edit_text_ulib;
    }

    /**
     * Updates both the cached textEt and the field. getTextEt later returns this cached value, not
     * what the user typed since then.
     */
    public void setTextEt(String textEt) {
        this.textEt = textEt;
        this.etEditText.setText(textEt);
        invalidate();
        requestLayout();
    }

    public void setTitle(String title) {
        this.textTitle = title;
        this.tvTitle.setText(textTitle);
        invalidate();
        requestLayout();
    }

    /**
     * Null hides the image and clears the field; any other id loads that drawable and shows the
     * image.
     */
    public void setDrawableEnd(Integer drawableRecourse) {
        if (drawableRecourse == null) {
            this.ivDrawableEnd.setVisibility(GONE);
            this.drawableEnd = null;
        } else {
            this.drawableEnd = drawableRecourse;
            this.ivDrawableEnd.setImageDrawable(ContextCompat.getDrawable(getContext(), this.drawableEnd));
            this.ivDrawableEnd.setVisibility(VISIBLE);
        }
        invalidate();
        requestLayout();
    }

    /**
     * The listener is attached to the trailing image only, not to the edit field.
     */
    public void setDrawableEndOnClickListener(OnClickListener onClickListener) {
        this.ivDrawableEnd.setOnClickListener(onClickListener);
        invalidate();
        requestLayout();
    }

    /**
     * Reads the live content of the edit field, including user edits, unlike getTextEt.
     */
    public String getText() {
        return etEditText.getText().toString();
    }

    public String getTextEt() {
        return this.textEt;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        this.etEditText.setSingleLine(singleLine);
        invalidate();
        requestLayout();
    }

    public boolean getIsSingleLine() {
        return this.singleLine;
    }

    public void addTextChangedListener(TextWatcher textChangedListener) {
        this.etEditText.addTextChangedListener(textChangedListener);
    }

    /**
     * The colour is handed to LayoutUtilsULIB. Unlike setColorDivider, this does not store the id
     * in idColorEt.
     */
    public void setTextColor(int colorId) {
        LayoutUtilsULIB.setTextColorToTv(getContext(), colorId, etEditText);
        invalidate();
        requestLayout();
    }

    public void setTitleColor(int colorId) {
        LayoutUtilsULIB.setTextColorToTv(getContext(), colorId, tvTitle);
        invalidate();
        requestLayout();
    }

    public void setColorDivider(int colorId) {
        this.idColorDivider = colorId;
        this.vLine.setBackgroundColor(getContext().getResources().getColor(idColorDivider));
        invalidate();
        requestLayout();
    }

    public void setHint(String hintEt) {
        this.hintEt = hintEt;
        this.etEditText.setHint(this.hintEt);
        invalidate();
        requestLayout();
    }

    /**
     * Applies each value through its own setter in turn, so each step triggers its own invalidate
     * and requestLayout.
     */
    public void setData(String hint, String text, String title, int textColor, int titleColor, int colorDivider) {
        setHint(hint);
        setTextEt(text);
        setTitle(title);
        setTextColor(textColor);
        setTitleColor(titleColor);
        setColorDivider(colorDivider);
    }

    /**
     * Caps the field at 10 lines and updates singleLine so that getIsSingleLine reports false.
     * setImeOptions replaces any earlier IME options with IME_FLAG_NO_ENTER_ACTION, which keeps
     * the enter key for new lines instead of an editor action.
     */
    public void makeMultiLine(){
        etEditText.setSingleLine(false);
        etEditText.setMaxLines(10);
        singleLine = false;
        etEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
    }

    public void setInputType(int inputType){
        this.etEditText.setInputType(inputType);
        invalidate();
        requestLayout();
    }

    /**
     * Forwards the alignment to the edit field only. super is not called, so this layout's own
     * alignment is left as it was.
     */
    @Override
    public void setTextAlignment(int textAlignment) {
        etEditText.setTextAlignment(textAlignment);
        invalidate();
        requestLayout();
    }
}

/*
 * Composite row with a title, a description with a hint, a date button with a calendar background,
 * an optional end icon and a divider line. The three-argument constructor reads the styleable
 * attributes into fields, then inflate finds the children and applies those fields. Each setter
 * then updates a field and its child and requests a redraw and relayout. A drawable id above zero
 * shows the end icon or the date button; any other id hides it and stores null. The enabled, alpha
 * and clickable overrides also pass their values on to the children.
 */
package com.example.shiftuilib.custom_view_lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.example.shiftuilib.R;

public class TitleDescriptionTextViewCalendarULIB extends RelativeLayout {

    //region Fields
    private String title;
    /**
     * Text fields stay null when their attribute is missing.
     */
    private String description;
    private String hint;
    private String textCalendar;
    /**
     * Null means no end icon. It is only set from an attribute with a positive resource id.
     */
    private Integer drawableEnd;
    private Integer drawableStart;
    /**
     * Default is UI_LIB_BaseTextViewBlack when the attribute is missing.
     */
    private int idStyleDescription;
    private int idStyleTitle;
    /**
     * Default is UI_LIB_SmallTitleStyle, the same as the title.
     */
    private int idStyleCalendarDate;
    /**
     * Color resource id, not a color value. Default is light_gray_CC.
     */
    private int idColorLine;

    private TextView titleView;
    private TextView descriptionView;
    private View line;
    private ImageView iconEnd;
    private Button bnDate;
    private ConstraintLayout container;
    //endregion

    public TitleDescriptionTextViewCalendarULIB(Context context) {
        this(context, null);
    }

    public TitleDescriptionTextViewCalendarULIB(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleDescriptionTextViewCalendarULIB(Context context, @Nullable AttributeSet attrs,
                                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes must be read first, because inflate applies the fields they fill.
        this.readAttributes(attrs, defStyleAttr);
        this.inflate();
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs,
                R.styleable.TitleDescriptionTextViewCalendarULIB, defStyleAttr, 0);

        String title;
        title = typedArray.getString(R.styleable.TitleDescriptionTextViewCalendarULIB_title_ctv);
        if (title != null) this.title = title;

        String description;
        description = typedArray.getString(R.styleable.TitleDescriptionTextViewCalendarULIB_description_ctv);
        if (description != null) this.description = description;

        String hint = typedArray.getString(R.styleable.TitleDescriptionTextViewCalendarULIB_hint_ctv);
        if (hint != null) this.hint = hint;

        int drawableEnd;
        drawableEnd = typedArray.getResourceId(R.styleable.TitleDescriptionTextViewCalendarULIB_drawable_end_ctv, 0);
        // getResourceId returns the default 0 when the attribute is absent, so only a real id is
        // stored.
        if (drawableEnd > 0) this.drawableEnd = drawableEnd;

        int drawableCalendar;
        drawableCalendar = typedArray.getResourceId(R.styleable.TitleDescriptionTextViewCalendarULIB_drawable_calendar_ctv, 0);
        if (drawableCalendar > 0) this.drawableStart = drawableCalendar;

        int idStyleDescription;
        idStyleDescription = typedArray.getResourceId(R.styleable.TitleDescriptionTextViewCalendarULIB_style_description_ctv, R.style.UI_LIB_BaseTextViewBlack);
        if (idStyleDescription > 0) this.idStyleDescription = idStyleDescription;

        int idStyleTitle;
        idStyleTitle = typedArray.getResourceId(R.styleable.TitleDescriptionTextViewCalendarULIB_style_title_ctv, R.style.UI_LIB_SmallTitleStyle);
        if (idStyleTitle > 0) this.idStyleTitle = idStyleTitle;

        int idStylecalendar;
        idStylecalendar = typedArray.getResourceId(R.styleable.TitleDescriptionTextViewCalendarULIB_style_calendar_date_ctv, R.style.UI_LIB_SmallTitleStyle);
        if (idStylecalendar > 0) this.idStyleCalendarDate = idStylecalendar;

        idColorLine = typedArray.getResourceId(R.styleable.TitleDescriptionTextViewCalendarULIB_line_color_ctv, R.color.light_gray_CC);

        // The TypedArray must be recycled after reading.
        typedArray.recycle();
    }

    protected void inflate() {
        // Subclasses may supply another layout through getViewId, but it needs the same child ids
        // or the later calls fail on null.
        LayoutInflater.from(this.getContext()).inflate(this.getViewId(), this, true);


        this.titleView = findViewById(R.id.title_d_view);
        this.descriptionView = findViewById(R.id.description_d_view);
        this.line = findViewById(R.id.v_line_title_description);
        this.iconEnd = findViewById(R.id.drawable_end_title_desc_v);
        this.bnDate = findViewById(R.id.bn_date_title_d_view);
        this.container = findViewById(R.id.lay_container_title_desrc_tv);


        this.titleView.setText(this.title);
        this.descriptionView.setText(this.description);
        this.descriptionView.setHint(this.hint);

        // No attribute sets textCalendar, so during construction the button receives null text.
        this.bnDate.setText(textCalendar);

        // The icon is only shown here. When no drawable was given, it keeps the visibility set in
        // the layout.
        if (this.drawableEnd != null) {
            this.iconEnd.setVisibility(VISIBLE);
            this.iconEnd.setImageDrawable(ContextCompat.getDrawable(this.getContext(), this.drawableEnd));
        }

        if (this.drawableStart != null) {
            this.bnDate.setVisibility(VISIBLE);
            this.bnDate.setBackground(ContextCompat.getDrawable(this.getContext(), this.drawableStart));
        }

        // getColor resolves the stored resource id to a color value.
        this.line.setBackgroundColor(getContext().getResources().getColor(idColorLine));

        // Styles are applied after the texts, using the ids from readAttributes or their defaults.
        LayoutUtilsULIB.setStyleToTVEt(getContext(), descriptionView, idStyleDescription);
        LayoutUtilsULIB.setStyleToTVEt(getContext(), titleView, idStyleTitle);
        LayoutUtilsULIB.setStyleToTVEt(getContext(), bnDate, idStyleCalendarDate);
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
        return R.layout.title_description_text_view_calendar;
    }

    /**
     * Passing 0 for either drawable hides that child. For example, setData(title, text, date, 0,
     * 0) hides both the icon and the date button, then still sets the button's text.
     */
    public void setData(String title, String description, String textCalendar, int drawableEnd, int drawableCalendar) {
        setTitle(title);
        setDescription(description);
        setDrawableEnd(drawableEnd);
        setDrawableCalendar(drawableCalendar);
        setTextCalendar(textCalendar);
    }

    public void setDescription(String description) {
        this.description = description;
        this.descriptionView.setText(this.description);

        // Each setter calls invalidate and requestLayout, so a change in text length can resize
        // the row.
        invalidate();
        requestLayout();
    }

    public void setTitle(String title) {
        this.title = title;
        this.titleView.setText(this.title);

        invalidate();
        requestLayout();
    }


    public void setHint(String hint) {
        this.hint = hint;
        this.descriptionView.setHint(this.hint);

        invalidate();
        requestLayout();
    }

    public void setTextCalendar(String textCalendar) {
        this.textCalendar = textCalendar;
        this.bnDate.setText(this.textCalendar);

        invalidate();
        requestLayout();
    }

    public void setDrawableEnd(Integer drawableEnd) {
        this.drawableEnd = drawableEnd;
        // Example: setDrawableEnd(0) or setDrawableEnd(null) hides the icon and stores null, so
        // getDrawableEnd then returns null.
        if (this.drawableEnd != null && this.drawableEnd > 0) {
            this.iconEnd.setVisibility(VISIBLE);
            this.iconEnd.setImageDrawable(ContextCompat.getDrawable(this.getContext(), this.drawableEnd));
        } else {
            this.iconEnd.setVisibility(GONE);
            this.drawableEnd = null;
        }

        invalidate();
        requestLayout();
    }

    public void setDrawableCalendar(Integer drawableStart) {
        this.drawableStart = drawableStart;
        // Same rule as setDrawableEnd: only a positive id shows the date button.
        if (this.drawableStart != null && this.drawableStart > 0) {
            this.bnDate.setVisibility(VISIBLE);
            this.bnDate.setBackground(ContextCompat.getDrawable(this.getContext(), this.drawableStart));
        } else {
            this.bnDate.setVisibility(GONE);
            this.drawableStart = null;
        }

        invalidate();
        requestLayout();
    }


    public void setOnClickListenerDrawableEnd(OnClickListener onClickListener) {
        // A null listener also makes the icon non-clickable and non-focusable.
        iconEnd.setClickable(onClickListener != null);
        iconEnd.setFocusable(onClickListener != null);

        iconEnd.setOnClickListener(onClickListener);
    }

    /**
     * Resets the line color and the title and description styles. The calendar date style is left
     * as is.
     */
    public void setBaseStyleData() {
        this.setIdColorLine(R.color.light_gray_CC);

        // The setStyleTo methods apply a style without storing its id.
        this.setStyleToTitleTv(R.style.UI_LIB_SmallTitleStyle);
        this.setStyleToDescriptionTv(R.style.UI_LIB_BaseTextViewBlack);
    }

    public void setIdColorLine(int idColorLine) {
        this.idColorLine = idColorLine;
        this.line.setBackgroundColor(getContext().getResources().getColor(idColorLine));

        invalidate();
        requestLayout();
    }

    /**
     * Unlike setStyleToDescriptionTv, this stores the id and requests a relayout.
     */
    public void setIdStyleDescription(int idStyleDescription) {
        this.idStyleDescription = idStyleDescription;
        LayoutUtilsULIB.setStyleToTVEt(getContext(), descriptionView, idStyleDescription);

        invalidate();
        requestLayout();
    }

    public void setIdStyleTitle(int idStyleTitle) {
        this.idStyleTitle = idStyleTitle;
        LayoutUtilsULIB.setStyleToTVEt(getContext(), titleView, idStyleTitle);

        invalidate();
        requestLayout();
    }

    public void setIdStyleCalendarDate(int idStyleCalendar) {
        this.idStyleCalendarDate = idStyleCalendar;
        LayoutUtilsULIB.setStyleToTVEt(getContext(), bnDate, idStyleCalendarDate);

        invalidate();
        requestLayout();
    }

    @Override
    public void setClickable(boolean isClickable){
        // Applies to the container and the icon as well as this view. setClickableIconEnd changes
        // only the icon.
        container.setClickable(isClickable);
        iconEnd.setClickable(isClickable);
        super.setClickable(isClickable);
    }

    public void setClickableIconEnd(boolean isClickable){
        iconEnd.setClickable(isClickable);
    }

    @Override
    public void setEnabled(boolean isEnabled){
        titleView.setEnabled(isEnabled);
        descriptionView.setEnabled(isEnabled);
        bnDate.setEnabled(isEnabled);
        iconEnd.setEnabled(isEnabled);

        // Disabled shows at half opacity. Because the description, date button and icon also get
        // 0.5 inside a container at 0.5, they draw at about 0.25, while the title draws at 0.5.
        setAlpha(isEnabled ? 1 : 0.5F);

        super.setEnabled(isEnabled);
    }

    @Override
    public void setAlpha(float alpha){
        // descriptionView is null until inflate runs, so an earlier call only sets this view's own
        // alpha.
        if (descriptionView != null) {
            descriptionView.setAlpha(alpha);
            bnDate.setAlpha(alpha);
            iconEnd.setAlpha(alpha);
        }

        super.setAlpha(alpha);
    }

    public int getTitleHeight(){
        // Returns 0 until the title has been laid out.
        return titleView.getHeight();
    }

    public void setOnClick(OnClickListener onClickListener){
        // The listener goes on the inner container, not on this view.
        container.setOnClickListener(onClickListener);
    }

    public void setStyleToDescriptionTv(int id){
        LayoutUtilsULIB.setStyleToTVEt(getContext(), descriptionView, id);
    }

    public void setStyleToTitleTv(int id){
        LayoutUtilsULIB.setStyleToTVEt(getContext(), titleView, id);
    }

    public void setStyleToCalendarDate(int id){
        LayoutUtilsULIB.setStyleToTVEt(getContext(), bnDate, id);
    }

    /**
     * Returns the last value stored through the attributes or setDescription.
     */
    public String getDescription() {
        return this.description;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTextCalendar() {
        return textCalendar;
    }

    @Override
    public void setTextAlignment(int textAlignment) {
        // Only the description's alignment changes. The superclass setter is not called.
        this.descriptionView.setTextAlignment(textAlignment);

        invalidate();
        requestLayout();
    }


    public Integer getDrawableEnd() {
        return this.drawableEnd;
    }

    public Integer getDrawableStart() {
        return drawableStart;
    }


    public int getIdColorLine() {
        return idColorLine;
    }

    /**
     * Static form that delegates to the instance setDescription.
     */
    public static void setDescription(TitleDescriptionTextViewCalendarULIB view, String text) {
        view.setDescription(text);
    }
}

/*
 * Shows a labelled value row: a title, a description with an optional hint, a divider, and
 * optional icons at the start and end, all inflated from title_description_text_view. The
 * constructor reads the styled attributes into fields first, and inflate then binds the child
 * views and applies those fields to them. Public setters keep each field and its child view in
 * step, and getters answer from the fields. A static adapter at the end lets data binding set the
 * description through the description_tv attribute.
 */
package com.example.shiftuilib.custom_view_lib;

import androidx.databinding.BindingAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.example.shiftuilib.R;

public class TitleDescriptionTextViewULIB extends RelativeLayout {
    private String description;
    private String title;
    private String hint;

    private TextView titleView;
    private TextView descriptionView;
    private View line;
    private ImageView iconEnd;
    private ImageView ivStart;

    /**
     * Either null or a positive drawable id; zero and negative values are turned into null on
     * every path.
     */
    private Integer drawableEnd;
    private Integer drawableStart;

    /**
     * Color resource id; it is resolved to a color only when painted on the line.
     */
    private int idColorLine;

    private int idStyleDescription;
    private int idStyleTitle;

    private ConstraintLayout container;

    public TitleDescriptionTextViewULIB(Context context) {
        this(context, null);
    }

    public TitleDescriptionTextViewULIB(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: inflate reads the fields that readAttributes fills.
     */
    public TitleDescriptionTextViewULIB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
        inflate();
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        // Uses defStyleAttr as the default style attribute and no default style resource.
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TitleDescriptionTextViewULIB, defStyleAttr, 0);
        String s = typedArray.getString(R.styleable.TitleDescriptionTextViewULIB_title_tv);
        if (s != null)
            title = s;
        s = typedArray.getString(R.styleable.TitleDescriptionTextViewULIB_description_tv);
        if (s != null)
            description = s;

        s = typedArray.getString(R.styleable.TitleDescriptionTextViewULIB_hint_tv);
        if (s != null)
            hint = s;

        // Absent drawable attributes yield 0, which fails the positive check, so no icon id is
        // stored.
        int t = typedArray.getResourceId(R.styleable.TitleDescriptionTextViewULIB_drawable_end, 0);
        if (t > 0)
            drawableEnd = t;

        t = typedArray.getResourceId(R.styleable.TitleDescriptionTextViewULIB_drawable_start, 0);
        if (t > 0)
            drawableStart = t;


        // Falls back to UI_LIB_BaseTextViewBlack; the title likewise falls back to
        // UI_LIB_SmallTitleStyle.
        t = typedArray.getResourceId(R.styleable.TitleDescriptionTextViewULIB_style_description, R.style.UI_LIB_BaseTextViewBlack);
        if (t > 0)
            idStyleDescription = t;

        t = typedArray.getResourceId(R.styleable.TitleDescriptionTextViewULIB_style_title, R.style.UI_LIB_SmallTitleStyle);
        if (t > 0)
            idStyleTitle = t;

        idColorLine = typedArray.getResourceId(R.styleable.TitleDescriptionTextViewULIB_line_color, R.color.light_gray_CC);

        // The TypedArray is recycled once every value has been copied out.
        typedArray.recycle();
    }

    protected void inflate() {
        // attachToRoot is true, so the inflated views become direct children of this layout.
        LayoutInflater.from(getContext()).inflate(
                this.getViewId(), this, true
        );

        titleView = findViewById(R.id.title_d_view);
        descriptionView = findViewById(R.id.description_d_view);
        line = findViewById(R.id.v_line_title_description);

        iconEnd = findViewById(R.id.drawable_end_title_desc_v);
        ivStart = findViewById(R.id.drawable_start_title_desc_v);

        container = findViewById(R.id.lay_container_title_desrc_tv);

        titleView.setText(title);
        descriptionView.setText(description);
        descriptionView.setHint(hint);

        // A null drawable leaves the icon's visibility as the layout declares it, rather than
        // forcing GONE.
        if (drawableEnd != null) {
            iconEnd.setVisibility(VISIBLE);
            iconEnd.setImageDrawable(ContextCompat.getDrawable(getContext(), drawableEnd));
        }

        if (drawableStart != null) {
            ivStart.setVisibility(VISIBLE);
            ivStart.setImageDrawable(ContextCompat.getDrawable(getContext(), drawableStart));
        }

        // The color resource is resolved here each time the line is painted.
        line.setBackgroundColor(getContext().getResources().getColor(idColorLine));

        LayoutUtilsULIB.setStyleToTVEt(getContext(), descriptionView, idStyleDescription);
        LayoutUtilsULIB.setStyleToTVEt(getContext(), titleView, idStyleTitle);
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
        return R.layout.title_description_text_view;
    }

    /**
     * Passing 0 for drawableEnd hides the end icon and clears the stored id.
     */
    public void setData(String title, String description, int drawableEnd) {
        setTitle(title);
        setDescription(description);
        setDrawableEnd(drawableEnd);
    }

    public void setDescription(String description) {
        this.description = description;
        descriptionView.setText(description);
        invalidate();
        requestLayout();
    }

    public void setHint(String hint) {
        this.hint = hint;
        descriptionView.setHint(hint);
        invalidate();
        requestLayout();
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
        invalidate();
        requestLayout();
    }

    /**
     * A positive id shows the icon and loads it through ContextCompat. Anything else, such as null
     * or -1, sets GONE and stores null.
     */
    public void setDrawableEnd(Integer drawableEnd) {
        this.drawableEnd = drawableEnd;
        if (this.drawableEnd != null && drawableEnd > 0) {
            iconEnd.setVisibility(VISIBLE);
            iconEnd.setImageDrawable(ContextCompat.getDrawable(getContext(), this.drawableEnd));
        } else {
            iconEnd.setVisibility(GONE);
            this.drawableEnd = null;
        }
        invalidate();
        requestLayout();
    }

    /**
     * Follows the same rule as setDrawableEnd for the start icon.
     */
    public void setDrawableStart(Integer drawableStart) {
        this.drawableStart = drawableStart;
        if (this.drawableStart != null && drawableStart > 0) {
            ivStart.setVisibility(VISIBLE);
            ivStart.setImageDrawable(ContextCompat.getDrawable(getContext(), this.drawableStart));
        } else {
            ivStart.setVisibility(GONE);
            this.drawableStart = null;
        }
        invalidate();
        requestLayout();
    }

    /**
     * Clickable and focusable follow whether a listener is given, so null makes the icon ignore
     * taps and focus.
     */
    public void setOnClickListenerDrawableEnd(@Nullable View.OnClickListener onClickListener) {
        boolean clickable = onClickListener != null;
        iconEnd.setClickable(clickable);
        iconEnd.setFocusable(clickable);
        iconEnd.setOnClickListener(onClickListener);
    }

    /**
     * Styles are applied without storing their ids, so getters and stored fields for the styles
     * are unchanged; the line color is stored.
     */
    public void setBaseStyleData() {
        setIdColorLine(R.color.light_gray_CC);
        setStyleToTitleTv(R.style.UI_LIB_SmallTitleStyle);
        setStyleToDescriptionTv(R.style.UI_LIB_BaseTextViewBlack);
    }

    /**
     * Resolves idColor through the context's resources before painting the line.
     */
    public void setIdColorLine(int idColor) {
        this.idColorLine = idColor;
        line.setBackgroundColor(getContext().getResources().getColor(idColor));
        invalidate();
        requestLayout();
    }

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

    /**
     * Sets clickability on the container and end icon as well as on this view.
     */
    @Override
    public void setClickable(boolean clickable) {
        container.setClickable(clickable);
        iconEnd.setClickable(clickable);
        super.setClickable(clickable);
    }

    public void setClickableIconEnd(boolean clickable) {
        iconEnd.setClickable(clickable);
    }

    /**
     * A disabled row is faded to 0.5 via the overridden setAlpha; an enabled one returns to 1.
     */
    @Override
    public void setEnabled(boolean enabled) {
        titleView.setEnabled(enabled);
        descriptionView.setEnabled(enabled);

        ivStart.setEnabled(enabled);
        iconEnd.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
        super.setEnabled(enabled);
    }

    /**
     * Guarded because the child views do not exist before inflate. Alpha compounds with the
     * parent: 0.5 here gives 0.25 on the description and icons, and 0.5 on the title.
     */
    @Override
    public void setAlpha(float alpha) {
        if (descriptionView != null) {
            descriptionView.setAlpha(alpha);
            ivStart.setAlpha(alpha);
            iconEnd.setAlpha(alpha);
        }
        super.setAlpha(alpha);
    }

    /**
     * Reads the laid-out height, so it is 0 before the first layout pass.
     */
    public int getTitleHeight() {
        return titleView.getHeight();
    }

    /**
     * The listener is set on the inner container rather than on this view itself.
     */
    public void setOnClick(OnClickListener onClick) {
        container.setOnClickListener(onClick);
    }

    public void setStyleToDescriptionTv(int idStyle) {
        LayoutUtilsULIB.setStyleToTVEt(getContext(), descriptionView, idStyle);
    }

    public void setStyleToTitleTv(int idStyle) {
        LayoutUtilsULIB.setStyleToTVEt(getContext(), titleView, idStyle);
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Realigns only the description text; the superclass method is not called.
     */
    @Override
    public void setTextAlignment(int textAlignment) {
        descriptionView.setTextAlignment(textAlignment);
        invalidate();
        requestLayout();
    }

    /**
     * Null when the end icon is hidden.
     */
    public Integer getDrawableEnd() {
        return drawableEnd;
    }

    public Integer getDrawableStart() {
        return drawableStart;
    }

    public int getIdColorLine() {
        return idColorLine;
    }

    /**
     * Data binding calls this for the description_tv attribute in layouts, forwarding to the
     * instance setter.
     */
    @BindingAdapter("description_tv")
    public static void setDescription(TitleDescriptionTextViewULIB view, String description) {
        view.setDescription(description);
    }

}

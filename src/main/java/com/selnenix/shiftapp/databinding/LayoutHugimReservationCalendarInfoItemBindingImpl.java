package com.selnenix.shiftapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.selnenix.shiftapp.BR;
import com.selnenix.shiftapp.R;

/**
 * Concrete binding for layout_hugim_reservation_calendar_info_item, one legend row of the hugim
 * reservation calendar: a sample day (infoIcon) drawn with the given background and text colour,
 * and its description (infoText).
 */
public class LayoutHugimReservationCalendarInfoItemBindingImpl extends LayoutHugimReservationCalendarInfoItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Both text views carry binding expressions, so mapBindings finds them by their tags
        // (binding_1 and binding_2) and no view is looked up by id.
        sViewsWithIds = null;
    }

    /**
     * Text colours of the sample day, indexed by infoTextColor: 0 an available date, 1 an
     * unavailable date or today, 2 the selected date.
     */
    private static final int[] TEXT_COLORS = {R.color.black, R.color.gray_BB, R.color.white};

    // views
    @NonNull
    private final android.view.View mboundView0;

    public LayoutHugimReservationCalendarInfoItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 covers the root at 0, infoIcon at 1 and infoText at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutHugimReservationCalendarInfoItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
        this.infoIcon.setTag(null);
        this.infoText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the invalidate-all bit; 0x1, 0x2 and 0x4 are info, infoBackground and
                // infoTextColor.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.info == variableId) {
            setInfo((String) variable);
        }
        else if (BR.infoBackground == variableId) {
            setInfoBackground((android.graphics.drawable.Drawable) variable);
        }
        else if (BR.infoTextColor == variableId) {
            setInfoTextColor((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setInfo(@Nullable String Info) {
        this.mInfo = Info;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.info);
        super.requestRebind();
    }

    public void setInfoBackground(@Nullable android.graphics.drawable.Drawable InfoBackground) {
        this.mInfoBackground = InfoBackground;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.infoBackground);
        super.requestRebind();
    }

    public void setInfoTextColor(@Nullable Integer InfoTextColor) {
        this.mInfoTextColor = InfoTextColor;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.infoTextColor);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String info = mInfo;
        android.graphics.drawable.Drawable infoBackground = mInfoBackground;
        java.lang.Integer infoTextColor = mInfoTextColor;

        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.infoText, info);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            ViewBindingAdapter.setBackground(this.infoIcon, infoBackground);
        }
        // A null or unknown index leaves the colour the layout gave the view.
        if ((dirtyFlags & 0xcL) != 0 && infoTextColor != null && infoTextColor >= 0 && infoTextColor < TEXT_COLORS.length) {
            this.infoIcon.setTextColor(ContextCompat.getColor(getRoot().getContext(), TEXT_COLORS[infoTextColor]));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Wires the activity_find_select_obj layout to its binding. It resolves the five views that carry
 * ids into slots 1–5 of a six-entry array, with the root in slot 0, and passes them to the base
 * constructor. The three variable setters only store values: they set no dirty bit and request no
 * rebind. executeBindings only clears the flags and writes nothing to any view. mDirtyFlags is
 * read and written under synchronized(this) in invalidateAll, hasPendingBindings and
 * executeBindings.
 */
package com.selnenix.shiftapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnenix.shiftapp.R;

public class ActivityFindSelectObjBindingImpl extends ActivityFindSelectObjBinding {

    /**
     * This layout includes no other layouts, so mapBindings receives null for includes.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array built by mapBindings. Slot 0 is left
        // for the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.l_main_header, 1);
        sViewsWithIds.put(R.id.l_header, 2);
        sViewsWithIds.put(R.id.iv_find_person_obj, 3);
        sViewsWithIds.put(R.id.tv_title_find_select_obj, 4);
        sViewsWithIds.put(R.id.v_find_select_item, 5);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityFindSelectObjBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 is the array size: the root plus the five id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityFindSelectObjBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because no observable fields are tracked, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (com.example.shiftuilib.custom_view_lib.FindSelectItemCustomViewULIB) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings used to locate the root. setRootTag then ties this
        // binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests the first rebind pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings return true until executeBindings
                // resets the flags to 0.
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
        // Variable ids 5, 8 and 6 are routed to the three setters. Any other id leaves the binding
        // unchanged and returns false.
        if (5 == variableId) {
            setIsBlackButtonBack((java.lang.Boolean) variable);
        }
        else if (8 == variableId) {
            // The value is cast to Integer and then unboxed to int, so a null variable here throws
            // NullPointerException.
            setTitleTextSize((java.lang.Integer) variable);
        }
        else if (6 == variableId) {
            setIsDefaultHeaderHeight((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsBlackButtonBack(@Nullable java.lang.Boolean IsBlackButtonBack) {
        // Only stores the value. No flag is set and no rebind is requested.
        this.mIsBlackButtonBack = IsBlackButtonBack;
    }
    @Override
    public void setTitleTextSize(int TitleTextSize) {
        this.mTitleTextSize = TitleTextSize;
    }
    @Override
    public void setIsDefaultHeaderHeight(@Nullable java.lang.Boolean IsDefaultHeaderHeight) {
        this.mIsDefaultHeaderHeight = IsDefaultHeaderHeight;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting to 0 under the lock is the whole pass, so after it hasPendingBindings
            // reports false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

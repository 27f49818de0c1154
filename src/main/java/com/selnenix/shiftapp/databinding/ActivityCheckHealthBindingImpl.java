/*
 * Concrete binding for the health check layout that copies the formatted-date variable into
 * tvTitleTextHealthCheck. State moves through mDirtyFlags: bit 0x1 marks the date as changed, bit
 * 0x2 is set by invalidateAll, and executeBindings reads and clears the word under the lock before
 * acting. setFormattedDateToday stores the value, sets its bit, notifies property listeners and
 * requests a rebind, so the text changes on the next pass rather than during the call.
 */
package com.selnenix.shiftapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.selnenix.shiftapp.R;

public class ActivityCheckHealthBindingImpl extends ActivityCheckHealthBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The root in slot 0 and the title view in slot 1 have no id entry here; mapBindings finds
        // them by their layout tags, so the listed ids fill slots 2 to 10 of an 11-slot array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.lay_header_health_check, 2);
        sViewsWithIds.put(R.id.iv_back_health_check, 3);
        sViewsWithIds.put(R.id.v_divider_health_check, 4);
        sViewsWithIds.put(R.id.lay_main_content_health_check, 5);
        sViewsWithIds.put(R.id.tv_name_health_check, 6);
        sViewsWithIds.put(R.id.cb_do_not_have_cough, 7);
        sViewsWithIds.put(R.id.cb_fever, 8);
        sViewsWithIds.put(R.id.cb_contact_patient, 9);
        sViewsWithIds.put(R.id.button_health_check, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityCheckHealthBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // For example, R.id.cb_fever maps to slot 8, which the private constructor passes on as
        // cbFever.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityCheckHealthBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[10]
            , (android.widget.CheckBox) bindings[9]
            , (android.widget.CheckBox) bindings[7]
            , (android.widget.CheckBox) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the lookup tag on the title view, which reached slot 1 through its tag rather
        // than through an id.
        this.tvTitleTextHealthCheck.setTag(null);
        setRootTag(root);
        // Queues the first pass, so the title receives the current date, which is null until a
        // setter call.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x2 and drops any earlier bits; executeBindings reacts to 0x2 the same
                // way as to a changed date, so the title is rewritten.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, either a changed date or a full refresh, means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the only accepted id; passing an object that is not a String to it throws
        // ClassCastException from the cast.
        if (1 == variableId) {
            setFormattedDateToday((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFormattedDateToday(@Nullable String FormattedDateToday) {
        this.mFormattedDateToday = FormattedDateToday;
        synchronized(this) {
            // OR-ing keeps a pending 0x2 from invalidateAll, so setting the date before the first
            // frame does not cancel the full pass.
            mDirtyFlags |= 0x1L;
        }
        // Tells registered property listeners that property 1 changed, separately from the view
        // update.
        notifyPropertyChanged(1);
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
            // Taking a snapshot and clearing under the lock means a setter that runs during this
            // pass sets a fresh bit and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String formattedDateToday = mFormattedDateToday;
        // The 0x3 mask covers both bits: right after construction the flags are 0x2, and 0x2 & 0x3
        // = 2, so the title is written; after a setter call alone they are 0x1, which is also
        // non-zero; flags of 0 skip the write.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.tvTitleTextHealthCheck, formattedDateToday);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

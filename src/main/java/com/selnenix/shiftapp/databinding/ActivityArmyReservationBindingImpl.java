/*
 * Concrete binding for the army reservation layout that looks up the root and 24 views with ids,
 * passes them to the parent's fields, and keeps a dirty-flag word read by the rebind cycle.
 * Construction runs mapBindings, then the parent constructor, then clears the root's tag,
 * registers the binding on the root and calls invalidateAll to queue the first pass. It accepts
 * only the view model variable, and setting it just stores the reference. executeBindings writes
 * to no view, so what the binding provides is the typed view references.
 */
package com.selnenix.shiftapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selnenix.shiftapp.R;

public class ActivityArmyReservationBindingImpl extends ActivityArmyReservationBinding {

    /**
     * No included layouts need bindings of their own, so mapBindings gets null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 holds the root (read as
        // bindings[0] below), so the ids take slots 1 to 24 and the array needs 25 entries.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.progress_layout, 1);
        sViewsWithIds.put(R.id.l_main_header, 2);
        sViewsWithIds.put(R.id.l_header, 3);
        sViewsWithIds.put(R.id.iv_reservation_question, 4);
        sViewsWithIds.put(R.id.tv_title, 5);
        sViewsWithIds.put(R.id.back_reservation, 6);
        sViewsWithIds.put(R.id.scroll_v_registration, 7);
        sViewsWithIds.put(R.id.container_registration, 8);
        sViewsWithIds.put(R.id.reservation_direction, 9);
        sViewsWithIds.put(R.id.reservation_fields, 10);
        sViewsWithIds.put(R.id.reservation_base, 11);
        sViewsWithIds.put(R.id.selector_container, 12);
        sViewsWithIds.put(R.id.reservation_station, 13);
        sViewsWithIds.put(R.id.reservation_address, 14);
        sViewsWithIds.put(R.id.reservation_date, 15);
        sViewsWithIds.put(R.id.reservation_time, 16);
        sViewsWithIds.put(R.id.save_reservation, 17);
        sViewsWithIds.put(R.id.message_success_registration, 18);
        sViewsWithIds.put(R.id.tv_message_success_registration, 19);
        sViewsWithIds.put(R.id.tv_sub_message_success_registration, 20);
        sViewsWithIds.put(R.id.bt_create_reservation_for_other_direction, 21);
        sViewsWithIds.put(R.id.bt_close, 22);
        sViewsWithIds.put(R.id.bt_got_it, 23);
        sViewsWithIds.put(R.id.fl_explanation_fragment_registration, 24);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityArmyReservationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills a 25-slot array; for example, the view
        // with R.id.back_reservation lands in slot 6, which the private constructor passes on as
        // backReservation.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ActivityArmyReservationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields are declared; each cast must match the view type in the
        // layout, or construction fails with ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.Button) bindings[22]
            , (android.widget.Button) bindings[21]
            , (android.widget.Button) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[24]
            , (android.widget.ImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (android.view.View) bindings[1]
            , (com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB) bindings[14]
            , (com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB) bindings[11]
            , (com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewCalendarULIB) bindings[15]
            , (com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB) bindings[13]
            , (com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB) bindings[16]
            , (com.example.shiftuilib.custom_view_lib.BottomButtonULIB) bindings[17]
            , (android.widget.ScrollView) bindings[7]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag the layout used to mark the root for lookup, so the view's tag is free
        // again.
        this.mboundView0.setTag(null);
        // Registers this binding on the root view, so a later bind or DataBindingUtil.getBinding
        // on the same view returns it instead of building another.
        setRootTag(root);
        // Called last, so every field is assigned before the first rebind is queued.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x2 rather than OR-ing it in, which replaces the all-ones starting
                // value; any non-zero value counts as pending.
                mDirtyFlags = 0x2L;
        }
        // Queues executeBindings for a later frame instead of running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until the first executeBindings, because setViewModel
            // never sets a bit here.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 9 is the only id this binding accepts and it goes to setViewModel; any other id returns
        // false, so callers can tell that the variable does not belong to this layout.
        if (9 == variableId) {
            setViewModel((com.selnenix.shiftapp.modules.reservation.view.model.army.ArmyReservationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.selnenix.shiftapp.modules.reservation.view.model.army.ArmyReservationViewModel ViewModel) {
        // Stores the reference and nothing more: no dirty bit, property notification or rebind
        // follows, so no view changes on this call.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered there is no change to report, so this always
        // returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the pending state, because this pass writes to no view.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

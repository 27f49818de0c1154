/*
 * Wires the activity_hugim_reservation_calendar layout to its binding. Inside calendarInfo (slot
 * 1) it includes four copies of layout_hugim_reservation_calendar_info_item (slots 3–6), kept as
 * child bindings. Invalidation, the pending check, the lifecycle owner and execution are each
 * forwarded to all four children. executeBindings works from two dirty bits. Bit 0x2, set by
 * invalidateAll, fills the four items with fixed strings, color codes and backgrounds. Bit 0x1,
 * set by setViewModel, or bit 0x2, sends the save button and model to
 * HugimReservationViewModel.setToNextPage. The flags are accessed under synchronized(this).
 */
package com.selnenix.shiftapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selnenix.shiftapp.R;

public class ActivityHugimReservationCalendarBindingImpl extends ActivityHugimReservationCalendarBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 14 slots in total: 0 is the root, 1 is calendarInfo, 2 is saveSelectDates, 3–6 are the
        // included items, and 7–13 are the id-mapped views.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        // The four includes are children of the view in slot 1, and their bindings land in slots
        // 3, 4, 5 and 6 in that order.
        sIncludes.setIncludes(1, 
            new String[] {"layout_hugim_reservation_calendar_info_item", "layout_hugim_reservation_calendar_info_item", "layout_hugim_reservation_calendar_info_item", "layout_hugim_reservation_calendar_info_item"},
            new int[] {3, 4, 5, 6},
            new int[] {R.layout.layout_hugim_reservation_calendar_info_item,
                R.layout.layout_hugim_reservation_calendar_info_item,
                R.layout.layout_hugim_reservation_calendar_info_item,
                R.layout.layout_hugim_reservation_calendar_info_item});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.reservation_header, 7);
        sViewsWithIds.put(R.id.back_to_create_reservation, 8);
        sViewsWithIds.put(R.id.tv_title_select_dates, 9);
        sViewsWithIds.put(R.id.tv_subtitle_select_dates, 10);
        sViewsWithIds.put(R.id.v_reservation_separator, 11);
        sViewsWithIds.put(R.id.tab_pickup_dropoff, 12);
        sViewsWithIds.put(R.id.view_pager_pickup_dropoff, 13);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final com.selnenix.shiftapp.databinding.LayoutHugimReservationCalendarInfoItemBinding mboundView1;
    @NonNull
    private final com.selnenix.shiftapp.databinding.LayoutHugimReservationCalendarInfoItemBinding mboundView11;
    @NonNull
    private final com.selnenix.shiftapp.databinding.LayoutHugimReservationCalendarInfoItemBinding mboundView12;
    @NonNull
    private final com.selnenix.shiftapp.databinding.LayoutHugimReservationCalendarInfoItemBinding mboundView13;

    public ActivityHugimReservationCalendarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 14 must match the IncludedLayouts size so that every slot index above fits the
        // array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityHugimReservationCalendarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0. No observable fields are tracked, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (com.example.shiftuilib.custom_view_lib.BottomButtonULIB) bindings[2]
            , (com.google.android.material.tabs.TabLayout) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[11]
            , (com.selnenix.shiftapp.view.custom_view.CustomViewPager) bindings[13]
            );
        // calendarInfo and saveSelectDates are absent from sViewsWithIds, so mapBindings found
        // them by layout tag. That tag is cleared here, as it is for the root.
        this.calendarInfo.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.selnenix.shiftapp.databinding.LayoutHugimReservationCalendarInfoItemBinding) bindings[3];
        // Registers each included binding as contained by this one, so it is driven from this
        // binding's rebind.
        setContainedBinding(this.mboundView1);
        this.mboundView11 = (com.selnenix.shiftapp.databinding.LayoutHugimReservationCalendarInfoItemBinding) bindings[4];
        setContainedBinding(this.mboundView11);
        this.mboundView12 = (com.selnenix.shiftapp.databinding.LayoutHugimReservationCalendarInfoItemBinding) bindings[5];
        setContainedBinding(this.mboundView12);
        this.mboundView13 = (com.selnenix.shiftapp.databinding.LayoutHugimReservationCalendarInfoItemBinding) bindings[6];
        setContainedBinding(this.mboundView13);
        this.saveSelectDates.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with 0x2 alone, dropping any pending 0x1. The 0x3 check in
                // executeBindings still runs setToNextPage, because 0x2 is in that mask.
                mDirtyFlags = 0x2L;
        }
        // Children are invalidated too, so their own bindings rerun on the next pass.
        mboundView1.invalidateAll();
        mboundView11.invalidateAll();
        mboundView12.invalidateAll();
        mboundView13.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Returns true if this binding or any one of the four included bindings still has
        // unapplied changes.
        if (mboundView1.hasPendingBindings()) {
            return true;
        }
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        if (mboundView12.hasPendingBindings()) {
            return true;
        }
        if (mboundView13.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 9 is accepted. Any other id returns false and changes nothing.
        if (9 == variableId) {
            setViewModel((com.selnenix.shiftapp.modules.reservation.view.model.hugim.HugimReservationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.selnenix.shiftapp.modules.reservation.view.model.hugim.HugimReservationViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // ORs in 0x1 so that a pending 0x2 from invalidateAll is kept.
            mDirtyFlags |= 0x1L;
        }
        // Tells property-change listeners that property id 9 changed.
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Each included item gets the same lifecycle owner as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        mboundView1.setLifecycleOwner(lifecycleOwner);
        mboundView11.setLifecycleOwner(lifecycleOwner);
        mboundView12.setLifecycleOwner(lifecycleOwner);
        mboundView13.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so a setter that runs during the pass
            // marks the next pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.selnenix.shiftapp.modules.reservation.view.model.hugim.HugimReservationViewModel viewModel = mViewModel;
        // Runs only after invalidateAll, such as the first pass after construction. Each item
        // receives a string resource and a color code (0, 1, 1, 2), and the third and fourth items
        // also receive a background drawable.
        if ((dirtyFlags & 0x2L) != 0) {
            this.mboundView1.setInfoTextColor(0);
            this.mboundView1.setInfo(getRoot().getResources().getString(R.string.hugim_reservation_calendar_available_date));
            this.mboundView11.setInfoTextColor(1);
            this.mboundView11.setInfo(getRoot().getResources().getString(R.string.hugim_reservation_calendar_unavailable_date));
            this.mboundView12.setInfoTextColor(1);
            this.mboundView12.setInfoBackground(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.hugim_reservation_calendar_info_item_today_background));
            this.mboundView12.setInfo(getRoot().getResources().getString(R.string.hugim_reservation_calendar_today));
            this.mboundView13.setInfoTextColor(2);
            this.mboundView13.setInfoBackground(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.hugim_reservation_calendar_info_item_selected_date_background));
            this.mboundView13.setInfo(getRoot().getResources().getString(R.string.hugim_reservation_calendar_selected_date));
        }
        // Example: setViewModel after the first pass leaves flags at 0x1. Then 0x1 & 0x2 is 0, so
        // the info items are skipped, while 0x1 & 0x3 is nonzero, so setToNextPage runs with the
        // new model, which may be null.
        if ((dirtyFlags & 0x3L) != 0) {
            com.selnenix.shiftapp.modules.reservation.view.model.hugim.HugimReservationViewModel.setToNextPage(this.saveSelectDates, viewModel);
        }
        // The children execute last, so the values set on them above are applied in this same
        // pass.
        executeBindingsOn(mboundView1);
        executeBindingsOn(mboundView11);
        executeBindingsOn(mboundView12);
        executeBindingsOn(mboundView13);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}

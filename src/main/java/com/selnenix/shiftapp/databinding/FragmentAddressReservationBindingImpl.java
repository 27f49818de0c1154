/*
 * Binds a CreateReservationViewModel to the address section of a reservation. On each rebind, the
 * destination description shows the selected branch's name, or a select-branch prompt when no
 * branch is chosen. The pick-up and drop-off views are handed to static helpers on the view model.
 * Setting the view model or calling invalidateAll sets a bit in mDirtyFlags under the lock and
 * requests a rebind, and executeBindings consumes and clears those bits in one step. Changes
 * inside the view model do not schedule a rebind on their own.
 */
package com.selnenix.shiftapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnenix.shiftapp.R;

public class FragmentAddressReservationBindingImpl extends FragmentAddressReservationBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 4 and 5 hold views found by id only. They receive no bound values and keep their
        // tags.
        sViewsWithIds.put(R.id.container_address_reservation, 4);
        sViewsWithIds.put(R.id.tvd_direction_reservation, 5);
    }

    public FragmentAddressReservationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots, 0 to 5, where slot 0 is the root ScrollView itself.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentAddressReservationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ScrollView) bindings[0]
            , (com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB) bindings[2]
            , (com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB) bindings[5]
            , (com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB) bindings[3]
            , (com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB) bindings[1]
            );
        // Resets the tags of the four views that receive bound values, the root included.
        this.scrollVPeriodCreateChange.setTag(null);
        this.tvdDestinationAddressReservation.setTag(null);
        this.tvdDropOffAddressReservation.setTag(null);
        this.tvdPickUpAddressReservation.setTag(null);
        setRootTag(root);
        // The first pass runs with flag 0x2 and no view model, so the destination shows the
        // select-branch prompt.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites pending flags with 0x2, which executeBindings treats like a
                // view-model change.
                mDirtyFlags = 0x2L;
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
        // Only id 10 is accepted. A value of another type fails the cast with ClassCastException.
        if (10 == variableId) {
            setViewModelActivity((com.selnenix.shiftapp.modules.reservation.view.model.business.CreateReservationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModelActivity(@Nullable com.selnenix.shiftapp.modules.reservation.view.model.business.CreateReservationViewModel ViewModelActivity) {
        this.mViewModelActivity = ViewModelActivity;
        synchronized(this) {
            // Marked under the lock shared with executeBindings, so a change made during a pass is
            // kept for the next one.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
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
            // Taking and clearing the flags together means marks made while views are being
            // written survive to the next pass.
            mDirtyFlags = 0;
        }
        com.selnenix.shiftapp.modules.reservation.view.model.business.CreateReservationViewModel viewModelActivity = mViewModelActivity;
        java.lang.String viewModelActivitySelectedBranchValueGetName = null;
        com.selnenix.shiftapp.model.response.reservation.Branch viewModelActivitySelectedBranchValue = null;
        boolean viewModelActivitySelectedBranchValueIsNull = false;

        if ((dirtyFlags & 0x3L) != 0) {
            if (viewModelActivity != null) {
                // read viewModelActivity.selectedBranch
                viewModelActivitySelectedBranchValue = viewModelActivity.getSelectedBranchValue();
            }


            viewModelActivitySelectedBranchValueIsNull = viewModelActivitySelectedBranchValue == null;
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelActivitySelectedBranchValueIsNull) {
                        // 0x8 records a missing branch and 0x4 a present one. Only 0x4 is tested
                        // below, so getName is called only on an existing branch.
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            if (viewModelActivitySelectedBranchValue != null) {
                // read viewModelActivity.selectedBranch.getName()
                viewModelActivitySelectedBranchValueGetName = viewModelActivitySelectedBranchValue.getName();
            }
        }

        java.lang.String description = null;
        if ((dirtyFlags & 0x3L) != 0) {
            // Example: no selected branch gives the select_branch string. A selected branch gives
            // its name, which may be null.
            description = viewModelActivitySelectedBranchValueIsNull ? tvdDestinationAddressReservation.getResources().getString(R.string.select_branch) : viewModelActivitySelectedBranchValueGetName;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB.setDescription(this.tvdDestinationAddressReservation, description);
            // Both helpers run on every pass and receive the view model even when it is null.
            com.selnenix.shiftapp.modules.reservation.view.model.business.CreateReservationViewModel.dropOffTitle(this.tvdDropOffAddressReservation, viewModelActivity);
            com.selnenix.shiftapp.modules.reservation.view.model.business.CreateReservationViewModel.pickUpTitle(this.tvdPickUpAddressReservation, viewModelActivity);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

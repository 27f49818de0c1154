/*
 * Concrete binding that keeps the ride-list badge icon and the list's bottom padding in step with
 * isShowPurpleBadge. The constructor resolves 18 view slots through mapBindings and the static id
 * table, hands them to the parent constructor, clears the tags on slots 0 to 3, and calls
 * invalidateAll. Two bits in mDirtyFlags drive updates: setIsShowPurpleBadge sets 0x1 and
 * invalidateAll sets 0x2, and each then requests a rebind. executeBindings takes and clears the
 * flags under the object lock, and if either bit was set it recomputes the visibility and padding
 * from the current field value.
 */
package com.selnenix.shiftapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selnenix.shiftapp.R;

public class FragmentRideListBindingImpl extends FragmentRideListBinding {

    /**
     * Null because this layout has no included layouts to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to indexes in the bindings array that mapBindings fills.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only indexes 4 to 17 come from this table. Indexes 0 to 3 are the root, lMainHeader,
        // rvRideList and ivCheckHealth, whose tags the constructor clears.
        sViewsWithIds.put(R.id.l_header, 4);
        sViewsWithIds.put(R.id.et_search_ride_list, 5);
        sViewsWithIds.put(R.id.noExistRides, 6);
        sViewsWithIds.put(R.id.swipeToRefresh_ride_list, 7);
        sViewsWithIds.put(R.id.lay_dont_have_favorite_routs, 8);
        sViewsWithIds.put(R.id.title, 9);
        sViewsWithIds.put(R.id.title_2, 10);
        sViewsWithIds.put(R.id.lay_1, 11);
        sViewsWithIds.put(R.id.iv_arrow_1, 12);
        sViewsWithIds.put(R.id.lay_2, 13);
        sViewsWithIds.put(R.id.iv_arrow_2, 14);
        sViewsWithIds.put(R.id.lay_3, 15);
        sViewsWithIds.put(R.id.iv_arrow_3, 16);
        sViewsWithIds.put(R.id.iv_search_ride, 17);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentRideListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the length of the bindings array, covering indexes 0 through 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FragmentRideListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 matches onFieldChange always returning false. Each argument is
        // a slot from the table; for example, et_search_ride_list is stored at 5, so bindings[5]
        // becomes etSearchRideList.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[5]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[17]
            , (android.view.View) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            );
        // Clears the tags of the four views at indexes 0 to 3 once they are resolved.
        this.ivCheckHealth.setTag(null);
        this.lMainHeader.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rvRideList.setTag(null);
        setRootTag(root);
        // Schedules the first pass, so the views get their null-badge state (hidden icon, default
        // padding) before any setter runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, which drops a pending 0x1. 0x2 alone still passes the
                // 0x3 mask in executeBindings, so nothing is skipped. It also replaces the
                // all-ones start value of the field.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending. There are no child bindings to ask as well.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 7, the id the setter passes to notifyPropertyChanged, is handled. Another id
        // returns false and changes nothing. A non-Boolean value for id 7 fails the cast with
        // ClassCastException.
        if (7 == variableId) {
            setIsShowPurpleBadge((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsShowPurpleBadge(@Nullable Boolean IsShowPurpleBadge) {
        // The field is written before the flag, so the pass that the rebind request triggers reads
        // the new value.
        this.mIsShowPurpleBadge = IsShowPurpleBadge;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying the flags and zeroing them under the lock means a setter call made during this
        // pass sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read after the flags are taken, so a concurrent setter either lands in this snapshot or
        // sets dirty bits again for a later pass.
        java.lang.Boolean isShowPurpleBadge = mIsShowPurpleBadge;
        boolean androidDatabindingUtilSafeUnboxMIsShowPurpleBadge = false;
        int isShowPurpleBadgeAndroidViewViewVISIBLEAndroidViewViewGONE = 0;
        float androidxBindingAdaptersViewBindingAdapterPaddingBottomXmlResourceNameRvRideListAndroidDimenListDefaultTopBottomPaddingRvRideListAndroidDimenListDefaultBottomWithBottomBadge = 0f;

        // 0x3 is the setter bit 0x1 or the invalidateAll bit 0x2; either one triggers a full
        // recomputation.
        if ((dirtyFlags & 0x3L) != 0) {



                    // read ViewDataBinding.safeUnbox(isShowPurpleBadge)
                    androidDatabindingUtilSafeUnboxMIsShowPurpleBadge = androidx.databinding.ViewDataBinding.safeUnbox(isShowPurpleBadge);
                if((dirtyFlags & 0x3L) != 0) {
                    // safeUnbox turns null into false. For example, null or false gives View.GONE
                    // with list_default_top_bottom_padding, and true gives View.VISIBLE with
                    // list_default_bottom_with_bottom_badge. The branch bits change only the local
                    // dirtyFlags copy, never mDirtyFlags.
                    if(androidDatabindingUtilSafeUnboxMIsShowPurpleBadge) {
                            dirtyFlags |= 0x8L;
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                            dirtyFlags |= 0x10L;
                    }
                }


                    // read androidDatabindingUtilSafeUnboxMIsShowPurpleBadge ? View.VISIBLE : View.GONE
                    isShowPurpleBadgeAndroidViewViewVISIBLEAndroidViewViewGONE = ((androidDatabindingUtilSafeUnboxMIsShowPurpleBadge) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read androidDatabindingUtilSafeUnboxMIsShowPurpleBadge ? @dimen/list_default_bottom_with_bottom_badge : @dimen/list_default_top_bottom_padding
                    androidxBindingAdaptersViewBindingAdapterPaddingBottomXmlResourceNameRvRideListAndroidDimenListDefaultTopBottomPaddingRvRideListAndroidDimenListDefaultBottomWithBottomBadge = ((androidDatabindingUtilSafeUnboxMIsShowPurpleBadge) ? (rvRideList.getResources().getDimension(R.dimen.list_default_bottom_with_bottom_badge)) : (rvRideList.getResources().getDimension(R.dimen.list_default_top_bottom_padding)));
            }

        // Both values are applied together, so the icon and the padding never show different badge
        // states.
        if ((dirtyFlags & 0x3L) != 0) {

            this.ivCheckHealth.setVisibility(isShowPurpleBadgeAndroidViewViewVISIBLEAndroidViewViewGONE);
            // getDimension returned the dimension in pixels as a float, and that float is passed
            // here to the padding adapter.
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingBottom(this.rvRideList, androidxBindingAdaptersViewBindingAdapterPaddingBottomXmlResourceNameRvRideListAndroidDimenListDefaultTopBottomPaddingRvRideListAndroidDimenListDefaultBottomWithBottomBadge);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isShowPurpleBadge
        flag 1 (0x2L): null
        flag 2 (0x4L): isShowPurpleBadge is false
        flag 3 (0x8L): isShowPurpleBadge is true
        flag 4 (0x10L): isShowPurpleBadge is false
        flag 5 (0x20L): isShowPurpleBadge is true
    flag mapping end*/
}

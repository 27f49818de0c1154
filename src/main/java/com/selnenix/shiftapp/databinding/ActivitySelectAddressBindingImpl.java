/*
 * Binds a SelectAddressViewModel to the address-selection screen. The constructor finds fourteen
 * views through mapBindings. Each rebind reads the view model's title, colour, drawables, selected
 * address, filtered recent addresses and reservation user information, then writes text, drawables
 * and visibility onto the views. Setting the view model or calling invalidateAll marks mDirtyFlags
 * under the object lock and requests a rebind, and executeBindings later takes and clears those
 * flags. Bit 0x1 means the view model was replaced and bit 0x2 means a full refresh, and either
 * bit triggers the same full read and write. Until a view model is set, a pass shows defaults: the
 * search prompt, the dark title colour and the empty-list hints.
 */
package com.selnenix.shiftapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnenix.shiftapp.R;

public class ActivitySelectAddressBindingImpl extends ActivitySelectAddressBinding {

    /**
     * Stays null, so mapBindings has no included layouts to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 10 to 13 of the bindings array. These four views are found by id
        // and receive no bound values, so the constructor never resets their tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.l_header, 10);
        sViewsWithIds.put(R.id.tv_my_location_select_address_reservation, 11);
        sViewsWithIds.put(R.id.tv_fav_select_address_reservation, 12);
        sViewsWithIds.put(R.id.tv_last_address_select_address_reservation, 13);
    }
    /**
     * Root ConstraintLayout taken from slot 0. Its tag is reset, but it gets no bound value.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivitySelectAddressBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view tree and fills a 14-slot array, indexed 0 to 13, which
        // the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivitySelectAddressBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, which is why onFieldChange has nothing to
        // handle. Each cast must match the view type at that slot, or construction fails with
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Resets the tags of the ten views that receive bound values, including the root, once
        // they have been found.
        this.ivBackSelectAddressReservation.setTag(null);
        this.lMainHeader.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rvFavoritesSelectAddressReservation.setTag(null);
        this.rvLastAddressesSelectAddressReservation.setTag(null);
        this.tvHomeAddressSelectAddressReservation.setTag(null);
        this.tvNoFavAddressSelectAddressReservation.setTag(null);
        this.tvNoLastAddressSelectAddressReservation.setTag(null);
        this.tvSearchAddressReservation.setTag(null);
        this.tvTitleSelectAddressReservation.setTag(null);
        // Associates this binding with the root view so it can later be looked up from that view.
        setRootTag(root);
        // Schedules a first pass with flag 0x2, so the views show their defaults even before any
        // view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Variable id 10 is the only one accepted. A value of the wrong type throws
        // ClassCastException from the cast, and null clears the view model.
        if (10 == variableId) {
            setViewModelActivity((com.selnenix.shiftapp.view.activities.view_model.SelectAddressViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModelActivity(@Nullable com.selnenix.shiftapp.view.activities.view_model.SelectAddressViewModel ViewModelActivity) {
        this.mViewModelActivity = ViewModelActivity;
        synchronized(this) {
            // Sets bit 0x1 under the same lock executeBindings uses, so a change made during a
            // running pass is kept for the next one.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of property 10, the same id setVariable accepts, before scheduling
        // the rebind.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so changes inside the view model do not schedule a
        // rebind here. Only the setter or invalidateAll does.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the shared flags in one locked step, so anything marked while the
            // views are being written waits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.selnenix.shiftapp.view.activities.view_model.SelectAddressViewModel viewModelActivity = mViewModelActivity;
        com.selnenix.shiftapp.model.response.reservation.ReservationUserInformation viewModelActivityReservationUserInformationValue = null;
        java.util.List<com.selnenix.shiftapp.model.entities.LastAddresses> viewModelActivityLastAddressValueFilteredForPresenting = null;
        java.util.List<com.selnenix.shiftapp.model.response.reservation.FavoriteAddress> favoriteAddresses = null;
        com.selnenix.shiftapp.model.entities.Address viewModelActivitySelectedAddressValue = null;
        com.selnenix.shiftapp.model.entities.Address myAddress = null;
        java.lang.String homeAddr = null;
        java.lang.String selectedAddressFullAddress = null;
        java.lang.String searchValue = null;
        java.lang.String viewModelActivityActivityTitleValue = null;
        android.graphics.drawable.Drawable viewModelActivityActivityHeaderBackgroundValue = null;
        android.graphics.drawable.Drawable viewModelActivityActivityBackArrowValue = null;
        boolean viewModelActivitySelectedAddressValueIsNull = false;
        boolean viewModelActivityTitleColorValueIsZero = false;
        boolean lastAddressesNotEmpty = false;
        boolean favoritesNotEmpty = false;
        boolean myAddressNotNull = false;
        boolean hideNoFavAddress = false;
        int viewModelActivityTitleColorValue = 0;
        int titleTextColor = 0;
        int lvSize = 0;
        int favSize = 0;
        int noLastAddressVisibility = 0;
        int rvLastAddressesVisibility = 0;
        int homeAddressVisibility = 0;
        int rvFavoritesVisibility = 0;
        int noFavAddressVisibility = 0;

        // Bits 0x1 and 0x2 together gate all reads. With neither bit set, nothing is read or
        // written.
        if ((dirtyFlags & 0x3L) != 0) {
            // With no view model, every value keeps its default: null text and drawables, a title
            // colour of 0 and no lists.
            if (viewModelActivity != null) {
                // read viewModelActivity.selectedAddressValue
                viewModelActivitySelectedAddressValue = viewModelActivity.getSelectedAddressValue();
                // read viewModelActivity.titleColor
                viewModelActivityTitleColorValue = viewModelActivity.getTitleColor();
                // read viewModelActivity.activityTitle
                viewModelActivityActivityTitleValue = viewModelActivity.getActivityTitle();
                // read viewModelActivity.lastAddressValueFilteredForPresenting
                viewModelActivityLastAddressValueFilteredForPresenting = viewModelActivity.getLastAddressValueFilteredForPresenting(getRoot().getContext());
                // read viewModelActivity.activityBackArrow
                viewModelActivityActivityBackArrowValue = viewModelActivity.getActivityBackArrow();
                // read viewModelActivity.reservationUserInformation
                viewModelActivityReservationUserInformationValue = viewModelActivity.getReservationUserInformation();
                // read viewModelActivity.activityHeaderBackground
                viewModelActivityActivityHeaderBackgroundValue = viewModelActivity.getActivityHeaderBackground();
            }

            viewModelActivitySelectedAddressValueIsNull = viewModelActivitySelectedAddressValue == null;
            viewModelActivityTitleColorValueIsZero = viewModelActivityTitleColorValue == 0;
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelActivitySelectedAddressValueIsNull) {
                        // Bits from 0x4 upward record which branch each choice took. Of these,
                        // only 0x1000 (a selected address is present) is tested later, to decide
                        // whether to read that address's full text.
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                    dirtyFlags |= viewModelActivityTitleColorValueIsZero ? 0x20000L : 0x10000L;
            }
            // A null list counts as size 0, so it hides the recent-address list just as an empty
            // list does.
            lvSize = viewModelActivityLastAddressValueFilteredForPresenting != null ? viewModelActivityLastAddressValueFilteredForPresenting.size() : 0;
            // Without reservation user information, myAddress and favoriteAddresses stay null.
            // That hides the home address row and the favorites list.
            if (viewModelActivityReservationUserInformationValue != null) {
                // read reservationUserInformation.getMyAddress()
                myAddress = viewModelActivityReservationUserInformationValue.getMyAddress();
                // read reservationUserInformation.getFavoriteAddresses()
                favoriteAddresses = viewModelActivityReservationUserInformationValue.getFavoriteAddresses();
            }
            // a title colour of 0 means the default dark title
            titleTextColor = getColorFromResource(this.tvTitleSelectAddressReservation, viewModelActivityTitleColorValueIsZero ? R.color.black11 : R.color.white);
            lastAddressesNotEmpty = lvSize > 0;
            myAddressNotNull = myAddress != null;
            if((dirtyFlags & 0x3L) != 0) {
                if(lastAddressesNotEmpty) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                    dirtyFlags |= myAddressNotNull ? 0x200L : 0x100L;
            }
            homeAddr = myAddress != null ? myAddress.getFullAddress() : null;
            favSize = favoriteAddresses != null ? favoriteAddresses.size() : 0;
            // Example: three filtered recent addresses give lvSize 3, so the list becomes VISIBLE
            // and its empty hint GONE. A size of 0 gives the reverse.
            noLastAddressVisibility = lastAddressesNotEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
            rvLastAddressesVisibility = lastAddressesNotEmpty ? android.view.View.VISIBLE : android.view.View.GONE;
            homeAddressVisibility = myAddressNotNull ? android.view.View.VISIBLE : android.view.View.GONE;
            favoritesNotEmpty = favSize > 0;
            if((dirtyFlags & 0x3L) != 0) {
                if(favoritesNotEmpty) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x400L;
                }
            }
            rvFavoritesVisibility = favoritesNotEmpty ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // the empty-favorites hint stays hidden while a home address or any favorite is shown
            hideNoFavAddress = myAddressNotNull || favoritesNotEmpty;
            dirtyFlags |= hideNoFavAddress ? 0x8000L : 0x4000L;
            // Example: a home address with zero favorites sets hideNoFavAddress, so the hint is
            // GONE even though the favorites list is also GONE. With no home address and no
            // favorites, the hint is VISIBLE.
            noFavAddressVisibility = hideNoFavAddress ? android.view.View.GONE : android.view.View.VISIBLE;
        }

        // Reached only when a selected address exists, so getFullAddress is not called on a
        // missing address.
        if ((dirtyFlags & 0x1000L) != 0) {
            if (viewModelActivitySelectedAddressValue != null) {
                // read viewModelActivity.selectedAddressValue.getFullAddress()
                selectedAddressFullAddress = viewModelActivitySelectedAddressValue.getFullAddress();
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // Example: with no selected address the search field shows the search_title string.
            // With a selected address it shows that address's full address, which may itself be
            // null.
            searchValue = viewModelActivitySelectedAddressValueIsNull ? this.tvSearchAddressReservation.getResources().getString(R.string.search_title) : selectedAddressFullAddress;
        }

        // All bound views are written together in this block, including the search field's
        // description through the static TitleDescriptionTextViewULIB.setDescription.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivBackSelectAddressReservation, viewModelActivityActivityBackArrowValue);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.lMainHeader, viewModelActivityActivityHeaderBackgroundValue);
            this.rvFavoritesSelectAddressReservation.setVisibility(rvFavoritesVisibility);
            this.rvLastAddressesSelectAddressReservation.setVisibility(rvLastAddressesVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvHomeAddressSelectAddressReservation, homeAddr);
            this.tvHomeAddressSelectAddressReservation.setVisibility(homeAddressVisibility);
            this.tvNoFavAddressSelectAddressReservation.setVisibility(noFavAddressVisibility);
            this.tvNoLastAddressSelectAddressReservation.setVisibility(noLastAddressVisibility);
            com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB.setDescription(this.tvSearchAddressReservation, searchValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitleSelectAddressReservation, viewModelActivityActivityTitleValue);
            // The view model's colour value is never applied itself. It only chooses between the
            // two resource colours, resolved through the title view's own resources.
            this.tvTitleSelectAddressReservation.setTextColor(titleTextColor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

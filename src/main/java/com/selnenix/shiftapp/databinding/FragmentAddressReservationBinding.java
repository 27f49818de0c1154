/*
 * Declares the view fields and view-model slot for the address section of a reservation. It also
 * provides static factories that inflate R.layout.fragment_address_reservation or bind an existing
 * view of that layout. A concrete subclass supplies setViewModelActivity and the binding logic.
 * The view fields are final and set once in the constructor.
 */
package com.selnenix.shiftapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.modules.reservation.view.model.business.CreateReservationViewModel;

public abstract class FragmentAddressReservationBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout containerAddressReservation;
    @NonNull
    public final ScrollView scrollVPeriodCreateChange;
    @NonNull
    public final TitleDescriptionTextViewULIB tvdDestinationAddressReservation;
    @NonNull
    public final TitleDescriptionTextViewULIB tvdDirectionReservation;
    @NonNull
    public final TitleDescriptionTextViewULIB tvdDropOffAddressReservation;
    @NonNull
    public final TitleDescriptionTextViewULIB tvdPickUpAddressReservation;
    @Bindable
    protected CreateReservationViewModel mViewModelActivity;

    /**
     * _localFieldCount is the number of observable fields the subclass tracks. The view arguments
     * arrive already found by the subclass.
     */
    protected FragmentAddressReservationBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout containerAddressReservation
        , ScrollView scrollVPeriodCreateChange
        , TitleDescriptionTextViewULIB tvdDestinationAddressReservation
        , TitleDescriptionTextViewULIB tvdDirectionReservation
        , TitleDescriptionTextViewULIB tvdDropOffAddressReservation
        , TitleDescriptionTextViewULIB tvdPickUpAddressReservation
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerAddressReservation = containerAddressReservation;
        this.scrollVPeriodCreateChange = scrollVPeriodCreateChange;
        this.tvdDestinationAddressReservation = tvdDestinationAddressReservation;
        this.tvdDirectionReservation = tvdDirectionReservation;
        this.tvdDropOffAddressReservation = tvdDropOffAddressReservation;
        this.tvdPickUpAddressReservation = tvdPickUpAddressReservation;
    }
    /**
     * The implementation stores the model, marks the bindings dirty and schedules a rebind. Null
     * is accepted.
     */
    public abstract void setViewModelActivity(@Nullable CreateReservationViewModel viewModelActivity);
    @Nullable
    public CreateReservationViewModel getViewModelActivity() {
        return mViewModelActivity;
    }
    @NonNull
    public static FragmentAddressReservationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component set through DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAddressReservationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal inflates the layout and returns its binding. The cast fails if that
        // binding is of another class.
        return (FragmentAddressReservationBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_address_reservation, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentAddressReservationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAddressReservationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates without a parent and without attaching, so the caller must place the root view
        // itself.
        return (FragmentAddressReservationBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_address_reservation, null, false, bindingComponent);
    }
    public static FragmentAddressReservationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentAddressReservationBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Wraps a view already inflated from this layout instead of inflating a new one.
        return (FragmentAddressReservationBinding)bind(bindingComponent, view, R.layout.fragment_address_reservation);
    }
}

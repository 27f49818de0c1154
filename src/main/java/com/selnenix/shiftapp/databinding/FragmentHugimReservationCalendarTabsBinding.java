/*
 * Declares the binding for the calendar tab layout. It exposes one CalendarView found in that
 * layout, plus static factories that inflate R.layout.fragment_hugim_reservation_calendar_tabs or
 * bind an existing view of it. It has no view-model variable, so callers use it only to reach the
 * calendar view.
 */
package com.selnenix.shiftapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.shiftuilib.calendar.CalendarView;
import com.selnenix.shiftapp.R;

public abstract class FragmentHugimReservationCalendarTabsBinding extends ViewDataBinding {

    @NonNull
    public final CalendarView calendarViewCustomView;

    protected FragmentHugimReservationCalendarTabsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CalendarView calendarViewCustomView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // Set once here, from the view the subclass found in the layout.
        this.calendarViewCustomView = calendarViewCustomView;
    }
    @NonNull
    public static FragmentHugimReservationCalendarTabsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default data-binding component, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentHugimReservationCalendarTabsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (FragmentHugimReservationCalendarTabsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_hugim_reservation_calendar_tabs, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentHugimReservationCalendarTabsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentHugimReservationCalendarTabsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflated with no parent and left unattached, so the caller must place the root.
        return (FragmentHugimReservationCalendarTabsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_hugim_reservation_calendar_tabs, null, false, bindingComponent);
    }
    public static FragmentHugimReservationCalendarTabsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentHugimReservationCalendarTabsBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Wraps a view already inflated from this layout instead of inflating a new one.
        return (FragmentHugimReservationCalendarTabsBinding)bind(bindingComponent, view, R.layout.fragment_hugim_reservation_calendar_tabs);
    }
}

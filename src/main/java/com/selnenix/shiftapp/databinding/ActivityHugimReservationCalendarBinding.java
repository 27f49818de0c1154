/*
 * Gives typed access to the views of the activity_hugim_reservation_calendar layout: a header with
 * a back image, title and subtitle texts, a separator, a tab layout, a CustomViewPager, a
 * calendarInfo row and a BottomButtonULIB. It also holds one bindable HugimReservationViewModel.
 * The subclass passes the resolved views to the constructor and implements setViewModel.
 * getViewModel returns the protected field. The static inflate overloads create the layout through
 * ViewDataBinding.inflateInternal, and the bind overloads wrap an existing view. Forms without a
 * component use DataBindingUtil.getDefaultComponent().
 */
package com.selnenix.shiftapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.shiftuilib.custom_view_lib.BottomButtonULIB;
import com.google.android.material.tabs.TabLayout;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.modules.reservation.view.model.hugim.HugimReservationViewModel;
import com.selnenix.shiftapp.view.custom_view.CustomViewPager;

/**
 * Abstract, so instances come from inflate or bind as the subclass.
 */
public abstract class ActivityHugimReservationCalendarBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backToCreateReservation;

  @NonNull
  public final LinearLayout calendarInfo;

  @NonNull
  public final ConstraintLayout reservationHeader;

  @NonNull
  public final BottomButtonULIB saveSelectDates;

  @NonNull
  public final TabLayout tabPickupDropoff;

  @NonNull
  public final TextView tvSubtitleSelectDates;

  @NonNull
  public final TextView tvTitleSelectDates;

  @NonNull
  public final View vReservationSeparator;

  /**
   * Declared as the app's CustomViewPager rather than a plain ViewPager, so its own API is
   * available to callers.
   */
  @NonNull
  public final CustomViewPager viewPagerPickupDropoff;

  /**
   * Null until setViewModel runs, and the subclass may pass that null on during binding.
   */
  @Bindable
  protected HugimReservationViewModel mViewModel;

  /**
   * The nine views are assigned as given. _localFieldCount is forwarded to ViewDataBinding to size
   * observable-field tracking.
   */
  protected ActivityHugimReservationCalendarBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView backToCreateReservation, LinearLayout calendarInfo,
      ConstraintLayout reservationHeader, BottomButtonULIB saveSelectDates, TabLayout tabPickupDropoff,
      TextView tvSubtitleSelectDates, TextView tvTitleSelectDates, View vReservationSeparator,
      CustomViewPager viewPagerPickupDropoff) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backToCreateReservation = backToCreateReservation;
    this.calendarInfo = calendarInfo;
    this.reservationHeader = reservationHeader;
    this.saveSelectDates = saveSelectDates;
    this.tabPickupDropoff = tabPickupDropoff;
    this.tvSubtitleSelectDates = tvSubtitleSelectDates;
    this.tvTitleSelectDates = tvTitleSelectDates;
    this.vReservationSeparator = vReservationSeparator;
    this.viewPagerPickupDropoff = viewPagerPickupDropoff;
  }

  /**
   * The subclass stores the model and schedules a rebind, so the change reaches the views on the
   * next binding pass.
   */
  public abstract void setViewModel(@Nullable HugimReservationViewModel viewModel);

  @Nullable
  public HugimReservationViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityHugimReservationCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityHugimReservationCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only provides layout parameters and the caller attaches the
    // view.
    return ViewDataBinding.<ActivityHugimReservationCalendarBinding>inflateInternal(inflater, R.layout.activity_hugim_reservation_calendar, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityHugimReservationCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, via the two-argument form.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityHugimReservationCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false attach, so the returned root view is not in any hierarchy yet.
    return ViewDataBinding.<ActivityHugimReservationCalendarBinding>inflateInternal(inflater, R.layout.activity_hugim_reservation_calendar, null, false, component);
  }

  /**
   * For a view already inflated from activity_hugim_reservation_calendar.
   */
  public static ActivityHugimReservationCalendarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityHugimReservationCalendarBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Asks ViewDataBinding.bind for this layout id and casts the result to this type.
    return (ActivityHugimReservationCalendarBinding)bind(component, view, R.layout.activity_hugim_reservation_calendar);
  }
}

/*
 * Exposes the views of the activity_create_hugim_reservation layout as typed final fields and
 * carries a bindable HugimReservationViewModel. The static inflate and bind factories all end in
 * ViewDataBinding, which creates the concrete subclass for that layout and supplies every view to
 * the protected constructor once, after which the fields never change. The model is set through
 * the abstract setViewModel, whose effect the subclass decides, and read back through
 * getViewModel.
 */
package com.selnenix.shiftapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.shiftuilib.custom_view_lib.BottomButtonULIB;
import com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.modules.reservation.view.model.hugim.HugimReservationViewModel;

public abstract class ActivityCreateHugimReservationBinding extends ViewDataBinding {
  @NonNull
  public final ImageView closeReservation;

  @NonNull
  public final ConstraintLayout containerRegistration;

  @NonNull
  public final BottomButtonULIB finishReservation;

  @NonNull
  public final ConstraintLayout lHeader;

  @NonNull
  public final ConstraintLayout lMainHeader;

  /**
   * Typed as a plain View, so only View members such as visibility can be used on it without a
   * cast.
   */
  @NonNull
  public final View loadReservationHugim;

  /**
   * This field and the seven tv fields below share TitleDescriptionTextViewULIB; the date here
   * uses that plain type, not the calendar variant.
   */
  @NonNull
  public final TitleDescriptionTextViewULIB reservationDirection;

  @NonNull
  public final ScrollView scrollVRegistration;

  @NonNull
  public final TitleDescriptionTextViewULIB tvActivity;

  @NonNull
  public final TitleDescriptionTextViewULIB tvActivityLocation;

  @NonNull
  public final TitleDescriptionTextViewULIB tvDropOfAddress;

  @NonNull
  public final TitleDescriptionTextViewULIB tvDropOfStation;

  @NonNull
  public final TitleDescriptionTextViewULIB tvPickUpAddress;

  @NonNull
  public final TitleDescriptionTextViewULIB tvPickUpStation;

  @NonNull
  public final TitleDescriptionTextViewULIB tvReservationDate;

  @Bindable
  protected HugimReservationViewModel mViewModel;

  /**
   * Receives views already looked up and cast by the subclass and assigns each final field once;
   * _localFieldCount tells the base class how many observable fields to track.
   */
  protected ActivityCreateHugimReservationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView closeReservation, ConstraintLayout containerRegistration,
      BottomButtonULIB finishReservation, ConstraintLayout lHeader, ConstraintLayout lMainHeader,
      View loadReservationHugim, TitleDescriptionTextViewULIB reservationDirection,
      ScrollView scrollVRegistration, TitleDescriptionTextViewULIB tvActivity,
      TitleDescriptionTextViewULIB tvActivityLocation, TitleDescriptionTextViewULIB tvDropOfAddress,
      TitleDescriptionTextViewULIB tvDropOfStation, TitleDescriptionTextViewULIB tvPickUpAddress,
      TitleDescriptionTextViewULIB tvPickUpStation, TitleDescriptionTextViewULIB tvReservationDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeReservation = closeReservation;
    this.containerRegistration = containerRegistration;
    this.finishReservation = finishReservation;
    this.lHeader = lHeader;
    this.lMainHeader = lMainHeader;
    this.loadReservationHugim = loadReservationHugim;
    this.reservationDirection = reservationDirection;
    this.scrollVRegistration = scrollVRegistration;
    this.tvActivity = tvActivity;
    this.tvActivityLocation = tvActivityLocation;
    this.tvDropOfAddress = tvDropOfAddress;
    this.tvDropOfStation = tvDropOfStation;
    this.tvPickUpAddress = tvPickUpAddress;
    this.tvPickUpStation = tvPickUpStation;
    this.tvReservationDate = tvReservationDate;
  }

  /**
   * Uses the default binding component; with attachToRoot false the caller must add the returned
   * root to a parent itself.
   */
  @NonNull
  public static ActivityCreateHugimReservationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Explicit-component variant; the component is handed to binding adapters in place of the
   * default one.
   */
  @NonNull
  @Deprecated
  public static ActivityCreateHugimReservationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCreateHugimReservationBinding>inflateInternal(inflater, R.layout.activity_create_hugim_reservation, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the root is returned detached with no parent layout params.
   */
  @NonNull
  public static ActivityCreateHugimReservationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCreateHugimReservationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCreateHugimReservationBinding>inflateInternal(inflater, R.layout.activity_create_hugim_reservation, null, false, component);
  }

  /**
   * Attaches to a view already inflated from this layout instead of inflating a new one.
   */
  public static ActivityCreateHugimReservationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCreateHugimReservationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast depends on the base bind returning the binding class registered for this layout id.
    return (ActivityCreateHugimReservationBinding)bind(component, view, R.layout.activity_create_hugim_reservation);
  }

  /**
   * Abstract, so the concrete subclass decides whether storing the model triggers a rebind.
   */
  public abstract void setViewModel(@Nullable HugimReservationViewModel viewModel);

  /**
   * Returns the last model set, or null before any setViewModel call.
   */
  @Nullable
  public HugimReservationViewModel getViewModel() {
    return mViewModel;
  }
}

/*
 * Exposes the views of the army reservation screen layout as typed final fields and carries one
 * bindable ArmyReservationViewModel. Every static factory ends in ViewDataBinding, which builds
 * the concrete subclass for R.layout.activity_army_reservation and hands each view to the
 * protected constructor exactly once, after which the fields never change. Callers set the model
 * through the abstract setViewModel, whose effect the subclass decides, and read it back with
 * getViewModel.
 */
package com.selnenix.shiftapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.shiftuilib.custom_view_lib.BottomButtonULIB;
import com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewCalendarULIB;
import com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.modules.reservation.view.model.army.ArmyReservationViewModel;

public abstract class ActivityArmyReservationBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backReservation;

  @NonNull
  public final Button btClose;

  @NonNull
  public final Button btCreateReservationForOtherDirection;

  @NonNull
  public final Button btGotIt;

  @NonNull
  public final ConstraintLayout containerRegistration;

  @NonNull
  public final FrameLayout flExplanationFragmentRegistration;

  @NonNull
  public final ImageView ivReservationQuestion;

  @NonNull
  public final ConstraintLayout lHeader;

  @NonNull
  public final ConstraintLayout lMainHeader;

  @NonNull
  public final ConstraintLayout messageSuccessRegistration;

  /**
   * Typed as a plain View, so only View members such as visibility can be used on it without a
   * cast.
   */
  @NonNull
  public final View progressLayout;

  @NonNull
  public final TitleDescriptionTextViewULIB reservationAddress;

  @NonNull
  public final TitleDescriptionTextViewULIB reservationBase;

  /**
   * The only field of the calendar variant of the title/description view; the other labelled
   * fields all use TitleDescriptionTextViewULIB.
   */
  @NonNull
  public final TitleDescriptionTextViewCalendarULIB reservationDate;

  @NonNull
  public final TitleDescriptionTextViewULIB reservationDirection;

  @NonNull
  public final LinearLayout reservationFields;

  @NonNull
  public final TitleDescriptionTextViewULIB reservationStation;

  @NonNull
  public final TitleDescriptionTextViewULIB reservationTime;

  @NonNull
  public final BottomButtonULIB saveReservation;

  @NonNull
  public final ScrollView scrollVRegistration;

  @NonNull
  public final LinearLayout selectorContainer;

  @NonNull
  public final TextView tvMessageSuccessRegistration;

  @NonNull
  public final TextView tvSubMessageSuccessRegistration;

  @NonNull
  public final TextView tvTitle;

  @Bindable
  protected ArmyReservationViewModel mViewModel;

  /**
   * Receives views that the subclass has already looked up and cast, and stores each in its final
   * field; _localFieldCount tells the base class how many observable fields it must hold listeners
   * for.
   */
  protected ActivityArmyReservationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backReservation, Button btClose, Button btCreateReservationForOtherDirection,
      Button btGotIt, ConstraintLayout containerRegistration, FrameLayout flExplanationFragmentRegistration,
      ImageView ivReservationQuestion, ConstraintLayout lHeader, ConstraintLayout lMainHeader,
      ConstraintLayout messageSuccessRegistration, View progressLayout,
      TitleDescriptionTextViewULIB reservationAddress, TitleDescriptionTextViewULIB reservationBase,
      TitleDescriptionTextViewCalendarULIB reservationDate,
      TitleDescriptionTextViewULIB reservationDirection, LinearLayout reservationFields,
      TitleDescriptionTextViewULIB reservationStation, TitleDescriptionTextViewULIB reservationTime,
      BottomButtonULIB saveReservation, ScrollView scrollVRegistration, LinearLayout selectorContainer,
      TextView tvMessageSuccessRegistration, TextView tvSubMessageSuccessRegistration,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backReservation = backReservation;
    this.btClose = btClose;
    this.btCreateReservationForOtherDirection = btCreateReservationForOtherDirection;
    this.btGotIt = btGotIt;
    this.containerRegistration = containerRegistration;
    this.flExplanationFragmentRegistration = flExplanationFragmentRegistration;
    this.ivReservationQuestion = ivReservationQuestion;
    this.lHeader = lHeader;
    this.lMainHeader = lMainHeader;
    this.messageSuccessRegistration = messageSuccessRegistration;
    this.progressLayout = progressLayout;
    this.reservationAddress = reservationAddress;
    this.reservationBase = reservationBase;
    this.reservationDate = reservationDate;
    this.reservationDirection = reservationDirection;
    this.reservationFields = reservationFields;
    this.reservationStation = reservationStation;
    this.reservationTime = reservationTime;
    this.saveReservation = saveReservation;
    this.scrollVRegistration = scrollVRegistration;
    this.selectorContainer = selectorContainer;
    this.tvMessageSuccessRegistration = tvMessageSuccessRegistration;
    this.tvSubMessageSuccessRegistration = tvSubMessageSuccessRegistration;
    this.tvTitle = tvTitle;
  }

  /**
   * Uses the default binding component; with attachToRoot false the parent only supplies layout
   * params and the caller must add the returned root view itself.
   */
  @NonNull
  public static ActivityArmyReservationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same inflation with an explicit binding component, which the base class hands to binding
   * adapters that need one; nothing here checks it.
   */
  @NonNull
  @Deprecated
  public static ActivityArmyReservationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityArmyReservationBinding>inflateInternal(inflater, R.layout.activity_army_reservation, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the root gets no parent layout params and
   * is left detached, as setContentView expects.
   */
  @NonNull
  public static ActivityArmyReservationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityArmyReservationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityArmyReservationBinding>inflateInternal(inflater, R.layout.activity_army_reservation, null, false, component);
  }

  /**
   * Attaches to a view already inflated from activity_army_reservation instead of inflating a new
   * one.
   */
  public static ActivityArmyReservationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityArmyReservationBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the base bind returning the binding class registered for this layout id.
    return (ActivityArmyReservationBinding)bind(component, view, R.layout.activity_army_reservation);
  }

  /**
   * Abstract so the concrete subclass decides whether storing the model also marks views dirty or
   * schedules a rebind.
   */
  public abstract void setViewModel(@Nullable ArmyReservationViewModel viewModel);

  /**
   * Returns the model last passed to setViewModel, or null if none has been set.
   */
  @Nullable
  public ArmyReservationViewModel getViewModel() {
    return mViewModel;
  }
}

/*
 * Gives typed access to the views of the activity_select_address layout: a back image, two header
 * ConstraintLayouts, two RecyclerViews, several TextViews and a TitleDescriptionTextViewULIB
 * search field. It also holds one bindable SelectAddressViewModel named mViewModelActivity. A
 * subclass passes the resolved views to the constructor and implements setViewModelActivity.
 * getViewModelActivity returns the protected field. The static inflate overloads create the layout
 * through ViewDataBinding.inflateInternal, and the bind overloads wrap an already inflated view.
 * Overloads without a component pass DataBindingUtil.getDefaultComponent().
 */
package com.selnenix.shiftapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.view.activities.view_model.SelectAddressViewModel;

/**
 * Abstract, so inflate and bind return the subclass instance typed as this class.
 */
public abstract class ActivitySelectAddressBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBackSelectAddressReservation;

  @NonNull
  public final ConstraintLayout lHeader;

  @NonNull
  public final ConstraintLayout lMainHeader;

  /**
   * Exposed directly so that the screen can attach adapters and layout managers itself.
   */
  @NonNull
  public final RecyclerView rvFavoritesSelectAddressReservation;

  /**
   * A second, separate list, with its own RecyclerView reference.
   */
  @NonNull
  public final RecyclerView rvLastAddressesSelectAddressReservation;

  @NonNull
  public final TextView tvFavSelectAddressReservation;

  @NonNull
  public final TextView tvHomeAddressSelectAddressReservation;

  @NonNull
  public final TextView tvLastAddressSelectAddressReservation;

  @NonNull
  public final TextView tvMyLocationSelectAddressReservation;

  /**
   * A text view for the favorites area, reachable here alongside the favorites list. Nothing in
   * this class sets its visibility.
   */
  @NonNull
  public final TextView tvNoFavAddressSelectAddressReservation;

  /**
   * The counterpart text view for the last-addresses list.
   */
  @NonNull
  public final TextView tvNoLastAddressSelectAddressReservation;

  @NonNull
  public final TitleDescriptionTextViewULIB tvSearchAddressReservation;

  @NonNull
  public final TextView tvTitleSelectAddressReservation;

  /**
   * Null until setViewModelActivity is called. Since it is a boxed reference, a null model can
   * also be set explicitly.
   */
  @Bindable
  protected SelectAddressViewModel mViewModelActivity;

  /**
   * The thirteen views are stored in the order the subclass supplies them. _localFieldCount is
   * forwarded to ViewDataBinding for observable-field tracking.
   */
  protected ActivitySelectAddressBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivBackSelectAddressReservation, ConstraintLayout lHeader,
      ConstraintLayout lMainHeader, RecyclerView rvFavoritesSelectAddressReservation,
      RecyclerView rvLastAddressesSelectAddressReservation, TextView tvFavSelectAddressReservation,
      TextView tvHomeAddressSelectAddressReservation, TextView tvLastAddressSelectAddressReservation,
      TextView tvMyLocationSelectAddressReservation,
      TextView tvNoFavAddressSelectAddressReservation,
      TextView tvNoLastAddressSelectAddressReservation,
      TitleDescriptionTextViewULIB tvSearchAddressReservation,
      TextView tvTitleSelectAddressReservation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBackSelectAddressReservation = ivBackSelectAddressReservation;
    this.lHeader = lHeader;
    this.lMainHeader = lMainHeader;
    this.rvFavoritesSelectAddressReservation = rvFavoritesSelectAddressReservation;
    this.rvLastAddressesSelectAddressReservation = rvLastAddressesSelectAddressReservation;
    this.tvFavSelectAddressReservation = tvFavSelectAddressReservation;
    this.tvHomeAddressSelectAddressReservation = tvHomeAddressSelectAddressReservation;
    this.tvLastAddressSelectAddressReservation = tvLastAddressSelectAddressReservation;
    this.tvMyLocationSelectAddressReservation = tvMyLocationSelectAddressReservation;
    this.tvNoFavAddressSelectAddressReservation = tvNoFavAddressSelectAddressReservation;
    this.tvNoLastAddressSelectAddressReservation = tvNoLastAddressSelectAddressReservation;
    this.tvSearchAddressReservation = tvSearchAddressReservation;
    this.tvTitleSelectAddressReservation = tvTitleSelectAddressReservation;
  }

  /**
   * Implemented by the subclass, which decides whether storing the model also requests a rebind.
   */
  public abstract void setViewModelActivity(@Nullable SelectAddressViewModel viewModelActivity);

  @Nullable
  public SelectAddressViewModel getViewModelActivity() {
    return mViewModelActivity;
  }

  @NonNull
  public static ActivitySelectAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySelectAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the caller must attach the
    // view.
    return ViewDataBinding.<ActivitySelectAddressBinding>inflateInternal(inflater, R.layout.activity_select_address, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySelectAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, through the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySelectAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and no attach, so the returned root is detached from any hierarchy.
    return ViewDataBinding.<ActivitySelectAddressBinding>inflateInternal(inflater, R.layout.activity_select_address, null, false, component);
  }

  public static ActivitySelectAddressBinding bind(@NonNull View view) {
    // For a view already inflated from activity_select_address.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySelectAddressBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes this layout id to ViewDataBinding.bind and casts the result to this type.
    return (ActivitySelectAddressBinding)bind(component, view, R.layout.activity_select_address);
  }
}

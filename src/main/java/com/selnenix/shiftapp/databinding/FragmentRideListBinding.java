/*
 * Abstract view binding for the fragment_ride_list layout. It holds one final reference to each
 * named view and one bindable Boolean, isShowPurpleBadge. The static inflate overloads all end in
 * ViewDataBinding.inflateInternal with R.layout.fragment_ride_list, and the shorter ones fill in
 * DataBindingUtil.getDefaultComponent(). bind wraps a view that already exists instead of
 * inflating one. Writing the badge value is left to a subclass through the abstract setter, while
 * the getter only returns the stored field, which stays null until a setter runs.
 */
package com.selnenix.shiftapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnenix.shiftapp.R;

public abstract class FragmentRideListBinding extends ViewDataBinding {
  @NonNull
  public final EditText etSearchRideList;

  @NonNull
  public final ImageView ivArrow1;

  @NonNull
  public final ImageView ivArrow2;

  @NonNull
  public final ImageView ivArrow3;

  @NonNull
  public final ImageView ivCheckHealth;

  @NonNull
  public final ImageView ivSearchRide;

  @NonNull
  public final View lHeader;

  @NonNull
  public final ConstraintLayout lMainHeader;

  @NonNull
  public final LinearLayout lay1;

  @NonNull
  public final LinearLayout lay2;

  @NonNull
  public final LinearLayout lay3;

  @NonNull
  public final ConstraintLayout layDontHaveFavoriteRouts;

  @NonNull
  public final TextView noExistRides;

  @NonNull
  public final RecyclerView rvRideList;

  @NonNull
  public final SwipeRefreshLayout swipeToRefreshRideList;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView title2;

  @Bindable
  protected Boolean mIsShowPurpleBadge;

  /**
   * Takes the view references already resolved by the caller and stores them as given, with no
   * null checks of its own. _localFieldCount goes straight to the superclass.
   */
  protected FragmentRideListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etSearchRideList, ImageView ivArrow1, ImageView ivArrow2, ImageView ivArrow3,
      ImageView ivCheckHealth, ImageView ivSearchRide, View lHeader, ConstraintLayout lMainHeader,
      LinearLayout lay1, LinearLayout lay2, LinearLayout lay3,
      ConstraintLayout layDontHaveFavoriteRouts, TextView noExistRides, RecyclerView rvRideList,
      SwipeRefreshLayout swipeToRefreshRideList, TextView title, TextView title2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etSearchRideList = etSearchRideList;
    this.ivArrow1 = ivArrow1;
    this.ivArrow2 = ivArrow2;
    this.ivArrow3 = ivArrow3;
    this.ivCheckHealth = ivCheckHealth;
    this.ivSearchRide = ivSearchRide;
    this.lHeader = lHeader;
    this.lMainHeader = lMainHeader;
    this.lay1 = lay1;
    this.lay2 = lay2;
    this.lay3 = lay3;
    this.layDontHaveFavoriteRouts = layDontHaveFavoriteRouts;
    this.noExistRides = noExistRides;
    this.rvRideList = rvRideList;
    this.swipeToRefreshRideList = swipeToRefreshRideList;
    this.title = title;
    this.title2 = title2;
  }

  /**
   * Abstract so that the subclass decides how a new value is stored and how it reaches the views;
   * the getter below only reads mIsShowPurpleBadge.
   */
  public abstract void setIsShowPurpleBadge(@Nullable Boolean isShowPurpleBadge);

  @Nullable
  public Boolean getIsShowPurpleBadge() {
    return mIsShowPurpleBadge;
  }

  /**
   * With attachToRoot true the inflated layout is added to root. With false, root is only passed
   * on to inflateInternal and the view is left unattached.
   */
  @NonNull
  public static FragmentRideListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRideListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRideListBinding>inflateInternal(inflater, R.layout.fragment_ride_list, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent: the overload it calls passes a null root and attachToRoot false.
   */
  @NonNull
  public static FragmentRideListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRideListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentRideListBinding>inflateInternal(inflater, R.layout.fragment_ride_list, null, false, component);
  }

  /**
   * The view must be the root of a fragment_ride_list layout. The cast in the overload below
   * assumes the binding returned for that layout id is of this type.
   */
  public static FragmentRideListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRideListBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentRideListBinding)bind(component, view, R.layout.fragment_ride_list);
  }
}

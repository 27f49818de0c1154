/*
 * Gives typed access to the views of the activity_find_select_obj layout and holds three bindable
 * values: two nullable Boolean flags and an int title size. The subclass supplies the views
 * through the constructor and implements the three setters; the getters here just return the
 * protected fields those setters write. Layouts are created through the static inflate overloads,
 * which call ViewDataBinding.inflateInternal. An existing view is wrapped through the bind
 * overloads. Any overload without a component argument passes
 * DataBindingUtil.getDefaultComponent().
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

import com.example.shiftuilib.custom_view_lib.FindSelectItemCustomViewULIB;
import com.selnenix.shiftapp.R;

/**
 * Abstract, so callers get the subclass instance back from inflate or bind and work with it
 * through this type.
 */
public abstract class ActivityFindSelectObjBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivFindPersonObj;

  @NonNull
  public final ConstraintLayout lHeader;

  @NonNull
  public final ConstraintLayout lMainHeader;

  @NonNull
  public final TextView tvTitleFindSelectObj;

  @NonNull
  public final FindSelectItemCustomViewULIB vFindSelectItem;

  /**
   * Boxed Boolean, so it can be null, and it stays null until setIsDefaultHeaderHeight is called.
   */
  @Bindable
  protected Boolean mIsDefaultHeaderHeight;

  @Bindable
  protected Boolean mIsBlackButtonBack;

  /**
   * A primitive int, so it reads 0 until setTitleTextSize stores a value.
   */
  @Bindable
  protected int mTitleTextSize;

  /**
   * Views arrive already resolved from the layout by the subclass. _localFieldCount goes to
   * ViewDataBinding and sets how many observable fields the binding can track.
   */
  protected ActivityFindSelectObjBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivFindPersonObj, ConstraintLayout lHeader, ConstraintLayout lMainHeader,
      TextView tvTitleFindSelectObj, FindSelectItemCustomViewULIB vFindSelectItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivFindPersonObj = ivFindPersonObj;
    this.lHeader = lHeader;
    this.lMainHeader = lMainHeader;
    this.tvTitleFindSelectObj = tvTitleFindSelectObj;
    this.vFindSelectItem = vFindSelectItem;
  }

  /**
   * Only the subclass decides whether storing the value also schedules a rebind.
   */
  public abstract void setIsDefaultHeaderHeight(@Nullable Boolean isDefaultHeaderHeight);

  @Nullable
  public Boolean getIsDefaultHeaderHeight() {
    return mIsDefaultHeaderHeight;
  }

  public abstract void setIsBlackButtonBack(@Nullable Boolean isBlackButtonBack);

  @Nullable
  public Boolean getIsBlackButtonBack() {
    return mIsBlackButtonBack;
  }

  public abstract void setTitleTextSize(int titleTextSize);

  public int getTitleTextSize() {
    return mTitleTextSize;
  }

  @NonNull
  public static ActivityFindSelectObjBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFindSelectObjBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated layout is added to root. With false, root only supplies
    // layout parameters for the new view.
    return ViewDataBinding.<ActivityFindSelectObjBinding>inflateInternal(inflater, R.layout.activity_find_select_obj, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFindSelectObjBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFindSelectObjBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a hierarchy itself.
    return ViewDataBinding.<ActivityFindSelectObjBinding>inflateInternal(inflater, R.layout.activity_find_select_obj, null, false, component);
  }

  /**
   * For a view that was already inflated from activity_find_select_obj, for example by
   * setContentView.
   */
  public static ActivityFindSelectObjBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFindSelectObjBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind is given this layout id, and its result is cast to this type.
    return (ActivityFindSelectObjBinding)bind(component, view, R.layout.activity_find_select_obj);
  }
}

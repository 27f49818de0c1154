/*
 * Abstract binding for the layout_hugim_reservation_calendar_info_item layout, with two TextViews,
 * infoIcon and infoText. It holds three bindable values, a text string, a background Drawable and
 * a text colour, each in a protected field. Each getter returns its field and each setter is
 * abstract, so a subclass decides how values reach the views. The static inflate and bind
 * overloads pass this layout's id to ViewDataBinding, filling in the default binding component
 * when none is given.
 */
package com.selnenix.shiftapp.databinding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selnenix.shiftapp.R;

public abstract class LayoutHugimReservationCalendarInfoItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView infoIcon;

  @NonNull
  public final TextView infoText;

  @Bindable
  protected String mInfo;

  @Bindable
  protected Drawable mInfoBackground;

  /**
   * Boxed Integer so the colour can be left unset as null, unlike a primitive int.
   */
  @Bindable
  protected Integer mInfoTextColor;

  /**
   * Stores the two views exactly as passed. _localFieldCount goes to the superclass unchanged.
   */
  protected LayoutHugimReservationCalendarInfoItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView infoIcon, TextView infoText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.infoIcon = infoIcon;
    this.infoText = infoText;
  }

  public abstract void setInfo(@Nullable String info);

  @Nullable
  public String getInfo() {
    return mInfo;
  }

  public abstract void setInfoBackground(@Nullable Drawable infoBackground);

  @Nullable
  public Drawable getInfoBackground() {
    return mInfoBackground;
  }

  /**
   * Abstract like the other two setters; the stored field is read back only through
   * getInfoTextColor.
   */
  public abstract void setInfoTextColor(@Nullable Integer infoTextColor);

  @Nullable
  public Integer getInfoTextColor() {
    return mInfoTextColor;
  }

  /**
   * attachToRoot true adds the inflated layout to root; false only passes root on to
   * inflateInternal.
   */
  @NonNull
  public static LayoutHugimReservationCalendarInfoItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutHugimReservationCalendarInfoItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutHugimReservationCalendarInfoItemBinding>inflateInternal(inflater, R.layout.layout_hugim_reservation_calendar_info_item, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent: the overload it calls passes a null root and attachToRoot false.
   */
  @NonNull
  public static LayoutHugimReservationCalendarInfoItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutHugimReservationCalendarInfoItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LayoutHugimReservationCalendarInfoItemBinding>inflateInternal(inflater, R.layout.layout_hugim_reservation_calendar_info_item, null, false, component);
  }

  /**
   * The view must be the root of this layout, because the overload it calls casts the result to
   * this type.
   */
  public static LayoutHugimReservationCalendarInfoItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutHugimReservationCalendarInfoItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutHugimReservationCalendarInfoItemBinding)bind(component, view, R.layout.layout_hugim_reservation_calendar_info_item);
  }
}

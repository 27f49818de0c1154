/*
 * Holds typed references to the views of the health check screen layout, plus one bindable String,
 * the formatted date of today. The static factories inflate R.layout.activity_check_health or
 * attach to an already inflated view through ViewDataBinding, which creates the concrete subclass
 * and passes every view to the protected constructor once. The date is set through the abstract
 * setter, whose implementation decides when a view shows it, and is read back through
 * getFormattedDateToday.
 */
package com.selnenix.shiftapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB;
import com.selnenix.shiftapp.R;

public abstract class ActivityCheckHealthBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonHealthCheck;

  /**
   * This and the other two CheckBox fields are plain widgets; no binding variable mirrors their
   * checked state, so it must be read from the views.
   */
  @NonNull
  public final CheckBox cbContactPatient;

  @NonNull
  public final CheckBox cbDoNotHaveCough;

  @NonNull
  public final CheckBox cbFever;

  @NonNull
  public final ImageView ivBackHealthCheck;

  @NonNull
  public final ConstraintLayout layHeaderHealthCheck;

  @NonNull
  public final LinearLayout layMainContentHealthCheck;

  @NonNull
  public final TitleDescriptionTextViewULIB tvNameHealthCheck;

  /**
   * The view the subclass writes the formatted date into during its binding pass.
   */
  @NonNull
  public final TextView tvTitleTextHealthCheck;

  /**
   * Typed as a plain View, so only View members are available on it without a cast.
   */
  @NonNull
  public final View vDividerHealthCheck;

  /**
   * Null until setFormattedDateToday is called; whatever value it holds, null included, goes
   * unchanged to the bound text view.
   */
  @Bindable
  protected String mFormattedDateToday;

  /**
   * Receives views already looked up and cast by the subclass and stores each once;
   * _localFieldCount is the number of observable fields the base class must track.
   */
  protected ActivityCheckHealthBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonHealthCheck, CheckBox cbContactPatient, CheckBox cbDoNotHaveCough, CheckBox cbFever,
      ImageView ivBackHealthCheck, ConstraintLayout layHeaderHealthCheck, LinearLayout layMainContentHealthCheck,
      TitleDescriptionTextViewULIB tvNameHealthCheck, TextView tvTitleTextHealthCheck,
      View vDividerHealthCheck) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonHealthCheck = buttonHealthCheck;
    this.cbContactPatient = cbContactPatient;
    this.cbDoNotHaveCough = cbDoNotHaveCough;
    this.cbFever = cbFever;
    this.ivBackHealthCheck = ivBackHealthCheck;
    this.layHeaderHealthCheck = layHeaderHealthCheck;
    this.layMainContentHealthCheck = layMainContentHealthCheck;
    this.tvNameHealthCheck = tvNameHealthCheck;
    this.tvTitleTextHealthCheck = tvTitleTextHealthCheck;
    this.vDividerHealthCheck = vDividerHealthCheck;
  }

  /**
   * With attachToRoot false the parent only supplies layout params, and the caller adds the
   * returned root itself.
   */
  @NonNull
  public static ActivityCheckHealthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Variant that takes an explicit binding component, which is passed to binding adapters instead
   * of the default one.
   */
  @NonNull
  @Deprecated
  public static ActivityCheckHealthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCheckHealthBinding>inflateInternal(inflater, R.layout.activity_check_health, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and leaves the root detached, ready for setContentView.
   */
  @NonNull
  public static ActivityCheckHealthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCheckHealthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCheckHealthBinding>inflateInternal(inflater, R.layout.activity_check_health, null, false, component);
  }

  /**
   * Attaches to a view already inflated from activity_check_health rather than inflating a new
   * one.
   */
  public static ActivityCheckHealthBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCheckHealthBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCheckHealthBinding)bind(component, view, R.layout.activity_check_health);
  }

  /**
   * Returns the last value passed to the setter, or null if none has been set.
   */
  @Nullable
  public String getFormattedDateToday() {
    return mFormattedDateToday;
  }

  /**
   * Abstract so the subclass controls when the new date reaches the title view.
   */
  public abstract void setFormattedDateToday(@Nullable String formattedDateToday);
}

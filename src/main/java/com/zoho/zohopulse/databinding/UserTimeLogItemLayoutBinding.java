/*
 * Declares the view fields and two bindable variables, item and canEdit, for the
 * user_time_log_item_layout row. The setters are abstract: the concrete binding stores each value,
 * marks it dirty and schedules a rebind. The getters return whatever was last stored. The static
 * inflate and bind overloads all go through the ViewDataBinding base class. The ones without a
 * component argument pass DataBindingUtil's default component.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.tasks.timelog.data.TimesheetModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class UserTimeLogItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView deleteBtn;

  @NonNull
  public final ImageView editBtn;

  @NonNull
  public final CustomTextView logDate;

  @NonNull
  public final CustomTextView logTime;

  @NonNull
  public final ConstraintLayout timeLayout;

  /**
   * Row data; set through setItem, and its formatted label date becomes the logDate text on the
   * next rebind. Null until first set.
   */
  @Bindable
  protected TimesheetModel mItem;

  /**
   * Boxed, so it can be null; the bound edit and delete buttons treat null the same as false and
   * are hidden.
   */
  @Bindable
  protected Boolean mCanEdit;

  protected UserTimeLogItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView deleteBtn, ImageView editBtn, CustomTextView logDate, CustomTextView logTime,
      ConstraintLayout timeLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteBtn = deleteBtn;
    this.editBtn = editBtn;
    this.logDate = logDate;
    this.logTime = logTime;
    this.timeLayout = timeLayout;
  }

  /**
   * Implementations must store the value in mItem so that getItem and the rebind see it.
   */
  public abstract void setItem(@Nullable TimesheetModel item);

  @Nullable
  public TimesheetModel getItem() {
    return mItem;
  }

  public abstract void setCanEdit(@Nullable Boolean canEdit);

  @Nullable
  public Boolean getCanEdit() {
    return mCanEdit;
  }

  @NonNull
  public static UserTimeLogItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Unlike plain view binding, inflateInternal handles attachToRoot itself, so no manual addView
    // is needed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UserTimeLogItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<UserTimeLogItemLayoutBinding>inflateInternal(inflater, R.layout.user_time_log_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static UserTimeLogItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UserTimeLogItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<UserTimeLogItemLayoutBinding>inflateInternal(inflater, R.layout.user_time_log_item_layout, null, false, component);
  }

  /**
   * The view must come from user_time_log_item_layout; the base bind is called with that layout id
   * and its result is cast to this type.
   */
  public static UserTimeLogItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UserTimeLogItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (UserTimeLogItemLayoutBinding)bind(component, view, R.layout.user_time_log_item_layout);
  }
}

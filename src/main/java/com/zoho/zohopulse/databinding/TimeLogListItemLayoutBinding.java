/*
 * Declares the data-binding holder for one time-log list row. The row has a user image, a user
 * name, a formatted time log and a layout barrier inside a ConstraintLayout, plus a bindable
 * UserTimesheetModel item. Subclasses supply setItem and the actual view updates; this class only
 * stores the views and the last item. Every inflate and bind overload reaches the library's
 * inflateInternal or bind with time_log_list_item_layout, using the default binding component
 * unless one is passed.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.tasks.timelog.data.UserTimesheetModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class TimeLogListItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Barrier logTextBarrier;

  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final CustomTextView timeLog;

  @NonNull
  public final ShapeableImageView userImg;

  @NonNull
  public final CustomTextView userName;

  /**
   * Marked bindable so notifyPropertyChanged for item reaches observers. It is written by setItem,
   * returned as is by getItem and stays null until an item is set.
   */
  @Bindable
  protected UserTimesheetModel mItem;

  protected TimeLogListItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier logTextBarrier, ConstraintLayout parentLayout, CustomTextView timeLog,
      ShapeableImageView userImg, CustomTextView userName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.logTextBarrier = logTextBarrier;
    this.parentLayout = parentLayout;
    this.timeLog = timeLog;
    this.userImg = userImg;
    this.userName = userName;
  }

  /**
   * The implementation stores the item and schedules a rebind, so the views change on the next
   * binding pass and not during this call.
   */
  public abstract void setItem(@Nullable UserTimesheetModel item);

  @Nullable
  public UserTimesheetModel getItem() {
    return mItem;
  }

  @NonNull
  public static TimeLogListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimeLogListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // This deprecated overload, with an explicit component, does the work; the non-deprecated
    // overloads only fill in the default component and forward here.
    return ViewDataBinding.<TimeLogListItemLayoutBinding>inflateInternal(inflater, R.layout.time_log_list_item_layout, parent, attachToParent, component);
  }

  @NonNull
  public static TimeLogListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimeLogListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TimeLogListItemLayoutBinding>inflateInternal(inflater, R.layout.time_log_list_item_layout, null, false, component);
  }

  public static TimeLogListItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TimeLogListItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (TimeLogListItemLayoutBinding)bind(component, view, R.layout.time_log_list_item_layout);
  }
}

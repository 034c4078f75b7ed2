/*
 * Abstract data binding for one scheduled entry, built from R.layout.scheduled_item. It holds
 * three text views (event type, title and subtitle) and three bindable variables: the position,
 * the ScheduledEntityModel and the MyScheduleViewModel. Getters return the stored fields, while
 * the setters are abstract and left to a concrete subclass that writes the fields and rebinds. The
 * inflate and bind methods follow the same pattern as the filter binding.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.schedule.MyScheduleViewModel;
import com.zoho.zohopulse.main.schedule.ScheduledEntityModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class ScheduledItemBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView eventTypeText;

  @NonNull
  public final CustomTextView scheduleItemSubtitle;

  @NonNull
  public final CustomTextView scheduleItemTitle;

  /**
   * A boxed Integer that may be null until setPosition is called.
   */
  @Bindable
  protected Integer mPosition;

  /**
   * The entity shown by this item. It is null until set.
   */
  @Bindable
  protected ScheduledEntityModel mScheduleitem;

  /**
   * The shared screen view model. It is null until set.
   */
  @Bindable
  protected MyScheduleViewModel mSchedulevm;

  /**
   * Passes _localFieldCount to ViewDataBinding and assigns the three text views in parameter
   * order.
   */
  protected ScheduledItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView eventTypeText, CustomTextView scheduleItemSubtitle,
      CustomTextView scheduleItemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.eventTypeText = eventTypeText;
    this.scheduleItemSubtitle = scheduleItemSubtitle;
    this.scheduleItemTitle = scheduleItemTitle;
  }

  /**
   * Implementations store the value in mPosition and request a rebind, and the same applies to the
   * other two setters.
   */
  public abstract void setPosition(@Nullable Integer position);

  @Nullable
  public Integer getPosition() {
    return mPosition;
  }

  public abstract void setScheduleitem(@Nullable ScheduledEntityModel scheduleitem);

  @Nullable
  public ScheduledEntityModel getScheduleitem() {
    return mScheduleitem;
  }

  public abstract void setSchedulevm(@Nullable MyScheduleViewModel schedulevm);

  @Nullable
  public MyScheduleViewModel getSchedulevm() {
    return mSchedulevm;
  }

  @NonNull
  public static ScheduledItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. attachToRoot decides whether the view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ScheduledItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Same as the three-argument inflate, but with a caller-supplied binding component.
    return ViewDataBinding.<ScheduledItemBinding>inflateInternal(inflater, R.layout.scheduled_item, root, attachToRoot, component);
  }

  @NonNull
  public static ScheduledItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ScheduledItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root is left unattached.
    return ViewDataBinding.<ScheduledItemBinding>inflateInternal(inflater, R.layout.scheduled_item, null, false, component);
  }

  @NonNull
  public static ScheduledItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ScheduledItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base class's result for R.layout.scheduled_item to this type.
    return (ScheduledItemBinding)bind(component, view, R.layout.scheduled_item);
  }
}

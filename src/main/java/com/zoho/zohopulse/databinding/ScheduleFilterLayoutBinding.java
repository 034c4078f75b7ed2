/*
 * Abstract data binding for the schedule filter screen. It holds final references to the screen's
 * views (four filter checkboxes, cancel, clear and positive buttons, title texts, divider lines
 * and the scrolling filter container) and the bound MyScheduleViewModel. The static inflate
 * methods inflate R.layout.schedule_filter_layout through ViewDataBinding.inflateInternal, and
 * bind attaches to a view that is already inflated. A concrete subclass must implement
 * setSchedulevm and fills the view fields through the protected constructor.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.schedule.MyScheduleViewModel;
import com.zoho.zohopulse.viewutils.CustomCheckBox;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class ScheduleFilterLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView cancelBtn;

  @NonNull
  public final CustomCheckBox checklistFilter;

  @NonNull
  public final View checklistLine;

  @NonNull
  public final CustomTextView clearBtn;

  @NonNull
  public final CustomCheckBox eventFilter;

  @NonNull
  public final View eventLine;

  @NonNull
  public final LinearLayout filterFlexBox;

  @NonNull
  public final View filterToolbarLine;

  @NonNull
  public final HorizontalScrollView filterValuesLayout;

  @NonNull
  public final CustomTextView positiveBtn;

  @NonNull
  public final ConstraintLayout scheduleFilterLayout;

  @NonNull
  public final CustomTextView screenTitle;

  @NonNull
  public final CustomCheckBox taskFilter;

  @NonNull
  public final View taskLine;

  @NonNull
  public final View toolbarView;

  @NonNull
  public final CustomTextView topBar;

  @NonNull
  public final CustomCheckBox townhallFilter;

  /**
   * Null until setSchedulevm is called. Subclasses write it and getSchedulevm reads it.
   */
  @Bindable
  protected MyScheduleViewModel mSchedulevm;

  /**
   * _localFieldCount is the number of observable fields the binding watches, and it goes straight
   * to ViewDataBinding. The view arguments are assigned one to one to the public fields, so the
   * subclass must pass them in this exact order.
   */
  protected ScheduleFilterLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView cancelBtn, CustomCheckBox checklistFilter, View checklistLine,
      CustomTextView clearBtn, CustomCheckBox eventFilter, View eventLine,
      LinearLayout filterFlexBox, View filterToolbarLine, HorizontalScrollView filterValuesLayout,
      CustomTextView positiveBtn, ConstraintLayout scheduleFilterLayout,
      CustomTextView screenTitle, CustomCheckBox taskFilter, View taskLine, View toolbarView,
      CustomTextView topBar, CustomCheckBox townhallFilter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelBtn = cancelBtn;
    this.checklistFilter = checklistFilter;
    this.checklistLine = checklistLine;
    this.clearBtn = clearBtn;
    this.eventFilter = eventFilter;
    this.eventLine = eventLine;
    this.filterFlexBox = filterFlexBox;
    this.filterToolbarLine = filterToolbarLine;
    this.filterValuesLayout = filterValuesLayout;
    this.positiveBtn = positiveBtn;
    this.scheduleFilterLayout = scheduleFilterLayout;
    this.screenTitle = screenTitle;
    this.taskFilter = taskFilter;
    this.taskLine = taskLine;
    this.toolbarView = toolbarView;
    this.topBar = topBar;
    this.townhallFilter = townhallFilter;
  }

  /**
   * The implementation must store the model in mSchedulevm and request a rebind, so the views
   * reflect it on the next binding pass.
   */
  public abstract void setSchedulevm(@Nullable MyScheduleViewModel schedulevm);

  @Nullable
  public MyScheduleViewModel getSchedulevm() {
    return mSchedulevm;
  }

  @NonNull
  public static ScheduleFilterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. root supplies layout parameters, and attachToRoot
    // decides whether the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ScheduleFilterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Same as the three-argument inflate, but with a caller-supplied binding component.
    return ViewDataBinding.<ScheduleFilterLayoutBinding>inflateInternal(inflater, R.layout.schedule_filter_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ScheduleFilterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ScheduleFilterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the returned root is not attached anywhere and gets no parent
    // layout parameters.
    return ViewDataBinding.<ScheduleFilterLayoutBinding>inflateInternal(inflater, R.layout.schedule_filter_layout, null, false, component);
  }

  @NonNull
  public static ScheduleFilterLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ScheduleFilterLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base class's result for R.layout.schedule_filter_layout to this type.
    return (ScheduleFilterLayoutBinding)bind(component, view, R.layout.schedule_filter_layout);
  }
}

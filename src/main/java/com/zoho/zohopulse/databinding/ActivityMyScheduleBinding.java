/*
 * Gives typed, final references to the views of the activity_my_schedule layout, including a
 * nested binding for its loading screen. It also offers static factories that build an instance
 * either by inflating that layout or by binding a view already inflated from it. Every overload
 * without a component argument fetches DataBindingUtil's default component and delegates to the
 * overload that takes one. Those overloads call ViewDataBinding's inflate or bind machinery with
 * R.layout.activity_my_schedule and cast the result to this abstract type, while subclasses supply
 * the binding behaviour.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.collapseCalendar.CollapseCalendarView;

/**
 * Abstract so that a subclass carries the binding logic; callers hold this type and reach the
 * views through its public fields.
 */
public abstract class ActivityMyScheduleBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RecyclerView eventScheduleRecyclerview;

  @NonNull
  public final CustomTextView eventTitleText;

  /**
   * Holds the included loading screen's own binding rather than its root view, so that screen's
   * children are reached through that binding.
   */
  @NonNull
  public final LoadingScreenBinding loadingLayout;

  @NonNull
  public final CustomTextView overdueChecklistCountText;

  @NonNull
  public final View overdueLine;

  @NonNull
  public final CustomTextView overdueTaskCountText;

  @NonNull
  public final CustomTextView overdueTitleText;

  @NonNull
  public final CollapseCalendarView scheduleCalendar;

  @NonNull
  public final NestedScrollView scrollview;

  @NonNull
  public final ConstraintLayout scrollviewChild;

  @NonNull
  public final RecyclerView taskScheduleRecyclerview;

  @NonNull
  public final CustomTextView taskTitleText;

  /**
   * Only a subclass can build one, passing the view references already found in the inflated tree;
   * _localFieldCount tells the superclass how many observable fields to track, and the subclass
   * shown passes 0.
   */
  protected ActivityMyScheduleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, RecyclerView eventScheduleRecyclerview,
      CustomTextView eventTitleText, LoadingScreenBinding loadingLayout,
      CustomTextView overdueChecklistCountText, View overdueLine,
      CustomTextView overdueTaskCountText, CustomTextView overdueTitleText,
      CollapseCalendarView scheduleCalendar, NestedScrollView scrollview,
      ConstraintLayout scrollviewChild, RecyclerView taskScheduleRecyclerview,
      CustomTextView taskTitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.eventScheduleRecyclerview = eventScheduleRecyclerview;
    this.eventTitleText = eventTitleText;
    this.loadingLayout = loadingLayout;
    this.overdueChecklistCountText = overdueChecklistCountText;
    this.overdueLine = overdueLine;
    this.overdueTaskCountText = overdueTaskCountText;
    this.overdueTitleText = overdueTitleText;
    this.scheduleCalendar = scheduleCalendar;
    this.scrollview = scrollview;
    this.scrollviewChild = scrollviewChild;
    this.taskScheduleRecyclerview = taskScheduleRecyclerview;
    this.taskTitleText = taskTitleText;
  }

  @NonNull
  public static ActivityMyScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Resolves the default component here so both inflate paths end in the same four-argument
    // call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Prefer {@link #inflate(LayoutInflater, ViewGroup, boolean)} and
   *             {@link DataBindingUtil#setDefaultComponent(DataBindingComponent)} if you need to
   *             set a DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityMyScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // root supplies layout parameters for the inflated root view, and with attachToRoot true the
    // new hierarchy is also added to it.
    return ViewDataBinding.<ActivityMyScheduleBinding>inflateInternal(inflater, R.layout.activity_my_schedule, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMyScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Prefer {@link #inflate(LayoutInflater)} and
   *             {@link DataBindingUtil#setDefaultComponent(DataBindingComponent)} if you need to
   *             set a DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityMyScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and nothing is attached, so the caller must add the returned root view to
    // a container itself.
    return ViewDataBinding.<ActivityMyScheduleBinding>inflateInternal(inflater, R.layout.activity_my_schedule, null, false, component);
  }

  public static ActivityMyScheduleBinding bind(@NonNull View view) {
    // Binds an existing view tree instead of inflating one, again using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Prefer {@link #bind(View)} and
   *             {@link DataBindingUtil#setDefaultComponent(DataBindingComponent)} if you need to
   *             set a DataBindingComponent.
   */
  @Deprecated
  public static ActivityMyScheduleBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The superclass bind is asked for the activity_my_schedule layout id, and its result is cast
    // down to this type.
    return (ActivityMyScheduleBinding)bind(component, view, R.layout.activity_my_schedule);
  }
}

/*
 * Gives typed access to the report moderation layout's views and offers two ways to get that
 * access: the inflate overloads build the view tree from R.layout.activity_report_moderation, and
 * bind wraps a view tree that already exists. Each overload without a component argument passes
 * DataBindingUtil.getDefaultComponent() to the deprecated overload that takes one. So every path
 * ends in either inflateInternal or the base bind. The view fields are final, set once in the
 * constructor and kept for the life of the binding.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.ConnectCustomViewPager;

/**
 * Binding of activity_report_moderation: the toolbar, the posts/members tabs and their pager.
 */
public abstract class ActivityReportModerationBinding extends ViewDataBinding {
  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final View topLine;

  @NonNull
  public final ConnectCustomViewPager viewPager;

  /**
   * The subclass passes in views it has already looked up; _localFieldCount is the number of
   * observed fields the base class tracks, and the Impl passes 1, for the included toolbar.
   */
  protected ActivityReportModerationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TabLayout tabs, ToolbarBinding toolbar, View topLine,
      ConnectCustomViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.topLine = topLine;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ActivityReportModerationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityReportModerationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityReportModerationBinding>inflateInternal(inflater, R.layout.activity_report_moderation, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityReportModerationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityReportModerationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the layout is inflated detached, and the caller
    // must add the root view itself.
    return ViewDataBinding.<ActivityReportModerationBinding>inflateInternal(inflater, R.layout.activity_report_moderation, null, false, component);
  }

  public static ActivityReportModerationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityReportModerationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind is given this layout id, so the cast holds only for a view inflated from
    // activity_report_moderation.
    return (ActivityReportModerationBinding)bind(component, view, R.layout.activity_report_moderation);
  }
}

/*
 * Declares the typed views of the time-log list screen on top of the data-binding runtime and
 * supplies static entry points that inflate or bind the task_time_log_list_fragment layout. Each
 * overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with the layout id and
 * a binding component, using DataBindingUtil's default component when none is given. The class is
 * abstract, so the returned object is built by the data-binding runtime for that layout rather
 * than by a constructor here.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class TaskTimeLogListFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CustomTextView screenTitle;

  @NonNull
  public final CustomTextView timeLogLabel;

  @NonNull
  public final CustomTextView timeLogText;

  @NonNull
  public final View toolbarLine;

  @NonNull
  public final View toolbarView;

  @NonNull
  public final CustomTextView topBar;

  /**
   * Subclasses pass the component, the root and the count of observed local fields to
   * ViewDataBinding, followed by the views already resolved from the layout.
   */
  protected TaskTimeLogListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, CustomTextView screenTitle, CustomTextView timeLogLabel,
      CustomTextView timeLogText, View toolbarLine, View toolbarView, CustomTextView topBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.screenTitle = screenTitle;
    this.timeLogLabel = timeLogLabel;
    this.timeLogText = timeLogText;
    this.toolbarLine = toolbarLine;
    this.toolbarView = toolbarView;
    this.topBar = topBar;
  }

  @NonNull
  public static TaskTimeLogListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TaskTimeLogListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Unlike the view-binding classes, this passes root and attachToRoot straight to the runtime,
    // which handles attachment itself.
    return ViewDataBinding.<TaskTimeLogListFragmentBinding>inflateInternal(inflater, R.layout.task_time_log_list_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static TaskTimeLogListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TaskTimeLogListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root is not attached anywhere.
    return ViewDataBinding.<TaskTimeLogListFragmentBinding>inflateInternal(inflater, R.layout.task_time_log_list_fragment, null, false, component);
  }

  public static TaskTimeLogListFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TaskTimeLogListFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the runtime which binding to create for the view, and the result is cast
    // to this type.
    return (TaskTimeLogListFragmentBinding)bind(component, view, R.layout.task_time_log_list_fragment);
  }
}

/*
 * Abstract data-binding holder for the activity_user_time_log layout, exposing one FrameLayout.
 * Each inflate and bind overload ends in a call carrying this layout's id. Overloads that take no
 * component argument supply DataBindingUtil's default component.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;

public abstract class ActivityUserTimeLogBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout userTimeLogFragment;

  /**
   * The subclass passes the layout's root FrameLayout here, so this field and the root are the
   * same view.
   */
  protected ActivityUserTimeLogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout userTimeLogFragment) {
    super(_bindingComponent, _root, _localFieldCount);
    this.userTimeLogFragment = userTimeLogFragment;
  }

  @NonNull
  public static ActivityUserTimeLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUserTimeLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityUserTimeLogBinding>inflateInternal(inflater, R.layout.activity_user_time_log, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUserTimeLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUserTimeLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the inflated root is returned detached.
    return ViewDataBinding.<ActivityUserTimeLogBinding>inflateInternal(inflater, R.layout.activity_user_time_log, null, false, component);
  }

  public static ActivityUserTimeLogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUserTimeLogBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from this layout. The cast holds only for that layout.
    return (ActivityUserTimeLogBinding)bind(component, view, R.layout.activity_user_time_log);
  }
}

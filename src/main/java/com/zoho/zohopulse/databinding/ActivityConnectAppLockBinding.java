/*
 * Binding for the activity_connect_app_lock layout that declares no view fields and no bindable
 * variables, so the class is only a typed entry point. The inflate overloads build the tree from
 * that layout, and the bind overloads wrap an existing tree. The overloads without a component
 * argument use DataBindingUtil.getDefaultComponent().
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;

public abstract class ActivityConnectAppLockBinding extends ViewDataBinding {
  protected ActivityConnectAppLockBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    // There are no fields to assign, so the constructor only passes its three values up to
    // ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityConnectAppLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityConnectAppLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityConnectAppLockBinding>inflateInternal(inflater, R.layout.activity_connect_app_lock, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityConnectAppLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityConnectAppLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and no attaching, so the caller has to place the returned root
    // itself.
    return ViewDataBinding.<ActivityConnectAppLockBinding>inflateInternal(inflater, R.layout.activity_connect_app_lock, null, false, component);
  }

  /**
   * The view is expected to be the root of a tree inflated from activity_connect_app_lock.
   */
  public static ActivityConnectAppLockBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityConnectAppLockBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityConnectAppLockBinding)bind(component, view, R.layout.activity_connect_app_lock);
  }
}

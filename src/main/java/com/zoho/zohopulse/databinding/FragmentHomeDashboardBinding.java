/*
 * Declares the binding type for the fragment_home_dashboard layout: five public fields hold its
 * refresh container, web content view, progress bar and blank-state image and text. The static
 * inflate and bind methods each resolve to ViewDataBinding helpers with that layout id, either
 * with a given binding component or with DataBindingUtil's default one. The object returned is the
 * concrete binding for the layout, which fills these fields from the view tree.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.NestedWebViewClass;
import com.zoho.zohopulse.viewutils.CustomSwipeToRefresh;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class FragmentHomeDashboardBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView blankStateText;

  @NonNull
  public final ImageView blankStateView;

  @NonNull
  public final NestedWebViewClass dashboardContent;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final CustomSwipeToRefresh swiperefresh;

  /**
   * The local field count goes to the superclass; the five views are kept in final fields and do
   * not change for the life of the binding.
   */
  protected FragmentHomeDashboardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView blankStateText, ImageView blankStateView,
      NestedWebViewClass dashboardContent, ProgressBar progressbar,
      CustomSwipeToRefresh swiperefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blankStateText = blankStateText;
    this.blankStateView = blankStateView;
    this.dashboardContent = dashboardContent;
    this.progressbar = progressbar;
    this.swiperefresh = swiperefresh;
  }

  @NonNull
  public static FragmentHomeDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the process-wide default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance typed as Object.
   */
  @NonNull
  @Deprecated
  public static FragmentHomeDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated view is added to root; root can be null when
    // nothing is attached.
    return ViewDataBinding.<FragmentHomeDashboardBinding>inflateInternal(inflater, R.layout.fragment_home_dashboard, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomeDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root view is not attached to any container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance typed as Object.
   */
  @NonNull
  @Deprecated
  public static FragmentHomeDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves layout parameters to whoever later adds the
    // view.
    return ViewDataBinding.<FragmentHomeDashboardBinding>inflateInternal(inflater, R.layout.fragment_home_dashboard, null, false, component);
  }

  public static FragmentHomeDashboardBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default binding component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance typed as Object.
   */
  @Deprecated
  public static FragmentHomeDashboardBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_home_dashboard layout for the cast to the
    // binding type to hold.
    return (FragmentHomeDashboardBinding)bind(component, view, R.layout.fragment_home_dashboard);
  }
}

/*
 * Declares the abstract binding for manual_dashboard_group_list_item and exposes the three views
 * found in it as public final fields. The static inflate methods build a new view tree from the
 * layout, while bind wraps a view that was already inflated. Both go through the data binding
 * library with the default component, which returns the generated subclass. There are no bindable
 * variables, so callers fill these views themselves.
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

/**
 * Binding of manual_dashboard_group_list_item: one group's row on the manuals dashboard, its name,
 * the "more" link and the horizontal list of its manuals.
 */
public abstract class ManualDashboardGroupListItemBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView groupLabel;

  @NonNull
  public final RecyclerView groupListView;

  @NonNull
  public final CustomTextView groupMore;

  /**
   * _localFieldCount is the number of observable objects the subclass watches; the generated
   * subclass passes 0.
   */
  protected ManualDashboardGroupListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView groupLabel, RecyclerView groupListView, CustomTextView groupMore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupLabel = groupLabel;
    this.groupListView = groupListView;
    this.groupMore = groupMore;
  }

  @NonNull
  public static ManualDashboardGroupListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever component was set as the default, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ManualDashboardGroupListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding the library maps to that layout
    // id.
    return ViewDataBinding.<ManualDashboardGroupListItemBinding>inflateInternal(inflater, R.layout.manual_dashboard_group_list_item, root, attachToRoot, component);
  }

  public static ManualDashboardGroupListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ManualDashboardGroupListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the layout id selects this binding type.
    return (ManualDashboardGroupListItemBinding)bind(component, view, R.layout.manual_dashboard_group_list_item);
  }
}

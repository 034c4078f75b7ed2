/*
 * Declares the abstract binding for manual_dashboard_item_layout, with one text view and two
 * bindable variables: a PartitionMainModel and an Integer. The getters read the protected fields
 * directly. The abstract setters are implemented by the generated subclass, which stores the
 * value, sets a dirty bit and schedules a rebind. inflate builds a new view tree and bind wraps an
 * existing one, both through the data binding library with the default component.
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
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Binding of manual_dashboard_item_layout: one manual card on the manuals dashboard, bound to the
 * manual (item) and its place in the list (position).
 */
public abstract class ManualDashboardItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView manualName;

  /**
   * Write it through setItem so the dirty bit and the rebind follow; assigning the field directly
   * skips both.
   */
  @Bindable
  protected PartitionMainModel mItem;

  /**
   * The subclass stores this with its own dirty bit, 0x2.
   */
  @Bindable
  protected Integer mPosition;

  protected ManualDashboardItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView manualName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.manualName = manualName;
  }

  /**
   * The subclass's implementation stores the item, sets bit 0x1 and requests a rebind that
   * refreshes manualName.
   */
  public abstract void setItem(@Nullable PartitionMainModel item);

  @Nullable
  public PartitionMainModel getItem() {
    return mItem;
  }

  public abstract void setPosition(@Nullable Integer position);

  @Nullable
  public Integer getPosition() {
    return mPosition;
  }

  @NonNull
  public static ManualDashboardItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ManualDashboardItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding the library maps to that layout
    // id.
    return ViewDataBinding.<ManualDashboardItemLayoutBinding>inflateInternal(inflater, R.layout.manual_dashboard_item_layout, root, attachToRoot, component);
  }

  public static ManualDashboardItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ManualDashboardItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the layout id selects this binding type.
    return (ManualDashboardItemLayoutBinding)bind(component, view, R.layout.manual_dashboard_item_layout);
  }
}

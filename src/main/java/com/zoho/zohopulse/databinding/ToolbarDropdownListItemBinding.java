/*
 * Base type for the data-bound dropdown list item layout. It holds the checkbox view and the
 * nullable selection value. Subclasses implement setIsSelected to store the value and schedule a
 * rebind. The static inflate and bind overloads all resolve to the data binding runtime with the
 * toolbar_dropdown_list_item layout; overloads that take no component use the default one.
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
import com.zoho.zohopulse.viewutils.CustomCheckBox;

public abstract class ToolbarDropdownListItemBinding extends ViewDataBinding {
  @NonNull
  public final CustomCheckBox optionCheckbox;

  @Bindable
  protected Boolean mIsSelected;

  protected ToolbarDropdownListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomCheckBox optionCheckbox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.optionCheckbox = optionCheckbox;
  }

  /**
   * Implementations must store the value and request a rebind for the checkbox to update.
   */
  public abstract void setIsSelected(@Nullable Boolean isSelected);

  @Nullable
  public Boolean getIsSelected() {
    return mIsSelected;
  }

  @NonNull
  public static ToolbarDropdownListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToolbarDropdownListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding that matches it, attached to
    // root only when attachToRoot is true.
    return ViewDataBinding.<ToolbarDropdownListItemBinding>inflateInternal(inflater, R.layout.toolbar_dropdown_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static ToolbarDropdownListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToolbarDropdownListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attachment, the caller must add the returned root to a container
    // itself.
    return ViewDataBinding.<ToolbarDropdownListItemBinding>inflateInternal(inflater, R.layout.toolbar_dropdown_list_item, null, false, component);
  }

  public static ToolbarDropdownListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ToolbarDropdownListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The runtime's bind checks that the view was inflated from this layout before the cast
    // returns it.
    return (ToolbarDropdownListItemBinding)bind(component, view, R.layout.toolbar_dropdown_list_item);
  }
}

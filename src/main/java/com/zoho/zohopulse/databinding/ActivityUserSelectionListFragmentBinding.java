/*
 * Abstract data-binding holder for the activity_user_selection_list_fragment layout, exposing its
 * one fragment container view. Every inflate and bind overload ends in a call that passes this
 * layout's id. The overloads without a component argument fill it in with DataBindingUtil's
 * default component, and the concrete subclass does the actual view mapping.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.zoho.zohopulse.R;

public abstract class ActivityUserSelectionListFragmentBinding extends ViewDataBinding {
  @NonNull
  public final FragmentContainerView userSelectionFragment;

  /**
   * The concrete subclass passes 0 for the local field count, since this layout observes no
   * fields.
   */
  protected ActivityUserSelectionListFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FragmentContainerView userSelectionFragment) {
    super(_bindingComponent, _root, _localFieldCount);
    this.userSelectionFragment = userSelectionFragment;
  }

  @NonNull
  public static ActivityUserSelectionListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUserSelectionListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout with data binding and returns the binding created for
    // it, typed as this class.
    return ViewDataBinding.<ActivityUserSelectionListFragmentBinding>inflateInternal(inflater, R.layout.activity_user_selection_list_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUserSelectionListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUserSelectionListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view comes back detached.
    return ViewDataBinding.<ActivityUserSelectionListFragmentBinding>inflateInternal(inflater, R.layout.activity_user_selection_list_fragment, null, false, component);
  }

  public static ActivityUserSelectionListFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUserSelectionListFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Returns the binding for a view already inflated from this layout. The cast holds only for
    // views of this layout.
    return (ActivityUserSelectionListFragmentBinding)bind(component, view, R.layout.activity_user_selection_list_fragment);
  }
}

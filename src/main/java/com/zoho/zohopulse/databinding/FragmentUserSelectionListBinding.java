/*
 * Abstract data-binding base for the user selection list layout, exposing its toolbar, cancel
 * button, search field, divider lines, list and container as public fields. It declares no
 * bindable variables. The static inflate and bind methods pass the layout id to ViewDataBinding,
 * which builds the binding object for that layout. The overloads without a component argument use
 * DataBindingUtil's default component.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class FragmentUserSelectionListBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView cancelBtn;

  @NonNull
  public final View listStartLine;

  @NonNull
  public final CustomEditText searchView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View toolbarLine;

  @NonNull
  public final RecyclerView userListView;

  @NonNull
  public final ConstraintLayout userSelectionListLayout;

  /**
   * The subclass supplies the views it has already mapped, and _localFieldCount sizes the
   * observed-field slots in ViewDataBinding.
   */
  protected FragmentUserSelectionListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView cancelBtn, View listStartLine, CustomEditText searchView, Toolbar toolbar,
      View toolbarLine, RecyclerView userListView, ConstraintLayout userSelectionListLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelBtn = cancelBtn;
    this.listStartLine = listStartLine;
    this.searchView = searchView;
    this.toolbar = toolbar;
    this.toolbarLine = toolbarLine;
    this.userListView = userListView;
    this.userSelectionListLayout = userSelectionListLayout;
  }

  @NonNull
  public static FragmentUserSelectionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentUserSelectionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit-component form. root and attachToRoot behave as in LayoutInflater.inflate.
    return ViewDataBinding.<FragmentUserSelectionListBinding>inflateInternal(inflater, R.layout.fragment_user_selection_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentUserSelectionListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, through the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentUserSelectionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentUserSelectionListBinding>inflateInternal(inflater, R.layout.fragment_user_selection_list, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_user_selection_list, using the default component.
   */
  public static FragmentUserSelectionListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUserSelectionListBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of ViewDataBinding.bind is cast to this type, tied to this layout's id.
    return (FragmentUserSelectionListBinding)bind(component, view, R.layout.fragment_user_selection_list);
  }
}

/*
 * Abstract data-binding holder for the organizer_item_layout resource, exposing its two text views
 * as final fields. The inflate overloads build the view tree through
 * ViewDataBinding.inflateInternal, and the bind overloads attach to a view that is already
 * inflated. Overloads without a component argument pass DataBindingUtil's default component on to
 * the deprecated overloads that take one. A subclass does the actual construction and hands both
 * views to the constructor.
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
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class OrganizerItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView itemCount;

  @NonNull
  public final CustomTextView itemName;

  /**
   * Stores the views that the subclass found during its view mapping; _localFieldCount passes
   * straight to ViewDataBinding, which sizes its observed-field tracking from it.
   */
  protected OrganizerItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView itemCount, CustomTextView itemName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemCount = itemCount;
    this.itemName = itemName;
  }

  @NonNull
  public static OrganizerItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OrganizerItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<OrganizerItemLayoutBinding>inflateInternal(inflater, R.layout.organizer_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static OrganizerItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OrganizerItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and attachToRoot false, the root is returned detached and gets no layout
    // params from a parent.
    return ViewDataBinding.<OrganizerItemLayoutBinding>inflateInternal(inflater, R.layout.organizer_item_layout, null, false, component);
  }

  public static OrganizerItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OrganizerItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding for this layout id through ViewDataBinding's mapper; the cast relies on
    // that mapper producing this type for organizer_item_layout.
    return (OrganizerItemLayoutBinding)bind(component, view, R.layout.organizer_item_layout);
  }
}

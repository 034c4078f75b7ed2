/*
 * Declares the binding for the attachment option bottom sheet layout, holding its RecyclerView and
 * offering static factories. Every factory ends in ViewDataBinding.inflateInternal or the
 * inherited bind with this layout's id, which return the concrete binding for it. The overloads
 * that take no component pass DataBindingUtil.getDefaultComponent().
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

public abstract class FragmentAttachmentOptionBottomSheetBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView attachmentListView;

  /**
   * Protected, so callers obtain instances through the factories; _localFieldCount is passed to
   * the base class unchanged.
   */
  protected FragmentAttachmentOptionBottomSheetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView attachmentListView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attachmentListView = attachmentListView;
  }

  @NonNull
  public static FragmentAttachmentOptionBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the component overload with the default component, so both overloads inflate the
    // same way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  @SuppressWarnings("unchecked")
  public static FragmentAttachmentOptionBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The unchecked cast is on the generic return type of inflateInternal, which is why unchecked
    // warnings are suppressed.
    return ViewDataBinding.<FragmentAttachmentOptionBottomSheetBinding>inflateInternal(inflater, R.layout.fragment_attachment_option_bottom_sheet, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAttachmentOptionBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  @SuppressWarnings("unchecked")
  public static FragmentAttachmentOptionBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and no attaching, leaving the caller to add the root to a parent.
    return ViewDataBinding.<FragmentAttachmentOptionBottomSheetBinding>inflateInternal(inflater, R.layout.fragment_attachment_option_bottom_sheet, null, false, component);
  }

  public static FragmentAttachmentOptionBottomSheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static FragmentAttachmentOptionBottomSheetBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns a ViewDataBinding for this layout id, which is cast here to this type.
    return (FragmentAttachmentOptionBottomSheetBinding)bind(component, view, R.layout.fragment_attachment_option_bottom_sheet);
  }
}

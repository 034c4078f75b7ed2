package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Data binding base for the empty-state layout. The generated subclass supplies the views and the
 * binding logic.
 */
public abstract class NoItemsLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView blankStateImage;

  @NonNull
  public final LinearLayout blankStateLayout;

  @NonNull
  public final CustomTextView blankStateText;

  @NonNull
  public final CustomTextView blankStateTitle;

  /**
   * The views arrive already resolved from the binding's view map; _localFieldCount is the number
   * of observable fields this binding tracks.
   */
  protected NoItemsLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView blankStateImage, LinearLayout blankStateLayout, CustomTextView blankStateText,
      CustomTextView blankStateTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blankStateImage = blankStateImage;
    this.blankStateLayout = blankStateLayout;
    this.blankStateText = blankStateText;
    this.blankStateTitle = blankStateTitle;
  }

  @NonNull
  public static NoItemsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, so the deprecated overload gets the same result
    // with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @param inflater The LayoutInflater used to inflate the view
   * @param root The parent view group for the binding, can be null
   * @param attachToRoot Whether the binding should be attached to the parent view
   * @param component The DataBindingComponent used for data binding
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
   */
  @Deprecated
  @NonNull
  public static NoItemsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.no_items_layout and creates the binding for it. Unlike the
    // view-binding classes, attaching is passed through to the inflater.
    return ViewDataBinding.<NoItemsLayoutBinding>inflateInternal(inflater, R.layout.no_items_layout, root, attachToRoot, component);
  }

  @NonNull
  public static NoItemsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @param inflater The LayoutInflater used to inflate the view
   * @param component The DataBindingComponent used for data binding
   * @deprecated Use {@link #inflate(LayoutInflater)} instead.
   */
  @Deprecated
  @NonNull
  public static NoItemsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates detached with no parent, so the caller must add the root view itself.
    return ViewDataBinding.<NoItemsLayoutBinding>inflateInternal(inflater, R.layout.no_items_layout, null, false, component);
  }

  @NonNull
  public static NoItemsLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @param view The view hierarchy containing the view to be bound
   * @param component The DataBindingComponent used for data binding
   * @deprecated Use {@link #bind(View)} instead.
   */
  @Deprecated
  @NonNull
  public static NoItemsLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout ID lets the binding lookup pick the matching implementation for this view; the
    // cast holds only when the view came from no_items_layout.
    return (NoItemsLayoutBinding)bind(component, view, R.layout.no_items_layout);
  }
}

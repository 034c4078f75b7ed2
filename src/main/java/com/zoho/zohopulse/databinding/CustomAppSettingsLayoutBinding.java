/*
 * Declares the data-binding holder for custom_app_settings_layout: typed fields for a description
 * text, two buttons, a ConstraintLayout root and a top node, with static factories that delegate
 * to ViewDataBinding. Unlike the plain view holders beside it, it does no lookups itself.
 * Inflation goes through inflateInternal, and binding goes through bind with this layout's id. The
 * concrete subclass shown, CustomAppSettingsLayoutBindingImpl, fills the fields from its own view
 * map.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

@SuppressWarnings("unchecked")
public abstract class CustomAppSettingsLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView descText;

  @NonNull
  public final CustomTextView inAppBtn;

  @NonNull
  public final CustomTextView outAppBtn;

  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final View topNode;

  /**
   * _localFieldCount goes straight to ViewDataBinding as the number of observed local fields; the
   * shown subclass passes 0.
   */
  protected CustomAppSettingsLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomTextView descText, CustomTextView inAppBtn,
      CustomTextView outAppBtn, ConstraintLayout parentLayout, View topNode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.descText = descText;
    this.inAppBtn = inAppBtn;
    this.outAppBtn = outAppBtn;
    this.parentLayout = parentLayout;
    this.topNode = topNode;
  }

  @NonNull
  public static CustomAppSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The overloads without a component use DataBindingUtil.getDefaultComponent, so the deprecated
    // variants are the ones that actually inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomAppSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CustomAppSettingsLayoutBinding>inflateInternal(inflater, R.layout.custom_app_settings_layout, root, attachToRoot, component);
  }

  @NonNull
  public static CustomAppSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomAppSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attach false, the inflated view gets no layout params from a container,
    // like the one-argument factories of the other holders.
    return ViewDataBinding.<CustomAppSettingsLayoutBinding>inflateInternal(inflater, R.layout.custom_app_settings_layout, null, false, component);
  }

  public static CustomAppSettingsLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomAppSettingsLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (CustomAppSettingsLayoutBinding)bind(component, view, R.layout.custom_app_settings_layout);
  }
}

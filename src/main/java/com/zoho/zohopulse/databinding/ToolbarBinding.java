/*
 * Declares the data-binding holder for the toolbar layout. It keeps typed references to the
 * Toolbar, its wrapping RelativeLayout, the title and subtitle texts, a clickable layout with its
 * text and a create-action text. It declares no bindable variables, so the holder only exposes
 * views. The four inflate overloads and two bind overloads all reach the library's inflateInternal
 * or bind with R.layout.toolbar. The shorter forms fill in the default binding component.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class ToolbarBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView createActionText;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final LinearLayout toolbarClick;

  @NonNull
  public final CustomTextView toolbarClickText;

  @NonNull
  public final RelativeLayout toolbarL;

  @NonNull
  public final CustomTextView toolbarSubtitle;

  @NonNull
  public final CustomTextView toolbarTitle;

  /**
   * _localFieldCount goes straight to the base class. The view parameters must arrive in the same
   * order as the fields they fill, since several share the CustomTextView or LinearLayout type.
   */
  protected ToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView createActionText, LinearLayout titleLayout, Toolbar toolBar,
      LinearLayout toolbarClick, CustomTextView toolbarClickText, RelativeLayout toolbarL,
      CustomTextView toolbarSubtitle, CustomTextView toolbarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.createActionText = createActionText;
    this.titleLayout = titleLayout;
    this.toolBar = toolBar;
    this.toolbarClick = toolbarClick;
    this.toolbarClickText = toolbarClickText;
    this.toolbarL = toolbarL;
    this.toolbarSubtitle = toolbarSubtitle;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ToolbarBinding>inflateInternal(inflater, R.layout.toolbar, parent, attachToParent, component);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates detached with no parent, so the toolbar root takes no layout params from a
    // container until the caller adds it.
    return ViewDataBinding.<ToolbarBinding>inflateInternal(inflater, R.layout.toolbar, null, false, component);
  }

  public static ToolbarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ToolbarBinding bind(@NonNull View view, @Nullable Object component) {
    // Uses the explicit component when one is given; the one-argument bind passes the default
    // component here.
    return (ToolbarBinding)bind(component, view, R.layout.toolbar);
  }
}

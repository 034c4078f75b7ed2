/*
 * Declares the data-binding base type for the private_comment_activity layout, exposing eleven of
 * its views as final fields set once by the constructor. Every static inflate and bind overload
 * ends in ViewDataBinding's inflateInternal or bind with this layout id, and the result is cast to
 * this type. Overloads without a component pass DataBindingUtil's default one. No variables or
 * setters are declared here, so the class only groups view references.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class PrivateCommentActivityBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout blankSlateLayout;

  @NonNull
  public final ImageView blankStateImage;

  @NonNull
  public final CustomTextView blankStateText;

  @NonNull
  public final CustomTextView commentPrivateBtn;

  @NonNull
  public final LinearLayout commentPrivateLayout;

  @NonNull
  public final CustomTextView createActionText;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageView privateCommentImg;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final CustomTextView toolbarTitle;

  /**
   * Subclasses pass views already found in the inflated tree. _localFieldCount is the number of
   * observable fields the superclass should track.
   */
  protected PrivateCommentActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout blankSlateLayout, ImageView blankStateImage, CustomTextView blankStateText,
      CustomTextView commentPrivateBtn, LinearLayout commentPrivateLayout,
      CustomTextView createActionText, FrameLayout fragmentContainer, ImageView privateCommentImg,
      SwipeRefreshLayout swipeRefreshLayout, Toolbar toolBar, CustomTextView toolbarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blankSlateLayout = blankSlateLayout;
    this.blankStateImage = blankStateImage;
    this.blankStateText = blankStateText;
    this.commentPrivateBtn = commentPrivateBtn;
    this.commentPrivateLayout = commentPrivateLayout;
    this.createActionText = createActionText;
    this.fragmentContainer = fragmentContainer;
    this.privateCommentImg = privateCommentImg;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolBar = toolBar;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public static PrivateCommentActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent. attachToRoot works as in LayoutInflater: when true,
    // the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PrivateCommentActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates private_comment_activity and creates its binding. The deprecated
    // overloads let a caller choose the component.
    return ViewDataBinding.<PrivateCommentActivityBinding>inflateInternal(inflater, R.layout.private_comment_activity, root, attachToRoot, component);
  }

  @NonNull
  public static PrivateCommentActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PrivateCommentActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the three-argument inflate with no parent, so the view comes back unattached.
    return ViewDataBinding.<PrivateCommentActivityBinding>inflateInternal(inflater, R.layout.private_comment_activity, null, false, component);
  }

  public static PrivateCommentActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PrivateCommentActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to ViewDataBinding.bind with this layout id. The cast assumes the view was
    // inflated from private_comment_activity.
    return (PrivateCommentActivityBinding)bind(component, view, R.layout.private_comment_activity);
  }
}

/*
 * Declares the typed view fields and two nullable Boolean variables for the comment list screen
 * layout, and leaves the setters to a subclass. Every static factory ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.comment_list_activity, and the overloads
 * without a component fill in DataBindingUtil's default component.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.RichEditorScroll;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class CommentListActivityBinding extends ViewDataBinding {
  /**
   * Holds the binding of the included comment entry layout rather than a plain view, so that
   * layout's own views and variables are reached through it.
   */
  @NonNull
  public final ConversationCommentLayoutBinding addCommentLayout;

  @NonNull
  public final ConstraintLayout blankSlateLayout;

  @NonNull
  public final ImageView blankStateImage;

  @NonNull
  public final CustomTextView blankStateText;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageView oldFirstIcon;

  @NonNull
  public final ImageView recentFirstIcon;

  @NonNull
  public final RichEditorScroll scrollview;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final ImageView threadView;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final CustomTextView toolbarTitle;

  /**
   * Both variables are null until the subclass setter stores a value, and the getters below return
   * whatever was stored, null included.
   */
  @Bindable
  protected Boolean mIsThread;

  @Bindable
  protected Boolean mIsRecent;

  /**
   * Stores each view exactly as passed, already cast from its mapped slot; _localFieldCount tells
   * the base class how many observed fields to track.
   */
  protected CommentListActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConversationCommentLayoutBinding addCommentLayout, ConstraintLayout blankSlateLayout,
      ImageView blankStateImage, CustomTextView blankStateText, FrameLayout fragmentContainer,
      ImageView oldFirstIcon, ImageView recentFirstIcon, RichEditorScroll scrollview,
      SwipeRefreshLayout swipeRefreshLayout, ImageView threadView, Toolbar toolBar,
      CustomTextView toolbarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addCommentLayout = addCommentLayout;
    this.blankSlateLayout = blankSlateLayout;
    this.blankStateImage = blankStateImage;
    this.blankStateText = blankStateText;
    this.fragmentContainer = fragmentContainer;
    this.oldFirstIcon = oldFirstIcon;
    this.recentFirstIcon = recentFirstIcon;
    this.scrollview = scrollview;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.threadView = threadView;
    this.toolBar = toolBar;
    this.toolbarTitle = toolbarTitle;
  }

  /**
   * Implemented by the subclass, which decides whether storing the value also schedules a rebind.
   */
  public abstract void setIsThread(@Nullable Boolean isThread);

  @Nullable
  public Boolean getIsThread() {
    return mIsThread;
  }

  public abstract void setIsRecent(@Nullable Boolean isRecent);

  @Nullable
  public Boolean getIsRecent() {
    return mIsRecent;
  }

  /**
   * Inflates with the default component; when attachToRoot is true the new layout is added to
   * root.
   */
  @NonNull
  public static CommentListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CommentListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CommentListActivityBinding>inflateInternal(inflater, R.layout.comment_list_activity, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the view is not attached and no container layout parameters are
   * applied.
   */
  @NonNull
  public static CommentListActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CommentListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CommentListActivityBinding>inflateInternal(inflater, R.layout.comment_list_activity, null, false, component);
  }

  /**
   * Binds an already inflated view; the cast assumes the view was inflated from
   * comment_list_activity.
   */
  public static CommentListActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CommentListActivityBinding bind(@NonNull View view, @Nullable Object component) {
    return (CommentListActivityBinding)bind(component, view, R.layout.comment_list_activity);
  }
}

/*
 * Declares the view fields for the users_badge_history_list screen, plus one bindable variable
 * holding a UsersBadgesHistoryListViewModel. The view fields cover a toolbar with back button,
 * title and subtitle, a badge image, a swipe-menu list inside a nested scroll view, a loading
 * spinner and a warning text. A concrete subclass implements setViewModel and the rebinding. This
 * class stores the fields and routes every inflate and bind overload to the ViewDataBinding base
 * class, which uses R.layout.users_badge_history_list.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.gamification.badgeHistory.UsersBadgesHistoryListViewModel;
import com.zoho.zohopulse.main.peoplelist.SwipeMenuRecyclerView;
import com.zoho.zohopulse.viewutils.CircleImageViewCustom;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class UsersBadgeHistoryListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final CircleImageViewCustom badgeImg;

  @NonNull
  public final ConstraintLayout listConstrainLay;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final ConstraintLayout parentConstraintLayout;

  @NonNull
  public final SwipeMenuRecyclerView pointRecyclerView;

  @NonNull
  public final NestedScrollView scrollViewLayout;

  @NonNull
  public final AppBarLayout toolBar;

  @NonNull
  public final RelativeLayout toolbarL;

  @NonNull
  public final CustomTextView toolbarSubtitle;

  @NonNull
  public final CustomTextView toolbarTitle;

  @NonNull
  public final CustomTextView warningMsgTxt;

  /**
   * Set only through setViewModel in a subclass; it is null until then, and getViewModel returns
   * it unchanged.
   */
  @Bindable
  protected UsersBadgesHistoryListViewModel mViewModel;

  /**
   * Protected so that only subclasses construct it; the base constructor receives the binding
   * component, the root and the count of observed local fields.
   */
  protected UsersBadgeHistoryListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView backBtn, CircleImageViewCustom badgeImg,
      ConstraintLayout listConstrainLay, ProgressBar loadingSpinner,
      ConstraintLayout parentConstraintLayout, SwipeMenuRecyclerView pointRecyclerView,
      NestedScrollView scrollViewLayout, AppBarLayout toolBar, RelativeLayout toolbarL,
      CustomTextView toolbarSubtitle, CustomTextView toolbarTitle, CustomTextView warningMsgTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.badgeImg = badgeImg;
    this.listConstrainLay = listConstrainLay;
    this.loadingSpinner = loadingSpinner;
    this.parentConstraintLayout = parentConstraintLayout;
    this.pointRecyclerView = pointRecyclerView;
    this.scrollViewLayout = scrollViewLayout;
    this.toolBar = toolBar;
    this.toolbarL = toolbarL;
    this.toolbarSubtitle = toolbarSubtitle;
    this.toolbarTitle = toolbarTitle;
    this.warningMsgTxt = warningMsgTxt;
  }

  /**
   * Implementations must store the value in mViewModel, because that field is what getViewModel
   * reads.
   */
  public abstract void setViewModel(@Nullable UsersBadgesHistoryListViewModel viewModel);

  @Nullable
  public UsersBadgesHistoryListViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static UsersBadgeHistoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, so bindings created here share the process-wide
    // component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UsersBadgeHistoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout and attaches it to root itself when attachToRoot is
    // true, unlike the view-binding classes that add the view by hand.
    return ViewDataBinding.<UsersBadgeHistoryListBinding>inflateInternal(inflater, R.layout.users_badge_history_list, root, attachToRoot, component);
  }

  @NonNull
  public static UsersBadgeHistoryListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is inflated detached and without container layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UsersBadgeHistoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null root and false flag here match the detached inflate above.
    return ViewDataBinding.<UsersBadgeHistoryListBinding>inflateInternal(inflater, R.layout.users_badge_history_list, null, false, component);
  }

  public static UsersBadgeHistoryListBinding bind(@NonNull View view) {
    // The view must have been inflated from users_badge_history_list, because the base bind is
    // keyed to that layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UsersBadgeHistoryListBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a general binding for the layout id; the cast assumes that binding is
    // of this type and throws a ClassCastException otherwise.
    return (UsersBadgeHistoryListBinding)bind(component, view, R.layout.users_badge_history_list);
  }
}

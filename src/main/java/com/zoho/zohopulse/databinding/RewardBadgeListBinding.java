/*
 * Abstract binding for the reward_badge_list layout. It holds final references to seven views
 * (back button, spinner, recycler, app bar, two toolbar texts and a warning text) plus a bindable
 * RewardBadgeViewModel. Callers get an instance through the static inflate or bind methods, which
 * hand the layout id to the data binding library. The concrete subclass implements setViewModel
 * and the logic that updates the views.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.gamification.rewardBadges.RewardBadgeViewModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class RewardBadgeListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final RecyclerView pointRecyclerView;

  @NonNull
  public final AppBarLayout toolBar;

  @NonNull
  public final CustomTextView toolbarSubtitle;

  @NonNull
  public final CustomTextView toolbarTitle;

  @NonNull
  public final CustomTextView warningMsgTxt;

  /**
   * Written only through the subclass's setViewModel. It stays null until then, and getViewModel
   * returns it as is.
   */
  @Bindable
  protected RewardBadgeViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observable values the subclass may register.
   * The view references come in already looked up and are stored unchanged.
   */
  protected RewardBadgeListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backBtn, ProgressBar loadingSpinner, RecyclerView pointRecyclerView,
      AppBarLayout toolBar, CustomTextView toolbarSubtitle, CustomTextView toolbarTitle,
      CustomTextView warningMsgTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.loadingSpinner = loadingSpinner;
    this.pointRecyclerView = pointRecyclerView;
    this.toolBar = toolBar;
    this.toolbarSubtitle = toolbarSubtitle;
    this.toolbarTitle = toolbarTitle;
    this.warningMsgTxt = warningMsgTxt;
  }

  public abstract void setViewModel(@Nullable RewardBadgeViewModel viewModel);

  @Nullable
  public RewardBadgeViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static RewardBadgeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component set in DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RewardBadgeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // inflateInternal inflates R.layout.reward_badge_list under root, honouring attachToRoot, and
    // returns the binding class registered for that layout.
    return ViewDataBinding.<RewardBadgeListBinding>inflateInternal(inflater, R.layout.reward_badge_list, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static RewardBadgeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RewardBadgeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and no attachment, so no parent layout params are applied to the
    // root view.
    return ViewDataBinding.<RewardBadgeListBinding>inflateInternal(inflater, R.layout.reward_badge_list, null, false, bindingComponent);
  }

  @NonNull
  public static RewardBadgeListBinding bind(@NonNull View view) {
    // Binds to a view tree that already exists, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RewardBadgeListBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The cast holds only if view was inflated from reward_badge_list.
    return (RewardBadgeListBinding)bind(bindingComponent, view, R.layout.reward_badge_list);
  }
}

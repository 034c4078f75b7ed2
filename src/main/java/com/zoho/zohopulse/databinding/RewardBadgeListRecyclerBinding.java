/*
 * Abstract data binding for one badge row in reward_badge_list_recycler. It holds the badge image,
 * the badge name text, the given-users text and the row's root layout, plus two bindable
 * variables: a BadgesModel and a RewardBadgeViewModel. Static inflate and bind methods pass the
 * layout id to the data binding library. The concrete subclass implements the two setters that
 * store the variables and refresh the row.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.gamification.rewardBadges.BadgesModel;
import com.zoho.zohopulse.gamification.rewardBadges.RewardBadgeViewModel;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class RewardBadgeListRecyclerBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView badgeGivenUsersTxt;

  @NonNull
  public final CircularImageView badgeImg;

  @NonNull
  public final CustomTextView badgeNameTxt;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Written only by the subclass's setGiveBadgesModel, and null until then.
   */
  @Bindable
  protected BadgesModel mGiveBadgesModel;

  /**
   * Written only by the subclass's setGiveBadgeViewModel, and null until then.
   */
  @Bindable
  protected RewardBadgeViewModel mGiveBadgeViewModel;

  /**
   * The four views arrive already looked up and are stored unchanged. _localFieldCount is passed
   * on to the base class.
   */
  protected RewardBadgeListRecyclerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomTextView badgeGivenUsersTxt, CircularImageView badgeImg,
      CustomTextView badgeNameTxt, ConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.badgeGivenUsersTxt = badgeGivenUsersTxt;
    this.badgeImg = badgeImg;
    this.badgeNameTxt = badgeNameTxt;
    this.rootLayout = rootLayout;
  }

  public abstract void setGiveBadgesModel(@Nullable BadgesModel giveBadgesModel);

  @Nullable
  public BadgesModel getGiveBadgesModel() {
    return mGiveBadgesModel;
  }

  public abstract void setGiveBadgeViewModel(@Nullable RewardBadgeViewModel giveBadgeViewModel);

  @Nullable
  public RewardBadgeViewModel getGiveBadgeViewModel() {
    return mGiveBadgeViewModel;
  }

  @NonNull
  public static RewardBadgeListRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component set in DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RewardBadgeListRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // inflateInternal inflates R.layout.reward_badge_list_recycler under root, honouring
    // attachToRoot.
    return ViewDataBinding.<RewardBadgeListRecyclerBinding>inflateInternal(inflater, R.layout.reward_badge_list_recycler, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static RewardBadgeListRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RewardBadgeListRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and no attachment, so no parent layout params are applied to the
    // row's root.
    return ViewDataBinding.<RewardBadgeListRecyclerBinding>inflateInternal(inflater, R.layout.reward_badge_list_recycler, null, false, bindingComponent);
  }

  @NonNull
  public static RewardBadgeListRecyclerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RewardBadgeListRecyclerBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast holds only if view was inflated from reward_badge_list_recycler.
    return (RewardBadgeListRecyclerBinding)bind(bindingComponent, view, R.layout.reward_badge_list_recycler);
  }
}

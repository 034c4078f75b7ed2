/*
 * Declares the view fields and the view-model slot for the give_badge_bottomsheet data-binding
 * layout. That layout has a reward message input, giver and badge images, a group list and
 * selector, a search field, and cancel, give-reward and clear-partition controls. The class is
 * abstract, and the object returned by inflateInternal or bind for this layout id is cast to it.
 * The subclass supplies setViewModel and the work of pushing view-model values into the views.
 * Every inflate and bind overload ends in one of two library calls, using the default binding
 * component unless one is passed. mViewModel is the state the subclass reads when binding and when
 * handling clicks.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.gamification.giveReward.RewardUserViewModel;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class GiveBadgeBottomsheetBinding extends ViewDataBinding {
  @NonNull
  public final CustomEditText addBadgeRewardMsg;

  @NonNull
  public final CircularImageView badgeGivingImg;

  @NonNull
  public final Barrier barrierImgBadge;

  @NonNull
  public final ScrollView bottomSheet;

  @NonNull
  public final CustomTextView cancelBtn;

  @NonNull
  public final ImageView clearPartitionBtn;

  @NonNull
  public final View extraSpace;

  @NonNull
  public final CustomTextView giveRewardBtn;

  @NonNull
  public final RecyclerView groupList;

  @NonNull
  public final Group groupSelectGroup;

  @NonNull
  public final CustomTextView groupSelectTitle;

  @NonNull
  public final CustomEditText ideaCategorySearchEditText;

  @NonNull
  public final ConstraintLayout parentConstraintLayout;

  @NonNull
  public final CustomTextView rewardName;

  @NonNull
  public final CustomTextView rewardTitle;

  @NonNull
  public final ImageView rightArrowImg;

  @NonNull
  public final CardView selectGroupCard;

  @NonNull
  public final CustomTextView selectGroupText;

  @NonNull
  public final View topDashView;

  @NonNull
  public final CircularImageView userGivingImg;

  @NonNull
  public final View view;

  @NonNull
  public final View viewBottom;

  @NonNull
  public final View viewBottomSpace;

  @Bindable
  protected RewardUserViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observable fields this binding watches. The
   * view arguments arrive in the same order as the fields and are stored unchanged.
   */
  protected GiveBadgeBottomsheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomEditText addBadgeRewardMsg, CircularImageView badgeGivingImg,
      Barrier barrierImgBadge, ScrollView bottomSheet, CustomTextView cancelBtn,
      ImageView clearPartitionBtn, View extraSpace, CustomTextView giveRewardBtn,
      RecyclerView groupList, Group groupSelectGroup, CustomTextView groupSelectTitle,
      CustomEditText ideaCategorySearchEditText, ConstraintLayout parentConstraintLayout,
      CustomTextView rewardName, CustomTextView rewardTitle, ImageView rightArrowImg,
      CardView selectGroupCard, CustomTextView selectGroupText, View topDashView,
      CircularImageView userGivingImg, View view, View viewBottom, View viewBottomSpace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addBadgeRewardMsg = addBadgeRewardMsg;
    this.badgeGivingImg = badgeGivingImg;
    this.barrierImgBadge = barrierImgBadge;
    this.bottomSheet = bottomSheet;
    this.cancelBtn = cancelBtn;
    this.clearPartitionBtn = clearPartitionBtn;
    this.extraSpace = extraSpace;
    this.giveRewardBtn = giveRewardBtn;
    this.groupList = groupList;
    this.groupSelectGroup = groupSelectGroup;
    this.groupSelectTitle = groupSelectTitle;
    this.ideaCategorySearchEditText = ideaCategorySearchEditText;
    this.parentConstraintLayout = parentConstraintLayout;
    this.rewardName = rewardName;
    this.rewardTitle = rewardTitle;
    this.rightArrowImg = rightArrowImg;
    this.selectGroupCard = selectGroupCard;
    this.selectGroupText = selectGroupText;
    this.topDashView = topDashView;
    this.userGivingImg = userGivingImg;
    this.view = view;
    this.viewBottom = viewBottom;
    this.viewBottomSpace = viewBottomSpace;
  }

  /**
   * The concrete binding stores the model, marks the view-model bit dirty and requests a rebind,
   * so views update on the next binding pass rather than immediately.
   */
  public abstract void setViewModel(@Nullable RewardUserViewModel viewModel);

  @Nullable
  public RewardUserViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static GiveBadgeBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. With attachToRoot true, the inflated layout is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GiveBadgeBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation and binding happen in one call here. The result is cast to this type, so the
    // layout id must be give_badge_bottomsheet.
    return ViewDataBinding.<GiveBadgeBottomsheetBinding>inflateInternal(inflater, R.layout.give_badge_bottomsheet, root, attachToRoot, component);
  }

  @NonNull
  public static GiveBadgeBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no container's layout parameters apply to the inflated root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GiveBadgeBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GiveBadgeBottomsheetBinding>inflateInternal(inflater, R.layout.give_badge_bottomsheet, null, false, component);
  }

  @NonNull
  public static GiveBadgeBottomsheetBinding bind(@NonNull View view) {
    // Wraps an already inflated view using the default component. The view must come from
    // give_badge_bottomsheet, because that layout id drives the lookup.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GiveBadgeBottomsheetBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding found for this layout id is a GiveBadgeBottomsheetBinding.
    return (GiveBadgeBottomsheetBinding)bind(component, view, R.layout.give_badge_bottomsheet);
  }
}

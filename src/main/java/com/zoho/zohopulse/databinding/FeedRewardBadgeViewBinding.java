/*
 * Binds the feed_reward_badge_view layout, a ConstraintLayout tree. It holds views under single_
 * ids, views under more_ ids (including a HorizontalScrollView and a LinearLayout), a background
 * view, and ConstraintLayout Group and Barrier helpers. inflate creates the tree, and bind
 * resolves each required id beneath the root in a fixed order, stopping at the first missing one
 * and throwing with its resource name. A binding that is returned therefore has every field set.
 * getRoot hands back the ConstraintLayout that also serves as rewardBadgeParentLayout.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.FeedsTextView;

/**
 * The private constructor limits creation to bind, which passes only views it has already found.
 */
public final class FeedRewardBadgeViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View gamificationBgView;

  @NonNull
  public final CircularImageView moreItemRewardImg;

  @NonNull
  public final View moreItemVerticalImg;

  @NonNull
  public final HorizontalScrollView moreUserHorizontalScrollView;

  /**
   * Held as a LinearLayout, so callers can add or remove its children through ViewGroup methods
   * without a cast.
   */
  @NonNull
  public final LinearLayout moreUserViewAddLay;

  /**
   * A ConstraintLayout Group: changing its visibility applies to every view it references in the
   * layout, so a whole set can be shown or hidden with one call.
   */
  @NonNull
  public final Group moreViewGroup;

  /**
   * This is the root view itself, not a separate child, so it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rewardBadgeParentLayout;

  @NonNull
  public final FeedsTextView singleFeedText;

  /**
   * A second Group, so the views it references can be toggled independently of moreViewGroup.
   */
  @NonNull
  public final Group singleGroup;

  @NonNull
  public final View singleHorizontalLine;

  @NonNull
  public final CircularImageView singleRewardImg;

  @NonNull
  public final CircularImageView singleRewardedUserImg;

  /**
   * A ConstraintLayout Barrier positions itself at an edge of the views it references. It is bound
   * like the other fields, and bind requires it to be present.
   */
  @NonNull
  public final Barrier singleViewBarrier;

  private FeedRewardBadgeViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull View gamificationBgView, @NonNull CircularImageView moreItemRewardImg,
      @NonNull View moreItemVerticalImg, @NonNull HorizontalScrollView moreUserHorizontalScrollView,
      @NonNull LinearLayout moreUserViewAddLay, @NonNull Group moreViewGroup,
      @NonNull ConstraintLayout rewardBadgeParentLayout, @NonNull FeedsTextView singleFeedText,
      @NonNull Group singleGroup, @NonNull View singleHorizontalLine,
      @NonNull CircularImageView singleRewardImg, @NonNull CircularImageView singleRewardedUserImg,
      @NonNull Barrier singleViewBarrier) {
    this.rootView = rootView;
    this.gamificationBgView = gamificationBgView;
    this.moreItemRewardImg = moreItemRewardImg;
    this.moreItemVerticalImg = moreItemVerticalImg;
    this.moreUserHorizontalScrollView = moreUserHorizontalScrollView;
    this.moreUserViewAddLay = moreUserViewAddLay;
    this.moreViewGroup = moreViewGroup;
    this.rewardBadgeParentLayout = rewardBadgeParentLayout;
    this.singleFeedText = singleFeedText;
    this.singleGroup = singleGroup;
    this.singleHorizontalLine = singleHorizontalLine;
    this.singleRewardImg = singleRewardImg;
    this.singleRewardedUserImg = singleRewardedUserImg;
    this.singleViewBarrier = singleViewBarrier;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedRewardBadgeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedRewardBadgeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false. A non-null parent only supplies layout params here, and addView below
    // does the attaching, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.feed_reward_badge_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedRewardBadgeViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so breaking out leaves the failing id for the error path. For
    // example, if single_group is missing, the block stops there, and the later ids such as
    // single_horizontal_line are never checked.
    missingId: {
      id = R.id.gamification_bg_view;
      View gamificationBgView = ViewBindings.findChildViewById(rootView, id);
      if (gamificationBgView == null) {
        break missingId;
      }

      id = R.id.more_item_reward_img;
      CircularImageView moreItemRewardImg = ViewBindings.findChildViewById(rootView, id);
      if (moreItemRewardImg == null) {
        break missingId;
      }

      id = R.id.more_item_vertical_img;
      View moreItemVerticalImg = ViewBindings.findChildViewById(rootView, id);
      if (moreItemVerticalImg == null) {
        break missingId;
      }

      id = R.id.more_user_horizontal_scroll_view;
      HorizontalScrollView moreUserHorizontalScrollView = ViewBindings.findChildViewById(rootView, id);
      if (moreUserHorizontalScrollView == null) {
        break missingId;
      }

      id = R.id.more_user_view_add_lay;
      LinearLayout moreUserViewAddLay = ViewBindings.findChildViewById(rootView, id);
      if (moreUserViewAddLay == null) {
        break missingId;
      }

      id = R.id.more_view_group;
      // Group and Barrier are View subclasses with ids in the same tree, so they are found by the
      // same lookup as ordinary views.
      Group moreViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (moreViewGroup == null) {
        break missingId;
      }

      // Uses the root itself. The cast throws ClassCastException if the root is not a
      // ConstraintLayout, before single_feed_text and the later ids are looked up.
      ConstraintLayout rewardBadgeParentLayout = (ConstraintLayout) rootView;

      id = R.id.single_feed_text;
      FeedsTextView singleFeedText = ViewBindings.findChildViewById(rootView, id);
      if (singleFeedText == null) {
        break missingId;
      }

      id = R.id.single_group;
      Group singleGroup = ViewBindings.findChildViewById(rootView, id);
      if (singleGroup == null) {
        break missingId;
      }

      id = R.id.single_horizontal_line;
      View singleHorizontalLine = ViewBindings.findChildViewById(rootView, id);
      if (singleHorizontalLine == null) {
        break missingId;
      }

      id = R.id.single_reward_img;
      CircularImageView singleRewardImg = ViewBindings.findChildViewById(rootView, id);
      if (singleRewardImg == null) {
        break missingId;
      }

      id = R.id.single_rewarded_user_img;
      CircularImageView singleRewardedUserImg = ViewBindings.findChildViewById(rootView, id);
      if (singleRewardedUserImg == null) {
        break missingId;
      }

      id = R.id.single_view_barrier;
      Barrier singleViewBarrier = ViewBindings.findChildViewById(rootView, id);
      if (singleViewBarrier == null) {
        break missingId;
      }

      // This is reached only after all thirteen lookups and the root cast succeed. The root is
      // passed both as rootView and as rewardBadgeParentLayout.
      return new FeedRewardBadgeViewBinding((ConstraintLayout) rootView, gamificationBgView,
          moreItemRewardImg, moreItemVerticalImg, moreUserHorizontalScrollView, moreUserViewAddLay,
          moreViewGroup, rewardBadgeParentLayout, singleFeedText, singleGroup, singleHorizontalLine,
          singleRewardImg, singleRewardedUserImg, singleViewBarrier);
    }
    // Converts the numeric id to its resource name so the NullPointerException message names the
    // view the layout is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * View binding for reward_badge_list_layout that looks up six child views of a root
 * ConstraintLayout by id and keeps them in final fields. inflate builds the view tree and
 * delegates to bind. bind throws a NullPointerException naming the first id it cannot find, so a
 * binding it returns holds all six views.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class RewardBadgeListLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout blankSlateLay;

  @NonNull
  public final ImageView blankStateImage;

  @NonNull
  public final CustomTextView blankStateText;

  @NonNull
  public final RecyclerView myScheduledPost;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwipeRefreshLayout pullRefresh;

  private RewardBadgeListLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout blankSlateLay, @NonNull ImageView blankStateImage,
      @NonNull CustomTextView blankStateText, @NonNull RecyclerView myScheduledPost,
      @NonNull ProgressBar progressBar, @NonNull SwipeRefreshLayout pullRefresh) {
    this.rootView = rootView;
    this.blankSlateLay = blankSlateLay;
    this.blankStateImage = blankStateImage;
    this.blankStateText = blankStateText;
    this.myScheduledPost = myScheduledPost;
    this.progressBar = progressBar;
    this.pullRefresh = pullRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout that bind received as rootView.
    return rootView;
  }

  @NonNull
  public static RewardBadgeListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RewardBadgeListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attachToParent is true, then adds the view by
    // hand below. A null parent with attachToParent true makes addView throw a
    // NullPointerException.
    View root = inflater.inflate(R.layout.reward_badge_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RewardBadgeListLayoutBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be named in the exception
    int id;
    // A failed lookup breaks out of this labeled block to the throw below and skips the remaining
    // lookups. The lookups run in field order, so the first missing id is the one reported.
    missingId: {
      id = R.id.blank_slate_lay;
      RelativeLayout blankSlateLay = ViewBindings.findChildViewById(rootView, id);
      if (blankSlateLay == null) {
        break missingId;
      }

      id = R.id.blank_state_image;
      ImageView blankStateImage = ViewBindings.findChildViewById(rootView, id);
      if (blankStateImage == null) {
        break missingId;
      }

      id = R.id.blank_state_text;
      CustomTextView blankStateText = ViewBindings.findChildViewById(rootView, id);
      if (blankStateText == null) {
        break missingId;
      }

      id = R.id.my_scheduled_post;
      RecyclerView myScheduledPost = ViewBindings.findChildViewById(rootView, id);
      if (myScheduledPost == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.pullRefresh;
      SwipeRefreshLayout pullRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullRefresh == null) {
        break missingId;
      }

      // The cast assumes rootView is the ConstraintLayout at the top of this layout. Any other
      // root type throws ClassCastException.
      return new RewardBadgeListLayoutBinding((ConstraintLayout) rootView, blankSlateLay,
          blankStateImage, blankStateText, myScheduledPost, progressBar, pullRefresh);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message. It
    // throws if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

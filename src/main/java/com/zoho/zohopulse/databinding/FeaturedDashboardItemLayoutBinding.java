/*
 * Holds typed references to the views of a card item with an image, a text block and like, comment
 * and view counters. inflate builds the view tree, optionally adds it to a parent, and hands the
 * root to bind. bind looks up the seven required children by ID and builds the holder only if all
 * of them are found. Otherwise it throws with the first missing ID. The private constructor sets
 * all the final fields, so the holder keeps the views found at bind time.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class FeaturedDashboardItemLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CustomTextView commentCount;

  @NonNull
  public final ImageView feedImg;

  @NonNull
  public final CustomTextView feedText;

  @NonNull
  public final RelativeLayout feedsTextLayout;

  @NonNull
  public final CustomTextView likeCount;

  @NonNull
  public final CustomTextView viewCount;

  @NonNull
  public final CustomTextView widgetNameText;

  private FeaturedDashboardItemLayoutBinding(@NonNull CardView rootView,
      @NonNull CustomTextView commentCount, @NonNull ImageView feedImg,
      @NonNull CustomTextView feedText, @NonNull RelativeLayout feedsTextLayout,
      @NonNull CustomTextView likeCount, @NonNull CustomTextView viewCount,
      @NonNull CustomTextView widgetNameText) {
    this.rootView = rootView;
    this.commentCount = commentCount;
    this.feedImg = feedImg;
    this.feedText = feedText;
    this.feedsTextLayout = feedsTextLayout;
    this.likeCount = likeCount;
    this.viewCount = viewCount;
    this.widgetNameText = widgetNameText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FeaturedDashboardItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater has no parent to build the root's layout params from. The
    // caller supplies them when the card is added later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeaturedDashboardItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attachToParent is true. The parent is still
    // passed so layout params are generated against it, and the add is done by hand below.
    View root = inflater.inflate(R.layout.featured_dashboard_item_layout, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent; with a null parent this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeaturedDashboardItemLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Each step sets id before its lookup, so after a break, id holds the ID that was not found.
    // Checks run in the order shown, so only the first missing view is reported.
    missingId: {
      id = R.id.comment_count;
      // findChildViewById is generic, and the cast happens at this assignment. A view with this ID
      // but another type throws ClassCastException here rather than taking the missing-view path.
      CustomTextView commentCount = ViewBindings.findChildViewById(rootView, id);
      if (commentCount == null) {
        break missingId;
      }

      id = R.id.feed_img;
      ImageView feedImg = ViewBindings.findChildViewById(rootView, id);
      if (feedImg == null) {
        break missingId;
      }

      id = R.id.feed_text;
      CustomTextView feedText = ViewBindings.findChildViewById(rootView, id);
      if (feedText == null) {
        break missingId;
      }

      id = R.id.feeds_text_layout;
      RelativeLayout feedsTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (feedsTextLayout == null) {
        break missingId;
      }

      id = R.id.like_count;
      CustomTextView likeCount = ViewBindings.findChildViewById(rootView, id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.view_count;
      CustomTextView viewCount = ViewBindings.findChildViewById(rootView, id);
      if (viewCount == null) {
        break missingId;
      }

      id = R.id.widget_name_text;
      CustomTextView widgetNameText = ViewBindings.findChildViewById(rootView, id);
      if (widgetNameText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind is given a root that is not a CardView.
      return new FeaturedDashboardItemLayoutBinding((CardView) rootView, commentCount, feedImg,
          feedText, feedsTextLayout, likeCount, viewCount, widgetNameText);
    }
    // getResourceName gives the full "package:type/entry" form, so a missing like_count is
    // reported with a name ending in "id/like_count".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails loudly instead of yielding a partly null holder, so callers need not
    // null-check the public fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

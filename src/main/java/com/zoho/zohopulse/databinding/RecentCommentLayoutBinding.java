/*
 * Binds the recent_comment_layout layout: a RelativeLayout root with a circular user image and a
 * user-name text view. inflate always hands its root to bind, which takes the root as
 * recentCommentRl and then requires the two children, throwing on the first one missing with its
 * resource name.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class RecentCommentLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView, taken by casting the root rather than by a child search.
   */
  @NonNull
  public final RelativeLayout recentCommentRl;

  @NonNull
  public final CircularImageView recentCommentUserImg;

  @NonNull
  public final CustomTextView recentCommentUserName;

  /**
   * Private, so bind alone creates instances, only after both children were found.
   */
  private RecentCommentLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout recentCommentRl,
      @NonNull CircularImageView recentCommentUserImg,
      @NonNull CustomTextView recentCommentUserName) {
    this.rootView = rootView;
    this.recentCommentRl = recentCommentRl;
    this.recentCommentUserImg = recentCommentUserImg;
    this.recentCommentUserName = recentCommentUserName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentCommentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentCommentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recent_comment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentCommentLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException before a missing child can be reported. No break can come before id is
      // first assigned below.
      RelativeLayout recentCommentRl = (RelativeLayout) rootView;

      id = R.id.recent_comment_user_img;
      CircularImageView recentCommentUserImg = ViewBindings.findChildViewById(rootView, id);
      if (recentCommentUserImg == null) {
        break missingId;
      }

      id = R.id.recent_comment_user_name;
      CustomTextView recentCommentUserName = ViewBindings.findChildViewById(rootView, id);
      if (recentCommentUserName == null) {
        break missingId;
      }

      // rootView and recentCommentRl receive the same object.
      return new RecentCommentLayoutBinding((RelativeLayout) rootView, recentCommentRl,
          recentCommentUserImg, recentCommentUserName);
    }
    // id holds whichever of the two lookups failed, user image first, then user name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

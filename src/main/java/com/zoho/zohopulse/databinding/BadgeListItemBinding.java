/*
 * Gives typed access to a RelativeLayout root holding a CircularImageView and a CustomTextView.
 * Both inflate overloads pass the inflated view to bind, which looks up the two children by id and
 * throws a NullPointerException naming the first one missing.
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

public final class BadgeListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircularImageView badgeImg;

  @NonNull
  public final CustomTextView extraBadgeCountText;

  private BadgeListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CircularImageView badgeImg, @NonNull CustomTextView extraBadgeCountText) {
    this.rootView = rootView;
    this.badgeImg = badgeImg;
    this.extraBadgeCountText = extraBadgeCountText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BadgeListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BadgeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout params here. The view is attached below when
    // attachToParent is true, and that case requires a non-null parent.
    View root = inflater.inflate(R.layout.badge_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BadgeListItemBinding bind(@NonNull View rootView) {
    // The id of the first child view not found is reported below.
    int id;
    // id is set before each lookup, so a break leaves it at the missing id. If badge_img is
    // absent, extra_badge_count_text is never searched for.
    missingId: {
      id = R.id.badge_img;
      CircularImageView badgeImg = ViewBindings.findChildViewById(rootView, id);
      if (badgeImg == null) {
        break missingId;
      }

      id = R.id.extra_badge_count_text;
      CustomTextView extraBadgeCountText = ViewBindings.findChildViewById(rootView, id);
      if (extraBadgeCountText == null) {
        break missingId;
      }

      // Unlike the children, the root is not checked by id. It must be a RelativeLayout, or the
      // cast throws ClassCastException.
      return new BadgeListItemBinding((RelativeLayout) rootView, badgeImg, extraBadgeCountText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

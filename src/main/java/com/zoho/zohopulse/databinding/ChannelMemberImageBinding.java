/*
 * Binds one member-image cell, whose root is a LinearLayout. The root holds a circular image, an
 * overflow count text and a user name. bind looks up three children and reuses the root itself as
 * memberImageLayout, failing fast on the first missing id. The result is an immutable set of
 * references.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ChannelMemberImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircularImageView memberImage;

  /**
   * Not a separate child: this refers to the same object as rootView and getRoot.
   */
  @NonNull
  public final LinearLayout memberImageLayout;

  @NonNull
  public final CustomTextView moreMemberCount;

  @NonNull
  public final CustomTextView userName;

  private ChannelMemberImageBinding(@NonNull LinearLayout rootView,
      @NonNull CircularImageView memberImage, @NonNull LinearLayout memberImageLayout,
      @NonNull CustomTextView moreMemberCount, @NonNull CustomTextView userName) {
    this.rootView = rootView;
    this.memberImage = memberImage;
    this.memberImageLayout = memberImageLayout;
    this.moreMemberCount = moreMemberCount;
    this.userName = userName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelMemberImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelMemberImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.channel_member_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelMemberImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.member_image;
      CircularImageView memberImage = ViewBindings.findChildViewById(rootView, id);
      if (memberImage == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so it needs no null check. A root that is not a
      // LinearLayout throws ClassCastException here, before the later lookups run.
      LinearLayout memberImageLayout = (LinearLayout) rootView;

      // id is reassigned only for real lookups. A failure here therefore reports more_member_count
      // rather than anything about the root.
      id = R.id.more_member_count;
      CustomTextView moreMemberCount = ViewBindings.findChildViewById(rootView, id);
      if (moreMemberCount == null) {
        break missingId;
      }

      id = R.id.user_name;
      CustomTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The root appears twice: as rootView and as memberImageLayout.
      return new ChannelMemberImageBinding((LinearLayout) rootView, memberImage, memberImageLayout,
          moreMemberCount, userName);
    }
    // Resolves the last attempted id to its resource name for the message. Only one missing view
    // is ever reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of R.layout.settings_member_item: a RelativeLayout root holding
 * a CircularImageView, a LinearLayout, two CustomTextViews and an ImageView. The inflate overloads
 * inflate the layout and then call bind, which can also wrap a root that was inflated elsewhere.
 * bind looks up the five children by id and builds the binding only if all of them are present;
 * the root itself is exposed both through getRoot and as memberItemLayout.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class SettingsMemberItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircularImageView memberImage;

  @NonNull
  public final LinearLayout memberInfoLayout;

  /**
   * Alias of rootView; bind obtains it by casting the root, not by an id lookup.
   */
  @NonNull
  public final RelativeLayout memberItemLayout;

  @NonNull
  public final CustomTextView memberName;

  @NonNull
  public final ImageView memberOptions;

  @NonNull
  public final CustomTextView memberRole;

  private SettingsMemberItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CircularImageView memberImage, @NonNull LinearLayout memberInfoLayout,
      @NonNull RelativeLayout memberItemLayout, @NonNull CustomTextView memberName,
      @NonNull ImageView memberOptions, @NonNull CustomTextView memberRole) {
    this.rootView = rootView;
    this.memberImage = memberImage;
    this.memberInfoLayout = memberInfoLayout;
    this.memberItemLayout = memberItemLayout;
    this.memberName = memberName;
    this.memberOptions = memberOptions;
    this.memberRole = memberRole;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsMemberItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the view is created detached; with attachToParent true, the addView
    // call below needs parent to be non-null.
    View root = inflater.inflate(R.layout.settings_member_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsMemberItemBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Lookups run in declaration order; the first null breaks out with id naming that view, so
    // when both member_name and member_role are absent, only member_name is reported.
    missingId: {
      id = R.id.member_image;
      CircularImageView memberImage = ViewBindings.findChildViewById(rootView, id);
      if (memberImage == null) {
        break missingId;
      }

      id = R.id.member_info_layout;
      LinearLayout memberInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (memberInfoLayout == null) {
        break missingId;
      }

      // Requires a RelativeLayout root; otherwise ClassCastException is thrown here, after
      // member_image and member_info_layout have been found.
      RelativeLayout memberItemLayout = (RelativeLayout) rootView;

      id = R.id.member_name;
      CustomTextView memberName = ViewBindings.findChildViewById(rootView, id);
      if (memberName == null) {
        break missingId;
      }

      id = R.id.member_options;
      ImageView memberOptions = ViewBindings.findChildViewById(rootView, id);
      if (memberOptions == null) {
        break missingId;
      }

      id = R.id.member_role;
      CustomTextView memberRole = ViewBindings.findChildViewById(rootView, id);
      if (memberRole == null) {
        break missingId;
      }

      return new SettingsMemberItemBinding((RelativeLayout) rootView, memberImage, memberInfoLayout,
          memberItemLayout, memberName, memberOptions, memberRole);
    }
    // Only reached by a break, with id left at the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

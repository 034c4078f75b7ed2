/*
 * Resolves the custom_app_item_layout row into typed references for a channel entry: a circular
 * logo, a name, a description, an info icon, a trailing line and the containers around them.
 * inflate creates the tree, and bind makes seven lookups in a fixed order, stopping at the first
 * absent id and reporting it by name. All seven are required, so a layout that lacks any one of
 * them cannot be bound. The holder keeps only the view references and no other state.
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

public final class CustomAppItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView channelDesc;

  /**
   * This is typed as a plain View, so any widget with the id channel_end_line satisfies bind.
   */
  @NonNull
  public final View channelEndLine;

  @NonNull
  public final ImageView channelInfoIcon;

  @NonNull
  public final RelativeLayout channelItemLayout;

  @NonNull
  public final CircularImageView channelLogo;

  @NonNull
  public final CustomTextView channelName;

  @NonNull
  public final LinearLayout channelNameDesc;

  private CustomAppItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView channelDesc, @NonNull View channelEndLine,
      @NonNull ImageView channelInfoIcon, @NonNull RelativeLayout channelItemLayout,
      @NonNull CircularImageView channelLogo, @NonNull CustomTextView channelName,
      @NonNull LinearLayout channelNameDesc) {
    this.rootView = rootView;
    this.channelDesc = channelDesc;
    this.channelEndLine = channelEndLine;
    this.channelInfoIcon = channelInfoIcon;
    this.channelItemLayout = channelItemLayout;
    this.channelLogo = channelLogo;
    this.channelName = channelName;
    this.channelNameDesc = channelNameDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomAppItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomAppItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_app_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomAppItemLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Example: if only channel_name is absent, the first five lookups succeed, id becomes
    // R.id.channel_name, the break skips channel_name_desc, and the exception names channel_name.
    missingId: {
      id = R.id.channel_desc;
      CustomTextView channelDesc = ViewBindings.findChildViewById(rootView, id);
      if (channelDesc == null) {
        break missingId;
      }

      id = R.id.channel_end_line;
      View channelEndLine = ViewBindings.findChildViewById(rootView, id);
      if (channelEndLine == null) {
        break missingId;
      }

      id = R.id.channel_info_icon;
      ImageView channelInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (channelInfoIcon == null) {
        break missingId;
      }

      id = R.id.channel_item_layout;
      RelativeLayout channelItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (channelItemLayout == null) {
        break missingId;
      }

      id = R.id.channel_logo;
      // findChildViewById is generic, so the cast to CircularImageView happens at this assignment.
      // A channel_logo of another class fails here with ClassCastException instead of the
      // missing-view message.
      CircularImageView channelLogo = ViewBindings.findChildViewById(rootView, id);
      if (channelLogo == null) {
        break missingId;
      }

      id = R.id.channel_name;
      CustomTextView channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      id = R.id.channel_name_desc;
      LinearLayout channelNameDesc = ViewBindings.findChildViewById(rootView, id);
      if (channelNameDesc == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after every child has been found, and getRoot
      // returns it.
      return new CustomAppItemLayoutBinding((LinearLayout) rootView, channelDesc, channelEndLine,
          channelInfoIcon, channelItemLayout, channelLogo, channelName, channelNameDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

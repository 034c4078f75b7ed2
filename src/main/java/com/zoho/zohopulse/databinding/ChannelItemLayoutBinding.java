/*
 * Binds one channel row layout, whose root is a LinearLayout, to seven children: the name, the
 * description, the logo text, an info icon, a divider and two containers. inflate hands its result
 * to bind, which looks the children up in declaration order and aborts at the first missing one.
 * Otherwise it returns an immutable holder. The same shape fits repeated inflation, such as one
 * binding per list row.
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
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ChannelItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView channelDesc;

  /**
   * Declared as a plain View, so bind accepts any view type carrying this id. Callers can only use
   * methods of View on it.
   */
  @NonNull
  public final View channelEndLine;

  /**
   * Typed as ImageView. If the view with this id is of an incompatible class, the generic return
   * of findChildViewById fails with a ClassCastException at assignment.
   */
  @NonNull
  public final ImageView channelInfoIcon;

  @NonNull
  public final RelativeLayout channelItemLayout;

  @NonNull
  public final CustomTextView channelLogo;

  @NonNull
  public final CustomTextView channelName;

  @NonNull
  public final LinearLayout channelNameDesc;

  private ChannelItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView channelDesc, @NonNull View channelEndLine,
      @NonNull ImageView channelInfoIcon, @NonNull RelativeLayout channelItemLayout,
      @NonNull CustomTextView channelLogo, @NonNull CustomTextView channelName,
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
  public static ChannelItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * For list rows, pass the row's parent with attachToParent false so that LayoutParams match the
   * container. Passing true with a null parent fails at addView.
   */
  @NonNull
  public static ChannelItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.channel_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only descendants of rootView are searched. The root itself is cast to LinearLayout at the end,
   * so passing a view of another root type fails there after all lookups have passed.
   */
  @NonNull
  public static ChannelItemLayoutBinding bind(@NonNull View rootView) {
    int id;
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
      CustomTextView channelLogo = ViewBindings.findChildViewById(rootView, id);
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

      // Every argument here is non-null, because each lookup above either succeeded or broke out
      // of the block.
      return new ChannelItemLayoutBinding((LinearLayout) rootView, channelDesc, channelEndLine,
          channelInfoIcon, channelItemLayout, channelLogo, channelName, channelNameDesc);
    }
    // Resolves the failed id to its name, such as package:id/channel_logo, so the exception points
    // to the layout entry that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

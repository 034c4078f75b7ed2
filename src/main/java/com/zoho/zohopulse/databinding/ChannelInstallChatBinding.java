/*
 * Binds the install-chat layout, whose root is a ScrollView, to its two named children. Views come
 * either from inflating the layout or from an existing tree passed to bind. bind checks
 * install_chat first and then user_name, throwing on the first one missing. Otherwise it builds an
 * immutable holder.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ChannelInstallChatBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout installChat;

  @NonNull
  public final CustomTextView userName;

  private ChannelInstallChatBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout installChat, @NonNull CustomTextView userName) {
    this.rootView = rootView;
    this.installChat = installChat;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelInstallChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because addView is called on it. The
   * parent is also given to inflate with attachToRoot false, so that it can supply LayoutParams.
   */
  @NonNull
  public static ChannelInstallChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.channel_install_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The cast on success requires the root to be a ScrollView. A missing child breaks to the throw,
   * with id still set to that child's id.
   */
  @NonNull
  public static ChannelInstallChatBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.install_chat;
      LinearLayout installChat = ViewBindings.findChildViewById(rootView, id);
      if (installChat == null) {
        break missingId;
      }

      id = R.id.user_name;
      CustomTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      return new ChannelInstallChatBinding((ScrollView) rootView, installChat, userName);
    }
    // Builds the error message from the resource name of the failed id, for example
    // package:id/user_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

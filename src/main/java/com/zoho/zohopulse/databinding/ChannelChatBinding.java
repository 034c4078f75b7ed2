/*
 * Binds the channel_chat layout: a LinearLayout root holding two included layouts, the chat
 * install panel and the toolbar. bind finds each include's root view and wraps it in that layout's
 * own binding class. A missing view inside an include therefore fails in that binding's bind
 * before this one finishes.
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

public final class ChannelChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ChannelInstallChatBinding chatInstallLayout;

  @NonNull
  public final ToolbarBinding toolBar;

  private ChannelChatBinding(@NonNull LinearLayout rootView,
      @NonNull ChannelInstallChatBinding chatInstallLayout, @NonNull ToolbarBinding toolBar) {
    this.rootView = rootView;
    this.chatInstallLayout = chatInstallLayout;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout's own root. The view is added
    // to the parent by hand only when attachToParent is true.
    View root = inflater.inflate(R.layout.channel_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelChatBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chat_install_layout;
      View chatInstallLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatInstallLayout == null) {
        break missingId;
      }
      // This nested bind runs before the toolbar lookup, so a failure inside the install panel is
      // raised first.
      ChannelInstallChatBinding binding_chatInstallLayout = ChannelInstallChatBinding.bind(chatInstallLayout);

      id = R.id.tool_bar;
      View toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolBar = ToolbarBinding.bind(toolBar);

      return new ChannelChatBinding((LinearLayout) rootView, binding_chatInstallLayout,
          binding_toolBar);
    }
    // A missing include root is reported by its resource name, taken from the id the failed lookup
    // used.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

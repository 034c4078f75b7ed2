/*
 * Gives typed access to the custom_app_install layout, a ScrollView that holds an install_chat
 * container and a user_name text. It can be used on its own through inflate, or nested inside
 * CustomAppBinding, whose bind passes the included view to bind here.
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

public final class CustomAppInstallBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout installChat;

  @NonNull
  public final CustomTextView userName;

  private CustomAppInstallBinding(@NonNull ScrollView rootView,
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
  public static CustomAppInstallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomAppInstallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the ScrollView root that bind casts
    // below; addView attaches it afterwards when asked.
    View root = inflater.inflate(R.layout.custom_app_install, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomAppInstallBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // With both children missing, the message names install_chat, since it is checked first and
    // the break skips user_name.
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

      // The ScrollView cast runs only after both lookups succeed. A root of another type fails
      // with ClassCastException, not with the missing-view message.
      return new CustomAppInstallBinding((ScrollView) rootView, installChat, userName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

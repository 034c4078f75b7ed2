/*
 * Binds the inline reply layout: a close label, a view label, a reply text field with a send icon,
 * and the layouts that hold them, all as typed fields. inflate builds the tree from the
 * notification_reply_layout resource, optionally attaches it to a parent, and then calls bind.
 * bind looks up seven children in a fixed order and builds the binding only if all are present;
 * otherwise it throws a NullPointerException naming the first missing id.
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
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class NotificationReplyLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView closeText;

  /**
   * A RelativeLayout found below the root, so it is never the root object itself even though both
   * share a type.
   */
  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final RelativeLayout replyEditLayout;

  /**
   * The custom edit field that holds the reply text; its content is read through this reference,
   * since the binding stores no text.
   */
  @NonNull
  public final CustomEditText replyEditText;

  @NonNull
  public final ImageView sendReplyIcon;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final CustomTextView viewText;

  private NotificationReplyLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView closeText, @NonNull RelativeLayout mainLayout,
      @NonNull RelativeLayout replyEditLayout, @NonNull CustomEditText replyEditText,
      @NonNull ImageView sendReplyIcon, @NonNull LinearLayout topBar,
      @NonNull CustomTextView viewText) {
    this.rootView = rootView;
    this.closeText = closeText;
    this.mainLayout = mainLayout;
    this.replyEditLayout = replyEditLayout;
    this.replyEditText = replyEditText;
    this.sendReplyIcon = sendReplyIcon;
    this.topBar = topBar;
    this.viewText = viewText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationReplyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationReplyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params without attaching; passing true would make inflate return the
    // parent, which bind cannot use as this layout's root.
    View root = inflater.inflate(R.layout.notification_reply_layout, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ViewGroup that holds every id below; lookups search descendants only, not
   * the root.
   */
  @NonNull
  public static NotificationReplyLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Lookups run alphabetically by id, so if both close_text and top_bar are absent, close_text
      // is the one reported.
      id = R.id.close_text;
      CustomTextView closeText = ViewBindings.findChildViewById(rootView, id);
      if (closeText == null) {
        break missingId;
      }

      id = R.id.main_layout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.reply_edit_layout;
      RelativeLayout replyEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (replyEditLayout == null) {
        break missingId;
      }

      id = R.id.reply_edit_text;
      CustomEditText replyEditText = ViewBindings.findChildViewById(rootView, id);
      if (replyEditText == null) {
        break missingId;
      }

      id = R.id.send_reply_icon;
      ImageView sendReplyIcon = ViewBindings.findChildViewById(rootView, id);
      if (sendReplyIcon == null) {
        break missingId;
      }

      id = R.id.top_bar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.view_text;
      CustomTextView viewText = ViewBindings.findChildViewById(rootView, id);
      if (viewText == null) {
        break missingId;
      }

      // Needs the layout's root to be a RelativeLayout; a different root type throws
      // ClassCastException here, after all child checks have passed.
      return new NotificationReplyLayoutBinding((RelativeLayout) rootView, closeText, mainLayout,
          replyEditLayout, replyEditText, sendReplyIcon, topBar, viewText);
    }
    // Only a break reaches this point, and id still holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

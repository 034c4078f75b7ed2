/*
 * Gives typed access to the five text views of the notification_layout layout, whose root is a
 * LinearLayout. The inflate overloads create the tree and pass it to bind. bind looks up each view
 * by id in a fixed order and throws at the first one that is absent, naming its resource id. A
 * binding is returned only when all five are found.
 */
package com.zoho.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.iot.R;

public final class NotificationLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot. The typed children below are all found under this root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView notificationAppName;

  @NonNull
  public final TextView notificationBadge;

  @NonNull
  public final TextView notificationHint;

  @NonNull
  public final TextView notificationMessage;

  @NonNull
  public final TextView notificationTitle;

  private NotificationLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView notificationAppName, @NonNull TextView notificationBadge,
      @NonNull TextView notificationHint, @NonNull TextView notificationMessage,
      @NonNull TextView notificationTitle) {
    this.rootView = rootView;
    this.notificationAppName = notificationAppName;
    this.notificationBadge = notificationBadge;
    this.notificationHint = notificationHint;
    this.notificationMessage = notificationMessage;
    this.notificationTitle = notificationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays unattached and no parent applies the root's
    // layout params from the XML.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then calls addView only when asked to. That call needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.notification_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // id is set before every lookup, so a break leaves it naming the view that failed. When
    // several views are missing, only the earliest in this order is reported.
    missingId: {
      id = R.id_2.notification_app_name;
      // The lookup searches below the root. The assignment casts the result, so a non-TextView
      // carrying this id throws ClassCastException.
      TextView notificationAppName = ViewBindings.findChildViewById(rootView, id);
      if (notificationAppName == null) {
        break missingId;
      }

      id = R.id_2.notification_badge;
      TextView notificationBadge = ViewBindings.findChildViewById(rootView, id);
      if (notificationBadge == null) {
        break missingId;
      }

      id = R.id_2.notification_hint;
      TextView notificationHint = ViewBindings.findChildViewById(rootView, id);
      if (notificationHint == null) {
        break missingId;
      }

      id = R.id_2.notification_message;
      TextView notificationMessage = ViewBindings.findChildViewById(rootView, id);
      if (notificationMessage == null) {
        break missingId;
      }

      id = R.id_2.notification_title;
      TextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new NotificationLayoutBinding((LinearLayout) rootView, notificationAppName,
          notificationBadge, notificationHint, notificationMessage, notificationTitle);
    }
    // getResourceName turns the numeric id into package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

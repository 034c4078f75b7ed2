/*
 * Wraps the views of the notification settings screen layout in typed, non-null fields. Callers
 * either inflate the layout through one of the inflate methods or pass an already inflated root to
 * bind, and both paths end in bind. bind looks up every required child by id and builds the object
 * only when all of them are found. The root must be a RelativeLayout, and it is exposed twice:
 * through getRoot and as notificationsLayout. A missing child fails the whole bind with an
 * exception naming that id, so no instance is ever built with a null field.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class NotificationSettingsActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView enableNotificationText;

  @NonNull
  public final LinearLayout notificationEnableLay;

  @NonNull
  public final Switch notificationSwitch;

  @NonNull
  public final CustomTextView notificationTitle;

  /**
   * Holds the same RelativeLayout object as rootView, because bind fills it by casting the root
   * instead of searching for it.
   */
  @NonNull
  public final RelativeLayout notificationsLayout;

  @NonNull
  public final LinearLayout notificationsList;

  @NonNull
  public final LinearLayout notificationsListLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final CustomTextView title;

  @NonNull
  public final ScrollView widgetsScrollView;

  private NotificationSettingsActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView enableNotificationText,
      @NonNull LinearLayout notificationEnableLay, @NonNull Switch notificationSwitch,
      @NonNull CustomTextView notificationTitle, @NonNull RelativeLayout notificationsLayout,
      @NonNull LinearLayout notificationsList, @NonNull LinearLayout notificationsListLayout,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull CustomTextView title,
      @NonNull ScrollView widgetsScrollView) {
    this.rootView = rootView;
    this.enableNotificationText = enableNotificationText;
    this.notificationEnableLay = notificationEnableLay;
    this.notificationSwitch = notificationSwitch;
    this.notificationTitle = notificationTitle;
    this.notificationsLayout = notificationsLayout;
    this.notificationsList = notificationsList;
    this.notificationsListLayout = notificationsListLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.title = title;
    this.widgetsScrollView = widgetsScrollView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationSettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationSettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply layout params for the root, and
    // keeps the returned view the inflated root rather than parent; attaching is then done by
    // hand. When attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.notification_settings_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationSettingsActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so breaking out of this labelled block leaves id
    // holding the first missing view in the order written here; only a full pass reaches the
    // return.
    missingId: {
      id = R.id.enable_notification_text;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when nothing with that id is found.
      CustomTextView enableNotificationText = ViewBindings.findChildViewById(rootView, id);
      if (enableNotificationText == null) {
        break missingId;
      }

      id = R.id.notification_enable_lay;
      LinearLayout notificationEnableLay = ViewBindings.findChildViewById(rootView, id);
      if (notificationEnableLay == null) {
        break missingId;
      }

      id = R.id.notification_switch;
      Switch notificationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationSwitch == null) {
        break missingId;
      }

      id = R.id.notification_title;
      CustomTextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      // The root is itself the notifications layout, so it is cast instead of looked up; a root
      // that is not a RelativeLayout fails here with a ClassCastException.
      RelativeLayout notificationsLayout = (RelativeLayout) rootView;

      id = R.id.notifications_list;
      LinearLayout notificationsList = ViewBindings.findChildViewById(rootView, id);
      if (notificationsList == null) {
        break missingId;
      }

      id = R.id.notifications_list_layout;
      LinearLayout notificationsListLayout = ViewBindings.findChildViewById(rootView, id);
      if (notificationsListLayout == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.widgets_scroll_view;
      ScrollView widgetsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (widgetsScrollView == null) {
        break missingId;
      }

      return new NotificationSettingsActivityBinding((RelativeLayout) rootView,
          enableNotificationText, notificationEnableLay, notificationSwitch, notificationTitle,
          notificationsLayout, notificationsList, notificationsListLayout, swipeRefreshLayout,
          title, widgetsScrollView);
    }
    // getResourceName turns the numeric id into its full resource name for the message, so a
    // missing switch, for example, is reported by the name of R.id.notification_switch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

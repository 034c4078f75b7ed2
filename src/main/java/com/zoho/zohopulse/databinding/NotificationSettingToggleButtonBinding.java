/*
 * Binds a notification-settings row, a label, a toggle switch, a plain view and their enclosing
 * layout, to typed fields. inflate builds the tree from the notification_setting_toggle_button
 * resource, attaches it if requested, and passes the root to bind. bind checks four children in
 * order and builds the binding only if all are present; otherwise it throws a NullPointerException
 * with the missing id.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class NotificationSettingToggleButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView enableNotificationText;

  /**
   * Typed as plain View, so the lookup accepts any widget class under this id and no cast can fail
   * for it.
   */
  @NonNull
  public final View membersListView;

  @NonNull
  public final RelativeLayout notificationSettingEnableLay;

  /**
   * The framework Switch widget; its checked state is read and set through this reference.
   */
  @NonNull
  public final Switch notificationSwitch;

  private NotificationSettingToggleButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView enableNotificationText, @NonNull View membersListView,
      @NonNull RelativeLayout notificationSettingEnableLay, @NonNull Switch notificationSwitch) {
    this.rootView = rootView;
    this.enableNotificationText = enableNotificationText;
    this.membersListView = membersListView;
    this.notificationSettingEnableLay = notificationSettingEnableLay;
    this.notificationSwitch = notificationSwitch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationSettingToggleButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationSettingToggleButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, so bind always gets this row's root and not the
    // parent.
    View root = inflater.inflate(R.layout.notification_setting_toggle_button, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationSettingToggleButtonBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.enable_notification_text;
      CustomTextView enableNotificationText = ViewBindings.findChildViewById(rootView, id);
      if (enableNotificationText == null) {
        break missingId;
      }

      id = R.id.members_list_view;
      // A null here means the id is absent from the tree; the widget's type is never checked,
      // because the field is a plain View.
      View membersListView = ViewBindings.findChildViewById(rootView, id);
      if (membersListView == null) {
        break missingId;
      }

      id = R.id.notification_setting_enable_lay;
      RelativeLayout notificationSettingEnableLay = ViewBindings.findChildViewById(rootView, id);
      if (notificationSettingEnableLay == null) {
        break missingId;
      }

      id = R.id.notification_switch;
      Switch notificationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationSwitch == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws after every child has already been
      // found.
      return new NotificationSettingToggleButtonBinding((RelativeLayout) rootView,
          enableNotificationText, membersListView, notificationSettingEnableLay,
          notificationSwitch);
    }
    // id is still set to the failed lookup; for example, a row missing only notification_switch
    // reports that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

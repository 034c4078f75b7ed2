/*
 * Binds the notification badge layout: a RelativeLayout holding a bell image and an
 * EqualWidthHeightTextview for the count. bind finds notification_count first, then notify_bell,
 * and throws on the first one missing with a NullPointerException naming it. notificationIconlay
 * is not looked up; it is the RelativeLayout root, so it and getRoot() share one view.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.EqualWidthHeightTextview;

public final class CustomNotifyCountLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found by id under the root. bind throws if it is absent, so a constructed binding always holds
   * it.
   */
  @NonNull
  public final EqualWidthHeightTextview notificationCount;

  @NonNull
  public final RelativeLayout notificationIconlay;

  @NonNull
  public final ImageView notifyBell;

  private CustomNotifyCountLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull EqualWidthHeightTextview notificationCount,
      @NonNull RelativeLayout notificationIconlay, @NonNull ImageView notifyBell) {
    this.rootView = rootView;
    this.notificationCount = notificationCount;
    this.notificationIconlay = notificationIconlay;
    this.notifyBell = notifyBell;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomNotifyCountLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomNotifyCountLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is left to the check below, so the
    // returned root is the inflated view and not the parent.
    View root = inflater.inflate(R.layout.custom_notify_count_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomNotifyCountLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.notification_count;
      EqualWidthHeightTextview notificationCount = ViewBindings.findChildViewById(rootView, id);
      if (notificationCount == null) {
        break missingId;
      }

      // This is taken from the root instead of searched for, so it can never trigger the
      // missing-view path.
      RelativeLayout notificationIconlay = (RelativeLayout) rootView;

      id = R.id.notify_bell;
      ImageView notifyBell = ViewBindings.findChildViewById(rootView, id);
      if (notifyBell == null) {
        break missingId;
      }

      return new CustomNotifyCountLayoutBinding((RelativeLayout) rootView, notificationCount,
          notificationIconlay, notifyBell);
    }
    // If both children are absent, only notification_count is reported, because its check runs
    // first and breaks at once.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

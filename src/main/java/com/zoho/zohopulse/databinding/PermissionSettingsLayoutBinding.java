/*
 * Binds the permission settings screen, a NestedScrollView root that wraps a LinearLayout, to
 * typed references. inflate loads the layout and passes the root to bind, which requires the one
 * child container and otherwise throws with its resource name.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class PermissionSettingsLayoutBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final NestedScrollView permissionLayoutParent;

  @NonNull
  public final LinearLayout permissionSettingLayout;

  private PermissionSettingsLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView permissionLayoutParent,
      @NonNull LinearLayout permissionSettingLayout) {
    this.rootView = rootView;
    this.permissionLayoutParent = permissionLayoutParent;
    this.permissionSettingLayout = permissionSettingLayout;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.permission_settings_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionSettingsLayoutBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the missing view.
    int id;
    missingId: {
      // The root doubles as permissionLayoutParent, so that field and getRoot return the same
      // scroll view. A root of another class throws ClassCastException here, before any lookup.
      NestedScrollView permissionLayoutParent = (NestedScrollView) rootView;

      // permission_setting_layout is the only id looked up, so it is the only name the exception
      // can report.
      id = R.id.permission_setting_layout;
      LinearLayout permissionSettingLayout = ViewBindings.findChildViewById(rootView, id);
      if (permissionSettingLayout == null) {
        break missingId;
      }

      return new PermissionSettingsLayoutBinding((NestedScrollView) rootView,
          permissionLayoutParent, permissionSettingLayout);
    }
    // Reached only when the LinearLayout lookup returned null. getResourceName gives the readable
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

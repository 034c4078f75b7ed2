/*
 * Holds typed references to one portal list row: the row layout, a notification count view and a
 * title. bind treats the root RelativeLayout as portalLayout and looks up the other two by id,
 * throwing with the resource name of the first one it cannot find.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.EqualWidthHeightTextview;

/**
 * Immutable holder; bind sets every field once.
 */
public final class PortalListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout portalLayout;

  @NonNull
  public final EqualWidthHeightTextview portalNotificationCountTxt;

  @NonNull
  public final CustomTextView title;

  private PortalListBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout portalLayout,
      @NonNull EqualWidthHeightTextview portalNotificationCountTxt,
      @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.portalLayout = portalLayout;
    this.portalNotificationCountTxt = portalNotificationCountTxt;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PortalListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PortalListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the separate addView below keeps root as the row
    // itself for bind.
    View root = inflater.inflate(R.layout.portal_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PortalListBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break reports the view that was not found.
    missingId: {
      // Cannot be missing, since it is the root view; the cast needs the layout's top view to be a
      // RelativeLayout.
      RelativeLayout portalLayout = (RelativeLayout) rootView;

      id = R.id.portal_notification_count_txt;
      EqualWidthHeightTextview portalNotificationCountTxt = ViewBindings.findChildViewById(rootView, id);
      if (portalNotificationCountTxt == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is passed twice, once as the binding root and once as portalLayout.
      return new PortalListBinding((RelativeLayout) rootView, portalLayout,
          portalNotificationCountTxt, title);
    }
    // Builds the message from the missing view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to one portal network row: its layout, a selection image and a title.
 * bind uses the root RelativeLayout as portalLayout and finds the other two by id. It throws with
 * the resource name of the first view it cannot find.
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
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Immutable holder; all fields are assigned once in bind.
 */
public final class PortalNetworkListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout portalLayout;

  @NonNull
  public final ImageView portalSelectedImg;

  @NonNull
  public final CustomTextView title;

  private PortalNetworkListBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout portalLayout, @NonNull ImageView portalSelectedImg,
      @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.portalLayout = portalLayout;
    this.portalSelectedImg = portalSelectedImg;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PortalNetworkListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PortalNetworkListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and attaching is done separately so that root is
    // still the row for bind.
    View root = inflater.inflate(R.layout.portal_network_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PortalNetworkListBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break names the view that was absent.
    missingId: {
      // The root doubles as portalLayout, so it needs no lookup and cannot be missing.
      RelativeLayout portalLayout = (RelativeLayout) rootView;

      id = R.id.portal_selected_img;
      ImageView portalSelectedImg = ViewBindings.findChildViewById(rootView, id);
      if (portalSelectedImg == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new PortalNetworkListBinding((RelativeLayout) rootView, portalLayout,
          portalSelectedImg, title);
    }
    // Uses the missing view's resource name as the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

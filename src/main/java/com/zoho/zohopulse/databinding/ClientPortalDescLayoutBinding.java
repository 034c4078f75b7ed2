/*
 * Inflates or binds the client-portal description layout and resolves its close button, title and
 * body text views. bind checks close_btn, desc and desc_title in that order. It throws on the
 * first one missing, using its resource name, and returns an immutable holder once all three are
 * present.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Helper class to get viewbinding for client_portal_desc_layout
 */
public final class ClientPortalDescLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView closeBtn;

  @NonNull
  public final CustomTextView desc;

  @NonNull
  public final CustomTextView descTitle;

  /**
   * Private, so instances exist only after bind has confirmed all three views.
   */
  private ClientPortalDescLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView closeBtn, @NonNull CustomTextView desc,
      @NonNull CustomTextView descTitle) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.desc = desc;
    this.descTitle = descTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClientPortalDescLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only for LayoutParams unless attachToParent is true. In that case addView
   * runs on it, so it must not be null.
   */
  @NonNull
  public static ClientPortalDescLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.client_portal_desc_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires the layout's ConstraintLayout root, because the constructor call casts rootView to
   * that type.
   */
  @NonNull
  public static ClientPortalDescLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close_btn;
      CustomTextView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.desc;
      CustomTextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.desc_title;
      CustomTextView descTitle = ViewBindings.findChildViewById(rootView, id);
      if (descTitle == null) {
        break missingId;
      }

      // Reached only when close_btn, desc and desc_title were all found.
      return new ClientPortalDescLayoutBinding((ConstraintLayout) rootView, closeBtn, desc,
          descTitle);
    }
    // Converts the numeric id that failed into a name such as package:id/desc_title before
    // throwing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

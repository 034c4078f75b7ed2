/*
 * Wraps follow_user_adapter, whose LinearLayout root holds two required LinearLayout children.
 * Both inflate overloads go through bind, so every way of creating the holder runs the same
 * presence checks. A missing child ends in a NullPointerException whose message carries that
 * child's resource name.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class FollowUserAdapterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout followUserLayout;

  @NonNull
  public final LinearLayout streamParentLay;

  private FollowUserAdapterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout followUserLayout, @NonNull LinearLayout streamParentLay) {
    this.rootView = rootView;
    this.followUserLayout = followUserLayout;
    this.streamParentLay = streamParentLay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FollowUserAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters from the XML are not applied against any
    // container. This overload therefore suits views that the caller adds somewhere later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FollowUserAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.follow_user_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FollowUserAdapterBinding bind(@NonNull View rootView) {
    // Leaves the block on the first missing child view and reports its id.
    int id;
    missingId: {
      id = R.id.follow_user_layout;
      LinearLayout followUserLayout = ViewBindings.findChildViewById(rootView, id);
      if (followUserLayout == null) {
        break missingId;
      }

      // This line runs only after follow_user_layout was found. A layout missing both views
      // therefore reports follow_user_layout, the first one checked.
      id = R.id.stream_parent_lay;
      LinearLayout streamParentLay = ViewBindings.findChildViewById(rootView, id);
      if (streamParentLay == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the inflated root is not a LinearLayout.
      return new FollowUserAdapterBinding((LinearLayout) rootView, followUserLayout,
          streamParentLay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

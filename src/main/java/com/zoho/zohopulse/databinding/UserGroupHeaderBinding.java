/*
 * Binds the user group header layout, whose root is a LinearLayout holding a CustomTextView and a
 * plain View that are both found by id. The root is also exposed as a third public field. inflate
 * builds the tree and passes it to bind. bind throws if either child is absent and otherwise
 * builds the immutable binding.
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
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class UserGroupHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView headerName;

  @NonNull
  public final View headerViewLine;

  @NonNull
  public final LinearLayout userGroupHeaderLayout;

  private UserGroupHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView headerName, @NonNull View headerViewLine,
      @NonNull LinearLayout userGroupHeaderLayout) {
    this.rootView = rootView;
    this.headerName = headerName;
    this.headerViewLine = headerViewLine;
    this.userGroupHeaderLayout = userGroupHeaderLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserGroupHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserGroupHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_group_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserGroupHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.header_name;
      CustomTextView headerName = ViewBindings.findChildViewById(rootView, id);
      if (headerName == null) {
        break missingId;
      }

      id = R.id.header_view_line;
      View headerViewLine = ViewBindings.findChildViewById(rootView, id);
      if (headerViewLine == null) {
        break missingId;
      }

      // The root itself fills this field, so it is cast rather than looked up; getRoot and
      // userGroupHeaderLayout return the same object.
      LinearLayout userGroupHeaderLayout = (LinearLayout) rootView;

      // The layout root must be a LinearLayout, or this cast fails with a ClassCastException.
      return new UserGroupHeaderBinding((LinearLayout) rootView, headerName, headerViewLine,
          userGroupHeaderLayout);
    }
    // Example: if header_name is found but header_view_line is not, id still holds
    // R.id.header_view_line, and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the login_framelayout layout: a ConstraintLayout root with error title and message texts,
 * a refresh icon, a Group with id reload_group and a FrameLayout with id login_container. Callers
 * inflate the layout or pass an existing tree to bind. bind looks up five children by id and uses
 * the root itself as loginFramelayoutParent. The first id it cannot find ends the call with a
 * NullPointerException that names that id.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class LoginFramelayoutBinding implements ViewBinding {
  /**
   * The top view of the layout, exposed through getRoot and also stored as loginFramelayoutParent.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView errorMsg;

  @NonNull
  public final CustomTextView errorTitle;

  @NonNull
  public final FrameLayout loginContainer;

  /**
   * Refers to the same ConstraintLayout as the root, not a separate child view.
   */
  @NonNull
  public final ConstraintLayout loginFramelayoutParent;

  @NonNull
  public final CustomTextView refreshIcon;

  @NonNull
  public final Group reloadGroup;

  private LoginFramelayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView errorMsg, @NonNull CustomTextView errorTitle,
      @NonNull FrameLayout loginContainer, @NonNull ConstraintLayout loginFramelayoutParent,
      @NonNull CustomTextView refreshIcon, @NonNull Group reloadGroup) {
    this.rootView = rootView;
    this.errorMsg = errorMsg;
    this.errorTitle = errorTitle;
    this.loginContainer = loginContainer;
    this.loginFramelayoutParent = loginFramelayoutParent;
    this.refreshIcon = refreshIcon;
    this.reloadGroup = reloadGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFramelayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginFramelayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view to parent only when attachToParent is true, which then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.login_framelayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFramelayoutBinding bind(@NonNull View rootView) {
    // On the first missing child view, leave the block with its id to report it.
    int id;
    missingId: {
      // Lookups run in the order error_msg, error_title, login_container, refresh_icon,
      // reload_group; if refresh_icon and reload_group are both absent, only refresh_icon is
      // reported.
      id = R.id.error_msg;
      CustomTextView errorMsg = ViewBindings.findChildViewById(rootView, id);
      if (errorMsg == null) {
        break missingId;
      }

      id = R.id.error_title;
      CustomTextView errorTitle = ViewBindings.findChildViewById(rootView, id);
      if (errorTitle == null) {
        break missingId;
      }

      id = R.id.login_container;
      FrameLayout loginContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginContainer == null) {
        break missingId;
      }

      // No lookup here: the root is cast in place, so a root that is not a ConstraintLayout throws
      // ClassCastException before refresh_icon is checked.
      ConstraintLayout loginFramelayoutParent = (ConstraintLayout) rootView;

      id = R.id.refresh_icon;
      CustomTextView refreshIcon = ViewBindings.findChildViewById(rootView, id);
      if (refreshIcon == null) {
        break missingId;
      }

      id = R.id.reload_group;
      Group reloadGroup = ViewBindings.findChildViewById(rootView, id);
      if (reloadGroup == null) {
        break missingId;
      }

      return new LoginFramelayoutBinding((ConstraintLayout) rootView, errorMsg, errorTitle,
          loginContainer, loginFramelayoutParent, refreshIcon, reloadGroup);
    }
    // getResourceName turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the dash_board_fragment layout, so callers do not have to
 * look each one up again. Both inflate overloads build the view tree and pass its root to bind.
 * bind finds each required child by ID and fails, naming the missing ID, if any child is absent.
 * getRoot hands back the same CoordinatorLayout that bind cast the root to.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class DashBoardFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts the root to CoordinatorLayout, so a
   * root of any other type fails there with ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView blankStateImage;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final CustomTextView errorMessageDisplayTxt;

  @NonNull
  public final CustomTextView errorMsgDisplay;

  @NonNull
  public final RelativeLayout errorMsgRl;

  @NonNull
  public final LinearLayout parentLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CustomTextView retryBtn;

  private DashBoardFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView blankStateImage, @NonNull LinearLayout errorLayout,
      @NonNull CustomTextView errorMessageDisplayTxt, @NonNull CustomTextView errorMsgDisplay,
      @NonNull RelativeLayout errorMsgRl, @NonNull LinearLayout parentLayout,
      @NonNull ProgressBar progressBar, @NonNull CustomTextView retryBtn) {
    this.rootView = rootView;
    this.blankStateImage = blankStateImage;
    this.errorLayout = errorLayout;
    this.errorMessageDisplayTxt = errorMessageDisplayTxt;
    this.errorMsgDisplay = errorMsgDisplay;
    this.errorMsgRl = errorMsgRl;
    this.parentLayout = parentLayout;
    this.progressBar = progressBar;
    this.retryBtn = retryBtn;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashBoardFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no parent to build layout params from, so the root's
    // own layout_ attributes are not applied and the view comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashBoardFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attaching is wanted. With true, inflate would
    // return the parent, but bind must receive the layout's own root. The parent still supplies
    // layout params.
    View root = inflater.inflate(R.layout.dash_board_fragment, parent, false);
    // addView is called on parent, so parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashBoardFragmentBinding bind(@NonNull View rootView) {
    // Holds the ID of the most recent lookup, so after a break it names exactly the view that was
    // not found.
    int id;
    // Each failed lookup breaks out of this labeled block, and the constructor is reached only
    // when all eight views exist. For example, if error_layout is absent, id stays
    // R.id.error_layout and the code skips straight to the exception below.
    missingId: {
      id = R.id.blank_state_image;
      // findChildViewById searches rootView's descendants. The lookups run in field order, so the
      // first missing view is the one reported.
      ImageView blankStateImage = ViewBindings.findChildViewById(rootView, id);
      if (blankStateImage == null) {
        break missingId;
      }

      id = R.id.error_layout;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.error_message_display_txt;
      CustomTextView errorMessageDisplayTxt = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageDisplayTxt == null) {
        break missingId;
      }

      id = R.id.error_msg_display;
      CustomTextView errorMsgDisplay = ViewBindings.findChildViewById(rootView, id);
      if (errorMsgDisplay == null) {
        break missingId;
      }

      id = R.id.error_msg_rl;
      RelativeLayout errorMsgRl = ViewBindings.findChildViewById(rootView, id);
      if (errorMsgRl == null) {
        break missingId;
      }

      id = R.id.parent_layout;
      LinearLayout parentLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.retry_btn;
      CustomTextView retryBtn = ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
        break missingId;
      }

      return new DashBoardFragmentBinding((CoordinatorLayout) rootView, blankStateImage,
          errorLayout, errorMessageDisplayTxt, errorMsgDisplay, errorMsgRl, parentLayout,
          progressBar, retryBtn);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means a caller never holds a binding with some fields
    // unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * View-binding holder for parent_activity_view, whose root is a CoordinatorLayout. inflate
 * inflates the layout detached, attaches it to the parent only when asked, and then calls bind.
 * bind resolves six children by id in a fixed order and stops at the first missing one with a
 * NullPointerException that names it. The seventh field, parentMainContainer, is the root itself
 * and is obtained by a cast rather than a search.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ParentActivityViewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout bottomMessageLayout;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final LinearLayout joinNotificationBottomsheet;

  @NonNull
  public final CustomTextView messageBottomText;

  @NonNull
  public final CustomTextView okBtn;

  @NonNull
  public final FrameLayout parentContainer;

  /**
   * Aliases the root view, so callers can use either this field or getRoot.
   */
  @NonNull
  public final CoordinatorLayout parentMainContainer;

  private ParentActivityViewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout bottomMessageLayout, @NonNull FrameLayout content,
      @NonNull LinearLayout joinNotificationBottomsheet, @NonNull CustomTextView messageBottomText,
      @NonNull CustomTextView okBtn, @NonNull FrameLayout parentContainer,
      @NonNull CoordinatorLayout parentMainContainer) {
    this.rootView = rootView;
    this.bottomMessageLayout = bottomMessageLayout;
    this.content = content;
    this.joinNotificationBottomsheet = joinNotificationBottomsheet;
    this.messageBottomText = messageBottomText;
    this.okBtn = okBtn;
    this.parentContainer = parentContainer;
    this.parentMainContainer = parentMainContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ParentActivityViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ParentActivityViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while leaving attachToRoot false gives the root the parent's layout params
    // without attaching it. attachToParent true with a null parent throws in addView.
    View root = inflater.inflate(R.layout.parent_activity_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ParentActivityViewBinding bind(@NonNull View rootView) {
    int id;
    // Each break skips construction and leaves id set to the lookup that failed, which the code
    // after the block reports.
    missingId: {
      id = R.id.bottom_message_layout;
      ConstraintLayout bottomMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomMessageLayout == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.join_notification_bottomsheet;
      LinearLayout joinNotificationBottomsheet = ViewBindings.findChildViewById(rootView, id);
      if (joinNotificationBottomsheet == null) {
        break missingId;
      }

      id = R.id.message_bottom_text;
      CustomTextView messageBottomText = ViewBindings.findChildViewById(rootView, id);
      if (messageBottomText == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      CustomTextView okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.parent_container;
      FrameLayout parentContainer = ViewBindings.findChildViewById(rootView, id);
      if (parentContainer == null) {
        break missingId;
      }

      // Taken from the root by a cast instead of a child search, so it cannot be missing and needs
      // no null check.
      CoordinatorLayout parentMainContainer = (CoordinatorLayout) rootView;

      // Both casts of rootView require a CoordinatorLayout root; any other root type throws
      // ClassCastException here.
      return new ParentActivityViewBinding((CoordinatorLayout) rootView, bottomMessageLayout,
          content, joinNotificationBottomsheet, messageBottomText, okBtn, parentContainer,
          parentMainContainer);
    }
    // getResourceName converts the failed id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates or binds the comment-item layout and resolves its child views once, keeping them in
 * final fields so callers reach each view without repeated lookups. Both inflate overloads funnel
 * into bind, which looks up the five required children in a fixed order and builds the instance
 * only when every one is found. The root ConstraintLayout is held twice: as the private rootView
 * returned by getRoot and as the public outerLayout. A missing child ends bind with a
 * NullPointerException naming that ID.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class TaskCommentItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton commentImage;

  @NonNull
  public final LinearLayout commentReplyActionLayout;

  @NonNull
  public final CustomTextView commentReplyTxt;

  @NonNull
  public final CustomTextView commentTimeTxt;

  @NonNull
  public final CustomTextView commentUserNameText;

  /**
   * Same object as rootView, because bind casts the root view itself rather than looking it up by
   * ID.
   */
  @NonNull
  public final ConstraintLayout outerLayout;

  private TaskCommentItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton commentImage, @NonNull LinearLayout commentReplyActionLayout,
      @NonNull CustomTextView commentReplyTxt, @NonNull CustomTextView commentTimeTxt,
      @NonNull CustomTextView commentUserNameText, @NonNull ConstraintLayout outerLayout) {
    this.rootView = rootView;
    this.commentImage = commentImage;
    this.commentReplyActionLayout = commentReplyActionLayout;
    this.commentReplyTxt = commentReplyTxt;
    this.commentTimeTxt = commentTimeTxt;
    this.commentUserNameText = commentUserNameText;
    this.outerLayout = outerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskCommentItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the caller must add getRoot() to a view hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskCommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so inflate returns the layout's own root; the parent, when
    // given, only supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.task_comment_item, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskCommentItemBinding bind(@NonNull View rootView) {
    // Holds the ID being checked, so after a break it still names the view that was missing.
    int id;
    // Each null lookup breaks out of this labeled block straight to the throw, skipping the
    // constructor call.
    missingId: {
      id = R.id.comment_image;
      ImageButton commentImage = ViewBindings.findChildViewById(rootView, id);
      if (commentImage == null) {
        break missingId;
      }

      id = R.id.comment_reply_action_layout;
      LinearLayout commentReplyActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentReplyActionLayout == null) {
        break missingId;
      }

      id = R.id.comment_reply_txt;
      CustomTextView commentReplyTxt = ViewBindings.findChildViewById(rootView, id);
      if (commentReplyTxt == null) {
        break missingId;
      }

      id = R.id.comment_time_txt;
      CustomTextView commentTimeTxt = ViewBindings.findChildViewById(rootView, id);
      if (commentTimeTxt == null) {
        break missingId;
      }

      id = R.id.comment_user_name_text;
      CustomTextView commentUserNameText = ViewBindings.findChildViewById(rootView, id);
      if (commentUserNameText == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout; any other root type fails this cast with a
      // ClassCastException.
      ConstraintLayout outerLayout = (ConstraintLayout) rootView;

      return new TaskCommentItemBinding((ConstraintLayout) rootView, commentImage,
          commentReplyActionLayout, commentReplyTxt, commentTimeTxt, commentUserNameText,
          outerLayout);
    }
    // getResourceName turns the int ID into a readable name, so a missing comment_time_txt is
    // reported by its name rather than as a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the create_task_comment layout to typed references. inflate builds the view tree and
 * passes its root to bind. bind looks up six required children by id and wraps them, with the
 * root, in one holder whose fields are final. A layout that lacks any of those ids makes bind
 * throw instead of returning a partial holder. The root is exposed twice, through getRoot and as
 * outerLayout, and both refer to the same LinearLayout.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class CreateTaskCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton commentImage;

  @NonNull
  public final View commentListView;

  @NonNull
  public final LinearLayout commentReplyActionLayout;

  @NonNull
  public final CustomTextView commentReplyTxt;

  @NonNull
  public final CustomTextView commentTimeTxt;

  @NonNull
  public final CustomTextView commentUserNameText;

  @NonNull
  public final LinearLayout outerLayout;

  private CreateTaskCommentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton commentImage, @NonNull View commentListView,
      @NonNull LinearLayout commentReplyActionLayout, @NonNull CustomTextView commentReplyTxt,
      @NonNull CustomTextView commentTimeTxt, @NonNull CustomTextView commentUserNameText,
      @NonNull LinearLayout outerLayout) {
    this.rootView = rootView;
    this.commentImage = commentImage;
    this.commentListView = commentListView;
    this.commentReplyActionLayout = commentReplyActionLayout;
    this.commentReplyTxt = commentReplyTxt;
    this.commentTimeTxt = commentTimeTxt;
    this.commentUserNameText = commentUserNameText;
    this.outerLayout = outerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater has no container to build layout params from, so the root's own
   * layout_ attributes are dropped.
   */
  @NonNull
  public static CreateTaskCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateTaskCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so bind receives the inflated root rather than
    // the parent; attaching happens through addView. When attachToParent is true, parent must be
    // non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.create_task_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateTaskCommentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each lookup stores its id before searching, so a break at the first null leaves id on the
    // absent view. For example, if only comment_reply_txt is missing, the first three lookups
    // succeed, id becomes R.id.comment_reply_txt, and the message names it.
    missingId: {
      id = R.id.comment_image;
      ImageButton commentImage = ViewBindings.findChildViewById(rootView, id);
      if (commentImage == null) {
        break missingId;
      }

      id = R.id.comment_list_view;
      View commentListView = ViewBindings.findChildViewById(rootView, id);
      if (commentListView == null) {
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

      // outerLayout is not looked up; it is the root cast to LinearLayout. If the root is another
      // type, this cast throws ClassCastException rather than the missing-view error.
      LinearLayout outerLayout = (LinearLayout) rootView;

      return new CreateTaskCommentBinding((LinearLayout) rootView, commentImage, commentListView,
          commentReplyActionLayout, commentReplyTxt, commentTimeTxt, commentUserNameText,
          outerLayout);
    }
    // This is reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the adapter_feed_comment layout, whose root is a LinearLayout, to typed
 * public fields so callers can reach each comment-row widget without repeated lookups. Both
 * inflate overloads end in bind, which walks a fixed list of child IDs, stops at the first one it
 * cannot find and throws a NullPointerException naming it. Two of the entries are bindings built
 * over a found child view rather than plain views. One field is the root view itself rather than a
 * looked-up child. Instances come only from bind, and no field changes after construction.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Holds one reference per required view; every field is final and set from a non-null lookup, so
 * holders can read them without null checks.
 */
public final class AdapterFeedCommentBinding implements ViewBinding {
  /**
   * The inflated or passed-in root, returned by getRoot; it is the same object that bind stores in
   * commentStreamParentLay.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView approveTxt;

  @NonNull
  public final CustomTextView bestAnsMark;

  @NonNull
  public final CustomTextView bestAnsOption;

  @NonNull
  public final ShapeableImageView commentGuestImg;

  @NonNull
  public final LinearLayout commentLikeActionLayout;

  @NonNull
  public final LinearLayout commentLikeCountLayout;

  @NonNull
  public final CustomTextView commentLikeCountTxt;

  @NonNull
  public final ImageView commentLikeImg;

  @NonNull
  public final CustomTextView commentLikeTxt;

  /**
   * Typed as plain View, so only the View API is available on it without a cast.
   */
  @NonNull
  public final View commentListView;

  @NonNull
  public final CircularImageView commentProfileImg;

  @NonNull
  public final LinearLayout commentReplyActionLayout;

  @NonNull
  public final CustomTextView commentReplyTxt;

  @NonNull
  public final ImageView commentStreamOption;

  /**
   * Not looked up by ID: bind stores the root itself here, so anything done to this field acts on
   * the whole row.
   */
  @NonNull
  public final LinearLayout commentStreamParentLay;

  /**
   * Like commentListView, held only as a View.
   */
  @NonNull
  public final View commentThreadView;

  @NonNull
  public final CustomTextView commentTimeTxt;

  @NonNull
  public final CustomTextView commentUserNameText;

  @NonNull
  public final CustomTextView deleteTxt;

  @NonNull
  public final LinearLayout draftDeleteLay;

  @NonNull
  public final LinearLayout draftEditLay;

  @NonNull
  public final CustomTextView editTxt;

  /**
   * A nested binding over the file_attachment_view child, giving typed access to that included
   * layout's own views through one field.
   */
  @NonNull
  public final FileAttachmentTemplateBinding fileAttachmentView;

  /**
   * A nested binding over the image_attachment_view child, built the same way as
   * fileAttachmentView.
   */
  @NonNull
  public final FeedGridDifferentImgBinding imageAttachmentView;

  @NonNull
  public final CustomTextView likeActionDot;

  @NonNull
  public final LinearLayout moderationActionLay;

  @NonNull
  public final LinearLayout myDraftActionLay;

  @NonNull
  public final ImageView panelistBadge;

  @NonNull
  public final CustomTextView pinCommentTag;

  @NonNull
  public final ImageView pinIcon;

  @NonNull
  public final LinearLayout reactionView;

  @NonNull
  public final LinearLayout replyCommentRl;

  /**
   * A descendant found by the stream_parent_lay ID; the lookup never returns the root, so this is
   * always a different view from commentStreamParentLay.
   */
  @NonNull
  public final LinearLayout streamParentLay;

  @NonNull
  public final CustomTextView viewInThreadLabel;

  /**
   * Private, so bind is the only way to get an instance, and every argument has passed its null
   * check first; the constructor only stores each reference.
   */
  private AdapterFeedCommentBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView approveTxt, @NonNull CustomTextView bestAnsMark,
      @NonNull CustomTextView bestAnsOption, @NonNull ShapeableImageView commentGuestImg,
      @NonNull LinearLayout commentLikeActionLayout, @NonNull LinearLayout commentLikeCountLayout,
      @NonNull CustomTextView commentLikeCountTxt, @NonNull ImageView commentLikeImg,
      @NonNull CustomTextView commentLikeTxt, @NonNull View commentListView,
      @NonNull CircularImageView commentProfileImg,
      @NonNull LinearLayout commentReplyActionLayout, @NonNull CustomTextView commentReplyTxt,
      @NonNull ImageView commentStreamOption, @NonNull LinearLayout commentStreamParentLay,
      @NonNull View commentThreadView, @NonNull CustomTextView commentTimeTxt,
      @NonNull CustomTextView commentUserNameText, @NonNull CustomTextView deleteTxt,
      @NonNull LinearLayout draftDeleteLay, @NonNull LinearLayout draftEditLay,
      @NonNull CustomTextView editTxt, @NonNull FileAttachmentTemplateBinding fileAttachmentView,
      @NonNull FeedGridDifferentImgBinding imageAttachmentView,
      @NonNull CustomTextView likeActionDot, @NonNull LinearLayout moderationActionLay,
      @NonNull LinearLayout myDraftActionLay, @NonNull ImageView panelistBadge,
      @NonNull CustomTextView pinCommentTag, @NonNull ImageView pinIcon,
      @NonNull LinearLayout reactionView, @NonNull LinearLayout replyCommentRl,
      @NonNull LinearLayout streamParentLay, @NonNull CustomTextView viewInThreadLabel) {
    this.rootView = rootView;
    this.approveTxt = approveTxt;
    this.bestAnsMark = bestAnsMark;
    this.bestAnsOption = bestAnsOption;
    this.commentGuestImg = commentGuestImg;
    this.commentLikeActionLayout = commentLikeActionLayout;
    this.commentLikeCountLayout = commentLikeCountLayout;
    this.commentLikeCountTxt = commentLikeCountTxt;
    this.commentLikeImg = commentLikeImg;
    this.commentLikeTxt = commentLikeTxt;
    this.commentListView = commentListView;
    this.commentProfileImg = commentProfileImg;
    this.commentReplyActionLayout = commentReplyActionLayout;
    this.commentReplyTxt = commentReplyTxt;
    this.commentStreamOption = commentStreamOption;
    this.commentStreamParentLay = commentStreamParentLay;
    this.commentThreadView = commentThreadView;
    this.commentTimeTxt = commentTimeTxt;
    this.commentUserNameText = commentUserNameText;
    this.deleteTxt = deleteTxt;
    this.draftDeleteLay = draftDeleteLay;
    this.draftEditLay = draftEditLay;
    this.editTxt = editTxt;
    this.fileAttachmentView = fileAttachmentView;
    this.imageAttachmentView = imageAttachmentView;
    this.likeActionDot = likeActionDot;
    this.moderationActionLay = moderationActionLay;
    this.myDraftActionLay = myDraftActionLay;
    this.panelistBadge = panelistBadge;
    this.pinCommentTag = pinCommentTag;
    this.pinIcon = pinIcon;
    this.reactionView = reactionView;
    this.replyCommentRl = replyCommentRl;
    this.streamParentLay = streamParentLay;
    this.viewInThreadLabel = viewInThreadLabel;
  }

  /**
   * Narrows the return type of ViewBinding's getRoot to LinearLayout, so callers get the root
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout attributes that need a container's layout
   * parameters are not applied, and the view is not attached anywhere.
   */
  @NonNull
  public static AdapterFeedCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFeedCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the new root rather than the
    // parent; the parent is still passed so the root gets layout parameters suited to it.
    View root = inflater.inflate(R.layout.adapter_feed_comment, parent, false);
    // Attaching is done by hand after inflation; if attachToParent is true while parent is null,
    // addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view that already holds this layout, not only one just inflated; it runs one
   * search per required ID in the order below, so the reported ID is always the first absent one
   * in that order.
   */
  @NonNull
  public static AdapterFeedCommentBinding bind(@NonNull View rootView) {
    // id always holds the ID being looked up, so when a lookup fails and control leaves the block,
    // the error path can name exactly that ID.
    int id;
    // Each break jumps past the return straight to the error path; reaching the end of the block
    // means every required view was found.
    missingId: {
      id = R.id.approve_txt;
      // findChildViewById searches the views below rootView, never rootView itself, and gives null
      // rather than throwing when nothing matches.
      CustomTextView approveTxt = ViewBindings.findChildViewById(rootView, id);
      if (approveTxt == null) {
        break missingId;
      }

      id = R.id.best_ans_mark;
      CustomTextView bestAnsMark = ViewBindings.findChildViewById(rootView, id);
      if (bestAnsMark == null) {
        break missingId;
      }

      id = R.id.best_ans_option;
      CustomTextView bestAnsOption = ViewBindings.findChildViewById(rootView, id);
      if (bestAnsOption == null) {
        break missingId;
      }

      id = R.id.comment_guest_img;
      ShapeableImageView commentGuestImg = ViewBindings.findChildViewById(rootView, id);
      if (commentGuestImg == null) {
        break missingId;
      }

      id = R.id.comment_like_action_layout;
      LinearLayout commentLikeActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentLikeActionLayout == null) {
        break missingId;
      }

      id = R.id.comment_like_count_layout;
      LinearLayout commentLikeCountLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentLikeCountLayout == null) {
        break missingId;
      }

      id = R.id.comment_like_count_txt;
      CustomTextView commentLikeCountTxt = ViewBindings.findChildViewById(rootView, id);
      if (commentLikeCountTxt == null) {
        break missingId;
      }

      id = R.id.comment_like_img;
      ImageView commentLikeImg = ViewBindings.findChildViewById(rootView, id);
      if (commentLikeImg == null) {
        break missingId;
      }

      id = R.id.comment_like_txt;
      CustomTextView commentLikeTxt = ViewBindings.findChildViewById(rootView, id);
      if (commentLikeTxt == null) {
        break missingId;
      }

      id = R.id.comment_list_view;
      View commentListView = ViewBindings.findChildViewById(rootView, id);
      if (commentListView == null) {
        break missingId;
      }

      id = R.id.comment_profile_img;
      CircularImageView commentProfileImg = ViewBindings.findChildViewById(rootView, id);
      if (commentProfileImg == null) {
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

      id = R.id.comment_stream_option;
      ImageView commentStreamOption = ViewBindings.findChildViewById(rootView, id);
      if (commentStreamOption == null) {
        break missingId;
      }

      // The root fills this slot with no lookup and no null check, since the search helper skips
      // the root; the cast throws ClassCastException if rootView is not a LinearLayout, after the
      // fourteen lookups before it have already run.
      LinearLayout commentStreamParentLay = (LinearLayout) rootView;

      id = R.id.comment_thread_view;
      View commentThreadView = ViewBindings.findChildViewById(rootView, id);
      if (commentThreadView == null) {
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

      id = R.id.delete_txt;
      CustomTextView deleteTxt = ViewBindings.findChildViewById(rootView, id);
      if (deleteTxt == null) {
        break missingId;
      }

      id = R.id.draft_delete_lay;
      LinearLayout draftDeleteLay = ViewBindings.findChildViewById(rootView, id);
      if (draftDeleteLay == null) {
        break missingId;
      }

      id = R.id.draft_edit_lay;
      LinearLayout draftEditLay = ViewBindings.findChildViewById(rootView, id);
      if (draftEditLay == null) {
        break missingId;
      }

      id = R.id.edit_txt;
      CustomTextView editTxt = ViewBindings.findChildViewById(rootView, id);
      if (editTxt == null) {
        break missingId;
      }

      id = R.id.file_attachment_view;
      // Found as a plain View because only the nested binding built from it is kept; the null
      // check must come before that binding's bind is called.
      View fileAttachmentView = ViewBindings.findChildViewById(rootView, id);
      if (fileAttachmentView == null) {
        break missingId;
      }
      // Wraps the included layout in its own binding; anything that bind throws leaves this method
      // directly, not through the missingId path.
      FileAttachmentTemplateBinding binding_fileAttachmentView = FileAttachmentTemplateBinding.bind(fileAttachmentView);

      id = R.id.image_attachment_view;
      View imageAttachmentView = ViewBindings.findChildViewById(rootView, id);
      if (imageAttachmentView == null) {
        break missingId;
      }
      // Same wrapping as for fileAttachmentView, applied to the image_attachment_view child.
      FeedGridDifferentImgBinding binding_imageAttachmentView = FeedGridDifferentImgBinding.bind(imageAttachmentView);

      id = R.id.like_action_dot;
      CustomTextView likeActionDot = ViewBindings.findChildViewById(rootView, id);
      if (likeActionDot == null) {
        break missingId;
      }

      id = R.id.moderation_action_lay;
      LinearLayout moderationActionLay = ViewBindings.findChildViewById(rootView, id);
      if (moderationActionLay == null) {
        break missingId;
      }

      id = R.id.my_draft_action_lay;
      LinearLayout myDraftActionLay = ViewBindings.findChildViewById(rootView, id);
      if (myDraftActionLay == null) {
        break missingId;
      }

      id = R.id.panelist_badge;
      ImageView panelistBadge = ViewBindings.findChildViewById(rootView, id);
      if (panelistBadge == null) {
        break missingId;
      }

      id = R.id.pin_comment_tag;
      CustomTextView pinCommentTag = ViewBindings.findChildViewById(rootView, id);
      if (pinCommentTag == null) {
        break missingId;
      }

      id = R.id.pin_icon;
      ImageView pinIcon = ViewBindings.findChildViewById(rootView, id);
      if (pinIcon == null) {
        break missingId;
      }

      id = R.id.reaction_view;
      LinearLayout reactionView = ViewBindings.findChildViewById(rootView, id);
      if (reactionView == null) {
        break missingId;
      }

      id = R.id.reply_comment_rl;
      LinearLayout replyCommentRl = ViewBindings.findChildViewById(rootView, id);
      if (replyCommentRl == null) {
        break missingId;
      }

      id = R.id.stream_parent_lay;
      // Searched like the others, so this is a descendant and never the root already held in
      // commentStreamParentLay.
      LinearLayout streamParentLay = ViewBindings.findChildViewById(rootView, id);
      if (streamParentLay == null) {
        break missingId;
      }

      id = R.id.view_in_thread_label;
      CustomTextView viewInThreadLabel = ViewBindings.findChildViewById(rootView, id);
      if (viewInThreadLabel == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; arguments must follow the constructor's
      // parameter order exactly, since many neighbours share a type and a swap would still
      // compile. The root cast repeats the one made for commentStreamParentLay, so both refer to
      // one object.
      return new AdapterFeedCommentBinding((LinearLayout) rootView, approveTxt, bestAnsMark,
          bestAnsOption, commentGuestImg, commentLikeActionLayout, commentLikeCountLayout,
          commentLikeCountTxt, commentLikeImg, commentLikeTxt, commentListView, commentProfileImg,
          commentReplyActionLayout, commentReplyTxt, commentStreamOption, commentStreamParentLay,
          commentThreadView, commentTimeTxt, commentUserNameText, deleteTxt, draftDeleteLay,
          draftEditLay, editTxt, binding_fileAttachmentView, binding_imageAttachmentView,
          likeActionDot, moderationActionLay, myDraftActionLay, panelistBadge, pinCommentTag,
          pinIcon, reactionView, replyCommentRl, streamParentLay, viewInThreadLabel);
    }
    // Reached only through a break; getResourceName turns the failing ID into a name of the form
    // package:id/entry. For example, if approve_txt is found but best_ans_mark is not, id still
    // equals R.id.best_ans_mark at the break, so the message ends in id/best_ans_mark.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of bind and both inflate overloads need not
    // declare or catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds direct references to the views of a row layout whose root is a ConstraintLayout, so
 * callers reach them without repeated lookups. Callers either inflate the layout through inflate,
 * which always ends in bind, or call bind on a view that is already inflated. bind finds each
 * required child by ID in a fixed order and wraps the two included layouts in their own binding
 * classes. It then hands everything to the private constructor, or throws instead of returning a
 * partial binding. Every field is final and set once, so a view later swapped in the tree is not
 * seen by this binding.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class TownhallAnsCommentStreamViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircularImageView authorImg;

  @NonNull
  public final CustomTextView bestAnsMark;

  @NonNull
  public final CustomTextView bestAnsOption;

  /**
   * A ConstraintLayout Group does not contain views; it references other views of the layout so
   * their visibility can be set together.
   */
  @NonNull
  public final Group commentModerateGroup;

  @NonNull
  public final CustomTextView downvoteCount;

  @NonNull
  public final ImageView downvoteImg;

  /**
   * This field and imageAttachmentView are nested bindings for included layouts rather than plain
   * views, so their inner views are reached through them.
   */
  @NonNull
  public final FileAttachmentTemplateBinding fileAttachmentView;

  @NonNull
  public final FeedGridDifferentImgBinding imageAttachmentView;

  @NonNull
  public final CustomTextView likeActionBeforeDot;

  @NonNull
  public final CustomTextView likeActionDot;

  @NonNull
  public final CustomTextView likeActionText;

  @NonNull
  public final Group likeActionTextGroup;

  @NonNull
  public final CustomTextView likeCount;

  @NonNull
  public final CustomTextView negativeModerateText;

  @NonNull
  public final ImageView panelistTag;

  @NonNull
  public final CustomTextView positiveModerateText;

  @NonNull
  public final CustomTextView postTime;

  @NonNull
  public final CustomTextView quesAuthor;

  @NonNull
  public final LinearLayout reactionView;

  /**
   * Typed only as View, so anything specific to a subclass needs a cast.
   */
  @NonNull
  public final View selectableView;

  @NonNull
  public final ImageView streamOptionView;

  @NonNull
  public final ConstraintLayout townhallStreamViewLayout;

  @NonNull
  public final CustomTextView townhallTextview;

  @NonNull
  public final LinearLayout translateViewLayout;

  @NonNull
  public final CustomTextView upvoteCount;

  @NonNull
  public final ImageView upvoteImg;

  /**
   * A ConstraintLayout Barrier draws nothing; its position follows the views it references.
   */
  @NonNull
  public final Barrier userDetailsBarrier;

  @NonNull
  public final Group voteGroup;

  /**
   * Private, so every instance comes from bind after each lookup has returned a non-null view.
   */
  private TownhallAnsCommentStreamViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircularImageView authorImg, @NonNull CustomTextView bestAnsMark,
      @NonNull CustomTextView bestAnsOption, @NonNull Group commentModerateGroup,
      @NonNull CustomTextView downvoteCount, @NonNull ImageView downvoteImg,
      @NonNull FileAttachmentTemplateBinding fileAttachmentView,
      @NonNull FeedGridDifferentImgBinding imageAttachmentView,
      @NonNull CustomTextView likeActionBeforeDot, @NonNull CustomTextView likeActionDot,
      @NonNull CustomTextView likeActionText, @NonNull Group likeActionTextGroup,
      @NonNull CustomTextView likeCount, @NonNull CustomTextView negativeModerateText,
      @NonNull ImageView panelistTag, @NonNull CustomTextView positiveModerateText,
      @NonNull CustomTextView postTime, @NonNull CustomTextView quesAuthor,
      @NonNull LinearLayout reactionView, @NonNull View selectableView,
      @NonNull ImageView streamOptionView,
      @NonNull ConstraintLayout townhallStreamViewLayout, @NonNull CustomTextView townhallTextview,
      @NonNull LinearLayout translateViewLayout, @NonNull CustomTextView upvoteCount,
      @NonNull ImageView upvoteImg, @NonNull Barrier userDetailsBarrier,
      @NonNull Group voteGroup) {
    this.rootView = rootView;
    this.authorImg = authorImg;
    this.bestAnsMark = bestAnsMark;
    this.bestAnsOption = bestAnsOption;
    this.commentModerateGroup = commentModerateGroup;
    this.downvoteCount = downvoteCount;
    this.downvoteImg = downvoteImg;
    this.fileAttachmentView = fileAttachmentView;
    this.imageAttachmentView = imageAttachmentView;
    this.likeActionBeforeDot = likeActionBeforeDot;
    this.likeActionDot = likeActionDot;
    this.likeActionText = likeActionText;
    this.likeActionTextGroup = likeActionTextGroup;
    this.likeCount = likeCount;
    this.negativeModerateText = negativeModerateText;
    this.panelistTag = panelistTag;
    this.positiveModerateText = positiveModerateText;
    this.postTime = postTime;
    this.quesAuthor = quesAuthor;
    this.reactionView = reactionView;
    this.selectableView = selectableView;
    this.streamOptionView = streamOptionView;
    this.townhallStreamViewLayout = townhallStreamViewLayout;
    this.townhallTextview = townhallTextview;
    this.translateViewLayout = translateViewLayout;
    this.upvoteCount = upvoteCount;
    this.upvoteImg = upvoteImg;
    this.userDetailsBarrier = userDetailsBarrier;
    this.voteGroup = voteGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TownhallAnsCommentStreamViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the inflater has no container to build the root's LayoutParams
    // from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TownhallAnsCommentStreamViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to generate LayoutParams for the root. Attaching is done
    // separately below so the inflated result is always the layout root and never the parent.
    View root = inflater.inflate(R.layout.townhall_ans_comment_stream_view, parent, false);
    if (attachToParent) {
      // parent is nullable, but passing attachToParent as true with a null parent throws a
      // NullPointerException here before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TownhallAnsCommentStreamViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A failed lookup breaks out of this labeled block and skips the return inside. It lands on
    // the error path with id still holding the ID that was not found.
    missingId: {
      id = R.id.author_img;
      // findChildViewById searches the root's descendants by ID. A view found with the wrong type
      // fails the assignment with a ClassCastException instead of being reported as missing.
      CircularImageView authorImg = ViewBindings.findChildViewById(rootView, id);
      if (authorImg == null) {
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

      id = R.id.comment_moderate_group;
      Group commentModerateGroup = ViewBindings.findChildViewById(rootView, id);
      if (commentModerateGroup == null) {
        break missingId;
      }

      id = R.id.downvote_count;
      CustomTextView downvoteCount = ViewBindings.findChildViewById(rootView, id);
      if (downvoteCount == null) {
        break missingId;
      }

      id = R.id.downvote_img;
      ImageView downvoteImg = ViewBindings.findChildViewById(rootView, id);
      if (downvoteImg == null) {
        break missingId;
      }

      id = R.id.file_attachment_view;
      View fileAttachmentView = ViewBindings.findChildViewById(rootView, id);
      if (fileAttachmentView == null) {
        break missingId;
      }
      // The include is wrapped as soon as its root is found, before the next child is looked up;
      // the constructor receives this nested binding, not the raw view.
      FileAttachmentTemplateBinding binding_fileAttachmentView = FileAttachmentTemplateBinding.bind(fileAttachmentView);

      id = R.id.image_attachment_view;
      View imageAttachmentView = ViewBindings.findChildViewById(rootView, id);
      if (imageAttachmentView == null) {
        break missingId;
      }
      // Same pattern as the file attachment include: look up the include root, stop if it is
      // absent, then wrap it in its own binding.
      FeedGridDifferentImgBinding binding_imageAttachmentView = FeedGridDifferentImgBinding.bind(imageAttachmentView);

      id = R.id.like_action__before_dot;
      CustomTextView likeActionBeforeDot = ViewBindings.findChildViewById(rootView, id);
      if (likeActionBeforeDot == null) {
        break missingId;
      }

      id = R.id.like_action_dot;
      CustomTextView likeActionDot = ViewBindings.findChildViewById(rootView, id);
      if (likeActionDot == null) {
        break missingId;
      }

      id = R.id.like_action_text;
      CustomTextView likeActionText = ViewBindings.findChildViewById(rootView, id);
      if (likeActionText == null) {
        break missingId;
      }

      id = R.id.like_action_text_group;
      Group likeActionTextGroup = ViewBindings.findChildViewById(rootView, id);
      if (likeActionTextGroup == null) {
        break missingId;
      }

      id = R.id.like_count;
      CustomTextView likeCount = ViewBindings.findChildViewById(rootView, id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.negative_moderate_text;
      CustomTextView negativeModerateText = ViewBindings.findChildViewById(rootView, id);
      if (negativeModerateText == null) {
        break missingId;
      }

      id = R.id.panelist_tag;
      ImageView panelistTag = ViewBindings.findChildViewById(rootView, id);
      if (panelistTag == null) {
        break missingId;
      }

      id = R.id.positive_moderate_text;
      CustomTextView positiveModerateText = ViewBindings.findChildViewById(rootView, id);
      if (positiveModerateText == null) {
        break missingId;
      }

      id = R.id.post_time;
      CustomTextView postTime = ViewBindings.findChildViewById(rootView, id);
      if (postTime == null) {
        break missingId;
      }

      id = R.id.ques_author;
      CustomTextView quesAuthor = ViewBindings.findChildViewById(rootView, id);
      if (quesAuthor == null) {
        break missingId;
      }

      id = R.id.reaction_view;
      LinearLayout reactionView = ViewBindings.findChildViewById(rootView, id);
      if (reactionView == null) {
        break missingId;
      }

      id = R.id.selectable_view;
      View selectableView = ViewBindings.findChildViewById(rootView, id);
      if (selectableView == null) {
        break missingId;
      }

      id = R.id.stream_option_view;
      ImageView streamOptionView = ViewBindings.findChildViewById(rootView, id);
      if (streamOptionView == null) {
        break missingId;
      }

      // This slot needs no lookup because the root itself fills it, so it can never be reported as
      // missing. A root that is not a ConstraintLayout fails here with a ClassCastException.
      ConstraintLayout townhallStreamViewLayout = (ConstraintLayout) rootView;

      id = R.id.townhall_textview;
      CustomTextView townhallTextview = ViewBindings.findChildViewById(rootView, id);
      if (townhallTextview == null) {
        break missingId;
      }

      id = R.id.translate_view_layout;
      LinearLayout translateViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (translateViewLayout == null) {
        break missingId;
      }

      id = R.id.upvote_count;
      CustomTextView upvoteCount = ViewBindings.findChildViewById(rootView, id);
      if (upvoteCount == null) {
        break missingId;
      }

      id = R.id.upvote_img;
      ImageView upvoteImg = ViewBindings.findChildViewById(rootView, id);
      if (upvoteImg == null) {
        break missingId;
      }

      id = R.id.user_details_barrier;
      Barrier userDetailsBarrier = ViewBindings.findChildViewById(rootView, id);
      if (userDetailsBarrier == null) {
        break missingId;
      }

      id = R.id.vote_group;
      Group voteGroup = ViewBindings.findChildViewById(rootView, id);
      if (voteGroup == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. rootView is cast again for the private
      // field, so two fields hold the same object.
      return new TownhallAnsCommentStreamViewBinding((ConstraintLayout) rootView, authorImg,
          bestAnsMark, bestAnsOption, commentModerateGroup, downvoteCount, downvoteImg,
          binding_fileAttachmentView, binding_imageAttachmentView, likeActionBeforeDot,
          likeActionDot, likeActionText, likeActionTextGroup, likeCount, negativeModerateText,
          panelistTag, positiveModerateText, postTime, quesAuthor, reactionView, selectableView,
          streamOptionView, townhallStreamViewLayout, townhallTextview, translateViewLayout,
          upvoteCount, upvoteImg, userDetailsBarrier, voteGroup);
    }
    // Example: if author_img through downvote_img are found but file_attachment_view is not, id
    // still equals R.id.file_attachment_view here, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child of any kind, include roots included, ends here as a NullPointerException; no
    // binding object is created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

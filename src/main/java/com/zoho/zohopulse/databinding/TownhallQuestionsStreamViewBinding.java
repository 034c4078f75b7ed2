/*
 * Holds a typed reference to each view in the townhall_questions_stream_view layout, so callers
 * can reach them without their own id lookups. The object is built in one of two ways: inflate
 * creates the layout and passes its root to bind, or bind is called directly on a view tree that
 * already exists. bind finds each child by id in a fixed order and wraps two included sub-layouts
 * in their own binding objects. It then passes everything to the private constructor. If a
 * required id is absent, bind stops at the first missing one and throws with that id's resource
 * name, so a partly filled binding is never returned. All references are final and set once, so
 * each instance reflects the single view tree it was bound to.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Implementing ViewBinding lets generic code get the layout root through getRoot without knowing
 * this concrete type.
 */
public final class TownhallQuestionsStreamViewBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same object as
   * townhallStreamViewLayout, because bind passes the root view for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView ansCount;

  @NonNull
  public final CircularImageView authorImg;

  @NonNull
  public final FlexboxLayout authorTimeFlexboxLayout;

  @NonNull
  public final ImageView bestAnsIcon;

  @NonNull
  public final ImageView bookmarkIcon;

  @NonNull
  public final CustomTextView commentCountList;

  @NonNull
  public final CustomTextView deleteModerateAction;

  @NonNull
  public final View deleteModerationClickView;

  @NonNull
  public final CustomTextView downvoteCount;

  @NonNull
  public final ImageView downvoteImg;

  @NonNull
  public final CustomTextView editModerateAction;

  @NonNull
  public final View editModerationClickView;

  /**
   * A nested binding for an included layout rather than a plain View. Its own views are reached
   * through its fields, and the included root through its getRoot.
   */
  @NonNull
  public final FileAttachmentTemplateBinding fileAttachmentView;

  /**
   * Also a nested binding, created by binding the view found under image_attachment_view, so its
   * inner views are already resolved when this object exists.
   */
  @NonNull
  public final FeedGridDifferentImgBinding imageAttachmentView;

  /**
   * A ConstraintLayout Guideline draws nothing. Other views in the layout can use it only as a
   * positioning anchor.
   */
  @NonNull
  public final Guideline moderateGuideline;

  @NonNull
  public final View moderationBottomView;

  /**
   * A ConstraintLayout Group sets its own visibility on every view it references. Changing the
   * group therefore overrides visibility set earlier on those member views one by one.
   */
  @NonNull
  public final Group moderationGroup;

  @NonNull
  public final View moderationTopView;

  @NonNull
  public final CustomTextView panelistAnsweredTag;

  /**
   * Another Group, so setting its visibility shows or hides all of its referenced views together.
   */
  @NonNull
  public final Group panelistGroup;

  @NonNull
  public final CustomTextView panelistTag;

  @NonNull
  public final CustomTextView postTime;

  @NonNull
  public final CustomTextView quesAuthor;

  @NonNull
  public final CustomTextView quesDot;

  @NonNull
  public final View quesStreamBottomLine;

  @NonNull
  public final CustomTextView questionNumber;

  @NonNull
  public final CustomTextView seeMoreText;

  @NonNull
  public final ImageView streamOptionView;

  /**
   * This is not a separate child. bind casts the root view itself into this field, so it is the
   * same instance that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout townhallStreamViewLayout;

  @NonNull
  public final CustomTextView townhallTextview;

  @NonNull
  public final CustomTextView townhallTitle;

  @NonNull
  public final CustomTextView townhallTitleview;

  @NonNull
  public final LinearLayout translateViewLayout;

  @NonNull
  public final CustomTextView upvoteCount;

  @NonNull
  public final ImageView upvoteImg;

  /**
   * A Barrier takes its position from the edges of the views it references, so it moves whenever
   * those views change size or visibility.
   */
  @NonNull
  public final Barrier userDetailsBarrier;

  /**
   * A Group as well; its visibility is pushed to each referenced view at once.
   */
  @NonNull
  public final Group voteGroup;

  private TownhallQuestionsStreamViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView ansCount, @NonNull CircularImageView authorImg,
      @NonNull FlexboxLayout authorTimeFlexboxLayout, @NonNull ImageView bestAnsIcon,
      @NonNull ImageView bookmarkIcon, @NonNull CustomTextView commentCountList,
      @NonNull CustomTextView deleteModerateAction, @NonNull View deleteModerationClickView,
      @NonNull CustomTextView downvoteCount, @NonNull ImageView downvoteImg,
      @NonNull CustomTextView editModerateAction, @NonNull View editModerationClickView,
      @NonNull FileAttachmentTemplateBinding fileAttachmentView,
      @NonNull FeedGridDifferentImgBinding imageAttachmentView,
      @NonNull Guideline moderateGuideline, @NonNull View moderationBottomView,
      @NonNull Group moderationGroup, @NonNull View moderationTopView,
      @NonNull CustomTextView panelistAnsweredTag, @NonNull Group panelistGroup,
      @NonNull CustomTextView panelistTag, @NonNull CustomTextView postTime,
      @NonNull CustomTextView quesAuthor, @NonNull CustomTextView quesDot,
      @NonNull View quesStreamBottomLine, @NonNull CustomTextView questionNumber,
      @NonNull CustomTextView seeMoreText, @NonNull ImageView streamOptionView,
      @NonNull ConstraintLayout townhallStreamViewLayout,
      @NonNull CustomTextView townhallTextview, @NonNull CustomTextView townhallTitle,
      @NonNull CustomTextView townhallTitleview, @NonNull LinearLayout translateViewLayout,
      @NonNull CustomTextView upvoteCount, @NonNull ImageView upvoteImg,
      @NonNull Barrier userDetailsBarrier, @NonNull Group voteGroup) {
    this.rootView = rootView;
    this.ansCount = ansCount;
    this.authorImg = authorImg;
    this.authorTimeFlexboxLayout = authorTimeFlexboxLayout;
    this.bestAnsIcon = bestAnsIcon;
    this.bookmarkIcon = bookmarkIcon;
    this.commentCountList = commentCountList;
    this.deleteModerateAction = deleteModerateAction;
    this.deleteModerationClickView = deleteModerationClickView;
    this.downvoteCount = downvoteCount;
    this.downvoteImg = downvoteImg;
    this.editModerateAction = editModerateAction;
    this.editModerationClickView = editModerationClickView;
    this.fileAttachmentView = fileAttachmentView;
    this.imageAttachmentView = imageAttachmentView;
    this.moderateGuideline = moderateGuideline;
    this.moderationBottomView = moderationBottomView;
    this.moderationGroup = moderationGroup;
    this.moderationTopView = moderationTopView;
    this.panelistAnsweredTag = panelistAnsweredTag;
    this.panelistGroup = panelistGroup;
    this.panelistTag = panelistTag;
    this.postTime = postTime;
    this.quesAuthor = quesAuthor;
    this.quesDot = quesDot;
    this.quesStreamBottomLine = quesStreamBottomLine;
    this.questionNumber = questionNumber;
    this.seeMoreText = seeMoreText;
    this.streamOptionView = streamOptionView;
    this.townhallStreamViewLayout = townhallStreamViewLayout;
    this.townhallTextview = townhallTextview;
    this.townhallTitle = townhallTitle;
    this.townhallTitleview = townhallTitleview;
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
  public static TownhallQuestionsStreamViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent from which to build LayoutParams for the root, so
    // the root's layout_ attributes in the layout file are not applied until the view is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TownhallQuestionsStreamViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater does not attach the root itself. A non-null parent is still
    // used to build suitable LayoutParams for the root. Attaching, if wanted, happens in the next
    // step.
    View root = inflater.inflate(R.layout.townhall_questions_stream_view, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so the same root is both in the parent and held by the
    // returned binding.
    return bind(root);
  }

  @NonNull
  public static TownhallQuestionsStreamViewBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Any null lookup breaks out of this labeled block to the error path below. Reaching the
    // return at its end means every required view was found.
    missingId: {
      id = R.id.ans_count;
      // findChildViewById looks beneath rootView and returns null when no view carries the id. The
      // cast to the field's type is unchecked here, so a view of another class under this id fails
      // with a ClassCastException rather than a null.
      CustomTextView ansCount = ViewBindings.findChildViewById(rootView, id);
      if (ansCount == null) {
        break missingId;
      }

      id = R.id.author_img;
      CircularImageView authorImg = ViewBindings.findChildViewById(rootView, id);
      if (authorImg == null) {
        break missingId;
      }

      id = R.id.author_time_flexbox_layout;
      FlexboxLayout authorTimeFlexboxLayout = ViewBindings.findChildViewById(rootView, id);
      if (authorTimeFlexboxLayout == null) {
        break missingId;
      }

      id = R.id.best_ans_icon;
      ImageView bestAnsIcon = ViewBindings.findChildViewById(rootView, id);
      if (bestAnsIcon == null) {
        break missingId;
      }

      id = R.id.bookmark_icon;
      ImageView bookmarkIcon = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkIcon == null) {
        break missingId;
      }

      id = R.id.comment_count_list;
      CustomTextView commentCountList = ViewBindings.findChildViewById(rootView, id);
      if (commentCountList == null) {
        break missingId;
      }

      id = R.id.delete_moderate_action;
      CustomTextView deleteModerateAction = ViewBindings.findChildViewById(rootView, id);
      if (deleteModerateAction == null) {
        break missingId;
      }

      id = R.id.delete_moderation_click_view;
      View deleteModerationClickView = ViewBindings.findChildViewById(rootView, id);
      if (deleteModerationClickView == null) {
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

      id = R.id.edit_moderate_action;
      CustomTextView editModerateAction = ViewBindings.findChildViewById(rootView, id);
      if (editModerateAction == null) {
        break missingId;
      }

      id = R.id.edit_moderation_click_view;
      View editModerationClickView = ViewBindings.findChildViewById(rootView, id);
      if (editModerationClickView == null) {
        break missingId;
      }

      id = R.id.file_attachment_view;
      View fileAttachmentView = ViewBindings.findChildViewById(rootView, id);
      if (fileAttachmentView == null) {
        break missingId;
      }
      // The nested bind checks the included layout's own views and may throw for one of them. That
      // exception passes straight out of this method, without the missing-view message built
      // below.
      FileAttachmentTemplateBinding binding__fileAttachmentView = FileAttachmentTemplateBinding.bind(fileAttachmentView);

      id = R.id.image_attachment_view;
      View imageAttachmentView = ViewBindings.findChildViewById(rootView, id);
      if (imageAttachmentView == null) {
        break missingId;
      }
      // The same pattern applies to the image attachment sub-layout: the container is found first,
      // then its own binding resolves the views inside it.
      FeedGridDifferentImgBinding binding__imageAttachmentView = FeedGridDifferentImgBinding.bind(imageAttachmentView);

      id = R.id.moderate_guideline;
      Guideline moderateGuideline = ViewBindings.findChildViewById(rootView, id);
      if (moderateGuideline == null) {
        break missingId;
      }

      id = R.id.moderation_bottom_view;
      View moderationBottomView = ViewBindings.findChildViewById(rootView, id);
      if (moderationBottomView == null) {
        break missingId;
      }

      id = R.id.moderation_group;
      Group moderationGroup = ViewBindings.findChildViewById(rootView, id);
      if (moderationGroup == null) {
        break missingId;
      }

      id = R.id.moderation_top_view;
      View moderationTopView = ViewBindings.findChildViewById(rootView, id);
      if (moderationTopView == null) {
        break missingId;
      }

      id = R.id.panelist_answered_tag;
      CustomTextView panelistAnsweredTag = ViewBindings.findChildViewById(rootView, id);
      if (panelistAnsweredTag == null) {
        break missingId;
      }

      id = R.id.panelist_group;
      Group panelistGroup = ViewBindings.findChildViewById(rootView, id);
      if (panelistGroup == null) {
        break missingId;
      }

      id = R.id.panelist_tag;
      CustomTextView panelistTag = ViewBindings.findChildViewById(rootView, id);
      if (panelistTag == null) {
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

      id = R.id.ques_dot;
      CustomTextView quesDot = ViewBindings.findChildViewById(rootView, id);
      if (quesDot == null) {
        break missingId;
      }

      id = R.id.ques_stream_bottom_line;
      View quesStreamBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (quesStreamBottomLine == null) {
        break missingId;
      }

      id = R.id.question_number;
      CustomTextView questionNumber = ViewBindings.findChildViewById(rootView, id);
      if (questionNumber == null) {
        break missingId;
      }

      id = R.id.see_more_text;
      CustomTextView seeMoreText = ViewBindings.findChildViewById(rootView, id);
      if (seeMoreText == null) {
        break missingId;
      }

      id = R.id.stream_option_view;
      ImageView streamOptionView = ViewBindings.findChildViewById(rootView, id);
      if (streamOptionView == null) {
        break missingId;
      }

      // This involves no lookup, only a cast of the root. A root that is not a ConstraintLayout
      // throws ClassCastException here, after all the earlier lookups have run.
      ConstraintLayout townhallStreamViewLayout = (ConstraintLayout) rootView;

      id = R.id.townhall_textview;
      CustomTextView townhallTextview = ViewBindings.findChildViewById(rootView, id);
      if (townhallTextview == null) {
        break missingId;
      }

      id = R.id.townhall_title;
      CustomTextView townhallTitle = ViewBindings.findChildViewById(rootView, id);
      if (townhallTitle == null) {
        break missingId;
      }

      id = R.id.townhall_titleview;
      CustomTextView townhallTitleview = ViewBindings.findChildViewById(rootView, id);
      if (townhallTitleview == null) {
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

      // rootView is passed twice, once as the private root and once as townhallStreamViewLayout,
      // so both fields point to the same view.
      return new TownhallQuestionsStreamViewBinding((ConstraintLayout) rootView, ansCount, authorImg,
          authorTimeFlexboxLayout, bestAnsIcon, bookmarkIcon, commentCountList,
          deleteModerateAction, deleteModerationClickView, downvoteCount, downvoteImg,
          editModerateAction, editModerationClickView, binding__fileAttachmentView,
          binding__imageAttachmentView, moderateGuideline, moderationBottomView, moderationGroup,
          moderationTopView, panelistAnsweredTag, panelistGroup, panelistTag, postTime, quesAuthor,
          quesDot, quesStreamBottomLine, questionNumber, seeMoreText, streamOptionView,
          townhallStreamViewLayout, townhallTextview, townhallTitle, townhallTitleview,
          translateViewLayout, upvoteCount, upvoteImg, userDetailsBarrier, voteGroup);
    }
    // id still holds the value from the lookup that broke out of the block. For example, if
    // bookmark_icon is absent, the earlier lookups succeed, id equals R.id.bookmark_icon, and
    // getResourceName returns the name in package:id/bookmark_icon form.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown, with the resource name appended to a fixed prefix. Only
    // the first missing view is reported, even if several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Declares typed handles to the views of the comment item layout, together with static ways to
 * obtain them. Each public final field holds one view, one ConstraintLayout helper or one nested
 * binding, set once by the protected constructor that a subclass calls with the views it found.
 * The inflate overloads build a new view tree from R.layout.comment_item_view and return its
 * binding, while bind wraps a view tree that already exists. The overloads without a component
 * argument pass DataBindingUtil's default component.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Abstract, so callers get an instance through inflate or bind, never through new.
 */
public abstract class CommentItemViewBinding extends ViewDataBinding {
  /**
   * A ConstraintLayout Group draws nothing itself; changing its visibility changes every view it
   * references, which is how the add-comment views are shown or hidden as one.
   */
  @NonNull
  public final Group addCommentLayout;

  @NonNull
  public final CustomTextView addCommentText;

  @NonNull
  public final View addCommentTopLine;

  @NonNull
  public final CustomTextView answerCommentCountText;

  @NonNull
  public final CustomTextView approveTxt;

  @NonNull
  public final CustomTextView bestAnsMark;

  @NonNull
  public final CustomTextView bestAnsOption;

  /**
   * Like addCommentLayout, a Group whose visibility carries over to the best-answer option views
   * it references.
   */
  @NonNull
  public final Group bestAnsOptionGroup;

  @NonNull
  public final Space bestAnsSpace;

  /**
   * A nested binding, not a view; the views of the included shadow layout are reached through its
   * own fields.
   */
  @NonNull
  public final CardBottomShadowBinding cardBottomShadow;

  @NonNull
  public final CardTopShadowBinding cardTopShadow;

  @NonNull
  public final Space commentBottomSpace;

  @NonNull
  public final ImageButton commentImage;

  @NonNull
  public final CustomTextView commentLikeCountTxt;

  @NonNull
  public final ImageView commentLikeImg;

  @NonNull
  public final CustomTextView commentLikeTxt;

  @NonNull
  public final ConstraintLayout commentOuterLayout;

  /**
   * A ShapeableImageView, so the shape of the profile image comes from the Material shape settings
   * rather than from the image.
   */
  @NonNull
  public final ShapeableImageView commentProfileImg;

  @NonNull
  public final CustomTextView commentReplyTxt;

  @NonNull
  public final ImageView commentStreamOption;

  @NonNull
  public final CustomTextView commentTimeTxt;

  @NonNull
  public final Space commentTopSpace;

  /**
   * A Barrier holds no content and only supplies a position taken from the outermost edge of the
   * views it references, for other constraints to attach to.
   */
  @NonNull
  public final Barrier commentTopSpaceBarrier;

  @NonNull
  public final CustomTextView commentUserNameText;

  @NonNull
  public final CustomTextView deleteTxt;

  @NonNull
  public final CustomTextView downvoteCount;

  @NonNull
  public final ImageView downvoteImg;

  @NonNull
  public final CustomTextView editTxt;

  @NonNull
  public final CustomTextView feedText;

  /**
   * Another nested binding; the file attachment views are reached through it rather than directly
   * from this class.
   */
  @NonNull
  public final FileAttachmentTemplateBinding fileAttachmentView;

  /**
   * A nested binding for the image attachment grid, used the same way as fileAttachmentView.
   */
  @NonNull
  public final FeedGridDifferentImgBinding imageAttachmentView;

  @NonNull
  public final Barrier imageBarrier;

  @NonNull
  public final Barrier likeActionBarrier;

  @NonNull
  public final Barrier likeImgBottom;

  @NonNull
  public final Barrier likeImgEnd;

  @NonNull
  public final Barrier likeImgTop;

  @NonNull
  public final ImageView panelistTag;

  @NonNull
  public final CustomTextView pinCommentTag;

  @NonNull
  public final ImageView pinIcon;

  @NonNull
  public final ImageView reactionDot;

  @NonNull
  public final LinearLayout reactionView;

  @NonNull
  public final View streamAnswerCommentRecyclerviewLine;

  /**
   * A RecyclerView inside each item; it shows nothing until the code using this binding gives it
   * an adapter and a layout manager.
   */
  @NonNull
  public final RecyclerView streamAnswerReplyRecyclerview;

  @NonNull
  public final Barrier translateSpaceBarrier;

  @NonNull
  public final ConstraintLayout translateViewLayout;

  @NonNull
  public final CustomTextView upvoteCount;

  @NonNull
  public final ImageView upvoteImg;

  @NonNull
  public final CustomTextView viewInThreadLabel;

  /**
   * A Group, so voting views it references are shown or hidden by this one visibility.
   */
  @NonNull
  public final Group voteGroup;

  @NonNull
  public final CustomTextView translatedComment;

  @NonNull
  public final CustomTextView commentOriginalText;

  /**
   * Typed only as View, so only plain View methods are available without a cast.
   */
  @NonNull
  public final View buttonView;

  @NonNull
  public final CustomTextView commentReadMore;

  @NonNull
  public final View moderationReasonLayout;

  @NonNull
  public final View replyIndentationView;

  @NonNull
  public final ImageView commentMoreBtn;

  @NonNull
  public final View streamRecyclerviewLine;

  /**
   * Arguments are taken by position and must match the order in which the subclass passes them;
   * _localFieldCount tells the base class how many observable fields it will track.
   */
  protected CommentItemViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Group addCommentLayout, CustomTextView addCommentText, View addCommentTopLine,
      CustomTextView answerCommentCountText, CustomTextView approveTxt, CustomTextView bestAnsMark,
      CustomTextView bestAnsOption, Group bestAnsOptionGroup, Space bestAnsSpace,
      CardBottomShadowBinding cardBottomShadow, CardTopShadowBinding cardTopShadow,
      Space commentBottomSpace, ImageButton commentImage, CustomTextView commentLikeCountTxt,
      ImageView commentLikeImg, CustomTextView commentLikeTxt,
      ConstraintLayout commentOuterLayout, ShapeableImageView commentProfileImg,
      CustomTextView commentReplyTxt, ImageView commentStreamOption, CustomTextView commentTimeTxt,
      Space commentTopSpace, Barrier commentTopSpaceBarrier, CustomTextView commentUserNameText,
      CustomTextView deleteTxt, CustomTextView downvoteCount, ImageView downvoteImg,
      CustomTextView editTxt, CustomTextView feedText, FileAttachmentTemplateBinding fileAttachmentView,
      FeedGridDifferentImgBinding imageAttachmentView, Barrier imageBarrier, Barrier likeActionBarrier,
      Barrier likeImgBottom, Barrier likeImgEnd, Barrier likeImgTop, ImageView panelistTag,
      CustomTextView pinCommentTag, ImageView pinIcon, ImageView reactionDot,
      LinearLayout reactionView, View streamAnswerCommentRecyclerviewLine,
      RecyclerView streamAnswerReplyRecyclerview, Barrier translateSpaceBarrier,
      ConstraintLayout translateViewLayout, CustomTextView upvoteCount, ImageView upvoteImg,
      CustomTextView viewInThreadLabel, Group voteGroup,
      CustomTextView translatedComment, CustomTextView commentOriginalText, View buttonView, CustomTextView commentReadMore, View moderationReasonLayout, View replyIndentationView, ImageView commentMoreBtn, View streamRecyclerviewLine) {
    // The base constructor must run first, as Java requires, before any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.addCommentLayout = addCommentLayout;
    this.addCommentText = addCommentText;
    this.addCommentTopLine = addCommentTopLine;
    this.answerCommentCountText = answerCommentCountText;
    this.approveTxt = approveTxt;
    this.bestAnsMark = bestAnsMark;
    this.bestAnsOption = bestAnsOption;
    this.bestAnsOptionGroup = bestAnsOptionGroup;
    this.bestAnsSpace = bestAnsSpace;
    this.cardBottomShadow = cardBottomShadow;
    this.cardTopShadow = cardTopShadow;
    this.commentBottomSpace = commentBottomSpace;
    this.commentImage = commentImage;
    this.commentLikeCountTxt = commentLikeCountTxt;
    this.commentLikeImg = commentLikeImg;
    this.commentLikeTxt = commentLikeTxt;
    this.commentOuterLayout = commentOuterLayout;
    this.commentProfileImg = commentProfileImg;
    this.commentReplyTxt = commentReplyTxt;
    this.commentStreamOption = commentStreamOption;
    this.commentTimeTxt = commentTimeTxt;
    this.commentTopSpace = commentTopSpace;
    this.commentTopSpaceBarrier = commentTopSpaceBarrier;
    this.commentUserNameText = commentUserNameText;
    this.deleteTxt = deleteTxt;
    this.downvoteCount = downvoteCount;
    this.downvoteImg = downvoteImg;
    this.editTxt = editTxt;
    this.feedText = feedText;
    this.fileAttachmentView = fileAttachmentView;
    this.imageAttachmentView = imageAttachmentView;
    this.imageBarrier = imageBarrier;
    this.likeActionBarrier = likeActionBarrier;
    this.likeImgBottom = likeImgBottom;
    this.likeImgEnd = likeImgEnd;
    this.likeImgTop = likeImgTop;
    this.panelistTag = panelistTag;
    this.pinCommentTag = pinCommentTag;
    this.pinIcon = pinIcon;
    this.reactionDot = reactionDot;
    this.reactionView = reactionView;
    this.streamAnswerCommentRecyclerviewLine = streamAnswerCommentRecyclerviewLine;
    this.streamAnswerReplyRecyclerview = streamAnswerReplyRecyclerview;
    this.translateSpaceBarrier = translateSpaceBarrier;
    this.translateViewLayout = translateViewLayout;
    this.upvoteCount = upvoteCount;
    this.upvoteImg = upvoteImg;
    this.viewInThreadLabel = viewInThreadLabel;
    this.voteGroup = voteGroup;
    this.translatedComment = translatedComment;
    this.commentOriginalText = commentOriginalText;
    this.buttonView = buttonView;
    this.commentReadMore = commentReadMore;
    this.moderationReasonLayout = moderationReasonLayout;
    this.replyIndentationView = replyIndentationView;
    this.commentMoreBtn = commentMoreBtn;
    this.streamRecyclerviewLine = streamRecyclerviewLine;
  }

  /**
   * The parent is required here; attachToParent decides whether the new root is also added to it.
   */
  @NonNull
  public static CommentItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an untyped component, which is passed straight to inflateInternal along with the layout
   * id.
   */
  @NonNull
  @Deprecated
  public static CommentItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // R.layout.comment_item_view picks the layout to inflate; the result is typed to this class.
    return ViewDataBinding.<CommentItemViewBinding>inflateInternal(inflater, R.layout.comment_item_view, parent, attachToParent, component);
  }

  /**
   * Inflates with no parent, so the root is not attached and its layout_ attributes are not
   * resolved against a parent.
   */
  @NonNull
  public static CommentItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CommentItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the parent-less overload, but with a caller-given component instead of the default
    // one.
    return ViewDataBinding.<CommentItemViewBinding>inflateInternal(inflater, R.layout.comment_item_view, null, false, component);
  }

  /**
   * Binds a view tree that already exists; the view passed in should be the root of an inflated
   * comment_item_view.
   */
  public static CommentItemViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CommentItemViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id is passed so the binding created matches comment_item_view; the result is then
    // cast to this class.
    return (CommentItemViewBinding)bind(component, view, R.layout.comment_item_view);
  }
}

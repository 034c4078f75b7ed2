/*
 * Declares the abstract data-binding class for the adapter_feed_bottomsheet layout, whose views
 * include like, reaction, comment, idea vote, draft and mandatory read controls. Its constructor
 * stores view references that a subclass has already resolved, and passes the root and the
 * observable field count to ViewDataBinding. The static inflate and bind methods build no views
 * themselves. They route through ViewDataBinding and DataBindingUtil, which choose the concrete
 * class for this layout id.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Fields here are filled by a subclass constructor. The included mandatory submit layout is held
 * as its own binding object, not as a view.
 */
public abstract class AdapterFeedBottomsheetBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView addAnsView;

  @NonNull
  public final CustomTextView answerText;

  @NonNull
  public final ImageButton commentImg;

  /**
   * Both dividers are typed as plain View, so only base View methods such as setVisibility are
   * available without a cast.
   */
  @NonNull
  public final View commentLikeDivider;

  @NonNull
  public final View commentLikeDividerNew;

  @NonNull
  public final RelativeLayout commentLikeMainLay;

  @NonNull
  public final CustomTextView commentText;

  @NonNull
  public final View conversationCommentLine;

  @NonNull
  public final CustomTextView downVoteCountTxt;

  @NonNull
  public final ImageView downVoteIdeaImg;

  @NonNull
  public final LinearLayout downVoteIdeaLl;

  @NonNull
  public final LinearLayout draftDeleteLay;

  @NonNull
  public final LinearLayout draftEditLay;

  /**
   * Receives slot 0 of the mapped bindings in the implementation, which is the layout's root view.
   */
  @NonNull
  public final LinearLayout feedBottomLayout;

  @NonNull
  public final ConstraintLayout footerBottomLayout;

  @NonNull
  public final LinearLayout ideaVoteLayout;

  @NonNull
  public final ConstraintLayout likeCmntImgL;

  @NonNull
  public final CustomTextView likeCountText;

  @NonNull
  public final ImageView likeImg;

  @NonNull
  public final LinearLayout likeReactionCount;

  @NonNull
  public final CustomTextView mandatoryReadAcknowledgeMessage;

  /**
   * A nested binding rather than a view; its root is reached through its own getRoot. The
   * implementation registers it as a contained binding, so its pending bindings run with this
   * one's.
   */
  @NonNull
  public final MandatorySubmitLayoutBinding mandatoryReadSubmitLayout;

  @NonNull
  public final ImageButton moreImg;

  @NonNull
  public final LinearLayout myDraftActionLay;

  @NonNull
  public final CustomTextView postViewCount;

  @NonNull
  public final ImageView privateCommentImg;

  @NonNull
  public final LinearLayout reactionView;

  @NonNull
  public final LinearLayout streamBottomViewLayout;

  @NonNull
  public final RelativeLayout touchRelative;

  @NonNull
  public final CustomTextView upVoteCountTxt;

  @NonNull
  public final ImageView upVoteIdeaImg;

  @NonNull
  public final LinearLayout upVoteIdeaLl;

  /**
   * _localFieldCount tells ViewDataBinding how many observable slots to reserve; the
   * implementation passes 1, for the included submit layout. The remaining arguments arrive in
   * alphabetical field order and are stored without checks.
   */
  protected AdapterFeedBottomsheetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomTextView addAnsView, CustomTextView answerText,
      ImageButton commentImg, View commentLikeDivider, View commentLikeDividerNew,
      RelativeLayout commentLikeMainLay, CustomTextView commentText,
      View conversationCommentLine, CustomTextView downVoteCountTxt, ImageView downVoteIdeaImg,
      LinearLayout downVoteIdeaLl, LinearLayout draftDeleteLay, LinearLayout draftEditLay,
      LinearLayout feedBottomLayout, ConstraintLayout footerBottomLayout,
      LinearLayout ideaVoteLayout, ConstraintLayout likeCmntImgL, CustomTextView likeCountText,
      ImageView likeImg, LinearLayout likeReactionCount,
      CustomTextView mandatoryReadAcknowledgeMessage,
      MandatorySubmitLayoutBinding mandatoryReadSubmitLayout, ImageButton moreImg,
      LinearLayout myDraftActionLay, CustomTextView postViewCount, ImageView privateCommentImg,
      LinearLayout reactionView, LinearLayout streamBottomViewLayout, RelativeLayout touchRelative,
      CustomTextView upVoteCountTxt, ImageView upVoteIdeaImg, LinearLayout upVoteIdeaLl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addAnsView = addAnsView;
    this.answerText = answerText;
    this.commentImg = commentImg;
    this.commentLikeDivider = commentLikeDivider;
    this.commentLikeDividerNew = commentLikeDividerNew;
    this.commentLikeMainLay = commentLikeMainLay;
    this.commentText = commentText;
    this.conversationCommentLine = conversationCommentLine;
    this.downVoteCountTxt = downVoteCountTxt;
    this.downVoteIdeaImg = downVoteIdeaImg;
    this.downVoteIdeaLl = downVoteIdeaLl;
    this.draftDeleteLay = draftDeleteLay;
    this.draftEditLay = draftEditLay;
    this.feedBottomLayout = feedBottomLayout;
    this.footerBottomLayout = footerBottomLayout;
    this.ideaVoteLayout = ideaVoteLayout;
    this.likeCmntImgL = likeCmntImgL;
    this.likeCountText = likeCountText;
    this.likeImg = likeImg;
    this.likeReactionCount = likeReactionCount;
    this.mandatoryReadAcknowledgeMessage = mandatoryReadAcknowledgeMessage;
    this.mandatoryReadSubmitLayout = mandatoryReadSubmitLayout;
    this.moreImg = moreImg;
    this.myDraftActionLay = myDraftActionLay;
    this.postViewCount = postViewCount;
    this.privateCommentImg = privateCommentImg;
    this.reactionView = reactionView;
    this.streamBottomViewLayout = streamBottomViewLayout;
    this.touchRelative = touchRelative;
    this.upVoteCountTxt = upVoteCountTxt;
    this.upVoteIdeaImg = upVoteIdeaImg;
    this.upVoteIdeaLl = upVoteIdeaLl;
  }

  @NonNull
  public static AdapterFeedBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component set through DataBindingUtil, which is null unless one was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static AdapterFeedBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout id into root, attaching only when attachToRoot is true,
    // and binds the result through DataBindingUtil.
    return ViewDataBinding.<AdapterFeedBottomsheetBinding>inflateInternal(inflater, R.layout.adapter_feed_bottomsheet, root, attachToRoot, component);
  }

  @NonNull
  public static AdapterFeedBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains to the overload that inflates with no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static AdapterFeedBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AdapterFeedBottomsheetBinding>inflateInternal(inflater, R.layout.adapter_feed_bottomsheet, null, false, component);
  }

  @NonNull
  public static AdapterFeedBottomsheetBinding bind(@NonNull View view) {
    // Binds an already inflated view tree of this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static AdapterFeedBottomsheetBinding bind(@NonNull View view, @Nullable Object component) {
    // Goes through ViewDataBinding's static bind, which resolves the binding class for this layout
    // id. The cast holds only when that class extends this one.
    return (AdapterFeedBottomsheetBinding)bind(component, view, R.layout.adapter_feed_bottomsheet);
  }
}

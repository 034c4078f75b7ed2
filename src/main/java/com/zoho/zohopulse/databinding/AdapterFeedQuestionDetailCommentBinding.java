/*
 * Declares the data-binding contract for the adapter_feed_question_detail_comment layout. Final
 * fields expose the views found in the layout, and @Bindable protected fields hold the variables a
 * caller assigns: the best comment, like count, like type, reactions list and several click
 * listeners. Setters are abstract, so a concrete subclass decides how each assignment is stored,
 * while the getters only read the protected fields back. Static inflate and bind methods create
 * the binding or attach it to existing views, using the default binding component unless one is
 * passed in.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.model.CommentsModel;
import com.zoho.zohopulse.main.model.ReactionsItemModel;
import com.zoho.zohopulse.viewmodel.OnStreamContentListener;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public abstract class AdapterFeedQuestionDetailCommentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bestAnsCommentRl;

  @NonNull
  public final CustomTextView bestAnsFeedText;

  /**
   * A nested binding for the included file attachment section, so its inner views are reached
   * through it rather than looked up here.
   */
  @NonNull
  public final FileAttachmentTemplateBinding bestAnsFileAttachmentView;

  /**
   * Likewise a nested binding, for the image attachment section.
   */
  @NonNull
  public final FeedGridDifferentImgBinding bestAnsImageAttachmentView;

  @NonNull
  public final LinearLayout bestAnsLayout;

  @NonNull
  public final CustomTextView bestAnsLikeActionDot;

  @NonNull
  public final LinearLayout bestAnsLikeActionLayout;

  @NonNull
  public final LinearLayout bestAnsLikeCountLayout;

  @NonNull
  public final CustomTextView bestAnsLikeCountTxt;

  @NonNull
  public final ImageView bestAnsLikeImg;

  @NonNull
  public final CustomTextView bestAnsLikeTxt;

  @NonNull
  public final CustomTextView bestAnsMoreTxt;

  @NonNull
  public final CustomTextView bestAnsOptionTxt;

  @NonNull
  public final ShapeableImageView bestAnsProfileImg;

  @NonNull
  public final LinearLayout bestAnsReactionView;

  @NonNull
  public final LinearLayout bestAnsReplyActionLayout;

  @NonNull
  public final CustomTextView bestAnsReplyTxt;

  @NonNull
  public final CustomTextView bestAnsTimeTxt;

  @NonNull
  public final LinearLayout bestAnsTranslateViewLayout;

  @NonNull
  public final CustomTextView bestAnsUsername;

  /**
   * Starts as null and is returned as-is by getBestComment; being protected, only subclasses or
   * same-package code can assign it.
   */
  @Bindable
  protected CommentsModel mBestComment;

  /**
   * A Kotlin two-argument function taking two Strings and returning Unit, so Java implementations
   * must return Unit.INSTANCE from invoke.
   */
  @Bindable
  protected Function2<String, String, Unit> mProfileClickListener;

  @Bindable
  protected View.OnClickListener mOnLikeClickListener;

  /**
   * A long-click listener, whose onLongClick returns true to report that the event was consumed.
   */
  @Bindable
  protected View.OnLongClickListener mOnLikeLongClickListener;

  @Bindable
  protected OnStreamContentListener mDescriptionClickListener;

  @Bindable
  protected View.OnClickListener mBestAnswerListener;

  @Bindable
  protected View.OnClickListener mLikeCountListener;

  /**
   * The list reference itself is kept, and the getter returns that same object, so later changes
   * to the list are visible through getLikeReactionsList.
   */
  @Bindable
  protected ArrayList<ReactionsItemModel> mLikeReactionsList;

  /**
   * Boxed Integer, so null (no count assigned) stays distinct from a count of zero.
   */
  @Bindable
  protected Integer mLikeCount;

  @Bindable
  protected String mLikeType;

  /**
   * _bindingComponent and _localFieldCount are passed straight to ViewDataBinding; the remaining
   * arguments are stored as-is in the matching fields.
   */
  protected AdapterFeedQuestionDetailCommentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout bestAnsCommentRl, CustomTextView bestAnsFeedText,
      FileAttachmentTemplateBinding bestAnsFileAttachmentView,
      FeedGridDifferentImgBinding bestAnsImageAttachmentView, LinearLayout bestAnsLayout,
      CustomTextView bestAnsLikeActionDot, LinearLayout bestAnsLikeActionLayout,
      LinearLayout bestAnsLikeCountLayout, CustomTextView bestAnsLikeCountTxt,
      ImageView bestAnsLikeImg, CustomTextView bestAnsLikeTxt, CustomTextView bestAnsMoreTxt,
      CustomTextView bestAnsOptionTxt, ShapeableImageView bestAnsProfileImg,
      LinearLayout bestAnsReactionView, LinearLayout bestAnsReplyActionLayout,
      CustomTextView bestAnsReplyTxt, CustomTextView bestAnsTimeTxt,
      LinearLayout bestAnsTranslateViewLayout, CustomTextView bestAnsUsername) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bestAnsCommentRl = bestAnsCommentRl;
    this.bestAnsFeedText = bestAnsFeedText;
    this.bestAnsFileAttachmentView = bestAnsFileAttachmentView;
    this.bestAnsImageAttachmentView = bestAnsImageAttachmentView;
    this.bestAnsLayout = bestAnsLayout;
    this.bestAnsLikeActionDot = bestAnsLikeActionDot;
    this.bestAnsLikeActionLayout = bestAnsLikeActionLayout;
    this.bestAnsLikeCountLayout = bestAnsLikeCountLayout;
    this.bestAnsLikeCountTxt = bestAnsLikeCountTxt;
    this.bestAnsLikeImg = bestAnsLikeImg;
    this.bestAnsLikeTxt = bestAnsLikeTxt;
    this.bestAnsMoreTxt = bestAnsMoreTxt;
    this.bestAnsOptionTxt = bestAnsOptionTxt;
    this.bestAnsProfileImg = bestAnsProfileImg;
    this.bestAnsReactionView = bestAnsReactionView;
    this.bestAnsReplyActionLayout = bestAnsReplyActionLayout;
    this.bestAnsReplyTxt = bestAnsReplyTxt;
    this.bestAnsTimeTxt = bestAnsTimeTxt;
    this.bestAnsTranslateViewLayout = bestAnsTranslateViewLayout;
    this.bestAnsUsername = bestAnsUsername;
  }

  public abstract void setBestComment(@Nullable CommentsModel bestComment);

  @Nullable
  public CommentsModel getBestComment() {
    return mBestComment;
  }

  public abstract void setProfileClickListener(
      @Nullable Function2<String, String, Unit> profileClickListener);

  @Nullable
  public Function2<String, String, Unit> getProfileClickListener() {
    return mProfileClickListener;
  }

  public abstract void setOnLikeClickListener(@Nullable View.OnClickListener onLikeClickListener);

  @Nullable
  public View.OnClickListener getOnLikeClickListener() {
    return mOnLikeClickListener;
  }

  public abstract void setOnLikeLongClickListener(
      @Nullable View.OnLongClickListener onLikeLongClickListener);

  @Nullable
  public View.OnLongClickListener getOnLikeLongClickListener() {
    return mOnLikeLongClickListener;
  }

  public abstract void setDescriptionClickListener(
      @Nullable OnStreamContentListener descriptionClickListener);

  @Nullable
  public OnStreamContentListener getDescriptionClickListener() {
    return mDescriptionClickListener;
  }

  public abstract void setBestAnswerListener(@Nullable View.OnClickListener bestAnswerListener);

  @Nullable
  public View.OnClickListener getBestAnswerListener() {
    return mBestAnswerListener;
  }

  public abstract void setLikeCountListener(@Nullable View.OnClickListener likeCountListener);

  @Nullable
  public View.OnClickListener getLikeCountListener() {
    return mLikeCountListener;
  }

  public abstract void setLikeReactionsList(
      @Nullable ArrayList<ReactionsItemModel> likeReactionsList);

  @Nullable
  public ArrayList<ReactionsItemModel> getLikeReactionsList() {
    return mLikeReactionsList;
  }

  public abstract void setLikeCount(@Nullable Integer likeCount);

  @Nullable
  public Integer getLikeCount() {
    return mLikeCount;
  }

  public abstract void setLikeType(@Nullable String likeType);

  @Nullable
  public String getLikeType() {
    return mLikeType;
  }

  /**
   * Uses DataBindingUtil's default component; the four-argument overload below is deprecated.
   */
  @NonNull
  public static AdapterFeedQuestionDetailCommentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing the default component keeps this overload off the deprecated path while inflating
    // the same way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdapterFeedQuestionDetailCommentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Delegates to the shared inflater with this layout's id, and the explicit type argument fixes
    // the result type.
    return ViewDataBinding.<AdapterFeedQuestionDetailCommentBinding>inflateInternal(inflater, R.layout.adapter_feed_question_detail_comment, root, attachToRoot, component);
  }

  @NonNull
  public static AdapterFeedQuestionDetailCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdapterFeedQuestionDetailCommentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null root and false, so the views are attached nowhere and carry no parent layout
    // parameters until added to a parent.
    return ViewDataBinding.<AdapterFeedQuestionDetailCommentBinding>inflateInternal(inflater, R.layout.adapter_feed_question_detail_comment, null, false, component);
  }

  @NonNull
  public static AdapterFeedQuestionDetailCommentBinding bind(@NonNull View view) {
    // Binds an already inflated view, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdapterFeedQuestionDetailCommentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns a ViewDataBinding, hence the cast; the layout id tells it which layout
    // the view came from.
    return (AdapterFeedQuestionDetailCommentBinding)bind(component, view, R.layout.adapter_feed_question_detail_comment);
  }
}

/*
 * Gives typed access to the views of the townhall_question_detail_layout resource and to the data
 * binding variables that layout uses, on top of ViewDataBinding. The static inflate and bind
 * methods get an instance through the data binding library for that layout id. The constructor
 * then keeps one final reference per view; three of them are bindings of their own rather than
 * plain views. Each variable is a @Bindable protected field with a public getter and an abstract
 * setter, so a concrete subclass decides how a new value reaches the views. A caller inflates or
 * binds first, then sets the view model, stream model, flags, counts and listeners.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.legacy.widget.Space;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.imageview.ShapeableImageView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.RichEditorScroll;
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel;
import com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel;
import com.zoho.zohopulse.viewmodel.OnStreamContentListener;
import com.zoho.zohopulse.viewutils.CustomTextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The class is abstract because every variable setter is left to a subclass. The constructor is
 * protected, so callers outside the package get an instance through the static inflate or bind
 * methods.
 */
public abstract class TownhallQuestionDetailLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView addAnswerBtn;

  /**
   * This is a ConstraintLayout Group, so setting its visibility sets the visibility of every view
   * it references at once. The same holds for progressLayoutGroup and voteGroup further down.
   */
  @NonNull
  public final Group addCommentLayout;

  @NonNull
  public final CustomTextView addCommentText;

  @NonNull
  public final View addCommentTopLine;

  @NonNull
  public final View answerTopLine;

  @NonNull
  public final FrameLayout answersRecyclerview;

  @NonNull
  public final ShapeableImageView authorImg;

  @NonNull
  public final FlexboxLayout authorTimeFlexboxLayout;

  @NonNull
  public final ImageView blankStateImage;

  @NonNull
  public final ConstraintLayout blankStateLayout;

  @NonNull
  public final CustomTextView blankStateText;

  @NonNull
  public final ImageView bookmarkIcon;

  @NonNull
  public final CustomTextView commentCount;

  /**
   * A Barrier takes its position from the edge of the views it references, so it moves when those
   * views grow or shrink. The same holds for userDetailsBarrier and voteBarrier.
   */
  @NonNull
  public final Barrier commentCountBarrier;

  @NonNull
  public final View commentRecyclerviewMidLine;

  @NonNull
  public final FrameLayout commentsContainer;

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
   * This field holds a nested binding, not a view, so the views inside the file attachment
   * template are reached through this object's own fields. imageAttachmentView and toolbar work
   * the same way.
   */
  @NonNull
  public final FileAttachmentTemplateBinding fileAttachmentView;

  @NonNull
  public final FeedGridDifferentImgBinding imageAttachmentView;

  @NonNull
  public final Guideline moderateGuideline;

  @NonNull
  public final View moderationBottomView;

  @NonNull
  public final View moderationTopView;

  @NonNull
  public final CustomTextView postTime;

  @NonNull
  public final Space privateCommentSpace;

  @NonNull
  public final CustomTextView privateCommentView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Together with progressBar and progressView, this group lets a single visibility change show or
   * hide the loading overlay as a unit.
   */
  @NonNull
  public final Group progressLayoutGroup;

  @NonNull
  public final View progressView;

  @NonNull
  public final CustomTextView quesAuthor;

  @NonNull
  public final View questionBottomLine;

  @NonNull
  public final CustomTextView questionNumber;

  @NonNull
  public final RichEditorScroll scrollView;

  @NonNull
  public final ConstraintLayout scrollviewChild;

  @NonNull
  public final ImageView streamOptionView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final ConstraintLayout topLayout;

  @NonNull
  public final ConstraintLayout townhallQuestionDetailLayout;

  @NonNull
  public final CustomTextView townhallTextview;

  @NonNull
  public final CustomTextView townhallTitleview;

  @NonNull
  public final LinearLayout translateViewLayout;

  @NonNull
  public final CustomTextView upvoteCount;

  @NonNull
  public final ImageView upvoteImg;

  @NonNull
  public final Barrier userDetailsBarrier;

  @NonNull
  public final Barrier voteBarrier;

  @NonNull
  public final Group voteGroup;

  @NonNull
  public final CustomTextView wmsText;

  /**
   * This is the view model handed to the layout. The setter accepts null, so the getter can return
   * null.
   */
  @Bindable
  protected StreamQuestionViewModel mStreamQuestionViewModel;

  @Bindable
  protected ConnectSingleStreamModel mStreammodel;

  /**
   * The flags and counts are boxed types, so null is a legal value distinct from false or 0.
   * Unboxing a getter result such as getIsBookmarked() into a primitive boolean throws
   * NullPointerException when the value is null.
   */
  @Bindable
  protected Boolean mIsBookmarked;

  @Bindable
  protected Boolean mIsExpanded;

  @Bindable
  protected Boolean mIsLoading;

  /**
   * Direct comments, private comments and answers are three separate counts, each set on its own.
   * Setting one does not change the other two through anything this class does.
   */
  @Bindable
  protected Integer mDirectCommentsCount;

  @Bindable
  protected Integer mPrivateCommentCount;

  @Bindable
  protected Integer mAnswersCount;

  @Bindable
  protected Boolean mIsError;

  @Bindable
  protected Boolean mIsApproved;

  @Bindable
  protected Boolean mCanModerate;

  @Bindable
  protected Boolean mCanEdit;

  @Bindable
  protected Boolean mCanAnswer;

  @Bindable
  protected Boolean mCanComment;

  @Bindable
  protected Boolean mCanDelete;

  @Bindable
  protected Integer mUpvoteCount;

  @Bindable
  protected Integer mDownvoteCount;

  @Bindable
  protected String mFormatedTime;

  @Bindable
  protected Integer mOrder;

  @Bindable
  protected String mLikeType;

  @Bindable
  protected ConnectSingleStreamModel.EditableContent mEditableContent;

  /**
   * This is a Kotlin function type taking two String arguments and returning Unit. A Java
   * implementation must therefore return Unit.INSTANCE.
   */
  @Bindable
  protected Function2<String, String, Unit> mProfileClickListener;

  @Bindable
  protected OnStreamContentListener mOnStreamContentListener;

  @Bindable
  protected View.OnClickListener mAddAnswerListener;

  /**
   * _localFieldCount goes to ViewDataBinding, which sets aside that many slots for observing
   * variables. Every view argument is then stored unchanged in its matching final field.
   */
  protected TownhallQuestionDetailLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomTextView addAnswerBtn, Group addCommentLayout,
      CustomTextView addCommentText, View addCommentTopLine, View answerTopLine,
      FrameLayout answersRecyclerview, ShapeableImageView authorImg,
      FlexboxLayout authorTimeFlexboxLayout, ImageView blankStateImage,
      ConstraintLayout blankStateLayout, CustomTextView blankStateText, ImageView bookmarkIcon,
      CustomTextView commentCount, Barrier commentCountBarrier, View commentRecyclerviewMidLine,
      FrameLayout commentsContainer, CustomTextView deleteModerateAction,
      View deleteModerationClickView, CustomTextView downvoteCount, ImageView downvoteImg,
      CustomTextView editModerateAction, View editModerationClickView,
      FileAttachmentTemplateBinding fileAttachmentView, FeedGridDifferentImgBinding imageAttachmentView,
      Guideline moderateGuideline, View moderationBottomView, View moderationTopView,
      CustomTextView postTime, Space privateCommentSpace, CustomTextView privateCommentView,
      ProgressBar progressBar, Group progressLayoutGroup, View progressView,
      CustomTextView quesAuthor, View questionBottomLine, CustomTextView questionNumber,
      RichEditorScroll scrollView, ConstraintLayout scrollviewChild, ImageView streamOptionView,
      SwipeRefreshLayout swipeRefreshLayout, ToolbarBinding toolbar, ConstraintLayout topLayout,
      ConstraintLayout townhallQuestionDetailLayout, CustomTextView townhallTextview,
      CustomTextView townhallTitleview, LinearLayout translateViewLayout,
      CustomTextView upvoteCount, ImageView upvoteImg, Barrier userDetailsBarrier,
      Barrier voteBarrier, Group voteGroup, CustomTextView wmsText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addAnswerBtn = addAnswerBtn;
    this.addCommentLayout = addCommentLayout;
    this.addCommentText = addCommentText;
    this.addCommentTopLine = addCommentTopLine;
    this.answerTopLine = answerTopLine;
    this.answersRecyclerview = answersRecyclerview;
    this.authorImg = authorImg;
    this.authorTimeFlexboxLayout = authorTimeFlexboxLayout;
    this.blankStateImage = blankStateImage;
    this.blankStateLayout = blankStateLayout;
    this.blankStateText = blankStateText;
    this.bookmarkIcon = bookmarkIcon;
    this.commentCount = commentCount;
    this.commentCountBarrier = commentCountBarrier;
    this.commentRecyclerviewMidLine = commentRecyclerviewMidLine;
    this.commentsContainer = commentsContainer;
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
    this.moderationTopView = moderationTopView;
    this.postTime = postTime;
    this.privateCommentSpace = privateCommentSpace;
    this.privateCommentView = privateCommentView;
    this.progressBar = progressBar;
    this.progressLayoutGroup = progressLayoutGroup;
    this.progressView = progressView;
    this.quesAuthor = quesAuthor;
    this.questionBottomLine = questionBottomLine;
    this.questionNumber = questionNumber;
    this.scrollView = scrollView;
    this.scrollviewChild = scrollviewChild;
    this.streamOptionView = streamOptionView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbar = toolbar;
    this.topLayout = topLayout;
    this.townhallQuestionDetailLayout = townhallQuestionDetailLayout;
    this.townhallTextview = townhallTextview;
    this.townhallTitleview = townhallTitleview;
    this.translateViewLayout = translateViewLayout;
    this.upvoteCount = upvoteCount;
    this.upvoteImg = upvoteImg;
    this.userDetailsBarrier = userDetailsBarrier;
    this.voteBarrier = voteBarrier;
    this.voteGroup = voteGroup;
    this.wmsText = wmsText;
  }

  /**
   * The setter is abstract, so the subclass decides whether and when the value is stored in
   * mStreamQuestionViewModel and pushed into the views. The same pattern applies to every setter
   * below.
   */
  public abstract void setStreamQuestionViewModel(
      @Nullable StreamQuestionViewModel streamQuestionViewModel);

  @Nullable
  public StreamQuestionViewModel getStreamQuestionViewModel() {
    // Returns the field directly, with no copy and no recomputation. It reflects whatever the
    // subclass's setter last stored.
    return mStreamQuestionViewModel;
  }

  public abstract void setStreammodel(@Nullable ConnectSingleStreamModel streammodel);

  @Nullable
  public ConnectSingleStreamModel getStreammodel() {
    return mStreammodel;
  }

  public abstract void setIsBookmarked(@Nullable Boolean isBookmarked);

  /**
   * This can be null as well as true or false, so test it with Boolean.TRUE.equals rather than by
   * unboxing.
   */
  @Nullable
  public Boolean getIsBookmarked() {
    return mIsBookmarked;
  }

  public abstract void setIsExpanded(@Nullable Boolean isExpanded);

  @Nullable
  public Boolean getIsExpanded() {
    return mIsExpanded;
  }

  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  public abstract void setDirectCommentsCount(@Nullable Integer directCommentsCount);

  @Nullable
  public Integer getDirectCommentsCount() {
    // This is null until a count is stored, not 0, so arithmetic on the result needs a null check
    // first.
    return mDirectCommentsCount;
  }

  public abstract void setPrivateCommentCount(@Nullable Integer privateCommentCount);

  @Nullable
  public Integer getPrivateCommentCount() {
    return mPrivateCommentCount;
  }

  public abstract void setAnswersCount(@Nullable Integer answersCount);

  @Nullable
  public Integer getAnswersCount() {
    return mAnswersCount;
  }

  public abstract void setIsError(@Nullable Boolean isError);

  @Nullable
  public Boolean getIsError() {
    return mIsError;
  }

  public abstract void setIsApproved(@Nullable Boolean isApproved);

  @Nullable
  public Boolean getIsApproved() {
    return mIsApproved;
  }

  public abstract void setCanModerate(@Nullable Boolean canModerate);

  @Nullable
  public Boolean getCanModerate() {
    return mCanModerate;
  }

  public abstract void setCanEdit(@Nullable Boolean canEdit);

  @Nullable
  public Boolean getCanEdit() {
    return mCanEdit;
  }

  public abstract void setCanAnswer(@Nullable Boolean canAnswer);

  @Nullable
  public Boolean getCanAnswer() {
    return mCanAnswer;
  }

  public abstract void setCanComment(@Nullable Boolean canComment);

  @Nullable
  public Boolean getCanComment() {
    return mCanComment;
  }

  public abstract void setCanDelete(@Nullable Boolean canDelete);

  @Nullable
  public Boolean getCanDelete() {
    return mCanDelete;
  }

  public abstract void setUpvoteCount(@Nullable Integer upvoteCount);

  @Nullable
  public Integer getUpvoteCount() {
    return mUpvoteCount;
  }

  public abstract void setDownvoteCount(@Nullable Integer downvoteCount);

  /**
   * Like the upvote count, this is a separate Integer variable. Null here means no count has been
   * set, not zero votes.
   */
  @Nullable
  public Integer getDownvoteCount() {
    return mDownvoteCount;
  }

  public abstract void setFormatedTime(@Nullable String formatedTime);

  @Nullable
  public String getFormatedTime() {
    return mFormatedTime;
  }

  public abstract void setOrder(@Nullable Integer order);

  @Nullable
  public Integer getOrder() {
    return mOrder;
  }

  public abstract void setLikeType(@Nullable String likeType);

  @Nullable
  public String getLikeType() {
    return mLikeType;
  }

  public abstract void setEditableContent(@Nullable ConnectSingleStreamModel.EditableContent editableContent);

  @Nullable
  public ConnectSingleStreamModel.EditableContent getEditableContent() {
    return mEditableContent;
  }

  public abstract void setProfileClickListener(
      @Nullable Function2<String, String, Unit> profileClickListener);

  @Nullable
  public Function2<String, String, Unit> getProfileClickListener() {
    // The returned function, if any, is called with two String arguments. The getter itself never
    // invokes it.
    return mProfileClickListener;
  }

  public abstract void setOnStreamContentListener(
      @Nullable OnStreamContentListener onStreamContentListener);

  @Nullable
  public OnStreamContentListener getOnStreamContentListener() {
    return mOnStreamContentListener;
  }

  public abstract void setAddAnswerListener(@Nullable View.OnClickListener addAnswerListener);

  @Nullable
  public View.OnClickListener getAddAnswerListener() {
    return mAddAnswerListener;
  }

  /**
   * Resolves the default component from DataBindingUtil and passes it to the four-argument
   * overload. Callers that do not use a custom binding component should call this form.
   */
  @NonNull
  public static TownhallQuestionDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TownhallQuestionDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.townhall_question_detail_layout under root, attaching only
    // when attachToRoot is true. It returns the binding the data binding library creates for that
    // layout. The explicit type argument gives the return type without a cast.
    return ViewDataBinding.<TownhallQuestionDetailLayoutBinding>inflateInternal(inflater, R.layout.townhall_question_detail_layout, root, attachToRoot, component);
  }

  @NonNull
  public static TownhallQuestionDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Routes through the two-argument overload with the default component. The result is a
    // detached view tree.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TownhallQuestionDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null root with attach set to false returns the new view hierarchy detached. The
    // caller must add it to a parent or set it as content itself.
    return ViewDataBinding.<TownhallQuestionDetailLayoutBinding>inflateInternal(inflater, R.layout.townhall_question_detail_layout, null, false, component);
  }

  public static TownhallQuestionDetailLayoutBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default component, in the same way the no-component
    // inflate overloads do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TownhallQuestionDetailLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited static bind finds the binding for this view using the layout id. The cast
    // narrows its ViewDataBinding result to this type.
    return (TownhallQuestionDetailLayoutBinding)bind(component, view, R.layout.townhall_question_detail_layout);
  }
}

/*
 * Holds typed references to the views of the question detail layout and the data-binding variables
 * that layout's expressions read. Some fields are nested bindings for included layouts: the answer
 * composer, the best-answer row, attachments, link previews, the mandatory-read submit bar and the
 * toolbar. The static inflate and bind methods obtain instances by handing
 * R.layout.stream_question_detail_layout to the ViewDataBinding helpers. The class is abstract, so
 * a concrete subclass supplies the constructor arguments and the setter bodies. Callers push view
 * models, the stream model, flags, counts and listeners through the setters, and each getter
 * returns its protected @Bindable field as it stands. All view fields are final and assigned once
 * in the constructor.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.legacy.widget.Space;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.RichEditorScroll;
import com.zoho.zohopulse.fragment.OnCommentFragmentInteractionListener;
import com.zoho.zohopulse.main.model.CommentsModel;
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel;
import com.zoho.zohopulse.main.model.ReactionsItemModel;
import com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel;
import com.zoho.zohopulse.viewmodel.OnStreamContentListener;
import com.zoho.zohopulse.viewmodel.StreamViewModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public abstract class StreamQuestionDetailLayoutBinding extends ViewDataBinding {
    /**
     * A nested binding object rather than a plain View, so the composer's inner views are reached
     * through this object's own fields, not through this class.
     */
    @NonNull
    public final ConversationCommentLayoutBinding addAnswerLayout;
    @NonNull
    public final CustomTextView addCommentText;
    @NonNull
    public final CustomTextView answersCountText;
    /**
     * Also a nested binding, separate from addAnswerLayout; changes to the best-answer row's views
     * go through this object.
     */
    @NonNull
    public final AdapterFeedQuestionDetailCommentBinding bestAnsView;
    @NonNull
    public final ImageView blankStateImage;
    @NonNull
    public final ConstraintLayout blankStateLayout;
    @NonNull
    public final CustomTextView blankStateText;
    @NonNull
    public final ImageView bookmarkImg;
    @NonNull
    public final CustomTextView commentCountText;
    @NonNull
    public final ImageButton commentImg;
    @NonNull
    public final FrameLayout commentsContainer;
    /**
     * ConstraintLayout Barrier helpers like this one, countBarrier, likeBarrier,
     * scheduledViewBarrier, topBarrier and userDetailBarrier position other views against the edge
     * of a group and show no content of their own.
     */
    @NonNull
    public final Barrier commentsCountBarrier;
    @NonNull
    public final View commentsCountSeperator;
    @NonNull
    public final View commentsSeperator;
    @NonNull
    public final Barrier countBarrier;
    /**
     * The attachment, image grid, link preview, mandatory-submit and toolbar fields are nested
     * bindings, so each carries its own set of typed views.
     */
    @NonNull
    public final FileAttachmentTemplateBinding fileAttachmentView;
    @NonNull
    public final View fillingView;
    @NonNull
    public final FeedGridDifferentImgBinding imageAttachmentView;
    @NonNull
    public final LinearLayout likeActionLayout;
    @NonNull
    public final Barrier likeBarrier;
    @NonNull
    public final ImageView likeCountImg;
    @NonNull
    public final CustomTextView likeCountText;
    @NonNull
    public final ImageView likeImg;
    @NonNull
    public final LinkFeedLargeImgBinding linkLargeLayout;
    @NonNull
    public final LinkFeedSmallImgBinding linkSmallLayout;
    @NonNull
    public final View loadingLayout;
    @NonNull
    public final CustomTextView mandatoryReadAcknowledgeMessage;
    @NonNull
    public final MandatorySubmitLayoutBinding mandatoryReadSubmitLayout;
    @NonNull
    public final CustomTextView mandatoryReadTop;
    @NonNull
    public final CustomTextView mandatoryReadUsers;
    @NonNull
    public final ImageButton moreImg;
    /**
     * Declared as the project's RichEditorScroll type, so code here gets that class's API rather
     * than a platform scroll view's.
     */
    @NonNull
    public final RichEditorScroll nestedScrollview;
    /**
     * Space views such as this one and privateCommentSpace only take up room in the layout and
     * draw nothing.
     */
    @NonNull
    public final Space noCommentSpace;
    @NonNull
    public final CustomTextView postViewCount;
    @NonNull
    public final Space privateCommentSpace;
    @NonNull
    public final CustomTextView privateCommentView;
    @NonNull
    public final ShapeableImageView profileImg;
    @NonNull
    public final ProgressBar progressbar;
    @NonNull
    public final CustomTextView questionCommentsCountText;
    /**
     * Typed as FrameLayout despite its name, so it cannot be cast to RecyclerView; it only works
     * as a container for whatever is placed inside it.
     */
    @NonNull
    public final FrameLayout questionCommentsRecyclerview;
    @NonNull
    public final CustomTextView questionDesc;
    @NonNull
    public final CustomTextView questionLabel;
    @NonNull
    public final CustomTextView questionTitle;
    @NonNull
    public final LinearLayout reactionView;
    @NonNull
    public final CustomTextView scheduledPostTimeText;
    @NonNull
    public final View scheduledView;
    @NonNull
    public final Barrier scheduledViewBarrier;
    @NonNull
    public final ConstraintLayout scrollviewChild;
    @NonNull
    public final ImageView streamOption;
    @NonNull
    public final ImageView streamTypeImg;
    /**
     * Wraps the scrolling content; its refresh indicator and callbacks are set by whoever holds
     * this binding.
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final CustomTextView timeTxt;
    @NonNull
    public final ToolbarBinding toolBar;
    @NonNull
    public final Barrier topBarrier;
    @NonNull
    public final RelativeLayout touchRelative;
    @NonNull
    public final LinearLayout translateViewLayout;
    @NonNull
    public final Barrier userDetailBarrier;
    @NonNull
    public final CustomTextView userNameText;
    @Bindable
    protected StreamQuestionViewModel mStreamquestionviewmodel;
    @Bindable
    protected StreamViewModel mStreamViewModel;
    @Bindable
    protected ConnectSingleStreamModel mStreammodel;
    /**
     * The flags are boxed Boolean, so null is a third state distinct from false. Unboxing the
     * value from getIsBookmarked and the other flag getters into a boolean throws
     * NullPointerException while it is unset.
     */
    @Bindable
    protected Boolean mIsBookmarked;
    @Bindable
    protected Boolean mIsExpanded;
    @Bindable
    protected Boolean mIsCommentsEnabled;
    @Bindable
    protected Boolean mIsLoading;
    @Bindable
    protected Boolean mIsPinnedPost;
    @Bindable
    protected Boolean mIsMustRead;
    /**
     * Getters for the reaction lists return this same ArrayList reference, so changing the
     * returned list changes what the field holds.
     */
    @Bindable
    protected ArrayList<ReactionsItemModel> mLikeReactionsList;
    @Bindable
    protected ArrayList<ReactionsItemModel> mBestCommentLikeReactionsList;
    @Bindable
    protected OnCommentFragmentInteractionListener mCommentFragmentListener;
    @Bindable
    protected String mSelectedCommentId;
    /**
     * Counts are boxed Integer; like the flags, auto-unboxing a null count into an int throws
     * NullPointerException, so check the getter's result first.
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
    protected Integer mLikeCount;
    @Bindable
    protected Integer mBestCommentLikeCount;
    @Bindable
    protected CommentsModel mBestComment;
    @Bindable
    protected String mFormatedTime;
    @Bindable
    protected String mLikeType;
    @Bindable
    protected String mBestCommentLikeType;
    @Bindable
    protected Boolean mCanShowMustRead;
    @Bindable
    protected Boolean mCanShowMustReadSuccess;
    @Bindable
    protected ConnectSingleStreamModel.EditableContent mEditableContent;
    /**
     * A Kotlin function of two String arguments. Java callers invoke it through invoke(a, b),
     * which returns Unit.
     */
    @Bindable
    protected Function2<String, String, Unit> mProfileClickListener;
    @Bindable
    protected OnStreamContentListener mOnStreamContentListener;

    /**
     * Arguments are stored positionally into the same-named fields. Many share a type, such as the
     * many CustomTextView and Barrier parameters, so swapping two of them still compiles but wires
     * the wrong views. The first three values go unchanged to ViewDataBinding.
     */
    protected StreamQuestionDetailLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConversationCommentLayoutBinding addAnswerLayout, CustomTextView addCommentText,
            CustomTextView answersCountText, AdapterFeedQuestionDetailCommentBinding bestAnsView,
            ImageView blankStateImage, ConstraintLayout blankStateLayout, CustomTextView blankStateText,
            ImageView bookmarkImg, CustomTextView commentCountText, ImageButton commentImg,
            FrameLayout commentsContainer, Barrier commentsCountBarrier, View commentsCountSeperator,
            View commentsSeperator, Barrier countBarrier, FileAttachmentTemplateBinding fileAttachmentView,
            View fillingView, FeedGridDifferentImgBinding imageAttachmentView, LinearLayout likeActionLayout,
            Barrier likeBarrier, ImageView likeCountImg, CustomTextView likeCountText, ImageView likeImg,
            LinkFeedLargeImgBinding linkLargeLayout, LinkFeedSmallImgBinding linkSmallLayout, View loadingLayout,
            CustomTextView mandatoryReadAcknowledgeMessage,
            MandatorySubmitLayoutBinding mandatoryReadSubmitLayout, CustomTextView mandatoryReadTop,
            CustomTextView mandatoryReadUsers, ImageButton moreImg, RichEditorScroll nestedScrollview,
            Space noCommentSpace, CustomTextView postViewCount, Space privateCommentSpace,
            CustomTextView privateCommentView, ShapeableImageView profileImg, ProgressBar progressbar,
            CustomTextView questionCommentsCountText, FrameLayout questionCommentsRecyclerview,
            CustomTextView questionDesc, CustomTextView questionLabel, CustomTextView questionTitle,
            LinearLayout reactionView, CustomTextView scheduledPostTimeText, View scheduledView,
            Barrier scheduledViewBarrier, ConstraintLayout scrollviewChild, ImageView streamOption,
            ImageView streamTypeImg, SwipeRefreshLayout swipeRefreshLayout, CustomTextView timeTxt,
            ToolbarBinding toolBar, Barrier topBarrier, RelativeLayout touchRelative,
            LinearLayout translateViewLayout, Barrier userDetailBarrier, CustomTextView userNameText) {
        // Java requires the superclass constructor to run before any field assignment, so the root
        // and component are registered with ViewDataBinding first.
        super(_bindingComponent, _root, _localFieldCount);
        this.addAnswerLayout = addAnswerLayout;
        this.addCommentText = addCommentText;
        this.answersCountText = answersCountText;
        this.bestAnsView = bestAnsView;
        this.blankStateImage = blankStateImage;
        this.blankStateLayout = blankStateLayout;
        this.blankStateText = blankStateText;
        this.bookmarkImg = bookmarkImg;
        this.commentCountText = commentCountText;
        this.commentImg = commentImg;
        this.commentsContainer = commentsContainer;
        this.commentsCountBarrier = commentsCountBarrier;
        this.commentsCountSeperator = commentsCountSeperator;
        this.commentsSeperator = commentsSeperator;
        this.countBarrier = countBarrier;
        this.fileAttachmentView = fileAttachmentView;
        this.fillingView = fillingView;
        this.imageAttachmentView = imageAttachmentView;
        this.likeActionLayout = likeActionLayout;
        this.likeBarrier = likeBarrier;
        this.likeCountImg = likeCountImg;
        this.likeCountText = likeCountText;
        this.likeImg = likeImg;
        this.linkLargeLayout = linkLargeLayout;
        this.linkSmallLayout = linkSmallLayout;
        this.loadingLayout = loadingLayout;
        this.mandatoryReadAcknowledgeMessage = mandatoryReadAcknowledgeMessage;
        this.mandatoryReadSubmitLayout = mandatoryReadSubmitLayout;
        this.mandatoryReadTop = mandatoryReadTop;
        this.mandatoryReadUsers = mandatoryReadUsers;
        this.moreImg = moreImg;
        this.nestedScrollview = nestedScrollview;
        this.noCommentSpace = noCommentSpace;
        this.postViewCount = postViewCount;
        this.privateCommentSpace = privateCommentSpace;
        this.privateCommentView = privateCommentView;
        this.profileImg = profileImg;
        this.progressbar = progressbar;
        this.questionCommentsCountText = questionCommentsCountText;
        this.questionCommentsRecyclerview = questionCommentsRecyclerview;
        this.questionDesc = questionDesc;
        this.questionLabel = questionLabel;
        this.questionTitle = questionTitle;
        this.reactionView = reactionView;
        this.scheduledPostTimeText = scheduledPostTimeText;
        this.scheduledView = scheduledView;
        this.scheduledViewBarrier = scheduledViewBarrier;
        this.scrollviewChild = scrollviewChild;
        this.streamOption = streamOption;
        this.streamTypeImg = streamTypeImg;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.timeTxt = timeTxt;
        this.toolBar = toolBar;
        this.topBarrier = topBarrier;
        this.touchRelative = touchRelative;
        this.translateViewLayout = translateViewLayout;
        this.userDetailBarrier = userDetailBarrier;
        this.userNameText = userNameText;
    }

    /**
     * Every setter in this class is abstract, so its behaviour, including whether it stores the
     * value in the matching field, comes from the concrete subclass. Each paired getter only
     * returns that field.
     */
    public abstract void setStreamquestionviewmodel(@Nullable StreamQuestionViewModel streamquestionviewmodel);

    @Nullable
    public StreamQuestionViewModel getStreamquestionviewmodel() {
        return mStreamquestionviewmodel;
    }

    public abstract void setStreamViewModel(@Nullable StreamViewModel streamViewModel);

    @Nullable
    public StreamViewModel getStreamViewModel() {
        return mStreamViewModel;
    }

    /**
     * Takes the whole ConnectSingleStreamModel for the post shown; null is allowed by the
     * annotation.
     */
    public abstract void setStreammodel(@Nullable ConnectSingleStreamModel streammodel);

    @Nullable
    public ConnectSingleStreamModel getStreammodel() {
        return mStreammodel;
    }

    /**
     * The same abstract-setter and field-returning-getter pattern repeats for each flag below.
     */
    public abstract void setIsBookmarked(@Nullable Boolean isBookmarked);

    @Nullable
    public Boolean getIsBookmarked() {
        return mIsBookmarked;
    }

    public abstract void setIsExpanded(@Nullable Boolean isExpanded);

    @Nullable
    public Boolean getIsExpanded() {
        return mIsExpanded;
    }

    public abstract void setIsCommentsEnabled(@Nullable Boolean isCommentsEnabled);

    @Nullable
    public Boolean getIsCommentsEnabled() {
        return mIsCommentsEnabled;
    }

    public abstract void setIsLoading(@Nullable Boolean isLoading);

    @Nullable
    public Boolean getIsLoading() {
        return mIsLoading;
    }

    public abstract void setIsPinnedPost(@Nullable Boolean isPinnedPost);

    @Nullable
    public Boolean getIsPinnedPost() {
        return mIsPinnedPost;
    }

    public abstract void setIsMustRead(@Nullable Boolean isMustRead);

    @Nullable
    public Boolean getIsMustRead() {
        return mIsMustRead;
    }

    public abstract void setLikeReactionsList(@Nullable ArrayList<ReactionsItemModel> likeReactionsList);

    @Nullable
    public ArrayList<ReactionsItemModel> getLikeReactionsList() {
        return mLikeReactionsList;
    }

    public abstract void setBestCommentLikeReactionsList(@Nullable ArrayList<ReactionsItemModel> bestCommentLikeReactionsList);

    @Nullable
    public ArrayList<ReactionsItemModel> getBestCommentLikeReactionsList() {
        return mBestCommentLikeReactionsList;
    }

    /**
     * Listener object passed to the layout; null is allowed by the annotation.
     */
    public abstract void setCommentFragmentListener(@Nullable OnCommentFragmentInteractionListener commentFragmentListener);

    @Nullable
    public OnCommentFragmentInteractionListener getCommentFragmentListener() {
        return mCommentFragmentListener;
    }

    /**
     * The comment ID is kept as a String; null is allowed by the annotation.
     */
    public abstract void setSelectedCommentId(@Nullable String selectedCommentId);

    @Nullable
    public String getSelectedCommentId() {
        return mSelectedCommentId;
    }

    /**
     * The count setters accept null as well as any Integer value.
     */
    public abstract void setDirectCommentsCount(@Nullable Integer directCommentsCount);

    @Nullable
    public Integer getDirectCommentsCount() {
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

    public abstract void setLikeCount(@Nullable Integer likeCount);

    @Nullable
    public Integer getLikeCount() {
        return mLikeCount;
    }

    public abstract void setBestCommentLikeCount(@Nullable Integer bestCommentLikeCount);

    @Nullable
    public Integer getBestCommentLikeCount() {
        return mBestCommentLikeCount;
    }

    /**
     * Accepts the CommentsModel for the best answer or null.
     */
    public abstract void setBestComment(@Nullable CommentsModel bestComment);

    @Nullable
    public CommentsModel getBestComment() {
        return mBestComment;
    }

    /**
     * Receives text that is already formatted; the binding keeps it as a String.
     */
    public abstract void setFormatedTime(@Nullable String formatedTime);

    @Nullable
    public String getFormatedTime() {
        return mFormatedTime;
    }

    public abstract void setLikeType(@Nullable String likeType);

    @Nullable
    public String getLikeType() {
        return mLikeType;
    }

    public abstract void setBestCommentLikeType(@Nullable String bestCommentLikeType);

    @Nullable
    public String getBestCommentLikeType() {
        return mBestCommentLikeType;
    }

    public abstract void setCanShowMustRead(@Nullable Boolean canShowMustRead);

    @Nullable
    public Boolean getCanShowMustRead() {
        return mCanShowMustRead;
    }

    public abstract void setCanShowMustReadSuccess(@Nullable Boolean canShowMustReadSuccess);

    @Nullable
    public Boolean getCanShowMustReadSuccess() {
        return mCanShowMustReadSuccess;
    }

    /**
     * Typed with the nested EditableContent class of ConnectSingleStreamModel, not the model
     * itself.
     */
    public abstract void setEditableContent(@Nullable ConnectSingleStreamModel.EditableContent editableContent);

    @Nullable
    public ConnectSingleStreamModel.EditableContent getEditableContent() {
        return mEditableContent;
    }

    public abstract void setProfileClickListener(@Nullable Function2<String, String, Unit> profileClickListener);

    @Nullable
    public Function2<String, String, Unit> getProfileClickListener() {
        return mProfileClickListener;
    }

    /**
     * The content listener is nullable like every other variable here.
     */
    public abstract void setOnStreamContentListener(@Nullable OnStreamContentListener onStreamContentListener);

    @Nullable
    public OnStreamContentListener getOnStreamContentListener() {
        return mOnStreamContentListener;
    }

    /**
     * Fills in the component with DataBindingUtil.getDefaultComponent(), which is null unless the
     * app has set one through DataBindingUtil.setDefaultComponent, then defers to the
     * four-argument overload.
     */
    @NonNull
    public static StreamQuestionDetailLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * The layout ID is fixed here, so every inflate overload produces this same layout through
     * ViewDataBinding.inflateInternal.
     */
    @NonNull
    @Deprecated
    public static StreamQuestionDetailLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return inflateInternal(inflater, R.layout.stream_question_detail_layout, root, attachToRoot, component);
    }

    /**
     * Creates the view tree with no parent and not attached. With no parent, LayoutInflater
     * ignores the root's layout_* attributes, so the caller must supply layout params when adding
     * it.
     */
    @NonNull
    public static StreamQuestionDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static StreamQuestionDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null root and false attach flag mirror the no-parent path of the one-argument
        // overload.
        return inflateInternal(inflater, R.layout.stream_question_detail_layout, null, false, component);
    }

    /**
     * Wraps a view tree that already exists, using the default component.
     */
    public static StreamQuestionDetailLayoutBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static StreamQuestionDetailLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The base bind is given this layout's ID, and its ViewDataBinding result is cast to this
        // class.
        return (StreamQuestionDetailLayoutBinding) bind(component, view, R.layout.stream_question_detail_layout);
    }
}

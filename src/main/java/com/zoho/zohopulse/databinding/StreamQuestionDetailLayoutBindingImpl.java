/*
 * Binds the question-detail screen: it takes the views mapped from the inflated layout, including
 * eight included sub-layouts, and fills them from nullable variables such as the stream model,
 * counts, flags and listeners. Each setter stores its value, sets one bit in mDirtyFlags under the
 * object lock, notifies observers and requests a rebind. executeBindings later snapshots and
 * clears those bits, turns the changed values into visibilities, text, images and listeners, then
 * runs the pending bindings of each included layout. Taps and long presses on the post are routed
 * by numeric id to _internalCallbackOnClick or _internalCallbackOnLongClick, which turn them into
 * StreamAction values on the stream view model or call the profile listener.
 */
package com.zoho.zohopulse.databinding;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.model.AttachmentsModel;
import com.zoho.zohopulse.main.model.CommentsModel;
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel;
import com.zoho.zohopulse.main.model.LinkModel;
import com.zoho.zohopulse.main.model.ReactionsItemModel;
import com.zoho.zohopulse.main.model.ReplyReasonModel;
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel;
import com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel;
import com.zoho.zohopulse.viewmodel.ConnectBaseViewModel;
import com.zoho.zohopulse.viewmodel.OnStreamContentListener;
import com.zoho.zohopulse.viewmodel.StreamAction;
import com.zoho.zohopulse.viewmodel.StreamViewModel;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Implements both callback listener interfaces so that one instance can receive every click and
 * long click through an integer source id, instead of holding a separate anonymous class per view.
 */
public class StreamQuestionDetailLayoutBindingImpl extends StreamQuestionDetailLayoutBinding implements com.zoho.zohopulse.generated.callback.OnClickListener.Listener, com.zoho.zohopulse.generated.callback.OnLongClickListener.Listener {

    /**
     * Describes which slots of the bindings array hold included sub-layouts; it is shared by all
     * instances and is only read after the static block fills it.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for views that have an id but no binding
     * expression, so mapBindings can still find them; slots 45 to 58 are used here.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized to 59 so it matches the slot count passed to mapBindings in the public
        // constructor; a mismatch would leave slots unmapped.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(59);
        // Slot 0 is the root layout, which directly includes the toolbar (slot 37) and the comment
        // entry layout (slot 44); the three arrays must stay the same length and in the same
        // order.
        sIncludes.setIncludes(0, 
            new String[] {"toolbar", "conversation_comment_layout"},
            new int[] {37, 44},
            new int[] {com.zoho.zohopulse.R.layout.toolbar,
                com.zoho.zohopulse.R.layout.conversation_comment_layout});
        // Slot 1 is the scrolling child container, which includes six sub-layouts in slots 38 to
        // 43: large and small link previews, the image grid, file attachments, the must-read
        // submit bar and the best-answer comment.
        sIncludes.setIncludes(1, 
            new String[] {"link_feed_large_img", "link_feed_small_img", "feed_grid_different_img", "file_attachment_template", "mandatory_submit_layout", "adapter_feed_question_detail_comment"},
            new int[] {38, 39, 40, 41, 42, 43},
            new int[] {com.zoho.zohopulse.R.layout.link_feed_large_img,
                com.zoho.zohopulse.R.layout.link_feed_small_img,
                com.zoho.zohopulse.R.layout.feed_grid_different_img,
                com.zoho.zohopulse.R.layout.file_attachment_template,
                com.zoho.zohopulse.R.layout.mandatory_submit_layout,
                com.zoho.zohopulse.R.layout.adapter_feed_question_detail_comment});
        // Every entry stores a slot number that the private constructor later casts by position,
        // so moving a view id here without changing the matching cast would bind the wrong view
        // type.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zoho.zohopulse.R.id.swipe_refresh_layout, 45);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.nested_scrollview, 46);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.scheduled_view, 47);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.scheduled_view_barrier, 48);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.top_barrier, 49);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.user_detail_barrier, 50);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.stream_type_img, 51);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.question_label, 52);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.comments_count_barrier, 53);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.like_barrier, 54);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.count_barrier, 55);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.touch_relative, 56);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.comments_container, 57);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.blank_state_image, 58);
    }

    /**
     * Bits 0x1 to 0x80 mark changed included layouts, bits from 0x100 up mark changed variables,
     * 0x1000000000 means rebind everything, and higher bits are set only inside executeBindings to
     * remember which branch a condition took; it starts as all ones until invalidateAll runs at
     * the end of the constructor.
     */
    private long mDirtyFlags = -1L;
    /**
     * Holds further branch bits that do not fit in mDirtyFlags, such as whether comments are
     * enabled or whether the zuid is present; invalidateAll resets it to zero.
     */
    private long mDirtyFlagsExtra = -1L;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // listeners
    private final View.OnClickListener mReactionViewClickCallback;
    /**
     * Each callback object is created once in the constructor with a fixed id and is attached to
     * its view only on a full rebind; a click calls back into this class with that id.
     */
    private final View.OnClickListener mStreamOptionClickCallback;
    private final View.OnClickListener mAddCommentTextClickCallback;
    private final View.OnClickListener mProfileImgClickCallback;
    private final View.OnClickListener mCommentImgClickCallback;
    private final View.OnClickListener mMoreImgClickCallback;
    private final View.OnClickListener mLikeActionClickCallback;
    private final View.OnClickListener mPostViewCountClickCallback;
    private final View.OnLongClickListener mLikeActionLongClickCallback;
    private final View.OnClickListener mLikeCountImgClickCallback;
    private final View.OnClickListener mLikeCountTextClickCallback;

    /**
     * Public entry point: mapBindings walks the root view and fills a 59-slot array using the
     * include and id tables above, then hands it to the private constructor.
     */
    public StreamQuestionDetailLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 59, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the filled slot array; the slot indices used below must agree with the static
     * tables and with the layout the root was inflated from.
     */
    private StreamQuestionDetailLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 is the number of observed local fields, matching the eight included bindings
        // handled by onFieldChange cases 0 to 7.
        super(bindingComponent, root, 8
            , (com.zoho.zohopulse.databinding.ConversationCommentLayoutBinding) bindings[44]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[21]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[25]
            , (com.zoho.zohopulse.databinding.AdapterFeedQuestionDetailCommentBinding) bindings[43]
            , (android.widget.ImageView) bindings[58]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[35]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[36]
            , (android.widget.ImageView) bindings[2]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[26]
            , (android.widget.ImageButton) bindings[30]
            , (android.widget.FrameLayout) bindings[57]
            , (androidx.constraintlayout.widget.Barrier) bindings[53]
            , (android.view.View) bindings[20]
            , (android.view.View) bindings[15]
            , (androidx.constraintlayout.widget.Barrier) bindings[55]
            , (com.zoho.zohopulse.databinding.FileAttachmentTemplateBinding) bindings[41]
            , (android.view.View) bindings[32]
            , (com.zoho.zohopulse.databinding.FeedGridDifferentImgBinding) bindings[40]
            , (android.widget.LinearLayout) bindings[28]
            , (androidx.constraintlayout.widget.Barrier) bindings[54]
            , (android.widget.ImageView) bindings[23]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[24]
            , (android.widget.ImageView) bindings[29]
            , (com.zoho.zohopulse.databinding.LinkFeedLargeImgBinding) bindings[38]
            , (com.zoho.zohopulse.databinding.LinkFeedSmallImgBinding) bindings[39]
            , (android.view.View) bindings[33]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[13]
            , (com.zoho.zohopulse.databinding.MandatorySubmitLayoutBinding) bindings[42]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[4]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[5]
            , (android.widget.ImageButton) bindings[31]
            , (com.zoho.zohopulse.commonUtils.RichEditorScroll) bindings[46]
            , (androidx.legacy.widget.Space) bindings[14]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[27]
            , (androidx.legacy.widget.Space) bindings[18]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[17]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[6]
            , (android.widget.ProgressBar) bindings[34]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[16]
            , (android.widget.FrameLayout) bindings[19]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[12]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[52]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[10]
            , (android.widget.LinearLayout) bindings[22]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            , (android.view.View) bindings[47]
            , (androidx.constraintlayout.widget.Barrier) bindings[48]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[51]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[45]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[8]
            , (com.zoho.zohopulse.databinding.ToolbarBinding) bindings[37]
            , (androidx.constraintlayout.widget.Barrier) bindings[49]
            , (android.widget.RelativeLayout) bindings[56]
            , (android.widget.LinearLayout) bindings[11]
            , (androidx.constraintlayout.widget.Barrier) bindings[50]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[7]
            );
        // Registering each included binding as contained makes its invalidations reach
        // onFieldChange, where they mark this binding dirty too.
        setContainedBinding(this.addAnswerLayout);
        // Clearing the tag removes the marker left on the view during mapping, so the view is not
        // treated as unbound later.
        this.addCommentText.setTag(null);
        this.answersCountText.setTag(null);
        setContainedBinding(this.bestAnsView);
        this.blankStateLayout.setTag(null);
        this.blankStateText.setTag(null);
        this.bookmarkImg.setTag(null);
        this.commentCountText.setTag(null);
        this.commentImg.setTag(null);
        this.commentsCountSeperator.setTag(null);
        this.commentsSeperator.setTag(null);
        setContainedBinding(this.fileAttachmentView);
        this.fillingView.setTag(null);
        setContainedBinding(this.imageAttachmentView);
        this.likeActionLayout.setTag(null);
        this.likeCountImg.setTag(null);
        this.likeCountText.setTag(null);
        this.likeImg.setTag(null);
        setContainedBinding(this.linkLargeLayout);
        setContainedBinding(this.linkSmallLayout);
        this.loadingLayout.setTag(null);
        this.mandatoryReadAcknowledgeMessage.setTag(null);
        setContainedBinding(this.mandatoryReadSubmitLayout);
        this.mandatoryReadTop.setTag(null);
        this.mandatoryReadUsers.setTag(null);
        // The root is the only view kept in a field of this class rather than in the parent
        // binding, because it is read back from slot 0 of the array.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.moreImg.setTag(null);
        this.noCommentSpace.setTag(null);
        this.postViewCount.setTag(null);
        this.privateCommentSpace.setTag(null);
        this.privateCommentView.setTag(null);
        this.profileImg.setTag(null);
        this.progressbar.setTag(null);
        this.questionCommentsCountText.setTag(null);
        this.questionCommentsRecyclerview.setTag(null);
        this.questionDesc.setTag(null);
        this.questionTitle.setTag(null);
        this.reactionView.setTag(null);
        this.scheduledPostTimeText.setTag(null);
        this.scrollviewChild.setTag(null);
        this.streamOption.setTag(null);
        this.timeTxt.setTag(null);
        setContainedBinding(this.toolBar);
        this.translateViewLayout.setTag(null);
        this.userNameText.setTag(null);
        // Links the root view to this binding so it can be found from the view later.
        setRootTag(root);
        // listeners
        mReactionViewClickCallback = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 4);
        // Ids 1 to 11 chosen here are the keys matched in the switch statements of the callback
        // methods; id 9 is the only long-click id.
        mStreamOptionClickCallback = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 2);
        mAddCommentTextClickCallback = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 3);
        mProfileImgClickCallback = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 1);
        mCommentImgClickCallback = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 10);
        mMoreImgClickCallback = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 11);
        mLikeActionClickCallback = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 8);
        mPostViewCountClickCallback = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 7);
        mLikeActionLongClickCallback = new com.zoho.zohopulse.generated.callback.OnLongClickListener(this, 9);
        mLikeCountImgClickCallback = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 5);
        mLikeCountTextClickCallback = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 6);
        // Marks everything dirty and schedules the first bind, which is also the only pass where
        // the click listeners get attached.
        invalidateAll();
    }

    /**
     * Forces a full rebind of this layout and of each included layout; needed when the whole
     * screen must be redrawn regardless of which variables changed.
     */
    @Override
    public void invalidateAll() {
        // Both flag words are written under the same lock the setters use, so a setter running on
        // another thread cannot have its bit overwritten halfway.
        synchronized(this) {
                mDirtyFlags = 0x1000000000L;
                mDirtyFlagsExtra = 0x0L;
        }
        // Each child is invalidated separately because its own dirty bits are not reset by this
        // binding's flags.
        toolBar.invalidateAll();
        linkLargeLayout.invalidateAll();
        linkSmallLayout.invalidateAll();
        imageAttachmentView.invalidateAll();
        fileAttachmentView.invalidateAll();
        mandatoryReadSubmitLayout.invalidateAll();
        bestAnsView.invalidateAll();
        addAnswerLayout.invalidateAll();
        // Posts the rebind instead of running it at once, so several changes made together are
        // applied in one pass.
        requestRebind();
    }

    /**
     * Reports true if this binding or any included binding still has work queued; it checks its
     * own flags first under the lock, then each child in order, and stops at the first that is
     * pending.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A non-zero value means some setter or child change has not yet been applied by
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
            if (mDirtyFlagsExtra != 0) {
                return true;
            }
        }
        // Children are checked outside the lock because their state is guarded by their own
        // instances.
        if (toolBar.hasPendingBindings()) {
            return true;
        }
        if (linkLargeLayout.hasPendingBindings()) {
            return true;
        }
        if (linkSmallLayout.hasPendingBindings()) {
            return true;
        }
        if (imageAttachmentView.hasPendingBindings()) {
            return true;
        }
        if (fileAttachmentView.hasPendingBindings()) {
            return true;
        }
        if (mandatoryReadSubmitLayout.hasPendingBindings()) {
            return true;
        }
        if (bestAnsView.hasPendingBindings()) {
            return true;
        }
        if (addAnswerLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Dispatches a variable by its BR id to the typed setter; an id not listed returns false, and
     * a value of the wrong type for a known id fails with a ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Starts true and is only cleared by the final else, so any matched id reports success
        // even if the value is null.
        boolean variableSet = true;
        if (BR.isLoading == variableId) {
            // A null Boolean is accepted here; safeUnbox later treats it as false when computing
            // visibility.
            setIsLoading((java.lang.Boolean) variable);
        }
        else if (BR.onStreamContentListener == variableId) {
            setOnStreamContentListener((com.zoho.zohopulse.viewmodel.OnStreamContentListener) variable);
        }
        else if (BR.answersCount == variableId) {
            setAnswersCount((java.lang.Integer) variable);
        }
        else if (BR.commentFragmentListener == variableId) {
            setCommentFragmentListener((com.zoho.zohopulse.fragment.OnCommentFragmentInteractionListener) variable);
        }
        else if (BR.bestCommentLikeCount == variableId) {
            setBestCommentLikeCount((java.lang.Integer) variable);
        }
        else if (BR.streammodel == variableId) {
            setStreammodel((com.zoho.zohopulse.main.model.ConnectSingleStreamModel) variable);
        }
        else if (BR.bestCommentLikeType == variableId) {
            setBestCommentLikeType((java.lang.String) variable);
        }
        else if (BR.bestCommentLikeReactionsList == variableId) {
            setBestCommentLikeReactionsList((java.util.ArrayList<com.zoho.zohopulse.main.model.ReactionsItemModel>) variable);
        }
        else if (BR.editableContent == variableId) {
            setEditableContent((com.zoho.zohopulse.main.model.ConnectSingleStreamModel.EditableContent) variable);
        }
        else if (BR.formatedTime == variableId) {
            setFormatedTime((java.lang.String) variable);
        }
        else if (BR.likeType == variableId) {
            setLikeType((java.lang.String) variable);
        }
        else if (BR.isCommentsEnabled == variableId) {
            setIsCommentsEnabled((java.lang.Boolean) variable);
        }
        else if (BR.bestComment == variableId) {
            setBestComment((com.zoho.zohopulse.main.model.CommentsModel) variable);
        }
        else if (BR.isPinnedPost == variableId) {
            setIsPinnedPost((java.lang.Boolean) variable);
        }
        else if (BR.directCommentsCount == variableId) {
            setDirectCommentsCount((java.lang.Integer) variable);
        }
        else if (BR.streamViewModel == variableId) {
            setStreamViewModel((com.zoho.zohopulse.viewmodel.StreamViewModel) variable);
        }
        else if (BR.canShowMustReadSuccess == variableId) {
            setCanShowMustReadSuccess((java.lang.Boolean) variable);
        }
        else if (BR.isError == variableId) {
            setIsError((java.lang.Boolean) variable);
        }
        else if (BR.isBookmarked == variableId) {
            setIsBookmarked((java.lang.Boolean) variable);
        }
        else if (BR.privateCommentCount == variableId) {
            setPrivateCommentCount((java.lang.Integer) variable);
        }
        else if (BR.canShowMustRead == variableId) {
            setCanShowMustRead((java.lang.Boolean) variable);
        }
        else if (BR.profileClickListener == variableId) {
            setProfileClickListener((kotlin.jvm.functions.Function2<java.lang.String, java.lang.String, kotlin.Unit>) variable);
        }
        else if (BR.likeCount == variableId) {
            setLikeCount((java.lang.Integer) variable);
        }
        else if (BR.isMustRead == variableId) {
            setIsMustRead((java.lang.Boolean) variable);
        }
        else if (BR.streamquestionviewmodel == variableId) {
            setStreamquestionviewmodel((com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel) variable);
        }
        else if (BR.likeReactionsList == variableId) {
            setLikeReactionsList((java.util.ArrayList<com.zoho.zohopulse.main.model.ReactionsItemModel>) variable);
        }
        else if (BR.isExpanded == variableId) {
            setIsExpanded((java.lang.Boolean) variable);
        }
        else if (BR.selectedCommentId == variableId) {
            setSelectedCommentId((java.lang.String) variable);
        }
        else {
            // An unknown id changes nothing and lets the caller know the variable is not part of
            // this layout.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each observed setter follows the same four steps: store the field, set its bit, notify
     * property observers and request a rebind; skipping the bit would leave executeBindings
     * unaware of the change.
     */
    @Override
    public void setIsLoading(@Nullable java.lang.Boolean IsLoading) {
        // The field is written before the lock, so executeBindings may read either the old or the
        // new value, but the bit set just after guarantees a later pass sees the new one.
        this.mIsLoading = IsLoading;
        synchronized(this) {
            // Bit 0x100 belongs to isLoading and is tested together with the full-rebind bit in
            // the loading and error steps of executeBindings.
            mDirtyFlags |= 0x100L;
        }
        // Lets other observers of this binding react to the variable change before the views are
        // updated.
        notifyPropertyChanged(BR.isLoading);
        // Schedules executeBindings; repeated calls before the pass runs are merged into one
        // rebind.
        super.requestRebind();
    }
    @Override
    public void setOnStreamContentListener(@Nullable com.zoho.zohopulse.viewmodel.OnStreamContentListener OnStreamContentListener) {
        this.mOnStreamContentListener = OnStreamContentListener;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.onStreamContentListener);
        super.requestRebind();
    }
    @Override
    public void setAnswersCount(@Nullable java.lang.Integer AnswersCount) {
        this.mAnswersCount = AnswersCount;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BR.answersCount);
        super.requestRebind();
    }
    @Override
    public void setCommentFragmentListener(@Nullable com.zoho.zohopulse.fragment.OnCommentFragmentInteractionListener CommentFragmentListener) {
        this.mCommentFragmentListener = CommentFragmentListener;
    }
    @Override
    public void setBestCommentLikeCount(@Nullable java.lang.Integer BestCommentLikeCount) {
        this.mBestCommentLikeCount = BestCommentLikeCount;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(BR.bestCommentLikeCount);
        super.requestRebind();
    }
    @Override
    public void setStreammodel(@Nullable com.zoho.zohopulse.main.model.ConnectSingleStreamModel Streammodel) {
        this.mStreammodel = Streammodel;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(BR.streammodel);
        super.requestRebind();
    }
    @Override
    public void setBestCommentLikeType(@Nullable java.lang.String BestCommentLikeType) {
        this.mBestCommentLikeType = BestCommentLikeType;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(BR.bestCommentLikeType);
        super.requestRebind();
    }
    @Override
    public void setBestCommentLikeReactionsList(@Nullable java.util.ArrayList<com.zoho.zohopulse.main.model.ReactionsItemModel> BestCommentLikeReactionsList) {
        this.mBestCommentLikeReactionsList = BestCommentLikeReactionsList;
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(BR.bestCommentLikeReactionsList);
        super.requestRebind();
    }
    @Override
    public void setEditableContent(@Nullable com.zoho.zohopulse.main.model.ConnectSingleStreamModel.EditableContent EditableContent) {
        this.mEditableContent = EditableContent;
        synchronized(this) {
            mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(BR.editableContent);
        super.requestRebind();
    }
    @Override
    public void setFormatedTime(@Nullable java.lang.String FormatedTime) {
        this.mFormatedTime = FormatedTime;
        synchronized(this) {
            mDirtyFlags |= 0x20000L;
        }
        notifyPropertyChanged(BR.formatedTime);
        super.requestRebind();
    }
    @Override
    public void setLikeType(@Nullable java.lang.String LikeType) {
        this.mLikeType = LikeType;
        synchronized(this) {
            mDirtyFlags |= 0x40000L;
        }
        notifyPropertyChanged(BR.likeType);
        super.requestRebind();
    }
    @Override
    public void setIsCommentsEnabled(@Nullable java.lang.Boolean IsCommentsEnabled) {
        this.mIsCommentsEnabled = IsCommentsEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x80000L;
        }
        notifyPropertyChanged(BR.isCommentsEnabled);
        super.requestRebind();
    }
    @Override
    public void setBestComment(@Nullable com.zoho.zohopulse.main.model.CommentsModel BestComment) {
        this.mBestComment = BestComment;
        synchronized(this) {
            mDirtyFlags |= 0x100000L;
        }
        notifyPropertyChanged(BR.bestComment);
        super.requestRebind();
    }
    @Override
    public void setIsPinnedPost(@Nullable java.lang.Boolean IsPinnedPost) {
        this.mIsPinnedPost = IsPinnedPost;
    }
    @Override
    public void setDirectCommentsCount(@Nullable java.lang.Integer DirectCommentsCount) {
        this.mDirectCommentsCount = DirectCommentsCount;
        synchronized(this) {
            mDirtyFlags |= 0x400000L;
        }
        notifyPropertyChanged(BR.directCommentsCount);
        super.requestRebind();
    }
    @Override
    public void setStreamViewModel(@Nullable com.zoho.zohopulse.viewmodel.StreamViewModel StreamViewModel) {
        this.mStreamViewModel = StreamViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x800000L;
        }
        notifyPropertyChanged(BR.streamViewModel);
        super.requestRebind();
    }
    @Override
    public void setCanShowMustReadSuccess(@Nullable java.lang.Boolean CanShowMustReadSuccess) {
        this.mCanShowMustReadSuccess = CanShowMustReadSuccess;
        synchronized(this) {
            mDirtyFlags |= 0x1000000L;
        }
        notifyPropertyChanged(BR.canShowMustReadSuccess);
        super.requestRebind();
    }
    @Override
    public void setIsError(@Nullable java.lang.Boolean IsError) {
        this.mIsError = IsError;
        synchronized(this) {
            mDirtyFlags |= 0x2000000L;
        }
        notifyPropertyChanged(BR.isError);
        super.requestRebind();
    }
    @Override
    public void setIsBookmarked(@Nullable java.lang.Boolean IsBookmarked) {
        this.mIsBookmarked = IsBookmarked;
        synchronized(this) {
            mDirtyFlags |= 0x4000000L;
        }
        notifyPropertyChanged(BR.isBookmarked);
        super.requestRebind();
    }
    @Override
    public void setPrivateCommentCount(@Nullable java.lang.Integer PrivateCommentCount) {
        this.mPrivateCommentCount = PrivateCommentCount;
        synchronized(this) {
            mDirtyFlags |= 0x8000000L;
        }
        notifyPropertyChanged(BR.privateCommentCount);
        super.requestRebind();
    }
    @Override
    public void setCanShowMustRead(@Nullable java.lang.Boolean CanShowMustRead) {
        this.mCanShowMustRead = CanShowMustRead;
        synchronized(this) {
            mDirtyFlags |= 0x10000000L;
        }
        notifyPropertyChanged(BR.canShowMustRead);
        super.requestRebind();
    }
    @Override
    public void setProfileClickListener(@Nullable kotlin.jvm.functions.Function2<java.lang.String, java.lang.String, kotlin.Unit> ProfileClickListener) {
        this.mProfileClickListener = ProfileClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x20000000L;
        }
        notifyPropertyChanged(BR.profileClickListener);
        super.requestRebind();
    }
    @Override
    public void setLikeCount(@Nullable java.lang.Integer LikeCount) {
        this.mLikeCount = LikeCount;
        synchronized(this) {
            mDirtyFlags |= 0x40000000L;
        }
        notifyPropertyChanged(BR.likeCount);
        super.requestRebind();
    }
    @Override
    public void setIsMustRead(@Nullable java.lang.Boolean IsMustRead) {
        this.mIsMustRead = IsMustRead;
        synchronized(this) {
            mDirtyFlags |= 0x80000000L;
        }
        notifyPropertyChanged(BR.isMustRead);
        super.requestRebind();
    }
    @Override
    public void setStreamquestionviewmodel(@Nullable com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel Streamquestionviewmodel) {
        this.mStreamquestionviewmodel = Streamquestionviewmodel;
    }
    @Override
    public void setLikeReactionsList(@Nullable java.util.ArrayList<com.zoho.zohopulse.main.model.ReactionsItemModel> LikeReactionsList) {
        this.mLikeReactionsList = LikeReactionsList;
        synchronized(this) {
            mDirtyFlags |= 0x200000000L;
        }
        notifyPropertyChanged(BR.likeReactionsList);
        super.requestRebind();
    }
    @Override
    public void setIsExpanded(@Nullable java.lang.Boolean IsExpanded) {
        this.mIsExpanded = IsExpanded;
        synchronized(this) {
            mDirtyFlags |= 0x400000000L;
        }
        notifyPropertyChanged(BR.isExpanded);
        super.requestRebind();
    }
    @Override
    public void setSelectedCommentId(@Nullable java.lang.String SelectedCommentId) {
        this.mSelectedCommentId = SelectedCommentId;
    }

    /**
     * Passes the lifecycle owner on to all eight included bindings so any LiveData they observe
     * follows the same lifecycle as this screen.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolBar.setLifecycleOwner(lifecycleOwner);
        linkLargeLayout.setLifecycleOwner(lifecycleOwner);
        linkSmallLayout.setLifecycleOwner(lifecycleOwner);
        imageAttachmentView.setLifecycleOwner(lifecycleOwner);
        fileAttachmentView.setLifecycleOwner(lifecycleOwner);
        mandatoryReadSubmitLayout.setLifecycleOwner(lifecycleOwner);
        bestAnsView.setLifecycleOwner(lifecycleOwner);
        addAnswerLayout.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called when an observed included binding reports a change; localFieldId is the slot
     * registered for that child, 0 to 7, and the return value says whether a rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case casts to the child's binding type; the order here must match the order in
        // which the children were registered as observed fields.
        switch (localFieldId) {
            case 0 :
                return onChangeToolBar((com.zoho.zohopulse.databinding.ToolbarBinding) object, fieldId);
            case 1 :
                return onChangeAddAnswerLayout((com.zoho.zohopulse.databinding.ConversationCommentLayoutBinding) object, fieldId);
            case 2 :
                return onChangeMandatoryReadSubmitLayout((com.zoho.zohopulse.databinding.MandatorySubmitLayoutBinding) object, fieldId);
            case 3 :
                return onChangeLinkLargeLayout((com.zoho.zohopulse.databinding.LinkFeedLargeImgBinding) object, fieldId);
            case 4 :
                return onChangeFileAttachmentView((com.zoho.zohopulse.databinding.FileAttachmentTemplateBinding) object, fieldId);
            case 5 :
                return onChangeBestAnsView((com.zoho.zohopulse.databinding.AdapterFeedQuestionDetailCommentBinding) object, fieldId);
            case 6 :
                return onChangeImageAttachmentView((com.zoho.zohopulse.databinding.FeedGridDifferentImgBinding) object, fieldId);
            case 7 :
                return onChangeLinkSmallLayout((com.zoho.zohopulse.databinding.LinkFeedSmallImgBinding) object, fieldId);
        }
        // Any other id is ignored and does not trigger a rebind.
        return false;
    }
    /**
     * Marks the toolbar child dirty only when it reports a change to all its properties; narrower
     * property changes are left to the child.
     */
    private boolean onChangeToolBar(com.zoho.zohopulse.databinding.ToolbarBinding ToolBar, int fieldId) {
        // BR._all is the id used when every property of an observed object changed, for example
        // after the child's own invalidateAll.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true asks the framework to schedule executeBindings for this parent
            // binding.
            return true;
        }
        return false;
    }
    private boolean onChangeAddAnswerLayout(com.zoho.zohopulse.databinding.ConversationCommentLayoutBinding AddAnswerLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMandatoryReadSubmitLayout(com.zoho.zohopulse.databinding.MandatorySubmitLayoutBinding MandatoryReadSubmitLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLinkLargeLayout(com.zoho.zohopulse.databinding.LinkFeedLargeImgBinding LinkLargeLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFileAttachmentView(com.zoho.zohopulse.databinding.FileAttachmentTemplateBinding FileAttachmentView, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBestAnsView(com.zoho.zohopulse.databinding.AdapterFeedQuestionDetailCommentBinding BestAnsView, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeImageAttachmentView(com.zoho.zohopulse.databinding.FeedGridDifferentImgBinding ImageAttachmentView, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLinkSmallLayout(com.zoho.zohopulse.databinding.LinkFeedSmallImgBinding LinkSmallLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Applies all pending changes: it takes and clears the flags, reads every variable once into
     * locals, derives visibilities and texts in dependency order using branch bits, writes only to
     * views whose inputs changed, and finally runs each included binding.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        long dirtyFlagsExtra = 0;
        // Taking the flags and zeroing them together under the lock means a setter that runs
        // during this pass sets a fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
            dirtyFlagsExtra = mDirtyFlagsExtra;
            mDirtyFlagsExtra = 0;
        }
        // Reading each field once keeps one consistent value for the whole pass even if a setter
        // replaces the field meanwhile.
        java.lang.Boolean isLoading = mIsLoading;
        OnStreamContentListener onStreamContentListener = mOnStreamContentListener;
        java.lang.Integer answersCount = mAnswersCount;
        java.lang.Integer bestCommentLikeCount = mBestCommentLikeCount;
        ConnectSingleStreamModel streammodel = mStreammodel;
        java.lang.String bestCommentLikeType = mBestCommentLikeType;
        ArrayList<ReactionsItemModel> bestCommentLikeReactionsList = mBestCommentLikeReactionsList;
        ConnectSingleStreamModel.EditableContent editableContent = mEditableContent;
        java.lang.String formatedTime = mFormatedTime;
        java.lang.String likeType = mLikeType;
        java.lang.Boolean isCommentsEnabled = mIsCommentsEnabled;
        CommentsModel bestComment = mBestComment;
        java.lang.Integer directCommentsCount = mDirectCommentsCount;
        StreamViewModel streamViewModel = mStreamViewModel;
        java.lang.Boolean canShowMustReadSuccess = mCanShowMustReadSuccess;
        java.lang.Boolean isError = mIsError;
        java.lang.Boolean isBookmarked = mIsBookmarked;
        java.lang.Integer privateCommentCount = mPrivateCommentCount;
        java.lang.Boolean canShowMustRead = mCanShowMustRead;
        Function2<java.lang.String, java.lang.String, Unit> profileClickListener = mProfileClickListener;
        java.lang.Integer likeCount = mLikeCount;
        java.lang.Boolean isMustRead = mIsMustRead;
        ArrayList<ReactionsItemModel> likeReactionsList = mLikeReactionsList;
        java.lang.Boolean isExpanded = mIsExpanded;

        // Each step tests its variable bit together with the full-rebind bit 0x1000000000, so a
        // full rebind recomputes every value.
        long loadingDirty = dirtyFlags & 0x1000000100L;
        // 8 is View.GONE, used as the hidden value of the comments count separator.
        int hiddenVisibility = 8;
        int loadingVisibility;
        // Visibility values throughout are View.VISIBLE (0) for true and View.GONE (8) for false.
        if (loadingDirty != 0L) {
            boolean isLoadingValue = ViewDataBinding.safeUnbox(isLoading);
            if (loadingDirty != 0L) {
                if (isLoadingValue) {
                    dirtyFlags |= 0x100000000000L;
                } else {
                    dirtyFlags |= 0x80000000000L;
                }
            }
            // For example isLoading null unboxes to false, giving 8, so the loading overlay and
            // progress bar are removed from layout.
            loadingVisibility = isLoadingValue ? 0 : 8;
        } else {
            // When isLoading did not change, this value is unused because the matching view update
            // below is skipped under the same mask.
            loadingVisibility = 0;
        }
        ArrayList<AttachmentsModel> images;
        String title;
        LinkModel link;
        ArrayList<HashMap<String, Object>> content;
        // The mask includes the onStreamContentListener bit because the description content is
        // passed to setDescription together with that listener, so either changing must refresh
        // it.
        if ((dirtyFlags & 0x1000010200L) != 0L) {
            if (editableContent != null) {
                content = editableContent.getContent();
            } else {
                content = null;
            }
            // Title, link and images feed only views that depend on editableContent, so a change
            // of listener alone leaves them null and their views untouched.
            if ((dirtyFlags & 0x1000010000L) != 0L && editableContent != null) {
                title = editableContent.getTitle();
                link = editableContent.getLink();
                images = editableContent.getImages();
            } else {
                images = null;
                title = null;
                link = null;
            }
        } else {
            images = null;
            content = null;
            title = null;
            link = null;
        }
        // Answers count drives the answer count text, its visibility and the filler background
        // colour.
        long answersDirty = dirtyFlags & 0x1000000400L;
        int hasAnswers;
        int answersCountVisibility;
        int colorFromResource;
        if (answersDirty != 0L) {
            // A null count unboxes to 0 and so counts as no answers.
            if (ViewDataBinding.safeUnbox(answersCount) > 0) {
                hasAnswers = 1;
            } else {
                hasAnswers = 0;
            }
            if (answersDirty != 0L) {
                // Records which answers branch was taken in the extra flag word.
                dirtyFlagsExtra |= hasAnswers != 0 ? 272L : 136L;
            }
            // With answers present the filler view gets the comment background colour, otherwise
            // white; for example answersCount 3 picks comment_background.
            if (hasAnswers != 0) {
                colorFromResource = getColorFromResource(fillingView, R.color.comment_background);
            } else {
                colorFromResource = getColorFromResource(fillingView, R.color.white);
            }
            // The answer count text is visible only for a count above zero.
            answersCountVisibility = hasAnswers != 0 ? 0 : 8;
        } else {
            colorFromResource = 0;
            answersCountVisibility = 0;
            hasAnswers = 0;
        }
        // All values taken from the stream model are recomputed only when the model itself or
        // everything changed.
        long streamModelDirty = dirtyFlags & 0x1000002000L;
        int viewCount;
        UserDetailsMainModel userDetails;
        int hasZuid;
        Integer mustReadPostViewCount;
        String zuid;
        ReplyReasonModel reason;
        int translateVisibility;
        int scheduledVisibility;
        Boolean hasCustomImg;
        Boolean canShare;
        String mandatoryReadUsersText;
        int likeActionVisibility;
        Boolean canAddTask;
        String errorReason;
        // A null stream model leaves every derived value null or zero, so the dependent views get
        // their empty states in the same pass.
        if (streamModelDirty != 0L) {
            Boolean canTranslate;
            Boolean canLike;
            String status;
            if (streammodel != null) {
                errorReason = streammodel.getErrorReason();
                canTranslate = streammodel.getCanTranslate();
                mustReadPostViewCount = streammodel.getMustReadPostViewCount();
                status = streammodel.getStatus();
                reason = streammodel.getReason();
                canShare = streammodel.getCanShare();
                canLike = streammodel.getCanLike();
                viewCount = streammodel.getViewCount();
                userDetails = streammodel.getUserDetails();
                canAddTask = streammodel.getCanAddTask();
            } else {
                viewCount = 0;
                mustReadPostViewCount = null;
                status = null;
                errorReason = null;
                canTranslate = null;
                reason = null;
                canShare = null;
                canLike = null;
                userDetails = null;
                canAddTask = null;
            }
            boolean canTranslateValue = ViewDataBinding.safeUnbox(canTranslate);
            // The label is built even when the count is null, which would append the text null,
            // but that view is hidden in that case because mandatoryReadUsers is shown only when
            // the count is non-null.
            mandatoryReadUsersText = mandatoryReadUsers.getResources().getString(R.string.read_users) + " : " + mustReadPostViewCount;
            boolean canLikeValue = ViewDataBinding.safeUnbox(canLike);
            if (streamModelDirty != 0L) {
                // Remembers whether translation is allowed as a branch bit.
                dirtyFlags |= canTranslateValue ? 281474976710656L : 140737488355328L;
            }
            boolean isScheduled;
            if (status != null) {
                // Only the exact status SCHEDULED shows the scheduled time; a null status counts
                // as not scheduled.
                isScheduled = status.equals("SCHEDULED");
            } else {
                isScheduled = false;
            }
            if ((dirtyFlags & 0x1000002000L) != 0L) {
                dirtyFlags |= isScheduled ? 288230376151711744L : 144115188075855872L;
            }
            if (userDetails != null) {
                zuid = userDetails.getZuid();
                hasCustomImg = userDetails.getHasCustomImg();
            } else {
                zuid = null;
                hasCustomImg = null;
            }
            translateVisibility = canTranslateValue ? 0 : 8;
            scheduledVisibility = isScheduled ? 0 : 8;
            // hasZuid records only that a zuid is present; an empty zuid is ruled out later when
            // choosing the profile id.
            if (zuid != null) {
                hasZuid = 1;
            } else {
                hasZuid = 0;
            }
            long userFlagsDirty = dirtyFlags & 0x1000002000L;
            if (userFlagsDirty != 0L) {
                // Stores whether liking is allowed in the extra word; the like action row is
                // hidden when canLike is false or null.
                dirtyFlagsExtra |= !canLikeValue ? 4096L : 2048L;
            }
            if (userFlagsDirty != 0L) {
                dirtyFlagsExtra |= hasZuid != 0 ? 262144L : 131072L;
            }
            // A missing canLike value unboxes to false, so likes are hidden by default.
            if (!canLikeValue) {
                likeActionVisibility = 8;
            } else {
                likeActionVisibility = 0;
            }
        } else {
            likeActionVisibility = 0;
            translateVisibility = 0;
            scheduledVisibility = 0;
            hasZuid = 0;
            viewCount = 0;
            canShare = null;
            mandatoryReadUsersText = null;
            hasCustomImg = null;
            canAddTask = null;
            errorReason = null;
            mustReadPostViewCount = null;
            zuid = null;
            userDetails = null;
            reason = null;
        }
        boolean commentsEnabled;
        int commentsEnabledVisibility;
        // The mask also includes isExpanded, because the add-comment text below depends on both
        // comments being enabled and the section being expanded.
        if ((dirtyFlags & 0x1400080000L) != 0L) {
            commentsEnabled = ViewDataBinding.safeUnbox(isCommentsEnabled);
            if ((dirtyFlags & 0x1000080000L) != 0L) {
                dirtyFlags |= commentsEnabled ? 18014398509481984L : 9007199254740992L;
            }
            if ((dirtyFlags & 0x1400080000L) != 0L) {
                // Extra bit 0x40 marks comments as enabled; it is tested again when deciding
                // whether isExpanded is read at all.
                dirtyFlagsExtra |= commentsEnabled ? 64L : 32L;
            }
            if ((dirtyFlags & 0x1000080000L) != 0L) {
                // The comment entry layout and comment icon use this value only when
                // isCommentsEnabled itself or everything changed, not when only isExpanded
                // changed.
                commentsEnabledVisibility = commentsEnabled ? 0 : 8;
            } else {
                commentsEnabledVisibility = 0;
            }
        } else {
            commentsEnabledVisibility = 0;
            commentsEnabled = false;
        }
        int hasNoDirectComments;
        int hasDirectComments;
        int questionCommentsCountVisibility;
        // Entered when the direct comments count, private comments count, answers count or
        // everything changed, since the empty-state spacer and count separator depend on all of
        // them.
        if ((dirtyFlags & 0x1408400400L) != 0L && (dirtyFlags & 0x1008400400L) != 0L) {
            int directCommentsCountValue = ViewDataBinding.safeUnbox(directCommentsCount);
            long noCommentsDirty = dirtyFlags & 0x1008400000L;
            if (noCommentsDirty != 0L) {
                // hasNoDirectComments is set only for exactly zero; a null count unboxes to 0 and
                // also counts as none.
                if (directCommentsCountValue == 0) {
                    hasNoDirectComments = 1;
                } else {
                    hasNoDirectComments = 0;
                }
                if (noCommentsDirty != 0L) {
                    dirtyFlags |= hasNoDirectComments != 0 ? 4611686018427387904L : 2305843009213693952L;
                }
            } else {
                hasNoDirectComments = 0;
            }
            // Positive direct comments show the comment count text and count toward showing the
            // separator.
            if (directCommentsCountValue > 0) {
                hasDirectComments = 1;
            } else {
                hasDirectComments = 0;
            }
            if ((dirtyFlags & 0x1000400000L) != 0L) {
                dirtyFlags |= hasDirectComments != 0 ? 70368744177664L : 35184372088832L;
            }
            // Extra bit 0x200 records no direct comments; it later decides whether the private
            // comment count must be consulted for the spacer and separator.
            if ((dirtyFlags & 0x1008400400L) != 0L) {
                if (hasDirectComments != 0) {
                    dirtyFlagsExtra |= 0x400L;
                } else {
                    dirtyFlagsExtra |= 0x200L;
                }
            }
            // The count text visibility is derived only when the direct comments count itself
            // changed; otherwise it stays 0 and is not applied.
            questionCommentsCountVisibility = (dirtyFlags & 0x1000400000L) != 0L ? hasDirectComments != 0 ? 0 : 8 : 0;
        } else {
            hasDirectComments = 0;
            hasNoDirectComments = 0;
            questionCommentsCountVisibility = 0;
        }
        View.OnLongClickListener bestCommentReactionListener;
        View.OnClickListener bestCommentEnableListener;
        View.OnClickListener bestCommentLikeListener;
        View.OnClickListener bestCommentLikeCountListener;
        // The four best-comment listeners come from the stream view model and are cleared to null
        // when the model is null, detaching them from the best-answer layout.
        if ((dirtyFlags & 0x1000800000L) != 0L && streamViewModel != null) {
            bestCommentLikeCountListener = streamViewModel.getBestCommentLikeCountListener();
            bestCommentEnableListener = streamViewModel.getBestCommentEnableListener();
            bestCommentLikeListener = streamViewModel.getBestCommentLikeListener();
            bestCommentReactionListener = streamViewModel.getBestCommentReactionListener();
        } else {
            bestCommentReactionListener = null;
            bestCommentEnableListener = null;
            bestCommentLikeListener = null;
            bestCommentLikeCountListener = null;
        }
        // Controls the acknowledgement message shown after a must-read post is confirmed.
        long mustReadSuccessDirty = dirtyFlags & 0x1001000000L;
        int mustReadSuccessVisibility;
        if (mustReadSuccessDirty != 0L) {
            boolean canShowMustReadSuccessValue = ViewDataBinding.safeUnbox(canShowMustReadSuccess);
            if (mustReadSuccessDirty != 0L) {
                dirtyFlagsExtra |= canShowMustReadSuccessValue ? 4194304L : 2097152L;
            }
            // For example canShowMustReadSuccess true gives 0, so the message is shown.
            mustReadSuccessVisibility = canShowMustReadSuccessValue ? 0 : 8;
        } else {
            mustReadSuccessVisibility = 0;
        }
        // The mask includes isLoading because the blank-state decision needs both the error flag
        // and the loading flag.
        long errorDirty = dirtyFlags & 0x1002000100L;
        boolean isErrorValue;
        if (errorDirty != 0L) {
            isErrorValue = ViewDataBinding.safeUnbox(isError);
            if (errorDirty != 0L) {
                // When an error is present this sets the branch bit that later lets the loading
                // flag be read again for the blank state.
                dirtyFlags |= isErrorValue ? 4503599627370496L : 2251799813685248L;
            }
        } else {
            isErrorValue = false;
        }
        // Bookmark icon visibility follows isBookmarked; null counts as not bookmarked.
        long bookmarkDirty = dirtyFlags & 0x1004000000L;
        int bookmarkVisibility;
        if (bookmarkDirty != 0L) {
            boolean isBookmarkedValue = ViewDataBinding.safeUnbox(isBookmarked);
            if (bookmarkDirty != 0L) {
                dirtyFlagsExtra |= isBookmarkedValue ? 67108864L : 33554432L;
            }
            bookmarkVisibility = isBookmarkedValue ? 0 : 8;
        } else {
            bookmarkVisibility = 0;
        }
        // Builds the private comment label and visibility from privateCommentCount.
        long privateCommentDirty = dirtyFlags & 0x1008000000L;
        int hasPrivateComments;
        String privateCommentText;
        int privateCommentVisibility;
        if (privateCommentDirty != 0L) {
            // The prefix uses the boxed count, so a null count gives the text null followed by a
            // space, but the view is hidden then because the unboxed count is 0.
            String privateCommentCountPrefix = privateCommentCount + " ";
            int privateCommentCountValue = ViewDataBinding.safeUnbox(privateCommentCount);
            int hasMultiplePrivateComments;
            if (privateCommentCountValue > 1) {
                hasMultiplePrivateComments = 1;
            } else {
                hasMultiplePrivateComments = 0;
            }
            if (privateCommentCountValue > 0) {
                hasPrivateComments = 1;
            } else {
                hasPrivateComments = 0;
            }
            if (privateCommentDirty != 0L) {
                dirtyFlags |= hasMultiplePrivateComments != 0 ? 4398046511104L : 2199023255552L;
            }
            if ((dirtyFlags & 0x1008000000L) != 0L) {
                dirtyFlagsExtra |= hasPrivateComments != 0 ? 16777216L : 8388608L;
            }
            Resources resources;
            int privateCommentRes;
            // Counts above one use the plural string; for example 3 yields 3 followed by the
            // private_comments text, while 1 uses private_comment.
            if (hasMultiplePrivateComments != 0) {
                resources = privateCommentView.getResources();
                privateCommentRes = R.string.private_comments;
            } else {
                resources = privateCommentView.getResources();
                privateCommentRes = R.string.private_comment;
            }
            String privateCommentLabel = resources.getString(privateCommentRes);
            // Visible only for a count above zero; the spacer and label share this value.
            privateCommentVisibility = hasPrivateComments != 0 ? 0 : 8;
            privateCommentText = privateCommentCountPrefix + privateCommentLabel;
        } else {
            privateCommentVisibility = 0;
            hasPrivateComments = 0;
            privateCommentText = null;
        }
        // The must-read submit bar is visible only when canShowMustRead is true.
        long mustReadDirty = dirtyFlags & 0x1010000000L;
        int mustReadSubmitVisibility;
        if (mustReadDirty != 0L) {
            boolean canShowMustReadValue = ViewDataBinding.safeUnbox(canShowMustRead);
            if (mustReadDirty != 0L) {
                dirtyFlagsExtra |= canShowMustReadValue ? 65536L : 32768L;
            }
            mustReadSubmitVisibility = canShowMustReadValue ? 0 : 8;
        } else {
            mustReadSubmitVisibility = 0;
        }
        // Like count text is visible only when likeCount is above zero; null counts as zero.
        long likeCountDirty = dirtyFlags & 0x1040000000L;
        int likeCountVisibility;
        if (likeCountDirty != 0L) {
            int hasLikes;
            // The branch bit set below records the result for later steps.
            if (ViewDataBinding.safeUnbox(likeCount) > 0) {
                hasLikes = 1;
            } else {
                hasLikes = 0;
            }
            if (likeCountDirty != 0L) {
                dirtyFlags |= hasLikes != 0 ? 1152921504606846976L : 576460752303423488L;
            }
            likeCountVisibility = hasLikes != 0 ? 0 : 8;
        } else {
            likeCountVisibility = 0;
        }
        boolean isMustReadValue;
        int mandatoryReadTopVisibility;
        // The mask includes the stream model bit because the must-read users line also depends on
        // the model's view count.
        if ((dirtyFlags & 0x1080002000L) != 0L) {
            isMustReadValue = ViewDataBinding.safeUnbox(isMustRead);
            if ((dirtyFlags & 0x1080000000L) != 0L) {
                dirtyFlags |= isMustReadValue ? 72057594037927936L : 36028797018963968L;
            }
            if ((dirtyFlags & 0x1080002000L) != 0L) {
                dirtyFlagsExtra |= isMustReadValue ? 1048576L : 524288L;
            }
            if ((dirtyFlags & 0x1080000000L) != 0L) {
                // The must-read banner uses this value only when isMustRead or everything changed.
                mandatoryReadTopVisibility = isMustReadValue ? 0 : 8;
            } else {
                mandatoryReadTopVisibility = 0;
            }
        } else {
            mandatoryReadTopVisibility = 0;
            isMustReadValue = false;
        }
        boolean notLoading;
        // This bit is set only when isError was true above, so the loading flag is re-read only in
        // the error case.
        if ((dirtyFlags & 0x10000000000000L) != 0L) {
            boolean isLoadingValue = ViewDataBinding.safeUnbox(isLoading);
            if ((dirtyFlags & 0x1000000100L) != 0L) {
                if (isLoadingValue) {
                    dirtyFlags |= 0x100000000000L;
                } else {
                    dirtyFlags |= 0x80000000000L;
                }
            }
            // notLoading is true only when an error exists and no load is running, which is the
            // condition for the blank state.
            notLoading = !isLoadingValue;
        } else {
            notLoading = false;
        }
        int hasMustReadViewCount;
        // Extra bit 0x100000 means the post is must-read; the count is read from the model when it
        // exists, otherwise from the local captured earlier.
        if ((dirtyFlagsExtra & 0x100000L) != 0L
                && (streammodel != null ? streammodel.getMustReadPostViewCount() : mustReadPostViewCount) != null) {
            hasMustReadViewCount = 1;
        } else {
            hasMustReadViewCount = 0;
        }
        // This bit means the direct comments count is exactly zero; together with extra bit 0x200
        // it decides whether the private count is needed.
        long noDirectCommentsFlag = dirtyFlags & 0x4000000000000000L;
        int hasNoPrivateComments;
        if (noDirectCommentsFlag == 0L && (dirtyFlagsExtra & 0x200L) == 0L) {
            hasNoPrivateComments = 0;
        } else {
            int privateCommentCountValue = ViewDataBinding.safeUnbox(privateCommentCount);
            // The spacer case requires both zero direct comments and zero private comments.
            if (noDirectCommentsFlag != 0L && privateCommentCountValue == 0) {
                hasNoPrivateComments = 1;
            } else {
                hasNoPrivateComments = 0;
            }
            // With no direct comments the private count alone decides whether any comments exist,
            // so hasPrivateComments is recomputed here.
            if ((dirtyFlagsExtra & 0x200L) != 0L) {
                if (privateCommentCountValue > 0) {
                    hasPrivateComments = 1;
                } else {
                    hasPrivateComments = 0;
                }
                if ((dirtyFlags & 0x1008000000L) != 0L) {
                    dirtyFlagsExtra |= hasPrivateComments != 0 ? 16777216L : 8388608L;
                }
            }
        }
        int showCommentsCountSeparator;
        boolean hasNonEmptyZuid;
        // Extra bit 0x40000 means a zuid is present, so it is worth checking whether it is empty.
        if ((dirtyFlagsExtra & 0x40000L) != 0L) {
            boolean zuidEmpty = zuid != null ? zuid.isEmpty() : false;
            showCommentsCountSeparator = 1;
            hasNonEmptyZuid = !zuidEmpty;
        } else {
            showCommentsCountSeparator = 1;
            hasNonEmptyZuid = false;
        }
        // isExpanded is read only when comments are enabled; otherwise the add-comment text stays
        // hidden.
        boolean showAddCommentText = (dirtyFlagsExtra & 0x40L) != 0L ? ViewDataBinding.safeUnbox(isExpanded) : false;
        long errorVisibilityDirty = dirtyFlags & 0x1002000100L;
        int blankStateVisibility;
        // The blank state depends on both isError and isLoading; either change recomputes it.
        if (errorVisibilityDirty != 0L) {
            // Without an error the blank state must stay hidden, even if nothing is loading.
            if (!isErrorValue) {
                notLoading = false;
            }
            if (errorVisibilityDirty != 0L) {
                dirtyFlags |= notLoading ? 1099511627776L : 549755813888L;
            }
            // For example isError true and isLoading false give 0 and show the blank layout;
            // isError true with isLoading true give 8.
            blankStateVisibility = notLoading ? 0 : 8;
        } else {
            blankStateVisibility = 0;
        }
        // The empty-comments spacer is recomputed when the direct or private comments count
        // changed.
        long noCommentSpaceDirty = dirtyFlags & 0x1008400000L;
        int noCommentSpaceVisibility;
        if (noCommentSpaceDirty != 0L) {
            // Guards the spacer so it shows only when direct comments are zero as well as private
            // ones.
            if (hasNoDirectComments == 0) {
                hasNoPrivateComments = 0;
            }
            if (noCommentSpaceDirty != 0L) {
                dirtyFlags |= hasNoPrivateComments != 0 ? 274877906944L : 137438953472L;
            }
            // For example zero direct and zero private comments give 0, showing the spacer; any
            // comment of either kind hides it.
            noCommentSpaceVisibility = hasNoPrivateComments != 0 ? 0 : 8;
        } else {
            noCommentSpaceVisibility = 0;
        }
        // Forces the add-comment text hidden when comments are disabled or when neither input
        // changed.
        if ((dirtyFlags & 0x1400080000L) == 0L || !commentsEnabled) {
            showAddCommentText = false;
        }
        // From here hasPrivateComments means any comment exists, direct or private, for the
        // separator decision.
        long separatorDirty = dirtyFlags & 0x1008400400L;
        if (separatorDirty != 0L) {
            // Direct comments alone are enough to count as having comments.
            if (hasDirectComments != 0) {
                hasPrivateComments = 1;
            }
            if (separatorDirty != 0L) {
                // If no comment of either kind exists, the sign bit is set so the answers count is
                // consulted below.
                if (hasPrivateComments != 0) {
                    dirtyFlagsExtra |= 1L;
                } else {
                    dirtyFlags |= 0x8000000000000000L;
                }
            }
        } else {
            hasPrivateComments = 0;
        }
        // Chooses between zuid and user id for the profile picture; it runs only when the stream
        // model changed.
        long userImageDirty = dirtyFlags & 0x1000002000L;
        if (userImageDirty != 0L) {
            // A missing zuid can never count as non-empty.
            if (hasZuid == 0) {
                hasNonEmptyZuid = false;
            }
            if (userImageDirty != 0L) {
                dirtyFlagsExtra |= hasNonEmptyZuid ? 4L : 2L;
            }
        } else {
            hasNonEmptyZuid = false;
        }
        // The must-read users line is recomputed when isMustRead or the stream model changed.
        long mustReadUsersDirty = dirtyFlags & 0x1080002000L;
        int mandatoryReadUsersVisibility;
        if (mustReadUsersDirty != 0L) {
            // The line is shown only for a must-read post with a non-null view count.
            if (!isMustReadValue) {
                hasMustReadViewCount = 0;
            }
            if (mustReadUsersDirty != 0L) {
                dirtyFlagsExtra |= hasMustReadViewCount != 0 ? 16384L : 8192L;
            }
            mandatoryReadUsersVisibility = hasMustReadViewCount != 0 ? 0 : 8;
        } else {
            mandatoryReadUsersVisibility = 0;
        }
        // With no comments at all, the answers count becomes the last input deciding the
        // separator.
        if ((dirtyFlags & 0x8000000000000000L) != 0L) {
            if (ViewDataBinding.safeUnbox(answersCount) > 0) {
                hasAnswers = 1;
            } else {
                hasAnswers = 0;
            }
            if ((dirtyFlags & 0x1000000400L) != 0L) {
                dirtyFlagsExtra |= hasAnswers != 0 ? 272L : 136L;
            }
        }
        // The user id is fetched only when extra bit 2 says the zuid is missing or empty, so it is
        // the fallback value.
        String userId = (dirtyFlagsExtra & 2L) != 0L && userDetails != null ? userDetails.getId() : null;
        long separatorVisibilityDirty = dirtyFlags & 0x1008400400L;
        int commentsCountSeparatorVisibility;
        // Separator visibility is set when any of the counts feeding it changed.
        if (separatorVisibilityDirty != 0L) {
            // For example direct 0, private 0 and answers 2 give 1 and show the separator; all
            // three zero give 8.
            if (hasPrivateComments == 0) {
                showCommentsCountSeparator = hasAnswers;
            }
            if (separatorVisibilityDirty != 0L) {
                dirtyFlags |= showCommentsCountSeparator != 0 ? 1125899906842624L : 562949953421312L;
            }
            // Uses the hidden value from the start of this method for the GONE case.
            commentsCountSeparatorVisibility = showCommentsCountSeparator != 0 ? 0 : hiddenVisibility;
        } else {
            commentsCountSeparatorVisibility = 0;
        }
        // Profile id only matters when the stream model changed, as the image update below is
        // under the same condition.
        long streamModelBindDirty = dirtyFlags & 0x1000002000L;
        String profileUserId;
        if (streamModelBindDirty != 0L) {
            // prefer the zuid when present, else fall back to the user id
            profileUserId = hasNonEmptyZuid ? zuid : userId;
        } else {
            profileUserId = null;
        }
        // The comment entry layout and comment icon are both shown or hidden by isCommentsEnabled.
        if ((dirtyFlags & 0x1000080000L) != 0L) {
            addAnswerLayout.getRoot().setVisibility(commentsEnabledVisibility);
            commentImg.setVisibility(commentsEnabledVisibility);
        }
        // Passes the combined enabled-and-expanded flag computed above.
        if ((dirtyFlags & 0x1400080000L) != 0L) {
            StreamQuestionViewModel.setVisibilityOnExpand(addCommentText, showAddCommentText);
        }
        // Listeners and fixed values are set only on a full rebind, since the callback objects
        // never change after construction.
        if ((dirtyFlags & 0x1000000000L) != 0L) {
            addCommentText.setOnClickListener(mAddCommentTextClickCallback);
            commentImg.setOnClickListener(mCommentImgClickCallback);
            // The image grid in this screen is always bound as a post image rather than a comment
            // image.
            imageAttachmentView.setIsCommentImage(Boolean.FALSE);
            likeActionLayout.setOnClickListener(mLikeActionClickCallback);
            likeActionLayout.setOnLongClickListener(mLikeActionLongClickCallback);
            likeCountImg.setOnClickListener(mLikeCountImgClickCallback);
            likeCountText.setOnClickListener(mLikeCountTextClickCallback);
            moreImg.setOnClickListener(mMoreImgClickCallback);
            postViewCount.setOnClickListener(mPostViewCountClickCallback);
            profileImg.setOnClickListener(mProfileImgClickCallback);
            reactionView.setOnClickListener(mReactionViewClickCallback);
            streamOption.setOnClickListener(mStreamOptionClickCallback);
        }
        // Count text, its visibility and the filler background are updated together from the
        // answers count.
        if ((dirtyFlags & 0x1000000400L) != 0L) {
            StreamViewModel.setAnswersCount(answersCountText, answersCount);
            answersCountText.setVisibility(answersCountVisibility);
            ViewBindingAdapter.setBackground(fillingView, Converters.convertColorToDrawable(colorFromResource));
        }
        // All four best-comment listeners are replaced together, including with null when the
        // stream view model is gone.
        if ((dirtyFlags & 0x1000800000L) != 0L) {
            bestAnsView.setBestAnswerListener(bestCommentEnableListener);
            bestAnsView.setLikeCountListener(bestCommentLikeCountListener);
            bestAnsView.setOnLikeClickListener(bestCommentLikeListener);
            bestAnsView.setOnLikeLongClickListener(bestCommentReactionListener);
        }
        // Each best-answer value is forwarded only when its own bit changed, and the best-answer
        // layout applies it when executeBindingsOn runs at the end.
        if ((dirtyFlags & 0x1000100000L) != 0L) {
            bestAnsView.setBestComment(bestComment);
        }
        if ((dirtyFlags & 0x1000000200L) != 0L) {
            bestAnsView.setDescriptionClickListener(onStreamContentListener);
        }
        if ((dirtyFlags & 0x1000001000L) != 0L) {
            bestAnsView.setLikeCount(bestCommentLikeCount);
        }
        if ((dirtyFlags & 0x1000008000L) != 0L) {
            bestAnsView.setLikeReactionsList(bestCommentLikeReactionsList);
        }
        if ((dirtyFlags & 0x1000004000L) != 0L) {
            bestAnsView.setLikeType(bestCommentLikeType);
        }
        if ((dirtyFlags & 0x1020000000L) != 0L) {
            bestAnsView.setProfileClickListener(profileClickListener);
        }
        // Shows the blank-state layout only in the error-but-not-loading case computed above.
        if ((dirtyFlags & 0x1002000100L) != 0L) {
            blankStateLayout.setVisibility(blankStateVisibility);
        }
        // Every view fed from the stream model is refreshed here, including the error text, like
        // action, must-read users label, options icon, view count, profile image, scheduled time
        // and translate row.
        if (streamModelBindDirty != 0L) {
            TextViewBindingAdapter.setText(blankStateText, errorReason);
            likeActionLayout.setVisibility(likeActionVisibility);
            TextViewBindingAdapter.setText(mandatoryReadUsers, mandatoryReadUsersText);
            StreamViewModel.setMoreOptionIcon(moreImg, canShare, canAddTask);
            StreamViewModel.setViewCount(postViewCount, viewCount);
            // The profile image receives the zuid when non-empty, else the user id, together with
            // whether the user has a custom image.
            ConnectBaseViewModel.setUserImg(profileImg, profileUserId, null, hasCustomImg, null);
            scheduledPostTimeText.setVisibility(scheduledVisibility);
            translateViewLayout.setVisibility(translateVisibility);
            ConnectBaseViewModel.setReason(userNameText, reason, null, null, null);
        }
        if ((dirtyFlags & 0x1004000000L) != 0L) {
            bookmarkImg.setVisibility(bookmarkVisibility);
        }
        if ((dirtyFlags & 0x1000400000L) != 0L) {
            StreamViewModel.setCommentCount(commentCountText, directCommentsCount);
            questionCommentsCountText.setVisibility(questionCommentsCountVisibility);
        }
        // Expanding or collapsing shows or hides the count text, separator and comments list
        // together.
        if ((dirtyFlags & 0x1400000000L) != 0L) {
            StreamQuestionViewModel.setVisibilityOnExpand(commentCountText, isExpanded);
            StreamQuestionViewModel.setVisibilityOnExpand(commentsSeperator, isExpanded);
            StreamQuestionViewModel.setVisibilityOnExpand(questionCommentsRecyclerview, isExpanded);
        }
        // Applies the separator visibility derived from direct, private and answers counts.
        if ((dirtyFlags & 0x1008400400L) != 0L) {
            commentsCountSeperator.setVisibility(commentsCountSeparatorVisibility);
        }
        // Content from editableContent fills the attachment grid, link previews, stream content
        // and title; null content values are passed straight through.
        if ((dirtyFlags & 0x1000010000L) != 0L) {
            imageAttachmentView.setImageAttachments(images);
            StreamViewModel.setLargeLink(linkLargeLayout.getRoot(), link);
            StreamViewModel.setSmallLink(linkSmallLayout.getRoot(), link);
            StreamViewModel.setShowStreamContent(questionDesc, content);
            TextViewBindingAdapter.setText(questionTitle, title);
        }
        // likeCountImg and reactionView receive the same count with different Boolean arguments to
        // setReactionVisibility.
        if ((dirtyFlags & 0x1040000000L) != 0L) {
            StreamViewModel.setReactionVisibility(likeCountImg, likeCount, Boolean.FALSE);
            StreamViewModel.setLikeCount(likeCountText, likeCount);
            likeCountText.setVisibility(likeCountVisibility);
            StreamViewModel.setReactionVisibility(reactionView, likeCount, Boolean.TRUE);
        }
        if ((dirtyFlags & 0x1000040000L) != 0L) {
            StreamViewModel.setLikeImg(likeImg, likeType);
        }
        // The loading layout and progress bar always share one visibility.
        if ((dirtyFlags & 0x1000000100L) != 0L) {
            loadingLayout.setVisibility(loadingVisibility);
            progressbar.setVisibility(loadingVisibility);
        }
        if ((dirtyFlags & 0x1001000000L) != 0L) {
            mandatoryReadAcknowledgeMessage.setVisibility(mustReadSuccessVisibility);
        }
        if ((dirtyFlags & 0x1010000000L) != 0L) {
            mandatoryReadSubmitLayout.getRoot().setVisibility(mustReadSubmitVisibility);
        }
        if ((dirtyFlags & 0x1080000000L) != 0L) {
            mandatoryReadTop.setVisibility(mandatoryReadTopVisibility);
        }
        if ((dirtyFlags & 0x1080002000L) != 0L) {
            mandatoryReadUsers.setVisibility(mandatoryReadUsersVisibility);
        }
        if ((dirtyFlags & 0x1008400000L) != 0L) {
            noCommentSpace.setVisibility(noCommentSpaceVisibility);
        }
        // The spacer and private comment label share one visibility derived from the private
        // comment count.
        if ((dirtyFlags & 0x1008000000L) != 0L) {
            privateCommentSpace.setVisibility(privateCommentVisibility);
            TextViewBindingAdapter.setText(privateCommentView, privateCommentText);
            privateCommentView.setVisibility(privateCommentVisibility);
        }
        // The count text's expand state depends on both the expand flag and the direct comments
        // count, so either change triggers it.
        if ((dirtyFlags & 0x1400400000L) != 0L) {
            StreamQuestionViewModel.setDirectCommentExpandView(questionCommentsCountText, isExpanded,
                    directCommentsCount);
        }
        // Re-runs when the content or the content listener changed, so the description always
        // holds the current listener.
        if ((dirtyFlags & 0x1000010200L) != 0L) {
            StreamViewModel.setDescription(questionDesc, content, onStreamContentListener,
                    ViewDataBinding.safeUnbox(Boolean.FALSE));
        }
        // The reaction view is refreshed from the reactions list whenever that list or everything
        // changed.
        if ((dirtyFlags & 0x1200000000L) != 0L) {
            StreamViewModel.setLikeReactionView(reactionView, likeReactionsList);
        }
        // The same formatted time feeds the scheduled time text and the post time text.
        if ((dirtyFlags & 0x1000020000L) != 0L) {
            StreamViewModel.setScheduledPostTime(scheduledPostTimeText, formatedTime);
            TextViewBindingAdapter.setText(timeTxt, formatedTime);
        }
        // Included bindings are executed last so the values pushed into them during this pass are
        // shown in the same pass.
        executeBindingsOn(toolBar);
        executeBindingsOn(linkLargeLayout);
        executeBindingsOn(linkSmallLayout);
        executeBindingsOn(imageAttachmentView);
        executeBindingsOn(fileAttachmentView);
        executeBindingsOn(mandatoryReadSubmitLayout);
        executeBindingsOn(bestAnsView);
        executeBindingsOn(addAnswerLayout);
    }

    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Routes a click by the id given to its callback object; an id without a case is ignored.
        switch(sourceId) {
            // Profile tap: calls the profile listener with the author's zuid and name; nothing
            // happens when the listener, the model or its user details is null.
            case 1: {
		ConnectSingleStreamModel model = this.mStreammodel;
		kotlin.jvm.functions.Function2<java.lang.String, java.lang.String, kotlin.Unit> clickListener = this.mProfileClickListener;
		// Reads the fields directly, so the current values are used even if a rebind is still
		// pending.
		if(clickListener != null && model != null) {
		    UserDetailsMainModel userDetails = model.getUserDetails();
		    if(userDetails != null) {
                        Unit unit = clickListener.invoke(userDetails.getZuid(), userDetails.getName());
                    }
                }
                break;
            }
            // The more icon and the options icon post different actions: STREAM_OPTIONS_EXTENDED
            // here, STREAM_OPTIONS for id 2.
            case 11: {
                StreamViewModel streamViewModel = this.mStreamViewModel;


                if (streamViewModel != null) {
                    streamViewModel.setActionSelected(StreamAction.STREAM_OPTIONS_EXTENDED);
                }
                break;
            }
            // Each action below needs a stream view model; without one the tap is ignored.
            case 2: {

                StreamViewModel streamViewModel = this.mStreamViewModel;


                if (streamViewModel != null) {
                    streamViewModel.setActionSelected(StreamAction.STREAM_OPTIONS);
                }
                break;
            }
            case 3: {

                StreamViewModel streamViewModel = this.mStreamViewModel;


                if (streamViewModel != null) {
                    streamViewModel.setActionSelected(StreamAction.COMMENT);
                }
                break;
            }
            // Ids 4, 5 and 6 come from the reaction view, the like count icon and the like count
            // text, and all ask for the list of users who liked.
            case 4: {
                StreamViewModel streamViewModel = this.mStreamViewModel;
                if (streamViewModel != null) { streamViewModel.setActionSelected(StreamAction.LIKED_USERS); }
                break;
            }
            case 5: {
                StreamViewModel streamViewModel = this.mStreamViewModel;
                if (streamViewModel != null) { streamViewModel.setActionSelected(StreamAction.LIKED_USERS); }
                break;
            }
            case 6: {
                StreamViewModel streamViewModel = this.mStreamViewModel;
                if (streamViewModel != null) { streamViewModel.setActionSelected(StreamAction.LIKED_USERS); }
                break;
            }
            // The post view count asks for the list of viewers.
            case 7: {
                StreamViewModel streamViewModel = this.mStreamViewModel;
                if (streamViewModel != null) { streamViewModel.setActionSelected(StreamAction.VIEWED_USERS); }
                break;
            }
            // Like tap toggles: a non-null likeType means the post is already liked, so UNLIKE is
            // sent, otherwise LIKE.
            case 8: {
		String likeType = this.mLikeType;
		com.zoho.zohopulse.viewmodel.StreamViewModel streamViewModel = this.mStreamViewModel;
		if(streamViewModel != null) {
		    // Uses the captured likeType rather than any view state, so it follows the last value
		    // set through setLikeType.
		    if(likeType != null) {
			streamViewModel.setActionSelected (StreamAction.UNLIKE);
		    } else {

			streamViewModel.setActionSelected(StreamAction.LIKE);
		    }
		}
		break;
            }
	    // The comment icon posts the same COMMENT action as the add-comment text.
	    case 10: {
	        com.zoho.zohopulse.viewmodel.StreamViewModel streamViewModel = this.mStreamViewModel;
	        if(streamViewModel != null) {
		    streamViewModel.setActionSelected(StreamAction.COMMENT);
		}
		break;
            }
        }
    }
    /**
     * Handles the only long-click source, the like action row, by asking the stream view model to
     * show reactions.
     */
    @Override
    public final boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0) {
        // streamViewModel
        com.zoho.zohopulse.viewmodel.StreamViewModel streamViewModel = mStreamViewModel;
        // streamViewModel != null
        boolean streamViewModelJavaLangObjectNull = false;
        // streamViewModel.onReactionLongClick(callbackArg_0, false)
        boolean streamViewModelOnReactionLongClick = false;



        // Without a view model the long press is not handled.
        streamViewModelJavaLangObjectNull = (streamViewModel) != (null);
        if (streamViewModelJavaLangObjectNull) {



            streamViewModelOnReactionLongClick = streamViewModel.onReactionLongClick(callbackArg_0, java.lang.Boolean.FALSE);
        }
        // Returning false when there is no view model leaves the long press unconsumed, so the
        // view's normal handling continues.
        return streamViewModelOnReactionLongClick;
    }
}

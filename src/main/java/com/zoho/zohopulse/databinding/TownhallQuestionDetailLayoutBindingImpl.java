/*
 * Binds the townhall question detail screen: twenty-four nullable inputs, set through setVariable
 * or the typed setters, drive the text, visibility and click routing of the question header, vote
 * row, moderation actions, comment counters and the loading and error states. Each setter stores
 * its value, raises one bit in mDirtyFlags and asks for a rebind. executeBindings later takes and
 * clears those bits under the lock, derives every dependent value, and writes only the views whose
 * inputs changed. Ten click listeners created in the constructor all feed
 * _internalCallbackOnClick, which reads the current view model, stream model and listener fields
 * at tap time. The toolbar and the two attachment layouts are nested bindings whose invalidation,
 * pending state, lifecycle owner and execution follow this one.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.legacy.widget.Space;
import androidx.lifecycle.LifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.imageview.ShapeableImageView;
import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.RichEditorScroll;
import com.zoho.zohopulse.generated.callback.OnClickListener;
import com.zoho.zohopulse.main.model.AttachmentsModel;
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel;
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel;
import com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel;
import com.zoho.zohopulse.viewmodel.ConnectBaseViewModel;
import com.zoho.zohopulse.viewmodel.OnStreamContentListener;
import com.zoho.zohopulse.viewmodel.StreamAction;
import com.zoho.zohopulse.viewmodel.StreamViewModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Holds the concrete view references passed up to TownhallQuestionDetailLayoutBinding and serves
 * as the OnClickListener.Listener for every click callback it creates, so a single switch on the
 * callback id decides what each tapped view does.
 */
public class TownhallQuestionDetailLayoutBindingImpl extends TownhallQuestionDetailLayoutBinding implements OnClickListener.Listener {

    /**
     * Describes which layouts are included inside which tagged views, so mapBindings can create
     * the nested bindings and place them into the slot array at the listed indices.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slot numbers for views that carry an id but no binding tag; mapBindings
     * finds them by id and stores them in slots 37 to 52.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The 53 is the slot count and must match the 53 passed to mapBindings, which is the
        // highest slot index (52) plus one; slots 34 to 36 are taken by the included layouts.
        sIncludes = new ViewDataBinding.IncludedLayouts(53);
        // The toolbar layout is included directly in the root view (slot 0) and its binding lands
        // in slot 34, which the private constructor hands to the base class as the toolbar
        // binding.
        sIncludes.setIncludes(0, 
            new String[] {"toolbar"},
            new int[] {34},
            new int[] {R.layout.toolbar});
        // Inside the view at slot 1 (topLayout) sit the image grid and file attachment layouts,
        // whose bindings fill slots 35 and 36; the order of the names, slots and layout ids in
        // these three arrays must line up.
        sIncludes.setIncludes(1, 
            new String[] {"feed_grid_different_img", "file_attachment_template"},
            new int[] {35, 36},
            new int[] {R.layout.feed_grid_different_img,
                R.layout.file_attachment_template});
        // Views found through this table are only handed to the base class as references;
        // executeBindings sets nothing on any of them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.swipe_refresh_layout, 37);
        sViewsWithIds.put(R.id.scroll_view, 38);
        sViewsWithIds.put(R.id.scrollview_child, 39);
        sViewsWithIds.put(R.id.author_time_flexbox_layout, 40);
        sViewsWithIds.put(R.id.user_details_barrier, 41);
        sViewsWithIds.put(R.id.translate_view_layout, 42);
        sViewsWithIds.put(R.id.vote_barrier, 43);
        sViewsWithIds.put(R.id.moderate_guideline, 44);
        sViewsWithIds.put(R.id.comment_count_barrier, 45);
        sViewsWithIds.put(R.id.add_comment_top_line, 46);
        sViewsWithIds.put(R.id.question_bottom_line, 47);
        sViewsWithIds.put(R.id.answers_recyclerview, 48);
        sViewsWithIds.put(R.id.wms_text, 49);
        sViewsWithIds.put(R.id.blank_state_image, 50);
        sViewsWithIds.put(R.id.progress_view, 51);
        sViewsWithIds.put(R.id.progress_bar, 52);
    }
    // views
    @Nullable
    private final CardTopShadowBinding mboundView1;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback9;
    /**
     * Attached to editModerateAction; id 8 chooses its action from canEdit at the moment of the
     * tap, not from the value used at the last rebind.
     */
    @Nullable
    private final View.OnClickListener mCallback8;
    /**
     * Attached to downvoteCount; id 7 selects LIKED_USERS rather than casting a vote.
     */
    @Nullable
    private final View.OnClickListener mCallback7;
    /**
     * Attached to addAnswerBtn; id 10 passes the tap on to whatever addAnswerListener holds when
     * it happens.
     */
    @Nullable
    private final View.OnClickListener mCallback10;
    /**
     * Attached to authorImg; id 2 reports the author's zuid and name to profileClickListener.
     */
    @Nullable
    private final View.OnClickListener mCallback2;
    /**
     * Attached to streamOptionView; id 1 selects STREAM_OPTIONS on the view model.
     */
    @Nullable
    private final View.OnClickListener mCallback1;
    /**
     * Attached to downvoteImg; id 6 selects DOWNVOTE.
     */
    @Nullable
    private final View.OnClickListener mCallback6;
    /**
     * Attached to upvoteCount; id 5 selects LIKED_USERS, the same action as tapping downvoteCount.
     */
    @Nullable
    private final View.OnClickListener mCallback5;
    /**
     * Attached to upvoteImg; id 4 selects UPVOTE.
     */
    @Nullable
    private final View.OnClickListener mCallback4;
    /**
     * Attached to quesAuthor; id 3 runs the same body as id 2, so the author's name and photo lead
     * to the same profile callback.
     */
    @Nullable
    private final View.OnClickListener mCallback3;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * mDirtyFlags carries one bit per input (0x8 through 0x4000000), one per nested binding (0x1,
     * 0x2, 0x4) and 0x8000000 for a full rebind. This second word is never raised by a setter;
     * invalidateAll clears it, and executeBindings uses its local copy only for branch markers.
     * The all-ones start values of both words are replaced as soon as the constructor calls
     * invalidateAll.
     */
    private long mDirtyFlags_1 = 0xffffffffffffffffL;

    /**
     * Entry point for binding a view tree: it scans the tree once with the static tables and
     * forwards the resulting slot array to the private constructor.
     */
    public TownhallQuestionDetailLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and collects tagged views, id-listed views and included bindings
        // into a 53-element array indexed as sIncludes and sViewsWithIds describe.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 53, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the slot array and hands each slot, cast to its expected type, to the base class in
     * the base constructor's parameter order; a slot holding a different type fails the cast with
     * ClassCastException.
     */
    private TownhallQuestionDetailLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of locally observed fields, matching the three cases that
        // onFieldChange handles: 0 toolbar, 1 file attachment, 2 image attachment.
        super(bindingComponent, root, 3
            , (CustomTextView) bindings[29]
            , (Group) bindings[27]
            , (CustomTextView) bindings[26]
            , (View) bindings[46]
            , (View) bindings[28]
            , (FrameLayout) bindings[48]
            , (ShapeableImageView) bindings[5]
            , (FlexboxLayout) bindings[40]
            , (ImageView) bindings[50]
            , (ConstraintLayout) bindings[30]
            , (CustomTextView) bindings[31]
            , (ImageView) bindings[2]
            , (CustomTextView) bindings[22]
            , (Barrier) bindings[45]
            , (View) bindings[21]
            , (FrameLayout) bindings[25]
            , (CustomTextView) bindings[17]
            , (View) bindings[16]
            , (CustomTextView) bindings[13]
            , (ImageView) bindings[12]
            , (CustomTextView) bindings[19]
            , (View) bindings[18]
            , (FileAttachmentTemplateBinding) bindings[36]
            , (FeedGridDifferentImgBinding) bindings[35]
            , (Guideline) bindings[44]
            , (View) bindings[20]
            , (View) bindings[15]
            , (CustomTextView) bindings[7]
            , (Space) bindings[24]
            , (CustomTextView) bindings[23]
            , (ProgressBar) bindings[52]
            , (Group) bindings[32]
            , (View) bindings[51]
            , (CustomTextView) bindings[6]
            , (View) bindings[47]
            , (CustomTextView) bindings[3]
            , (RichEditorScroll) bindings[38]
            , (ConstraintLayout) bindings[39]
            , (ImageView) bindings[4]
            , (SwipeRefreshLayout) bindings[37]
            , (ToolbarBinding) bindings[34]
            , (ConstraintLayout) bindings[1]
            , (ConstraintLayout) bindings[0]
            , (CustomTextView) bindings[9]
            , (CustomTextView) bindings[8]
            , (LinearLayout) bindings[42]
            , (CustomTextView) bindings[11]
            , (ImageView) bindings[10]
            , (Barrier) bindings[41]
            , (Barrier) bindings[43]
            , (Group) bindings[14]
            , (CustomTextView) bindings[49]
            );
        // Clearing the tag that mapBindings used to find each bound view leaves getTag() null on
        // these views afterwards; views listed only by id carry no binding tag and are not touched
        // here.
        this.addAnswerBtn.setTag(null);
        this.addCommentLayout.setTag(null);
        this.addCommentText.setTag(null);
        this.answerTopLine.setTag(null);
        this.authorImg.setTag(null);
        this.blankStateLayout.setTag(null);
        this.blankStateText.setTag(null);
        this.bookmarkIcon.setTag(null);
        this.commentCount.setTag(null);
        this.commentRecyclerviewMidLine.setTag(null);
        this.commentsContainer.setTag(null);
        this.deleteModerateAction.setTag(null);
        this.deleteModerationClickView.setTag(null);
        this.downvoteCount.setTag(null);
        this.downvoteImg.setTag(null);
        this.editModerateAction.setTag(null);
        this.editModerationClickView.setTag(null);
        // Nested bindings are attached to this binding instead of having a tag cleared;
        // invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings all forward to
        // these same three.
        setContainedBinding(this.fileAttachmentView);
        setContainedBinding(this.imageAttachmentView);
        // Slot 33 is not described by sIncludes; the card shadow binding is built here from
        // whatever view mapBindings placed there, and stays null when the slot is empty.
        Object containedBinding = bindings[33];
        // mboundView1 is not passed to setContainedBinding, so none of the invalidate, pending,
        // lifecycle or execute calls in this class reach it.
        this.mboundView1 = containedBinding != null ? CardTopShadowBinding.bind((View) containedBinding) : null;
        this.moderationBottomView.setTag(null);
        this.moderationTopView.setTag(null);
        this.postTime.setTag(null);
        this.privateCommentSpace.setTag(null);
        this.privateCommentView.setTag(null);
        this.progressLayoutGroup.setTag(null);
        this.quesAuthor.setTag(null);
        this.questionNumber.setTag(null);
        this.streamOptionView.setTag(null);
        setContainedBinding(this.toolbar);
        this.topLayout.setTag(null);
        this.townhallQuestionDetailLayout.setTag(null);
        this.townhallTextview.setTag(null);
        this.townhallTitleview.setTag(null);
        this.upvoteCount.setTag(null);
        this.upvoteImg.setTag(null);
        this.voteGroup.setTag(null);
        // Records this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback9 = new OnClickListener(this, 9);
        // Each listener is created once with a fixed id that comes back to
        // _internalCallbackOnClick; the listeners hold no input values, so later changes to the
        // view model or listener fields need no new listener.
        mCallback8 = new OnClickListener(this, 8);
        mCallback7 = new OnClickListener(this, 7);
        mCallback10 = new OnClickListener(this, 10);
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        mCallback6 = new OnClickListener(this, 6);
        mCallback5 = new OnClickListener(this, 5);
        mCallback4 = new OnClickListener(this, 4);
        mCallback3 = new OnClickListener(this, 3);
        // Starting with a full rebind makes the first executeBindings pass fill every view and
        // attach all the click listeners.
        invalidateAll();
    }

    /**
     * Schedules a complete rebind of this layout and its three nested bindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing is enough because 0x8000000 is part of every mask
                // in executeBindings, so it alone triggers every computation and every view write;
                // input bits pending before this call are covered by it.
                mDirtyFlags = 0x8000000L;
                // The second word only holds markers that executeBindings derives on its own copy,
                // so it starts empty.
                mDirtyFlags_1 = 0x0L;
        }
        // The nested bindings are invalidated as well so that their own pass, run through
        // executeBindingsOn at the end of executeBindings, refreshes them too.
        toolbar.invalidateAll();
        imageAttachmentView.invalidateAll();
        fileAttachmentView.invalidateAll();
        // requestRebind schedules executeBindings instead of running it here, so several
        // invalidations in a row collapse into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reading both words under the lock that the setters and executeBindings use avoids seeing
        // a word while it is being snapshot and cleared.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            if (mDirtyFlags_1 != 0) {
                return true;
            }
        }
        // Nested bindings count too: a change inside the toolbar or an attachment layout makes
        // this binding report pending work even when its own words are zero.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        if (imageAttachmentView.hasPendingBindings()) {
            return true;
        }
        if (fileAttachmentView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Dispatches a BR id to the typed setter; each branch casts the value, so a value of the wrong
     * type fails with ClassCastException, while null is accepted by every branch.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isLoading == variableId) {
            setIsLoading((Boolean) variable);
        }
        else if (BR.onStreamContentListener == variableId) {
            setOnStreamContentListener((OnStreamContentListener) variable);
        }
        else if (BR.answersCount == variableId) {
            setAnswersCount((Integer) variable);
        }
        else if (BR.streammodel == variableId) {
            setStreammodel((ConnectSingleStreamModel) variable);
        }
        else if (BR.addAnswerListener == variableId) {
            setAddAnswerListener((View.OnClickListener) variable);
        }
        else if (BR.editableContent == variableId) {
            setEditableContent((ConnectSingleStreamModel.EditableContent) variable);
        }
        else if (BR.formatedTime == variableId) {
            setFormatedTime((String) variable);
        }
        else if (BR.canAnswer == variableId) {
            setCanAnswer((Boolean) variable);
        }
        else if (BR.likeType == variableId) {
            setLikeType((String) variable);
        }
        else if (BR.isApproved == variableId) {
            setIsApproved((Boolean) variable);
        }
        else if (BR.directCommentsCount == variableId) {
            setDirectCommentsCount((Integer) variable);
        }
        else if (BR.streamQuestionViewModel == variableId) {
            setStreamQuestionViewModel((StreamQuestionViewModel) variable);
        }
        else if (BR.isError == variableId) {
            setIsError((Boolean) variable);
        }
        else if (BR.isBookmarked == variableId) {
            setIsBookmarked((Boolean) variable);
        }
        else if (BR.privateCommentCount == variableId) {
            setPrivateCommentCount((Integer) variable);
        }
        else if (BR.profileClickListener == variableId) {
            setProfileClickListener((Function2<String, String, Unit>) variable);
        }
        else if (BR.canModerate == variableId) {
            setCanModerate((Boolean) variable);
        }
        else if (BR.canComment == variableId) {
            setCanComment((Boolean) variable);
        }
        else if (BR.upvoteCount == variableId) {
            setUpvoteCount((Integer) variable);
        }
        else if (BR.canEdit == variableId) {
            setCanEdit((Boolean) variable);
        }
        else if (BR.order == variableId) {
            setOrder((Integer) variable);
        }
        else if (BR.canDelete == variableId) {
            setCanDelete((Boolean) variable);
        }
        else if (BR.downvoteCount == variableId) {
            setDownvoteCount((Integer) variable);
        }
        else if (BR.isExpanded == variableId) {
            setIsExpanded((Boolean) variable);
        }
        else {
            // Returning false reports that this layout has no variable with that id; nothing is
            // stored and no rebind is requested in that case.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter follows the same order: store the field, raise its dirty bit under the lock,
     * notify observers of the property, then schedule a rebind. isLoading owns bit 0x8, which
     * feeds the progress group and, together with isError, the blank state.
     */
    @Override
    public void setIsLoading(@Nullable Boolean IsLoading) {
        this.mIsLoading = IsLoading;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // notifyPropertyChanged only informs observers of this binding object; the views
        // themselves change later, in executeBindings.
        notifyPropertyChanged(BR.isLoading);
        // Several setter calls in a row lead to a single pass, since each one only adds bits and
        // requestRebind schedules rather than runs executeBindings.
        super.requestRebind();
    }

    /**
     * Bit 0x10 appears only in mask 0x8000110, so a new listener re-runs the description rendering
     * of townhallTextview together with the current editable content.
     */
    @Override
    public void setOnStreamContentListener(@Nullable OnStreamContentListener OnStreamContentListener) {
        this.mOnStreamContentListener = OnStreamContentListener;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.onStreamContentListener);
        super.requestRebind();
    }

    /**
     * Bit 0x20 drives answerTopLine alone: 3 answers show it, while 0 or null (null unboxes to 0)
     * hide it.
     */
    @Override
    public void setAnswersCount(@Nullable Integer AnswersCount) {
        this.mAnswersCount = AnswersCount;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.answersCount);
        super.requestRebind();
    }

    /**
     * Bit 0x40 refreshes the author image, author name and blank-state error text; click cases 2
     * and 3 read this field directly, so they see a new model even before the rebind runs.
     */
    @Override
    public void setStreammodel(@Nullable ConnectSingleStreamModel Streammodel) {
        this.mStreammodel = Streammodel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.streammodel);
        super.requestRebind();
    }

    /**
     * Bit 0x80 is in no view mask, so setting it changes no view; case 10 reads the field when the
     * button is tapped.
     */
    @Override
    public void setAddAnswerListener(@Nullable View.OnClickListener AddAnswerListener) {
        this.mAddAnswerListener = AddAnswerListener;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.addAnswerListener);
        super.requestRebind();
    }

    /**
     * Bit 0x100 refreshes the title text and visibility, the body visibility, the image
     * attachments and, with the content listener, the rendered description.
     */
    @Override
    public void setEditableContent(@Nullable ConnectSingleStreamModel.EditableContent EditableContent) {
        this.mEditableContent = EditableContent;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.editableContent);
        super.requestRebind();
    }

    /**
     * Bit 0x200 sets postTime to the given string as is; no formatting happens in this class.
     */
    @Override
    public void setFormatedTime(@Nullable String FormatedTime) {
        this.mFormatedTime = FormatedTime;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.formatedTime);
        super.requestRebind();
    }

    /**
     * Bit 0x400 combines with isApproved for addAnswerBtn, so canAnswer true only shows the button
     * on an approved question.
     */
    @Override
    public void setCanAnswer(@Nullable Boolean CanAnswer) {
        this.mCanAnswer = CanAnswer;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BR.canAnswer);
        super.requestRebind();
    }

    /**
     * Bit 0x800 reapplies StreamQuestionViewModel.setOnVote to both vote images, passing false for
     * the downvote image and true for the upvote image.
     */
    @Override
    public void setLikeType(@Nullable String LikeType) {
        this.mLikeType = LikeType;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(BR.likeType);
        super.requestRebind();
    }

    /**
     * Bit 0x1000 feeds the vote group, the add-answer and add-comment controls on the approved
     * side and the edit, delete and moderation views on the unapproved side, so its mask is part
     * of each of those checks.
     */
    @Override
    public void setIsApproved(@Nullable Boolean IsApproved) {
        this.mIsApproved = IsApproved;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(BR.isApproved);
        super.requestRebind();
    }

    /**
     * Bit 0x2000 feeds the comment count label, the mid line, the comments container and the
     * add-comment row.
     */
    @Override
    public void setDirectCommentsCount(@Nullable Integer DirectCommentsCount) {
        this.mDirectCommentsCount = DirectCommentsCount;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(BR.directCommentsCount);
        super.requestRebind();
    }

    /**
     * Bit 0x4000 is in no view mask; every view-model click case reads this field when tapped and
     * does nothing while it is null.
     */
    @Override
    public void setStreamQuestionViewModel(@Nullable StreamQuestionViewModel StreamQuestionViewModel) {
        this.mStreamQuestionViewModel = StreamQuestionViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(BR.streamQuestionViewModel);
        super.requestRebind();
    }

    /**
     * Bit 0x8000 shares mask 0x8008008 with isLoading, so the blank state is recomputed whenever
     * either of the two changes.
     */
    @Override
    public void setIsError(@Nullable Boolean IsError) {
        this.mIsError = IsError;
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(BR.isError);
        super.requestRebind();
    }

    /**
     * Bit 0x10000 shows bookmarkIcon for true and hides it for false or null.
     */
    @Override
    public void setIsBookmarked(@Nullable Boolean IsBookmarked) {
        this.mIsBookmarked = IsBookmarked;
        synchronized(this) {
            mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(BR.isBookmarked);
        super.requestRebind();
    }

    /**
     * Bit 0x20000 refreshes the private comment text and both private comment views, and together
     * with directCommentsCount the mid line.
     */
    @Override
    public void setPrivateCommentCount(@Nullable Integer PrivateCommentCount) {
        this.mPrivateCommentCount = PrivateCommentCount;
        synchronized(this) {
            mDirtyFlags |= 0x20000L;
        }
        notifyPropertyChanged(BR.privateCommentCount);
        super.requestRebind();
    }

    /**
     * Bit 0x40000 is in no view mask; cases 2 and 3 read this field on each tap and skip the call
     * while it is null.
     */
    @Override
    public void setProfileClickListener(@Nullable Function2<String, String, Unit> ProfileClickListener) {
        this.mProfileClickListener = ProfileClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x40000L;
        }
        notifyPropertyChanged(BR.profileClickListener);
        super.requestRebind();
    }

    /**
     * Bit 0x80000 is only part of masks that also carry isApproved, and canModerate is read only
     * on the not-approved branch, so on an approved question its value has no visible effect.
     */
    @Override
    public void setCanModerate(@Nullable Boolean CanModerate) {
        this.mCanModerate = CanModerate;
        synchronized(this) {
            // canModerate changes the edit/approve and moderation visibilities.
            mDirtyFlags |= 0x80000L;
        }
        notifyPropertyChanged(BR.canModerate);
        super.requestRebind();
    }

    /**
     * Bit 0x100000 feeds addCommentLayout, where canComment is read only when isApproved is true.
     */
    @Override
    public void setCanComment(@Nullable Boolean CanComment) {
        this.mCanComment = CanComment;
        synchronized(this) {
            mDirtyFlags |= 0x100000L;
        }
        notifyPropertyChanged(BR.canComment);
        super.requestRebind();
    }

    /**
     * Bit 0x200000 rewrites the upvoteCount text from the Integer's string form.
     */
    @Override
    public void setUpvoteCount(@Nullable Integer UpvoteCount) {
        this.mUpvoteCount = UpvoteCount;
        synchronized(this) {
            mDirtyFlags |= 0x200000L;
        }
        notifyPropertyChanged(BR.upvoteCount);
        super.requestRebind();
    }

    /**
     * Bit 0x400000 switches the edit/approve label and side drawable and joins the edit and
     * moderation visibility masks; click case 8 reads the field itself at tap time.
     */
    @Override
    public void setCanEdit(@Nullable Boolean CanEdit) {
        this.mCanEdit = CanEdit;
        synchronized(this) {
            mDirtyFlags |= 0x400000L;
        }
        notifyPropertyChanged(BR.canEdit);
        super.requestRebind();
    }

    /**
     * Bit 0x800000 rebuilds questionNumber: order 2 gives the question string plus " 2" and shows
     * it, while 0 or null hides the view.
     */
    @Override
    public void setOrder(@Nullable Integer Order) {
        this.mOrder = Order;
        synchronized(this) {
            mDirtyFlags |= 0x800000L;
        }
        notifyPropertyChanged(BR.order);
        super.requestRebind();
    }

    /**
     * Bit 0x1000000 affects deleteModerateAction, its click view and the moderation top and bottom
     * views, all of which can only show for an unapproved question.
     */
    @Override
    public void setCanDelete(@Nullable Boolean CanDelete) {
        this.mCanDelete = CanDelete;
        synchronized(this) {
            mDirtyFlags |= 0x1000000L;
        }
        notifyPropertyChanged(BR.canDelete);
        super.requestRebind();
    }

    /**
     * Bit 0x2000000 rewrites the downvoteCount text from the Integer's string form, the same way
     * as upvoteCount.
     */
    @Override
    public void setDownvoteCount(@Nullable Integer DownvoteCount) {
        this.mDownvoteCount = DownvoteCount;
        synchronized(this) {
            mDirtyFlags |= 0x2000000L;
        }
        notifyPropertyChanged(BR.downvoteCount);
        super.requestRebind();
    }

    /**
     * Bit 0x4000000 decides whether the comment list and, for a question that already has direct
     * comments, the add-comment row are shown.
     */
    @Override
    public void setIsExpanded(@Nullable Boolean IsExpanded) {
        this.mIsExpanded = IsExpanded;
        synchronized(this) {
            mDirtyFlags |= 0x4000000L;
        }
        notifyPropertyChanged(BR.isExpanded);
        super.requestRebind();
    }

    /**
     * Passes the owner on to the three nested bindings so observation inside them follows the same
     * lifecycle as this binding; mboundView1 does not receive it.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbar.setLifecycleOwner(lifecycleOwner);
        imageAttachmentView.setLifecycleOwner(lifecycleOwner);
        fileAttachmentView.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Routes a change reported by observed local field 0, 1 or 2 to the matching nested-binding
     * handler; any other id is ignored and returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((ToolbarBinding) object, fieldId);
            case 1 :
                return onChangeFileAttachmentView((FileAttachmentTemplateBinding) object, fieldId);
            case 2 :
                return onChangeImageAttachmentView((FeedGridDifferentImgBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object change (BR._all) marks bit 0x1 and returns true to ask for a rebind;
     * other property ids return false. No mask in executeBindings tests 0x1, so the pass it causes
     * refreshes the toolbar only through executeBindingsOn.
     */
    private boolean onChangeToolbar(ToolbarBinding ToolbarBinding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule as onChangeToolbar, with bit 0x2 for the file attachment layout.
     */
    private boolean onChangeFileAttachmentView(FileAttachmentTemplateBinding FileAttachmentViewObj, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule as onChangeToolbar, with bit 0x4 for the image attachment layout.
     */
    private boolean onChangeImageAttachmentView(FeedGridDifferentImgBinding ImageAttachmentViewObj, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs one binding pass in three stages: snapshot and clear the dirty words, derive every
     * value whose inputs changed, then write only those views. Bits above 0x8000000 in the local
     * copies are branch markers: the derive stage records which side of each condition was taken,
     * and later blocks test those markers to read the right-hand operand of && or || only when the
     * left one does not decide, imitating short-circuit evaluation.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        long dirtyFlags_1 = 0;
        // Taking and clearing both words in one locked step means a setter that runs during this
        // pass raises fresh bits that schedule another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
            dirtyFlags_1 = mDirtyFlags_1;
            mDirtyFlags_1 = 0;
        }
        // Each field is read into a local once, so every expression below works from one set of
        // values even if a setter changes a field mid-pass.
        Boolean isLoading = mIsLoading;
        OnStreamContentListener onStreamContentListener = mOnStreamContentListener;
        Integer answersCount = mAnswersCount;
        ConnectSingleStreamModel streammodel = mStreammodel;
        View.OnClickListener addAnswerListener = mAddAnswerListener;
        ConnectSingleStreamModel.EditableContent editableContent = mEditableContent;
        String formatedTime = mFormatedTime;
        Boolean canAnswer = mCanAnswer;
        String likeType = mLikeType;
        Boolean isApproved = mIsApproved;
        Integer directCommentsCount = mDirectCommentsCount;
        StreamQuestionViewModel streamQuestionViewModel = mStreamQuestionViewModel;
        Boolean isError = mIsError;
        Boolean isBookmarked = mIsBookmarked;
        Integer privateCommentCount = mPrivateCommentCount;
        Function2<String, String, Unit> profileClickListener = mProfileClickListener;
        Boolean canModerate = mCanModerate;
        Boolean canComment = mCanComment;
        Integer upvoteCount = mUpvoteCount;
        Boolean canEdit = mCanEdit;
        Integer order = mOrder;
        Boolean canDelete = mCanDelete;
        Integer downvoteCount = mDownvoteCount;
        Boolean isExpanded = mIsExpanded;
        // Each view write below uses the same mask as the block that computed its value, so these
        // defaults (0 equals View.VISIBLE) are never written to a view when their computing block
        // was skipped.
        int progressLayoutGroupVisibility = 0;
        boolean contentIsNull = false;
        boolean titleIsNotNull = false;
        ArrayList<HashMap<String, Object>> editableContentGetContent = null;
        String title = null;
        ArrayList<AttachmentsModel> imagesV = null;
        int answerTopLineVisibility = 0;
        UserDetailsMainModel streammodelGetUserDetails = null;
        String streammodelGetErrorReason = null;
        String streammodelGetUserDetailsGetZuid = null;
        String streammodelGetUserDetailsGetName = null;
        String streammodelGetUserDetailsGetBgColor = null;
        Boolean streammodelGetUserDetailsGetHasCustomImg = null;
        boolean isApproved_1 = false;
        boolean notApproved = false;
        int voteGroupVisibility = 0;
        boolean directCommentsCountGT0 = false;
        int commentCountVisibility = 0;
        String commentCountText = null;
        boolean isError_1 = false;
        int bookmarkIconVisibility = 0;
        boolean privateCommentCountGT0 = false;
        int privateCommentVisibility = 0;
        String privateCommentText = null;
        String upvoteCountToString = null;
        boolean canEdit_1 = false;
        String canEditApproveEdit = null;
        int questionNumberVisibility = 0;
        String questionNumberText = null;
        String downvoteCountToString = null;
        boolean isExpanded_1 = false;
        boolean notLoading = false;
        boolean canAnswer_1 = false;
        boolean canModerate_1 = false;
        boolean canComment_1 = false;
        boolean contentIsEmpty = false;
        boolean canDelete_1 = false;
        boolean titleIsNotEmpty = false;
        int addAnswerBtnVisibility = 0;
        int blankStateLayoutVisibility = 0;
        int townhallTitleviewVisibility = 0;
        int townhallTextviewVisibility = 0;
        int deleteModerateActionVisibility = 0;
        int commentRecyclerviewMidLineVisibility = 0;
        boolean noDirectComments = false;
        boolean canModerateOrEdit = false;
        int editModerateActionVisibility = 0;
        boolean showComments = false;
        int moderationViewVisibility = 0;
        int addCommentLayoutVisibility = 0;
        int commentsContainerVisibility = 0;

        // Mask 0x8000008 is isLoading's bit plus the full-rebind bit; every mask below is built
        // the same way, from its input bits OR 0x8000000.
        if ((dirtyFlags & 0x8000008L) != 0) {

                // read ViewDataBinding.safeUnbox(isLoading)
                boolean isLoading_1 = ViewDataBinding.safeUnbox(isLoading);
            if((dirtyFlags & 0x8000008L) != 0) {
                if(isLoading_1) {
                        dirtyFlags |= 0x800000000000L;
                }
                else {
                        dirtyFlags |= 0x400000000000L;
                }
            }

                // read isLoading ? View.VISIBLE : View.GONE
                progressLayoutGroupVisibility = ((isLoading_1) ? (View.VISIBLE) : (View.GONE));
        }
        // Mask 0x8000110 covers editableContent and onStreamContentListener, because the content
        // list feeds the description call that also takes the listener.
        if ((dirtyFlags & 0x8000110L) != 0) {

                if (editableContent != null) {
                    // read editableContent.getContent()
                    editableContentGetContent = editableContent.getContent();
                }
            // The title, images and null checks depend only on editableContent, so a listener-only
            // change (0x10) skips them and leaves those views alone.
            if ((dirtyFlags & 0x8000100L) != 0) {

                    // read editableContent.getContent() == null
                    contentIsNull = (editableContentGetContent) == (null);
                if((dirtyFlags & 0x8000100L) != 0) {
                    if(contentIsNull) {
                            // Second-word marker 0x4000 (content present) later enables the
                            // isEmpty check; 0x8000 (content null) leaves contentIsEmpty to be
                            // forced true further down.
                            dirtyFlags_1 |= 0x8000L;
                    }
                    else {
                            dirtyFlags_1 |= 0x4000L;
                    }
                }

                    // A null editableContent leaves title and images null, which hides the title
                    // and hands null images to the attachment grid.
                    if (editableContent != null) {
                        // read editableContent.getTitle()
                        title = editableContent.getTitle();
                        // read editableContent.getImages()
                        imagesV = editableContent.getImages();
                    }

                    // read editableContent.getTitle() != null
                    titleIsNotNull = (title) != (null);
                if((dirtyFlags & 0x8000100L) != 0) {
                    if(titleIsNotNull) {
                            // Second-word marker 0x8 (title present) enables the isEmpty test on
                            // the title; without it titleIsNotEmpty is forced false further down.
                            dirtyFlags_1 |= 0x8L;
                    }
                    else {
                            dirtyFlags_1 |= 0x4L;
                    }
                }
            }
        }
        if ((dirtyFlags & 0x8000020L) != 0) {

                // read ViewDataBinding.safeUnbox(answersCount) > 0
                boolean answersCountGT0 = (ViewDataBinding.safeUnbox(answersCount)) > (0);
            if((dirtyFlags & 0x8000020L) != 0) {
                if(answersCountGT0) {
                        dirtyFlags |= 0x800000000000000L;
                }
                else {
                        dirtyFlags |= 0x400000000000000L;
                }
            }

                answerTopLineVisibility = ((answersCountGT0) ? (View.VISIBLE) : (View.GONE));
        }
        // User details are taken from the stream model only for display; a null stream model or
        // null user details leaves zuid, name, colour and image flag null, and those nulls are
        // what setUserImg and the author name receive.
        if ((dirtyFlags & 0x8000040L) != 0) {

                if (streammodel != null) {
                    // read streammodel.getErrorReason()
                    streammodelGetErrorReason = streammodel.getErrorReason();
                    // read streammodel.getUserDetails()
                    streammodelGetUserDetails = streammodel.getUserDetails();
                }

                if (streammodelGetUserDetails != null) {
                    streammodelGetUserDetailsGetZuid = streammodelGetUserDetails.getZuid();
                    streammodelGetUserDetailsGetName = streammodelGetUserDetails.getName();
                    streammodelGetUserDetailsGetBgColor = streammodelGetUserDetails.getBgColor();
                    streammodelGetUserDetailsGetHasCustomImg = streammodelGetUserDetails.getHasCustomImg();
                }
        }
        // Mask 0xd583400 is the union of every input that needs isApproved: canAnswer,
        // directCommentsCount, canModerate, canComment, canEdit, canDelete and isExpanded, plus
        // isApproved itself; each inner block narrows it to its own subset.
        if ((dirtyFlags & 0xd583400L) != 0) {

                // read ViewDataBinding.safeUnbox(isApproved)
                isApproved_1 = ViewDataBinding.safeUnbox(isApproved);
            // Marker 0x200000000 (approved) later lets canAnswer be read for the add-answer
            // button.
            if((dirtyFlags & 0x8001400L) != 0) {
                if(isApproved_1) {
                        dirtyFlags |= 0x200000000L;
                }
                else {
                        dirtyFlags |= 0x100000000L;
                }
            }
            // Second-word marker 0x200 (approved) later lets canComment be read for the
            // add-comment row.
            if((dirtyFlags & 0xc103000L) != 0) {
                if(isApproved_1) {
                        dirtyFlags_1 |= 0x200L;
                }
                else {
                        dirtyFlags_1 |= 0x100L;
                }
            }
            if((dirtyFlags & 0x8001000L) != 0) {
                if(isApproved_1) {
                        dirtyFlags_1 |= 0x80000L;
                }
                else {
                        dirtyFlags_1 |= 0x40000L;
                }
            }
            // !isApproved is computed only for the masks that need it, then recorded three ways:
            // 0x8000000000 for the moderation union, second-word 0x20 for delete and second-word
            // 0x800 for edit.
            if ((dirtyFlags & 0x9481000L) != 0) {

                    // read !isApproved
                    notApproved = !isApproved_1;
                if((dirtyFlags & 0x9481000L) != 0) {
                    if(notApproved) {
                            dirtyFlags |= 0x8000000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000000L;
                    }
                }
                if((dirtyFlags & 0x9001000L) != 0) {
                    if(notApproved) {
                            dirtyFlags_1 |= 0x20L;
                    }
                    else {
                            dirtyFlags_1 |= 0x10L;
                    }
                }
                if((dirtyFlags & 0x8481000L) != 0) {
                    if(notApproved) {
                            dirtyFlags_1 |= 0x800L;
                    }
                    else {
                            dirtyFlags_1 |= 0x400L;
                    }
                }
            }

            // A null isApproved unboxes to false, so the vote group is hidden until an explicit
            // true arrives.
            if ((dirtyFlags & 0x8001000L) != 0) {
                    // read isApproved ? View.VISIBLE : View.GONE
                    voteGroupVisibility = ((isApproved_1) ? (View.VISIBLE) : (View.GONE));
            }
        }
        // directCommentsCount builds both the label and its visibility: 3 gives "3 " plus the
        // plural comments string and VISIBLE, 1 gives the singular string, and 0 or null gives
        // GONE.
        if ((dirtyFlags & 0x8002000L) != 0) {

                // read directCommentsCount + " "
                String directCommentsCountPrefix = (directCommentsCount) + (" ");
                // read ViewDataBinding.safeUnbox(directCommentsCount)
                int directCommentsCountValue = ViewDataBinding.safeUnbox(directCommentsCount);
                boolean directCommentsCountGT1 = (directCommentsCountValue) > (1);
                directCommentsCountGT0 = (directCommentsCountValue) > (0);
            if((dirtyFlags & 0x8002000L) != 0) {
                if(directCommentsCountGT1) {
                        dirtyFlags |= 0x20000000L;
                }
                else {
                        dirtyFlags |= 0x10000000L;
                }
            }
            if((dirtyFlags & 0x8002000L) != 0) {
                if(directCommentsCountGT0) {
                        dirtyFlags |= 0x2000000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000000L;
                }
            }

                // read (directCommentsCount > 1) ? R.string.comments : R.string.comment
                String commentLabel = ((directCommentsCountGT1) ? (this.commentCount.getResources().getString(R.string.comments)) : (this.commentCount.getResources().getString(R.string.comment)));
                commentCountVisibility = ((directCommentsCountGT0) ? (View.VISIBLE) : (View.GONE));
                commentCountText = directCommentsCountPrefix + commentLabel;
        }
        // isError is only unboxed and marked here; the blank-state decision waits until isLoading
        // has been read under marker 0x80000000000000.
        if ((dirtyFlags & 0x8008008L) != 0) {

                // read ViewDataBinding.safeUnbox(isError)
                isError_1 = ViewDataBinding.safeUnbox(isError);
            if((dirtyFlags & 0x8008008L) != 0) {
                if(isError_1) {
                        dirtyFlags |= 0x80000000000000L;
                }
                else {
                        dirtyFlags |= 0x40000000000000L;
                }
            }
        }
        if ((dirtyFlags & 0x8010000L) != 0) {

                // read ViewDataBinding.safeUnbox(isBookmarked)
                boolean isBookmarked_1 = ViewDataBinding.safeUnbox(isBookmarked);
            if((dirtyFlags & 0x8010000L) != 0) {
                if(isBookmarked_1) {
                        dirtyFlags_1 |= 0x8000000L;
                }
                else {
                        dirtyFlags_1 |= 0x4000000L;
                }
            }

                bookmarkIconVisibility = ((isBookmarked_1) ? (View.VISIBLE) : (View.GONE));
        }
        // The outer mask 0x8022000 also fires for directCommentsCount alone, because
        // privateCommentCount > 0 is the left operand of the mid-line condition; the private text
        // and label are rebuilt only when privateCommentCount itself changed.
        if ((dirtyFlags & 0x8022000L) != 0) {

                String privateCommentCountPrefix = null;
            if ((dirtyFlags & 0x8020000L) != 0) {
                    // read privateCommentCount + " "
                    privateCommentCountPrefix = (privateCommentCount) + (" ");
            }

                // read ViewDataBinding.safeUnbox(privateCommentCount)
                int privateCommentCountValue = ViewDataBinding.safeUnbox(privateCommentCount);
            if ((dirtyFlags & 0x8020000L) != 0) {

                    boolean privateCommentCountGT1 = (privateCommentCountValue) > (1);
                if((dirtyFlags & 0x8020000L) != 0) {
                    if(privateCommentCountGT1) {
                            dirtyFlags |= 0x80000000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000000L;
                    }
                }

                    String privateCommentLabel = ((privateCommentCountGT1) ? (this.privateCommentView.getResources().getString(R.string.private_comments)) : (this.privateCommentView.getResources().getString(R.string.private_comment)));
                    privateCommentText = privateCommentCountPrefix + privateCommentLabel;
            }

                // When privateCommentCount is not positive, second-word marker 0x40 makes a later
                // block evaluate directCommentsCount > 0 as the right operand of ||.
                privateCommentCountGT0 = (privateCommentCountValue) > (0);
            if((dirtyFlags & 0x8022000L) != 0) {
                if(privateCommentCountGT0) {
                        dirtyFlags_1 |= 0x80L;
                }
                else {
                        dirtyFlags_1 |= 0x40L;
                }
            }
            if((dirtyFlags & 0x8020000L) != 0) {
                if(privateCommentCountGT0) {
                        dirtyFlags_1 |= 0x800000L;
                }
                else {
                        dirtyFlags_1 |= 0x400000L;
                }
            }

                // Visibility turns GONE only when privateCommentCount is part of this pass and not
                // positive, and it is written only under that same bit. Example: 2 gives "2 " plus
                // the plural private comments string and VISIBLE, 0 gives GONE.
                privateCommentVisibility = (((dirtyFlags & 0x8020000L) != 0 && !privateCommentCountGT0) ? (View.GONE) : (View.VISIBLE));
        }
        // Example: an upvoteCount of 12 becomes "12"; a null count skips toString and leaves the
        // text passed to the view null.
        if ((dirtyFlags & 0x8200000L) != 0) {

                if (upvoteCount != null) {
                    // read upvoteCount.toString()
                    upvoteCountToString = upvoteCount.toString();
                }
        }
        // canEdit picks the action label, the edit string for true and the approve string for
        // false or null; the same canEdit_1 value later selects the side drawable.
        if ((dirtyFlags & 0x8400000L) != 0) {

                // read ViewDataBinding.safeUnbox(canEdit)
                canEdit_1 = ViewDataBinding.safeUnbox(canEdit);
            if((dirtyFlags & 0x8400000L) != 0) {
                if(canEdit_1) {
                        dirtyFlags |= 0x2000000000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000000000L;
                }
            }

                // read canEdit ? R.string.edit : R.string.approve
                canEditApproveEdit = ((canEdit_1) ? (this.editModerateAction.getResources().getString(R.string.edit)) : (this.editModerateAction.getResources().getString(R.string.approve)));
        }
        // The label concatenates the question string, a space and the raw Integer, so it is built
        // even when order is 0; only the visibility depends on order > 0.
        if ((dirtyFlags & 0x8800000L) != 0) {

                // read (questionNumber.getResources().getString(R.string.question) + " ") + order
                questionNumberText = ((this.questionNumber.getResources().getString(R.string.question)) + (" ")) + (order);
                // read ViewDataBinding.safeUnbox(order) > 0
                boolean orderGT0 = (ViewDataBinding.safeUnbox(order)) > (0);
            if((dirtyFlags & 0x8800000L) != 0) {
                if(orderGT0) {
                        dirtyFlags |= 0x8000000000000L;
                }
                else {
                        dirtyFlags |= 0x4000000000000L;
                }
            }

                questionNumberVisibility = ((orderGT0) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0xa000000L) != 0) {

                if (downvoteCount != null) {
                    // read downvoteCount.toString()
                    downvoteCountToString = downvoteCount.toString();
                }
        }
        // isExpanded is unboxed here when isExpanded or directCommentsCount changed; marker
        // 0x20000000000000 (expanded) later triggers the directCommentsCount > 0 check for the
        // comments container.
        if ((dirtyFlags & 0xc002000L) != 0) {

                // read ViewDataBinding.safeUnbox(isExpanded)
                isExpanded_1 = ViewDataBinding.safeUnbox(isExpanded);
            if((dirtyFlags & 0xc002000L) != 0) {
                if(isExpanded_1) {
                        dirtyFlags |= 0x20000000000000L;
                }
                else {
                        dirtyFlags |= 0x10000000000000L;
                }
            }
        }
        // evaluated only when isError is true
        if ((dirtyFlags & 0x80000000000000L) != 0) {

                // read ViewDataBinding.safeUnbox(isLoading)
                boolean isLoading_2 = ViewDataBinding.safeUnbox(isLoading);
            if((dirtyFlags & 0x8000008L) != 0) {
                if(isLoading_2) {
                        dirtyFlags |= 0x800000000000L;
                }
                else {
                        dirtyFlags |= 0x400000000000L;
                }
            }

                // read !ViewDataBinding.safeUnbox(isLoading)
                notLoading = !isLoading_2;
        }
        // Reached only through marker 0x200000000, so canAnswer is read only for an approved
        // question; otherwise canAnswer_1 keeps its false default.
        if ((dirtyFlags & 0x200000000L) != 0) {

                // read ViewDataBinding.safeUnbox(canAnswer)
                canAnswer_1 = ViewDataBinding.safeUnbox(canAnswer);
        }
        // Second-word marker 0x40 (no private comments) is where directCommentsCount > 0 becomes
        // the deciding operand for the mid line; when private comments exist the mid line shows
        // regardless of this value.
        if ((dirtyFlags_1 & 0x40L) != 0) {

                // read ViewDataBinding.safeUnbox(directCommentsCount) > 0
                directCommentsCountGT0 = (ViewDataBinding.safeUnbox(directCommentsCount)) > (0);
            if((dirtyFlags & 0x8002000L) != 0) {
                if(directCommentsCountGT0) {
                        dirtyFlags |= 0x2000000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000000L;
                }
            }
        }
        // canModerate is read only for an unapproved question, through either the moderation
        // marker or the edit marker; a false result sets second-word 0x10000000 so canEdit is read
        // as the right operand of canModerate || canEdit.
        if ((dirtyFlags & 0x8000000000L) != 0 || (dirtyFlags_1 & 0x800L) != 0) {

                // read ViewDataBinding.safeUnbox(canModerate)
                canModerate_1 = ViewDataBinding.safeUnbox(canModerate);
            if((dirtyFlags & 0x8000000000L) != 0 || (dirtyFlags_1 & 0x800L) != 0) {
                if(canModerate_1) {
                        dirtyFlags_1 |= 0x20000000L;
                }
                else {
                        dirtyFlags_1 |= 0x10000000L;
                }
            }
        }
        // Second-word 0x200 means approved, so canComment is read only in that case.
        if ((dirtyFlags_1 & 0x200L) != 0) {

                // read ViewDataBinding.safeUnbox(canComment)
                canComment_1 = ViewDataBinding.safeUnbox(canComment);
        }
        // Runs only when the content list is present; an empty list then hides townhallTextview.
        if ((dirtyFlags_1 & 0x4000L) != 0) {

                if (editableContentGetContent != null) {
                    // read editableContent.getContent().isEmpty()
                    contentIsEmpty = editableContentGetContent.isEmpty();
                }
        }
        // Second-word 0x20 means not approved on the delete path, so canDelete is read only then;
        // showDelete uses this plain value before canDelete_1 is reused further down.
        if ((dirtyFlags_1 & 0x20L) != 0) {

                // read ViewDataBinding.safeUnbox(canDelete)
                canDelete_1 = ViewDataBinding.safeUnbox(canDelete);
        }
        // Runs only when the title is non-null; an empty title then hides townhallTitleview.
        if ((dirtyFlags_1 & 0x8L) != 0) {

                // read !editableContent.getTitle().isEmpty()
                boolean titleIsEmpty = ((title != null) ? (title.isEmpty()) : (false));
                titleIsNotEmpty = !titleIsEmpty;
        }
        // canAnswer_1 is narrowed to isApproved && canAnswer before it picks the button
        // visibility. Example: approved with canAnswer true shows addAnswerBtn; an unapproved
        // question hides it whatever canAnswer holds.
        if ((dirtyFlags & 0x8001400L) != 0) {

                // read isApproved && canAnswer
                if (!isApproved_1) {
                    canAnswer_1 = false;
                }
            if((dirtyFlags & 0x8001400L) != 0) {
                if(canAnswer_1) {
                        dirtyFlags_1 |= 0x80000000L;
                }
                else {
                        dirtyFlags_1 |= 0x40000000L;
                }
            }

                addAnswerBtnVisibility = ((canAnswer_1) ? (View.VISIBLE) : (View.GONE));
        }
        // notLoading becomes isError && !isLoading. Example: an error while still loading keeps
        // the blank state GONE while the progress group is VISIBLE; an error after loading
        // finished shows the blank state with the stream model's error reason.
        if ((dirtyFlags & 0x8008008L) != 0) {

                // read isError && !isLoading
                if (!isError_1) {
                    notLoading = false;
                }
            if((dirtyFlags & 0x8008008L) != 0) {
                if(notLoading) {
                        dirtyFlags |= 0x20000000000L;
                }
                else {
                        dirtyFlags |= 0x10000000000L;
                }
            }

                blankStateLayoutVisibility = ((notLoading) ? (View.VISIBLE) : (View.GONE));
        }
        // Folds the null cases in: a null title counts as not displayable and a null content list
        // counts as empty, so both text views hide for a null editableContent.
        if ((dirtyFlags & 0x8000100L) != 0) {

                if (!titleIsNotNull) {
                    titleIsNotEmpty = false;
                }
                if (contentIsNull) {
                    contentIsEmpty = true;
                }
            if((dirtyFlags & 0x8000100L) != 0) {
                if(titleIsNotEmpty) {
                        dirtyFlags |= 0x800000000L;
                }
                else {
                        dirtyFlags |= 0x400000000L;
                }
            }
            if((dirtyFlags & 0x8000100L) != 0) {
                if(contentIsEmpty) {
                        dirtyFlags_1 |= 0x200000L;
                }
                else {
                        dirtyFlags_1 |= 0x100000L;
                }
            }

                townhallTitleviewVisibility = ((titleIsNotEmpty) ? (View.VISIBLE) : (View.GONE));
                townhallTextviewVisibility = ((contentIsEmpty) ? (View.GONE) : (View.VISIBLE));
        }
        // Example: an unapproved question with canDelete true shows both deleteModerateAction and
        // its click view; an approved one hides them whatever canDelete holds.
        if ((dirtyFlags & 0x9001000L) != 0) {

                // read !isApproved && canDelete
                boolean showDelete = ((notApproved) ? (canDelete_1) : (false));
            if((dirtyFlags & 0x9001000L) != 0) {
                if(showDelete) {
                        dirtyFlags |= 0x80000000L;
                }
                else {
                        dirtyFlags |= 0x40000000L;
                }
            }

                deleteModerateActionVisibility = ((showDelete) ? (View.VISIBLE) : (View.GONE));
        }
        // Example: 0 private and 2 direct comments show the mid line; 0 of both hides it.
        if ((dirtyFlags & 0x8022000L) != 0) {

                // read privateCommentCount > 0 || directCommentsCount > 0
                boolean hasComments = ((privateCommentCountGT0) ? (true) : (directCommentsCountGT0));
            if((dirtyFlags & 0x8022000L) != 0) {
                if(hasComments) {
                        dirtyFlags |= 0x200000000000L;
                }
                else {
                        dirtyFlags |= 0x100000000000L;
                }
            }

                commentRecyclerviewMidLineVisibility = ((hasComments) ? (View.VISIBLE) : (View.GONE));
        }
        // canComment_1 is narrowed to isApproved && canComment and, when true, marker
        // 0x200000000000000 asks for the directCommentsCount == 0 test.
        if ((dirtyFlags & 0xc103000L) != 0) {

                // read isApproved && canComment
                if (!isApproved_1) {
                    canComment_1 = false;
                }
            if((dirtyFlags & 0xc103000L) != 0) {
                if(canComment_1) {
                        dirtyFlags |= 0x200000000000000L;
                }
                else {
                        dirtyFlags |= 0x100000000000000L;
                }
            }
        }
        else {
                // When no comment-related input changed, canComment_1 is reset to false;
                // addCommentLayout is not written in such a pass, so the value never reaches a
                // view.
                canComment_1 = false;
        }
        // With commenting allowed, directCommentsCount == 0 is the left operand of the show
        // condition; a false result sets marker 0x1000000000 so isExpanded is read next.
        if ((dirtyFlags & 0x200000000000000L) != 0) {

                // read ViewDataBinding.safeUnbox(directCommentsCount) == 0
                noDirectComments = (ViewDataBinding.safeUnbox(directCommentsCount)) == (0);
            if((dirtyFlags & 0x200000000000000L) != 0) {
                if(noDirectComments) {
                        dirtyFlags |= 0x2000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000L;
                }
            }
        }
        // Second-word 0x10000000 means canModerate is false, so canEdit is read here as the right
        // operand of canModerate || canEdit.
        if ((dirtyFlags_1 & 0x10000000L) != 0) {

                // read ViewDataBinding.safeUnbox(canEdit)
                canEdit_1 = ViewDataBinding.safeUnbox(canEdit);
            if((dirtyFlags & 0x8400000L) != 0) {
                if(canEdit_1) {
                        dirtyFlags |= 0x2000000000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000000000L;
                }
            }
        }
        // A false canModerateOrEdit sets marker 0x4000000000000000, so canDelete is read as the
        // last operand of the moderation union.
        if ((dirtyFlags & 0x8000000000L) != 0 || (dirtyFlags_1 & 0x800L) != 0) {

                // read canModerate || canEdit
                canModerateOrEdit = ((canModerate_1) ? (true) : (canEdit_1));
            if((dirtyFlags & 0x8000000000L) != 0) {
                if(canModerateOrEdit) {
                        dirtyFlags |= 0x8000000000000000L;
                }
                else {
                        dirtyFlags |= 0x4000000000000000L;
                }
            }
        }
        // Example: an unapproved question with canModerate false and canEdit true shows the
        // edit/approve action with the edit label; an approved question hides it.
        if ((dirtyFlags & 0x8481000L) != 0) {

                // read (!isApproved && (canModerate || canEdit)) ? View.VISIBLE : View.GONE
                editModerateActionVisibility = (((notApproved) ? (canModerateOrEdit) : (false)) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x4000000000000000L) != 0) {

                // read ViewDataBinding.safeUnbox(canDelete)
                canDelete_1 = ViewDataBinding.safeUnbox(canDelete);
        }
        // Marker 0x1000000000 means the question already has direct comments, so isExpanded
        // decides whether the add-comment row shows.
        if ((dirtyFlags & 0x1000000000L) != 0) {

                // read ViewDataBinding.safeUnbox(isExpanded)
                isExpanded_1 = ViewDataBinding.safeUnbox(isExpanded);
            if((dirtyFlags & 0xc002000L) != 0) {
                if(isExpanded_1) {
                        dirtyFlags |= 0x20000000000000L;
                }
                else {
                        dirtyFlags |= 0x10000000000000L;
                }
            }
        }
        if ((dirtyFlags & 0x200000000000000L) != 0) {

                // read directCommentsCount == 0 || isExpanded
                showComments = ((noDirectComments) ? (true) : (isExpanded_1));
        }
        // canDelete_1 is reused to hold canModerate || canEdit || canDelete, after showDelete has
        // already used the plain canDelete value; moving this block above the delete visibility
        // would change what that visibility means.
        if ((dirtyFlags & 0x8000000000L) != 0) {

                // read canModerate || canEdit || canDelete
                if (canModerateOrEdit) {
                    canDelete_1 = true;
                }
        }
        else {
                // Outside the unapproved branch canDelete_1 becomes false, which keeps the
                // moderation views hidden for approved questions.
                canDelete_1 = false;
        }
        // Example: an unapproved question with only canDelete true shows moderationTopView and
        // moderationBottomView along with the delete action, while the edit action stays GONE.
        if ((dirtyFlags & 0x9481000L) != 0) {

                moderationViewVisibility = (((notApproved) ? (canDelete_1) : (false)) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0xc103000L) != 0) {

                // Example: approved, canComment true, 3 direct comments and isExpanded false hides
                // the row; expanding the question or having 0 direct comments shows it.
                addCommentLayoutVisibility = (((canComment_1) ? (showComments) : (false)) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x20000000000000L) != 0) {

                // read ViewDataBinding.safeUnbox(directCommentsCount) > 0
                directCommentsCountGT0 = (ViewDataBinding.safeUnbox(directCommentsCount)) > (0);
            if((dirtyFlags & 0x8002000L) != 0) {
                if(directCommentsCountGT0) {
                        dirtyFlags |= 0x2000000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000000L;
                }
            }
        }
        // Example: expanded with 2 direct comments shows commentsContainer; expanded with 0
        // comments, or collapsed, hides it.
        if ((dirtyFlags & 0xc002000L) != 0) {

                // read (isExpanded && directCommentsCount > 0) ? View.VISIBLE : View.GONE
                commentsContainerVisibility = (((isExpanded_1) ? (directCommentsCountGT0) : (false)) ? (View.VISIBLE) : (View.GONE));
        }
        // batch finished

        if ((dirtyFlags & 0x8000000L) != 0) {
            // Listeners and the isCommentImage flag are only set on a full rebind; the listeners
            // read their inputs when tapped, so no later input change needs to attach them again.
            this.addAnswerBtn.setOnClickListener(mCallback10);
            this.addCommentText.setOnClickListener(mCallback9);
            this.authorImg.setOnClickListener(mCallback2);
            this.downvoteCount.setOnClickListener(mCallback7);
            this.downvoteImg.setOnClickListener(mCallback6);
            this.editModerateAction.setOnClickListener(mCallback8);
            // isCommentImage is a constant false for this layout, so it is set once together with
            // the listeners.
            this.imageAttachmentView.setIsCommentImage(false);
            this.quesAuthor.setOnClickListener(mCallback3);
            this.streamOptionView.setOnClickListener(mCallback1);
            this.upvoteCount.setOnClickListener(mCallback5);
            this.upvoteImg.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x8001400L) != 0) {
            this.addAnswerBtn.setVisibility(addAnswerBtnVisibility);
        }
        if ((dirtyFlags & 0xc103000L) != 0) {
            this.addCommentLayout.setVisibility(addCommentLayoutVisibility);
        }
        if ((dirtyFlags & 0x8000020L) != 0) {
            this.answerTopLine.setVisibility(answerTopLineVisibility);
        }
        if ((dirtyFlags & 0x8000040L) != 0) {
            // Author image, error text and name all come from the stream model values extracted
            // above; with a null model each receives null.
            ConnectBaseViewModel.setUserImg(this.authorImg, streammodelGetUserDetailsGetZuid, streammodelGetUserDetails, streammodelGetUserDetailsGetHasCustomImg, streammodelGetUserDetailsGetBgColor);
            TextViewBindingAdapter.setText(this.blankStateText, streammodelGetErrorReason);
            TextViewBindingAdapter.setText(this.quesAuthor, streammodelGetUserDetailsGetName);
        }
        if ((dirtyFlags & 0x8008008L) != 0) {
            this.blankStateLayout.setVisibility(blankStateLayoutVisibility);
        }
        if ((dirtyFlags & 0x8010000L) != 0) {
            this.bookmarkIcon.setVisibility(bookmarkIconVisibility);
        }
        if ((dirtyFlags & 0x8002000L) != 0) {
            TextViewBindingAdapter.setText(this.commentCount, commentCountText);
            this.commentCount.setVisibility(commentCountVisibility);
        }
        if ((dirtyFlags & 0x8022000L) != 0) {
            this.commentRecyclerviewMidLine.setVisibility(commentRecyclerviewMidLineVisibility);
        }
        if ((dirtyFlags & 0xc002000L) != 0) {
            this.commentsContainer.setVisibility(commentsContainerVisibility);
        }
        if ((dirtyFlags & 0x9001000L) != 0) {
            // The visible action and its separate click view always receive the same visibility
            // value.
            this.deleteModerateAction.setVisibility(deleteModerateActionVisibility);
            this.deleteModerationClickView.setVisibility(deleteModerateActionVisibility);
        }
        if ((dirtyFlags & 0xa000000L) != 0) {
            TextViewBindingAdapter.setText(this.downvoteCount, downvoteCountToString);
        }
        if ((dirtyFlags & 0x8000800L) != 0) {
            StreamQuestionViewModel.setOnVote(this.downvoteImg, likeType, false);
            StreamQuestionViewModel.setOnVote(this.upvoteImg, likeType, true);
        }
        if ((dirtyFlags & 0x8400000L) != 0) {
            TextViewBindingAdapter.setText(this.editModerateAction, canEditApproveEdit);
            // Both candidate drawables are loaded on every canEdit change and setSideDrawable
            // chooses between them with the same canEdit_1 that picked the label.
            StreamQuestionViewModel.setSideDrawable(this.editModerateAction, canEdit_1, AppCompatResources.getDrawable(editModerateAction.getContext(), R.drawable.ic_editpost), AppCompatResources.getDrawable(editModerateAction.getContext(), R.drawable.ic_tasks), 0);
        }
        if ((dirtyFlags & 0x8481000L) != 0) {
            this.editModerateAction.setVisibility(editModerateActionVisibility);
            this.editModerationClickView.setVisibility(editModerateActionVisibility);
        }
        if ((dirtyFlags & 0x8000100L) != 0) {
            // The attachment grid receives the images list, possibly null, only when
            // editableContent changed.
            this.imageAttachmentView.setImageAttachments(imagesV);
            this.townhallTextview.setVisibility(townhallTextviewVisibility);
            TextViewBindingAdapter.setText(this.townhallTitleview, title);
            this.townhallTitleview.setVisibility(townhallTitleviewVisibility);
        }
        if ((dirtyFlags & 0x9481000L) != 0) {
            this.moderationBottomView.setVisibility(moderationViewVisibility);
            this.moderationTopView.setVisibility(moderationViewVisibility);
        }
        if ((dirtyFlags & 0x8000200L) != 0) {
            TextViewBindingAdapter.setText(this.postTime, formatedTime);
        }
        if ((dirtyFlags & 0x8020000L) != 0) {
            this.privateCommentSpace.setVisibility(privateCommentVisibility);
            TextViewBindingAdapter.setText(this.privateCommentView, privateCommentText);
            this.privateCommentView.setVisibility(privateCommentVisibility);
        }
        if ((dirtyFlags & 0x8000008L) != 0) {
            this.progressLayoutGroup.setVisibility(progressLayoutGroupVisibility);
        }
        if ((dirtyFlags & 0x8800000L) != 0) {
            TextViewBindingAdapter.setText(this.questionNumber, questionNumberText);
            this.questionNumber.setVisibility(questionNumberVisibility);
        }
        if ((dirtyFlags & 0x8000110L) != 0) {
            // The description is rendered again whenever the content or the listener changes,
            // always with the constant false flag.
            StreamViewModel.setDescription(this.townhallTextview, editableContentGetContent, onStreamContentListener, ViewDataBinding.safeUnbox(Boolean.FALSE));
        }
        if ((dirtyFlags & 0x8200000L) != 0) {
            TextViewBindingAdapter.setText(this.upvoteCount, upvoteCountToString);
        }
        if ((dirtyFlags & 0x8001000L) != 0) {
            this.voteGroup.setVisibility(voteGroupVisibility);
        }
            // Nested bindings are asked to execute after this layout's own views are written, at
            // the end of every pass.
            executeBindingsOn(toolbar);
            executeBindingsOn(imageAttachmentView);
            executeBindingsOn(fileAttachmentView);
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // Dispatches on the id each listener was created with; every case reads the current
        // fields, and each does nothing while its target is null.
        switch(sourceId) {
            case 2: {
                ConnectSingleStreamModel streammodel = mStreammodel;
                Function2<String, String, Unit> profileClickListener = mProfileClickListener;

                // The profile callback receives zuid then name, and is skipped when the listener,
                // the stream model or its user details is null.
                if (profileClickListener != null && streammodel != null) {
                    UserDetailsMainModel streamuserDetails = streammodel.getUserDetails();
                    if (streamuserDetails != null) {
                        profileClickListener.invoke(streamuserDetails.getZuid(), streamuserDetails.getName());
                    }
                }
                break;
            }
            case 3: {
                ConnectSingleStreamModel streammodel = mStreammodel;
                Function2<String, String, Unit> profileClickListener = mProfileClickListener;

                if (profileClickListener != null && streammodel != null) {
                    UserDetailsMainModel streamuserDetails = streammodel.getUserDetails();
                    if (streamuserDetails != null) {
                        profileClickListener.invoke(streamuserDetails.getZuid(), streamuserDetails.getName());
                    }
                }
                break;
            }
            // Tapping the downvote count selects LIKED_USERS, the same action case 5 uses for the
            // upvote count.
            case 7: {
                StreamQuestionViewModel streamQuestionViewModel = mStreamQuestionViewModel;
                if (streamQuestionViewModel != null) {
                    streamQuestionViewModel.setActionSelected(StreamAction.LIKED_USERS);
                }
                break;
            }
            case 4: {
                StreamQuestionViewModel streamQuestionViewModel = mStreamQuestionViewModel;
                if (streamQuestionViewModel != null) {
                    streamQuestionViewModel.setActionSelected(StreamAction.UPVOTE);
                }
                break;
            }
            case 5: {
                StreamQuestionViewModel streamQuestionViewModel = mStreamQuestionViewModel;
                if (streamQuestionViewModel != null) {
                    streamQuestionViewModel.setActionSelected(StreamAction.LIKED_USERS);
                }
                break;
            }
            case 1: {
                StreamQuestionViewModel streamQuestionViewModel = mStreamQuestionViewModel;
                if (streamQuestionViewModel != null) {
                    streamQuestionViewModel.setActionSelected(StreamAction.STREAM_OPTIONS);
                }
                break;
            }
            case 6: {
                StreamQuestionViewModel streamQuestionViewModel = mStreamQuestionViewModel;
                if (streamQuestionViewModel != null) {
                    streamQuestionViewModel.setActionSelected(StreamAction.DOWNVOTE);
                }
                break;
            }
            case 9: {
                StreamQuestionViewModel streamQuestionViewModel = mStreamQuestionViewModel;
                if (streamQuestionViewModel != null) {
                    streamQuestionViewModel.setActionSelected(StreamAction.COMMENT);
                }
                break;
            }
            // Source 8 is the edit/approve action. It follows canEdit like the label and sends
            // EDIT when editing is allowed, APPROVE otherwise.
            case 8: {
                // The view model is read once before the canEdit branch, so a null view model
                // makes both branches do nothing.
                StreamQuestionViewModel streamQuestionViewModel = mStreamQuestionViewModel;
                // editors edit the question, others approve it
                if (!ViewDataBinding.safeUnbox(mCanEdit)) {
                    if (streamQuestionViewModel != null) {
                        streamQuestionViewModel.setActionSelected(StreamAction.APPROVE);
                    }
                    break;
                }
                if (streamQuestionViewModel != null) {
                    streamQuestionViewModel.setActionSelected(StreamAction.EDIT);
                }
                break;
            }
            // The tapped view is passed through, so addAnswerListener receives addAnswerBtn as its
            // argument.
            case 10: {
                View.OnClickListener addAnswerListener = mAddAnswerListener;
                if (addAnswerListener != null) {
                    addAnswerListener.onClick(callbackArg_0);
                }
                break;
            }
        }
    }
}

/*
 * Binds one best-answer comment, with its like, reaction and profile actions, onto a comment row
 * using the androidx data binding library. Each setter stores its variable, ORs a bit into
 * mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits, derives
 * display values from the stored fields, and updates only the views whose inputs changed. The two
 * included layouts, the image grid and the file attachment, are invalidated, rebound and given the
 * lifecycle owner together with this binding. Profile image and username clicks go through
 * numbered callbacks into _internalCallbackOnClick, which reads the current comment and profile
 * listener at the moment of the click.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

/**
 * Layout of mDirtyFlags: 0x1 and 0x2 mark the image and file included bindings, 0x4 through 0x800
 * give one bit per variable in setter order, and 0x1000 marks a full invalidation. Bits from
 * 0x2000 upward are set only on the local copy inside executeBindings, to record which side of
 * each derived condition was taken.
 */
public class AdapterFeedQuestionDetailCommentBindingImpl extends AdapterFeedQuestionDetailCommentBinding implements com.zoho.zohopulse.generated.callback.OnClickListener.Listener {

    /**
     * Describes the two layouts included under binding slot 1; mapBindings places their bindings
     * in slots 13 and 14.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(21);
        sIncludes.setIncludes(1, 
            new String[] {"feed_grid_different_img", "file_attachment_template"},
            new int[] {13, 14},
            new int[] {R.layout.feed_grid_different_img,
                R.layout.file_attachment_template});
        // Views that have an ID but no binding expression, placed in slots 15 to 20 so they can
        // still be handed to the superclass constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.best_ans_translate_view_layout, 15);
        sViewsWithIds.put(R.id.best_ans_more_txt, 16);
        sViewsWithIds.put(R.id.best_ans_comment_rl, 17);
        sViewsWithIds.put(R.id.best_ans_like_action_dot, 18);
        sViewsWithIds.put(R.id.best_ans_reply_action_layout, 19);
        sViewsWithIds.put(R.id.best_ans_reply_txt, 20);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mProfileImgCallback;
    private final android.view.View.OnClickListener mUsernameCallback;
    /**
     * Starts with every bit set; the invalidateAll call at the end of the constructor narrows it
     * to 0x1000.
     */
    private long mDirtyFlags = -1L;
    public AdapterFeedQuestionDetailCommentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree into an array of 21 slots, laid out as described by
        // sIncludes and sViewsWithIds, and the private constructor unpacks that array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private AdapterFeedQuestionDetailCommentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[17]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[4]
            , (com.zoho.zohopulse.databinding.FileAttachmentTemplateBinding) bindings[14]
            , (com.zoho.zohopulse.databinding.FeedGridDifferentImgBinding) bindings[13]
            , (android.widget.LinearLayout) bindings[0]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[18]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[7]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[16]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[12]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[19]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[20]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[5]
            , (android.widget.LinearLayout) bindings[15]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            );
        // Clears the tag on each view that has a binding expression, since mapBindings has already
        // used it to locate the view.
        this.bestAnsFeedText.setTag(null);
        // Registers the two included bindings as children of this binding.
        setContainedBinding(this.bestAnsFileAttachmentView);
        setContainedBinding(this.bestAnsImageAttachmentView);
        this.bestAnsLayout.setTag(null);
        this.bestAnsLikeActionLayout.setTag(null);
        this.bestAnsLikeCountLayout.setTag(null);
        this.bestAnsLikeCountTxt.setTag(null);
        this.bestAnsLikeImg.setTag(null);
        this.bestAnsLikeTxt.setTag(null);
        this.bestAnsOptionTxt.setTag(null);
        this.bestAnsProfileImg.setTag(null);
        this.bestAnsReactionView.setTag(null);
        this.bestAnsTimeTxt.setTag(null);
        this.bestAnsUsername.setTag(null);
        // Slot 1 is the inner layout that hosts both included layouts, not the root view in slot
        // 0.
        this.mboundView0 = (android.widget.LinearLayout) bindings[1];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mProfileImgCallback = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 1);
        mUsernameCallback = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 2);
        // Schedules the first full binding pass.
        invalidateAll();
    }

    /**
     * Setting only 0x1000 still makes every block in executeBindings run, because every mask
     * tested there includes that bit. The included bindings are invalidated as well, so the whole
     * row is redrawn.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1000L;
        }
        bestAnsImageAttachmentView.invalidateAll();
        bestAnsFileAttachmentView.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if this binding or either included binding has changes not yet applied.
     * The lock guards only this binding's own flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (bestAnsImageAttachmentView.hasPendingBindings()) {
            return true;
        }
        if (bestAnsFileAttachmentView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Routes a value by its BR ID to the matching setter and returns false for IDs this layout
     * does not declare. A value of the wrong type fails the cast with a ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.bestComment == variableId) {
            setBestComment((com.zoho.zohopulse.main.model.CommentsModel) variable);
        }
        else if (BR.likeType == variableId) {
            setLikeType((java.lang.String) variable);
        }
        else if (BR.onLikeLongClickListener == variableId) {
            setOnLikeLongClickListener((android.view.View.OnLongClickListener) variable);
        }
        else if (BR.profileClickListener == variableId) {
            setProfileClickListener((kotlin.jvm.functions.Function2) variable);
        }
        else if (BR.bestAnswerListener == variableId) {
            setBestAnswerListener((android.view.View.OnClickListener) variable);
        }
        else if (BR.descriptionClickListener == variableId) {
            setDescriptionClickListener((com.zoho.zohopulse.viewmodel.OnStreamContentListener) variable);
        }
        else if (BR.likeCountListener == variableId) {
            setLikeCountListener((android.view.View.OnClickListener) variable);
        }
        else if (BR.likeReactionsList == variableId) {
            setLikeReactionsList((java.util.ArrayList<com.zoho.zohopulse.main.model.ReactionsItemModel>) variable);
        }
        else if (BR.onLikeClickListener == variableId) {
            setOnLikeClickListener((android.view.View.OnClickListener) variable);
        }
        else if (BR.likeCount == variableId) {
            setLikeCount((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter follows the same pattern: store the field, OR its own bit under the lock,
     * notify property observers, then request a rebind. Bits from several setters accumulate until
     * the next executeBindings clears them.
     */
    @Override
    public void setBestComment(@Nullable com.zoho.zohopulse.main.model.CommentsModel BestComment) {
        this.mBestComment = BestComment;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.bestComment);
        super.requestRebind();
    }
    @Override
    public void setLikeType(@Nullable java.lang.String LikeType) {
        this.mLikeType = LikeType;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.likeType);
        super.requestRebind();
    }
    @Override
    public void setOnLikeLongClickListener(@Nullable android.view.View.OnLongClickListener OnLikeLongClickListener) {
        this.mOnLikeLongClickListener = OnLikeLongClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.onLikeLongClickListener);
        super.requestRebind();
    }
    /**
     * Bit 0x20 is not tested by any block in executeBindings. This listener is read straight from
     * the field when a profile or username click arrives.
     */
    @Override
    public void setProfileClickListener(@Nullable kotlin.jvm.functions.Function2<java.lang.String, java.lang.String, kotlin.Unit> ProfileClickListener) {
        this.mProfileClickListener = ProfileClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.profileClickListener);
        super.requestRebind();
    }
    @Override
    public void setBestAnswerListener(@Nullable android.view.View.OnClickListener BestAnswerListener) {
        this.mBestAnswerListener = BestAnswerListener;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.bestAnswerListener);
        super.requestRebind();
    }
    @Override
    public void setDescriptionClickListener(@Nullable com.zoho.zohopulse.viewmodel.OnStreamContentListener DescriptionClickListener) {
        this.mDescriptionClickListener = DescriptionClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.descriptionClickListener);
        super.requestRebind();
    }
    @Override
    public void setLikeCountListener(@Nullable android.view.View.OnClickListener LikeCountListener) {
        this.mLikeCountListener = LikeCountListener;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.likeCountListener);
        super.requestRebind();
    }
    @Override
    public void setLikeReactionsList(@Nullable java.util.ArrayList<com.zoho.zohopulse.main.model.ReactionsItemModel> LikeReactionsList) {
        this.mLikeReactionsList = LikeReactionsList;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.likeReactionsList);
        super.requestRebind();
    }
    @Override
    public void setOnLikeClickListener(@Nullable android.view.View.OnClickListener OnLikeClickListener) {
        this.mOnLikeClickListener = OnLikeClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BR.onLikeClickListener);
        super.requestRebind();
    }
    @Override
    public void setLikeCount(@Nullable java.lang.Integer LikeCount) {
        this.mLikeCount = LikeCount;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(BR.likeCount);
        super.requestRebind();
    }

    /**
     * Passes the lifecycle owner down so that both included bindings follow the same lifecycle as
     * this one.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        bestAnsImageAttachmentView.setLifecycleOwner(lifecycleOwner);
        bestAnsFileAttachmentView.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Local field 0 is the image grid binding and local field 1 is the file attachment binding.
     * Each marks its own dirty bit only for a whole-object change (BR._all) and returns false for
     * any other field ID.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBestAnsImageAttachmentView((com.zoho.zohopulse.databinding.FeedGridDifferentImgBinding) object, fieldId);
            case 1 :
                return onChangeBestAnsFileAttachmentView((com.zoho.zohopulse.databinding.FileAttachmentTemplateBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBestAnsImageAttachmentView(com.zoho.zohopulse.databinding.FeedGridDifferentImgBinding BestAnsImageAttachmentView, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBestAnsFileAttachmentView(com.zoho.zohopulse.databinding.FileAttachmentTemplateBinding BestAnsFileAttachmentView, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Works in three stages: copy the fields into locals, derive values only for the dirty groups,
     * then apply each group to its views under the same masks. The derivation widens the local
     * dirtyFlags with branch bits, which later blocks test.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the pending bits and clears them in one locked step. A setter called during this
        // pass therefore marks work for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.ArrayList<com.zoho.zohopulse.main.model.AttachmentsModel> bestCommentImagesJavaUtilArrayListComZohoZohopulseMainModelAttachmentsModelBestCommentGetImages = null;
        // Fields are copied once into locals so every view in this pass sees the same values, even
        // if a setter runs meanwhile.
        com.zoho.zohopulse.main.model.CommentsModel bestComment = mBestComment;
        java.lang.String likeType = mLikeType;
        java.lang.String bestCommentFormatedTimeJavaLangString = null;
        com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel bestCommentUserDetails = null;
        java.util.ArrayList<java.util.HashMap<java.lang.String,java.lang.Object>> bestCommentContentJavaUtilArrayListJavaUtilHashMapJavaLangStringJavaLangObject = null;
        boolean bestCommentUserDetailsZuidNotNull = false;
        android.view.View.OnLongClickListener onLikeLongClickListener = mOnLikeLongClickListener;
        kotlin.jvm.functions.Function2 profileClickListener = mProfileClickListener;
        android.view.View.OnClickListener bestAnswerListener = mBestAnswerListener;
        boolean bestCommentLikeAllow = false;
        android.view.View.OnClickListener likeCountListener = mLikeCountListener;
        java.util.ArrayList likeReactionsList = mLikeReactionsList;
        android.view.View.OnClickListener onLikeClickListener = mOnLikeClickListener;
        java.lang.String bestCommentUserDetailsNameJavaLangString = null;
        java.lang.String bestCommentUserDetailsIdJavaLangString = null;
        boolean bestCommentUserDetailsZuidEmptyJavaLangObjectString = false;
        com.zoho.zohopulse.viewmodel.OnStreamContentListener descriptionClickListener = mDescriptionClickListener;
        java.lang.Integer likeCount = mLikeCount;
        java.lang.String likeCountJavaLangString = null;
        java.lang.String bestCommentUserDetailsZuidJavaLangString = null;
        int bestCommentVisible = 0;
        int onLikeVisibility = 0;
        int likeCountVisibility = 0;
        boolean bestCommentUserDetailsZuidEmpty = false;
        int likeCountValueInt = 0;

        // Content depends on both the comment (0x4) and the description listener (0x80), so it is
        // read again whenever either of them changes.
        if ((dirtyFlags & 0x1084L) != 0) {
            if (bestComment != null) {
                // read bestComment.content
                bestCommentContentJavaUtilArrayListJavaUtilHashMapJavaLangStringJavaLangObject = bestComment.getContent();
            }
        }
        // All other comment-derived values are computed here. With a null comment every getter is
        // skipped, so these values stay null or false.
        if ((dirtyFlags & 0x1004L) != 0) {
            java.lang.Boolean bestCommentCanLike = null;
            if (bestComment != null) {
                // read bestComment.images
                bestCommentImagesJavaUtilArrayListComZohoZohopulseMainModelAttachmentsModelBestCommentGetImages = bestComment.getImages();
                // read bestComment.canLike
                bestCommentCanLike = bestComment.getCanLike();
                // read bestComment.userDetails
                bestCommentUserDetails = bestComment.getUserDetails();
                // read bestComment.formatedTime
                bestCommentFormatedTimeJavaLangString = bestComment.getFormatedTime();
            }
            // read bestComment != null
            boolean bestCommentNotNull = (bestComment) != (null);
            if((dirtyFlags & 0x1004L) != 0) {
                if(bestCommentNotNull) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }

            // read bestComment.canLike == false
            bestCommentLikeAllow = (bestCommentCanLike) == (java.lang.Boolean.FALSE);

            // read bestComment != null ? View.VISIBLE : View.GONE
            bestCommentVisible = ((bestCommentNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // bestCommentLikeAllow is true only when canLike is Boolean.FALSE, and in that case
            // the like action is hidden. A null comment or a null canLike leaves it false, so the
            // like action stays VISIBLE while the row itself is GONE.
            if((dirtyFlags & 0x1004L) != 0) {
                if(bestCommentLikeAllow) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
            // Name and zuid are read only when user details exist. Otherwise both stay null, and
            // the profile image falls through to the user ID path below.
            if (bestCommentUserDetails != null) {
                // read bestComment.userDetails.zuid
                bestCommentUserDetailsZuidJavaLangString = bestCommentUserDetails.getZuid();
                // read bestComment.userDetails.name
                bestCommentUserDetailsNameJavaLangString = bestCommentUserDetails.getName();
            }

            // read bestComment.userDetails.zuid != null
            bestCommentUserDetailsZuidNotNull = (bestCommentUserDetailsZuidJavaLangString) != (null);
            // Bit 0x40000 means zuid is non-null and gates the emptiness check below; 0x20000
            // means zuid is null.
            if((dirtyFlags & 0x1004L) != 0) {
                if(bestCommentUserDetailsZuidNotNull) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }


            // read bestComment.likeAllow ? View.GONE : View.VISIBLE
            onLikeVisibility = ((bestCommentLikeAllow) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Runs when likeCount changes or on a full rebind. safeUnbox turns a null count into 0, so
        // both null and 0 hide the count views, while the text stays null only for null. Example:
        // likeCount 3 gives the text "3" and VISIBLE; likeCount 0 gives the text "0" but GONE.
        if ((dirtyFlags & 0x1800L) != 0) {

                // read likeCount as int
                likeCountValueInt = androidx.databinding.ViewDataBinding.safeUnbox(likeCount);

            if (likeCount != null) {
                // read likeCount.toString()
                likeCountJavaLangString = likeCount.toString();
            }
            if((dirtyFlags & 0x1800L) != 0) {
                if(likeCountValueInt > 0) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }


            // read likeCount > 0 ? View.VISIBLE : View.GONE
            likeCountVisibility = ((likeCountValueInt > 0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // bestCommentUserDetailsZuidEmpty is set true here when zuid is non-empty. isEmpty is only
        // called once zuid is known to be non-null.
        if ((dirtyFlags & 0x40000L) != 0) {

                // read bestComment.userDetails.zuid.empty
                bestCommentUserDetailsZuidEmptyJavaLangObjectString = (bestCommentUserDetailsZuidJavaLangString) != (null) ? (bestCommentUserDetailsZuidJavaLangString.isEmpty()) : (false);

                // read !bestComment.userDetails.zuid.empty
                bestCommentUserDetailsZuidEmpty = !(bestCommentUserDetailsZuidEmptyJavaLangObjectString);
        }
        // Combines both checks, so the result is true only for a non-null, non-empty zuid, which
        // sets 0x4000. Otherwise 0x2000 is set and the user ID is chosen below. A null zuid
        // skipped the block above, so its flag stays false and it also lands on 0x2000.
        if ((dirtyFlags & 0x1004L) != 0) {

                // read bestComment.userDetails.zuid != null && !bestComment.userDetails.zuid.empty
                bestCommentUserDetailsZuidEmpty = ((bestCommentUserDetailsZuidNotNull) && (bestCommentUserDetailsZuidEmpty))?(true):(false);
            if((dirtyFlags & 0x1004L) != 0) {
                if(bestCommentUserDetailsZuidEmpty) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
        }
        // Chooses the key passed to setUserImg. Example: a null zuid sets 0x20000, skips the
        // emptiness check, leaves the combined flag false and sets 0x2000, so getId() is used. A
        // zuid "abc" sets 0x4000, so this block is skipped and the zuid itself is kept.
        if ((dirtyFlags & 0x2000L) != 0) {
            if (bestCommentUserDetails != null) {
                // read bestComment.userDetails.id
                bestCommentUserDetailsIdJavaLangString = bestCommentUserDetails.getId();
            }


            // read !bestComment.userDetails.zuid.empty ? bestComment.userDetails.zuid : bestComment.userDetails.id
            bestCommentUserDetailsZuidJavaLangString = ((bestCommentUserDetailsZuidEmpty) ? (bestCommentUserDetailsZuidJavaLangString) : (bestCommentUserDetailsIdJavaLangString));
        }
        // The content is rendered again whenever the comment or the description listener changes,
        // so a new listener reaches content that is already shown.
        if ((dirtyFlags & 0x1084L) != 0) {

            com.zoho.zohopulse.viewmodel.StreamViewModel.setDescription(this.bestAnsFeedText, bestCommentContentJavaUtilArrayListJavaUtilHashMapJavaLangStringJavaLangObject, descriptionClickListener, true);
        }
        // All comment-derived values are applied together. For a null comment the row layout
        // becomes GONE, and null text and null images are passed on.
        if ((dirtyFlags & 0x1004L) != 0) {

            this.bestAnsImageAttachmentView.setImageAttachments(bestCommentImagesJavaUtilArrayListComZohoZohopulseMainModelAttachmentsModelBestCommentGetImages);
            this.bestAnsLayout.setVisibility(bestCommentVisible);
            this.bestAnsLikeActionLayout.setVisibility(onLikeVisibility);
            // Receives either the zuid or, when the zuid is null or empty, the user ID chosen
            // above.
            com.zoho.zohopulse.viewmodel.ConnectBaseViewModel.setUserImg(this.bestAnsProfileImg, bestCommentUserDetailsZuidJavaLangString, null, null, null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bestAnsTimeTxt, bestCommentFormatedTimeJavaLangString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bestAnsUsername, bestCommentUserDetailsNameJavaLangString);
        }
        // Values that never change, applied only on a full rebind (0x1000): comment mode for the
        // image grid, the indicator call on the option text, and the fixed profile and username
        // callbacks.
        if ((dirtyFlags & 0x1000L) != 0) {

            this.bestAnsImageAttachmentView.setIsCommentImage(true);
            com.zoho.zohopulse.viewmodel.StreamViewModel.setBestCommentIndicator(this.bestAnsOptionTxt, true);
            this.bestAnsProfileImg.setOnClickListener(mProfileImgCallback);
            this.bestAnsUsername.setOnClickListener(mUsernameCallback);
        }
        // Each listener below is attached only when its own bit or 0x1000 is set, so replacing one
        // listener does not re-attach the others.
        if ((dirtyFlags & 0x1100L) != 0) {

            this.bestAnsLikeCountLayout.setOnClickListener(likeCountListener);
        }
        // The count text and count layout share likeCountVisibility, while the like image and the
        // reaction view receive the raw count, which may be null.
        if ((dirtyFlags & 0x1800L) != 0) {

            this.bestAnsLikeCountLayout.setVisibility(likeCountVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bestAnsLikeCountTxt, likeCountJavaLangString);
            this.bestAnsLikeCountTxt.setVisibility(likeCountVisibility);
            com.zoho.zohopulse.viewmodel.StreamViewModel.setReactionVisibility(this.bestAnsLikeImg, likeCount, false);
            com.zoho.zohopulse.viewmodel.StreamViewModel.setReactionVisibility(this.bestAnsReactionView, likeCount, true);
        }
        if ((dirtyFlags & 0x1008L) != 0) {

            com.zoho.zohopulse.viewmodel.StreamViewModel.setLikeTextType(this.bestAnsLikeTxt, likeType);
        }
        if ((dirtyFlags & 0x1400L) != 0) {

            this.bestAnsLikeTxt.setOnClickListener(onLikeClickListener);
        }
        if ((dirtyFlags & 0x1010L) != 0) {

            this.bestAnsLikeTxt.setOnLongClickListener(onLikeLongClickListener);
        }
        if ((dirtyFlags & 0x1040L) != 0) {

            this.bestAnsOptionTxt.setOnClickListener(bestAnswerListener);
        }
        if ((dirtyFlags & 0x1200L) != 0) {

            com.zoho.zohopulse.viewmodel.StreamViewModel.setLikeReactionView(this.bestAnsReactionView, likeReactionsList);
        }
        // The included bindings apply their own pending work after this binding's views have been
        // updated.
        executeBindingsOn(bestAnsImageAttachmentView);
        executeBindingsOn(bestAnsFileAttachmentView);
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // bestComment
        com.zoho.zohopulse.main.model.CommentsModel bestComment = mBestComment;
        // profileClickListener
        kotlin.jvm.functions.Function2 profileClickListener = mProfileClickListener;
        // bestComment != null
        boolean bestCommentUserDetailsJavaLangObjectNull = false;
        // bestComment.userDetails
        com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel bestCommentUserDetails = null;
        // profileClickListener.invoke(bestComment.userDetails.id,bestComment.userDetails.name)
        java.lang.Object profileClickListenerInvokeBestCommentUserDetailsIdBestCommentUserDetailsNameRootKotlinUnitNull = null;
        // profileClickListener != null && bestComment != null
        boolean profileClickListenerJavaLangObjectNullBestCommentJavaLangObjectNull = false;
        // profileClickListener != null
        boolean profileClickListenerJavaLangObjectNull = false;



        // Both source IDs behave the same way: the profile listener is invoked with the author's
        // ID and name. Nothing happens if the listener, the comment or its user details is null.
        // Fields are read at click time, so the latest setter values take effect without a rebind.
        switch(sourceId) {
            case 1: {
                // profileClickListener != null && bestComment != null
                profileClickListenerJavaLangObjectNull = (profileClickListener) != (null);
                bestCommentUserDetailsJavaLangObjectNull = (bestComment) != (null);
                profileClickListenerJavaLangObjectNullBestCommentJavaLangObjectNull = ((profileClickListenerJavaLangObjectNull) && (bestCommentUserDetailsJavaLangObjectNull));
                if (profileClickListenerJavaLangObjectNullBestCommentJavaLangObjectNull) {


                        if (bestComment != null) {
                            // read bestComment.userDetails
                            bestCommentUserDetails = bestComment.getUserDetails();
                        }
                       if (bestCommentUserDetails != null) {
                           // read profileClickListener.invoke(bestComment.userDetails.id,bestComment.userDetails.name)
                           profileClickListenerInvokeBestCommentUserDetailsIdBestCommentUserDetailsNameRootKotlinUnitNull = profileClickListener.invoke(bestCommentUserDetails.getId(),bestCommentUserDetails.getName());
                       }
                }
                break;
            }
            case 2: {
                // profileClickListener != null && bestComment != null
                profileClickListenerJavaLangObjectNull = (profileClickListener) != (null);
                bestCommentUserDetailsJavaLangObjectNull = (bestComment) != (null);
                profileClickListenerJavaLangObjectNullBestCommentJavaLangObjectNull = ((profileClickListenerJavaLangObjectNull) && (bestCommentUserDetailsJavaLangObjectNull));
                if (profileClickListenerJavaLangObjectNullBestCommentJavaLangObjectNull) {


                        if (bestComment != null) {
                            // read bestComment.userDetails
                            bestCommentUserDetails = bestComment.getUserDetails();
                        }
                       if (bestCommentUserDetails != null) {
                           // read profileClickListener.invoke(bestComment.userDetails.id,bestComment.userDetails.name)
                           profileClickListenerInvokeBestCommentUserDetailsIdBestCommentUserDetailsNameRootKotlinUnitNull = profileClickListener.invoke(bestCommentUserDetails.getId(),bestCommentUserDetails.getName());
                       }
                }
                break;
            }
        }
    }
}

/*
 * Binds a comment item layout of 57 mapped views to the fields of CommentItemViewBinding and keeps
 * two included layouts, an image grid and a file attachment, in step with it. The static tables
 * tell mapBindings which slot each view or include lands in. The private constructor casts those
 * slots into the superclass fields, registers the includes and forces a first full bind. A bit
 * mask guarded by the instance lock records what is stale: invalidateAll and the include change
 * callbacks set bits, and executeBindings reads and clears them, writes the hint text only on a
 * full invalidation and then runs the includes' own bindings.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class CommentItemViewBindingImpl extends CommentItemViewBinding  {

    /**
     * Describes the include tags inside the root view at slot 0, so mapBindings puts their
     * bindings into slots 4 and 5 instead of plain views.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to binding slots for views that have an id but no binding expression; slots 0
     * and 1 are absent because those views are found by their mapping tags, and slots 4 and 5 are
     * taken by the includes.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The 57 slots match the binding array size passed to mapBindings; every index used below
        // must stay under 57.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(57);
        // Slot 4 receives the feed_grid_different_img binding and slot 5 the
        // file_attachment_template binding; the three arrays are read index by index, so they must
        // keep the same length and order.
        sIncludes.setIncludes(0,
            new String[] {"feed_grid_different_img", "file_attachment_template"},
            new int[] {4, 5},
            new int[] {R.layout.feed_grid_different_img,
                R.layout.file_attachment_template});
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 2 and 3 hold the card shadow views as plain Views; the constructor wraps each one
        // with its own bind call.
        sViewsWithIds.put(com.zoho.zohopulse.R.id.card_top_shadow, 2);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.card_bottom_shadow, 3);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.comment_top_space, 6);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.best_ans_mark, 7);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.comment_top_space_barrier, 8);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.pin_comment_tag, 9);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.comment_image, 10);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.comment_profile_img, 11);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.image_barrier, 12);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.comment_user_name_text, 13);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.panelist_tag, 14);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.comment_stream_option, 15);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.translate_space_barrier, 16);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.translate_view_layout, 17);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.feed_text, 18);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.comment_time_txt, 19);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.upvote_img, 20);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.upvote_count, 21);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.downvote_img, 22);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.downvote_count, 23);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.vote_group, 24);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.delete_txt, 25);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.approve_txt, 26);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.edit_txt, 27);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.comment_like_txt, 28);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.reaction_dot, 29);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.reaction_view, 30);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.comment_like_img, 31);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.like_img_end, 32);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.like_img_top, 33);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.like_img_bottom, 34);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.comment_like_count_txt, 35);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.comment_reply_txt, 36);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.view_in_thread_label, 37);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.pin_icon, 38);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.like_action_barrier, 39);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.best_ans_option, 40);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.best_ans_space, 41);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.best_ans_option_group, 42);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.stream_answer_comment_recyclerview_line, 43);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.answer_comment_count_text, 44);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.stream_answer_reply_recyclerview, 45);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.add_comment_top_line, 46);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.comment_bottom_space, 47);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.add_comment_layout, 48);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.translated_comment, 49);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.comment_original_text, 50);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.button_view, 51);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.comment_read_more, 52);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.moderation_reason_layout, 53);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.reply_indentation_view, 54);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.comment_more_btn, 55);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.stream_recyclerview_line, 56);
    }

    /**
     * mapBindings walks the root hierarchy once and returns the 57-slot array that the private
     * constructor unpacks.
     */
    public CommentItemViewBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 57, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast must match the view type at that slot in the layout, or a ClassCastException is
     * thrown here. The 2 passed to super is the number of local fields, matching the two include
     * ids handled in onFieldChange. Slots 2 and 3 are checked for null, so an absent shadow view
     * yields a null field instead of a bind call on null.
     */
    private CommentItemViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (androidx.constraintlayout.widget.Group) bindings[48]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1]
            , (android.view.View) bindings[46]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[44]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[26]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[7]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[40]
            , (androidx.constraintlayout.widget.Group) bindings[42]
            , (android.widget.Space) bindings[41]
            , (bindings[3] != null) ? com.zoho.zohopulse.databinding.CardBottomShadowBinding.bind((android.view.View) bindings[3]) : null
            , (bindings[2] != null) ? com.zoho.zohopulse.databinding.CardTopShadowBinding.bind((android.view.View) bindings[2]) : null
            , (android.widget.Space) bindings[47]
            , (android.widget.ImageButton) bindings[10]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[35]
            , (android.widget.ImageView) bindings[31]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[28]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[11]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[36]
            , (android.widget.ImageView) bindings[15]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[19]
            , (android.widget.Space) bindings[6]
            , (androidx.constraintlayout.widget.Barrier) bindings[8]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[13]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[25]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[23]
            , (android.widget.ImageView) bindings[22]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[27]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[18]
            , (com.zoho.zohopulse.databinding.FileAttachmentTemplateBinding) bindings[5]
            , (com.zoho.zohopulse.databinding.FeedGridDifferentImgBinding) bindings[4]
            , (androidx.constraintlayout.widget.Barrier) bindings[12]
            , (androidx.constraintlayout.widget.Barrier) bindings[39]
            , (androidx.constraintlayout.widget.Barrier) bindings[34]
            , (androidx.constraintlayout.widget.Barrier) bindings[32]
            , (androidx.constraintlayout.widget.Barrier) bindings[33]
            , (android.widget.ImageView) bindings[14]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[9]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.LinearLayout) bindings[30]
            , (android.view.View) bindings[43]
            , (androidx.recyclerview.widget.RecyclerView) bindings[45]
            , (androidx.constraintlayout.widget.Barrier) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[21]
            , (android.widget.ImageView) bindings[20]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[37]
            , (androidx.constraintlayout.widget.Group) bindings[24]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[49]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[50]
            , (android.view.View) bindings[51]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[52]
            , (android.view.View) bindings[53]
            , (android.view.View) bindings[54]
            , (android.widget.ImageView) bindings[55]
            , (android.view.View) bindings[56]
            );
        // Drops the mapping tags from the two tagged views, the hint text view and the root, now
        // that both are held in fields.
        this.addCommentText.setTag(null);
        this.commentOuterLayout.setTag(null);
        // Registers both includes as contained by this binding, so their rebind requests are
        // routed through it.
        setContainedBinding(this.fileAttachmentView);
        setContainedBinding(this.imageAttachmentView);
        // Attaches this binding to the root view, so a later lookup or bind of the same view
        // returns this instance.
        setRootTag(root);
        // Runs after every field is assigned, because it touches both includes and schedules the
        // first executeBindings.
        invalidateAll();
    }

    /**
     * Overwrites the mask with bit 0x4 alone instead of OR-ing it in, so the next executeBindings
     * writes the hint text; bits 0x1 and 0x2 are not set because each include is invalidated
     * directly below.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        imageAttachmentView.invalidateAll();
        fileAttachmentView.invalidateAll();
        requestRebind();
    }

    /**
     * Checks the local mask under the lock, then asks each include without holding it; returns
     * true as soon as any of the three has work queued.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (imageAttachmentView.hasPendingBindings()) {
            return true;
        }
        if (fileAttachmentView.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Hands the same owner to both includes, so any lifecycle-aware bindings inside them follow
     * this item's owner.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        imageAttachmentView.setLifecycleOwner(lifecycleOwner);
        fileAttachmentView.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * localFieldId 0 is the file attachment include and 1 is the image include; any other id
     * reports no change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFileAttachmentView((com.zoho.zohopulse.databinding.FileAttachmentTemplateBinding) object, fieldId);
            case 1 :
                return onChangeImageAttachmentView((com.zoho.zohopulse.databinding.FeedGridDifferentImgBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only a BR._all change from the include sets bit 0x1; a change to one specific field returns
     * false and leaves the mask alone.
     */
    private boolean onChangeFileAttachmentView(com.zoho.zohopulse.databinding.FileAttachmentTemplateBinding FileAttachmentView, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule as the file include, using bit 0x2.
     */
    private boolean onChangeImageAttachmentView(com.zoho.zohopulse.databinding.FeedGridDifferentImgBinding ImageAttachmentView, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * The mask is copied and zeroed inside the lock, so a change arriving while bindings run sets
     * fresh bits for the next pass instead of being lost. Example: after invalidateAll the
     * snapshot is 0x4 and the hint text is written; if only the image include changed, the
     * snapshot is 0x2, the text is skipped and only the includes are rebound.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Builds the hint from the townhall_comment_hint string followed by three dots, read
            // from the view's current resources on each full invalidation.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.addCommentText, addCommentText.getResources().getString(R.string.townhall_comment_hint) +"...");
        }
        // Both includes are rebound on every pass whatever bits were set, and their own masks
        // decide what they actually update.
        executeBindingsOn(imageAttachmentView);
        executeBindingsOn(fileAttachmentView);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fileAttachmentView
        flag 1 (0x2L): imageAttachmentView
        flag 2 (0x4L): null
    flag mapping end*/
}

/*
 * Implements the bottom sheet binding. The constructor maps the inflated tree into a 33-slot
 * array, hands the slots to the abstract parent's fields, binds the two included layouts and
 * schedules a first rebind. No value of its own is bound, so a rebind only forwards to the
 * included mandatory submit layout. A long bit mask records pending work: bit 0 is set when that
 * included binding reports a whole change, and bit 1 by invalidateAll. executeBindings clears the
 * mask before running the included binding's work.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class AdapterFeedBottomsheetBindingImpl extends AdapterFeedBottomsheetBinding {

    /**
     * Describes which layouts are included under which parent slot, so mapBindings can create
     * their bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The 33 slots cover indices 0 to 32. Slots 0 and 1 are tagged containers, slot 2 a view
        // bound below as an included layout, slot 3 the included submit layout, and slots 4 to 32
        // the views found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(33);
        // Inside the view in slot 1, the mandatory_submit_layout include is bound into slot 3,
        // which later becomes mandatoryReadSubmitLayout.
        sIncludes.setIncludes(1, 
            new String[] {"mandatory_submit_layout"},
            new int[] {3},
            new int[] {R.layout.mandatory_submit_layout});
        // Maps view ids to slots for views that carry only an id. For example, like_count_text
        // goes to slot 9, which the constructor passes on as likeCountText.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mandatory_read_acknowledge_message, 4);
        sViewsWithIds.put(R.id.comment_like_divider_new, 5);
        sViewsWithIds.put(R.id.comment_like_main_lay, 6);
        sViewsWithIds.put(R.id.like_reaction_count, 7);
        sViewsWithIds.put(R.id.reaction_view, 8);
        sViewsWithIds.put(R.id.like_count_text, 9);
        sViewsWithIds.put(R.id.idea_vote_layout, 10);
        sViewsWithIds.put(R.id.up_vote_idea_ll, 11);
        sViewsWithIds.put(R.id.up_vote_idea_img, 12);
        sViewsWithIds.put(R.id.up_vote_count_txt, 13);
        sViewsWithIds.put(R.id.down_vote_idea_ll, 14);
        sViewsWithIds.put(R.id.down_vote_idea_img, 15);
        sViewsWithIds.put(R.id.down_vote_count_txt, 16);
        sViewsWithIds.put(R.id.answer_text, 17);
        sViewsWithIds.put(R.id.comment_text, 18);
        sViewsWithIds.put(R.id.comment_like_divider, 19);
        sViewsWithIds.put(R.id.footer_bottom_layout, 20);
        sViewsWithIds.put(R.id.post_view_count, 21);
        sViewsWithIds.put(R.id.like_cmnt_img_l, 22);
        sViewsWithIds.put(R.id.add_ans_view, 23);
        sViewsWithIds.put(R.id.like_img, 24);
        sViewsWithIds.put(R.id.private_comment_img, 25);
        sViewsWithIds.put(R.id.comment_img, 26);
        sViewsWithIds.put(R.id.more_img, 27);
        sViewsWithIds.put(R.id.touch_relative, 28);
        sViewsWithIds.put(R.id.conversation_comment_line, 29);
        sViewsWithIds.put(R.id.my_draft_action_lay, 30);
        sViewsWithIds.put(R.id.draft_delete_lay, 31);
        sViewsWithIds.put(R.id.draft_edit_lay, 32);
    }
    // views
    @Nullable
    private final com.zoho.zohopulse.databinding.ModerationActionLayoutBinding mboundView2;

    /**
     * mapBindings walks root once and fills the slot array before the private constructor reads
     * it.
     */
    public AdapterFeedBottomsheetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private AdapterFeedBottomsheetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable slot, local field 0, for the submit layout. The slot casts
        // below follow the parent's alphabetical parameter order, so slot 23 becomes addAnsView
        // and slot 0, the root, becomes feedBottomLayout.
        super(bindingComponent, root, 1
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[23]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[17]
            , (android.widget.ImageButton) bindings[26]
            , (android.view.View) bindings[19]
            , (android.view.View) bindings[5]
            , (android.widget.RelativeLayout) bindings[6]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[18]
            , (android.view.View) bindings[29]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[16]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[9]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.LinearLayout) bindings[7]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[4]
            , (com.zoho.zohopulse.databinding.MandatorySubmitLayoutBinding) bindings[3]
            , (android.widget.ImageButton) bindings[27]
            , (android.widget.LinearLayout) bindings[30]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[21]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[28]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[13]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[11]
            );
        // Clears the binding tags that mapBindings used to find these two containers.
        this.feedBottomLayout.setTag(null);
        // Registers the included binding as a child, so it shares this binding's lifecycle owner
        // and rebinding.
        setContainedBinding(this.mandatoryReadSubmitLayout);
        // Slot 2 may be empty, in which case mboundView2 stays null. Otherwise the moderation
        // layout is bound straight from its view rather than through sIncludes.
        this.mboundView2 = (bindings[2]!=null) ? com.zoho.zohopulse.databinding.ModerationActionLayoutBinding.bind((android.view.View) bindings[2]) : null;
        this.streamBottomViewLayout.setTag(null);
        // Tags the root with this binding, so DataBindingUtil.getBinding on the same view returns
        // it.
        setRootTag(root);
        // Marks everything dirty and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Overwrites rather than ORs the mask, so any earlier bit is replaced by bit 1 (0x2).
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The included binding keeps its own dirty state, so it is invalidated separately.
        mandatoryReadSubmitLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own pending work is checked first; the included binding is asked only when the mask
            // is 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mandatoryReadSubmitLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwarded so the included layout observes LiveData with the same owner.
        super.setLifecycleOwner(lifecycleOwner);
        mandatoryReadSubmitLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only slot reserved, matching the count of 1 passed to the parent.
        // Any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeMandatoryReadSubmitLayout((com.zoho.zohopulse.databinding.MandatorySubmitLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMandatoryReadSubmitLayout(com.zoho.zohopulse.databinding.MandatorySubmitLayoutBinding MandatoryReadSubmitLayout, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0 and returns true, which asks for a
        // rebind. Any other fieldId returns false and leaves the mask unchanged.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The mask is cleared before the work runs, so a change signalled during the rebind
            // sets a fresh bit and is not lost.
            mDirtyFlags = 0;
        }
        // Running the included binding's pending bindings is the only work done here; no view of
        // this layout is set from a value.
        executeBindingsOn(mandatoryReadSubmitLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): mandatoryReadSubmitLayout
        flag 1 (0x2L): invalidate all
    */
}

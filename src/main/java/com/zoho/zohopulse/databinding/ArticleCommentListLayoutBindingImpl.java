/*
 * Binds the article comment list screen: it wires views and two included layouts from the inflated
 * tree, and shows a private-comment count line whose text and visibility follow the count. Setters
 * and child-layout change callbacks set bits in mDirtyFlags under the instance lock and request a
 * rebind. executeBindings later takes and clears those bits in one step, updates the count line
 * only when its bits are set, then runs the included bindings. invalidateAll must run before the
 * first pass, and the constructor calls it.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class ArticleCommentListLayoutBindingImpl extends ArticleCommentListLayoutBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Holds layout-include data for the 14 binding slots; the two included layouts sit inside
        // the view at slot 1 and fill slots 4 and 5, with tag names and layout resources in
        // matching order.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(1
                , new String[]{"no_items_layout", "conversation_comment_layout"}
                , new int[]{4, 5}
                , new int[]{com.zoho.zohopulse.R.layout.no_items_layout, com.zoho.zohopulse.R.layout.conversation_comment_layout});
        // Maps view IDs that carry no binding expression to fixed slots in the bindings array so
        // mapBindings can place them; slots 0, 1, 2, 4 and 5 are not listed here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.loading_layout, 3);
        sViewsWithIds.put(R.id.tool_bar, 6);
        sViewsWithIds.put(R.id.toolbar_l, 7);
        sViewsWithIds.put(R.id.toolbar_title, 8);
        sViewsWithIds.put(R.id.thread_view, 9);
        sViewsWithIds.put(R.id.old_first_icon, 10);
        sViewsWithIds.put(R.id.recent_first_icon, 11);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 12);
        sViewsWithIds.put(R.id.comment_list, 13);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ArticleCommentListLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and returns an array of 14 slots, indexed as in the
        // static tables above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private ArticleCommentListLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 passed here is the count of observed child bindings: field 0 is commentLayout and
        // field 1 is blankStateLayout, as onFieldChange expects. Slot 3 is wrapped with
        // LoadingScreenBinding only when present, else null is passed.
        super(bindingComponent, root, 2
                , (com.zoho.zohopulse.databinding.NoItemsLayoutBinding) bindings[4]
                , (com.zoho.zohopulse.databinding.ConversationCommentLayoutBinding) bindings[5]
                , (androidx.recyclerview.widget.RecyclerView) bindings[13]
                , bindings[3] != null ? com.zoho.zohopulse.databinding.LoadingScreenBinding.bind((android.view.View) bindings[3]) : null
                , (android.widget.ImageView) bindings[10]
                , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
                , (android.widget.ImageView) bindings[11]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[12]
                , (android.widget.ImageView) bindings[9]
                , (androidx.appcompat.widget.Toolbar) bindings[6]
                , (android.widget.RelativeLayout) bindings[7]
                , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[8]
        );
        // Registers the included bindings as children of this one, so their changes reach
        // onFieldChange.
        setContainedBinding(this.blankStateLayout);
        setContainedBinding(this.commentLayout);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag by which mapBindings located this view.
        this.mboundView0.setTag(null);
        this.privateCommentView.setTag(null);
        this.swipeRefreshChild.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Marks everything dirty and schedules the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning, not OR-ing, replaces all earlier bits, including the all-ones start
            // value, with the single full-refresh bit, which the 0x24 test in executeBindings
            // includes.
            mDirtyFlags = 0x20L;
        }
        blankStateLayout.invalidateAll();
        commentLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checks its own bits first, then each included layout, so a pending change in either
        // child also counts.
        if (blankStateLayout.hasPendingBindings()) {
            return true;
        }
        if (commentLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Each known variable ID goes to its typed setter; a value of the wrong type throws
        // ClassCastException at the cast, and an unknown ID returns false without touching any
        // state.
        if (BR.privateCommentCount == variableId) {
            setPrivateCommentCount((java.lang.Integer) variable);
        } else if (BR.isThread == variableId) {
            setIsThread((java.lang.Boolean) variable);
        } else if (BR.isRecent == variableId) {
            setIsRecent((java.lang.Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPrivateCommentCount(@Nullable java.lang.Integer PrivateCommentCount) {
        // The field is written before the bit is set, so the pass that sees bit 0x4 reads the new
        // count.
        this.mPrivateCommentCount = PrivateCommentCount;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.privateCommentCount);
        super.requestRebind();
    }

    @Override
    public void setIsThread(@Nullable java.lang.Boolean IsThread) {
        // Only stores the value; no bit is set, and executeBindings reads neither this field nor
        // mIsRecent.
        this.mIsThread = IsThread;
    }

    @Override
    public void setIsRecent(@Nullable java.lang.Boolean IsRecent) {
        this.mIsRecent = IsRecent;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner to both included layouts, so their lifecycle-aware bindings follow
        // this screen.
        blankStateLayout.setLifecycleOwner(lifecycleOwner);
        commentLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field numbers follow the order fixed in the constructor; returning true lets the base
        // class schedule a rebind, and any other field number returns false.
        switch (localFieldId) {
            case 0:
                return onChangeCommentLayout((com.zoho.zohopulse.databinding.ConversationCommentLayoutBinding) object, fieldId);
            case 1:
                return onChangeBlankStateLayout((com.zoho.zohopulse.databinding.NoItemsLayoutBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeCommentLayout(com.zoho.zohopulse.databinding.ConversationCommentLayoutBinding CommentLayout, int fieldId) {
        // Only a whole-object change from the child marks it dirty; finer property IDs are
        // ignored.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeBlankStateLayout(com.zoho.zohopulse.databinding.NoItemsLayoutBinding BlankStateLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset under the lock: a setter that runs during this pass sets new bits for
        // the next pass instead of having them wiped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer privateCommentCount = mPrivateCommentCount;
        int privateCommentVisibility = 0;
        java.lang.String privateCommentText = null;

        // 0x24 is the count bit 0x4 plus the full-refresh bit 0x20. For a null count the prefix
        // becomes the text null plus a space, while safeUnbox gives 0, so the view is hidden
        // anyway.
        if ((dirtyFlags & 0x24L) != 0) {
            java.lang.String privateCommentCountPrefix = privateCommentCount + " ";
            int unboxedPrivateCommentCount = androidx.databinding.ViewDataBinding.safeUnbox(privateCommentCount);
            boolean hasPrivateComments = unboxedPrivateCommentCount > 0;
            boolean hasSeveralPrivateComments = unboxedPrivateCommentCount > 1;

        if ((dirtyFlags & 0x24L) != 0) {
            // These bits only record, in the local copy, which branch of each count test applies.
            if(hasPrivateComments) {
                    dirtyFlags |= 0x200L;
            }
            else {
                    dirtyFlags |= 0x100L;
            }
        }
        if ((dirtyFlags & 0x24L) != 0) {
            if(hasSeveralPrivateComments) {
                    dirtyFlags |= 0x80L;
            }
            else {
                    dirtyFlags |= 0x40L;
            }
        }

            // Example: count 3 gives VISIBLE and text of 3, a space, then the plural
            // private_comments string; count 1 picks the singular string; 0 or below gives GONE.
            privateCommentVisibility = ((hasPrivateComments) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            privateCommentText = privateCommentCountPrefix + this.privateCommentView.getResources().getString(
                    (hasSeveralPrivateComments) ? (com.zoho.zohopulse.R.string.private_comments) : (com.zoho.zohopulse.R.string.private_comment));
        }
        if ((dirtyFlags & 0x24L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.privateCommentView, privateCommentText);
            this.privateCommentView.setVisibility(privateCommentVisibility);
        }
        // Runs after this binding's own views, so the included layouts apply their pending changes
        // in the same pass.
        executeBindingsOn(blankStateLayout);
        executeBindingsOn(commentLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: commentLayout
        0x2L: blankStateLayout
        0x4L: privateCommentCount
        0x20L: all (set by invalidateAll)
        0x40L / 0x80L: privateCommentCount > 1
        0x100L / 0x200L: privateCommentCount > 0
    */
}

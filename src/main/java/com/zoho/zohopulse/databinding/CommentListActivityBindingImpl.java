/*
 * Binds the comment list screen layout: mapBindings fills 13 slots, the root and the included
 * conversation_comment_layout are held directly, and the remaining views go to the superclass
 * fields. The include is registered as contained, so invalidation, pending-binding checks and the
 * lifecycle owner are all passed down to it. On a full invalidation executeBindings sets
 * showAttachmentIcon to false on the include and then runs its bindings. The isThread and isRecent
 * setters only store their values.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class CommentListActivityBindingImpl extends CommentListActivityBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Uses 13 slots: 0 is the root, 1 the include and 2 to 12 the id-only views listed below.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(0,
            new String[] {"conversation_comment_layout"},
            new int[] {1},
            new int[] {R.layout.conversation_comment_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zoho.zohopulse.R.id.tool_bar, 2);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.toolbar_title, 3);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.thread_view, 4);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.old_first_icon, 5);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.recent_first_icon, 6);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.swipeRefreshLayout, 7);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.scrollview, 8);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.fragment_container, 9);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.blank_slate_layout, 10);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.blank_state_image, 11);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.blank_state_text, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * mapBindings reads the tables above to fill the 13-slot array that the private constructor
     * unpacks.
     */
    public CommentListActivityBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    /**
     * The 1 passed to super is the single local field, the include, which onFieldChange handles as
     * id 0.
     */
    private CommentListActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.zoho.zohopulse.databinding.ConversationCommentLayoutBinding) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[12]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (com.zoho.zohopulse.commonUtils.RichEditorScroll) bindings[8]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            );
        // The root is kept in its own field because the superclass has no field for it; its
        // mapping tag is then cleared.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Lets the include's rebind requests run through this binding.
        setContainedBinding(this.addCommentLayout);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets only bit 0x8, the bit executeBindings checks before pushing the attachment flag; the
     * include is invalidated separately below.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        addCommentLayout.invalidateAll();
        requestRebind();
    }

    /**
     * Returns true when the local mask is non-zero or the include still has queued work.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (addCommentLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    /**
     * Returns false only for ids other than isThread and isRecent; a matching id is cast to
     * Boolean, so a value of another type throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isThread == variableId) {
            setIsThread((Boolean) variable);
        }
        else if (BR.isRecent == variableId) {
            setIsRecent((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the value read by getIsThread; no dirty bit is set and no rebind is requested
     * here.
     */
    @Override
    public void setIsThread(@Nullable Boolean IsThread) {
        this.mIsThread = IsThread;
    }
    @Override
    public void setIsRecent(@Nullable Boolean IsRecent) {
        this.mIsRecent = IsRecent;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        addCommentLayout.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Only local field 0, the include, is known; any other id reports no change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAddCommentLayout((com.zoho.zohopulse.databinding.ConversationCommentLayoutBinding) object, fieldId);
        }
        return false;
    }
    /**
     * A BR._all change from the include sets bit 0x1; changes to single fields are ignored.
     */
    private boolean onChangeAddCommentLayout(com.zoho.zohopulse.databinding.ConversationCommentLayoutBinding AddCommentLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * The mask is copied and zeroed under the lock, so bits set while bindings run survive for the
     * next pass. Example: right after construction the snapshot is 0x8, so
     * showAttachmentIcon(false) is called; a later snapshot of 0x1 skips that call and only the
     * include is rebound.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x8L) != 0) {
                this.addCommentLayout.setShowAttachmentIcon(false);
        }
        executeBindingsOn(addCommentLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): addCommentLayout
        flag 1 (0x2L): isThread
        flag 2 (0x4L): isRecent
        flag 3 (0x8L): null
    flag mapping end*/
}

/*
 * Implements the feed_grid_different_img binding by keeping one dirty bit per variable, plus one
 * bit that forces a full pass. Each setter stores its value, sets its bit, notifies observers and
 * requests a rebind. executeBindings then takes and clears the bits under the lock and, if any of
 * them is set, hands the layout, the list and the flag to
 * ConnectBaseViewModel.setImageAttachments. The class keeps no observable fields, so it reacts
 * only to the setters and to invalidateAll.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;

public class FeedGridDifferentImgBindingImpl extends FeedGridDifferentImgBinding {

    /**
     * Both tables are null because the layout has no included layouts and no id'd views beyond the
     * root, so the bindings array that mapBindings produces has only the root.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public FeedGridDifferentImgBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 1 sizes the bindings array, and index 0 receives the root LinearLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private FeedGridDifferentImgBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 declares that no local observable fields are tracked, which is why onFieldChange
        // has no cases.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            );
        // The layout's tag is cleared, and setRootTag then attaches this binding to the root view.
        this.feedGridImgLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only flag 2 (0x4) is enough to pass the 0x7 mask in executeBindings, so
                // the first pass calls the adapter even when no variable has been set, and in that
                // case it passes two nulls.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flags are read under the same lock the setters use, so a bit set by another
            // thread is not missed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An unknown id returns false, which tells the caller that this layout does not declare
        // that variable.
        boolean variableSet = true;
        if (BR.isCommentImage == variableId) {
            setIsCommentImage((Boolean) variable);
        }
        else if (BR.imageAttachments == variableId) {
            setImageAttachments((java.util.ArrayList<com.zoho.zohopulse.main.model.AttachmentsModel>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsCommentImage(@Nullable Boolean IsCommentImage) {
        this.mIsCommentImage = IsCommentImage;
        synchronized(this) {
            // Bits are combined with OR and cleared only by executeBindings, so setting both
            // variables before a pass runs leaves 0x3 and gives one adapter call that sees both
            // new values.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isCommentImage);
        super.requestRebind();
    }
    @Override
    public void setImageAttachments(@Nullable java.util.ArrayList<com.zoho.zohopulse.main.model.AttachmentsModel> ImageAttachments) {
        this.mImageAttachments = ImageAttachments;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.imageAttachments);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default: 
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking a snapshot of the flags and clearing them under the lock means that a setter
            // which runs after this point sets a new bit and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isCommentImage = mIsCommentImage;
        java.util.ArrayList<com.zoho.zohopulse.main.model.AttachmentsModel> imageAttachments = mImageAttachments;
        // Both variables feed a single adapter call, so a change to either one re-renders the
        // grid. For example, calling only setIsCommentImage leaves 0x1, 0x1 & 0x7 is not zero, and
        // the adapter receives the current list together with the new flag.
        if ((dirtyFlags & 0x7L) != 0) {
            com.zoho.zohopulse.viewmodel.ConnectBaseViewModel.setImageAttachments(this.feedGridImgLayout, imageAttachments, isCommentImage);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isCommentImage
        flag 1 (0x2L): imageAttachments
        flag 2 (0x4L): null
    flag mapping end*/
}

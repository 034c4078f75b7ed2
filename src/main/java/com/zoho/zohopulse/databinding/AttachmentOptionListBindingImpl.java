/*
 * Tracks what has changed in a dirty-flag word and pushes the task model into the layout when
 * bindings run. Setting the model or invalidating everything sets a flag and requests a rebind.
 * executeBindings later takes and clears the flags and, if either is set, calls
 * SingleTaskVM.setAttachmentsView with the outer layout and the current model. onFieldChange
 * returns false for every field, so only setter or invalidate calls mark it dirty.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class AttachmentOptionListBindingImpl extends AttachmentOptionListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the gallery list needs an id lookup. It goes to binding slot 1, while slot 0 holds
        // the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.gallery_rec_view, 1);
    }

    public AttachmentOptionListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private AttachmentOptionListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        this.outerLayout.setTag(null);
        setRootTag(root);
        // invalidateAll replaces the all-ones start value of mDirtyFlags with 0x2. The first
        // executeBindings therefore still applies the model, even when it is null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.taskSingleStreamModel == variableId) {
            setTaskSingleStreamModel((com.zoho.zohopulse.main.tasks.TaskSingleStreamModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTaskSingleStreamModel(@Nullable com.zoho.zohopulse.main.tasks.TaskSingleStreamModel TaskSingleStreamModel) {
        this.mTaskSingleStreamModel = TaskSingleStreamModel;
        synchronized(this) {
            // Flag 0x1 marks the model as changed. It is set under the same lock that
            // executeBindings uses to read and clear the flags.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.taskSingleStreamModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags under the lock means a model set while this method
            // runs raises a fresh flag. That change then gets its own rebind instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zoho.zohopulse.main.tasks.TaskSingleStreamModel taskSingleStreamModel = mTaskSingleStreamModel;
        // Mask 0x3 covers both flags. After setTaskSingleStreamModel alone, 0x1 & 0x3 = 0x1, so
        // the view is updated; with no flags set, the call is skipped.
        if ((dirtyFlags & 0x3L) != 0) {
            com.zoho.zohopulse.main.tasks.SingleTaskVM.setAttachmentsView(this.outerLayout, taskSingleStreamModel);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): taskSingleStreamModel
        flag 1 (0x2L): null
    flag mapping end*/
}

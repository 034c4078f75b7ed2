/*
 * Concrete binding for file_attachment_template that stores the two variables and tracks pending
 * work in a long of dirty flags, read and written under a lock on the instance. Construction
 * captures the single root LinearLayout, tags it, then invalidateAll sets a flag and requests a
 * rebind. executeBindings later only clears the flags, since no view reads the variables. The
 * setters store values without marking anything dirty.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.main.model.AttachmentsModel;

import java.util.ArrayList;

public class FileAttachmentTemplateBindingImpl extends FileAttachmentTemplateBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts and no child ids are mapped, so mapBindings captures only the root,
        // at index 0.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public FileAttachmentTemplateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 tells mapBindings to collect one view, the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private FileAttachmentTemplateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields, which matches onFieldChange returning false for every
        // call.
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // setRootTag stores this binding on the root view so the runtime can find it from the view
        // later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment replaces every earlier bit with this single value; hasPendingBindings
                // then reports true until executeBindings clears it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reading under the same lock as the writers keeps the check consistent with
            // invalidateAll and executeBindings on other threads.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // A matching id routes to the typed setter and returns true; any other id returns false
        // and stores nothing. A fileAttachments value that is not an ArrayList throws
        // ClassCastException.
        if (BR.fileAttachments == variableId) {
            setFileAttachments((ArrayList<AttachmentsModel>) variable);
        }
        else if (BR.viewmodel == variableId) {
            setViewmodel((Object) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFileAttachments(@Nullable ArrayList<AttachmentsModel> FileAttachments) {
        // Only stores the reference; no flag is set and no rebind is requested.
        this.mFileAttachments = FileAttachments;
    }
    @Override
    public void setViewmodel(@Nullable Object Viewmodel) {
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing to zero makes hasPendingBindings return false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Concrete binding for the time-log row that turns item and canEdit into view state. Dirty state
 * lives in one bitmask: 0x1 marks item, 0x2 marks canEdit, and 0x4, set by invalidateAll, forces
 * every binding. The setters OR in their bit, notify listeners and request a rebind.
 * executeBindings later snapshots and clears the mask under a lock and updates only the views
 * whose inputs changed. The logDate text comes from item, and the edit and delete buttons are
 * shown or hidden from canEdit.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class UserTimeLogItemLayoutBindingImpl extends UserTimeLogItemLayoutBinding {

    /**
     * No included layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that are only referenced by id go into binding slots 4 and 5. Slots 0 to 3 hold
        // the root and the views that carry binding expressions.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.time_layout, 4);
        sViewsWithIds.put(R.id.log_time, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public UserTimeLogItemLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the size of the bindings array, slots 0 to 5, and it matches the highest index used
        // in this class.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private UserTimeLogItemLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, because neither variable is observed; this is why onFieldChange
        // always returns false. Slot order: 3 delete button, 2 edit button, 1 log date, 5 log
        // time, 4 time layout.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            );
        // Clears the tags that mapBindings used to locate these views, so each view's tag is free
        // again for other use.
        this.deleteBtn.setTag(null);
        this.editBtn.setTag(null);
        this.logDate.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty so that the first rebind fills the views before any variable is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the mask rather than ORing into it; 0x4 lies in both the 0x5 and 0x6
                // tests of executeBindings, so both the text branch and the visibility branch run.
                mDirtyFlags = 0x4L;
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
        if (BR.item == variableId) {
            setItem((com.zoho.zohopulse.main.tasks.timelog.data.TimesheetModel) variable);
        }
        else if (BR.canEdit == variableId) {
            setCanEdit((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.zoho.zohopulse.main.tasks.timelog.data.TimesheetModel Item) {
        this.mItem = Item;
        synchronized(this) {
            // For example, calling setItem and then setCanEdit before a rebind leaves the mask at
            // 0x3, so one pass updates both the text and the visibility.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setCanEdit(@Nullable java.lang.Boolean CanEdit) {
        this.mCanEdit = CanEdit;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.canEdit);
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
            // The snapshot and reset happen together under the lock, so a setter that runs during
            // this pass marks its bit for the next pass and the bit is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zoho.zohopulse.main.tasks.timelog.data.TimesheetModel item = mItem;
        java.lang.Boolean canEdit = mCanEdit;
        java.lang.String itemFormattedLabelDate = null;
        int canEditBooleanViewVISIBLEViewGONE = 0;

        // 0x5 covers the item bit and the invalidate bit; a null item leaves the text as null.
        if ((dirtyFlags & 0x5L) != 0) {



                if (item != null) {
                    // read item.getFormattedLabelDate()
                    itemFormattedLabelDate = item.getFormattedLabelDate();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {



                // read androidx.databinding.ViewDataBinding.safeUnbox(canEdit)
                boolean canEditBoolean = androidx.databinding.ViewDataBinding.safeUnbox(canEdit);
            if((dirtyFlags & 0x6L) != 0) {
                if(canEditBoolean) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(canEdit) ? View.VISIBLE : View.GONE
                canEditBooleanViewVISIBLEViewGONE = ((canEditBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Both buttons always receive the same visibility.
        if ((dirtyFlags & 0x6L) != 0) {

            this.deleteBtn.setVisibility(canEditBooleanViewVISIBLEViewGONE);
            this.editBtn.setVisibility(canEditBooleanViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Runs only when item or everything is dirty; a change to canEdit alone leaves the
            // date text untouched.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.logDate, itemFormattedLabelDate);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

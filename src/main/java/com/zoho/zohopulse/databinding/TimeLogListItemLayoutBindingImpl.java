/*
 * Applies a UserTimesheetModel to the time-log row views. setItem stores the item, marks it dirty
 * and requests a rebind. executeBindings later takes the dirty flags and reads the item once. It
 * then pushes the formatted timesheet and name into the two text views, and an id-or-zuid key with
 * the custom-image flag into the user image through ConnectBaseViewModel.setUserImg. mDirtyFlags
 * is the state these two paths share, and it is only touched under the instance lock.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class TimeLogListItemLayoutBindingImpl extends TimeLogListItemLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the barrier is located by id, at slot 4. The other four views occupy slots 0 to 3
        // of the mapped array, which the constructor casts by position.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.log_text_barrier, 4);
    }

    /**
     * Bits: 0x1 means the item changed and 0x2 means full invalidation. 0x4 and 0x8 live only in
     * executeBindings' local copy and mark whether zuid or id gives the image key. The field
     * starts with all bits set until the constructor's invalidateAll sets it to 2.
     */
    private long mDirtyFlags = -1L;
    public TimeLogListItemLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private TimeLogListItemLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[1]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            );
        this.parentLayout.setTag(null);
        this.timeLog.setTag(null);
        this.userImg.setTag(null);
        this.userName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending item bit is replaced; 0x2 alone still
                // passes the 0x3 test in executeBindings and rebinds everything.
                mDirtyFlags = 2L;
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
            setItem((com.zoho.zohopulse.main.tasks.timelog.data.UserTimesheetModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.zoho.zohopulse.main.tasks.timelog.data.UserTimesheetModel Item) {
        this.mItem = Item;
        synchronized(this) {
            // OR keeps other pending bits, so several setItem calls before the next pass merge
            // into one rebind that uses the last item.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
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
            // Snapshot and clear under the lock, so a setItem arriving mid-pass sets a fresh bit
            // and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemName = null;
        java.lang.String itemId = null;
        java.lang.Boolean itemHasCustomImg = null;
        java.lang.String itemFormattedTimeSheet = null;
        java.lang.String itemZuid = null;
        java.lang.String itemIdOrZuid = null;
        boolean ifItemIdNotNullItemIdItemZuid = false;
        com.zoho.zohopulse.main.tasks.timelog.data.UserTimesheetModel item = mItem;

        if ((dirtyFlags & 0x3L) != 0) {



                if (item != null) {
                    // read item.name
                    itemName = item.getName();
                    // read item.id
                    itemId = item.getId();
                    // read item.hasCustomImg
                    itemHasCustomImg = item.getHasCustomImg();
                    // read item.formattedTimeSheet
                    itemFormattedTimeSheet = item.getFormattedTimeSheet();
                }


                // read (item.id) != null
                ifItemIdNotNullItemIdItemZuid = (itemId) != (java.lang.String)null;
            // Records the chosen branch as a local flag bit: 0x8 when id is present, 0x4 when zuid
            // must be read. For an item with id "u1" only 0x8 is set and zuid is never fetched.
            // For id null and zuid "z9", the 0x4 block reads "z9".
            if((dirtyFlags & 0x3L) != 0) {
                if(ifItemIdNotNullItemIdItemZuid) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            if (item != null) {
                // read item.zuid
                itemZuid = item.getZuid();
            }
        }
        // A null item leaves every value null, so both text views get null text and setUserImg
        // gets a null key and a null flag.
        if ((dirtyFlags & 0x3L) != 0) {
                // read (item.id != null) ? (item.id) : (item.zuid)
                itemIdOrZuid = ((ifItemIdNotNullItemIdItemZuid) ? (itemId) : (itemZuid));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeLog, itemFormattedTimeSheet);
            com.zoho.zohopulse.viewmodel.ConnectBaseViewModel.setUserImg(this.userImg, itemIdOrZuid, null, itemHasCustomImg, null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userName, itemName);
        }
    }
}

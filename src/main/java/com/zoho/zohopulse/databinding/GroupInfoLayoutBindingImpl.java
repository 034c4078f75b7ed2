/*
 * Concrete binding for group_info_layout: it maps the inflated view tree into the base class's
 * fields and pushes the InfoAboutPartitionModel into the views. A two-bit dirty mask, guarded by
 * synchronizing on this, records pending work. Setting the model ORs in 0x1, and invalidateAll
 * sets the mask to 0x2. executeBindings clears the mask, and if either bit was set it passes
 * outerLayout and the current model to GroupDetailViewModel.setGroupInfo. The constructor ends
 * with invalidateAll, so the first rebind runs setGroupInfo even if no model was ever set, passing
 * null.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.groups.GroupDetailViewModel;

public class GroupInfoLayoutBindingImpl extends GroupInfoLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each child view id to its slot in the bindings array; slot 0 holds the root, so
        // these slots run from 1 to 11 and fit the array size of 12.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.main_layout, 1);
        sViewsWithIds.put(R.id.options_list, 2);
        sViewsWithIds.put(R.id.info_image, 3);
        sViewsWithIds.put(R.id.task_info_title, 4);
        sViewsWithIds.put(R.id.group_opt_details_layout, 5);
        sViewsWithIds.put(R.id.desc_ll, 6);
        sViewsWithIds.put(R.id.group_detail_about, 7);
        sViewsWithIds.put(R.id.group_detail_about_desc, 8);
        sViewsWithIds.put(R.id.admin_ll, 9);
        sViewsWithIds.put(R.id.group_detail_admin, 10);
        sViewsWithIds.put(R.id.group_admin_layout, 11);
    }

    public GroupInfoLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root and fills a 12-element array using sViewsWithIds;
        // sIncludes is null, so no included layouts are mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private GroupInfoLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because nothing observable is watched; bindings[0] is the root
        // view and becomes outerLayout.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[11]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[7]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[8]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[10]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[4]
            );
        // Clears the tag on outerLayout, and setRootTag then records this binding on the root
        // view.
        this.outerLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules the first rebind, so the views reflect the initial
        // model, possibly null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns the mask instead of ORing into it: executeBindings treats 0x2 the same
                // as a model change, so losing a pending 0x1 changes nothing.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero mask means a rebind is still owed; the lock keeps this read consistent
            // with setters on other threads.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Sends the generic id for infoAbtPartitionModel to its typed setter. Any other id returns
        // false, telling the caller that the variable does not belong to this layout. A value of
        // the wrong type fails the cast with a ClassCastException.
        if (BR.infoAbtPartitionModel == variableId) {
            setInfoAbtPartitionModel((com.zoho.zohopulse.main.model.InfoAboutPartitionModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInfoAbtPartitionModel(@Nullable com.zoho.zohopulse.main.model.InfoAboutPartitionModel InfoAbtPartitionModel) {
        // Stores the model, sets bit 0x1, notifies observers of the bindable property, then
        // schedules a rebind; several calls before that rebind lead to one setGroupInfo call with
        // the latest model.
        this.mInfoAbtPartitionModel = InfoAbtPartitionModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.infoAbtPartitionModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false: with zero local fields, this binding has nothing observable whose
        // change could require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the mask under the lock, so a setter that runs during the bind marks
        // the mask dirty again for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x3 covers both bits. For example, after only setInfoAbtPartitionModel the mask is 0x1,
        // and 0x1 & 0x3 is nonzero, so setGroupInfo runs with the current model.
        if ((dirtyFlags & 0x3L) != 0) {
            GroupDetailViewModel.setGroupInfo(this.outerLayout, mInfoAbtPartitionModel);
        }
    }
    /**
     * Starts with all bits set; the constructor's invalidateAll then replaces this value with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): infoAbtPartitionModel
        flag 1 (0x2L): null
    flag mapping end*/
}

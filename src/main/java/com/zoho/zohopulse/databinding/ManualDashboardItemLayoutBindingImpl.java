/*
 * Maps the manual card's views and shows the bound manual's name. Each setter stores its value,
 * ORs in its dirty bit (0x1 for item, 0x2 for position) and asks for a rebind, and setVariable
 * routes generic BR ids to those setters. executeBindings takes and clears the flags under the
 * lock. It rewrites manualName when the item bit or the full-rebind bit 0x4 is set.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class ManualDashboardItemLayoutBindingImpl extends ManualDashboardItemLayoutBinding {

    /**
     * Bound slots: 0 root, then 1 manualName, found by id.
     */
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.manual_name, 1);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ManualDashboardItemLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots: the root and manual_name.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ManualDashboardItemLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is a full-rebind bit that lies outside both variable bits, and the 0x5 mask
                // in executeBindings includes it.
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
            setItem((com.zoho.zohopulse.main.model.tasks.PartitionMainModel) variable);
        }
        else if (BR.position == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            // Returns true only for the item and position ids, so callers can tell whether this
            // layout declares the variable.
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.zoho.zohopulse.main.model.tasks.PartitionMainModel Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies callbacks registered for BR.item first, then schedules executeBindings.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setPosition(@Nullable java.lang.Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            // Bit 0x2 is not in the 0x5 mask that executeBindings tests, so setting only the
            // position changes no view.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.position);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zoho.zohopulse.main.model.tasks.PartitionMainModel item = mItem;
        java.lang.String itemName = null;

        // 0x5 is item (0x1) combined with full rebind (0x4). Example: after invalidateAll (0x4)
        // and setPosition (0x2) the flags are 0x6, and 0x6 & 0x5 = 0x4, so the name is set.
        if ((dirtyFlags & 0x5L) != 0) {
            // A null item leaves itemName null, so setText clears the view's text.
            if (item != null) {
                itemName = item.getName();
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.manualName, itemName);
        }
    }
    /**
     * The all-ones start value is replaced in the constructor by invalidateAll's 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

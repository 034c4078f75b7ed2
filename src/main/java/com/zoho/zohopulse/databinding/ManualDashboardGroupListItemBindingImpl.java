/*
 * Fills the group row binding from the inflated view tree. The public constructor has mapBindings
 * collect four slots, the root plus three views found by id. The private constructor casts slots 1
 * to 3 into the base class fields and keeps slot 0 as the LinearLayout root. Because there are no
 * variables, setVariable refuses every id and executeBindings only resets the dirty flags that
 * invalidateAll sets.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class ManualDashboardGroupListItemBindingImpl extends ManualDashboardGroupListItemBinding {

    /**
     * Bound slots: 0 root, then 1 groupLabel, 2 groupListView, 3 groupMore, found by id.
     */
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.group_label, 1);
        sViewsWithIds.put(R.id.group_list_view, 2);
        sViewsWithIds.put(R.id.group_more, 3);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ManualDashboardGroupListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the slot count, one root and three ids, matching the indices put into
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ManualDashboardGroupListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        // Overwrites the default of true at once, so every variable id is refused.
        variableSet = false;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a request made during this pass sets
        // fresh bits and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // No variables: the adapter fills the views itself.
    }
    /**
     * Field initializers run after the super call, so invalidateAll in the constructor then
     * narrows this value to 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

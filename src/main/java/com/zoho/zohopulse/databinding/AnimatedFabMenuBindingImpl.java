/*
 * Gathers the layout's views into an indexed array and tracks pending work in a 64-bit dirty mask,
 * which every read or write guards with synchronized(this). setIsVisible stores the value, sets
 * bit 0x1, notifies observers and requests a rebind. invalidateAll sets bit 0x2. executeBindings
 * takes a snapshot of the mask and clears it. If either bit is set, it shows the root FrameLayout
 * (VISIBLE) or removes it from layout (GONE) according to isVisible. The layout observes no
 * fields, so onFieldChange never reports a change.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class AnimatedFabMenuBindingImpl extends AnimatedFabMenuBinding  {

    /**
     * No included sub-layouts, so mapBindings has no nested bindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each child id to its slot in the bindings array. Slot 0 is the root FrameLayout, so
        // the ids start at 1.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.linearFabView, 1);
        sViewsWithIds.put(R.id.fab_Main_Rl, 2);
        sViewsWithIds.put(R.id.main_fab, 3);
        sViewsWithIds.put(R.id.social_camp_fab, 4);
        sViewsWithIds.put(R.id.events_fab, 5);
        sViewsWithIds.put(R.id.task_fab, 6);
        sViewsWithIds.put(R.id.poll_fab, 7);
        sViewsWithIds.put(R.id.announcement_fab, 8);
        sViewsWithIds.put(R.id.idea_fab, 9);
        sViewsWithIds.put(R.id.question_fab, 10);
        sViewsWithIds.put(R.id.status_fab, 11);
    }

    public AnimatedFabMenuBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Allocates 12 slots: the root at index 0 plus the 11 ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private AnimatedFabMenuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots follow the id table, not the parameter order. For example, announcementFab is
        // slot 8 and taskFab is slot 6. Each cast relies on the view in the layout having that
        // type.
        super(bindingComponent, root, 0
            , (com.github.clans.fab.FloatingActionButton) bindings[8]
            , (com.github.clans.fab.FloatingActionButton) bindings[5]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[2]
            , (com.github.clans.fab.FloatingActionButton) bindings[9]
            , (android.widget.LinearLayout) bindings[1]
            , (com.github.clans.fab.FloatingActionMenu) bindings[3]
            , (com.github.clans.fab.FloatingActionButton) bindings[7]
            , (com.github.clans.fab.FloatingActionButton) bindings[10]
            , (com.github.clans.fab.FloatingActionButton) bindings[4]
            , (com.github.clans.fab.FloatingActionButton) bindings[11]
            , (com.github.clans.fab.FloatingActionButton) bindings[6]
            );
        // Clears the tag that mapping used on the root, then setRootTag ties this binding to the
        // root view.
        this.fabMainLay.setTag(null);
        setRootTag(root);
        // Ensures the first pass applies visibility even if setIsVisible is never called. In that
        // case mIsVisible is null, safeUnbox gives false, and the layout becomes GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR, so any earlier bits are replaced by the
                // full-refresh bit.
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
        // isVisible is the only variable this layout accepts. Any other id returns false. A
        // non-Boolean value for isVisible throws ClassCastException.
        if (BR.isVisible == variableId) {
            setIsVisible((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsVisible(@Nullable Boolean IsVisible) {
        this.mIsVisible = IsVisible;
        synchronized(this) {
            // The field is written before the flag, so the pass triggered by requestRebind reads
            // the new value.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isVisible);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch is empty because the local field count is 0.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is read and cleared under the lock. A setIsVisible call made while bindings
            // apply sets a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isVisible = mIsVisible;
        int isVisibleViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0x3L) != 0) {

                // a null isVisible counts as false
                boolean safeUnboxIsVisible = ViewDataBinding.safeUnbox(isVisible);
                if ((dirtyFlags & 0x3L) != 0) {
                    if (safeUnboxIsVisible) {
                        dirtyFlags |= 0x8L;
                    }
                    else {
                        dirtyFlags |= 0x4L;
                    }
                }

                    // read isVisible ? View.VISIBLE : View.GONE
                    isVisibleViewVISIBLEViewGONE = ((safeUnboxIsVisible) ? (View.VISIBLE) : (View.GONE));
        }
        // Example: setIsVisible(true) leaves the mask at 0x1. 0x1 & 0x3 is non-zero, so fabMainLay
        // becomes VISIBLE. With false or null it becomes GONE.
        if ((dirtyFlags & 0x3L) != 0) {

            this.fabMainLay.setVisibility(isVisibleViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isVisible
        flag 1 (0x2L): null
        flag 2 (0x4L): isVisible ? View.VISIBLE : View.GONE
        flag 3 (0x8L): isVisible ? View.VISIBLE : View.GONE
    flag mapping end*/
}

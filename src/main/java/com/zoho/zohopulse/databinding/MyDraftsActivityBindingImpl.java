/*
 * Binds the drafts screen layout: two ConstraintLayouts host an included toolbar layout, an
 * included empty-state layout and four views found by id. The public constructor has mapBindings
 * fill an eight-slot array, and the private constructor hands it to the superclass and to its own
 * fields. A single dirty-flag long tracks changes, with bits 0x1 and 0x2 for the included bindings
 * and 0x4 for a full invalidate. There are no expressions of its own, so a rebind only clears the
 * flags and forwards pending work to the two included bindings.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.zohopulse.BR;

public class MyDraftsActivityBindingImpl extends MyDraftsActivityBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eight slots: 0 and 1 are the two ConstraintLayouts, 2 and 3 the included bindings, and 4
        // to 7 the views listed in sViewsWithIds.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        // The toolbar layout is included inside the view at slot 0, and its binding is stored at
        // slot 2.
        sIncludes.setIncludes(0, 
            new String[] {"toolbar"},
            new int[] {2},
            new int[] {com.zoho.zohopulse.R.layout.toolbar});
        // The empty-state layout is included inside the view at slot 1, and its binding goes to
        // slot 3.
        sIncludes.setIncludes(1, 
            new String[] {"no_items_layout"},
            new int[] {3},
            new int[] {com.zoho.zohopulse.R.layout.no_items_layout});
        // Maps view ids to array slots. For example, recycler_view lands in slot 6 and is passed
        // on as the RecyclerView constructor argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zoho.zohopulse.R.id.swipe_refresh_layout, 4);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.network_error_layout, 5);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.recycler_view, 6);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.progress_bar, 7);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    public MyDraftsActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and fills the array that the private constructor then reads
        // by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private MyDraftsActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed fields, matching the localFieldId cases 0 and 1 in
        // onFieldChange. Every index below must match a slot registered in the static block.
        super(bindingComponent, root, 2
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[5]
            , (com.zoho.zohopulse.databinding.NoItemsLayoutBinding) bindings[3]
            , (android.widget.ProgressBar) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[4]
            , (com.zoho.zohopulse.databinding.ToolbarBinding) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the lookup tag once the view has been matched to its slot.
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Marks each included binding as contained by this one.
        setContainedBinding(this.noItemLay);
        setContainedBinding(this.toolBar);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Schedules the first bind; without it nothing runs until a field change.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so this also replaces the all-ones starting value with
                // just bit 0x4.
                mDirtyFlags = 0x4L;
        }
        // Each included binding keeps its own flags, so each is invalidated separately before the
        // rebind request.
        toolBar.invalidateAll();
        noItemLay.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Only reached when this binding's own flags are zero; the first pending child ends the
        // check.
        if (toolBar.hasPendingBindings()) {
            return true;
        }
        if (noItemLay.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwards the same owner to both included bindings.
        super.setLifecycleOwner(lifecycleOwner);
        toolBar.setLifecycleOwner(lifecycleOwner);
        noItemLay.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 is the toolbar binding and 1 is the empty-state binding; any other id
        // reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeToolBar((com.zoho.zohopulse.databinding.ToolbarBinding) object, fieldId);
            case 1 :
                return onChangeNoItemLay((com.zoho.zohopulse.databinding.NoItemsLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolBar(com.zoho.zohopulse.databinding.ToolbarBinding ToolBar, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0x1 and returns true so a rebind follows;
        // any other field id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNoItemLay(com.zoho.zohopulse.databinding.NoItemsLayoutBinding NoItemLay, int fieldId) {
        // The same rule applies to the empty-state binding, using bit 0x2.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before forwarding, so a change raised while the children bind sets
            // a fresh bit and is not lost.
            mDirtyFlags = 0;
        }
        // Runs pending bindings on the toolbar first, then on the empty-state layout.
        executeBindingsOn(toolBar);
        executeBindingsOn(noItemLay);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolBar
        flag 1 (0x2L): noItemLay
        flag 2 (0x4L): null
    flag mapping end*/
}

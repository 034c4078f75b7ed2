/*
 * Turns the isLoading variable into the progress bar's visibility and keeps the included
 * empty-state binding in step with this one. The static tables map 16 binding slots: slots 0 to 2
 * are tagged views, slot 3 is the included no_items_layout binding inside slot 1, and slots 4 to
 * 15 are views found by id. Setters and invalidateAll record what changed as bits in mDirtyFlags
 * under the object lock, then call requestRebind. executeBindings later takes and clears those
 * bits, updates views only for the bits it sees, and then runs the included binding.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class BoardsListBindingImpl extends BoardsListBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are sixteen slots in total; the include sits under slot 1, and its binding is
        // stored at slot 3.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(1, 
            new String[] {"no_items_layout"},
            new int[] {3},
            new int[] {com.zoho.zohopulse.R.layout.no_items_layout});
        // Views without binding expressions are located by id and placed at fixed slots, which the
        // private constructor reads back by the same indices.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.swipe_refresh_layout, 4);
        sViewsWithIds.put(R.id.swipe_refresh_child, 5);
        sViewsWithIds.put(R.id.nested_scrollview, 6);
        sViewsWithIds.put(R.id.task_types_list, 7);
        sViewsWithIds.put(R.id.favorites_label, 8);
        sViewsWithIds.put(R.id.favorites_more, 9);
        sViewsWithIds.put(R.id.boards_favorites_list, 10);
        sViewsWithIds.put(R.id.board_label_barrier, 11);
        sViewsWithIds.put(R.id.boards_label, 12);
        sViewsWithIds.put(R.id.create_board, 13);
        sViewsWithIds.put(R.id.boards_more, 14);
        sViewsWithIds.put(R.id.task_boards_list, 15);
    }

    public BoardsListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and fills a 16-entry Object array using the two tables;
        // the private constructor then casts each entry.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private BoardsListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, with the included binding as field 0; each
        // index must match the slot tables, for example slot 2 is the progress bar and slot 0 the
        // root ConstraintLayout.
        super(bindingComponent, root, 1
            , (com.zoho.zohopulse.databinding.NoItemsLayoutBinding) bindings[3]
            , (androidx.constraintlayout.widget.Barrier) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[12]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[14]
            , (android.widget.ImageView) bindings[13]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[8]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[9]
            , (androidx.core.widget.NestedScrollView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            );
        setContainedBinding(this.boardBlankLayout);
        // Clears the tags the layout used to mark these bound views for mapping, now that the
        // views are held in fields.
        this.parentLayout.setTag(null);
        this.progressBar.setTag(null);
        this.scrollviewChild.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first rebind sets the progress bar from the current
        // variable.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 stands for full invalidation; it replaces any pending bits rather than
                // adding to them, and the included binding is invalidated as well.
                mDirtyFlags = 0x8L;
        }
        boardBlankLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work exists if any of this binding's own bits is set or the included binding
            // reports work of its own.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (boardBlankLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for ids this layout doesn't declare, telling callers the variable was
        // ignored; a non-Boolean value for a known id throws ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.isEmpty == variableId) {
            setIsEmpty((Boolean) variable);
        }
        else if (BR.isLoading == variableId) {
            setIsLoading((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsEmpty(@Nullable Boolean IsEmpty) {
        this.mIsEmpty = IsEmpty;
    }
    @Override
    public void setIsLoading(@Nullable Boolean IsLoading) {
        this.mIsLoading = IsLoading;
        synchronized(this) {
            // Bit 0x4 marks isLoading as changed; notifyPropertyChanged informs observers of this
            // binding, and requestRebind schedules executeBindings.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isLoading);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on so the included binding observes with the same lifecycle as this
        // one.
        boardBlankLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the included binding; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeBoardBlankLayout((com.zoho.zohopulse.databinding.NoItemsLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBoardBlankLayout(com.zoho.zohopulse.databinding.NoItemsLayoutBinding BoardBlankLayout, int fieldId) {
        // Only a whole-object change of the included binding sets bit 0x1; other field ids return
        // false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the bits under the lock means that a setter called while views
        // update sets fresh bits for the next pass instead of being cleared by this one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isLoading = mIsLoading;
        int isLoadingViewVISIBLEViewGONE = 0;

        // 0xc covers either isLoading changed (0x4) or full invalidation (0x8). Example: after
        // setIsLoading(true) the flags hold 0x4, safeUnbox gives true, bit 0x20 is added, and the
        // progress bar becomes VISIBLE. A null value unboxes to false and gives GONE.
        if ((dirtyFlags & 0xcL) != 0) {
                boolean isLoadingUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(isLoading);
                if ((dirtyFlags & 0xcL) != 0) {
                    dirtyFlags |= isLoadingUnboxed ? 0x20L : 0x10L;
                }
                // read isLoading ? View.VISIBLE : View.GONE
                isLoadingViewVISIBLEViewGONE = isLoadingUnboxed ? (View.VISIBLE) : (View.GONE);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.progressBar.setVisibility(isLoadingViewVISIBLEViewGONE);
        }
        // Runs after this layout's own views, so the included empty-state binding applies its
        // pending changes in the same pass.
        executeBindingsOn(boardBlankLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

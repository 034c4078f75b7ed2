/*
 * Binds the report moderation screen's views to five values: isEmpty, adapter, type, isLoading and
 * viewmodel. It also drives an included blank-state binding. Each setter stores its value, ORs one
 * bit into mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits
 * under the lock and updates only the views whose inputs changed. The progress bar follows
 * isLoading. The blank-state layout shows, and the list hides, only when isEmpty is true and
 * isLoading is false. A change to type, adapter or viewmodel reloads the list through
 * ReportEntityViewModel.setLoadRecView.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.reportmoderation.ui.main.ReportEntityRecyclerViewAdapter;
import com.zoho.zohopulse.main.reportmoderation.ui.main.ReportEntityViewModel;

public class FragmentReportModerationBindingImpl extends FragmentReportModerationBinding  {

    /**
     * Six view slots: 0 root, 1 contentLayout, 2 recyclerView, 3 progressBar, 4 included blank
     * state, 5 swipe refresh. Slot 1 hosts no_items_layout as slot 4.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1, 
            new String[] {"no_items_layout"},
            new int[] {4},
            new int[] {com.zoho.zohopulse.R.layout.no_items_layout});
        // The swipe refresh layout is found by its id, not by a binding tag, and lands in slot 5.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.swipe_refresh_layout, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

    public FragmentReportModerationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a six-element array indexed as in sIncludes, which the private
        // constructor then casts slot by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentReportModerationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves one observed field, id 0, for the included blank-state
        // binding handled in onFieldChange.
        super(bindingComponent, root, 1
            , (com.zoho.zohopulse.databinding.NoItemsLayoutBinding) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[5]
            );
        // Registers the included binding so its changes are reported back through onFieldChange.
        setContainedBinding(this.blankStateLayout);
        // Clears the binding tags that mapBindings used to locate these views.
        this.constraintLayout.setTag(null);
        this.contentLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.progressBar.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        // Sets the full-invalidate bit so the first executeBindings applies every expression.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is the full-invalidate bit that every mask in executeBindings includes
                // (0x52, 0x50, 0x6c), so all views refresh. It is assigned, not ORed, and replaces
                // any pending bits.
                mDirtyFlags = 0x40L;
        }
        // The included layout is invalidated too, so its own expressions rebind in the same pass.
        blankStateLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding also counts, because executeBindings runs it
        // through executeBindingsOn.
        if (blankStateLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isEmpty == variableId) {
            setIsEmpty((Boolean) variable);
        }
        else if (BR.adapter == variableId) {
            setAdapter((com.zoho.zohopulse.main.reportmoderation.ui.main.ReportEntityRecyclerViewAdapter) variable);
        }
        else if (BR.type == variableId) {
            setType((String) variable);
        }
        else if (BR.isLoading == variableId) {
            setIsLoading((Boolean) variable);
        }
        else if (BR.viewmodel == variableId) {
            setViewmodel((com.zoho.zohopulse.main.reportmoderation.ui.main.ReportEntityViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsEmpty(@Nullable Boolean isEmpty) {
        // Setter bits: isEmpty 0x2, adapter 0x4, type 0x8, isLoading 0x10, viewmodel 0x20. Each
        // setter stores the value first, then marks its bit under the lock so executeBindings
        // reads a consistent pair.
        this.mIsEmpty = isEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isEmpty);
        super.requestRebind();
    }
    @Override
    public void setAdapter(@Nullable com.zoho.zohopulse.main.reportmoderation.ui.main.ReportEntityRecyclerViewAdapter adapter) {
        this.mAdapter = adapter;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.adapter);
        super.requestRebind();
    }
    @Override
    public void setType(@Nullable String type) {
        this.mType = type;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.type);
        super.requestRebind();
    }
    @Override
    public void setIsLoading(@Nullable Boolean isLoading) {
        this.mIsLoading = isLoading;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.isLoading);
        super.requestRebind();
    }
    @Override
    public void setViewmodel(@Nullable com.zoho.zohopulse.main.reportmoderation.ui.main.ReportEntityViewModel viewmodel) {
        this.mViewmodel = viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The included binding gets the same owner so any LiveData it observes follows this
        // fragment's lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        blankStateLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBlankStateLayout((com.zoho.zohopulse.databinding.NoItemsLayoutBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only a BR._all change from the blank-state binding marks bit 0x1 and reports true. Any
     * single-field change is ignored.
     */
    private boolean onChangeBlankStateLayout(com.zoho.zohopulse.databinding.NoItemsLayoutBinding BlankStateLayout, int fieldId) {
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
        // The bits are copied and cleared under the lock. Setters called while binding runs then
        // set fresh bits and trigger another pass, instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isEmpty = mIsEmpty;
        ReportEntityRecyclerViewAdapter adapter = mAdapter;
        String type = mType;
        java.lang.Boolean isLoading = mIsLoading;
        ReportEntityViewModel viewmodel = mViewmodel;
        boolean safeUnboxIsEmpty = false;
        boolean isEmptyAndNotLoading = false;
        int progressBarVisibility = 0;
        int blankStateLayoutVisibility = 0;
        int recyclerViewVisibility = 0;

        // 0x52 means isEmpty (0x2), isLoading (0x10) or a full invalidate (0x40) changed.
        // safeUnbox turns a null Boolean into false.
        if ((dirtyFlags & 0x52L) != 0) {
            // read isEmpty
            safeUnboxIsEmpty = ViewDataBinding.safeUnbox(isEmpty);
            if ((dirtyFlags & 0x52L) != 0) {
                if (safeUnboxIsEmpty) {
                        // 0x1000 records that isEmpty is true, which gates the isLoading read
                        // below. 0x800 records that it is false.
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
        }
        if ((dirtyFlags & 0x50L) != 0) {
            // read isLoading
            boolean safeUnboxIsLoading = ViewDataBinding.safeUnbox(isLoading);
            if ((dirtyFlags & 0x50L) != 0) {
                if (safeUnboxIsLoading) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            // For example, isLoading true gives VISIBLE. False or null gives GONE.
            progressBarVisibility = safeUnboxIsLoading ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x1000L) != 0) {
            // only evaluated when isEmpty is true
            boolean safeUnboxIsLoading = ViewDataBinding.safeUnbox(isLoading);
            if ((dirtyFlags & 0x50L) != 0) {
                if (safeUnboxIsLoading) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            isEmptyAndNotLoading = !safeUnboxIsLoading;
        }
        if ((dirtyFlags & 0x52L) != 0) {
            // read isEmpty && !isLoading
            isEmptyAndNotLoading = safeUnboxIsEmpty ? isEmptyAndNotLoading : false;
            if ((dirtyFlags & 0x52L) != 0) {
                if (isEmptyAndNotLoading) {
                        dirtyFlags |= 0x500L;
                }
                else {
                        dirtyFlags |= 0x280L;
                }
            }
            blankStateLayoutVisibility = isEmptyAndNotLoading ? View.VISIBLE : View.GONE;
            recyclerViewVisibility = isEmptyAndNotLoading ? View.GONE : View.VISIBLE;
        }
        // batch finished

        if ((dirtyFlags & 0x52L) != 0) {
            // The included binding is not a View, so visibility is set on its root.
            this.blankStateLayout.getRoot().setVisibility(blankStateLayoutVisibility);
            this.recyclerView.setVisibility(recyclerViewVisibility);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            this.progressBar.setVisibility(progressBarVisibility);
        }
        // 0x6c covers adapter (0x4), type (0x8), viewmodel (0x20) and the full invalidate (0x40).
        // Any one of them reloads the list with all three current values.
        if ((dirtyFlags & 0x6cL) != 0) {
            com.zoho.zohopulse.main.reportmoderation.ui.main.ReportEntityViewModel.setLoadRecView(this.recyclerView, type, adapter, viewmodel);
        }
        // Runs the included binding's pending work after this binding's own views are updated.
        executeBindingsOn(blankStateLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

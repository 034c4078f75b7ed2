/*
 * Binds the manual organizer fragment layout and keeps two of its views' visibility in step with
 * the isEmpty and isLoading values. The static tables give each view a slot among 14. The
 * constructor maps the views into those slots, links the included no-items binding and forces a
 * first full bind. Setters store a value, set a bit in mDirtyFlags under the object's lock and
 * request a rebind. executeBindings later reads and clears those bits, and recomputes only the
 * visibilities whose bits are set.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.zohopulse.BR;

public class ManualOrganizerFragmentLayoutBindingImpl extends ManualOrganizerFragmentLayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Fourteen slots in all; views at slots 0 to 13 are handed to the superclass constructor
        // by index.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(14);
        // The view at slot 1 holds one included layout, no_items_layout, whose binding is stored
        // at slot 3.
        sIncludes.setIncludes(1, 
            new String[] {"no_items_layout"},
            new int[] {3},
            new int[] {com.zoho.zohopulse.R.layout.no_items_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        // Views with ids fill slots 4 to 13. Slots 0, 1 and 2 are not keyed by id here; their tags
        // are cleared in the constructor once mapped.
        sViewsWithIds.put(com.zoho.zohopulse.R.id.swipe_refresh_layout, 4);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.nested_scrollview, 5);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.scrollview_child, 6);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.manual_types_list, 7);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.favorites_label, 8);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.favorites_more, 9);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.manual_favorites_list, 10);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.groups_label, 11);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.groups_more, 12);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.manual_groups_list, 13);
    }

    public ManualOrganizerFragmentLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ManualOrganizerFragmentLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 covers the included binding, watched as local field 0 in
        // onFieldChange.
        super(bindingComponent, root, 1
            , (com.zoho.zohopulse.databinding.NoItemsLayoutBinding) bindings[3]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[8]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[9]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[11]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (androidx.core.widget.NestedScrollView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[4]
            );
        // Registers the included binding as a child, so its changes reach onFieldChange and its
        // pending work counts in hasPendingBindings.
        setContainedBinding(this.blanksStateLayout);
        this.parentLayout.setTag(null);
        this.progressBar.setTag(null);
        this.swipeRefreshChild.setTag(null);
        setRootTag(root);
        // Forces the first pass, so both visibilities are computed even before any setter runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 lies in both masks 0x12 and 0x14, so the next executeBindings
                // recomputes both visibilities. For example, 0x10 & 0x12 = 0x10, which is not
                // zero.
                mDirtyFlags = 0x10L;
        }
        // The child is invalidated too, so a full refresh reaches the blank-state layout.
        blanksStateLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Bindings still count as pending when this object has no dirty bits but the child does.
        if (blanksStateLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isEmpty == variableId) {
            setIsEmpty((java.lang.Boolean) variable);
        }
        else if (BR.isLoading == variableId) {
            setIsLoading((java.lang.Boolean) variable);
        }
        else if (BR.isError == variableId) {
            setIsError((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsEmpty(@Nullable java.lang.Boolean IsEmpty) {
        this.mIsEmpty = IsEmpty;
        synchronized(this) {
            // Bit 0x2 alone makes only the 0x12 branch run. The progress bar is left untouched.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isEmpty);
        super.requestRebind();
    }
    @Override
    public void setIsLoading(@Nullable java.lang.Boolean IsLoading) {
        this.mIsLoading = IsLoading;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isLoading);
        super.requestRebind();
    }
    @Override
    public void setIsError(@Nullable java.lang.Boolean IsError) {
        this.mIsError = IsError;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on to the child so it observes the same lifecycle.
        blanksStateLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBlanksStateLayout((com.zoho.zohopulse.databinding.NoItemsLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBlanksStateLayout(com.zoho.zohopulse.databinding.NoItemsLayoutBinding BlanksStateLayout, int fieldId) {
        // Only a change to all of the child's fields sets bit 0x1. The child is rebound on every
        // pass through executeBindingsOn in any case.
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
        // Copies and clears the bits in one locked step. A setter that runs during this pass sets
        // fresh bits for the next pass, and those bits are not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isEmpty = mIsEmpty;
        java.lang.Boolean isLoading = mIsLoading;
        int androidxDatabindingViewDataBindingSafeUnboxIsEmpty1 = 0;
        int androidxDatabindingViewDataBindingSafeUnboxIsLoading = 0;

        if ((dirtyFlags & 0x12L) != 0) {

                // read ViewDataBinding.safeUnbox(isEmpty)
                boolean safeUnboxIsEmpty = androidx.databinding.ViewDataBinding.safeUnbox(isEmpty);
                if((dirtyFlags & 0x12L) != 0) {
                    if(safeUnboxIsEmpty) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }

                // read ViewDataBinding.safeUnbox(isEmpty) ? View.VISIBLE : View.GONE
                androidxDatabindingViewDataBindingSafeUnboxIsEmpty1 = ((safeUnboxIsEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

        if ((dirtyFlags & 0x14L) != 0) {

                // read ViewDataBinding.safeUnbox(isLoading)
                boolean safeUnboxIsLoading = androidx.databinding.ViewDataBinding.safeUnbox(isLoading);
                if((dirtyFlags & 0x14L) != 0) {
                    if(safeUnboxIsLoading) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }

                // read ViewDataBinding.safeUnbox(isLoading) ? View.VISIBLE : View.GONE
                androidxDatabindingViewDataBindingSafeUnboxIsLoading = ((safeUnboxIsLoading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

        if ((dirtyFlags & 0x12L) != 0) {
            // The included layout's root is VISIBLE only when isEmpty is true. It is GONE when
            // isEmpty is false or null.
            this.blanksStateLayout.getRoot().setVisibility(androidxDatabindingViewDataBindingSafeUnboxIsEmpty1);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // The progress bar follows isLoading the same way: true shows it, false or null
            // removes it with GONE.
            this.progressBar.setVisibility(androidxDatabindingViewDataBindingSafeUnboxIsLoading);
        }
        // Runs after the parent's own view updates, so the child's pending bindings are applied in
        // the same frame.
        executeBindingsOn(blanksStateLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): blanksStateLayout
        flag 1 (0x2L): isEmpty
        flag 2 (0x4L): isLoading
        flag 3 (0x8L): isError
        flag 4 (0x10L): null
        flag 5 (0x20L): ViewDataBinding.safeUnbox(isEmpty) ? View.VISIBLE : View.GONE
        flag 6 (0x40L): ViewDataBinding.safeUnbox(isEmpty) ? View.VISIBLE : View.GONE
        flag 7 (0x80L): ViewDataBinding.safeUnbox(isLoading) ? View.VISIBLE : View.GONE
        flag 8 (0x100L): ViewDataBinding.safeUnbox(isLoading) ? View.VISIBLE : View.GONE
    flag mapping end*/
}

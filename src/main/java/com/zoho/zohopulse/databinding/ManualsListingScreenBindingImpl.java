/*
 * Binds a listing screen's views (toolbar, search bar with its divider line, progress bar, list
 * and an included blank-state layout) to variables passed through setVariable or the typed
 * setters. Most setters store a value, set a bit in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits, derives each visibility from the stored
 * values and writes only to views whose inputs changed. invalidateAll sets a bit that is part of
 * every mask, so the next pass refreshes all views. The included blank-state binding is observed
 * as local field 0, gets the same lifecycle owner, and runs its own bindings at the end of each
 * pass.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.viewmodel.ConnectBaseViewModel;

public class ManualsListingScreenBindingImpl extends ManualsListingScreenBinding {

    /**
     * Describes the included layouts for mapBindings and is sized to the layout's 11 binding
     * slots.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(11);
        // Slot 4, the swipeRefreshChild ConstraintLayout, holds the no_items_layout include, and
        // that include's binding goes to slot 7.
        sIncludes.setIncludes(4, 
            new String[] {"no_items_layout"},
            new int[] {7},
            new int[] {com.zoho.zohopulse.R.layout.no_items_layout});
        // Views that have ids but no binding expressions each get their own slot (8 to 10), so the
        // base constructor can receive them as fields.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zoho.zohopulse.R.id.app_bar_layout, 8);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.main_frame_layout, 9);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.swipe_refresh_layout, 10);
    }

    /**
     * Maps the inflated hierarchy into 11 slots, using sIncludes and sViewsWithIds to place each
     * view, then hands the array to the private constructor.
     */
    public ManualsListingScreenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ManualsListingScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root CoordinatorLayout, slots 1 to 6 are the bound views, slot 7 is the
        // included blank state and slots 8 to 10 are id-only views. The 1 reserves a single local
        // field for observing the included binding.
        super(bindingComponent, root, 1
            , (com.google.android.material.appbar.AppBarLayout) bindings[8]
            , (com.zoho.zohopulse.databinding.NoItemsLayoutBinding) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.view.View) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[6]
            , (androidx.appcompat.widget.SearchView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[10]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        // Registers the included binding so its changes come back through onFieldChange with local
        // field id 0.
        setContainedBinding(this.blankStateLayout);
        // Tags on bound views served only to find them during mapping, so they are cleared here.
        // setRootTag then links the root view to this binding.
        this.listRecyclerview.setTag(null);
        this.listStartLine.setTag(null);
        this.outerCoordinatorLayout.setTag(null);
        this.progressBar.setTag(null);
        this.searchView.setTag(null);
        this.swipeRefreshChild.setTag(null);
        this.toolBar.setTag(null);
        setRootTag(root);
        // Schedules the first full binding pass.
        invalidateAll();
    }

    /**
     * This assigns 0x2000 instead of OR-ing it, which drops other pending bits. That is harmless
     * because 0x2000 is in every mask checked in executeBindings, so every view is refreshed
     * anyway.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2000L;
        }
        blankStateLayout.invalidateAll();
        requestRebind();
    }

    /**
     * Pending work exists if any local dirty bit is set or the included blank-state binding has
     * work of its own.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (blankStateLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Routes a variable id to its typed setter. An unknown id changes nothing and returns false,
     * and a value of the wrong type fails its cast with a ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.canSearch == variableId) {
            setCanSearch((java.lang.Boolean) variable);
        }
        else if (BR.searchClick == variableId) {
            setSearchClick((java.lang.Boolean) variable);
        }
        else if (BR.itemDecoration == variableId) {
            setItemDecoration((androidx.recyclerview.widget.RecyclerView.ItemDecoration) variable);
        }
        else if (BR.isLoading == variableId) {
            setIsLoading((java.lang.Boolean) variable);
        }
        else if (BR.isRefresh == variableId) {
            setIsRefresh((java.lang.Boolean) variable);
        }
        else if (BR.adapter == variableId) {
            setAdapter((androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>) variable);
        }
        else if (BR.showToolbar == variableId) {
            setShowToolbar((java.lang.Boolean) variable);
        }
        else if (BR.isSortApplied == variableId) {
            setIsSortApplied((java.lang.Boolean) variable);
        }
        else if (BR.pagingAdapter == variableId) {
            setPagingAdapter((androidx.paging.PagingDataAdapter) variable);
        }
        else if (BR.isEmpty == variableId) {
            setIsEmpty((java.lang.Boolean) variable);
        }
        else if (BR.fromSearch == variableId) {
            setFromSearch((java.lang.Boolean) variable);
        }
        else if (BR.canSort == variableId) {
            setCanSort((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The setters follow one order: store the value, set the variable's bit under the lock that
     * executeBindings uses for its snapshot, notify observers of this binding, then request a
     * rebind. A change made during a pass therefore waits for the next pass.
     */
    @Override
    public void setCanSearch(@Nullable java.lang.Boolean CanSearch) {
        this.mCanSearch = CanSearch;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.canSearch);
        super.requestRebind();
    }
    @Override
    public void setSearchClick(@Nullable java.lang.Boolean SearchClick) {
        this.mSearchClick = SearchClick;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.searchClick);
        super.requestRebind();
    }
    @Override
    public void setItemDecoration(@Nullable androidx.recyclerview.widget.RecyclerView.ItemDecoration ItemDecoration) {
        this.mItemDecoration = ItemDecoration;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.itemDecoration);
        super.requestRebind();
    }
    @Override
    public void setIsLoading(@Nullable java.lang.Boolean IsLoading) {
        this.mIsLoading = IsLoading;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.isLoading);
        super.requestRebind();
    }
    @Override
    public void setIsRefresh(@Nullable java.lang.Boolean IsRefresh) {
        this.mIsRefresh = IsRefresh;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.isRefresh);
        super.requestRebind();
    }
    @Override
    public void setAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.adapter);
        super.requestRebind();
    }
    @Override
    public void setShowToolbar(@Nullable java.lang.Boolean ShowToolbar) {
        this.mShowToolbar = ShowToolbar;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.showToolbar);
        super.requestRebind();
    }
    @Override
    public void setIsSortApplied(@Nullable java.lang.Boolean IsSortApplied) {
        this.mIsSortApplied = IsSortApplied;
    }
    @Override
    public void setPagingAdapter(@Nullable androidx.paging.PagingDataAdapter PagingAdapter) {
        this.mPagingAdapter = PagingAdapter;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.pagingAdapter);
        super.requestRebind();
    }
    @Override
    public void setIsEmpty(@Nullable java.lang.Boolean IsEmpty) {
        this.mIsEmpty = IsEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BR.isEmpty);
        super.requestRebind();
    }
    @Override
    public void setFromSearch(@Nullable java.lang.Boolean FromSearch) {
        this.mFromSearch = FromSearch;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(BR.fromSearch);
        super.requestRebind();
    }
    @Override
    public void setCanSort(@Nullable java.lang.Boolean CanSort) {
        this.mCanSort = CanSort;
    }

    /**
     * Passes the owner to the included binding so both follow the same lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        blankStateLayout.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Only local field 0, the included blank-state binding, is observed. Any other id reports no
     * change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBlankStateLayout((com.zoho.zohopulse.databinding.NoItemsLayoutBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-binding change (BR._all) sets bit 0x1 and returns true, which makes the base
     * class schedule a rebind. Changes to single properties are ignored.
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

    /**
     * Input bits are 0x1 blank state, 0x2 canSearch, 0x4 searchClick, 0x8 itemDecoration, 0x10
     * isLoading, 0x20 isRefresh, 0x40 adapter, 0x80 showToolbar, 0x200 pagingAdapter, 0x400
     * isEmpty, 0x800 fromSearch and 0x2000 invalidate-all. Bits from 0x4000 up are set only on the
     * local copy during this pass: they record which branch a derived value took and gate later
     * steps.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags under the lock, so a setter running during the pass marks
        // bits for the next pass and its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copies the fields once, so every derived value in this pass comes from the same values.
        java.lang.Boolean canSearch = mCanSearch;
        java.lang.Boolean searchClick = mSearchClick;
        androidx.recyclerview.widget.RecyclerView.ItemDecoration itemDecoration = mItemDecoration;
        java.lang.Boolean isLoading = mIsLoading;
        java.lang.Boolean isRefresh = mIsRefresh;
        androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> adapter = mAdapter;
        java.lang.Boolean showToolbar = mShowToolbar;
        androidx.paging.PagingDataAdapter pagingAdapter = mPagingAdapter;
        java.lang.Boolean isEmpty = mIsEmpty;
        java.lang.Boolean fromSearch = mFromSearch;
        int searchViewVisibility = 0;
        boolean booleanIsLoading;
        boolean notLoading;

        // 0x2c16 covers invalidate, fromSearch, isEmpty, isLoading, searchClick and canSearch,
        // which are all inputs to the search-bar rule. isLoading is therefore unboxed when any of
        // them changed, and safeUnbox turns null into false.
        if ((dirtyFlags & 0x2c16L) != 0) {
            booleanIsLoading = ViewDataBinding.safeUnbox(isLoading);
            if (booleanIsLoading) {
                dirtyFlags |= 0x8000000L;
            }
            else {
                dirtyFlags |= 0x4000000L;
            }
            // 0x2410 (invalidate, isEmpty, isLoading) covers the blank-state rule. notLoading is
            // needed only there, and bit 0x2000000000 records it so that isEmpty is read again
            // further down.
            if ((dirtyFlags & 0x2410L) != 0) {
                notLoading = !booleanIsLoading;
                if (notLoading) {
                    dirtyFlags |= 0x2000000000L;
                }
                else {
                    dirtyFlags |= 0x1000000000L;
                }
            }
            else {
                notLoading = false;
            }
        }
        else {
            booleanIsLoading = false;
            notLoading = false;
        }

        boolean notRefreshing;
        // 0x2030 covers the progress-bar inputs: invalidate, isRefresh and isLoading. Bit
        // 0x200000000 marks "not refreshing" so isLoading is read even when only isRefresh
        // changed.
        if ((dirtyFlags & 0x2030L) != 0) {
            boolean booleanIsRefresh = ViewDataBinding.safeUnbox(isRefresh);
            notRefreshing = !booleanIsRefresh;
            if (notRefreshing) {
                dirtyFlags |= 0x200000000L;
            }
            else {
                dirtyFlags |= 0x100000000L;
            }
        }
        else {
            notRefreshing = false;
        }

        int toolbarVisibility;
        // A null or false showToolbar gives GONE and true gives VISIBLE. 0x2080 limits this to
        // invalidate or showToolbar changes.
        if ((dirtyFlags & 0x2080L) != 0) {
            boolean booleanShowToolbar = ViewDataBinding.safeUnbox(showToolbar);
            dirtyFlags |= booleanShowToolbar ? 0x20000000L : 0x10000000L;
            toolbarVisibility = booleanShowToolbar ? View.VISIBLE : View.GONE;
        }
        else {
            toolbarVisibility = 0;
        }

        boolean booleanIsEmpty;
        int listVisibility;
        // An isEmpty of true hides the RecyclerView, and null or false shows it.
        if ((dirtyFlags & 0x2400L) != 0) {
            booleanIsEmpty = ViewDataBinding.safeUnbox(isEmpty);
            if ((dirtyFlags & 0x1000000L) != 0) {
                if (booleanIsEmpty) {
                    dirtyFlags |= 0x800000L;
                }
                else {
                    dirtyFlags |= 0x400000L;
                }
            }
            if ((dirtyFlags & 0x2400L) != 0) {
                if (booleanIsEmpty) {
                    dirtyFlags |= 0x80000000L;
                }
                else {
                    dirtyFlags |= 0x40000000L;
                }
            }
            listVisibility = booleanIsEmpty ? View.GONE : View.VISIBLE;
        }
        else {
            listVisibility = 0;
            booleanIsEmpty = false;
        }

        // isLoading is needed for the progress bar even when only isRefresh changed
        if ((dirtyFlags & 0x200000000L) != 0) {
            booleanIsLoading = ViewDataBinding.safeUnbox(isLoading);
            if ((dirtyFlags & 0x2c16L) != 0) {
                if (booleanIsLoading) {
                    dirtyFlags |= 0x8000000L;
                }
                else {
                    dirtyFlags |= 0x4000000L;
                }
            }
        }

        // isEmpty is needed for the blank state even when only isLoading changed
        if ((dirtyFlags & 0x2000000000L) != 0) {
            booleanIsEmpty = ViewDataBinding.safeUnbox(isEmpty);
            if ((dirtyFlags & 0x1000000L) != 0) {
                if (booleanIsEmpty) {
                    dirtyFlags |= 0x800000L;
                }
                else {
                    dirtyFlags |= 0x400000L;
                }
            }
            if ((dirtyFlags & 0x2400L) != 0) {
                if (booleanIsEmpty) {
                    dirtyFlags |= 0x80000000L;
                }
                else {
                    dirtyFlags |= 0x40000000L;
                }
            }
        }

        // progress bar is shown while loading but not refreshing
        int progressBarVisibility;
        if ((dirtyFlags & 0x2030L) != 0) {
            // Example: isLoading true with isRefresh false gives VISIBLE, while isRefresh true
            // gives GONE whatever isLoading is. The 0 in the else branch is never applied, because
            // the write below uses the same mask.
            boolean showLoader = notRefreshing ? booleanIsLoading : false;
            dirtyFlags |= showLoader ? 0x800000000L : 0x400000000L;
            progressBarVisibility = showLoader ? View.VISIBLE : View.GONE;
        }
        else {
            progressBarVisibility = 0;
        }

        // blank state is shown when not loading and the list is empty
        int blankStateVisibility;
        if ((dirtyFlags & 0x2410L) != 0) {
            // Example: isLoading false with isEmpty true gives VISIBLE, while isLoading true gives
            // GONE even for an empty list.
            boolean showEmpty = notLoading ? booleanIsEmpty : false;
            dirtyFlags |= showEmpty ? 0x8000L : 0x4000L;
            blankStateVisibility = showEmpty ? View.VISIBLE : View.GONE;
        }
        else {
            blankStateVisibility = 0;
        }

        // search bar and its divider are hidden while loading or empty outside a search,
        // when searching is not allowed, or while search has not been clicked
        boolean hideSearchView = true;
        boolean notFromSearch;
        // fromSearch is read here only when isLoading was true (bit 0x8000000).
        if ((dirtyFlags & 0x8000000L) != 0) {
            notFromSearch = !ViewDataBinding.safeUnbox(fromSearch);
        }
        else {
            notFromSearch = false;
        }
        boolean loadingNotFromSearch;
        if ((dirtyFlags & 0x2c16L) != 0) {
            // loadingNotFromSearch is true while loading outside a search. When it is false, bit
            // 0x1000000 makes the next step check whether the list is empty instead.
            loadingNotFromSearch = booleanIsLoading ? notFromSearch : false;
            if (loadingNotFromSearch) {
                dirtyFlags |= 0x2000000L;
            }
            else {
                dirtyFlags |= 0x1000000L;
            }
        }
        else {
            loadingNotFromSearch = false;
        }
        if ((dirtyFlags & 0x1000000L) != 0) {
            booleanIsEmpty = ViewDataBinding.safeUnbox(isEmpty);
            if (booleanIsEmpty) {
                dirtyFlags |= 0x800000L;
            }
            else {
                dirtyFlags |= 0x400000L;
            }
            if ((dirtyFlags & 0x2400L) != 0) {
                if (booleanIsEmpty) {
                    dirtyFlags |= 0x80000000L;
                }
                else {
                    dirtyFlags |= 0x40000000L;
                }
            }
        }
        if ((dirtyFlags & 0x800000L) != 0) {
            notFromSearch = !ViewDataBinding.safeUnbox(fromSearch);
        }
        // After this step, notFromSearch holds isEmpty && !fromSearch on the not-loading path, and
        // false in every other case.
        if ((dirtyFlags & 0x1000000L) == 0 || !booleanIsEmpty) {
            notFromSearch = false;
        }
        if ((dirtyFlags & 0x2c16L) != 0) {
            // With the loading case added, notFromSearch now means (isLoading || isEmpty) &&
            // !fromSearch, which is the first reason to hide the bar.
            if (loadingNotFromSearch) {
                notFromSearch = true;
            }
            if (notFromSearch) {
                dirtyFlags |= 0x80000L;
            }
            else {
                dirtyFlags |= 0x40000L;
            }
        }
        else {
            notFromSearch = false;
        }
        boolean searchDisabled;
        // canSearch is read only when that first reason is absent (bit 0x40000). searchDisabled
        // then becomes true for either reason.
        if ((dirtyFlags & 0x40000L) != 0) {
            searchDisabled = !ViewDataBinding.safeUnbox(canSearch);
        }
        else {
            searchDisabled = false;
        }
        if ((dirtyFlags & 0x2c16L) != 0) {
            if (notFromSearch) {
                searchDisabled = true;
            }
            if (searchDisabled) {
                dirtyFlags |= 0x200000L;
            }
            else {
                dirtyFlags |= 0x100000L;
            }
        }
        else {
            searchDisabled = false;
        }
        // searchClick is consulted only when search is not disabled (bit 0x100000).
        boolean notSearchClicked = (dirtyFlags & 0x100000L) != 0 ? !ViewDataBinding.safeUnbox(searchClick) : false;
        // Example: isLoading false, isEmpty false, canSearch true and searchClick true leave
        // hideSearchView false and the visibility 0, which is VISIBLE. isLoading true with a null
        // fromSearch hides the bar whatever searchClick is.
        if ((dirtyFlags & 0x2c16L) != 0) {
            if (!searchDisabled) {
                hideSearchView = notSearchClicked;
            }
            dirtyFlags |= hideSearchView ? 0x20000L : 0x10000L;
            if (hideSearchView) {
                searchViewVisibility = View.GONE;
            }
        }

        // Each view is written only when an input in its mask changed or everything was
        // invalidated, so views with unchanged inputs keep their current state.
        if ((dirtyFlags & 0x2410L) != 0) {
            this.blankStateLayout.getRoot().setVisibility(blankStateVisibility);
        }
        if ((dirtyFlags & 0x2400L) != 0) {
            this.listRecyclerview.setVisibility(listVisibility);
        }
        // 0x2248 covers invalidate, itemDecoration, adapter and pagingAdapter. All three current
        // values go together to ConnectBaseViewModel.setListAdapter, even when only one of them
        // changed.
        if ((dirtyFlags & 0x2248L) != 0) {
            ConnectBaseViewModel.setListAdapter(this.listRecyclerview, adapter, itemDecoration, pagingAdapter);
        }
        if ((dirtyFlags & 0x2c16L) != 0) {
            // The divider line and the search view share one visibility value.
            this.listStartLine.setVisibility(searchViewVisibility);
            this.searchView.setVisibility(searchViewVisibility);
        }
        if ((dirtyFlags & 0x2030L) != 0) {
            this.progressBar.setVisibility(progressBarVisibility);
        }
        if ((dirtyFlags & 0x2080L) != 0) {
            this.toolBar.setVisibility(toolbarVisibility);
        }
        // Runs the included blank-state binding's pending work after this layout's views have been
        // set.
        executeBindingsOn(blankStateLayout);
    }
    /**
     * Starts with every bit set, but the constructor's call to invalidateAll replaces this with
     * 0x2000 before the first pass.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

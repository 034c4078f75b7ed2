/*
 * Binds a screen layout to a set of nullable values; the layout holds a toolbar with a search
 * view, a list that can be refreshed, a progress bar, a create button and an included empty-state
 * layout. Each tracked setter stores its value, ORs one bit into mDirtyFlags under the object
 * lock, notifies observers and requests a rebind. executeBindings later takes and clears those
 * bits, then updates only the views whose input mask overlaps them. Visibilities are derived from
 * combinations of loading, refresh, empty, search and permission flags, with null Booleans read as
 * false. The included empty-state binding is registered as a child, so invalidation, pending
 * checks, lifecycle owner and binding passes are all forwarded to it.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.zohopulse.BR;

public class RecyclerviewWithRefreshLayoutBindingImpl extends RecyclerviewWithRefreshLayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Thirteen binding slots, the same count passed to mapBindings; the included empty-state
        // layout goes in slot 8, inside the container at slot 4.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(4, 
            new String[] {"no_items_layout"},
            new int[] {8},
            new int[] {com.zoho.zohopulse.R.layout.no_items_layout});
        // Views found by resource id rather than by binding tag, mapped to slots 9 to 12; they
        // receive no bound values here and are only handed to the superclass.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zoho.zohopulse.R.id.app_bar_layout, 9);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.top_line, 10);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.main_frame_layout, 11);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.swipe_refresh_layout, 12);
    }
    /**
     * Container at slot 4 that hosts the included layout; it has no field in the superclass, so it
     * is kept here so its tag can be cleared.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView4;

    /**
     * mapBindings walks root and fills a 13-element array of views plus the included binding,
     * which the private constructor then unpacks by slot.
     */
    public RecyclerviewWithRefreshLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private RecyclerviewWithRefreshLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root coordinator layout; the literal 1 is the count of observable local
        // fields, matching the single case 0 in onFieldChange.
        super(bindingComponent, root, 1
            , (com.google.android.material.appbar.AppBarLayout) bindings[9]
            , (com.zoho.zohopulse.databinding.NoItemsLayoutBinding) bindings[8]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.view.View) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[6]
            , (androidx.appcompat.widget.SearchView) bindings[2]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[12]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.view.View) bindings[10]
            );
        // Links the included binding to this one as its container, which is why later passes drive
        // it through executeBindingsOn.
        setContainedBinding(this.blankStateLayout);
        // Clearing tags removes the markers mapBindings used to locate these views, so later tag
        // reads on them see null.
        this.groupCreateFab.setTag(null);
        this.listRecyclerview.setTag(null);
        this.listStartLine.setTag(null);
        this.mboundView4 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.outerCoordinatorLayout.setTag(null);
        this.progressBar.setTag(null);
        this.searchView.setTag(null);
        this.toolBar.setTag(null);
        // Stores this binding on the root so it can be looked up from the view; invalidateAll then
        // forces the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than ORing drops any earlier bits, which is harmless because
                // 0x8000 is part of every mask checked in executeBindings, so this one bit
                // refreshes every view.
                mDirtyFlags = 0x8000L;
        }
        // The included binding keeps its own dirty flags, so it must be invalidated separately to
        // redraw fully.
        blankStateLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True when any bit is set here or when the included binding still has work, so a
            // caller waiting for a settled layout accounts for both.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (blankStateLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches a BR variable id to its typed setter and returns false for ids this layout
        // does not declare; a value of the wrong type fails with ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.canSearch == variableId) {
            setCanSearch((java.lang.Boolean) variable);
        }
        else if (BR.searchClick == variableId) {
            setSearchClick((java.lang.Boolean) variable);
        }
        else if (BR.isLoading == variableId) {
            setIsLoading((java.lang.Boolean) variable);
        }
        else if (BR.reason == variableId) {
            setReason((java.lang.String) variable);
        }
        else if (BR.isRefresh == variableId) {
            setIsRefresh((java.lang.Boolean) variable);
        }
        else if (BR.adapter == variableId) {
            setAdapter((com.zoho.zohopulse.main.groups.GroupListAdapter) variable);
        }
        else if (BR.showToolbar == variableId) {
            setShowToolbar((java.lang.Boolean) variable);
        }
        else if (BR.isError == variableId) {
            setIsError((java.lang.Boolean) variable);
        }
        else if (BR.isSortApplied == variableId) {
            setIsSortApplied((java.lang.Boolean) variable);
        }
        else if (BR.canShowCreate == variableId) {
            setCanShowCreate((java.lang.Boolean) variable);
        }
        else if (BR.isEmpty == variableId) {
            setIsEmpty((java.lang.Boolean) variable);
        }
        else if (BR.itemDecorator == variableId) {
            setItemDecorator((androidx.recyclerview.widget.RecyclerView.ItemDecoration) variable);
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

    @Override
    public void setCanSearch(@Nullable java.lang.Boolean CanSearch) {
        // Each tracked setter follows one pattern: store the field, set its own bit under the same
        // lock executeBindings takes, notify observers, then schedule a pass. Here bit 0x2 feeds
        // only the search-visibility mask 0xa80e.
        this.mCanSearch = CanSearch;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.canSearch);
        super.requestRebind();
    }
    @Override
    public void setSearchClick(@Nullable java.lang.Boolean SearchClick) {
        // Bit 0x4 feeds only search visibility, where it is read last in the chain as
        // notSearchClicked.
        this.mSearchClick = SearchClick;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.searchClick);
        super.requestRebind();
    }
    @Override
    public void setIsLoading(@Nullable java.lang.Boolean IsLoading) {
        // Bit 0x8 sits in three masks: search (0xa80e), blank state (0x8808) and progress
        // (0x8028).
        this.mIsLoading = IsLoading;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.isLoading);
        super.requestRebind();
    }
    @Override
    public void setReason(@Nullable java.lang.String Reason) {
        // Stored without setting a bit, notifying or requesting a rebind; no view update below
        // reads mReason.
        this.mReason = Reason;
    }
    @Override
    public void setIsRefresh(@Nullable java.lang.Boolean IsRefresh) {
        // Bit 0x20 drives only the progress bar, through mask 0x8028.
        this.mIsRefresh = IsRefresh;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.isRefresh);
        super.requestRebind();
    }
    @Override
    public void setAdapter(@Nullable com.zoho.zohopulse.main.groups.GroupListAdapter Adapter) {
        // Bit 0x40 together with the decorator's 0x1000 forms mask 0x9040, which reapplies adapter
        // and decorator together.
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.adapter);
        super.requestRebind();
    }
    @Override
    public void setShowToolbar(@Nullable java.lang.Boolean ShowToolbar) {
        // Bit 0x80 feeds only the toolbar visibility.
        this.mShowToolbar = ShowToolbar;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.showToolbar);
        super.requestRebind();
    }
    @Override
    public void setIsError(@Nullable java.lang.Boolean IsError) {
        // Like setReason, this setter, setIsSortApplied and setCanSort only store the value; none
        // of these fields is read in executeBindings.
        this.mIsError = IsError;
    }
    @Override
    public void setIsSortApplied(@Nullable java.lang.Boolean IsSortApplied) {
        this.mIsSortApplied = IsSortApplied;
    }
    @Override
    public void setCanShowCreate(@Nullable java.lang.Boolean CanShowCreate) {
        // Bit 0x400 feeds only the create button visibility.
        this.mCanShowCreate = CanShowCreate;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BR.canShowCreate);
        super.requestRebind();
    }
    @Override
    public void setIsEmpty(@Nullable java.lang.Boolean IsEmpty) {
        // Bit 0x800 appears in the list, blank-state and search masks, since emptiness changes all
        // three.
        this.mIsEmpty = IsEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(BR.isEmpty);
        super.requestRebind();
    }
    @Override
    public void setItemDecorator(@Nullable androidx.recyclerview.widget.RecyclerView.ItemDecoration ItemDecorator) {
        // Bit 0x1000 makes the adapter call run again even when only the decorator changed.
        this.mItemDecorator = ItemDecorator;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(BR.itemDecorator);
        super.requestRebind();
    }
    @Override
    public void setFromSearch(@Nullable java.lang.Boolean FromSearch) {
        // Bit 0x2000 is in the search mask only; fromSearch is read solely while deciding whether
        // loading or empty state hides search.
        this.mFromSearch = FromSearch;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(BR.fromSearch);
        super.requestRebind();
    }
    @Override
    public void setCanSort(@Nullable java.lang.Boolean CanSort) {
        this.mCanSort = CanSort;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the included binding observes with the same lifecycle as this one.
        blankStateLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the included binding, the only observable field declared to the
        // superclass; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeBlankStateLayout((com.zoho.zohopulse.databinding.NoItemsLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBlankStateLayout(com.zoho.zohopulse.databinding.NoItemsLayoutBinding BlankStateLayout, int fieldId) {
        // Only a change to the whole child (BR._all) marks bit 0x1 and returns true, which lets
        // the superclass schedule a pass; bit 0x1 guards no view update here, so that pass reaches
        // the child through executeBindingsOn.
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
        // Read and clear under the lock, then work on the local copy, so a setter running during
        // the pass sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied to locals once so the whole pass sees one consistent set of values.
        java.lang.Boolean canSearch = mCanSearch;
        java.lang.Boolean searchClick = mSearchClick;
        java.lang.Boolean isLoading = mIsLoading;
        java.lang.Boolean isRefresh = mIsRefresh;
        com.zoho.zohopulse.main.groups.GroupListAdapter adapter = mAdapter;
        java.lang.Boolean showToolbar = mShowToolbar;
        java.lang.Boolean canShowCreate = mCanShowCreate;
        java.lang.Boolean isEmpty = mIsEmpty;
        androidx.recyclerview.widget.RecyclerView.ItemDecoration itemDecorator = mItemDecorator;
        java.lang.Boolean fromSearch = mFromSearch;
        // Zero equals View.VISIBLE, so search stays visible unless the chain below sets GONE; the
        // other visibility variables also default to 0 but are applied only when their own mask
        // matches.
        int searchVisibility = 0;
        boolean isLoadingValue;
        boolean notLoading;

        // isLoading is unboxed whenever any search input changed, and safeUnbox turns null into
        // false. Bits 0x20000000 and 0x10000000 record which branch was taken; later steps test
        // such bits to decide whether a dependent value must be read.
        if ((dirtyFlags & 0xa80eL) != 0) {
            isLoadingValue = androidx.databinding.ViewDataBinding.safeUnbox(isLoading);
            if((dirtyFlags & 0xa80eL) != 0) {
                if(isLoadingValue) {
                        dirtyFlags |= 0x20000000L;
                }
                else {
                        dirtyFlags |= 0x10000000L;
                }
            }
            // notLoading is needed only for the blank state; bit 0x8000000000 marks the
            // not-loading branch so isEmpty is read later even if it did not change.
            if ((dirtyFlags & 0x8808L) != 0) {
                notLoading = !isLoadingValue;
                if((dirtyFlags & 0x8808L) != 0) {
                    if(!isLoadingValue) {
                            dirtyFlags |= 0x8000000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000000L;
                    }
                }
            }
            else {
                notLoading = false;
            }
        }
        else {
            isLoadingValue = false;
            notLoading = false;
        }

        boolean notRefreshing;
        // notRefreshing gates the progress bar; bit 0x800000000 marks the not-refreshing branch,
        // on which isLoading must then be read.
        if ((dirtyFlags & 0x8028L) != 0) {
            boolean isRefreshValue = androidx.databinding.ViewDataBinding.safeUnbox(isRefresh);
            notRefreshing = !isRefreshValue;
            if((dirtyFlags & 0x8028L) != 0) {
                if(!isRefreshValue) {
                        dirtyFlags |= 0x800000000L;
                }
                else {
                        dirtyFlags |= 0x400000000L;
                }
            }
        }
        else {
            notRefreshing = false;
        }

        int toolbarVisibility;
        if ((dirtyFlags & 0x8080L) != 0) {
            boolean showToolbarValue = androidx.databinding.ViewDataBinding.safeUnbox(showToolbar);
            if((dirtyFlags & 0x8080L) != 0) {
                dirtyFlags |= showToolbarValue ? 0x80000000L : 0x40000000L;
            }
            // GONE for false or null, VISIBLE only for an explicit true.
            toolbarVisibility = showToolbarValue ? View.VISIBLE : View.GONE;
        }
        else {
            toolbarVisibility = 0;
        }

        int createFabVisibility;
        if ((dirtyFlags & 0x8400L) != 0) {
            boolean canShowCreateValue = androidx.databinding.ViewDataBinding.safeUnbox(canShowCreate);
            if((dirtyFlags & 0x8400L) != 0) {
                dirtyFlags |= canShowCreateValue ? 0x20000000000L : 0x10000000000L;
            }
            // Same mapping for the create button: only an explicit true shows it.
            createFabVisibility = canShowCreateValue ? View.VISIBLE : View.GONE;
        }
        else {
            createFabVisibility = 0;
        }

        boolean isEmptyValue;
        int listVisibility;
        // The list is the inverse of isEmpty, so a null isEmpty leaves it visible. The 0x4000000
        // test cannot pass yet, because that bit is set only later in the search chain.
        if ((dirtyFlags & 0x8800L) != 0) {
            isEmptyValue = androidx.databinding.ViewDataBinding.safeUnbox(isEmpty);
            if((dirtyFlags & 0x4000000L) != 0) {
                if(isEmptyValue) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
            }
            if((dirtyFlags & 0x8800L) != 0) {
                if(isEmptyValue) {
                        dirtyFlags |= 0x200000000L;
                }
                else {
                        dirtyFlags |= 0x100000000L;
                }
            }
            listVisibility = isEmptyValue ? View.GONE : View.VISIBLE;
        }
        else {
            listVisibility = 0;
            isEmptyValue = false;
        }

        // If only isRefresh changed, the first block skipped isLoading and left it false; this
        // read restores its real value. Example: flags 0x20, isRefresh false, isLoading true give
        // notRefreshing true, this read gives true, and showProgress becomes true.
        if ((dirtyFlags & 0x800000000L) != 0) {
            isLoadingValue = androidx.databinding.ViewDataBinding.safeUnbox(isLoading);
            if((dirtyFlags & 0xa80eL) != 0) {
                if(isLoadingValue) {
                        dirtyFlags |= 0x20000000L;
                }
                else {
                        dirtyFlags |= 0x10000000L;
                }
            }
        }
        // Likewise, when isLoading changed but isEmpty did not, isEmptyValue was left false; on
        // the not-loading branch it is read here so the blank state reflects the current list.
        if ((dirtyFlags & 0x8000000000L) != 0) {
            isEmptyValue = androidx.databinding.ViewDataBinding.safeUnbox(isEmpty);
            if((dirtyFlags & 0x4000000L) != 0) {
                if(isEmptyValue) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
            }
            if((dirtyFlags & 0x8800L) != 0) {
                if(isEmptyValue) {
                        dirtyFlags |= 0x200000000L;
                }
                else {
                        dirtyFlags |= 0x100000000L;
                }
            }
        }

        // progress bar is shown while loading but not while refreshing
        int progressVisibility;
        if ((dirtyFlags & 0x8028L) != 0) {
            // A null isRefresh counts as not refreshing, so the bar then follows isLoading alone.
            boolean showProgress = notRefreshing ? isLoadingValue : false;
            if((dirtyFlags & 0x8028L) != 0) {
                dirtyFlags |= showProgress ? 0x2000000000L : 0x1000000000L;
            }
            progressVisibility = showProgress ? View.VISIBLE : View.GONE;
        }
        else {
            progressVisibility = 0;
        }

        // blank state is shown when the list is empty and not loading
        int blankStateVisibility;
        if ((dirtyFlags & 0x8808L) != 0) {
            // Example: isLoading null and isEmpty true give notLoading true, so the included
            // layout becomes visible while the list is set to GONE.
            boolean showBlankState = notLoading ? isEmptyValue : false;
            if((dirtyFlags & 0x8808L) != 0) {
                dirtyFlags |= showBlankState ? 0x20000L : 0x10000L;
            }
            blankStateVisibility = showBlankState ? View.VISIBLE : View.GONE;
        }
        else {
            blankStateVisibility = 0;
        }

        // search bar is hidden while loading or empty outside a search,
        // when searching is not possible, or when search was not clicked
        boolean hideSearch = true;
        // The chain below works out hide = ((isLoading or isEmpty) and not fromSearch) or not
        // canSearch or not searchClick, reading each input only on the branch where it can matter.
        boolean hideForState;
        if ((dirtyFlags & 0x20000000L) != 0) {
            // First half: when loading, hiding depends on whether the list came from a search.
            hideForState = !androidx.databinding.ViewDataBinding.safeUnbox(fromSearch);
        }
        else {
            hideForState = false;
        }
        boolean loadingNotFromSearch;
        if ((dirtyFlags & 0xa80eL) != 0) {
            loadingNotFromSearch = isLoadingValue ? hideForState : false;
            if((dirtyFlags & 0xa80eL) != 0) {
                if(loadingNotFromSearch) {
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x4000000L;
                }
            }
        }
        else {
            loadingNotFromSearch = false;
        }
        // When loading did not already decide, isEmpty is read here even if only a search input
        // changed.
        if ((dirtyFlags & 0x4000000L) != 0) {
            isEmptyValue = androidx.databinding.ViewDataBinding.safeUnbox(isEmpty);
            if((dirtyFlags & 0x4000000L) != 0) {
                if(isEmptyValue) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
            }
            if((dirtyFlags & 0x8800L) != 0) {
                if(isEmptyValue) {
                        dirtyFlags |= 0x200000000L;
                }
                else {
                        dirtyFlags |= 0x100000000L;
                }
            }
        }
        if ((dirtyFlags & 0x2000000L) != 0) {
            hideForState = !androidx.databinding.ViewDataBinding.safeUnbox(fromSearch);
        }
        // Discards the value from the loading branch unless the empty branch ran and the list is
        // empty; the loading result is restored just below.
        if ((dirtyFlags & 0x4000000L) == 0 || !isEmptyValue) {
            hideForState = false;
        }
        // Example: isLoading false, isEmpty true, fromSearch true give hideForState false, so the
        // empty-state rule does not hide search.
        if ((dirtyFlags & 0xa80eL) != 0) {
            if (loadingNotFromSearch) {
                hideForState = true;
            }
            if((dirtyFlags & 0xa80eL) != 0) {
                if(hideForState) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
        }
        else {
            hideForState = false;
        }
        boolean hideForCanSearch;
        // canSearch is read only when the state did not already hide search.
        if ((dirtyFlags & 0x100000L) != 0) {
            hideForCanSearch = !androidx.databinding.ViewDataBinding.safeUnbox(canSearch);
        }
        else {
            hideForCanSearch = false;
        }
        if ((dirtyFlags & 0xa80eL) != 0) {
            if (hideForState) {
                hideForCanSearch = true;
            }
            if((dirtyFlags & 0xa80eL) != 0) {
                if(hideForCanSearch) {
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                }
            }
        }
        else {
            hideForCanSearch = false;
        }
        // searchClick is the last input, read only when neither state nor canSearch hid search; a
        // null searchClick hides it.
        boolean notSearchClicked = (dirtyFlags & 0x400000L) != 0 ? !androidx.databinding.ViewDataBinding.safeUnbox(searchClick) : false;
        if ((dirtyFlags & 0xa80eL) != 0) {
            if (!hideForCanSearch) {
                hideSearch = notSearchClicked;
            }
            if((dirtyFlags & 0xa80eL) != 0) {
                dirtyFlags |= hideSearch ? 0x80000L : 0x40000L;
            }
            if (hideSearch) {
                searchVisibility = View.GONE;
            }
        }

        // Each view is touched only when a mask it depends on matched, so partial updates leave
        // the other views alone.
        if ((dirtyFlags & 0x8808L) != 0) {
            this.blankStateLayout.getRoot().setVisibility(blankStateVisibility);
        }
        if ((dirtyFlags & 0x8400L) != 0) {
            this.groupCreateFab.setVisibility(createFabVisibility);
        }
        if ((dirtyFlags & 0x8800L) != 0) {
            this.listRecyclerview.setVisibility(listVisibility);
        }
        if ((dirtyFlags & 0x9040L) != 0) {
            // Adapter and decorator go through one helper with a null final argument, once per
            // pass in which either changed or everything was invalidated.
            com.zoho.zohopulse.viewmodel.ConnectBaseViewModel.setListAdapter(this.listRecyclerview, adapter, itemDecorator, null);
        }
        if ((dirtyFlags & 0xa80eL) != 0) {
            // listStartLine shares the search view's visibility, so both appear and vanish
            // together.
            this.listStartLine.setVisibility(searchVisibility);
            this.searchView.setVisibility(searchVisibility);
        }
        if ((dirtyFlags & 0x8028L) != 0) {
            this.progressBar.setVisibility(progressVisibility);
        }
        if ((dirtyFlags & 0x8080L) != 0) {
            this.toolBar.setVisibility(toolbarVisibility);
        }
        // The child pass runs last on every pass, whatever bits were set, so changes queued on the
        // included layout are applied here.
        executeBindingsOn(blankStateLayout);
    }
    /**
     * All ones at construction, but the constructor's invalidateAll replaces it with 0x8000 before
     * any pass runs. Bits up to 0x8000 mark inputs; higher bits are only ever set on the local
     * copy to track branches.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Keeps the visibility of a dashboard screen's sections in step with ten bound values: three lists
 * (featured, favorites, others), three "more" flags, and the loading, refresh, error and empty
 * flags. Each setter stores its value, sets one bit in mDirtyFlags and asks for a rebind.
 * executeBindings later takes and clears those bits, works out only the visibilities whose inputs
 * changed, and applies them to the views. Views are located once in the constructor through the
 * two static tables. An included no-items layout serves as the blank state and is rebound along
 * with this one. mDirtyFlags is the state shared by setters and the binding pass, and each method
 * reads or writes it under the object's lock.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class DashboardManualScreenBindingImpl extends DashboardManualScreenBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Twenty-four view slots in all; slot 1 holds the included no_items_layout, whose binding
        // lands in slot 12 and becomes blankStateLayout.
        sIncludes = new ViewDataBinding.IncludedLayouts(24);
        sIncludes.setIncludes(1, 
            new String[] {"no_items_layout"},
            new int[] {12},
            new int[] {R.layout.no_items_layout});
        // Views with these ids are found by id rather than by binding tag; the number after each
        // id is its slot in the bindings array, 13 to 23, following the tagged slots 0 to 12.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_view, 13);
        sViewsWithIds.put(R.id.back_btn, 14);
        sViewsWithIds.put(R.id.toolbar_title, 15);
        sViewsWithIds.put(R.id.top_line, 16);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 17);
        sViewsWithIds.put(R.id.nested_scrollview, 18);
        sViewsWithIds.put(R.id.scrollview_child, 19);
        sViewsWithIds.put(R.id.feature_label_barrier, 20);
        sViewsWithIds.put(R.id.favorites_label_barrier, 21);
        sViewsWithIds.put(R.id.dashboard_group_manuals_list, 22);
        sViewsWithIds.put(R.id.others_label_barrier, 23);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Maps the root's 24 views into an array using the include and id tables, then hands it to the
     * private constructor.
     */
    public DashboardManualScreenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private DashboardManualScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed fields; field 0 is the included blank-state binding,
        // handled in onFieldChange. Each argument is a slot from mapBindings cast to its view
        // type, so the slot numbers must agree with the static tables above.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[14]
            , (com.zoho.zohopulse.databinding.NoItemsLayoutBinding) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[22]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[5]
            , (androidx.constraintlayout.widget.Barrier) bindings[21]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[6]
            , (androidx.constraintlayout.widget.Barrier) bindings[20]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            , (androidx.core.widget.NestedScrollView) bindings[18]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[8]
            , (androidx.constraintlayout.widget.Barrier) bindings[23]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[9]
            , (android.widget.ProgressBar) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[17]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[15]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[16]
            );
        // Links the included no-items binding to this one as its container.
        setContainedBinding(this.blankStateLayout);
        // Clears the tags used to locate these views during mapping; views found by id are not
        // touched here.
        this.favoritesLabel.setTag(null);
        this.favoritesListView.setTag(null);
        this.favoritesMore.setTag(null);
        this.featuredLabel.setTag(null);
        this.featuredListView.setTag(null);
        this.featuredMore.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.othersLabel.setTag(null);
        this.othersListView.setTag(null);
        this.othersMore.setTag(null);
        this.progressBar.setTag(null);
        this.swipeRefreshChild.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Marks everything dirty so the first pass sets every visibility. With all values still
        // null they unbox to false: lists hidden, progress hidden, blank state hidden, and each
        // "more" view hidden.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs: 0x800 alone is enough, because every mask tested in
        // executeBindings includes it, so each block runs.
        synchronized(this) {
                mDirtyFlags = 0x800L;
        }
        // The included layout is invalidated too, so its own bindings are redone on the next pass.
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
        if (blankStateLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isLoading == variableId) {
            setIsLoading((java.lang.Boolean) variable);
        }
        else if (BR.isRefresh == variableId) {
            setIsRefresh((java.lang.Boolean) variable);
        }
        else if (BR.isError == variableId) {
            setIsError((java.lang.Boolean) variable);
        }
        else if (BR.featuredMoreVal == variableId) {
            setFeaturedMoreVal((java.lang.Boolean) variable);
        }
        else if (BR.othersList == variableId) {
            setOthersList((java.util.ArrayList<com.zoho.zohopulse.main.model.tasks.PartitionMainModel>) variable);
        }
        else if (BR.favoritesList == variableId) {
            setFavoritesList((java.util.ArrayList<com.zoho.zohopulse.main.model.tasks.PartitionMainModel>) variable);
        }
        else if (BR.othersMoreVal == variableId) {
            setOthersMoreVal((java.lang.Boolean) variable);
        }
        else if (BR.isEmpty == variableId) {
            setIsEmpty((java.lang.Boolean) variable);
        }
        else if (BR.favoritesMoreVal == variableId) {
            setFavoritesMoreVal((java.lang.Boolean) variable);
        }
        else if (BR.featuredList == variableId) {
            setFeaturedList((java.util.ArrayList<com.zoho.zohopulse.main.model.tasks.PartitionMainModel>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The field is written before the dirty bit, so the next executeBindings, which reads fields
     * after taking the bits, sees the new value. Bit 0x2 feeds both the blank-state mask 0x90a and
     * the progress-bar mask 0x806.
     */
    @Override
    public void setIsLoading(@Nullable java.lang.Boolean IsLoading) {
        this.mIsLoading = IsLoading;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isLoading);
        super.requestRebind();
    }
    /**
     * Bit 0x4 affects only the progress bar, through mask 0x806.
     */
    @Override
    public void setIsRefresh(@Nullable java.lang.Boolean IsRefresh) {
        this.mIsRefresh = IsRefresh;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isRefresh);
        super.requestRebind();
    }
    /**
     * Bit 0x8 reaches only the blank state; an error shows it when not loading and isEmpty is not
     * true.
     */
    @Override
    public void setIsError(@Nullable java.lang.Boolean IsError) {
        this.mIsError = IsError;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.isError);
        super.requestRebind();
    }
    /**
     * Bit 0x10 drives only featuredMore.
     */
    @Override
    public void setFeaturedMoreVal(@Nullable java.lang.Boolean FeaturedMoreVal) {
        this.mFeaturedMoreVal = FeaturedMoreVal;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.featuredMoreVal);
        super.requestRebind();
    }
    /**
     * Bit 0x20 covers both othersLabel and othersListView.
     */
    @Override
    public void setOthersList(@Nullable java.util.ArrayList<com.zoho.zohopulse.main.model.tasks.PartitionMainModel> OthersList) {
        this.mOthersList = OthersList;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.othersList);
        super.requestRebind();
    }
    /**
     * Bit 0x40 covers favoritesLabel and favoritesListView together.
     */
    @Override
    public void setFavoritesList(@Nullable java.util.ArrayList<com.zoho.zohopulse.main.model.tasks.PartitionMainModel> FavoritesList) {
        this.mFavoritesList = FavoritesList;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.favoritesList);
        super.requestRebind();
    }
    /**
     * Bit 0x80 drives only othersMore.
     */
    @Override
    public void setOthersMoreVal(@Nullable java.lang.Boolean OthersMoreVal) {
        this.mOthersMoreVal = OthersMoreVal;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.othersMoreVal);
        super.requestRebind();
    }
    /**
     * Bit 0x100 joins 0x2 and 0x8 in the blank-state mask 0x90a.
     */
    @Override
    public void setIsEmpty(@Nullable java.lang.Boolean IsEmpty) {
        this.mIsEmpty = IsEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.isEmpty);
        super.requestRebind();
    }
    /**
     * Bit 0x200 drives only favoritesMore.
     */
    @Override
    public void setFavoritesMoreVal(@Nullable java.lang.Boolean FavoritesMoreVal) {
        this.mFavoritesMoreVal = FavoritesMoreVal;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.favoritesMoreVal);
        super.requestRebind();
    }
    /**
     * Bit 0x400 covers featuredLabel and featuredListView.
     */
    @Override
    public void setFeaturedList(@Nullable java.util.ArrayList<com.zoho.zohopulse.main.model.tasks.PartitionMainModel> FeaturedList) {
        this.mFeaturedList = FeaturedList;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BR.featuredList);
        super.requestRebind();
    }

    /**
     * Passes the owner on to the included binding so both observe with the same lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        blankStateLayout.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Field 0 is the only observed field, the included blank-state binding; any other id reports
     * no change.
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
     * Only a change of the whole included binding (BR._all) sets bit 0x1. No mask in
     * executeBindings tests that bit, so its effect here is to make hasPendingBindings true until
     * the next pass.
     */
    private boolean onChangeBlankStateLayout(com.zoho.zohopulse.databinding.NoItemsLayoutBinding blankStateLayout, int fieldId) {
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
        // Take and clear the bits under the lock, so a setter running during this pass marks its
        // bit for the next pass instead of losing it.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read once into locals so the whole pass works on one consistent set of
        // values.
        java.lang.Boolean isLoading = mIsLoading;
        java.lang.Boolean isRefresh = mIsRefresh;
        java.lang.Boolean isError = mIsError;
        java.lang.Boolean featuredMoreVal = mFeaturedMoreVal;
        java.util.ArrayList<com.zoho.zohopulse.main.model.tasks.PartitionMainModel> othersList = mOthersList;
        java.util.ArrayList<com.zoho.zohopulse.main.model.tasks.PartitionMainModel> favoritesList = mFavoritesList;
        java.lang.Boolean othersMoreVal = mOthersMoreVal;
        java.lang.Boolean isEmpty = mIsEmpty;
        java.lang.Boolean favoritesMoreVal = mFavoritesMoreVal;
        java.util.ArrayList<com.zoho.zohopulse.main.model.tasks.PartitionMainModel> featuredList = mFeaturedList;

        // 0 equals View.VISIBLE, so blankStateVisibility stays visible unless the blank-state
        // block below sets GONE.
        int blankStateVisibility = 0;
        boolean isLoadingUnboxed = false;
        boolean notLoading = false;
        boolean notRefreshing = false;
        int featuredMoreVisibility = 0;
        boolean showBlankState = true;
        boolean othersListEmpty = false;
        boolean othersListNull = false;
        int othersListViewVisibility = 0;
        boolean favoritesListNull = false;
        int othersMoreVisibility = 0;
        int favoritesMoreVisibility = 0;
        boolean featuredListNull = false;
        boolean favoritesListEmpty = false;
        int othersLabelVisibility = 0;
        boolean isEmptyUnboxed = false;
        boolean featuredListEmpty = false;
        int featuredListVisibility = 0;
        int progressBarVisibility = 0;
        int favoritesListVisibility = 0;
        boolean isErrorUnboxed = false;

        // Low bits mark which input changed: 0x2 loading, 0x4 refresh, 0x8 error, 0x10 featured
        // more, 0x20 others list, 0x40 favorites list, 0x80 others more, 0x100 empty, 0x200
        // favorites more, 0x400 featured list, 0x800 everything. Each mask is an input's bit plus
        // 0x800; 0x90a is loading, error, empty and everything. Higher bits added below record
        // which branch was taken, so later steps can test them.
        if ((dirtyFlags & 0x90aL) != 0) {
            isLoadingUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(isLoading);
            notLoading = !isLoadingUnboxed;
            if((dirtyFlags & 0x90aL) != 0) {
                // 0x200000000 marks not loading and gates the isEmpty and isError reads below;
                // 0x100000000 marks loading.
                if(notLoading) {
                        dirtyFlags |= 0x200000000L;
                }
                else {
                        dirtyFlags |= 0x100000000L;
                }
            }
        }
        if ((dirtyFlags & 0x806L) != 0) {
            boolean isRefreshUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(isRefresh);
            notRefreshing = !isRefreshUnboxed;
            if((dirtyFlags & 0x806L) != 0) {
                // 0x80000000 marks not refreshing; only then is isLoading read again for the
                // progress bar.
                if(notRefreshing) {
                        dirtyFlags |= 0x80000000L;
                }
                else {
                        dirtyFlags |= 0x40000000L;
                }
            }
        }
        if ((dirtyFlags & 0x810L) != 0) {
            boolean featuredMoreValUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(featuredMoreVal);
            if((dirtyFlags & 0x810L) != 0) {
                    dirtyFlags |= featuredMoreValUnboxed ? 0x200000L : 0x100000L;
            }
            // A null flag unboxes to false, so featuredMore is GONE unless the flag is true.
            featuredMoreVisibility = featuredMoreValUnboxed ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x820L) != 0) {
            // For a null list, othersListEmpty stays false here.
            if (othersList != null) {
                othersListEmpty = othersList.isEmpty();
            }
            if((dirtyFlags & 0x820L) != 0) {
                    dirtyFlags |= othersListEmpty ? 0x20000L : 0x10000L;
            }
            othersListNull = othersList == null;
            if((dirtyFlags & 0x820L) != 0) {
                    dirtyFlags |= othersListNull ? 0x800000L : 0x400000L;
            }
            // Set before a null list is folded into empty below, so only a non-null empty list
            // hides othersListView; a null list leaves it VISIBLE.
            othersListViewVisibility = othersListEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
        }
        if ((dirtyFlags & 0x840L) != 0) {
            // 0x10000000000 marks a non-null favorites list, the only case in which isEmpty is
            // called on it below.
            favoritesListNull = favoritesList == null;
            if((dirtyFlags & 0x840L) != 0) {
                if(favoritesListNull) {
                        dirtyFlags |= 0x20000000000L;
                }
                else {
                        dirtyFlags |= 0x10000000000L;
                }
            }
        }
        if ((dirtyFlags & 0x880L) != 0) {
            boolean othersMoreValUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(othersMoreVal);
            if((dirtyFlags & 0x880L) != 0) {
                    dirtyFlags |= othersMoreValUnboxed ? 0x2000000L : 0x1000000L;
            }
            othersMoreVisibility = othersMoreValUnboxed ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0xa00L) != 0) {
            boolean favoritesMoreValUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(favoritesMoreVal);
            if((dirtyFlags & 0xa00L) != 0) {
                    dirtyFlags |= favoritesMoreValUnboxed ? 0x20000000L : 0x10000000L;
            }
            favoritesMoreVisibility = favoritesMoreValUnboxed ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0xc00L) != 0) {
            // 0x1000 marks a non-null featured list, so the emptiness check below never runs on
            // null.
            featuredListNull = featuredList == null;
            if((dirtyFlags & 0xc00L) != 0) {
                if(featuredListNull) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
        }

        // isLoading is read for the progress bar only when not refreshing; otherwise it is forced
        // to false further down.
        if ((dirtyFlags & 0x80000000L) != 0) {
            isLoadingUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(isLoading);
        }
        if ((dirtyFlags & 0x10000000000L) != 0) {
            if (favoritesList != null) {
                favoritesListEmpty = favoritesList.isEmpty();
            }
        }

        if ((dirtyFlags & 0x820L) != 0) {
            // the label is hidden when the list is missing or empty
            if (othersListNull) {
                othersListEmpty = true;
            }
            if ((dirtyFlags & 0x820L) != 0) {
                dirtyFlags |= othersListEmpty ? 0x800000000L : 0x400000000L;
            }
            // Example: a null list gives othersListEmpty true and the label GONE, while
            // othersListView keeps the VISIBLE set above.
            othersLabelVisibility = othersListEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
        }

        // isEmpty is read only when not loading; 0x40000 then marks isEmpty false, the case in
        // which isError decides.
        if ((dirtyFlags & 0x200000000L) != 0) {
            isEmptyUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(isEmpty);
            if ((dirtyFlags & 0x200000000L) != 0) {
                if (isEmptyUnboxed) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }
        }

        if ((dirtyFlags & 0x1000L) != 0) {
            if (featuredList != null) {
                featuredListEmpty = featuredList.isEmpty();
            }
        }

        // A null featured list counts as empty. The label and list view share one visibility, so
        // both hide when the list is null or empty.
        if ((dirtyFlags & 0xc00L) != 0) {
            if (featuredListNull) {
                featuredListEmpty = true;
            }
            if ((dirtyFlags & 0xc00L) != 0) {
                dirtyFlags |= featuredListEmpty ? 0x8000000L : 0x4000000L;
            }
            featuredListVisibility = featuredListEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
        }

        if ((dirtyFlags & 0x806L) != 0) {
            // progress is shown only while loading and not refreshing
            if (!notRefreshing) {
                // Example: isLoading true and isRefresh true give notRefreshing false, so
                // isLoadingUnboxed becomes false and the bar is GONE. With isRefresh false or
                // null, the bar follows isLoading.
                isLoadingUnboxed = false;
            }
            if ((dirtyFlags & 0x806L) != 0) {
                dirtyFlags |= isLoadingUnboxed ? 0x2000000000L : 0x1000000000L;
            }
            progressBarVisibility = isLoadingUnboxed ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        // As with featured, a null or empty favorites list hides both the label and the list view.
        if ((dirtyFlags & 0x840L) != 0) {
            if (favoritesListNull) {
                favoritesListEmpty = true;
            }
            if ((dirtyFlags & 0x840L) != 0) {
                dirtyFlags |= favoritesListEmpty ? 0x8000000000L : 0x4000000000L;
            }
            favoritesListVisibility = favoritesListEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
        }

        // isError is read only when not loading and isEmpty is false.
        if ((dirtyFlags & 0x40000L) != 0) {
            isErrorUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(isError);
        }
        // When not loading, showBlankState stays true if isEmpty is true, and otherwise takes
        // isError. Without the not-loading bit it is false.
        if ((dirtyFlags & 0x200000000L) != 0) {
            if (!isEmptyUnboxed) {
                showBlankState = isErrorUnboxed;
            }
        }
        else {
            showBlankState = false;
        }
        if ((dirtyFlags & 0x90aL) != 0) {
            // the blank state is shown when not loading and either empty or in error
            if (!notLoading) {
                showBlankState = false;
            }
            if ((dirtyFlags & 0x90aL) != 0) {
                dirtyFlags |= showBlankState ? 0x8000L : 0x4000L;
            }
            // Example: isLoading false, isEmpty null, isError true gives showBlankState true, so
            // visibility stays 0 (VISIBLE); a true isLoading hides it.
            if (!showBlankState) {
                blankStateVisibility = android.view.View.GONE;
            }
        }

        // Each view is touched only when its inputs' mask is dirty, so views whose inputs did not
        // change keep their current visibility.
        if ((dirtyFlags & 0x90aL) != 0) {
            this.blankStateLayout.getRoot().setVisibility(blankStateVisibility);
        }
        if ((dirtyFlags & 0x840L) != 0) {
            this.favoritesLabel.setVisibility(favoritesListVisibility);
            this.favoritesListView.setVisibility(favoritesListVisibility);
        }
        if ((dirtyFlags & 0xa00L) != 0) {
            this.favoritesMore.setVisibility(favoritesMoreVisibility);
        }
        if ((dirtyFlags & 0xc00L) != 0) {
            this.featuredLabel.setVisibility(featuredListVisibility);
            this.featuredListView.setVisibility(featuredListVisibility);
        }
        if ((dirtyFlags & 0x810L) != 0) {
            this.featuredMore.setVisibility(featuredMoreVisibility);
        }
        if ((dirtyFlags & 0x820L) != 0) {
            this.othersLabel.setVisibility(othersLabelVisibility);
            this.othersListView.setVisibility(othersListViewVisibility);
        }
        if ((dirtyFlags & 0x880L) != 0) {
            this.othersMore.setVisibility(othersMoreVisibility);
        }
        if ((dirtyFlags & 0x806L) != 0) {
            this.progressBar.setVisibility(progressBarVisibility);
        }
        // The included layout's pending bindings run at the end of every pass, whichever bits were
        // set.
        executeBindingsOn(blankStateLayout);
    }
}

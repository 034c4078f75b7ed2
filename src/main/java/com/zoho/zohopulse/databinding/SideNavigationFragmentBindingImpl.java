/*
 * Keeps the side navigation screen's loading, retry and error views in step with three nullable
 * Boolean variables. Each setter stores its value, sets one bit in mDirtyFlags and asks for a
 * rebind. executeBindings later takes and clears those bits under the lock and updates only the
 * views whose inputs changed. Bit 0x1 stands for isLoading, 0x2 for canRetry, 0x4 for isError, and
 * 0x8 marks everything as changed. A null variable counts as false, so with nothing set the search
 * view shows and the progress group, error text and retry text stay hidden.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class SideNavigationFragmentBindingImpl extends SideNavigationFragmentBinding  {

    /**
     * No included layouts are bound, so this stays null and is passed as null to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each plain layout id to its slot in the 28-entry bindings array. These ids fill
        // slots 5 to 27, while slots 0 to 4 hold the root and the four views whose visibility this
        // class sets.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nav_toolbar_view, 5);
        sViewsWithIds.put(R.id.navigation_back_btn, 6);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 7);
        sViewsWithIds.put(R.id.swipe_refresh_child_layout, 8);
        sViewsWithIds.put(R.id.nested_scrollview, 9);
        sViewsWithIds.put(R.id.scrollview_child, 10);
        sViewsWithIds.put(R.id.secondary_tabs_recyclerview, 11);
        sViewsWithIds.put(R.id.favorites_label, 12);
        sViewsWithIds.put(R.id.favourites_recyclerview, 13);
        sViewsWithIds.put(R.id.groups_label, 14);
        sViewsWithIds.put(R.id.no_groups_text, 15);
        sViewsWithIds.put(R.id.create_group_icon, 16);
        sViewsWithIds.put(R.id.groups_recyclerview, 17);
        sViewsWithIds.put(R.id.navigation_menu_loading, 18);
        sViewsWithIds.put(R.id.menu_progress_bar, 19);
        sViewsWithIds.put(R.id.moderation_layout, 20);
        sViewsWithIds.put(R.id.report_post, 21);
        sViewsWithIds.put(R.id.report_moderation_count, 22);
        sViewsWithIds.put(R.id.moderation_label, 23);
        sViewsWithIds.put(R.id.awaiting_text, 24);
        sViewsWithIds.put(R.id.awaiting_moderation_count, 25);
        sViewsWithIds.put(R.id.under_moderation_text, 26);
        sViewsWithIds.put(R.id.under_moderation_count, 27);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public SideNavigationFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills the 28-slot array, which the private
        // constructor then hands to the base class fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private SideNavigationFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count because no observable fields are tracked, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[25]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[24]
            , (android.widget.ImageView) bindings[16]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (android.widget.ProgressBar) bindings[19]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (android.view.View) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.view.View) bindings[18]
            , (androidx.core.widget.NestedScrollView) bindings[9]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[15]
            , (androidx.constraintlayout.widget.Group) bindings[4]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[22]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[21]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.appcompat.widget.SearchView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[7]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[27]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[26]
            );
        this.errorMsgText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressGroup.setTag(null);
        this.retryTxt.setTag(null);
        this.searchView.setTag(null);
        setRootTag(root);
        // invalidateAll runs last so that the first executeBindings pass applies all three
        // visibilities from the current variables, which are still null and so count as false.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x8 replaces any pending bits. Each section mask (0x9, 0xa, 0xc)
                // contains 0x8, so the next pass recomputes every view. The field itself starts
                // with all bits set.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True after any setter or invalidateAll, until executeBindings copies the flags and
            // resets them to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An unknown id leaves all state untouched and returns false, so the caller can tell the
        // variable was not taken. A value of the wrong type throws ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.isLoading == variableId) {
            setIsLoading((java.lang.Boolean) variable);
        }
        else if (BR.canRetry == variableId) {
            setCanRetry((java.lang.Boolean) variable);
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
    public void setIsLoading(@Nullable java.lang.Boolean IsLoading) {
        // Only the dirty bit is written under the lock. Bit 0x1 falls only under mask 0x9, so this
        // setter alone refreshes the progress group and the search view, not the error or retry
        // views.
        this.mIsLoading = IsLoading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isLoading);
        super.requestRebind();
    }
    @Override
    public void setCanRetry(@Nullable java.lang.Boolean CanRetry) {
        // Bit 0x2 falls only under mask 0xa, so only the retry text is refreshed.
        this.mCanRetry = CanRetry;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.canRetry);
        super.requestRebind();
    }
    @Override
    public void setIsError(@Nullable java.lang.Boolean IsError) {
        // Bit 0x4 falls only under mask 0xc, so only the error message text is refreshed.
        this.mIsError = IsError;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isError);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed under the lock, so a setter called during this pass
            // sets fresh bits for the next rebind and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isLoading = mIsLoading;
        java.lang.Boolean canRetry = mCanRetry;
        java.lang.Boolean isError = mIsError;
        int ifElse0 = 0;
        int ifElse1 = 0;
        int viewBooleanViewGONEViewVISIBLE0 = 0;
        boolean isErrorBoolean0 = false;
        int viewBooleanViewVISIBLEViewGONE0 = 0;
        boolean canRetryBoolean0 = false;
        boolean isLoadingBoolean0 = false;

        // Runs when isLoading changed or everything is invalid. Example: setIsLoading(true) leaves
        // flags 0x1, and 0x1 & 0x9 is nonzero, so the progress group becomes VISIBLE and the
        // search view GONE. Both 0x1 & 0xa and 0x1 & 0xc are zero, so the retry and error views
        // are left alone.
        if ((dirtyFlags & 0x9L) != 0) {



                // A null isLoading keeps the false default, so the search view shows and the
                // progress group hides.
                if (isLoading != null) {
                    // read isLoading.booleanValue()
                    isLoadingBoolean0 = isLoading.booleanValue();
                }
            if((dirtyFlags & 0x9L) != 0) {
                if(isLoadingBoolean0) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }


                // read isLoading.booleanValue() ? View.GONE : View.VISIBLE
                ifElse0 = isLoadingBoolean0 ? android.view.View.GONE : android.view.View.VISIBLE;
                // read isLoading.booleanValue() ? View.VISIBLE : View.GONE
                ifElse1 = isLoadingBoolean0 ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // Runs when canRetry changed or on full invalidation. A null canRetry counts as false and
        // hides the retry text.
        if ((dirtyFlags & 0xaL) != 0) {



                if (canRetry != null) {
                    // read canRetry.booleanValue()
                    canRetryBoolean0 = canRetry.booleanValue();
                }
            if((dirtyFlags & 0xaL) != 0) {
                if(canRetryBoolean0) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }


                // read canRetry.booleanValue() ? View.VISIBLE : View.GONE
                viewBooleanViewVISIBLEViewGONE0 = canRetryBoolean0 ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // Runs when isError changed or on full invalidation. A null isError counts as false and
        // hides the error text.
        if ((dirtyFlags & 0xcL) != 0) {



                if (isError != null) {
                    // read isError.booleanValue()
                    isErrorBoolean0 = isError.booleanValue();
                }
            if((dirtyFlags & 0xcL) != 0) {
                if(isErrorBoolean0) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                // read isError.booleanValue() ? View.VISIBLE : View.GONE
                viewBooleanViewGONEViewVISIBLE0 = isErrorBoolean0 ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // Each view is written only under the same mask that computed its value, so a pass never
        // applies a default that was not computed.
        if ((dirtyFlags & 0xcL) != 0) {

            this.errorMsgText.setVisibility(viewBooleanViewGONEViewVISIBLE0);
        }
        // The progress group and the search view always take opposite visibilities from the one
        // isLoading value.
        if ((dirtyFlags & 0x9L) != 0) {

            this.progressGroup.setVisibility(ifElse1);
            this.searchView.setVisibility(ifElse0);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.retryTxt.setVisibility(viewBooleanViewVISIBLEViewGONE0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

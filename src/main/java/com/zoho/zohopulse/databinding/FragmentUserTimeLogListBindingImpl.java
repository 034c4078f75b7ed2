/*
 * Applies the five display values of the user time-log list to its views and keeps the included
 * empty-state layout in step. Each setter stores a value, sets one bit in mDirtyFlags and requests
 * a rebind. executeBindings then snapshots and clears the bits and updates only the views whose
 * inputs changed. The loading, empty and error flags together decide which of the list, progress
 * bar, time-log texts and empty-state layout are shown. invalidateAll, hasPendingBindings and
 * setLifecycleOwner forward to the included binding, and executeBindingsOn runs its pass at the
 * end of this one.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class FragmentUserTimeLogListBindingImpl extends FragmentUserTimeLogListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are eleven slots. Slot 0 is the root, slots 1 to 5 are views with binding
        // expressions, slot 6 holds the included empty-state binding, and slots 7 to 10 are views
        // found by id alone.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        // The include sits directly under the root (index 0) and lands in slot 6, which the
        // constructor casts to NoItemsLayoutBinding.
        sIncludes.setIncludes(0, 
            new String[] {"no_items_layout"},
            new int[] {6},
            new int[] {R.layout.no_items_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_view, 7);
        sViewsWithIds.put(R.id.cancel_text, 8);
        sViewsWithIds.put(R.id.screen_title, 9);
        sViewsWithIds.put(R.id.title_barrier, 10);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentUserTimeLogListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentUserTimeLogListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is observed: field 0, the included empty-state binding. It is registered
        // by setContainedBinding below, and its changes are routed through onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[8]
            , (com.zoho.zohopulse.databinding.NoItemsLayoutBinding) bindings[6]
            , (android.widget.ProgressBar) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[9]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            , (androidx.constraintlayout.widget.Barrier) bindings[10]
            , (android.view.View) bindings[7]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setContainedBinding(this.noItemsLayout);
        this.progressBar.setTag(null);
        this.recyclerView.setTag(null);
        this.timeLogLabel.setTag(null);
        this.timeLogText.setTag(null);
        this.userNameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x40 means a full refresh. Every mask tested in executeBindings includes it,
                // so the next pass recomputes all visibility, sets all three texts and loads the
                // label string.
                mDirtyFlags = 0x40L;
        }
        // The included binding is invalidated as well, so it also fully rebinds on the next pass.
        noItemsLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included layout counts as pending here, because this binding's pass
        // is what runs it.
        if (noItemsLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false only for an id that matches none of the five variables. A value of the
        // wrong type fails its cast with ClassCastException.
        boolean variableSet = true;
        if (BR.userName == variableId) {
            setUserName((String) variable);
        }
        else if (BR.isEmpty == variableId) {
            setIsEmpty((Boolean) variable);
        }
        else if (BR.isLoading == variableId) {
            setIsLoading((Boolean) variable);
        }
        else if (BR.formattedTime == variableId) {
            setFormattedTime((String) variable);
        }
        else if (BR.isError == variableId) {
            setIsError((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The setters use these bits: userName 0x2, isEmpty 0x4, isLoading 0x8, formattedTime 0x10 and
     * isError 0x20. The OR under the lock keeps bits already set by other calls.
     */
    public void setUserName(@Nullable String UserName) {
        this.mUserName = UserName;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.userName);
        super.requestRebind();
    }
    public void setIsEmpty(@Nullable Boolean IsEmpty) {
        this.mIsEmpty = IsEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isEmpty);
        super.requestRebind();
    }
    public void setIsLoading(@Nullable Boolean IsLoading) {
        this.mIsLoading = IsLoading;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.isLoading);
        super.requestRebind();
    }
    public void setFormattedTime(@Nullable String FormattedTime) {
        this.mFormattedTime = FormattedTime;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.formattedTime);
        super.requestRebind();
    }
    public void setIsError(@Nullable Boolean IsError) {
        this.mIsError = IsError;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.isError);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so that the included binding follows the same lifecycle.
        noItemsLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeNoItemsLayout((com.zoho.zohopulse.databinding.NoItemsLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNoItemsLayout(com.zoho.zohopulse.databinding.NoItemsLayoutBinding NoItemsLayout, int fieldId) {
        // Only a change to all of the included binding's properties sets bit 0x1, and any other
        // fieldId is ignored.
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
        // The flags are copied and cleared under the lock. A setter that runs during this pass
        // therefore sets a bit for the following pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userName = mUserName;
        java.lang.Boolean isEmpty = mIsEmpty;
        java.lang.Boolean isLoading = mIsLoading;
        java.lang.String formattedTime = mFormattedTime;
        java.lang.Boolean isError = mIsError;
        java.lang.String resourcesGetStringTotal_time = null;
        android.content.res.Resources timeLogLabelResources = null;
        boolean isEmptyUnboxed = false;
        boolean isLoadingUnboxed = false;
        boolean isErrorUnboxed = false;
        int progressBarVisibility = 0;
        int timeLogVisibility = 0;
        int recyclerViewVisibility = 0;
        int noItemsLayoutVisibility = 0;

        // Mask 0x6c covers isEmpty, isLoading, isError and the full-refresh bit, which are the
        // inputs of list and empty-state visibility. safeUnbox turns a null Boolean into false.
        if ((dirtyFlags & 0x6cL) != 0) {
            isEmptyUnboxed = safeUnbox(isEmpty);
            isLoadingUnboxed = safeUnbox(isLoading);

            // Mask 0x48 is isLoading plus the full-refresh bit, since only loading decides the
            // progress bar and the time-log texts.
            if ((dirtyFlags & 0x48L) != 0) {
                // the progress bar replaces the total time while loading
                progressBarVisibility = ((isLoadingUnboxed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                timeLogVisibility = ((isLoadingUnboxed) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }

            // isError only matters when neither empty nor loading
            if (!isEmptyUnboxed && !isLoadingUnboxed) {
                // When the list is empty or loading, isError stays false and is never read, and
                // both formulas below give the same result either way. For example, empty false,
                // loading false and error true gives the list GONE and the empty state VISIBLE.
                // Empty true with loading false gives the same result without reading error.
                // Loading true hides both.
                isErrorUnboxed = safeUnbox(isError);
            }

            // read (isEmpty || isLoading || isError) ? (View.GONE) : (View.VISIBLE)
            recyclerViewVisibility = ((isEmptyUnboxed || isLoadingUnboxed || isErrorUnboxed) ? (android.view.View.GONE) : (android.view.View.VISIBLE));

            // read (isLoading || (!isEmpty && !isError)) ? (View.GONE) : (View.VISIBLE)
            noItemsLayoutVisibility = ((isLoadingUnboxed || (!isEmptyUnboxed && !isErrorUnboxed)) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // The label string depends on no variable, so it is loaded only on a full refresh.
        if ((dirtyFlags & 0x40L) != 0) {
            timeLogLabelResources = timeLogLabel.getResources();
            resourcesGetStringTotal_time = timeLogLabelResources.getString(R.string.total_time);
        }
        if ((dirtyFlags & 0x6cL) != 0) {
            // Only the root of the included layout is toggled here. Its own content is bound by
            // executeBindingsOn at the end.
            this.noItemsLayout.getRoot().setVisibility(noItemsLayoutVisibility);
            this.recyclerView.setVisibility(recyclerViewVisibility);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            this.progressBar.setVisibility(progressBarVisibility);
            this.timeLogLabel.setVisibility(timeLogVisibility);
            this.timeLogText.setVisibility(timeLogVisibility);
        }
        if ((dirtyFlags & 0x40L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeLogLabel, resourcesGetStringTotal_time + ": ");
        }
        // Mask 0x50 is formattedTime plus the full-refresh bit, and 0x42 below is userName plus
        // the full-refresh bit.
        if ((dirtyFlags & 0x50L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeLogText, formattedTime);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userNameText, userName);
        }
        // Runs the included binding's pending work after this binding's own views are set.
        executeBindingsOn(noItemsLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

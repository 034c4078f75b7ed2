/*
 * Turns six nullable screen-state values (empty, search-empty, loading, API-call progress, error,
 * and a list of partition models) into the visibility of views in the member moderation layout,
 * including an included no-items layout. Each setter stores its value, sets one bit in mDirtyFlags
 * under the object's lock and requests a rebind. executeBindings then takes and clears those bits
 * and recomputes only the visibilities whose inputs changed. Bit 0x80 is part of every mask tested
 * there, so invalidateAll forces every view update. The lifecycle owner, pending-binding checks
 * and rebinds are passed on to the included binding.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel;

import java.util.ArrayList;

public class FragmentMemberModerationBindingImpl extends FragmentMemberModerationBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The capacity 9 must match the slot count given to mapBindings in the public constructor,
        // since slots 0 to 8 are filled from the same inflated tree.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        // Slot 7 receives the binding of the included no_items_layout, placed inside the container
        // at slot 1; the constructor stores it as noItemLayout.
        sIncludes.setIncludes(1, 
            new String[] {"no_items_layout"},
            new int[] {7},
            new int[] {R.layout.no_items_layout});
        // Views that are mapped by id instead of by expression: the swipe refresh layout lands in
        // slot 8 and is only stored, never given a value by this class.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.swipe_refresh_layout, 8);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout boundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout boundView1;

    public FragmentMemberModerationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns the 9-slot array that the private
        // constructor unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentMemberModerationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields; field 0 is the included noItemLayout,
        // which is why onFieldChange handles only case 0.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[3]
            , (com.zoho.zohopulse.databinding.NoItemsLayoutBinding) bindings[7]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            , (android.widget.ProgressBar) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[8]
            , (android.view.View) bindings[4]
            );
        this.boundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.boundView0.setTag(null);
        this.boundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.boundView1.setTag(null);
        this.moreOption.setTag(null);
        // Registers the included binding so that its changes reach onFieldChange as local field 0.
        setContainedBinding(this.noItemLayout);
        this.partitionText.setTag(null);
        this.progressbar.setTag(null);
        this.recyclerview.setTag(null);
        this.viewLine.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Plain assignment is enough, because 0x80 alone makes every mask in executeBindings
        // match.
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        // The included binding is invalidated too, so its own views are rebound in the same pass.
        noItemLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own flags are checked first under the lock; only when none are set does the included
            // binding decide the answer.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (noItemLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An unknown variable id leaves this false so the caller can see the id is not handled
        // here; a non-Boolean value for a Boolean id makes the cast throw ClassCastException.
        boolean variableSet = true;
        if (BR.isEmpty == variableId) {
            setIsEmpty((Boolean) variable);
        }
        else if (BR.isSearchEmpty == variableId) {
            setIsSearchEmpty((Boolean) variable);
        }
        else if (BR.partitionsList == variableId) {
            setPartitionsList((ArrayList<PartitionMainModel>) variable);
        }
        else if (BR.isLoading == variableId) {
            setIsLoading((Boolean) variable);
        }
        else if (BR.isApiCallProgress == variableId) {
            setIsApiCallProgress((Boolean) variable);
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
     * Each setter follows one pattern with its own bit (isEmpty 0x2, isSearchEmpty 0x4,
     * partitionsList 0x8, isLoading 0x10, isApiCallProgress 0x20, isError 0x40); null is stored as
     * is and read later as false.
     */
    public void setIsEmpty(@Nullable Boolean IsEmpty) {
        this.mIsEmpty = IsEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isEmpty);
        super.requestRebind();
    }
    public void setIsSearchEmpty(@Nullable Boolean IsSearchEmpty) {
        this.mIsSearchEmpty = IsSearchEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isSearchEmpty);
        super.requestRebind();
    }
    /**
     * Only isEmpty() of the list is read during binding, and nothing observes its contents, so
     * adding items without calling this setter marks nothing dirty.
     */
    public void setPartitionsList(@Nullable ArrayList<PartitionMainModel> PartitionsList) {
        this.mPartitionsList = PartitionsList;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.partitionsList);
        super.requestRebind();
    }
    public void setIsLoading(@Nullable Boolean IsLoading) {
        this.mIsLoading = IsLoading;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.isLoading);
        super.requestRebind();
    }
    public void setIsApiCallProgress(@Nullable Boolean IsApiCallProgress) {
        this.mIsApiCallProgress = IsApiCallProgress;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.isApiCallProgress);
        super.requestRebind();
    }
    public void setIsError(@Nullable Boolean IsError) {
        this.mIsError = IsError;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.isError);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        noItemLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeNoItemLayout((com.zoho.zohopulse.databinding.NoItemsLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNoItemLayout(com.zoho.zohopulse.databinding.NoItemsLayoutBinding NoItemLayout, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0x1 and reports a change; other field ids
        // of the included binding return false.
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
        // Flags are copied and cleared under the lock, so setters that run during this pass mark
        // bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isEmpty = mIsEmpty;
        java.lang.Boolean isSearchEmpty = mIsSearchEmpty;
        java.util.ArrayList<com.zoho.zohopulse.main.model.tasks.PartitionMainModel> partitionsList = mPartitionsList;
        java.lang.Boolean isLoading = mIsLoading;
        java.lang.Boolean isApiCallProgress = mIsApiCallProgress;
        java.lang.Boolean isError = mIsError;
        boolean isEmptyBoolean = false;
        int isSearchEmptyViewGONEViewVISIBLE = 0;
        boolean partitionsListIsEmpty = false;
        int isEmptyViewGONEViewVISIBLE = 0;
        boolean isErrorBoolean = false;
        boolean isLoadingBoolean = false;
        boolean isApiCallProgressBoolean = false;
        boolean partitionsListIsEmptyOrIsEmpty = false;
        int isErrorViewVISIBLEViewGONE = 0;
        int isLoadingViewVISIBLEViewGONE = 0;
        boolean isSearchEmptyBoolean = false;

        // 0x82 means isEmpty changed or full invalidation; bits 0x100 and 0x200 record which
        // branch isEmpty took, and a null isEmpty unboxes to false.
        if ((dirtyFlags & 0x82L) != 0) {

                    // read isEmpty
                    isEmptyBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isEmpty);
                if((dirtyFlags & 0x82L) != 0) {
                    if(isEmptyBoolean) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }

                    // read isEmpty ? View.GONE : View.VISIBLE
                    isEmptyViewGONEViewVISIBLE = ((isEmptyBoolean) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // 0x8e covers isEmpty, isSearchEmpty, partitionsList and full invalidation, the inputs of
        // the partition header's visibility.
        if ((dirtyFlags & 0x8eL) != 0) {

                    // read PartitionsList.isEmpty()
                    partitionsListIsEmpty = false;
            // A null list leaves partitionsListIsEmpty false, so a null list counts as not empty.
            if (partitionsList != null) {
                partitionsListIsEmpty = partitionsList.isEmpty();
            }
                if((dirtyFlags & 0x8eL) != 0) {
                    if(partitionsListIsEmpty) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
        }
        // 0xb0 covers isLoading, isApiCallProgress and full invalidation; bit 0x100000 marks
        // isLoading as false, which decides whether isApiCallProgress must be read.
        if ((dirtyFlags & 0xb0L) != 0) {

                    // read isLoading
                    isLoadingBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isLoading);
                if((dirtyFlags & 0xb0L) != 0) {
                    if(isLoadingBoolean) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }
        }
        // 0xc2 covers isEmpty, isError and full invalidation; bit 0x400000 marks isError as false.
        if ((dirtyFlags & 0xc2L) != 0) {

                    // read isError
                    isErrorBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isError);
                if((dirtyFlags & 0xc2L) != 0) {
                    if(isErrorBoolean) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }
        }
        // isEmpty is needed here only when the list is not empty (0x4000) or isError is false
        // (0x400000), the cases where the ORs below fall through to it.
        if ((dirtyFlags & 0x404000L) != 0) {

                    // read isEmpty
                    isEmptyBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isEmpty);
                if((dirtyFlags & 0x82L) != 0) {
                    if(isEmptyBoolean) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
        }
        // Read only when isLoading was false, since a true isLoading already decides the OR.
        if ((dirtyFlags & 0x100000L) != 0) {

                    // read isApiCallProgress
                    isApiCallProgressBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isApiCallProgress);
        }
        if ((dirtyFlags & 0x8eL) != 0) {

                    // Example: a list of three items with isEmpty false gives false; an empty list
                    // gives true without looking at isEmpty.
                    partitionsListIsEmptyOrIsEmpty = partitionsListIsEmpty ? true : isEmptyBoolean;
                    if((dirtyFlags & 0x8eL) != 0) {
                        if(partitionsListIsEmptyOrIsEmpty) {
                                dirtyFlags |= 0x80000L;
                        }
                        else {
                                dirtyFlags |= 0x40000L;
                        }
                    }
        }
        if ((dirtyFlags & 0xb0L) != 0) {

                    // The variable now holds isLoading || isApiCallProgress; e.g. isLoading false
                    // and isApiCallProgress true gives true, so the progress bar is shown.
                    isApiCallProgressBoolean = isLoadingBoolean ? true : isApiCallProgressBoolean;
                if((dirtyFlags & 0xb0L) != 0) {
                    if(isApiCallProgressBoolean) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }

                    // read (isLoading || isApiCallProgress) ? View.VISIBLE : View.GONE
                    isLoadingViewVISIBLEViewGONE = ((isApiCallProgressBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0xc2L) != 0) {

                    // isEmptyBoolean now holds isError || isEmpty, which is why the moreOption and
                    // recyclerview value was computed earlier from the raw isEmpty.
                    isEmptyBoolean = isErrorBoolean ? true : isEmptyBoolean;
                if((dirtyFlags & 0xc2L) != 0) {
                    if(isEmptyBoolean) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }

                    // read (isError || isEmpty) ? View.VISIBLE : View.GONE
                    isErrorViewVISIBLEViewGONE = ((isEmptyBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // 0x80000 is set only when the list-empty-or-isEmpty test was true, so isSearchEmpty is
        // read only then; null gives !false, that is true.
        if ((dirtyFlags & 0x80000L) != 0) {

                    // read !isSearchEmpty
                    isSearchEmptyBoolean = !androidx.databinding.ViewDataBinding.safeUnbox(isSearchEmpty);
        }
        if ((dirtyFlags & 0x8eL) != 0) {

                    // Rule: hide the header when (list empty or isEmpty) and not isSearchEmpty.
                    // Example: an empty list with isSearchEmpty false hides partitionText and
                    // viewLine; with isSearchEmpty true they stay visible.
                    isSearchEmptyBoolean = partitionsListIsEmptyOrIsEmpty ? isSearchEmptyBoolean : false;
                if((dirtyFlags & 0x8eL) != 0) {
                    if(isSearchEmptyBoolean) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }

                    // read isSearchEmptyBoolean ? View.GONE : View.VISIBLE
                    isSearchEmptyViewGONEViewVISIBLE = ((isSearchEmptyBoolean) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Each view is touched only when its own mask matched, so a change to isLoading alone
        // updates only the progress bar.
        if ((dirtyFlags & 0x82L) != 0) {

            this.moreOption.setVisibility(isEmptyViewGONEViewVISIBLE);
            this.recyclerview.setVisibility(isEmptyViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            // The visibility goes on the included layout's root view, because noItemLayout is a
            // binding and not a view.
            this.noItemLayout.getRoot().setVisibility(isErrorViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x8eL) != 0) {

            this.partitionText.setVisibility(isSearchEmptyViewGONEViewVISIBLE);
            this.viewLine.setVisibility(isSearchEmptyViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xb0L) != 0) {

            this.progressbar.setVisibility(isLoadingViewVISIBLEViewGONE);
        }
        // Runs any pending bindings of the included layout after this binding's own views are set.
        executeBindingsOn(noItemLayout);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}

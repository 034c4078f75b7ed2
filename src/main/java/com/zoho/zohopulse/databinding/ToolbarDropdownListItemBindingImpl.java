/*
 * Implements the dropdown list item binding: selection state flows from setIsSelected through
 * dirty flags to the checkbox. Flag 0x1 marks a changed isSelected and flag 0x2 marks a full
 * invalidation. setVariable routes the isSelected variable id to the setter. executeBindings
 * clears the flags and applies the value when either flag is set.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.zoho.zohopulse.BR;

public class ToolbarDropdownListItemBindingImpl extends ToolbarDropdownListItemBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No child needs an id map; mapBindings finds the two bound views by their layout tags.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ToolbarDropdownListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: 0 for the ConstraintLayout root and 1 for the checkbox.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ToolbarDropdownListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.zoho.zohopulse.viewutils.CustomCheckBox) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the tags after mapping stops them being read as binding markers again.
        this.mboundView0.setTag(null);
        this.optionCheckbox.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidation bit; it sits above the isSelected bit, and both
                // fall inside the 0x3 mask in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other variable id is rejected with false, and nothing is stored.
        if (BR.isSelected == variableId) {
            setIsSelected((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsSelected(@Nullable Boolean IsSelected) {
        this.mIsSelected = IsSelected;
        synchronized(this) {
            // Only the isSelected bit is set, so earlier pending bits are kept.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of this bindable property, then schedules the pass that updates the
        // checkbox.
        notifyPropertyChanged(BR.isSelected);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The field is read once, after the flags are cleared, so the pass uses a single value
        // even if the setter runs during it.
        java.lang.Boolean isSelected = mIsSelected;
        boolean isSelectedGet = false;

        if ((dirtyFlags & 0x3L) != 0) {
            // read isSelected
            isSelectedGet = androidx.databinding.ViewDataBinding.safeUnbox(isSelected);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Runs when flags & 0x3 is nonzero: after setIsSelected (0x1), after invalidateAll
            // (0x2) and on the first pass, whose flags are all ones.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.optionCheckbox, isSelectedGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isSelected
        flag mapping end*/
}

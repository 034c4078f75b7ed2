/*
 * Implements the dark-mode settings binding. It unpacks the inflated view tree into fixed slots,
 * records changes as bits in a mask guarded by this object's lock, and on each rebind checks
 * exactly one of three radio buttons according to the current mode. Setters and change callbacks
 * only set bits and request a rebind. executeBindings later snapshots and clears the bits, works
 * out the checked button id and runs the included toolbar's pending work. The toolbar is
 * registered as a contained binding, so its invalidation, lifecycle owner and pending state follow
 * this binding's.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;

public class DarkModeSettingsLayoutBindingImpl extends DarkModeSettingsLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The array has 8 slots; slot 0, the root, includes the toolbar layout, whose binding goes
        // in slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar"},
            new int[] {3},
            new int[] {com.zoho.zohopulse.R.layout.toolbar});
        // Maps view ids to their slots in the bindings array. Slots 0 and 1, the root and the
        // radio group, are not listed here; their tags are cleared in the constructor after
        // mapping.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.zoho.zohopulse.R.id.loading_screen, 2);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.scrollview, 4);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.enable, 5);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.disable, 6);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.sync_device, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public DarkModeSettingsLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an 8-slot array from root using the include and id tables above, and
        // the private constructor then unpacks it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private DarkModeSettingsLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: the toolbar, registered below by setContainedBinding,
        // which onFieldChange handles as case 0.
        super(bindingComponent, root, 1
            , (android.widget.RadioGroup) bindings[1]
            , (com.zoho.zohopulse.viewutils.CustomRadioButton) bindings[6]
            , (com.zoho.zohopulse.viewutils.CustomRadioButton) bindings[5]
            , (bindings[2] != null) ? com.zoho.zohopulse.databinding.LoadingScreenBinding.bind((android.view.View) bindings[2]) : null
            , (android.widget.ScrollView) bindings[4]
            , (com.zoho.zohopulse.viewutils.CustomRadioButton) bindings[7]
            , (com.zoho.zohopulse.databinding.ToolbarBinding) bindings[3]
            );
        // Clears the tags on the radio group and the root once they are placed in their slots.
        this.darkModeGroup.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setContainedBinding(this.toolbar);
        setRootTag(root);
        // Comes last, so the first executeBindings applies the mode even while mMode is still
        // null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns the mask instead of ORing into it, leaving only the invalidate-all bit.
                // 0x4 passes the 0x6 test in executeBindings, so the next run reapplies the radio
                // group.
                mDirtyFlags = 0x4L;
        }
        // The included toolbar is invalidated as well, because its bindings run through
        // executeBindingsOn in this class.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending work exists if any of this binding's own bits is set, or if the included toolbar
        // has pending work of its own.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the mode variable is accepted; any other id returns false and changes nothing. A
        // value that is not a DarkModeConstants throws ClassCastException at the cast.
        if (BR.mode == variableId) {
            setMode((com.zoho.zohopulse.main.DarkModeConstants) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMode(@Nullable com.zoho.zohopulse.main.DarkModeConstants Mode) {
        this.mMode = Mode;
        synchronized(this) {
            // Bit 0x2 marks the mode as changed. It is ORed in, so other pending bits survive
            // until the next run.
            mDirtyFlags |= 0x2L;
        }
        // Observers of the bindable mode property are told before the rebind is scheduled.
        notifyPropertyChanged(BR.mode);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the included toolbar binding uses the same lifecycle owner as this
        // one.
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the toolbar; any other id is ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((com.zoho.zohopulse.databinding.ToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbar(com.zoho.zohopulse.databinding.ToolbarBinding Toolbar, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0x1. That bit does not reach the
        // radio-group branches, which test only 0x6 and 0x8.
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
        // The mask is copied and zeroed under the lock, so changes that arrive during this method
        // set fresh bits for a later rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean androidxDatabindingViewDataBindingSafeUnboxModeEnable = false;
        com.zoho.zohopulse.main.DarkModeConstants mode = mMode;
        boolean androidxDatabindingViewDataBindingSafeUnboxModeDisable = false;
        int idVariableMode = 0;
        int androidxDatabindingViewDataBindingSafeUnbox = 0;

        // Runs when the mode changed (0x2) or everything was invalidated (0x4).
        if ((dirtyFlags & 0x6L) != 0) {



                androidxDatabindingViewDataBindingSafeUnboxModeEnable = (mode) == (com.zoho.zohopulse.main.DarkModeConstants.ENABLE);
            if((dirtyFlags & 0x6L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxModeEnable) {
                        // Bits 0x10 and 0x8 exist only in the local snapshot and record whether
                        // mode is ENABLE. 0x8 gates the DISABLE test below.
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {



                // Reached only when mode is not ENABLE, so the three outcomes exclude one another.
                androidxDatabindingViewDataBindingSafeUnboxModeDisable = (mode) == (com.zoho.zohopulse.main.DarkModeConstants.DISABLE);
            if((dirtyFlags & 0x8L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxModeDisable) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                // Example: a null mode is neither ENABLE nor DISABLE, so this picks sync_device;
                // DISABLE picks disable.
                idVariableMode = ((androidxDatabindingViewDataBindingSafeUnboxModeDisable) ? (com.zoho.zohopulse.R.id.disable) : (com.zoho.zohopulse.R.id.sync_device));
        }
        if ((dirtyFlags & 0x6L) != 0) {



                // ENABLE takes precedence. In that case 0x8 was never set, so idVariableMode stays
                // 0 and is not used.
                androidxDatabindingViewDataBindingSafeUnbox = ((androidxDatabindingViewDataBindingSafeUnboxModeEnable) ? (com.zoho.zohopulse.R.id.enable) : (idVariableMode));
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Checks the button with the derived id; the radio group is the only view this binding
            // updates directly.
            androidx.databinding.adapters.RadioGroupBindingAdapter.setCheckedButton(this.darkModeGroup, androidxDatabindingViewDataBindingSafeUnbox);
        }
        // Runs whatever bits were set, so the included toolbar always applies its own pending
        // bindings.
        executeBindingsOn(toolbar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbar
        flag 1 (0x2L): mode
        flag 2 (0x4L): null
        flag 3 (0x8L): mode != ENABLE
        flag 4 (0x10L): mode == ENABLE
        flag 5 (0x20L): mode != DISABLE
        flag 6 (0x40L): mode == DISABLE
    flag mapping end*/
}

/*
 * Binds three nullable Boolean inputs of the app-lock settings screen, isAppLockSet, isPin and
 * showNone, to the visibility and enabled state of its option rows and ticks. Each setter stores
 * its value, sets one dirty bit and asks for a rebind. executeBindings later swaps the bits out
 * under the lock and updates only the views whose inputs changed. The constructor maps 27 views by
 * index, hands them to the base class, clears their binding tags and calls invalidateAll so the
 * first pass applies every rule. Null inputs count as false.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class FragmentConnectAppLockSetBindingImpl extends FragmentConnectAppLockSetBinding  {

    /**
     * Null because no included layouts are passed to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view ID to its slot in the bindings array; slots 11 to 26 are found by ID,
        // while slots 0 to 10 are the tagged views whose tags the constructor later clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_bg, 11);
        sViewsWithIds.put(R.id.screen_title, 12);
        sViewsWithIds.put(R.id.back_btn, 13);
        sViewsWithIds.put(R.id.scrollview_child, 14);
        sViewsWithIds.put(R.id.pin_view, 15);
        sViewsWithIds.put(R.id.change_pin_line, 16);
        sViewsWithIds.put(R.id.change_pin, 17);
        sViewsWithIds.put(R.id.pin_barrier, 18);
        sViewsWithIds.put(R.id.password_view, 19);
        sViewsWithIds.put(R.id.change_password_line, 20);
        sViewsWithIds.put(R.id.change_password, 21);
        sViewsWithIds.put(R.id.password_barrier, 22);
        sViewsWithIds.put(R.id.none_view, 23);
        sViewsWithIds.put(R.id.type_none, 24);
        sViewsWithIds.put(R.id.biometrics_label, 25);
        sViewsWithIds.put(R.id.type_fingerprint, 26);
    }

    public FragmentConnectAppLockSetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 is the size of the bindings array, one slot per mapped view, indexes 0 to 26.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private FragmentConnectAppLockSetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable local fields; none are watched, which is why
        // onFieldChange always returns false. Each cast must match the view type in the layout, or
        // a ClassCastException is thrown here.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[13]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[25]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[21]
            , (androidx.constraintlayout.widget.Group) bindings[8]
            , (android.view.View) bindings[20]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[17]
            , (androidx.constraintlayout.widget.Group) bindings[4]
            , (android.view.View) bindings[16]
            , (androidx.constraintlayout.widget.Group) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (android.view.View) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.Barrier) bindings[22]
            , (android.widget.ImageView) bindings[7]
            , (android.view.View) bindings[19]
            , (androidx.constraintlayout.widget.Barrier) bindings[18]
            , (android.widget.ImageView) bindings[3]
            , (android.view.View) bindings[15]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.view.View) bindings[11]
            , (android.widget.Switch) bindings[26]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[24]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[5]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[6]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            );
        // Clears the binding tags on the eleven views that were found by tag, slots 0 to 10.
        this.changePasswordGroup.setTag(null);
        this.changePinGroup.setTag(null);
        this.noneGroup.setTag(null);
        this.noneTick.setTag(null);
        this.parentLayout.setTag(null);
        this.passwordTick.setTag(null);
        this.pinTick.setTag(null);
        this.typePassword.setTag(null);
        this.typePasswordDesc.setTag(null);
        this.typePin.setTag(null);
        this.typePinDesc.setTag(null);
        setRootTag(root);
        // Without this the first pass would skip every view, since no setter has run yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: bit 0x8 is part of every mask in executeBindings, so on
                // its own it forces all three groups of view updates.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while a setter or invalidateAll has marked work that executeBindings hasn't yet
            // consumed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An unknown ID leaves the binding untouched and returns false, so callers can tell the
        // variable isn't used by this layout; a value of the wrong type throws ClassCastException
        // in the cast.
        if (BR.isAppLockSet == variableId) {
            setIsAppLockSet((java.lang.Boolean) variable);
        }
        else if (BR.isPin == variableId) {
            setIsPin((java.lang.Boolean) variable);
        }
        else if (BR.showNone == variableId) {
            setShowNone((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsAppLockSet(@Nullable java.lang.Boolean IsAppLockSet) {
        // Bit 0x1 appears only in the 0xd masks, so changing this input refreshes just the none
        // tick.
        this.mIsAppLockSet = IsAppLockSet;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isAppLockSet);
        super.requestRebind();
    }
    @Override
    public void setIsPin(@Nullable java.lang.Boolean IsPin) {
        // Bit 0x2 is checked only by the 0xa masks, which cover the pin and password groups, ticks
        // and labels.
        this.mIsPin = IsPin;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isPin);
        super.requestRebind();
    }
    @Override
    public void setShowNone(@Nullable java.lang.Boolean ShowNone) {
        // Bit 0x4 is in both 0xc and 0xd, so this input refreshes the none group and the none
        // tick.
        this.mShowNone = ShowNone;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.showNone);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there's never a field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and resets the flags under the lock, so a setter called during this pass marks a
        // fresh rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isAppLockSet = mIsAppLockSet;
        java.lang.Boolean isPin = mIsPin;
        java.lang.Boolean showNone = mShowNone;
        boolean appLockSetValue = false;
        boolean pinUnset = false;
        boolean notPin = false;
        boolean pinValue = false;
        boolean pinTickEnabled = false;
        boolean passwordTickEnabled = false;
        // These defaults are never applied: each view update below is guarded by the same mask as
        // the block that computes its value.
        int passwordVisibility = 0;
        int pinVisibility = 0;
        int noneGroupVisibility = 0;
        int noneTickVisibility = 0;

        // 0xd is isAppLockSet, showNone or invalidateAll; safeUnbox turns null into false.
        if ((dirtyFlags & 0xdL) != 0) {
            appLockSetValue = ViewDataBinding.safeUnbox(isAppLockSet);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // Example: isPin true gives notPin false and pinValue true, so the pin tick is
            // disabled but visible, the password tick is enabled but gone, and only the change-pin
            // group shows; isPin false flips each of these.
            pinUnset = isPin == null;
            if (!pinUnset) {
                notPin = !ViewDataBinding.safeUnbox(isPin);
                // Auto-unboxing can't throw here because the null case was ruled out just above.
                pinValue = isPin;
            }
            // an unset isPin enables both choices
            pinTickEnabled = pinUnset ? true : notPin;
            passwordTickEnabled = pinUnset ? true : pinValue;
            passwordVisibility = notPin ? View.VISIBLE : View.GONE;
            pinVisibility = pinValue ? View.VISIBLE : View.GONE;
        }
        // 0xc is showNone or invalidateAll; a null showNone hides the none group.
        if ((dirtyFlags & 0xcL) != 0) {
            noneGroupVisibility = ViewDataBinding.safeUnbox(showNone) ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // the tick is hidden once a lock is set or while showNone is false
            boolean hideNoneTick = appLockSetValue ? true : !ViewDataBinding.safeUnbox(showNone);
            // Example: isAppLockSet false with showNone true is the only case that shows the tick.
            noneTickVisibility = hideNoneTick ? View.GONE : View.VISIBLE;
        }

        // Writes to the views under the same masks used to compute their values, so only freshly
        // derived values are applied.
        if ((dirtyFlags & 0xaL) != 0) {
            this.changePasswordGroup.setVisibility(passwordVisibility);
            this.changePinGroup.setVisibility(pinVisibility);
            this.passwordTick.setEnabled(passwordTickEnabled);
            this.passwordTick.setVisibility(passwordVisibility);
            this.pinTick.setEnabled(pinTickEnabled);
            this.pinTick.setVisibility(pinVisibility);
            this.typePassword.setEnabled(passwordTickEnabled);
            this.typePasswordDesc.setEnabled(passwordTickEnabled);
            this.typePin.setEnabled(pinTickEnabled);
            this.typePinDesc.setEnabled(pinTickEnabled);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.noneGroup.setVisibility(noneGroupVisibility);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.noneTick.setVisibility(noneTickVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

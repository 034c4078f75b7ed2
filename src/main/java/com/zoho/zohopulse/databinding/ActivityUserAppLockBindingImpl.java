/*
 * Keeps the app-lock screen's title text and passcode field type in step with two Boolean
 * variables: one says whether a numeric PIN is used, the other whether the user is changing it
 * rather than entering it. The PIN and change setters store their value, set a bit in a shared
 * dirty mask under the object's lock, and ask for a rebind. executeBindings later takes and clears
 * that mask in one locked step and updates only the views whose inputs changed. The bits are 0x1
 * for the PIN flag, 0x2 for the change flag and 0x8 for a full refresh.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class ActivityUserAppLockBindingImpl extends ActivityUserAppLockBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views that have an id but no binding tag go in fixed slots 3 to 5 of the array
        // mapBindings fills. Slot 0 is the root. Slots 1 and 2 hold the title and passcode views,
        // which are found through their tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zoho.zohopulse.R.id.inner_layout, 3);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.image_view, 4);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.error_text, 5);
    }
    /**
     * Starts with every bit set, so anything that checks it before the constructor's invalidateAll
     * sees pending work.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityUserAppLockBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityUserAppLockBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (com.zoho.zohopulse.viewutils.CustomEditText) bindings[2]
            );
        // The tags used to locate the bound views are cleared once the views are captured.
        this.applockTitle.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.passcodeText.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first pass sets both the title and the input type even if
        // no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the mask rather than OR-ing into it. 0x8 is part of both the 0x9 and
                // the 0xb tests, so the next pass refreshes both views.
                mDirtyFlags = 0x8L;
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
        // Each recognised id casts the value to Boolean, so a value of another type throws
        // ClassCastException. An unknown id changes nothing and returns false.
        if (BR.isPin == variableId) {
            setIsPin((java.lang.Boolean) variable);
        }
        else if (BR.isChangePin == variableId) {
            setIsChangePin((java.lang.Boolean) variable);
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
    public void setIsPin(@Nullable java.lang.Boolean IsPin) {
        this.mIsPin = IsPin;
        synchronized(this) {
            // Bit 0x1 feeds both the input-type test (0x9) and the title test (0xb), because the
            // title's wording also depends on PIN versus password.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isPin);
        super.requestRebind();
    }
    @Override
    public void setIsChangePin(@Nullable java.lang.Boolean IsChangePin) {
        this.mIsChangePin = IsChangePin;
        synchronized(this) {
            // Bit 0x2 only affects the title test (0xb).
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isChangePin);
        super.requestRebind();
    }
    @Override
    public void setIsError(@Nullable java.lang.Boolean IsError) {
        this.mIsError = IsError;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots and clears the mask under the lock, so a setter that runs during the pass
            // marks new work instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isPin = mIsPin;
        java.lang.Boolean isChangePin = mIsChangePin;
        boolean isChangePinUnboxed = false;
        int passcodeInputType = 0;
        java.lang.String unlockTitle = null;
        java.lang.String changeTitle = null;

        // True when the PIN flag changed or a full refresh was requested. A null flag unboxes to
        // false, which picks the text password type.
        if ((dirtyFlags & 0x9L) != 0) {
            boolean isPinUnboxed = ViewDataBinding.safeUnbox(isPin);
            // numeric password (18) or text password (129), both with suggestions turned off (0x80000)
            passcodeInputType = (isPinUnboxed ? 18 : 129) | 0x80000;
        }
        // Adds a branch bit to the local mask only: 0x80 for the change wording or 0x40 for the
        // unlock wording. This way only the one needed string is loaded. Example: change flag
        // false and PIN flag true sets 0x40, so the next block loads enter_pin_unlock.
        if ((dirtyFlags & 0xbL) != 0) {
            isChangePinUnboxed = ViewDataBinding.safeUnbox(isChangePin);
            if (isChangePinUnboxed) {
                dirtyFlags |= 0x80L;
            } else {
                dirtyFlags |= 0x40L;
            }
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            // Unboxed again because the earlier unboxing sits inside the 0x9 block, which is
            // skipped when only the change flag changed.
            boolean isPinUnboxed = ViewDataBinding.safeUnbox(isPin);
            if ((dirtyFlags & 0x40L) != 0) {
                if (isPinUnboxed) {
                    unlockTitle = applockTitle.getResources().getString(R.string.enter_pin_unlock);
                } else {
                    unlockTitle = applockTitle.getResources().getString(R.string.enter_password_unlock);
                }
            }
            if ((dirtyFlags & 0x80L) != 0) {
                if (isPinUnboxed) {
                    changeTitle = applockTitle.getResources().getString(R.string.enter_pin_change);
                } else {
                    changeTitle = applockTitle.getResources().getString(R.string.enter_password_change);
                }
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {
            // Only one of the two strings was loaded, and it matches the branch isChangePinUnboxed
            // selects here.
            TextViewBindingAdapter.setText(this.applockTitle, isChangePinUnboxed ? changeTitle : unlockTitle);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            if(getBuildSdkInt() >= 3) {
                this.passcodeText.setInputType(passcodeInputType);
            }
        }
    }
}

/*
 * Implements the lock-screen binding by recording which of its three Boolean variables changed in
 * a dirty-bit mask, then pushing matching text, input types and visibilities into the views. Each
 * setter stores its value, sets its bit and requests a rebind. executeBindings later takes and
 * clears the mask under the lock and updates only the view groups whose mask matched. isPin picks
 * PIN or password strings and input types for the new and re-enter fields, isCurrentTypePin does
 * the same for the current-passcode prompt and field, and isEdit swaps the edit views against the
 * fresh-passcode views.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class FragmentLockScreenBindingImpl extends FragmentLockScreenBinding  {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps views that have ids but no bound values to array slots 17 to 25; slots 0 to 16 hold
        // the root and the views whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.zoho.zohopulse.R.id.toolbar_bg, 17);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.back_btn, 18);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.child_layout, 19);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.hint_barrier, 20);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.error_hint, 21);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.passcode_barrier, 22);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.passcode_barrier_start, 23);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.passcode_barrier_end, 24);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.positive_btn, 25);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Title text at slot 1, set to the set_pin or set_password string; kept here because the base
     * class exposes no field for it.
     */
    @NonNull
    private final com.zoho.zohopulse.viewutils.CustomTextView mboundView1;

    /**
     * mapBindings walks the root and fills a 26-slot array, one slot per view used by either
     * constructor, then hands it to the private constructor.
     */
    public FragmentLockScreenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot is cast to its view type in the base constructor's argument order, so a layout
     * with a different type at a slot fails here with ClassCastException. The 0 is the local field
     * count: no observable objects are watched.
     */
    private FragmentLockScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[18]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[4]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            , (com.zoho.zohopulse.viewutils.CustomEditText) bindings[10]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[21]
            , (android.widget.ViewFlipper) bindings[6]
            , (android.widget.ViewFlipper) bindings[13]
            , (android.widget.ViewFlipper) bindings[2]
            , (androidx.constraintlayout.widget.Barrier) bindings[20]
            , (com.zoho.zohopulse.viewutils.CustomEditText) bindings[11]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[7]
            , (com.zoho.zohopulse.viewutils.CustomEditText) bindings[14]
            , (androidx.constraintlayout.widget.Barrier) bindings[22]
            , (androidx.constraintlayout.widget.Barrier) bindings[24]
            , (androidx.constraintlayout.widget.Barrier) bindings[23]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[16]
            , (android.widget.ViewFlipper) bindings[9]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[25]
            , (com.zoho.zohopulse.viewutils.CustomEditText) bindings[12]
            , (com.zoho.zohopulse.viewutils.CustomEditText) bindings[15]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[8]
            , (android.view.View) bindings[17]
            );
        // Clears the tags of slots 0 to 16 after mapping; the id-only views in slots 17 to 25 keep
        // theirs.
        this.changeNewHint.setTag(null);
        this.changeReneterHint.setTag(null);
        this.currentHint.setTag(null);
        this.currentPasscode.setTag(null);
        this.freshHint.setTag(null);
        this.freshPasscodeText.setTag(null);
        this.hint.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.newChangePasscode.setTag(null);
        this.newHint.setTag(null);
        this.newPasscode.setTag(null);
        this.passcodeHint.setTag(null);
        this.passcodeText.setTag(null);
        this.reenterChangePasscode.setTag(null);
        this.reenterPasscode.setTag(null);
        this.reneterHint.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills all views even if no setter is
        // ever called. With every variable null, safeUnbox gives false, so the password wording
        // and the fresh views show.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // 0x8 is the all-bit, and each of the masks 0x9, 0xa and 0xc contains it, so every view
        // group is recomputed; assigning rather than OR-ing drops narrower bits that 0x8 already
        // covers.
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the mask under the same lock used by the setters and executeBindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes a BR variable id to its typed setter; an unknown id returns false without
        // touching the mask. The cast throws ClassCastException for a value that is not a Boolean,
        // while null passes through.
        boolean variableSet = true;
        if (BR.isPin == variableId) {
            setIsPin((Boolean) variable);
        }
        else if (BR.isCurrentTypePin == variableId) {
            setIsCurrentTypePin((Boolean) variable);
        }
        else if (BR.isEdit == variableId) {
            setIsEdit((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsPin(@Nullable Boolean IsPin) {
        // The field is written before the lock is taken; the dirty bit is what makes the next
        // executeBindings pick it up, and executeBindings reads the field afresh.
        this.mIsPin = IsPin;
        synchronized(this) {
            // Bit 0x1 belongs to isPin, 0x2 to isCurrentTypePin and 0x4 to isEdit. Bits are only
            // OR-ed in, so several setter calls before one rebind collapse into a single pass.
            mDirtyFlags |= 0x1L;
        }
        // Observers registered on this binding hear of the change before the rebind is requested.
        notifyPropertyChanged(BR.isPin);
        super.requestRebind();
    }
    @Override
    public void setIsCurrentTypePin(@Nullable Boolean IsCurrentTypePin) {
        this.mIsCurrentTypePin = IsCurrentTypePin;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isCurrentTypePin);
        super.requestRebind();
    }
    @Override
    public void setIsEdit(@Nullable Boolean IsEdit) {
        this.mIsEdit = IsEdit;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isEdit);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of zero there are no observed fields, so nothing can mark the
        // binding dirty from here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the mask in one locked step, so a setter running after this sets a
        // fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Snapshots the variables into locals so each branch below works on one consistent value.
        java.lang.Boolean isPin = mIsPin;
        java.lang.Boolean isCurrentTypePin = mIsCurrentTypePin;
        java.lang.Boolean isEdit = mIsEdit;
        java.lang.String changeReneterHintGetResourcesGetString = null;
        java.lang.String reneterHintGetResourcesGetString = null;
        java.lang.String passcodeHintGetResourcesGetString = null;
        java.lang.String newHintGetResourcesGetString = null;
        java.lang.String mboundView1GetResourcesGetString = null;
        java.lang.String changeNewHintGetResourcesGetString = null;
        java.lang.String currentHintGetResourcesGetString = null;
        // These stay 0 unless their mask matches, but they reach views only under that same mask.
        int passcodeInputType = 0;
        int currentPasscodeInputType = 0;
        // visible only while editing
        int editViewsVisibility = 0;
        // visible only while setting a fresh passcode
        int freshViewsVisibility = 0;

        // 0x9 is isPin's bit 0x1 plus the all-bit 0x8; a null isPin unboxes to false.
        if ((dirtyFlags & 0x9L) != 0) {
            boolean booleanSafeUnbox2 = ViewDataBinding.safeUnbox(isPin);
            if ((dirtyFlags & 0x9L) != 0) {
                if (booleanSafeUnbox2) {
                    dirtyFlags |= 44212736L;
                }
                else {
                    dirtyFlags |= 22106368L;
                }
            }
            // Each string comes from the target view's own resources; for example, isPin true
            // gives re_enter_pin and false gives re_enter_password.
            changeReneterHintGetResourcesGetString = booleanSafeUnbox2 ? changeReneterHint.getResources().getString(R.string.re_enter_pin) :  changeReneterHint.getResources().getString(R.string.re_enter_password);
            reneterHintGetResourcesGetString = booleanSafeUnbox2 ? reneterHint.getResources().getString(R.string.re_enter_pin) :  reneterHint.getResources().getString(R.string.re_enter_password);
            passcodeHintGetResourcesGetString = booleanSafeUnbox2 ? passcodeHint.getResources().getString(R.string.pin_hint) :  passcodeHint.getResources().getString(R.string.password_hint);
            newHintGetResourcesGetString = booleanSafeUnbox2 ? newHint.getResources().getString(R.string.enter_new_pin) :  newHint.getResources().getString(R.string.enter_new_password);
            mboundView1GetResourcesGetString = booleanSafeUnbox2 ? mboundView1.getResources().getString(R.string.set_pin) :  mboundView1.getResources().getString(R.string.set_password);
            changeNewHintGetResourcesGetString = booleanSafeUnbox2 ? changeNewHint.getResources().getString(R.string.enter_new_pin) :  changeNewHint.getResources().getString(R.string.enter_new_password);
            // 18 is used for a PIN and 129 for a password, each OR-ed with 0x80000: a PIN gives
            // 0x80012 (524306) and a password gives 0x80081 (524417).
            passcodeInputType = (booleanSafeUnbox2 ? 18 : 129) | 0x80000;
        }

        // 0xa is isCurrentTypePin's bit 0x2 plus 0x8. The current prompt and field follow this
        // flag, not isPin, so the current passcode can be a password while the new one is a PIN.
        if ((dirtyFlags & 0xaL) != 0) {
            boolean isCurrentTypePinGetBoolean = ViewDataBinding.safeUnbox(isCurrentTypePin);
            if ((dirtyFlags & 0xaL) != 0) {
                if (isCurrentTypePinGetBoolean) {
                    dirtyFlags |= 2080L;
                }
                else {
                    dirtyFlags |= 1040L;
                }
            }
            currentHintGetResourcesGetString = isCurrentTypePinGetBoolean ? currentHint.getResources().getString(R.string.enter_current_pin_change) :  currentHint.getResources().getString(R.string.enter_current_password_change);
            currentPasscodeInputType = (isCurrentTypePinGetBoolean ? 18 : 129) | 0x80000;
        }

        // 0xc is isEdit's bit 0x4 plus 0x8.
        if ((dirtyFlags & 0xcL) != 0) {
            boolean isEditGetBoolean = ViewDataBinding.safeUnbox(isEdit);
            if ((dirtyFlags & 0xcL) != 0) {
                if (isEditGetBoolean) {
                    dirtyFlags |= 524288L;
                }
                else {
                    dirtyFlags |= 262144L;
                }
            }
            // The two visibilities are always opposite: isEdit true makes the edit views VISIBLE
            // and the fresh ones GONE, and false does the reverse.
            editViewsVisibility = isEditGetBoolean ? View.VISIBLE : View.GONE;
            if ((dirtyFlags & 0xcL) != 0) {
                if (!isEditGetBoolean) {
                    dirtyFlags |= 128L;
                }
                else {
                    dirtyFlags |= 64L;
                }
            }
            freshViewsVisibility = isEditGetBoolean ? View.GONE : View.VISIBLE;
        }

        // Writes only the views whose inputs were recomputed above under the same mask, so a
        // change to isEdit alone leaves texts and input types untouched.
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.changeNewHint, changeNewHintGetResourcesGetString);
            TextViewBindingAdapter.setText(this.changeReneterHint, changeReneterHintGetResourcesGetString);
            TextViewBindingAdapter.setText(this.mboundView1, mboundView1GetResourcesGetString);
            TextViewBindingAdapter.setText(this.newHint, newHintGetResourcesGetString);
            TextViewBindingAdapter.setText(this.passcodeHint, passcodeHintGetResourcesGetString);
            TextViewBindingAdapter.setText(this.reneterHint, reneterHintGetResourcesGetString);
            // Input types are applied only when getBuildSdkInt() reports at least 3; otherwise the
            // fields keep their layout values.
            if (getBuildSdkInt() >= 3) {
                this.newChangePasscode.setInputType(passcodeInputType);
                this.newPasscode.setInputType(passcodeInputType);
                this.reenterChangePasscode.setInputType(passcodeInputType);
                this.reenterPasscode.setInputType(passcodeInputType);
            }
        }
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.currentHint, currentHintGetResourcesGetString);
            if (getBuildSdkInt() >= 3) {
                this.currentPasscode.setInputType(currentPasscodeInputType);
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // currentHint and currentPasscode take their text and input type from isCurrentTypePin
            // but their visibility from isEdit.
            this.currentHint.setVisibility(editViewsVisibility);
            this.currentPasscode.setVisibility(editViewsVisibility);
            this.freshHint.setVisibility(freshViewsVisibility);
            this.freshPasscodeText.setVisibility(freshViewsVisibility);
            this.hint.setVisibility(editViewsVisibility);
            this.passcodeText.setVisibility(editViewsVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

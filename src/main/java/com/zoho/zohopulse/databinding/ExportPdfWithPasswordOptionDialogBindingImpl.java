/*
 * Connects a dialog layout holding two password input fields to an ExportWithPassViewModel. The
 * constructor collects the dialog's views into an array, passes them to the superclass, creates
 * two click callbacks and marks the binding dirty. The first executeBindings then attaches those
 * callbacks to cancelBtn and exportBtn. setViewModel only stores the model and requests a rebind;
 * clicks reach the model through _internalCallbackOnClick, which reads mViewModel at click time.
 * The dirty flags are read and written under the object's lock.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

@SuppressWarnings("unchecked")
public class ExportPdfWithPasswordOptionDialogBindingImpl extends ExportPdfWithPasswordOptionDialogBinding implements com.zoho.zohopulse.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view IDs to slots in the array that mapBindings fills, here slots 3 to 10. Slots 0
        // to 2 are not listed; they are the root layout and the two views whose tags the
        // constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_dash_view, 3);
        sViewsWithIds.put(R.id.language_title, 4);
        sViewsWithIds.put(R.id.view, 5);
        sViewsWithIds.put(R.id.password_TextInput, 6);
        sViewsWithIds.put(R.id.password_editTextValue, 7);
        sViewsWithIds.put(R.id.confirm_layoutTextInput, 8);
        sViewsWithIds.put(R.id.confirm_password_editTextValue, 9);
        sViewsWithIds.put(R.id.extraSpace, 10);
    }
    // listeners
    private final android.view.View.OnClickListener mCallback54;
    private final android.view.View.OnClickListener mCallback53;

    public ExportPdfWithPasswordOptionDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the array length: slots 0 through 10, where 10 is the highest slot used in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ExportPdfWithPasswordOptionDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields this binding watches, which matches
        // onFieldChange returning false for every change. Arguments follow the superclass
        // parameter order, not the slot order.
        super(bindingComponent, root, 0
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[9]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            , (android.view.View) bindings[10]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[5]
            );
        // Clears the tags on the three tagged views once they are mapped, then ties the root view
        // to this binding.
        this.cancelBtn.setTag(null);
        this.exportBtn.setTag(null);
        this.parentConstraintLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback54 = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 2);
        mCallback53 = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 1);
        // Sets bit 0x2, so the first executeBindings pass attaches both listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending 0x1 bit is dropped. That is harmless
                // because executeBindings acts only on 0x2.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones start value of mDirtyFlags
            // before invalidateAll replaces it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any other variable id, so the caller can tell the variable does not
        // belong to this layout. A value of the wrong type fails the cast with ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((com.zoho.zohopulse.main.exportaspdf.ExportWithPassViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zoho.zohopulse.main.exportaspdf.ExportWithPassViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 does not re-attach the listeners; they pick up the new model on the next
            // click because they read mViewModel then.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared inside the lock. Bits set by another thread after this
        // point wait for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zoho.zohopulse.main.exportaspdf.ExportWithPassViewModel viewModel = mViewModel;
        if ((dirtyFlags & 0x2L) != 0) {
            this.cancelBtn.setOnClickListener(mCallback53);
            this.exportBtn.setOnClickListener(mCallback54);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Ids 1 and 2 come from the constructor. Any other id falls through and does nothing.
        switch(sourceId) {
            case 2: {
                com.zoho.zohopulse.main.exportaspdf.ExportWithPassViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                // A click that arrives before a model is set does nothing.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onExportClicked();
                }
                break;
            }
            case 1: {
                com.zoho.zohopulse.main.exportaspdf.ExportWithPassViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                // Same null check as the export path: a cancel click without a model is ignored.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onBackPressed();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}

/*
 * Keeps a privacy screen's views in step with six bound values: an error message and title,
 * loading and error flags, a URL and a view model. Each setter stores its value, sets one bit in
 * mDirtyFlags under the object lock and asks for a rebind. executeBindings later takes and clears
 * the bits in one locked step and updates only the views whose inputs changed. The loading and
 * error flags together decide the progress bar, the error views, the web view and the OK and
 * cancel buttons. The URL and view model go to the view model's static setPrivacyContainer for the
 * web view.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;

/**
 * Bits of mDirtyFlags: 0x1 errorMsg, 0x2 isLoading, 0x4 url, 0x8 isError, 0x10 errorTitle, 0x20
 * viewmodel, and 0x40 set by invalidateAll so every view is rewritten. executeBindings tests
 * combinations of these, such as 0x4a for isLoading, isError or everything.
 */
public class PrivacyFragmentBindingImpl extends PrivacyFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only container_layout is looked up by id here, at slot 9. mapBindings fills the other
        // slots of the array without an id entry in this table.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zoho.zohopulse.R.id.container_layout, 9);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public PrivacyFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree into a 10-slot array, with the root at index 0, and the
        // private constructor casts each slot into its typed field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private PrivacyFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[4]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[8]
            , (android.widget.ProgressBar) bindings[6]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[5]
            , (android.webkit.WebView) bindings[1]
            , (android.view.View) bindings[2]
            );
        // Each view that mapBindings located gets a null tag once its field holds it.
        this.cancelBtn.setTag(null);
        this.errorMsg.setTag(null);
        this.errorTitle.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.okBtn.setTag(null);
        this.progressBar.setTag(null);
        this.refreshIcon.setTag(null);
        this.webView.setTag(null);
        this.webviewLine.setTag(null);
        // setRootTag links the root to this binding. invalidateAll then schedules the first full
        // pass, so every view starts from the current null or false values.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x40 alone. Every check in executeBindings
                // includes this bit, so the next pass redoes every view.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is pending, including the all-ones start value before
            // invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes a BR id to its setter. An unknown id returns false and changes nothing, and a
        // value of the wrong type for a known id fails its cast with ClassCastException.
        boolean variableSet = true;
        if (BR.errorMsg == variableId) {
            setErrorMsg((java.lang.String) variable);
        }
        else if (BR.isLoading == variableId) {
            setIsLoading((java.lang.Boolean) variable);
        }
        else if (BR.url == variableId) {
            setUrl((java.lang.String) variable);
        }
        else if (BR.isError == variableId) {
            setIsError((java.lang.Boolean) variable);
        }
        else if (BR.errorTitle == variableId) {
            setErrorTitle((java.lang.String) variable);
        }
        else if (BR.viewmodel == variableId) {
            setViewmodel((com.zoho.zohopulse.fragment.PrivacyViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setErrorMsg(@Nullable java.lang.String ErrorMsg) {
        // Stores the value, marks bit 0x1 under the lock, tells listeners BR.errorMsg changed and
        // schedules a rebind. The other setters follow the same steps with bits 0x2 to 0x20.
        this.mErrorMsg = ErrorMsg;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.errorMsg);
        super.requestRebind();
    }
    public void setIsLoading(@Nullable java.lang.Boolean IsLoading) {
        this.mIsLoading = IsLoading;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isLoading);
        super.requestRebind();
    }
    public void setUrl(@Nullable java.lang.String Url) {
        this.mUrl = Url;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.url);
        super.requestRebind();
    }
    public void setIsError(@Nullable java.lang.Boolean IsError) {
        this.mIsError = IsError;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.isError);
        super.requestRebind();
    }
    public void setErrorTitle(@Nullable java.lang.String ErrorTitle) {
        this.mErrorTitle = ErrorTitle;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.errorTitle);
        super.requestRebind();
    }
    public void setViewmodel(@Nullable com.zoho.zohopulse.fragment.PrivacyViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (local field count 0), so no field change is ever
        // reported here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are read and cleared together under the lock, so a setter call during this
            // pass leaves a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String errorMsg = mErrorMsg;
        java.lang.Boolean isLoading = mIsLoading;
        java.lang.String url = mUrl;
        java.lang.Boolean isError = mIsError;
        java.lang.String errorTitle = mErrorTitle;
        com.zoho.zohopulse.fragment.PrivacyViewModel viewmodel = mViewmodel;
        int errorMsgVISIBLEViewVISIBLEViewGONE = 0;
        int isErrorBooleanViewGONEViewVISIBLE = 0;
        boolean isErrorBoolean = false;
        int isLoadingBooleanViewVISIBLEViewGONE = 0;
        boolean okBtnEnabled = false;
        boolean isLoadingBoolean = false;
        int okBtnVISIBLEViewGONE = 0;
        int cancelBtnVISIBLEViewGONE = 0;

        // Both flags are unboxed whenever either one changes, because the buttons depend on both.
        // safeUnbox turns a null Boolean into false.
        if ((dirtyFlags & 0x4aL) != 0) {
            // read androidx.databinding.ViewDataBinding.safeUnbox(isLoading)
            isLoadingBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isLoading);
            // read androidx.databinding.ViewDataBinding.safeUnbox(isError)
            isErrorBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isError);
            if((dirtyFlags & 0x42L) != 0) {
                if(isLoadingBoolean) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x48L) != 0) {
                if(isErrorBoolean) {
                        dirtyFlags |= 0x14000L;
                }
                else {
                        dirtyFlags |= 0xa000L;
                }
            }
            if((dirtyFlags & 0x4aL) != 0) {
                if(isErrorBoolean) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
            if (((dirtyFlags & 0x42L) != 0)) {
                    // The progress bar follows the loading flag alone. This value is computed
                    // before isLoadingBoolean is overwritten further down.
                    isLoadingBooleanViewVISIBLEViewGONE = ((isLoadingBoolean) ? View.VISIBLE : View.GONE);
            }
            if (((dirtyFlags & 0x4aL) != 0)) {
                    // OK starts as !isLoading. When that is true, bit 0x400 is set and the value
                    // is narrowed to !isError below, so OK is enabled only when neither flag is
                    // true.
                    okBtnEnabled = !isLoadingBoolean;
            }
            if((dirtyFlags & 0x4aL) != 0) {
                if(okBtnEnabled) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if (((dirtyFlags & 0x48L) != 0)) {
                        // On error, the error message, title and refresh icon show and the web
                        // view hides; otherwise it is the reverse.
                        errorMsgVISIBLEViewVISIBLEViewGONE = ((isErrorBoolean) ? View.VISIBLE : View.GONE);
                        isErrorBooleanViewGONEViewVISIBLE = ((isErrorBoolean) ? View.GONE : View.VISIBLE);
            }
        }
        if ((dirtyFlags & 0x400L) != 0) {
            // read !isError
            okBtnEnabled = !isErrorBoolean;
        }
        if ((dirtyFlags & 0x4aL) != 0) {
            // the buttons and the line hide while loading or after an error
            if (isErrorBoolean) {
                // Reuses isLoadingBoolean as loading-or-error, which must come after the
                // progress-bar value or an error alone would show the spinner. Example: isLoading
                // false and isError true gives progress bar GONE, OK disabled (true, then !true),
                // OK, cancel and line GONE, error views VISIBLE and web view GONE.
                isLoadingBoolean = true;
            }
            if((dirtyFlags & 0x4aL) != 0) {
                if(isLoadingBoolean) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
                    okBtnVISIBLEViewGONE = (isLoadingBoolean) ? android.view.View.GONE : android.view.View.VISIBLE;
                    cancelBtnVISIBLEViewGONE = (isLoadingBoolean) ? android.view.View.GONE : android.view.View.VISIBLE;
        }

        if ((dirtyFlags & 0x4aL) != 0) {
            this.cancelBtn.setVisibility(cancelBtnVISIBLEViewGONE);
            this.okBtn.setEnabled(okBtnEnabled);
            this.okBtn.setVisibility(okBtnVISIBLEViewGONE);
            // The divider line shares the cancel button's visibility.
            this.webviewLine.setVisibility(cancelBtnVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            // Texts are rewritten only when their own bit (0x1 for the message, 0x10 for the
            // title) or 0x40 is set.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.errorMsg, errorMsg);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            this.errorMsg.setVisibility(errorMsgVISIBLEViewVISIBLEViewGONE);
            this.errorTitle.setVisibility(errorMsgVISIBLEViewVISIBLEViewGONE);
            this.refreshIcon.setVisibility(errorMsgVISIBLEViewVISIBLEViewGONE);
            this.webView.setVisibility(isErrorBooleanViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.errorTitle, errorTitle);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            this.progressBar.setVisibility(isLoadingBooleanViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            // Runs when url, viewmodel or everything changed (0x64). It passes the web view with
            // both current values, either of which may be null.
            com.zoho.zohopulse.fragment.PrivacyViewModel.setPrivacyContainer(this.webView, url, viewmodel);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

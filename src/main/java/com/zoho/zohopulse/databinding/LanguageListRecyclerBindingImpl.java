/*
 * Implements the language row binding by tracking changed inputs in a bit mask and applying them
 * to the radio button on the next rebind pass. Each setter stores its value, sets its bit and
 * requests a rebind. executeBindings then takes and clears the mask under the object's lock, and
 * writes only the views that depend on the changed bits. The radio button's text follows the item
 * model's value. One click listener, attached on a full refresh, forwards clicks to the view model
 * with the current item model and position.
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

public class LanguageListRecyclerBindingImpl extends LanguageListRecyclerBinding implements com.zoho.zohopulse.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Click wrapper with source id 1 that calls back into _internalCallbackOnClick, so one
     * listener instance serves every rebind.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback33;
    /**
     * Bit 0x1 is the view model, 0x2 the position, 0x4 the item model and 0x8 a full refresh; the
     * constructor's invalidateAll replaces the all-ones start value with 0x8.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public LanguageListRecyclerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a two-slot array: slot 0 is the root ConstraintLayout and slot 1 the
        // radio button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private LanguageListRecyclerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RadioButton) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Clears the binding tags that mapBindings used to locate these two views.
        this.radioBtn.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        mCallback33 = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 1);
        // Marks everything dirty so the first pass sets the text and attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; 0x8 alone is enough because executeBindings treats it
                // as covering both the text and the listener.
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
        if (BR.languageViewModel == variableId) {
            setLanguageViewModel((com.zoho.zohopulse.langualgesettings.LanguageChangeViewModel) variable);
        }
        else if (BR.position == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else if (BR.languageModel == variableId) {
            setLanguageModel((com.zoho.zohopulse.langualgesettings.LanguageItemModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLanguageViewModel(@Nullable com.zoho.zohopulse.langualgesettings.LanguageChangeViewModel LanguageViewModel) {
        this.mLanguageViewModel = LanguageViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers and then schedules a rebind; the view model is read only at click
        // time, so this bit on its own changes no view.
        notifyPropertyChanged(BR.languageViewModel);
        super.requestRebind();
    }
    @Override
    public void setPosition(@Nullable java.lang.Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }
    @Override
    public void setLanguageModel(@Nullable com.zoho.zohopulse.langualgesettings.LanguageItemModel LanguageModel) {
        this.mLanguageModel = LanguageModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.languageModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and zeroes the mask under the lock, so a setter that runs during this pass sets
        // fresh bits that trigger another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zoho.zohopulse.langualgesettings.LanguageChangeViewModel languageViewModel = mLanguageViewModel;
        java.lang.Integer position = mPosition;
        com.zoho.zohopulse.langualgesettings.LanguageItemModel languageModel = mLanguageModel;
        java.lang.String languageModelValue = null;
        boolean languageModelValueNotNull = false;

        // Mask 0xc means the item model changed or a full refresh is pending. Example:
        // setLanguageModel with a model whose value is null gives flags 0x4; 0x4 & 0xc is nonzero,
        // the null check fails, and the text becomes the R.string.empty resource.
        if ((dirtyFlags & 0xcL) != 0) {

                if (languageModel != null) {
                    // read languageModel.value
                    languageModelValue = languageModel.getValue();
                }

                // read languageModel.value != null
                languageModelValueNotNull = (languageModelValue) != (null);
            if((dirtyFlags & 0xcL) != 0) {
                if(languageModelValueNotNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }

        if ((dirtyFlags & 0xcL) != 0) {

            if (languageModelValueNotNull) {
                TextViewBindingAdapter.setText(this.radioBtn, languageModelValue);
            }
            else {
                TextViewBindingAdapter.setText(this.radioBtn, radioBtn.getResources().getString(R.string.empty));
            }
        }
        // The listener is attached only on a full refresh (0x8) because the same instance is
        // always used; setting only the view model or position (0x1, 0x2) writes no view.
        if ((dirtyFlags & 0x8L) != 0) {

            this.radioBtn.setOnClickListener(mCallback33);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        boolean languageViewModelJavaLangObjectNull = false;
        com.zoho.zohopulse.langualgesettings.LanguageChangeViewModel languageViewModel = mLanguageViewModel;
        com.zoho.zohopulse.langualgesettings.LanguageItemModel languageModel = mLanguageModel;
        java.lang.Integer position = mPosition;

        languageViewModelJavaLangObjectNull = (languageViewModel) != (null);
        if (languageViewModelJavaLangObjectNull) {

            languageViewModel.onCheckChanged(callbackArg_0, languageModel, position);
        }
    }
}

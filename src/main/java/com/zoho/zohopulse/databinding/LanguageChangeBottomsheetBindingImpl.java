/*
 * Concrete binding for language_change_bottomsheet that keeps a three-bit dirty mask: 0x1 for the
 * language item, 0x2 for the view model and 0x4 for a full refresh. Each setter adds its bit and
 * schedules a rebind. executeBindings takes and clears the mask under the lock, wires the cancel
 * and done clicks on a full refresh, and reloads the list adapter when the view model or
 * everything has changed. The two click listeners call back into _internalCallbackOnClick by
 * source id, which reads the current variables at click time.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class LanguageChangeBottomsheetBindingImpl extends LanguageChangeBottomsheetBinding implements com.zoho.zohopulse.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only views that have an id but no expression are listed. Slots 1 to 3 go to the cancel,
        // done and list views, which carry expressions and are found by their tags, and slot 0 is
        // the root, giving ten slots in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_dash_view, 4);
        sViewsWithIds.put(R.id.language_title, 5);
        sViewsWithIds.put(R.id.view, 6);
        sViewsWithIds.put(R.id.progress_lay, 7);
        sViewsWithIds.put(R.id.progress_bar, 8);
        sViewsWithIds.put(R.id.extraSpace, 9);
    }
    // listeners
    private final android.view.View.OnClickListener mCallback49;
    /**
     * Source id 2 routes done clicks to the second case of _internalCallbackOnClick; mCallback49
     * carries id 1 for cancel.
     */
    private final android.view.View.OnClickListener mCallback50;

    public LanguageChangeBottomsheetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private LanguageChangeBottomsheetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            , (android.view.View) bindings[9]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[6]
            );
        // Clears the tags that identified these four views while the tree was being mapped.
        this.cancelBtn.setTag(null);
        this.doneBtn.setTag(null);
        this.parentConstraintLayout.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback49 = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 1);
        // Both listener objects exist before invalidateAll schedules the first pass that attaches
        // them.
        mCallback50 = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit; with it set alone, the next pass runs both the
                // listener branch and the adapter branch.
                mDirtyFlags = 0x4L;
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
        // Dispatches on the BR id; an unknown id returns false and changes nothing.
        if (BR.languageItemModel == variableId) {
            setLanguageItemModel((com.zoho.zohopulse.langualgesettings.LanguageItemModel) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.zoho.zohopulse.langualgesettings.LanguageChangeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLanguageItemModel(@Nullable com.zoho.zohopulse.langualgesettings.LanguageItemModel LanguageItemModel) {
        this.mLanguageItemModel = LanguageItemModel;
        synchronized(this) {
            // Bit 0x1 falls outside both masks tested in executeBindings, so the rebind this
            // schedules updates no view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.languageItemModel);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.zoho.zohopulse.langualgesettings.LanguageChangeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 lies within mask 0x6, so the next pass reloads the adapter; 0x2 & 0x4 is 0,
            // though, so the click listeners are not set again.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the mask under the lock means bits a setter adds during this
            // pass are kept for the next pass rather than lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zoho.zohopulse.langualgesettings.LanguageItemModel languageItemModel = mLanguageItemModel;
        com.zoho.zohopulse.langualgesettings.LanguageChangeViewModel viewModel = mViewModel;
        com.zoho.zohopulse.langualgesettings.LanguageChangeAdapter adapterViewModelAdapter = null;

        // The adapter is read only when the view model or everything is dirty; with a null view
        // model, adapterViewModelAdapter stays null and null is what gets bound.
        if ((dirtyFlags & 0x6L) != 0) {



                if (viewModel != null) {
                    // read viewModel.adapter
                    adapterViewModelAdapter = viewModel.getAdapter();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Listeners are set only on a full refresh, since the callbacks read mViewModel
            // themselves when a click happens.
            this.cancelBtn.setOnClickListener(mCallback49);
            this.doneBtn.setOnClickListener(mCallback50);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Tested under the same mask as the read above, so the adapter passed here is always
            // the one just read.
            com.zoho.zohopulse.gamification.BindingUtilsKt.bindRecyclerViewAdapter(this.recyclerView, adapterViewModelAdapter);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            // Cancel click: does nothing when no view model is set.
            case 1: {
                // viewModel
                com.zoho.zohopulse.langualgesettings.LanguageChangeViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {





                    viewModel.onCancelled();
                }
                break;
            }
            // Done click: passes the current item model, which may be null, to the view model;
            // nothing happens when no view model is set.
            case 2: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // languageItemModel
                com.zoho.zohopulse.langualgesettings.LanguageItemModel languageItemModel = mLanguageItemModel;
                // viewModel
                com.zoho.zohopulse.langualgesettings.LanguageChangeViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onDoneSelected(languageItemModel);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Binds the downloaded-files list screen to a DownloadedFilesViewModel, driving the loading
 * spinner's visibility from the view model's isProgressShowing LiveData and handing the view
 * model's adapter to the recycler view. Setting the view model, a LiveData change and
 * invalidateAll each OR a bit into mDirtyFlags and request a rebind. executeBindings later
 * consumes those bits under the object lock. It recomputes only the parts whose mask matches the
 * bits.
 */
package com.zoho.zohopulse.databinding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class DownloadedFilesListBindingImpl extends DownloadedFilesListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included sub-layouts are bound, so the include table is empty.
        sIncludes = null;
        // Maps views that carry no binding expression to slots 3 to 9 of the bindings array. Slots
        // 0 to 2 (root layout, spinner, recycler view) are found through the tags the layout gives
        // to views with expressions.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tool_bar, 3);
        sViewsWithIds.put(R.id.toolbar_l, 4);
        sViewsWithIds.put(R.id.toolbar_title, 5);
        sViewsWithIds.put(R.id.toolbar_subtitle, 6);
        sViewsWithIds.put(R.id.blank_state_image, 7);
        sViewsWithIds.put(R.id.warning_msg_txt, 8);
        sViewsWithIds.put(R.id.error_msg_layout, 9);
    }

    public DownloadedFilesListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the size of the bindings array, one past the highest slot (9) used by the casts
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    @SuppressLint("RestrictedApi")
    private DownloadedFilesListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields; only slot 0 is used, for the
        // isProgressShowing LiveData registered in executeBindings.
        super(bindingComponent, root, 1
        , (android.widget.ImageView) bindings[7]
        , (androidx.constraintlayout.widget.Group) bindings[9]
        , (android.widget.ProgressBar) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        , (androidx.appcompat.widget.Toolbar) bindings[3]
        , (android.widget.RelativeLayout) bindings[4]
        , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[6]
        , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[5]
        , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[8]
        );
        // Clears the marker tags placed on expression-bearing views so their tags no longer hold
        // binding data.
        this.loadingSpinner.setTag(null);
        this.parentConstraintLayout.setTag(null);
        this.pointRecyclerView.setTag(null);
        // Associates this binding with the root view so a later lookup on the same view returns
        // this instance.
        setRootTag(root);
        // Schedules the first full bind. Before this point mDirtyFlags still holds its all-ones
        // start value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-invalidate bit. Both masks used in executeBindings (0x7 and 0x6)
                // contain it, so the next pass recomputes spinner visibility and rebinds the
                // adapter.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any invalidation until executeBindings resets the flags to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable is accepted. Any other id returns false so the caller knows
        // it was not applied here.
        if (BR.viewModel == variableId) {
            setViewModel((com.zoho.zohopulse.downloadedFile.DownloadedFilesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zoho.zohopulse.downloadedFile.DownloadedFilesViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x2 falls inside both masks 0x7 and 0x6, so replacing the view model re-reads and
            // re-registers the progress LiveData and also rebinds the adapter.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 is the slot passed to updateLiveDataRegistration for isProgressShowing.
        // No other slot exists, so every other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsProgressShowing((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsProgressShowing(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsProgressShowing, int fieldId) {
        // Only a whole-value change (BR._all) marks the binding dirty. Returning true tells the
        // base class to schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    // 0x1 is covered by mask 0x7 but not 0x6. For example, with dirty bits 0x1,
                    // 0x1 & 0x7 is nonzero and the spinner updates, while 0x1 & 0x6 is zero and
                    // the adapter is left alone.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the same lock the setters use. A change that
            // arrives during the pass therefore sets bits for the next pass instead of being
            // wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelIsProgressShowingGetValue = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsProgressShowing = null;
        int viewModelIsProgressShowingLoadingSpinnerAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsProgressShowingGetValue0 = 0;
        java.lang.Boolean viewModelIsProgressShowingGetValue1 = null;
        com.zoho.zohopulse.downloadedFile.DownloadedFilesListAdapter viewModelAdapter = null;
        // Reads the field once so the whole pass works on a single view model even if it is
        // replaced meanwhile.
        com.zoho.zohopulse.downloadedFile.DownloadedFilesViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.isProgressShowing
                    viewModelIsProgressShowing = viewModel.isProgressShowing();
                }
                // Re-registers the observer in slot 0 on every matching pass, including when the
                // view model is null and the LiveData local is still null.
                updateLiveDataRegistration(0, viewModelIsProgressShowing);


                // If either the LiveData or its value is null, safeUnbox below yields false, so
                // the spinner ends up GONE.
                if (viewModelIsProgressShowing != null) {
                    // read viewModel.isProgressShowing.getValue()
                    viewModelIsProgressShowingGetValue1 = viewModelIsProgressShowing.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isProgressShowing.getValue())
                viewModelIsProgressShowingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsProgressShowingGetValue1);
            // 0x8 or 0x10 records which branch of the visibility condition was taken. These bits
            // are set only on the local copy, never on mDirtyFlags.
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelIsProgressShowingGetValue) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isProgressShowing.getValue()) ? View.VISIBLE : View.GONE
                viewModelIsProgressShowingLoadingSpinnerAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsProgressShowingGetValue0 = (viewModelIsProgressShowingGetValue) ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // The adapter is re-read only when the view model was replaced or everything was
        // invalidated, not when the progress value changes.
        if ((dirtyFlags & 0x6L) != 0) {



                if (viewModel != null) {
                    // read viewModel.adapter
                    viewModelAdapter = viewModel.getAdapter();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.loadingSpinner.setVisibility(viewModelIsProgressShowingLoadingSpinnerAndroidxDatabindingViewDataBindingSafeUnboxViewModelIsProgressShowingGetValue0);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // When the view model is null, viewModelAdapter stays null and null is passed to the
            // adapter binder.
            com.zoho.zohopulse.gamification.BindingUtilsKt.bindRecyclerViewAdapter(this.pointRecyclerView, viewModelAdapter);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Concrete binding for reward_badge_list that shows or hides the loading spinner from the view
 * model's isProgressShowing LiveData and installs the view model's adapter on the recycler.
 * setViewModel sets bit 0x2 and requests a rebind. executeBindings registers that LiveData in
 * local slot 0, so that later value changes come back through onFieldChange as bit 0x1. It then
 * updates only the views whose bits are set, and the constructor's invalidateAll sets 0x4 so the
 * first pass refreshes both views.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class RewardBadgeListBindingImpl extends RewardBadgeListBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Ids 3 to 7 name views with no bound expressions. Slots 0 to 2 hold the root, the spinner
        // and the recycler.
        sViewsWithIds.put(R.id.tool_bar, 3);
        sViewsWithIds.put(R.id.back_btn, 4);
        sViewsWithIds.put(R.id.toolbar_title, 5);
        sViewsWithIds.put(R.id.toolbar_subtitle, 6);
        sViewsWithIds.put(R.id.warning_msg_txt, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public RewardBadgeListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private RewardBadgeListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 gives one observable slot, which is used for isProgressShowing.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ProgressBar) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[6]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[5]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[7]
            );
        this.loadingSpinner.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pointRecyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x4, which every mask below includes.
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
        // Only the viewModel id is accepted. Any other id returns false and leaves the binding
        // unchanged.
        if (BR.viewModel == variableId) {
            setViewModel((com.zoho.zohopulse.gamification.rewardBadges.RewardBadgeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zoho.zohopulse.gamification.rewardBadges.RewardBadgeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 falls inside both the 0x7 and 0x6 masks, so a new view model refreshes the
            // spinner and the adapter.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is registered only with the isProgressShowing LiveData in
                // executeBindings, so this cast matches what is observed.
                return onChangeViewModelIsProgressShowing((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsProgressShowing(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsProgressShowing, int fieldId) {
        // LiveData changes arrive with BR._all, and any other field id is ignored. Bit 0x1 makes
        // the next pass recompute the spinner visibility without touching the adapter.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zoho.zohopulse.gamification.rewardBadges.RewardBadgeViewModel viewModel = mViewModel;
        int viewModelIsProgressShowingViewVISIBLEViewGONE = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsProgressShowing = null;
        java.lang.Boolean viewModelIsProgressShowingGetValue = null;
        boolean viewModelIsProgressShowingSafeUnbox = false;
        com.zoho.zohopulse.gamification.rewardBadges.RewardBadgeAdapter viewModelAdapter = null;

        // 0x7 covers a LiveData change (0x1), a new view model (0x2) and a full refresh (0x4).
        if ((dirtyFlags & 0x7L) != 0) {



                // The adapter is read again only when the view model changed or on a full refresh,
                // not when only progress changed.
                if ((dirtyFlags & 0x6L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.adapter
                            viewModelAdapter = viewModel.getAdapter();
                        }
                }
                if (viewModel != null) {
                    // read viewModel.isProgressShowing
                    viewModelIsProgressShowing = viewModel.isProgressShowing();
                }
                // Re-registering on every pass keeps slot 0 pointed at the current view model's
                // LiveData. It is null when there is no view model.
                updateLiveDataRegistration(0, viewModelIsProgressShowing);


                if (viewModelIsProgressShowing != null) {
                    // read viewModel.isProgressShowing.getValue()
                    viewModelIsProgressShowingGetValue = viewModelIsProgressShowing.getValue();
                }


                // read safeUnbox(viewModel.isProgressShowing.getValue())
                viewModelIsProgressShowingSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsProgressShowingGetValue);
            // Bookkeeping bits 0x10/0x8 record the branch in the local copy only and are not
            // tested again.
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelIsProgressShowingSafeUnbox) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read safeUnbox(viewModel.isProgressShowing.getValue()) ? View.VISIBLE : View.GONE
                viewModelIsProgressShowingViewVISIBLEViewGONE = ((viewModelIsProgressShowingSafeUnbox) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The spinner uses GONE rather than INVISIBLE, so it takes no space in the layout
            // while it is hidden.
            this.loadingSpinner.setVisibility(viewModelIsProgressShowingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // viewModelAdapter is null when the view model is null, and bindRecyclerViewAdapter
            // receives it as is.
            com.zoho.zohopulse.gamification.BindingUtilsKt.bindRecyclerViewAdapter(this.pointRecyclerView, viewModelAdapter);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.isProgressShowing
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
        flag 3 (0x8L): viewModel.isProgressShowing.getValue() is false
        flag 4 (0x10L): viewModel.isProgressShowing.getValue() is true
    flag mapping end*/
}

/*
 * Binds the badge history screen's views to a UsersBadgesHistoryListViewModel. The view model's
 * userBadgeID LiveData drives the badge image, its isProgressShowing LiveData switches between the
 * list container and the loading spinner, its adapter feeds the recycler view, and back-button
 * clicks are passed to it. Setters and LiveData change handlers only OR bits into mDirtyFlags and
 * ask for a rebind. executeBindings later takes and clears those bits under the lock and updates
 * only the views whose bits were set. In the constructor, views are mapped and untagged, then the
 * click wrapper is created, then invalidateAll marks the first full bind.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

/**
 * Implements the callback Listener so that the click wrapper created in the constructor can call
 * back into _internalCallbackOnClick on this object.
 */
public class UsersBadgeHistoryListBindingImpl extends UsersBadgeHistoryListBinding implements com.zoho.zohopulse.generated.callback.OnClickListener.Listener {

    /**
     * Null because mapBindings has no included layouts to resolve for this layout.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Lists views that have an id but no binding expression, keyed by id to their slot in the
        // bindings array; they take slots 6 to 11, after the six expression views in slots 0 to 5.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zoho.zohopulse.R.id.tool_bar, 6);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.toolbar_l, 7);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.toolbar_title, 8);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.toolbar_subtitle, 9);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.warning_msg_txt, 10);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.scroll_view_layout, 11);
    }
    /**
     * One click wrapper, built once with source id 1 and reused on every rebind, so
     * executeBindings only has to attach it.
     */
    private final android.view.View.OnClickListener mCallback12;

    public UsersBadgeHistoryListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Walks the root view once and collects 12 views into an array (slots 0 to 11), which the
        // private constructor then casts into the typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private UsersBadgeHistoryListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable local fields: slot 0 for userBadgeID and slot 1 for
        // isProgressShowing, the same ids used by onFieldChange and updateLiveDataRegistration.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[1]
            , (com.zoho.zohopulse.viewutils.CircleImageViewCustom) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.ProgressBar) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.zoho.zohopulse.main.peoplelist.SwipeMenuRecyclerView) bindings[5]
            , (androidx.core.widget.NestedScrollView) bindings[11]
            , (com.google.android.material.appbar.AppBarLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[7]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[9]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[8]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[10]
            );
        // Clears the tags that mapBindings used to locate these views, so no marker is left on
        // them after mapping.
        this.backBtn.setTag(null);
        this.badgeImg.setTag(null);
        this.listConstrainLay.setTag(null);
        this.loadingSpinner.setTag(null);
        this.parentConstraintLayout.setTag(null);
        this.pointRecyclerView.setTag(null);
        this.setRootTag(root);
        // listeners
        mCallback12 = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 1);
        // Must run after mCallback12 is assigned, because the 0x8 bit it sets is what makes
        // executeBindings attach that listener to the back button.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 on its own is enough for a full bind, because every mask that
                // executeBindings tests (0xd, 0xe, 0xc and 0x8) contains that bit.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, whether from a setter, a LiveData change or invalidateAll, counts as
        // pending work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.viewModel is accepted; for any other id the binding is left as it is and false
        // is returned.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.zoho.zohopulse.gamification.badgeHistory.UsersBadgesHistoryListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zoho.zohopulse.gamification.badgeHistory.UsersBadgesHistoryListViewModel ViewModel) {
        // The field is written before the bit is set, so a rebind that sees 0x4 also sees the new
        // view model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 matches the masks 0xd, 0xe and 0xc, so a new view model re-reads the badge
            // id, the progress flag and the adapter, but the click listener is not reattached.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 is userBadgeID and 1 is
        // isProgressShowing; any other slot is ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelUserBadgeID((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelIsProgressShowing((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelUserBadgeID(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelUserBadgeID, int fieldId) {
        // Only a whole-value change (BR._all, the id LiveData updates arrive with) marks the badge
        // bit 0x1; returning true tells the base binding that a rebind is needed.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsProgressShowing(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsProgressShowing, int fieldId) {
        // Follows the same rule as the badge handler but marks 0x2, which only the 0xe mask tests,
        // so a progress change affects only the two visibility calls.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking a snapshot and resetting under the lock means a change that arrives during the
        // bind sets fresh bits and causes a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelUserBadgeIDGetValueJavaLangObjectNullViewModelUserBadgeIDGetValueBadgeImgAndroidStringEmpty = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelUserBadgeID = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsProgressShowing = null;
        com.zoho.zohopulse.gamification.badgeHistory.UsersBadgesHistoryListViewModel viewModel = mViewModel;
        int viewModelIsProgressShowingBooleanFalseViewGONEViewVISIBLE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsProgressShowingGetValue = false;
        int viewModelIsProgressShowingBooleanTrueViewVISIBLEViewGONE = 0;
        java.lang.String viewModelUserBadgeIDGetValue = null;
        java.lang.Boolean viewModelIsProgressShowingGetValue = null;
        com.zoho.zohopulse.gamification.badgeHistory.MemberBadgeHistoryAdapter viewModelGetAdapter = null;
        boolean viewModelUserBadgeIDGetValueJavaLangObjectNull = false;


        if ((dirtyFlags & 0xfL) != 0) {


            // Badge section, run for bits 0x1, 0x4 or 0x8. If the view model or its LiveData is
            // null, or the LiveData holds null, the image loader is given the R.string.empty
            // resource text instead of a badge id.
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    // read viewModel.userBadgeID
                    viewModelUserBadgeID = viewModel.getUserBadgeID();
                }
                // Called even when the view model or LiveData is null, so slot 0 always observes
                // the current LiveData and drops the one it had before.
                updateLiveDataRegistration(0, viewModelUserBadgeID);


                if (viewModelUserBadgeID != null) {
                    // read viewModel.userBadgeID.getValue()
                    viewModelUserBadgeIDGetValue = viewModelUserBadgeID.getValue();
                }
                // read viewModel.userBadgeID.getValue() != null
                viewModelUserBadgeIDGetValueJavaLangObjectNull = (viewModelUserBadgeIDGetValue) != (null);
                if((dirtyFlags & 0xdL) != 0) {
                    if(viewModelUserBadgeIDGetValueJavaLangObjectNull) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                // read viewModel.userBadgeID.getValue() != null ? viewModel.userBadgeID.getValue() : @string/empty
                viewModelUserBadgeIDGetValueJavaLangObjectNullViewModelUserBadgeIDGetValueBadgeImgAndroidStringEmpty = ((viewModelUserBadgeIDGetValueJavaLangObjectNull) ? (viewModelUserBadgeIDGetValue) : (badgeImg.getResources().getString(R.string.empty)));
            }
        }
        // Progress section, run for bits 0x2, 0x4 or 0x8; safeUnbox turns a null Boolean into
        // false. For example, true gives listConstrainLay GONE and loadingSpinner VISIBLE, while
        // false or null gives the list VISIBLE and the spinner GONE.
        if ((dirtyFlags & 0xeL) != 0) {

            if (viewModel != null) {
                // read viewModel.isProgressShowing
                viewModelIsProgressShowing = viewModel.isProgressShowing();
            }
            // Re-registers slot 1 so that changes to the current isProgressShowing LiveData come
            // back through onFieldChange with id 1.
            updateLiveDataRegistration(1, viewModelIsProgressShowing);


            if (viewModelIsProgressShowing != null) {
                // read viewModel.isProgressShowing.getValue()
                viewModelIsProgressShowingGetValue = viewModelIsProgressShowing.getValue();
            }
            // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isProgressShowing.getValue())
            androidxDatabindingViewDataBindingSafeUnboxViewModelIsProgressShowingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsProgressShowingGetValue);
            if((dirtyFlags & 0xeL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxViewModelIsProgressShowingGetValue) {
                        dirtyFlags |= 0x280L;
                }
                else {
                        dirtyFlags |= 0x140L;
                }
            }


            // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isProgressShowing.getValue()) ? View.GONE : View.VISIBLE
            viewModelIsProgressShowingBooleanFalseViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIsProgressShowingGetValue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isProgressShowing.getValue()) ? View.VISIBLE : View.GONE
            viewModelIsProgressShowingBooleanTrueViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIsProgressShowingGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The adapter is not observed; it is read again only when bit 0x4 or 0x8 is set, meaning a
        // new view model or a full invalidation.
        if ((dirtyFlags & 0xcL) != 0) {

            if (viewModel != null) {
                // read viewModel.adapter
                viewModelGetAdapter = viewModel.getAdapter();
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Receives either the badge id or the empty resource text chosen above, so it is not
            // passed a null value from this path.
            com.zoho.zohopulse.gamification.BindingUtilsKt.imageLoading(this.badgeImg, viewModelUserBadgeIDGetValueJavaLangObjectNullViewModelUserBadgeIDGetValueBadgeImgAndroidStringEmpty);
        }
        // The 0x8 bit comes from invalidateAll, so the listener is attached on the first bind and
        // after any later full invalidation, but not when only the view model changes.
        if ((dirtyFlags & 0x8L) != 0) {

            this.backBtn.setOnClickListener(mCallback12);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // The two visibilities always come from the same boolean with opposite results, so
            // exactly one of the list container and the spinner is shown.
            this.listConstrainLay.setVisibility(viewModelIsProgressShowingBooleanFalseViewGONEViewVISIBLE);
            this.loadingSpinner.setVisibility(viewModelIsProgressShowingBooleanTrueViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // With a null view model this passes a null adapter.
            com.zoho.zohopulse.gamification.BindingUtilsKt.bindRecyclerViewAdapter(this.pointRecyclerView, viewModelGetAdapter);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.zoho.zohopulse.gamification.badgeHistory.UsersBadgesHistoryListViewModel viewModel = mViewModel;
        boolean viewModelJavaLangObjectNull = false;



        // sourceId is not checked because mCallback12 is the only click source; if no view model
        // has been set, the click does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



            viewModel.onBackButtonClicked();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.userBadgeID
        flag 1 (0x2L): viewModel.isProgressShowing
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
        flags 4-5 (0x10L, 0x20L): viewModel.userBadgeID.getValue() != null
        flags 6-9 (0x40L-0x200L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isProgressShowing.getValue())
    flag mapping end*/
}

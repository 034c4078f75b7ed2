/*
 * Keeps the give-badge bottom sheet's views in step with a RewardUserViewModel. Four LiveData
 * strings in the model (badgeID, userID, badgeName and badgeRewardMsg) are observed as local
 * fields 0 to 3, and each change sets its own bit in mDirtyFlags. setViewModel sets bit 0x10 and
 * invalidateAll sets 0x20. requestRebind later leads to executeBindings, which re-reads only the
 * values whose bits are set and updates the matching views. Edits in addBadgeRewardMsg flow back
 * into badgeRewardMsg through an inverse listener, search-field edits go to the model's
 * onTextChanged, and four click callbacks route by source id to model methods. Methods update
 * mDirtyFlags only under the instance lock.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class GiveBadgeBottomsheetBindingImpl extends GiveBadgeBottomsheetBinding implements com.zoho.zohopulse.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view addressed only by id to its slot in the bindings array, 10 to 22. Slots 0 to
     * 9 hold the views this binding writes to or listens on, and this map does not fill them.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout includes no other layouts, so there is no include table.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.parent_constraint_layout, 10);
        sViewsWithIds.put(R.id.top_dash_view, 11);
        sViewsWithIds.put(R.id.reward_title, 12);
        sViewsWithIds.put(R.id.view, 13);
        sViewsWithIds.put(R.id.right_arrow_img, 14);
        sViewsWithIds.put(R.id.barrierImgBadge, 15);
        sViewsWithIds.put(R.id.group_select_title, 16);
        sViewsWithIds.put(R.id.viewBottom_space, 17);
        sViewsWithIds.put(R.id.select_group_card, 18);
        sViewsWithIds.put(R.id.group_list, 19);
        sViewsWithIds.put(R.id.group_select_group, 20);
        sViewsWithIds.put(R.id.viewBottom, 21);
        sViewsWithIds.put(R.id.extraSpace, 22);
    }
    /**
     * Click listeners are built once in the constructor, each with the source id that
     * _internalCallbackOnClick switches on: mCallback28 has 1, 29 has 2, 30 has 3 and 31 has 4.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback29;
    @Nullable
    private final android.view.View.OnClickListener mCallback30;
    @Nullable
    private final android.view.View.OnClickListener mCallback28;
    @Nullable
    private final android.view.View.OnClickListener mCallback31;
    // listeners
    private OnTextChangedImpl viewModelOnTextChanged;
    /**
     * Runs when addBadgeRewardMsg's text changes and copies that text into
     * viewModel.badgeRewardMsg. With no view model or no LiveData, the edit is dropped. It is
     * installed once, in the 0x20 pass of executeBindings.
     */
    private androidx.databinding.InverseBindingListener addBadgeRewardMsgandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.badgeRewardMsg.getValue()
            //         is viewModel.badgeRewardMsg.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(addBadgeRewardMsg);
            // mViewModel is read once into a local, so the checks and the write all use the same
            // model even if setViewModel runs meanwhile.
            com.zoho.zohopulse.gamification.giveReward.RewardUserViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel != null
            boolean viewModelJavaLangObjectNull1 = false;
            // viewModel.badgeRewardMsg != null
            boolean viewModelBadgeRewardMsgJavaLangObjectNull = false;
            // viewModel.badgeRewardMsg.setValue((java.lang.String) callbackArg_0)
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelBadgeRewardMsg = null;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelJavaLangObjectNull1 = (viewModel) != (null);
                if (viewModelJavaLangObjectNull1) {


                    viewModelBadgeRewardMsg = viewModel.getBadgeRewardMsg();

                    viewModelBadgeRewardMsgJavaLangObjectNull = (viewModelBadgeRewardMsg) != (null);
                    if (viewModelBadgeRewardMsgJavaLangObjectNull) {




                        viewModelBadgeRewardMsg.setValue(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };

    /**
     * Starts at -1, with every bit set, but the constructor's invalidateAll overwrites it with
     * 0x20.
     */
    private long mDirtyFlags = -1L;

    public GiveBadgeBottomsheetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 is the size of the bindings array, one slot for each index 0 to 22 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private GiveBadgeBottomsheetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observed LiveData fields, matching localFieldId 0 to 3 in
        // onFieldChange. bindings[0] is the root ScrollView.
        super(bindingComponent, root, 4
            , (com.zoho.zohopulse.viewutils.CustomEditText) bindings[6]
            , (com.zoho.zohopulse.viewutils.CircularImageView) bindings[5]
            , (androidx.constraintlayout.widget.Barrier) bindings[15]
            , (android.widget.ScrollView) bindings[0]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1]
            , (android.widget.ImageView) bindings[8]
            , (android.view.View) bindings[22]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[19]
            , (androidx.constraintlayout.widget.Group) bindings[20]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[16]
            , (com.zoho.zohopulse.viewutils.CustomEditText) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[12]
            , (android.widget.ImageView) bindings[14]
            , (androidx.cardview.widget.CardView) bindings[18]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[7]
            , (android.view.View) bindings[11]
            , (com.zoho.zohopulse.viewutils.CircularImageView) bindings[4]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[21]
            , (android.view.View) bindings[17]
            );
        // The views in slots 0 to 9 have their tags cleared once found. setRootTag then ties the
        // root view to this binding.
        this.addBadgeRewardMsg.setTag(null);
        this.badgeGivingImg.setTag(null);
        this.bottomSheet.setTag(null);
        this.cancelBtn.setTag(null);
        this.clearPartitionBtn.setTag(null);
        this.giveRewardBtn.setTag(null);
        this.ideaCategorySearchEditText.setTag(null);
        this.rewardName.setTag(null);
        this.selectGroupText.setTag(null);
        this.userGivingImg.setTag(null);
        setRootTag(root);
        // listeners
        mCallback29 = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 2);
        mCallback30 = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 3);
        mCallback28 = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 1);
        mCallback31 = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 4);
        // Schedules the first full binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x20 alone is enough. Every read mask in
                // executeBindings (0x31, 0x32, 0x30, 0x34 and 0x38) includes it, and it is the
                // only bit that installs the watchers and click listeners.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including a LiveData change that has not been bound
            // yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable is recognised. Any other id returns false and leaves the
        // state unchanged.
        if (BR.viewModel == variableId) {
            setViewModel((com.zoho.zohopulse.gamification.giveReward.RewardUserViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zoho.zohopulse.gamification.giveReward.RewardUserViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 is part of every read mask. The next pass therefore re-reads all four
            // LiveData fields and re-links the search watcher, but it does not reinstall the click
            // listeners, which read mViewModel when clicked.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that was passed to updateLiveDataRegistration. Unknown slots
        // report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelBadgeID((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelUserID((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelBadgeName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelBadgeRewardMsg((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelBadgeID(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelBadgeID, int fieldId) {
        // Only BR._all marks the field dirty, with 0x1 here, 0x2 for userID, 0x4 for badgeName and
        // 0x8 for badgeRewardMsg. Returning true reports that a rebind is needed.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUserID(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelUserID, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelBadgeName(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelBadgeName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelBadgeRewardMsg(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelBadgeRewardMsg, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot and clears it under the lock, so a change that arrives during this pass
        // sets bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelBadgeIDGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelBadgeID = null;
        java.lang.String viewModelBadgeNameGetValue = null;
        com.zoho.zohopulse.gamification.giveReward.RewardUserViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelBadgeName = null;
        java.lang.String viewModelUserIDGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelBadgeRewardMsg = null;
        OnTextChangedImpl viewModelOnTextChangedObtainViewModel = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelUserID = null;
        java.lang.String viewModelBadgeRewardMsgGetValue1 = null;

        // 0x3f covers all six bits. Each inner mask combines one LiveData bit with 0x10 and 0x20.
        // For example, a badgeName change (0x4) matches only 0x34, so only rewardName is updated,
        // and the two images and the message field are left untouched.
        if ((dirtyFlags & 0x3fL) != 0) {
        if ((dirtyFlags & 0x31L) != 0) {

                if (viewModel != null) {
                    // read viewModel.badgeID
                    viewModelBadgeID = viewModel.getBadgeID();
                }
                // Registration runs even when viewModel is null, in which case null is passed for
                // slot 0. That way the slot follows whichever model is current.
                updateLiveDataRegistration(0, viewModelBadgeID);


                if (viewModelBadgeID != null) {
                    // read viewModel.badgeID.getValue()
                    viewModelBadgeIDGetValue = viewModelBadgeID.getValue();
                }
        }
        // userID follows the same pattern under mask 0x32, and its value feeds profileImageLoading
        // for userGivingImg.
        if ((dirtyFlags & 0x32L) != 0) {

                if (viewModel != null) {
                    // read viewModel.userID
                    viewModelUserID = viewModel.getUserID();
                }
                updateLiveDataRegistration(1, viewModelUserID);


                if (viewModelUserID != null) {
                    // read viewModel.userID.getValue()
                    viewModelUserIDGetValue = viewModelUserID.getValue();
                }
        }
        // OnTextChangedImpl is created once and cached, and setValue points it at the current
        // model.
        if ((dirtyFlags & 0x30L) != 0) {

                if (viewModel != null) {
                    // read viewModel::onTextChanged
                    viewModelOnTextChangedObtainViewModel = (((viewModelOnTextChanged == null) ? (viewModelOnTextChanged = new OnTextChangedImpl()) : viewModelOnTextChanged)).setValue(viewModel);
                }
        }
        if ((dirtyFlags & 0x34L) != 0) {

                if (viewModel != null) {
                    // read viewModel.badgeName
                    viewModelBadgeName = viewModel.getBadgeName();
                }
                updateLiveDataRegistration(2, viewModelBadgeName);


                if (viewModelBadgeName != null) {
                    // read viewModel.badgeName.getValue()
                    viewModelBadgeNameGetValue = viewModelBadgeName.getValue();
                }
        }
        // badgeRewardMsg is re-read under mask 0x38, and its value becomes addBadgeRewardMsg's
        // text.
        if ((dirtyFlags & 0x38L) != 0) {

                if (viewModel != null) {
                    // read viewModel.badgeRewardMsg
                    viewModelBadgeRewardMsg = viewModel.getBadgeRewardMsg();
                }
                updateLiveDataRegistration(3, viewModelBadgeRewardMsg);


                if (viewModelBadgeRewardMsg != null) {
                    // read viewModel.badgeRewardMsg.getValue()
                    viewModelBadgeRewardMsgGetValue1 = viewModelBadgeRewardMsg.getValue();
                }
        }
        }
        // TextViewBindingAdapter.setText leaves the field alone when the text already matches,
        // which stops this write and the inverse listener from feeding each other.
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.addBadgeRewardMsg, viewModelBadgeRewardMsgGetValue1);
        }
        // Runs only on a full invalidation. It installs the inverse text watcher and the four
        // click listeners, which read mViewModel at click time, so a later setViewModel needs no
        // reinstall.
        if ((dirtyFlags & 0x20L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.addBadgeRewardMsg, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, addBadgeRewardMsgandroidTextAttrChanged);
            this.cancelBtn.setOnClickListener(mCallback28);
            this.clearPartitionBtn.setOnClickListener(mCallback31);
            this.giveRewardBtn.setOnClickListener(mCallback29);
            this.selectGroupText.setOnClickListener(mCallback30);
        }
        // A null badge ID, as when there is no view model, is passed through unchanged to
        // imageLoading.
        if ((dirtyFlags & 0x31L) != 0) {

            com.zoho.zohopulse.gamification.BindingUtilsKt.imageLoading(this.badgeGivingImg, viewModelBadgeIDGetValue);
        }
        // With no view model, the OnTextChanged argument is null, so the search field gets no
        // change callback.
        if ((dirtyFlags & 0x30L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.ideaCategorySearchEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, viewModelOnTextChangedObtainViewModel, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, (androidx.databinding.InverseBindingListener)null);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rewardName, viewModelBadgeNameGetValue);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            com.zoho.zohopulse.gamification.BindingUtilsKt.profileImageLoading(this.userGivingImg, viewModelUserIDGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id each listener was given in the constructor: 1 is the cancel button, 2
        // the give-reward button, 3 the select-group text and 4 the clear-partition button. Each
        // case reads mViewModel at click time and ignores the click when it is null.
        switch(sourceId) {
            case 1: {
                com.zoho.zohopulse.gamification.giveReward.RewardUserViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onCancelled();
                }
                break;
            }
            case 2: {
                com.zoho.zohopulse.gamification.giveReward.RewardUserViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onBadgeClicked();
                }
                break;
            }
            case 3: {
                com.zoho.zohopulse.gamification.giveReward.RewardUserViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onGroupSelectClicked();
                }
                break;
            }
            case 4: {
                com.zoho.zohopulse.gamification.giveReward.RewardUserViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onPartitionClearClicked();
                }
                break;
            }
        }
    }
    // Listener Stub Implementations
    public static class OnTextChangedImpl implements androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        /**
         * Holds the model that the search-field watcher forwards to. setValue returns null for a
         * null model, so no watcher is installed in that case and onTextChanged never calls
         * through a null value.
         */
        private com.zoho.zohopulse.gamification.giveReward.RewardUserViewModel value;
        public OnTextChangedImpl setValue(com.zoho.zohopulse.gamification.giveReward.RewardUserViewModel value) {
            this.value = value;
            return ((value) == (null)) ? (null) : (this);
        }
        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            // Passes the changed text and its start, before and count arguments through unchanged.
            value.onTextChanged(arg0, arg1, arg2, arg3); 
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.badgeID
        flag 1 (0x2L): viewModel.userID
        flag 2 (0x4L): viewModel.badgeName
        flag 3 (0x8L): viewModel.badgeRewardMsg
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}

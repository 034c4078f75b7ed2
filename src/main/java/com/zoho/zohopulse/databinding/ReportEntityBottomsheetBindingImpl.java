/*
 * Binds the report bottom sheet to a ReportEntityViewModel through a bit mask of pending work.
 * setViewModel and changes to the model's message LiveData set bits and request a rebind.
 * executeBindings snapshots and clears the mask, re-registers the LiveData observer and pushes the
 * message into the edit text. Typing flows back through reportMsgandroidTextAttrChanged into the
 * same LiveData, so the message is two-way bound. Both buttons share one click entry point,
 * _internalCallbackOnClick, keyed by the source id given to each listener.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import com.zoho.zohopulse.BR;

public class ReportEntityBottomsheetBindingImpl extends ReportEntityBottomsheetBinding implements com.zoho.zohopulse.generated.callback.OnClickListener.Listener {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * There are no included layouts. Ids listed here fill bindings slots 4 to 10, while slots 0 to
     * 3 belong to the views carrying expressions and are found by tag, which is why the
     * constructor clears exactly those four tags.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zoho.zohopulse.R.id.parent_constraint_layout, 4);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.top_dash_view, 5);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.report_title, 6);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.view, 7);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.limit_txt, 8);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.viewBottom, 9);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.extraSpace, 10);
    }
    /**
     * Built once in the constructor with source ids 2 (report) and 1 (cancel), and attached only
     * under the 0x4 bit.
     */
    private final android.view.View.OnClickListener mCallback27;
    private final android.view.View.OnClickListener mCallback26;
    // Writes the edited message text back into viewModel.getMessage()
    private androidx.databinding.InverseBindingListener reportMsgandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs on every text change; if there is no view model or its message LiveData is
            // null, the edit is dropped. Setting the value fires onChangeViewModelMessage, so the
            // next pass writes the same text back.
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(reportMsg);
            com.zoho.zohopulse.reportPostAndUser.ui.ReportEntityViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getMessage()
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMessage = null;
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelMessage = viewModel.getMessage();

                if (viewModelMessage != null) {
                    viewModelMessage.setValue(((java.lang.String) (text)));
                }
            }
        }
    };
    /**
     * Starts with all bits set; the constructor's invalidateAll narrows it to 0x4 before any pass
     * runs.
     */
    private long mDirtyFlags = -1L;

    public ReportEntityBottomsheetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 11 is the size of the bindings array, indices 0 to 10 as cast by the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ReportEntityBottomsheetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field: id 0, the message LiveData registered in executeBindings.
        super(bindingComponent, root, 1
            , (android.widget.ScrollView) bindings[0]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1]
            , (android.view.View) bindings[10]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            , (com.zoho.zohopulse.viewutils.CustomEditText) bindings[3]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[6]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[9]
            );
        this.bottomSheet.setTag(null);
        this.cancelBtn.setTag(null);
        this.reportBtn.setTag(null);
        this.reportMsg.setTag(null);
        setRootTag(root);
        mCallback27 = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 2);
        mCallback26 = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 1);
        // Called last so both click listeners exist before the first pass attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; 0x4 falls inside the 0x7 test, so a full invalidation
                // also rereads the message.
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
    public boolean setVariable(int variableId, Object variable)  {
        // Returns false for any id other than BR.viewModel; a value of another type throws
        // ClassCastException from the cast.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.zoho.zohopulse.reportPostAndUser.ui.ReportEntityViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(com.zoho.zohopulse.reportPostAndUser.ui.ReportEntityViewModel ViewModel) {
        // Bit 0x2 makes the next pass reread getMessage, moving the LiveData observer from the old
        // model's message to the new one.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only one registered; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelMessage((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelMessage(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelMessage, int fieldId) {
        // A LiveData change arrives with BR._all; returning true makes the base class request a
        // rebind.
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
            // Snapshot and clear under the lock, so a change arriving mid-pass sets fresh bits and
            // schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelMessageGet = null;
        com.zoho.zohopulse.reportPostAndUser.ui.ReportEntityViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMessage = null;

        // 0x7 covers every bit. Example: a message change alone gives 0x1, which passes here and
        // at the setText step, but 0x1 & 0x4 is 0, so the listeners are not reattached.
        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getMessage()
                    viewModelMessage = viewModel.getMessage();
                }
                // Called even with null so the observer on a previous model's message is removed;
                // a later value on the registered LiveData then reaches onFieldChange.
                updateLiveDataRegistration(0, viewModelMessage);

                if (viewModelMessage != null) {
                    // read viewModel.getMessage().getValue()
                    viewModelMessageGet = viewModelMessage.getValue();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.cancelBtn.setOnClickListener(mCallback26);
            this.reportBtn.setOnClickListener(mCallback27);
            // Only the inverse listener is passed; the three other callbacks are null.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.reportMsg, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, reportMsgandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // With no view model, no LiveData or no value, null is passed as the text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reportMsg, viewModelMessageGet);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View clickedView) {
        // sourceId 2 is the report button and 1 the cancel button; any other id, and any click
        // while no view model is set, does nothing.
        switch(sourceId) {
            case 2: {
                com.zoho.zohopulse.reportPostAndUser.ui.ReportEntityViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onReportClicked();
                }
                break;
            }
            case 1: {
                com.zoho.zohopulse.reportPostAndUser.ui.ReportEntityViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onCancelled();
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.message
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}

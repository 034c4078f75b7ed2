/*
 * Concrete binding for the reminder screen that keeps a bit set of dirty flags; each variable
 * setter sets its bit, notifies observers and asks for a rebind. executeBindings snapshots and
 * clears those flags. It then derives the checked radio button from notifyType, the loading views'
 * visibility from isLoading and the option text from timeValue, and writes only the views whose
 * inputs changed before refreshing the included toolbar. The three radio buttons share one
 * callback entry point, which uses each listener's source id to tell the ReminderViewModel which
 * notify type was toggled. invalidateAll, called from the constructor, forces the first full pass,
 * which also installs those listeners.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import com.zoho.zohopulse.BR;

public class FragmentReminderBindingImpl extends FragmentReminderBinding implements com.zoho.zohopulse.generated.callback.OnCheckedChangeListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ten binding slots in all; the toolbar include takes slot 8 under the root at slot 0, so
        // its views are bound by ToolbarBinding, not here.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar"},
            new int[] {8},
            new int[] {com.zoho.zohopulse.R.layout.toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        // reminder_label has an id but no expression, so it only needs slot 9 to be exposed as a
        // field.
        sViewsWithIds.put(com.zoho.zohopulse.R.id.reminder_label, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Each of the three listeners carries the source id that the callback method switches on: 1
     * for only me, 2 for everyone, 3 for no one.
     */
    @Nullable
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback23;
    @Nullable
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback24;
    @Nullable
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback22;

    public FragmentReminderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills an array whose indices match the casts in
        // the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentReminderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.zoho.zohopulse.viewutils.CustomRadioButton) bindings[3]
            , (android.view.View) bindings[6]
            , (com.zoho.zohopulse.viewutils.CustomRadioButton) bindings[4]
            , (com.zoho.zohopulse.viewutils.CustomRadioButton) bindings[2]
            , (android.widget.ProgressBar) bindings[7]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[9]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[5]
            , (android.widget.RadioGroup) bindings[1]
            , (com.zoho.zohopulse.databinding.ToolbarBinding) bindings[8]
            );
        // Clearing the tags drops the layout markers mapBindings used to locate these views.
        this.everyOneOption.setTag(null);
        this.loadingView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.noOneOption.setTag(null);
        this.onlyMeOption.setTag(null);
        this.progressBar.setTag(null);
        this.reminderOption.setTag(null);
        this.reminderRadioGroup.setTag(null);
        setContainedBinding(this.toolbar);
        setRootTag(root);
        // listeners
        mCallback23 = new com.zoho.zohopulse.generated.callback.OnCheckedChangeListener(this, 2);
        mCallback24 = new com.zoho.zohopulse.generated.callback.OnCheckedChangeListener(this, 3);
        mCallback22 = new com.zoho.zohopulse.generated.callback.OnCheckedChangeListener(this, 1);
        // Replaces the all-ones initial value of mDirtyFlags with just the 0x40 bit and schedules
        // the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        // The toolbar keeps its own flags, so it must be invalidated separately for a full
        // refresh.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar counts as pending here too.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.alertModel == variableId) {
            setAlertModel((com.zoho.zohopulse.main.model.AlertItemModel) variable);
        }
        else if (BR.reminderViewModel == variableId) {
            setReminderViewModel((com.zoho.zohopulse.main.event.reminder.ReminderViewModel) variable);
        }
        else if (BR.notifyType == variableId) {
            setNotifyType((com.zoho.zohopulse.main.event.EventPostRepository.NotifyType) variable);
        }
        else if (BR.isLoading == variableId) {
            setIsLoading((java.lang.Boolean) variable);
        }
        else if (BR.timeValue == variableId) {
            setTimeValue((java.lang.String) variable);
        }
        else {
            // Unknown ids are ignored and reported with false, leaving every field unchanged.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAlertModel(@Nullable com.zoho.zohopulse.main.model.AlertItemModel AlertModel) {
        // No dirty bit and no notification: executeBindings reads no expression from this value,
        // so setting it changes nothing on screen.
        this.mAlertModel = AlertModel;
    }
    @Override
    public void setReminderViewModel(@Nullable com.zoho.zohopulse.main.event.reminder.ReminderViewModel ReminderViewModel) {
        this.mReminderViewModel = ReminderViewModel;
        synchronized(this) {
            // The view model feeds no view value; it is read when a radio button fires, so
            // whichever one is set at that moment receives the event.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.reminderViewModel);
        super.requestRebind();
    }
    @Override
    public void setNotifyType(@Nullable com.zoho.zohopulse.main.event.EventPostRepository.NotifyType NotifyType) {
        this.mNotifyType = NotifyType;
        synchronized(this) {
            // 0x8 makes executeBindings recompute which radio button is checked.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.notifyType);
        super.requestRebind();
    }
    @Override
    public void setIsLoading(@Nullable java.lang.Boolean IsLoading) {
        this.mIsLoading = IsLoading;
        synchronized(this) {
            // 0x10 makes executeBindings recompute the visibility of the loading overlay and
            // progress bar.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.isLoading);
        super.requestRebind();
    }
    @Override
    public void setTimeValue(@Nullable java.lang.String TimeValue) {
        this.mTimeValue = TimeValue;
        synchronized(this) {
            // 0x20 makes executeBindings reapply the option text.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.timeValue);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included toolbar gets the same owner so the toolbar's bindings follow this lifecycle
        // too.
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the toolbar; other ids are not tracked and report no change.
                return onChangeToolbar((com.zoho.zohopulse.databinding.ToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbar(com.zoho.zohopulse.databinding.ToolbarBinding Toolbar, int fieldId) {
        // Only a whole-object change of the toolbar sets bit 0x1; changes to single properties are
        // ignored.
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
        // Copying and clearing the flags under the lock lets setters on another thread mark new
        // work for the next pass without it being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int reminderViewModelReminderForNotifyAndChecked = 0;
        com.zoho.zohopulse.main.event.reminder.ReminderViewModel reminderViewModel = mReminderViewModel;
        com.zoho.zohopulse.main.event.EventPostRepository.NotifyType notifyType = mNotifyType;
        java.lang.Boolean isLoading = mIsLoading;
        java.lang.String timeValue = mTimeValue;
        boolean isLoadingBoolean = false;
        int noOne = 0;
        boolean notifyTypeNone = false;
        boolean notifyTypeEveryone = false;
        int isLoadingViewVISIBLEViewGONE = 0;

        // 0x48 means notifyType changed or a full refresh is due. A null notifyType leaves
        // notifyTypeNone false, so it falls through to the everyone-or-only-me choice.
        if ((dirtyFlags & 0x48L) != 0) {
                if (notifyType != null) {
                    // read notifyType == NotifyType.NONE
                    notifyTypeNone = (notifyType) == (com.zoho.zohopulse.main.event.EventPostRepository.NotifyType.NONE);
                }
                if((dirtyFlags & 0x48L) != 0) {
                    if(notifyTypeNone) {
                            // Bits 0x1000 and 0x800 record which arm of the NONE test was taken,
                            // and 0x800 gates the EVERYONE test below.
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
        }
        if ((dirtyFlags & 0x50L) != 0) {
                // read isLoading
                isLoadingBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isLoading);
            if((dirtyFlags & 0x50L) != 0) {
                if(isLoadingBoolean) {
                        // 0x400 and 0x200 only record the branch taken; the visibility is computed
                        // directly below.
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
                // read isLoading ? View.VISIBLE : View.GONE
                isLoadingViewVISIBLEViewGONE = ((isLoadingBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
            // Reached only when notifyType is not NONE, so the EVERYONE check is skipped once NONE
            // has decided the answer.
            if((dirtyFlags & 0x800L) != 0) {
                    if (notifyType != null) {
                        // read notifyType == NotifyType.EVERYONE
                        notifyTypeEveryone = (notifyType) == (com.zoho.zohopulse.main.event.EventPostRepository.NotifyType.EVERYONE);
                    }
                if((dirtyFlags & 0x800L) != 0) {
                    if(notifyTypeEveryone) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
            // read notifyType == NotifyType.EVERYONE ? R.id.every_one_option : R.id.only_me_option
            noOne = ((notifyTypeEveryone) ? (com.zoho.zohopulse.R.id.every_one_option) : (com.zoho.zohopulse.R.id.only_me_option));
            }

        // Example: notifyType SELF gives notifyTypeNone false and sets 0x800; notifyTypeEveryone
        // is then false, so only_me_option is checked. NONE checks no_one_option without running
        // the EVERYONE test.
        if ((dirtyFlags & 0x48L) != 0) {
        // read notifyType == NotifyType.NONE ? R.id.no_one_option : (notifyType == NotifyType.EVERYONE ? R.id.every_one_option : R.id.only_me_option)
        reminderViewModelReminderForNotifyAndChecked = ((notifyTypeNone) ? (com.zoho.zohopulse.R.id.no_one_option) : ( noOne ));
        }

            // Listeners are installed only on a full refresh, meaning the first pass or a pass
            // after invalidateAll, and never on single-variable updates.
            if ((dirtyFlags & 0x40L) != 0) {
                CompoundButtonBindingAdapter.setListeners(this.everyOneOption, mCallback23, null);
                CompoundButtonBindingAdapter.setListeners(this.noOneOption, mCallback24, null);
                CompoundButtonBindingAdapter.setListeners(this.onlyMeOption, mCallback22, null);
            }
        if ((dirtyFlags & 0x50L) != 0) {
            // Both views share one visibility: VISIBLE while loading, otherwise GONE, so they take
            // no layout space.
            this.loadingView.setVisibility(isLoadingViewVISIBLEViewGONE);
            this.progressBar.setVisibility(isLoadingViewVISIBLEViewGONE);
        }
        // 0x60 means timeValue changed or a full refresh is due.
        if ((dirtyFlags & 0x60L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reminderOption, timeValue);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            // Listeners are set before this line, so checking a button here fires its listener and
            // calls updateReminderFor with isChecked true. setCheckedButton changes nothing when
            // the id is already checked.
            androidx.databinding.adapters.RadioGroupBindingAdapter.setCheckedButton(this.reminderRadioGroup, reminderViewModelReminderForNotifyAndChecked);
        }
        // The toolbar binds after this binding's own views, in the same pass.
        executeBindingsOn(toolbar);
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton button, boolean isChecked) {
        // reminderViewModel != null
        boolean reminderViewModelJavaLangObjectNull = false;
        // reminderViewModel
        com.zoho.zohopulse.main.event.reminder.ReminderViewModel reminderViewModel = mReminderViewModel;

        // The middle argument to updateReminderFor is true only for the no-one option; the
        // everyone and only-me options pass false.
        switch(sourceId) {
            // Source id 2 is everyOneOption, reporting EVERYONE.
            case 2: {
                // reminderViewModel != null
                reminderViewModelJavaLangObjectNull = (reminderViewModel) != (null);
                // A null view model drops the event, though the button itself still toggles.
                if (reminderViewModelJavaLangObjectNull) {
                    reminderViewModel.updateReminderFor(com.zoho.zohopulse.main.event.EventPostRepository.NotifyType.EVERYONE, false, isChecked);
                }
                break;
            }
            // Source id 3 is noOneOption, reporting NONE.
            case 3: {
                // reminderViewModel != null
                reminderViewModelJavaLangObjectNull = (reminderViewModel) != (null);
                if (reminderViewModelJavaLangObjectNull) {
                    reminderViewModel.updateReminderFor(com.zoho.zohopulse.main.event.EventPostRepository.NotifyType.NONE, true, isChecked);
                }
                break;
            }
            // Source id 1 is onlyMeOption, reporting SELF.
            case 1: {
                // reminderViewModel != null
                reminderViewModelJavaLangObjectNull = (reminderViewModel) != (null);
                if (reminderViewModelJavaLangObjectNull) {
                    reminderViewModel.updateReminderFor(com.zoho.zohopulse.main.event.EventPostRepository.NotifyType.SELF, false, isChecked);
                }
                break;
            }
        }
    }
    /* dirty flags: 0x1 toolbar, 0x4 reminderViewModel, 0x8 notifyType, 0x10 isLoading,
       0x20 timeValue, 0x40 all bindings */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Concrete binding for the schedule filter screen. It maps the layout's views, tags the four
 * filter checkboxes with the keys "CHECKLIST", "TASK", "EVENT" and "TOWNHALL", and on each binding
 * pass checks a box only when the view model's filterValues list contains that key. The same pass
 * wires the buttons and checkbox changes to view model methods. mDirtyFlags records what changed
 * (0x1 filterValues, 0x2 the view model, 0x4 a full invalidate), and executeBindings reads and
 * clears it under the object's lock. Listener wrapper objects are cached across passes and
 * re-pointed at the current view model.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class ScheduleFilterLayoutBindingImpl extends ScheduleFilterLayoutBinding {

    /**
     * No included layouts, so mapBindings handles only this layout's own views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to binding-array indices 8 to 16 for views that have ids but no binding
        // expressions. Indices 0 to 7 are the root and the bound views, which mapBindings finds
        // through their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_bar, 8);
        sViewsWithIds.put(R.id.toolbar_view, 9);
        sViewsWithIds.put(R.id.filter_toolbar_line, 10);
        sViewsWithIds.put(R.id.screen_title, 11);
        sViewsWithIds.put(R.id.filter_values_layout, 12);
        sViewsWithIds.put(R.id.filter_flex_box, 13);
        sViewsWithIds.put(R.id.task_line, 14);
        sViewsWithIds.put(R.id.checklist_line, 15);
        sViewsWithIds.put(R.id.event_line, 16);
    }
    /**
     * Cached listener wrappers, created on first need in executeBindings and reused on every later
     * pass.
     */
    private OnClickListenerImpl mSchedulevmCloseFragmentOnBackPressAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mSchedulevmOnFilterDoneAndroidViewViewOnClickListener;
    private OnCheckedChangeListenerImpl mSchedulevmOnFilterCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener;
    private OnClickListenerImpl2 mSchedulevmOnFilterClearAndroidViewViewOnClickListener;

    public ScheduleFilterLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 slots cover binding indices 0 to 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ScheduleFilterLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 means one observable slot, index 0, which holds filterValues. Some
        // slots as examples: bindings[0] is the root ConstraintLayout, bindings[1] clearBtn,
        // bindings[2] cancelBtn and bindings[3] positiveBtn.
        super(bindingComponent, root, 1
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            , (com.zoho.zohopulse.viewutils.CustomCheckBox) bindings[5]
            , (android.view.View) bindings[15]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1]
            , (com.zoho.zohopulse.viewutils.CustomCheckBox) bindings[6]
            , (android.view.View) bindings[16]
            , (android.widget.LinearLayout) bindings[13]
            , (android.view.View) bindings[10]
            , (android.widget.HorizontalScrollView) bindings[12]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[11]
            , (com.zoho.zohopulse.viewutils.CustomCheckBox) bindings[4]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[9]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[8]
            , (com.zoho.zohopulse.viewutils.CustomCheckBox) bindings[7]
            );
        // mapBindings has already used the layout tags, so they are cleared. The checkboxes
        // instead get the same key strings that executeBindings looks up in filterValues, so each
        // box's tag matches the key that drives its checked state.
        this.cancelBtn.setTag(null);
        this.checklistFilter.setTag("CHECKLIST");
        this.clearBtn.setTag(null);
        this.eventFilter.setTag("EVENT");
        this.positiveBtn.setTag(null);
        this.scheduleFilterLayout.setTag(null);
        this.taskFilter.setTag("TASK");
        this.townhallFilter.setTag("TOWNHALL");
        // invalidateAll makes the first pass run every block, so the views start out matching the
        // model.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4 alone passes both block masks: 0x4 & 0x7
                // and 0x4 & 0x6 are both non-zero.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed. The flag is read under the same lock its
            // writers use.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any variable id other than schedulevm, which tells generic callers
        // this layout has no such variable.
        boolean variableSet = true;
        if (BR.schedulevm == variableId) {
            setSchedulevm((com.zoho.zohopulse.main.schedule.MyScheduleViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSchedulevm(@Nullable com.zoho.zohopulse.main.schedule.MyScheduleViewModel Schedulevm) {
        // The field is stored before the flag is set, so a pass triggered by the 0x2 bit sees the
        // new model. Bit 0x2 reruns both the checked-state and the listener blocks.
        this.mSchedulevm = Schedulevm;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.schedulevm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the filterValues LiveData registered in executeBindings. Returning
        // false for any other id means no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeSchedulevmFilterValues((androidx.lifecycle.MutableLiveData<java.util.ArrayList<java.lang.String>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSchedulevmFilterValues(androidx.lifecycle.MutableLiveData<java.util.ArrayList<java.lang.String>> SchedulevmFilterValues, int fieldId) {
        // Only a whole-object change, BR._all, marks bit 0x1. Returning true lets the base class
        // schedule a rebind.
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
        // Taking a snapshot and clearing it under the lock means a change that arrives during this
        // pass sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean schedulevmFilterValuesTownhallFilterJava = false;
        boolean schedulevmFilterValuesEventFilterJava = false;
        boolean schedulevmFilterValuesChecklistFilterJava = false;
        java.util.ArrayList<java.lang.String> schedulevmFilterValuesGetValue = null;
        boolean schedulevmFilterValuesTaskFilterJava = false;
        com.zoho.zohopulse.main.schedule.MyScheduleViewModel schedulevm = mSchedulevm;
        androidx.lifecycle.MutableLiveData<java.util.ArrayList<java.lang.String>> schedulevmFilterValues = null;
        OnCheckedChangeListenerImpl schedulevmOnFilterCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener = null;
        OnClickListenerImpl schedulevmCloseFragmentOnBackPressAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 schedulevmOnFilterDoneAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 schedulevmOnFilterClearAndroidViewViewOnClickListener = null;

        // Mask 0x7 means checked states are recomputed when the list, the view model or everything
        // has changed.
        if ((dirtyFlags & 0x7L) != 0) {



                // With a null view model, filterValues stays null and all four flags stay false,
                // so every box is shown unchecked.
                if (schedulevm != null) {
                    // read schedulevm.filterValues
                    schedulevmFilterValues = schedulevm.getFilterValues();
                }
                // Registering again on every pass moves observation to the current model's
                // LiveData. Passing null stops observing the previous one.
                updateLiveDataRegistration(0, schedulevmFilterValues);


                if (schedulevmFilterValues != null) {
                    // read schedulevm.filterValues.getValue()
                    schedulevmFilterValuesGetValue = schedulevmFilterValues.getValue();
                }


                // Worked example: if the list holds ["TASK", "EVENT"], then taskFilter and
                // eventFilter are checked and checklistFilter and townhallFilter are not. A null
                // list leaves all four unchecked.
                if (schedulevmFilterValuesGetValue != null) {
                    // read schedulevm.filterValues.getValue().contains("CHECKLIST")
                    schedulevmFilterValuesChecklistFilterJava = schedulevmFilterValuesGetValue.contains("CHECKLIST");
                    // read schedulevm.filterValues.getValue().contains("TASK")
                    schedulevmFilterValuesTaskFilterJava = schedulevmFilterValuesGetValue.contains("TASK");
                    // read schedulevm.filterValues.getValue().contains("EVENT")
                    schedulevmFilterValuesEventFilterJava = schedulevmFilterValuesGetValue.contains("EVENT");
                    // read schedulevm.filterValues.getValue().contains("TOWNHALL")
                    schedulevmFilterValuesTownhallFilterJava = schedulevmFilterValuesGetValue.contains("TOWNHALL");
                }
        }
        // Mask 0x6 excludes bit 0x1, so a change to the list alone never touches the listeners.
        if ((dirtyFlags & 0x6L) != 0) {

                // Each wrapper is created once and re-pointed at the current model. When the model
                // is null these locals stay null, and the views get null listeners.
                if (schedulevm != null) {
                    // read (schedulevm::onFilterCheckedChanged)
                    schedulevmOnFilterCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener = ((mSchedulevmOnFilterCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener == null) ? (mSchedulevmOnFilterCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener = new OnCheckedChangeListenerImpl()) : mSchedulevmOnFilterCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener).setValue(schedulevm);
                    // read (schedulevm::closeFragmentOnBackPress)
                    schedulevmCloseFragmentOnBackPressAndroidViewViewOnClickListener = ((mSchedulevmCloseFragmentOnBackPressAndroidViewViewOnClickListener == null) ? (mSchedulevmCloseFragmentOnBackPressAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mSchedulevmCloseFragmentOnBackPressAndroidViewViewOnClickListener).setValue(schedulevm);
                    // read (schedulevm::onFilterDone)
                    schedulevmOnFilterDoneAndroidViewViewOnClickListener = ((mSchedulevmOnFilterDoneAndroidViewViewOnClickListener == null) ? (mSchedulevmOnFilterDoneAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mSchedulevmOnFilterDoneAndroidViewViewOnClickListener).setValue(schedulevm);
                    // read (schedulevm::onFilterClear)
                    schedulevmOnFilterClearAndroidViewViewOnClickListener = ((mSchedulevmOnFilterClearAndroidViewViewOnClickListener == null) ? (mSchedulevmOnFilterClearAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mSchedulevmOnFilterClearAndroidViewViewOnClickListener).setValue(schedulevm);
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // cancelBtn goes to closeFragmentOnBackPress, clearBtn to onFilterClear and
            // positiveBtn to onFilterDone. One OnCheckedChangeListenerImpl is shared by all four
            // checkboxes, and the button passed to it tells them apart.
            this.cancelBtn.setOnClickListener(schedulevmCloseFragmentOnBackPressAndroidViewViewOnClickListener);
            // The InverseBindingListener is null, so a checkbox toggle never writes back into
            // filterValues. Checked state flows only from the list to the views.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checklistFilter, (android.widget.CompoundButton.OnCheckedChangeListener)schedulevmOnFilterCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener, (androidx.databinding.InverseBindingListener)null);
            this.clearBtn.setOnClickListener(schedulevmOnFilterClearAndroidViewViewOnClickListener);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.eventFilter, (android.widget.CompoundButton.OnCheckedChangeListener)schedulevmOnFilterCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener, (androidx.databinding.InverseBindingListener)null);
            this.positiveBtn.setOnClickListener(schedulevmOnFilterDoneAndroidViewViewOnClickListener);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.taskFilter, (android.widget.CompoundButton.OnCheckedChangeListener)schedulevmOnFilterCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener, (androidx.databinding.InverseBindingListener)null);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.townhallFilter, (android.widget.CompoundButton.OnCheckedChangeListener)schedulevmOnFilterCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener, (androidx.databinding.InverseBindingListener)null);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The checked-change listeners are attached before this point. A state change made
            // here can therefore reach the view model's onFilterCheckedChanged.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checklistFilter, schedulevmFilterValuesChecklistFilterJava);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.eventFilter, schedulevmFilterValuesEventFilterJava);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.taskFilter, schedulevmFilterValuesTaskFilterJava);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.townhallFilter, schedulevmFilterValuesTownhallFilterJava);
        }
    }
    /**
     * Forwards clicks to closeFragmentOnBackPress. setValue returns null for a null model so the
     * view gets no listener, and executeBindings only ever passes a non-null model.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zoho.zohopulse.main.schedule.MyScheduleViewModel value;
        public OnClickListenerImpl setValue(com.zoho.zohopulse.main.schedule.MyScheduleViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.closeFragmentOnBackPress(arg0);
        }
    }
    /**
     * Forwards clicks to onFilterDone, with the same null handling in setValue as the other
     * wrappers.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.zoho.zohopulse.main.schedule.MyScheduleViewModel value;
        public OnClickListenerImpl1 setValue(com.zoho.zohopulse.main.schedule.MyScheduleViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onFilterDone(arg0);
        }
    }
    /**
     * Forwards the button and its new checked state to onFilterCheckedChanged. All four checkboxes
     * share one instance.
     */
    public static class OnCheckedChangeListenerImpl implements android.widget.CompoundButton.OnCheckedChangeListener{
        private com.zoho.zohopulse.main.schedule.MyScheduleViewModel value;
        public OnCheckedChangeListenerImpl setValue(com.zoho.zohopulse.main.schedule.MyScheduleViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onCheckedChanged(android.widget.CompoundButton arg0, boolean arg1) {
            this.value.onFilterCheckedChanged(arg0, arg1);
        }
    }
    /**
     * Forwards clicks to onFilterClear, with the same null handling in setValue as the other
     * wrappers.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.zoho.zohopulse.main.schedule.MyScheduleViewModel value;
        public OnClickListenerImpl2 setValue(com.zoho.zohopulse.main.schedule.MyScheduleViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onFilterClear(arg0);
        }
    }
    /**
     * Starts with every bit set, so a pass is owed before the first binding. The constructor's
     * invalidateAll then replaces this with 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): schedulevm.filterValues
        flag 1 (0x2L): schedulevm
        flag 2 (0x4L): null
    flag mapping end*/
}

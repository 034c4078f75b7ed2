/*
 * Binds one checklist row to four variables (a canEdit flag, the row's RecyclerView.ViewHolder, a
 * CheckListModel item and a SingleTaskVM) and to two LiveData values read from that view model.
 * Each setter or LiveData change ORs a bit into mDirtyFlags and schedules a rebind.
 * executeBindings then takes and clears those bits, skips every value whose inputs carry no dirty
 * bit, and pushes the rest onto the row's views. Bits above 0x40 exist only in the local copy and
 * record which branch each condition took, so later steps know what was computed. Four small
 * listener classes forward view events to the view model and are reused across rebinds.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel;
import com.zoho.zohopulse.main.model.tasks.CheckListModel;
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel;
import com.zoho.zohopulse.main.tasks.SingleTaskVM;
import com.zoho.zohopulse.main.tasks.TaskSingleStreamModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * View fields such as checklistText and variable fields such as mCanEdit are inherited from
 * TaskChecklistItemBinding; this class adds the change tracking and the rules that turn the
 * variables into view state.
 */
public class TaskChecklistItemBindingImpl extends TaskChecklistItemBinding  {

    /**
     * No included layouts, so mapBindings creates no nested bindings and hasPendingBindings has no
     * child bindings to consult.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no binding expression, each mapped to its slot in the bindings
     * array: slots 11 to 16, after the eleven expression-bearing views at 0 to 10.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zoho.zohopulse.R.id.bottom_barrier, 11);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.due_date_text, 12);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.checklist_text_barrier, 13);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.checklist_text_barrier_start, 14);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.checklist_text_barrier_end, 15);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.text_space, 16);
    }
    /**
     * Listener objects are cached per binding, so a rebind with a new view model retargets them
     * through setValue instead of allocating new ones.
     */
    private OnClickListenerImpl1 mViewmodelChecklistAssigneesAndroidViewViewOnClickListener;
    private OnClickListenerImpl mViewmodelOnChecklistEditAndroidViewViewOnClickListener;
    private OnCheckedChangeListenerImpl mViewmodelOnCheckListCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener;
    private OnFocusChangeListenerImpl mViewmodelOnChecklistItemFocusChangeAndroidViewViewOnFocusChangeListener;

    public TaskChecklistItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the size of the bindings array: the eleven tagged views in slots 0 to 10 plus the
        // six id-only views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private TaskChecklistItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable local fields tracked, matching the LiveData slots 0
        // and 1 registered in executeBindings and handled in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[6]
            , (com.google.android.flexbox.FlexboxLayout) bindings[5]
            , (androidx.constraintlayout.widget.Barrier) bindings[11]
            , (com.zoho.zohopulse.viewutils.CustomCheckBox) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.zoho.zohopulse.viewutils.CustomEditText) bindings[3]
            , (androidx.constraintlayout.widget.Barrier) bindings[13]
            , (androidx.constraintlayout.widget.Barrier) bindings[15]
            , (androidx.constraintlayout.widget.Barrier) bindings[14]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[4]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[12]
            , (android.widget.ImageView) bindings[10]
            , (androidx.legacy.widget.Space) bindings[16]
            , (com.zoho.zohopulse.viewutils.CircularImageView) bindings[7]
            , (com.zoho.zohopulse.viewutils.CircularImageView) bindings[8]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[9]
            );
        // Clearing the tags removes the binding markers mapBindings used to find these views,
        // which leaves four of them free to carry the ViewHolder set in executeBindings.
        this.assignActionImg.setTag(null);
        this.assigneeFlex.setTag(null);
        this.checkListComplete.setTag(null);
        this.checkListMove.setTag(null);
        this.checklistItemLayout.setTag(null);
        this.checklistText.setTag(null);
        this.checklistTextView.setTag(null);
        this.moreOption.setTag(null);
        this.user1.setTag(null);
        this.user2.setTag(null);
        this.userMoreCount.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with just 0x40, so the first
        // executeBindings treats every input as changed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is the full-invalidation bit; every input mask tested in executeBindings
                // includes it, so the next pass recomputes every view property.
                mDirtyFlags = 0x40L;
        }
        // requestRebind schedules executeBindings instead of running it at once, so several
        // setters called together cost one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit set since the last executeBindings means the views do not yet reflect the
            // current variables.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an id this layout does not declare; a value of the wrong type for a
        // known id throws ClassCastException from the cast.
        boolean variableSet = true;
        if (BR.canEdit == variableId) {
            setCanEdit((java.lang.Boolean) variable);
        }
        else if (BR.viewHolder == variableId) {
            setViewHolder((androidx.recyclerview.widget.RecyclerView.ViewHolder) variable);
        }
        else if (BR.subTaskListItem == variableId) {
            setSubTaskListItem((com.zoho.zohopulse.main.model.tasks.CheckListModel) variable);
        }
        else if (BR.viewmodel == variableId) {
            setViewmodel((com.zoho.zohopulse.main.tasks.SingleTaskVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCanEdit(@Nullable java.lang.Boolean CanEdit) {
        // Each setter stores the value, ORs its own bit under the lock (canEdit 0x4, viewHolder
        // 0x8, subTaskListItem 0x10, viewmodel 0x20), notifies property observers, then schedules
        // a rebind that reads the latest stored value.
        this.mCanEdit = CanEdit;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.canEdit);
        super.requestRebind();
    }
    @Override
    public void setViewHolder(@Nullable androidx.recyclerview.widget.RecyclerView.ViewHolder ViewHolder) {
        this.mViewHolder = ViewHolder;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewHolder);
        super.requestRebind();
    }
    @Override
    public void setSubTaskListItem(@Nullable com.zoho.zohopulse.main.model.tasks.CheckListModel SubTaskListItem) {
        this.mSubTaskListItem = SubTaskListItem;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.subTaskListItem);
        super.requestRebind();
    }
    @Override
    public void setViewmodel(@Nullable com.zoho.zohopulse.main.tasks.SingleTaskVM Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 for
        // taskSingleStreamModel and 1 for canCompleteChecklist. Returning true makes the base
        // class schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelTaskSingleStreamModel((MutableLiveData<ConnectSingleStreamModel>) object, fieldId);
            case 1 :
                return onChangeViewmodelCanCompleteChecklist((MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelTaskSingleStreamModel(MutableLiveData<ConnectSingleStreamModel> ViewmodelTaskSingleStreamModel, int fieldId) {
        // A change reported for the whole object sets bit 0x1; any other field id is ignored and
        // returns false, so no rebind is requested.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelCanCompleteChecklist(MutableLiveData<java.lang.Boolean> ViewmodelCanCompleteChecklist, int fieldId) {
        // Same rule for the canCompleteChecklist LiveData, recorded as bit 0x2.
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
        // Bits are copied and cleared under the lock, so a setter or LiveData change arriving
        // during this pass sets fresh bits and gets another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each variable is read once into a local, so the whole pass works from one set of values
        // even if a setter runs meanwhile.
        java.lang.Boolean canEdit = mCanEdit;
        RecyclerView.ViewHolder viewHolder = mViewHolder;
        CheckListModel subTaskListItem = mSubTaskListItem;
        SingleTaskVM viewmodel = mViewmodel;
        boolean safeUnboxCanEdit;
        ArrayList<UserDetailsMainModel> subTaskListItemAssignees;
        ArrayList<HashMap<String, String>> subTaskListItemContent;
        boolean subTaskListItemCompleted;
        int moreOptionVisibility;
        int checkListMoveVisibility;

        // 0x54 covers canEdit (0x4), subTaskListItem (0x10) and full invalidation (0x40); when
        // none is set, the defaults in the else branch stand and the views that use them are left
        // alone below.
        if ((dirtyFlags & 0x54L) != 0) {
            // read canEdit
            safeUnboxCanEdit = ViewDataBinding.safeUnbox(canEdit);
            if ((dirtyFlags & 0x44L) != 0) {
                if (safeUnboxCanEdit) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
            // With canEdit or full invalidation dirty, both checkListMove and moreOption become
            // VISIBLE when canEdit is true and GONE otherwise. A null canEdit unboxes to false, so
            // both are hidden.
            long canEditFlags = dirtyFlags & 0x44L;
            if (canEditFlags != 0) {
                moreOptionVisibility = View.GONE;
                // read canEdit ? View.VISIBLE : View.GONE
                if (safeUnboxCanEdit) {
                    checkListMoveVisibility = View.VISIBLE;
                }
                else {
                    checkListMoveVisibility = View.GONE;
                }
                if (canEditFlags != 0) {
                    dirtyFlags |= !safeUnboxCanEdit ? 0x100L : 0x80L;
                }
                if (safeUnboxCanEdit) {
                    moreOptionVisibility = View.VISIBLE;
                }
            }
            else {
                // These zeros are never applied, because the visibility setters at the end run
                // under the same 0x44 mask.
                moreOptionVisibility = 0;
                checkListMoveVisibility = 0;
            }
            // 0x50 is subTaskListItem or full invalidation. A null item yields null assignees and
            // content and completed false, and the setters below receive those as they are.
            if ((dirtyFlags & 0x50L) != 0 && subTaskListItem != null) {
                // read subTaskListItem.assignees, content and completed
                subTaskListItemAssignees = subTaskListItem.getAssignees();
                subTaskListItemContent = subTaskListItem.getContent();
                subTaskListItemCompleted = subTaskListItem.isCompleted();
            }
            else {
                subTaskListItemAssignees = null;
                subTaskListItemContent = null;
                subTaskListItemCompleted = false;
            }
        }
        else {
            subTaskListItemAssignees = null;
            moreOptionVisibility = 0;
            safeUnboxCanEdit = false;
            checkListMoveVisibility = 0;
            subTaskListItemContent = null;
            subTaskListItemCompleted = false;
        }

        OnClickListenerImpl viewmodelOnChecklistEditAndroidViewViewOnClickListener;
        OnCheckedChangeListenerImpl viewmodelOnCheckListCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener;
        OnFocusChangeListenerImpl viewmodelOnChecklistItemFocusChangeAndroidViewViewOnFocusChangeListener;
        OnClickListenerImpl1 viewmodelChecklistAssigneesAndroidViewViewOnClickListener;
        boolean notTaskSingleStreamModelTaskCompleted;
        MutableLiveData<ConnectSingleStreamModel> viewmodelTaskSingleStreamModel;
        TaskSingleStreamModel taskSingleStreamModelTask;
        ConnectSingleStreamModel taskSingleStreamModelValue;
        boolean canCompleteChecklist;
        TextView.OnEditorActionListener viewmodelEditorListener;

        // 0x7f is any input bit; without one, nothing read from the view model is recomputed.
        if ((dirtyFlags & 0x7fL) != 0) {
            // 0x60 is viewmodel or full invalidation. Each cached listener is pointed at the
            // current view model; setValue returns null for a null model, and the else branch also
            // yields null, so the views lose their listeners.
            if ((dirtyFlags & 0x60L) != 0 && viewmodel != null) {
                // read viewmodel::onChecklistEdit
                viewmodelOnChecklistEditAndroidViewViewOnClickListener = (((mViewmodelOnChecklistEditAndroidViewViewOnClickListener == null) ? (mViewmodelOnChecklistEditAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewmodelOnChecklistEditAndroidViewViewOnClickListener).setValue(viewmodel));
                // read viewmodel::onCheckListCheckedChanged
                viewmodelOnCheckListCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener = (((mViewmodelOnCheckListCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener == null) ? (mViewmodelOnCheckListCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener = new OnCheckedChangeListenerImpl()) : mViewmodelOnCheckListCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener).setValue(viewmodel));
                // read viewmodel::onChecklistItemFocusChange
                viewmodelOnChecklistItemFocusChangeAndroidViewViewOnFocusChangeListener = (((mViewmodelOnChecklistItemFocusChangeAndroidViewViewOnFocusChangeListener == null) ? (mViewmodelOnChecklistItemFocusChangeAndroidViewViewOnFocusChangeListener = new OnFocusChangeListenerImpl()) : mViewmodelOnChecklistItemFocusChangeAndroidViewViewOnFocusChangeListener).setValue(viewmodel));
                // read viewmodel.editorListener
                viewmodelEditorListener = viewmodel.getEditorListener();
                // read viewmodel::checklistAssignees
                viewmodelChecklistAssigneesAndroidViewViewOnClickListener = (((mViewmodelChecklistAssigneesAndroidViewViewOnClickListener == null) ? (mViewmodelChecklistAssigneesAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewmodelChecklistAssigneesAndroidViewViewOnClickListener).setValue(viewmodel));
            }
            else {
                viewmodelOnCheckListCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener = null;
                viewmodelChecklistAssigneesAndroidViewViewOnClickListener = null;
                viewmodelOnChecklistItemFocusChangeAndroidViewViewOnFocusChangeListener = null;
                viewmodelOnChecklistEditAndroidViewViewOnClickListener = null;
                viewmodelEditorListener = null;
            }
            // 0x7d is the union of the assignee mask 0x79 and the text mask 0x75, both of which
            // depend on whether the task is completed.
            if ((dirtyFlags & 0x7dL) != 0) {
                // read viewmodel.taskSingleStreamModel
                viewmodelTaskSingleStreamModel = (viewmodel != null) ? viewmodel.getTaskSingleStreamModel() : null;

                // Moves slot 0's observer to the LiveData the current view model returns; null
                // drops the old registration, so a replaced view model's LiveData no longer
                // triggers rebinds.
                updateLiveDataRegistration(0, viewmodelTaskSingleStreamModel);

                // read viewmodel.taskSingleStreamModel.value
                taskSingleStreamModelValue = (viewmodelTaskSingleStreamModel != null) ? viewmodelTaskSingleStreamModel.getValue() : null;

                // read viewmodel.taskSingleStreamModel.value.task
                taskSingleStreamModelTask = (taskSingleStreamModelValue != null) ? taskSingleStreamModelValue.getTask() : null;

                // read viewmodel.taskSingleStreamModel.value.task.completed
                boolean taskSingleStreamModelTaskCompleted = (taskSingleStreamModelTask != null) ? taskSingleStreamModelTask.isCompleted() : false;
                // A null anywhere along view model, LiveData, value or task counts as not
                // completed. Example: a LiveData with no value yet gives value null, task null,
                // completed false, so this is true.
                notTaskSingleStreamModelTaskCompleted = !taskSingleStreamModelTaskCompleted;

                // 0x400 marks an open task for the assignee chain and 0x200 a completed one; only
                // 0x400 leads on to the ViewHolder position check.
                if ((dirtyFlags & 0x79L) != 0) {
                    if (!taskSingleStreamModelTaskCompleted) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                // 0x40000 marks an open task for the text-enabled chain; only then is the item's
                // own completed state read at the next step.
                if ((dirtyFlags & 0x75L) != 0) {
                    if (!taskSingleStreamModelTaskCompleted) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
            }
            else {
                taskSingleStreamModelValue = null;
                notTaskSingleStreamModelTaskCompleted = false;
                viewmodelTaskSingleStreamModel = null;
                taskSingleStreamModelTask = null;
            }
            if ((dirtyFlags & 0x62L) != 0) {
                // read viewmodel.canCompleteChecklist
                MutableLiveData<java.lang.Boolean> viewmodelCanCompleteChecklist = (viewmodel != null) ? viewmodel.getCanCompleteChecklist() : null;

                // Slot 1 observes canCompleteChecklist; a null view model, LiveData or value
                // unboxes to false, which later disables the checkbox.
                updateLiveDataRegistration(1, viewmodelCanCompleteChecklist);

                // read viewmodel.canCompleteChecklist.getValue()
                canCompleteChecklist = ViewDataBinding.safeUnbox((viewmodelCanCompleteChecklist != null) ? viewmodelCanCompleteChecklist.getValue() : null);
            }
            else {
                canCompleteChecklist = false;
            }
        }
        else {
            viewmodelEditorListener = null;
            viewmodelOnCheckListCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener = null;
            viewmodelChecklistAssigneesAndroidViewViewOnClickListener = null;
            viewmodelOnChecklistItemFocusChangeAndroidViewViewOnFocusChangeListener = null;
            viewmodelOnChecklistEditAndroidViewViewOnClickListener = null;
            taskSingleStreamModelValue = null;
            canCompleteChecklist = false;
            notTaskSingleStreamModelTaskCompleted = false;
            viewmodelTaskSingleStreamModel = null;
            taskSingleStreamModelTask = null;
        }

        int viewHolderOnAdapterPosition;
        boolean isViewHolderOnAdapterPosition;
        // The position is read only while the task is open. A null holder gives position 0, which
        // counts as valid; -1 is RecyclerView.NO_POSITION, meaning the holder has no adapter
        // position.
        if ((dirtyFlags & 0x400L) != 0) {
            // read viewHolder.getAdapterPosition()
            viewHolderOnAdapterPosition = (viewHolder != null) ? viewHolder.getAdapterPosition() : 0;
            // read viewHolder.getAdapterPosition() != -1
            isViewHolderOnAdapterPosition = viewHolderOnAdapterPosition != -1;
            if (isViewHolderOnAdapterPosition) {
                    dirtyFlags |= 0x4000L;
            }
            else {
                    dirtyFlags |= 0x2000L;
            }
        }
        else {
            viewHolderOnAdapterPosition = 0;
            isViewHolderOnAdapterPosition = false;
        }

        boolean notSubTaskListItemCompleted;
        // Reads the item's completed state again because the first block reads it only when 0x50
        // is dirty; after a pass triggered only by the task LiveData (0x1) the local still holds
        // its default false.
        if ((dirtyFlags & 0x40000L) != 0) {
            if (subTaskListItem != null) {
                subTaskListItemCompleted = subTaskListItem.isCompleted();
            }
            notSubTaskListItemCompleted = !subTaskListItemCompleted;
            // The item-completed bits 0x100000 and 0x80000 are recorded only when the holder's
            // position is valid (0x4000).
            if ((dirtyFlags & 0x4000L) != 0) {
                if (!subTaskListItemCompleted) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
        }
        else {
            notSubTaskListItemCompleted = false;
        }

        // 0x75 covers taskSingleStreamModel, canEdit, subTaskListItem, viewmodel and full
        // invalidation, the inputs of the text-enabled result.
        long editableFlags = dirtyFlags & 0x75L;
        // neither the task nor the checklist item is completed
        boolean bothNotCompleted;
        if (editableFlags != 0) {
            // True only when the task and the item are both open. Example: open task, completed
            // item gives false and sets 0x800.
            bothNotCompleted = notTaskSingleStreamModelTaskCompleted ? notSubTaskListItemCompleted : false;
            if (bothNotCompleted) {
                    dirtyFlags |= 0x1000L;
            }
            else {
                    dirtyFlags |= 0x800L;
            }
        }
        else {
            bothNotCompleted = false;
        }

        // canEdit is read again here because safeUnboxCanEdit stays false when the first block is
        // skipped; a pass triggered only by the task LiveData (0x1) or a new view model (0x20)
        // would otherwise disable editing.
        if ((dirtyFlags & 0x1000L) != 0) {
            // read canEdit
            safeUnboxCanEdit = ViewDataBinding.safeUnbox(canEdit);
            if ((dirtyFlags & 0x44L) != 0) {
                if (safeUnboxCanEdit) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
        }

        // A pass triggered only by the ViewHolder (0x8) sets 0x400 but not 0x40000, so the read
        // above is skipped and this one supplies the item's completed state for the assignee
        // decision.
        if ((dirtyFlags & 0x4000L) != 0) {
            if (subTaskListItem != null) {
                subTaskListItemCompleted = subTaskListItem.isCompleted();
            }
            notSubTaskListItemCompleted = !subTaskListItemCompleted;
            if (!subTaskListItemCompleted) {
                    dirtyFlags |= 0x100000L;
            }
            else {
                    dirtyFlags |= 0x80000L;
            }
        }

        long textEditableFlags = dirtyFlags & 0x75L;
        boolean checklistTextEnabled;
        if (textEditableFlags != 0) {
            // Example: task open, item open, canEdit true gives true; any of the three failing
            // gives false.
            checklistTextEnabled = bothNotCompleted ? safeUnboxCanEdit : false;
        }
        else {
            checklistTextEnabled = false;
        }

        boolean assigneeFlexEnabled;
        // When the item is completed, enabling depends on the subtask found at the holder's
        // adapter position in the task's subTasks list: false only if that subtask's assignee list
        // exists and is empty. Example: assignees [] gives isEmpty true, so false; a null task,
        // list, subtask or assignee list leaves it true.
        if ((dirtyFlags & 0x80000L) != 0) {
            // With a null holder the position falls back to viewHolderOnAdapterPosition, which the
            // earlier step set to 0.
            int adapterPosition = (viewHolder != null) ? viewHolder.getAdapterPosition() : viewHolderOnAdapterPosition;
            MutableLiveData<ConnectSingleStreamModel> taskSingleStreamModel = (viewmodel != null) ? viewmodel.getTaskSingleStreamModel() : viewmodelTaskSingleStreamModel;
            // Slot 0 is registered again with the LiveData just read, so observation follows the
            // current view model on this path too.
            updateLiveDataRegistration(0, taskSingleStreamModel);
            if (taskSingleStreamModel != null) {
                taskSingleStreamModelValue = taskSingleStreamModel.getValue();
            }
            if (taskSingleStreamModelValue != null) {
                taskSingleStreamModelTask = taskSingleStreamModelValue.getTask();
            }
            // read viewmodel.taskSingleStreamModel.value.task.subTasks
            ArrayList<CheckListModel> taskSubTasks = (taskSingleStreamModelTask != null) ? taskSingleStreamModelTask.getSubTasks() : null;
            // read subTasks.get(viewHolder.getAdapterPosition())
            CheckListModel positionSubTask = (taskSubTasks != null) ? taskSubTasks.get(adapterPosition) : null;
            ArrayList<UserDetailsMainModel> positionSubTaskAssignees = (positionSubTask != null) ? positionSubTask.getAssignees() : null;
            assigneeFlexEnabled = !((positionSubTaskAssignees != null) ? positionSubTaskAssignees.isEmpty() : false);
        }
        else {
            assigneeFlexEnabled = false;
        }
        // Together with the two checks below, the result is true when the task is open, the holder
        // has a valid position, and either the item is open or the positional subtask still has
        // assignees.
        if ((dirtyFlags & 0x4000L) != 0) {
            if (notSubTaskListItemCompleted) {
                assigneeFlexEnabled = true;
            }
        }
        else {
            assigneeFlexEnabled = false;
        }
        // Forces false when the position was not checked, which happens when the task is
        // completed, or when the holder has no adapter position.
        if ((dirtyFlags & 0x400L) == 0 || !isViewHolderOnAdapterPosition) {
            assigneeFlexEnabled = false;
        }
        long assigneeFlexFlags = dirtyFlags & 0x79L;
        // Forces false when no assignee input is dirty or the task is completed, so the value
        // applied below never enables an open row's flex for a closed task.
        if (assigneeFlexFlags == 0 || !notTaskSingleStreamModelTaskCompleted) {
            assigneeFlexEnabled = false;
        }

        if ((dirtyFlags & 0x54L) != 0) {
            SingleTaskVM.setTaskAssigneeIcon(this.assignActionImg, subTaskListItem, safeUnboxCanEdit);
        }
        // The flex view's enabled state is written only under mask 0x79, when every check above
        // has run for this pass.
        if (assigneeFlexFlags != 0) {
            this.assigneeFlex.setEnabled(assigneeFlexEnabled);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // Listeners are rewired only when the view model or full invalidation is dirty; the
            // editor listener is taken as is from the view model, while the other four go through
            // the cached wrapper classes.
            this.assigneeFlex.setOnClickListener(viewmodelChecklistAssigneesAndroidViewViewOnClickListener);
            // The null third argument means the checked state has no two-way binding; only the
            // change listener is installed.
            CompoundButtonBindingAdapter.setListeners(this.checkListComplete, viewmodelOnCheckListCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener, null);
            this.checklistText.setOnEditorActionListener(viewmodelEditorListener);
            this.checklistText.setOnFocusChangeListener(viewmodelOnChecklistItemFocusChangeAndroidViewViewOnFocusChangeListener);
            this.checklistTextView.setOnClickListener(viewmodelOnChecklistEditAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            // Puts the row's ViewHolder in the tag of the four views whose events reach the view
            // model, each of which passes only the View to its handler.
            this.assigneeFlex.setTag(viewHolder);
            this.checkListComplete.setTag(viewHolder);
            this.checklistText.setTag(viewHolder);
            this.checklistTextView.setTag(viewHolder);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            // CompoundButtonBindingAdapter.setChecked skips the call when the state already
            // matches, so a rebind does not fire the checked-change listener needlessly.
            CompoundButtonBindingAdapter.setChecked(this.checkListComplete, subTaskListItemCompleted);
            // The same content and completed state are rendered into both the editable field and
            // the read-only text view.
            SingleTaskVM.setSpannableText(this.checklistText, subTaskListItemContent, subTaskListItemCompleted, null);
            SingleTaskVM.setSpannableText(this.checklistTextView, subTaskListItemContent, subTaskListItemCompleted, null);
            // Both avatars and the count receive the full assignee list; the static helpers on
            // SingleTaskVM choose what each view shows from it.
            SingleTaskVM.setChecklistUserImage(this.user1, subTaskListItemAssignees);
            SingleTaskVM.setChecklistUserImage(this.user2, subTaskListItemAssignees);
            SingleTaskVM.setUserCount(this.userMoreCount, subTaskListItemAssignees);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            // The checkbox is enabled only by canCompleteChecklist; a null LiveData value gives
            // false.
            this.checkListComplete.setEnabled(canCompleteChecklist);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            this.checkListMove.setVisibility(checkListMoveVisibility);
            this.moreOption.setVisibility(moreOptionVisibility);
        }
        if (textEditableFlags != 0) {
            // The editable field and text view are enabled only when the task is open, the item is
            // open and canEdit is true, matching checklistTextEnabled above.
            SingleTaskVM.setClickableOnEditView(this.checklistText, checklistTextEnabled);
            this.checklistText.setEnabled(checklistTextEnabled);
            this.checklistTextView.setEnabled(checklistTextEnabled);
        }
    }

    /**
     * Forwards clicks to SingleTaskVM.onChecklistEdit. Because setValue returns null for a null
     * view model, executeBindings never hands a view an instance holding null.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private SingleTaskVM value;

        public OnClickListenerImpl setValue(SingleTaskVM value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onChecklistEdit(view);
        }
    }

    /**
     * Forwards checkbox changes to SingleTaskVM.onCheckListCheckedChanged, with the same null rule
     * on setValue.
     */
    public static class OnCheckedChangeListenerImpl implements CompoundButton.OnCheckedChangeListener {
        private SingleTaskVM value;

        public OnCheckedChangeListenerImpl setValue(SingleTaskVM value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            this.value.onCheckListCheckedChanged(button, isChecked);
        }
    }

    /**
     * Forwards focus changes on the editable field to SingleTaskVM.onChecklistItemFocusChange,
     * with the same null rule on setValue.
     */
    public static class OnFocusChangeListenerImpl implements View.OnFocusChangeListener {
        private SingleTaskVM value;

        public OnFocusChangeListenerImpl setValue(SingleTaskVM value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            this.value.onChecklistItemFocusChange(view, hasFocus);
        }
    }

    /**
     * Forwards clicks on the assignee flex to SingleTaskVM.checklistAssignees, with the same null
     * rule on setValue.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private SingleTaskVM value;

        public OnClickListenerImpl1 setValue(SingleTaskVM value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.checklistAssignees(view);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Implements the dependency list binding by tracking changed inputs in the bit mask mDirtyFlags
 * and recomputing only the view properties that depend on them. Setters and the observer of
 * viewmodel.listType set bits and request a rebind. executeBindings snapshots and clears the mask
 * under the lock, then derives the toolbar title with an item count, the empty-state versus list
 * visibilities and the tag on addTaskBtn, and pushes them to the views. The list, task id and view
 * model are passed to TaskDependencyViewModel.setTaskList for the recycler.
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

public class DependencyListFragmentBindingImpl extends DependencyListFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps ids of views used by no expression to their slots in the bindings array, so
        // mapBindings places the toolbar view, toolbar line, back button and child fragment at
        // slots 9 to 12.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_view, 9);
        sViewsWithIds.put(R.id.toolbar_line, 10);
        sViewsWithIds.put(R.id.back_btn, 11);
        sViewsWithIds.put(R.id.child_fragment, 12);
    }
    /**
     * View at slot 8 with no public field, kept here so executeBindings can switch its visibility
     * with the empty state.
     */
    @NonNull
    private final com.zoho.zohopulse.viewutils.CustomTextView mboundView8;
    // 0x1 viewmodel.listType, 0x2 taskId, 0x4 list, 0x8 viewmodel, 0x10 all; higher bits record branch results
    private long mDirtyFlags = -1L;

    public DependencyListFragmentBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree into 13 slots: 0 to 8 come from the layout's binding
        // tags and 9 to 12 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private DependencyListFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves observable slot 0, which holds viewmodel.listType; each bindings index
        // picks its view out of the mapped array.
        super(bindingComponent, root, 1
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.FrameLayout) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.zoho.zohopulse.viewutils.CustomEditText) bindings[3]
            , (android.view.View) bindings[10]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1]
            , (android.view.View) bindings[9]
            );
        // Clears the tags mapBindings used to find these views; addTaskBtn's tag is later reused
        // for the list type.
        this.addTaskBtn.setTag(null);
        this.blankStateImage.setTag(null);
        this.dependencyListRecyclerview.setTag(null);
        this.listStartLine.setTag(null);
        this.mboundView8 = (com.zoho.zohopulse.viewutils.CustomTextView) bindings[8];
        this.mboundView8.setTag(null);
        this.noItemBg.setTag(null);
        this.parentLayout.setTag(null);
        this.searchView.setTag(null);
        this.toolbarTitle.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass computes every view property.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the 0x10 bit. Every mask tested in executeBindings (0x1f, 0x1d, 0x14,
                // 0x19, 0x1e) includes 0x10, so all outputs are recomputed.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending; executeBindings resets the mask to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches on the generated BR id and returns false for ids this layout does not
        // declare.
        if (BR.taskId == variableId) {
            setTaskId((java.lang.String) variable);
        }
        else if (BR.list == variableId) {
            setList((java.util.ArrayList<com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.DependencyTaskModel>) variable);
        }
        else if (BR.viewmodel == variableId) {
            setViewmodel((com.zoho.zohopulse.main.tasks.dependency.TaskDependencyViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTaskId(@Nullable java.lang.String TaskId) {
        this.mTaskId = TaskId;
        synchronized(this) {
            // Bit 0x2 is tested only by the setTaskList mask, 0x1e.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.taskId);
        super.requestRebind();
    }
    @Override
    public void setList(@Nullable java.util.ArrayList<com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.DependencyTaskModel> List) {
        this.mList = List;
        synchronized(this) {
            // Bit 0x4 feeds the title count, the visibilities and setTaskList.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.list);
        super.requestRebind();
    }
    @Override
    public void setViewmodel(@Nullable com.zoho.zohopulse.main.tasks.dependency.TaskDependencyViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 0x8 makes the next pass re-read and re-register the view model's listType live
            // data.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field, registered in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelListType((androidx.lifecycle.MutableLiveData<com.zoho.zohopulse.main.tasks.dependency.TaskDependencyViewModel.DependantType>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelListType(androidx.lifecycle.MutableLiveData<com.zoho.zohopulse.main.tasks.dependency.TaskDependencyViewModel.DependantType> ViewmodelListType, int fieldId) {
        // Any change of the live data value arrives as BR._all and marks bit 0x1, which recomputes
        // the title and the addTaskBtn tag; returning true asks the base class to rebind.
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
        // Copy-and-clear under the lock, so a setter racing with this pass sets bits for the next
        // pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String taskId = mTaskId;
        java.util.ArrayList<com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.DependencyTaskModel> list = mList;
        com.zoho.zohopulse.main.tasks.dependency.TaskDependencyViewModel viewmodel = mViewmodel;
        boolean listNotNull = false;
        boolean listSizeGreaterThan0 = false;
        boolean showListCount = false;
        com.zoho.zohopulse.main.tasks.dependency.TaskDependencyViewModel.DependantType viewmodelListTypeGetValue = null;
        androidx.lifecycle.MutableLiveData<com.zoho.zohopulse.main.tasks.dependency.TaskDependencyViewModel.DependantType> viewmodelListType = null;
        java.lang.String listTypeTitle = null;
        java.lang.String listCountText = null;
        java.lang.String toolbarTitleText = null;
        int emptyStateVisibility = 0;
        int listVisibility = 0;

        // 0x1f covers every input bit. Bits 0x20 and above are set only inside this pass, to
        // record which branch was taken.
        if ((dirtyFlags & 0x1fL) != 0) {

            if ((dirtyFlags & 0x1dL) != 0) {
                // read list != null
                listNotNull = (list) != (null);
                if(listNotNull) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }

                if (viewmodel != null) {
                    // read viewmodel.listType
                    viewmodelListType = viewmodel.getListType();
                }
                // Re-registers slot 0 on each such pass, with null when there is no view model, so
                // only the current view model's live data is observed.
                updateLiveDataRegistration(0, viewmodelListType);

                if (viewmodelListType != null) {
                    // read viewmodel.listType.getValue()
                    viewmodelListTypeGetValue = viewmodelListType.getValue();
                }
                // A null value, or any value other than PREDECESSOR, selects the successor title.
                boolean isPredecessor = (viewmodelListTypeGetValue) == (com.zoho.zohopulse.main.tasks.dependency.TaskDependencyViewModel.DependantType.PREDECESSOR);
                if(isPredecessor) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
                listTypeTitle = isPredecessor
                        ? this.toolbarTitle.getResources().getString(R.string.predecessor)
                        : this.toolbarTitle.getResources().getString(R.string.successor);
            }

            // Bits 0x4 and 0x10 only; a null list leaves listEmpty false, so the list views show
            // and the empty-state views hide.
            if ((dirtyFlags & 0x14L) != 0) {
                boolean listEmpty = false;
                if (list != null) {
                    // read list.isEmpty()
                    listEmpty = list.isEmpty();
                }
                if(listEmpty) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x200L;
                }
                // The two groups take opposite values. For an empty list, the blank image, slot 8
                // text and background are VISIBLE, while the recycler, start line and search box
                // are GONE.
                emptyStateVisibility = listEmpty ? View.VISIBLE : View.GONE;
                listVisibility = listEmpty ? View.GONE : View.VISIBLE;
            }
        }

        // 0x100 is set above only when the list is non-null, so size is read only then.
        if ((dirtyFlags & 0x100L) != 0) {
            // read list.size() > 0
            listSizeGreaterThan0 = (list != null ? list.size() : 0) > 0;
        }

        if ((dirtyFlags & 0x1dL) != 0) {
            // For example, a list of 3 gives showListCount true and listCountText " (3)"; an empty
            // or null list gives false.
            showListCount = listNotNull ? listSizeGreaterThan0 : false;
            if(showListCount) {
                    dirtyFlags |= 0x4000L;
            }
            else {
                    dirtyFlags |= 0x2000L;
            }
        }

        // 0x4000 is set only when showListCount is true, so the count text is built only then.
        if ((dirtyFlags & 0x4000L) != 0) {
            listCountText = " (" + (list != null ? list.size() : 0) + ")";
        }

        if ((dirtyFlags & 0x1dL) != 0) {
            // listTypeTitle was computed under the same 0x1d mask, so it is non-null here. For
            // example, the predecessor string followed by " (3)".
            toolbarTitleText = listTypeTitle + (showListCount ? listCountText : "");
        }

        if ((dirtyFlags & 0x19L) != 0) {
            // Carries the current list type, or null when the view model or its value is absent;
            // runs on listType, viewmodel or full invalidation.
            this.addTaskBtn.setTag(viewmodelListTypeGetValue);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.blankStateImage.setVisibility(emptyStateVisibility);
            this.dependencyListRecyclerview.setVisibility(listVisibility);
            this.listStartLine.setVisibility(listVisibility);
            this.mboundView8.setVisibility(emptyStateVisibility);
            this.noItemBg.setVisibility(emptyStateVisibility);
            this.searchView.setVisibility(listVisibility);
        }
        if ((dirtyFlags & 0x1eL) != 0) {
            // Runs when task id, list or view model changed, but not for a listType change alone;
            // the list and view model may be null.
            com.zoho.zohopulse.main.tasks.dependency.TaskDependencyViewModel.setTaskList(this.dependencyListRecyclerview, list, taskId, viewmodel);
        }
        if ((dirtyFlags & 0x1dL) != 0) {
            TextViewBindingAdapter.setText(this.toolbarTitle, toolbarTitleText);
        }
    }

}

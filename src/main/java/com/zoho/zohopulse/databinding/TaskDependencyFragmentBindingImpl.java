/*
 * Binds a task-dependency screen from four variables: a predecessor list, a successor list, a task
 * id and a view model. Each setter stores its value, sets its own bit in mDirtyFlags and asks for
 * a rebind. executeBindings then reads and clears those bits and updates only the views that
 * depend on them. For each list it passes the list, task id and view model to
 * TaskDependencyViewModel.setTaskList. It shows the list group only when the list has at least one
 * item and the "more" view only when it has more than three. The section title is a string
 * resource, followed by the count in parentheses when items exist. Every access to the flags after
 * construction is made inside synchronized(this), because setters and the binding pass share them.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class TaskDependencyFragmentBindingImpl extends TaskDependencyFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of views that no binding expression touches to their slots (9 to 27) in the
     * bindings array. Slots 0 to 8 hold the root and the views that executeBindings updates.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_view, 9);
        sViewsWithIds.put(R.id.back_btn, 10);
        sViewsWithIds.put(R.id.tootlbar_title, 11);
        sViewsWithIds.put(R.id.scrollview, 12);
        sViewsWithIds.put(R.id.predecessor_view, 13);
        sViewsWithIds.put(R.id.predecessor_img, 14);
        sViewsWithIds.put(R.id.predecessor_desc_text, 15);
        sViewsWithIds.put(R.id.predecessor_add_tasks, 16);
        sViewsWithIds.put(R.id.predecessor_start_line, 17);
        sViewsWithIds.put(R.id.predecessor_end_line, 18);
        sViewsWithIds.put(R.id.predecessor_barrier, 19);
        sViewsWithIds.put(R.id.successor_view, 20);
        sViewsWithIds.put(R.id.successor_img, 21);
        sViewsWithIds.put(R.id.successor_desc_text, 22);
        sViewsWithIds.put(R.id.successor_start_line, 23);
        sViewsWithIds.put(R.id.successor_end_line, 24);
        sViewsWithIds.put(R.id.successor_add_tasks, 25);
        sViewsWithIds.put(R.id.successor_barrier, 26);
        sViewsWithIds.put(R.id.child_fragment, 27);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public TaskDependencyFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 28 is the slot count, covering indexes 0 through 27, the highest slot used in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private TaskDependencyFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells ViewDataBinding that no observable fields are watched, which is why
        // onFieldChange has nothing to handle. The casts must keep the base class's parameter
        // order, because each position picks a fixed slot.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[10]
            , (android.widget.FrameLayout) bindings[27]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[16]
            , (androidx.constraintlayout.widget.Barrier) bindings[19]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[15]
            , (android.view.View) bindings[18]
            , (android.widget.ImageView) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.constraintlayout.widget.Group) bindings[6]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            , (android.view.View) bindings[17]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1]
            , (android.view.View) bindings[13]
            , (androidx.core.widget.NestedScrollView) bindings[12]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[25]
            , (androidx.constraintlayout.widget.Barrier) bindings[26]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[22]
            , (android.view.View) bindings[24]
            , (android.widget.ImageView) bindings[21]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.constraintlayout.widget.Group) bindings[7]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[8]
            , (android.view.View) bindings[23]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[4]
            , (android.view.View) bindings[20]
            , (android.view.View) bindings[9]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[11]
            );
        // Resets the tags of the views bound in executeBindings (slots 0 to 8) to null once the
        // bindings array has been built.
        this.predecessorList.setTag(null);
        this.predecessorListGroup.setTag(null);
        this.predecessorMoreList.setTag(null);
        this.predecessorText.setTag(null);
        // The root ConstraintLayout in slot 0 is the only view this subclass keeps for itself; no
        // expression writes to it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.successorList.setTag(null);
        this.successorListGroup.setTag(null);
        this.successorMoreList.setTag(null);
        this.successorText.setTag(null);
        // Records this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // Without this the first pass would change nothing, since no variable has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing the all-ones starting value. 0x10 is part of
                // every mask that executeBindings tests (0x11, 0x12, 0x1d, 0x1e), so every branch
                // runs.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This layout has no included bindings, so only its own flags can be pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Routes by BR id. An unknown id returns false, and a value of the wrong type fails at the
        // cast with a ClassCastException.
        if (BR.parentList == variableId) {
            setParentList((java.util.ArrayList<com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.DependencyTaskModel>) variable);
        }
        else if (BR.childList == variableId) {
            setChildList((java.util.ArrayList<com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.DependencyTaskModel>) variable);
        }
        else if (BR.taskId == variableId) {
            setTaskId((java.lang.String) variable);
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
    public void setParentList(@Nullable java.util.ArrayList<com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.DependencyTaskModel> ParentList) {
        this.mParentList = ParentList;
        // parentList owns bit 0x1. executeBindings tests it through mask 0x11 for visibility and
        // title, and through 0x1d for setTaskList.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.parentList);
        // The bit is set even when the same list is passed again, so every call triggers a rebind.
        super.requestRebind();
    }
    @Override
    public void setChildList(@Nullable java.util.ArrayList<com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.DependencyTaskModel> ChildList) {
        this.mChildList = ChildList;
        synchronized(this) {
            // childList owns bit 0x2, tested through masks 0x12 and 0x1e.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.childList);
        super.requestRebind();
    }
    @Override
    public void setTaskId(@Nullable java.lang.String TaskId) {
        this.mTaskId = TaskId;
        synchronized(this) {
            // taskId (0x4) and viewmodel (0x8) only feed setTaskList. They fall in masks 0x1d and
            // 0x1e, not in the visibility or title masks.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.taskId);
        super.requestRebind();
    }
    @Override
    public void setViewmodel(@Nullable com.zoho.zohopulse.main.tasks.dependency.TaskDependencyViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every id: with a watched-field count of 0, no observable field can
        // report a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock. A setter running after this sets a fresh bit and
        // requests another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.ArrayList<com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.DependencyTaskModel> parentList = mParentList;
        java.util.ArrayList<com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.DependencyTaskModel> childList = mChildList;
        java.lang.String taskId = mTaskId;
        com.zoho.zohopulse.main.tasks.dependency.TaskDependencyViewModel viewmodel = mViewmodel;
        boolean parentListNotNull = false;
        boolean childListNotNull = false;
        int parentListSize = 0;
        int childListSize = 0;
        boolean parentListHasTasks = false;
        boolean parentListHasMore = false;
        boolean childListHasTasks = false;
        boolean childListHasMore = false;
        int predecessorListGroupVisibility = 0;
        int predecessorMoreListVisibility = 0;
        int successorListGroupVisibility = 0;
        int successorMoreListVisibility = 0;
        java.lang.String successorTitle = null;
        java.lang.String predecessorCountTitle = null;
        java.lang.String predecessorTitle = null;

        // 0x1d covers parentList, taskId, viewmodel and a full invalidate. The inner 0x11 narrows
        // it to parentList or a full invalidate.
        if ((dirtyFlags & 0x1dL) != 0) {
            if ((dirtyFlags & 0x11L) != 0) {
                parentListNotNull = parentList != null;
                if (parentListNotNull) {
                    // A non-null list sets 0x40000 and 0x400, which gate the hasTasks and hasMore
                    // checks below. A null list leaves both unset, so the size is never read.
                    dirtyFlags |= 0x40400L;
                } else {
                    dirtyFlags |= 0x20200L;
                }
            }
        }
        if ((dirtyFlags & 0x1eL) != 0) {
            if ((dirtyFlags & 0x12L) != 0) {
                childListNotNull = childList != null;
                if (childListNotNull) {
                    dirtyFlags |= 0x1001000L;
                } else {
                    dirtyFlags |= 0x800800L;
                }
            }
        }
        // Example: childList with 5 items sets 0x1001000, so childListSize = 5, childListHasTasks
        // = true (5 > 0) and childListHasMore = true (5 > 3).
        if ((dirtyFlags & 0x1001000L) != 0) {
            if (childList != null) {
                childListSize = childList.size();
            }
            childListHasTasks = (dirtyFlags & 0x1000L) != 0 && childListSize > 0;
            childListHasMore = (dirtyFlags & 0x1000000L) != 0 && childListSize > 3;
        }
        // Same as for the child list. With 3 items, parentListHasTasks is true but
        // parentListHasMore is false, because the threshold is strictly more than three.
        if ((dirtyFlags & 0x40400L) != 0) {
            if (parentList != null) {
                parentListSize = parentList.size();
            }
            parentListHasTasks = (dirtyFlags & 0x40000L) != 0 && parentListSize > 0;
            parentListHasMore = (dirtyFlags & 0x400L) != 0 && parentListSize > 3;
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // A null list forces both flags false, so both views go GONE and the title has no
            // count.
            if (!parentListNotNull) {
                parentListHasMore = false;
                parentListHasTasks = false;
            }
            dirtyFlags |= parentListHasMore ? 0x40L : 0x20L;
            // Having tasks sets 0x400000, which makes the count title below get built. With no
            // tasks it is skipped.
            dirtyFlags |= parentListHasTasks ? 0x404000L : 0x202000L;
            predecessorMoreListVisibility = parentListHasMore ? View.VISIBLE : View.GONE;
            predecessorListGroupVisibility = parentListHasTasks ? View.VISIBLE : View.GONE;
        } else {
            // Cleared when the parent list is not dirty. No branch below that uses it then runs,
            // since they all need 0x11.
            parentListHasTasks = false;
        }
        if ((dirtyFlags & 0x12L) != 0) {
            if (!childListNotNull) {
                childListHasTasks = false;
                childListHasMore = false;
            }
            // Having tasks sets 0x100, which gates building the successor title with its count.
            dirtyFlags |= childListHasTasks ? 0x100100L : 0x80080L;
            dirtyFlags |= childListHasMore ? 0x10000L : 0x8000L;
            successorListGroupVisibility = childListHasTasks ? View.VISIBLE : View.GONE;
            successorMoreListVisibility = childListHasMore ? View.VISIBLE : View.GONE;
        } else {
            childListHasTasks = false;
        }
        if ((dirtyFlags & 0x100L) != 0) {
            // Reached only when 0x100 was set, which requires a non-null list with items. Example:
            // 2 items give the successor string followed by " (2)".
            int successorCount = childList != null ? childList.size() : childListSize;
            successorTitle = this.successorText.getResources().getString(R.string.successor) + " (" + successorCount + ")";
        }
        if ((dirtyFlags & 0x400000L) != 0) {
            // Example: 4 predecessors give the predecessor string followed by " (4)".
            int predecessorCount = parentList != null ? parentList.size() : parentListSize;
            predecessorCountTitle = this.predecessorText.getResources().getString(R.string.predecessor) + " (" + predecessorCount + ")";
        }
        // When the child list is not dirty the null title is never applied, because the setText
        // below shares the same 0x12 guard.
        if ((dirtyFlags & 0x12L) != 0) {
            // without tasks the title shows no count
            if (!childListHasTasks) {
                successorTitle = this.successorText.getResources().getString(R.string.successor);
            }
        } else {
            successorTitle = null;
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // Picks the counted title only when tasks exist. Otherwise, including for an empty or
            // null list, it uses the bare resource string.
            predecessorTitle = parentListHasTasks ? predecessorCountTitle : this.predecessorText.getResources().getString(R.string.predecessor);
        }

        if ((dirtyFlags & 0x1dL) != 0) {
            // Runs when the predecessor list, task id, view model or everything changed, so a new
            // taskId or viewmodel re-pushes both lists.
            com.zoho.zohopulse.main.tasks.dependency.TaskDependencyViewModel.setTaskList(this.predecessorList, parentList, taskId, viewmodel);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // Visibility and title are applied only when the list itself changed or everything was
            // invalidated, not for taskId or viewmodel changes.
            this.predecessorListGroup.setVisibility(predecessorListGroupVisibility);
            this.predecessorMoreList.setVisibility(predecessorMoreListVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.predecessorText, predecessorTitle);
        }
        if ((dirtyFlags & 0x1eL) != 0) {
            // The successor counterpart of the predecessor call, gated by 0x1e instead of 0x1d.
            com.zoho.zohopulse.main.tasks.dependency.TaskDependencyViewModel.setTaskList(this.successorList, childList, taskId, viewmodel);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            this.successorListGroup.setVisibility(successorListGroupVisibility);
            this.successorMoreList.setVisibility(successorMoreListVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.successorText, successorTitle);
        }
    }
}

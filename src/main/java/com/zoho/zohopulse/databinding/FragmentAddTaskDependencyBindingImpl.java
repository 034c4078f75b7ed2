/*
 * Binds the add-task-dependency screen's views to nine variables: the selected and full task
 * lists, loading, done-enabled, from-search and not-yet-loaded flags, a task id, an error message
 * and a view model. Each setter stores its value, sets one dirty bit and requests a rebind.
 * executeBindings later takes and clears those bits under the lock, works out visibilities, text
 * and enabled state only for the inputs that changed, and pushes the results to the views. A click
 * on the add button goes through a callback with source id 1 to the view model's add call,
 * together with the current task id.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

/**
 * Implements the click callback interface so the add button's listener can call back into
 * _internalCallbackOnClick with its source id.
 */
public class FragmentAddTaskDependencyBindingImpl extends FragmentAddTaskDependencyBinding implements com.zoho.zohopulse.generated.callback.OnClickListener.Listener {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Lists views that have ids but no bound expression, each mapped to its slot in the
        // 17-entry bindings array; slots 11 to 16 are only handed to the superclass constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_view, 11);
        sViewsWithIds.put(R.id.toolbar_line, 12);
        sViewsWithIds.put(R.id.back_btn, 13);
        sViewsWithIds.put(R.id.toolbar_title, 14);
        sViewsWithIds.put(R.id.selected_values_layout, 15);
        sViewsWithIds.put(R.id.no_item_bg, 16);
    }
    /**
     * Holds one bit per variable: 0x1 selectedList, 0x2 isLoading, 0x4 enableDone, 0x8 taskId,
     * 0x10 errorMsg, 0x20 list, 0x40 fromSearch, 0x80 notYetLoaded and 0x100 viewmodel. 0x200
     * means rebind everything. Higher bits are set only on the local copy inside executeBindings,
     * to record which branch each derived value took.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;

    public FragmentAddTaskDependencyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the inflated view tree into 17 slots: slot 0 is the root layout, slots 1 to 10 are
        // views the bindings touch, and slots 11 to 16 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentAddTaskDependencyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields this binding listens to. Each cast must match
        // the view type in the layout at that slot, or construction fails with ClassCastException.
        super(bindingComponent, root, 0
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[8]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[16]
            , (android.widget.ProgressBar) bindings[10]
            , (com.zoho.zohopulse.viewutils.CustomEditText) bindings[5]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            , (android.view.View) bindings[2]
            , (android.widget.HorizontalScrollView) bindings[4]
            , (android.widget.LinearLayout) bindings[15]
            , (android.view.View) bindings[12]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[14]
            , (android.view.View) bindings[11]
            );
        // Clears the tags the bound views carried from the layout once mapping has used them to
        // find the views.
        this.addTaskBtn.setTag(null);
        this.blankStateImage.setTag(null);
        this.blankStateText.setTag(null);
        this.dependencyListRecyclerview.setTag(null);
        this.listStartLine.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar.setTag(null);
        this.searchView.setTag(null);
        this.selectedTaskCount.setTag(null);
        this.selectedTaskView.setTag(null);
        this.selectedValuesDisplay.setTag(null);
        setRootTag(root);
        // listeners
        mCallback13 = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 1);
        // Marks everything dirty so the first executeBindings sets every view, including the click
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x200 is part of every mask executeBindings tests, so every branch runs on the
                // next pass.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from any setter call or invalidateAll until the next executeBindings
            // resets the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches on the id from the BR table. An id not listed here returns false, meaning
        // this layout has no such variable, and a value of the wrong type throws
        // ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.selectedList == variableId) {
            setSelectedList((java.util.ArrayList<com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.DependencyTaskModel>) variable);
        }
        else if (BR.isLoading == variableId) {
            setIsLoading((java.lang.Boolean) variable);
        }
        else if (BR.enableDone == variableId) {
            setEnableDone((java.lang.Boolean) variable);
        }
        else if (BR.taskId == variableId) {
            setTaskId((java.lang.String) variable);
        }
        else if (BR.errorMsg == variableId) {
            setErrorMsg((java.lang.String) variable);
        }
        else if (BR.list == variableId) {
            setList((java.util.ArrayList<com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.DependencyTaskModel>) variable);
        }
        else if (BR.fromSearch == variableId) {
            setFromSearch((java.lang.Boolean) variable);
        }
        else if (BR.notYetLoaded == variableId) {
            setNotYetLoaded((java.lang.Boolean) variable);
        }
        else if (BR.viewmodel == variableId) {
            setViewmodel((com.zoho.zohopulse.main.tasks.dependency.AddTaskDependencyViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSelectedList(@Nullable java.util.ArrayList<com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.DependencyTaskModel> SelectedList) {
        // Every setter follows the same order: store the field, set its dirty bit under the lock,
        // notify property observers, then request a rebind. The bit must be set before
        // requestRebind so the scheduled pass sees it. Passing the same value again still marks it
        // dirty.
        this.mSelectedList = SelectedList;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.selectedList);
        super.requestRebind();
    }
    @Override
    public void setIsLoading(@Nullable java.lang.Boolean IsLoading) {
        this.mIsLoading = IsLoading;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isLoading);
        super.requestRebind();
    }
    @Override
    public void setEnableDone(@Nullable java.lang.Boolean EnableDone) {
        this.mEnableDone = EnableDone;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.enableDone);
        super.requestRebind();
    }
    @Override
    public void setTaskId(@Nullable java.lang.String TaskId) {
        this.mTaskId = TaskId;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.taskId);
        super.requestRebind();
    }
    @Override
    public void setErrorMsg(@Nullable java.lang.String ErrorMsg) {
        this.mErrorMsg = ErrorMsg;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.errorMsg);
        super.requestRebind();
    }
    @Override
    public void setList(@Nullable java.util.ArrayList<com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.DependencyTaskModel> List) {
        this.mList = List;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.list);
        super.requestRebind();
    }
    @Override
    public void setFromSearch(@Nullable java.lang.Boolean FromSearch) {
        this.mFromSearch = FromSearch;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.fromSearch);
        super.requestRebind();
    }
    @Override
    public void setNotYetLoaded(@Nullable java.lang.Boolean NotYetLoaded) {
        this.mNotYetLoaded = NotYetLoaded;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.notYetLoaded);
        super.requestRebind();
    }
    @Override
    public void setViewmodel(@Nullable com.zoho.zohopulse.main.tasks.dependency.AddTaskDependencyViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Besides being used for clicks, the view model also supplies the adapter bound to the
            // recycler view.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so changes made inside the values are not picked up
        // here; updates arrive only through the setters.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a setter called during this pass sets
        // a fresh bit and triggers another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads every field into locals once so the whole pass works from one consistent set of
        // values.
        java.util.ArrayList<com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.DependencyTaskModel> selectedList = mSelectedList;
        java.lang.Boolean isLoading = mIsLoading;
        java.lang.Boolean enableDone = mEnableDone;
        java.lang.String taskId = mTaskId;
        java.lang.String errorMsg = mErrorMsg;
        java.util.ArrayList<com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.DependencyTaskModel> list = mList;
        java.lang.Boolean fromSearch = mFromSearch;
        java.lang.Boolean notYetLoaded = mNotYetLoaded;
        com.zoho.zohopulse.main.tasks.dependency.AddTaskDependencyViewModel viewmodel = mViewmodel;
        com.zoho.zohopulse.main.tasks.dependency.TaskSuggestionListAdapter viewmodelDependencyListAdapter = null;
        int selectedListSize = 0;
        java.lang.String selectedTaskCountText = null;
        boolean selectedListNotNull = false;

        // 0x205 covers selectedList, enableDone and a full rebind: the count text needs
        // selectedList, and the button's enabled state needs both.
        if ((dirtyFlags & 0x205L) != 0) {
            if ((dirtyFlags & 0x201L) != 0) {
                if (selectedList != null) {
                    // A null selected list counts as size 0.
                    selectedListSize = selectedList.size();
                }
                // Only sizes above 1 take the plural string; sizes 1 and 0, and a null list, give
                // "1 " or "0 " followed by single_task_added_text.
                boolean moreThanOneSelected = selectedListSize > 1;
                if ((dirtyFlags & 0x201L) != 0) {
                    dirtyFlags |= moreThanOneSelected ? 0x200000000L : 0x100000000L;
                }
                // e.g. "2 " followed by the plural or singular label
                selectedTaskCountText = selectedListSize + " " + this.selectedTaskCount.getResources()
                        .getString(moreThanOneSelected ? R.string.task_added_text : R.string.single_task_added_text);
            }
            // Bit 0x200000 marks a non-null selected list, so the emptiness check below skips the
            // size call when the list is null.
            selectedListNotNull = selectedList != null;
            if ((dirtyFlags & 0x205L) != 0) {
                if (selectedListNotNull) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
        }

        boolean notLoading = false;
        int progressBarVisibility = 0;
        if ((dirtyFlags & 0x222L) != 0) {
            // safeUnbox turns a null Boolean into false, so an unset isLoading counts as not
            // loading.
            boolean isLoadingBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isLoading);
            if ((dirtyFlags & 0x202L) != 0) {
                dirtyFlags |= isLoadingBoolean ? 0x8000000L : 0x4000000L;
            }
            notLoading = !isLoadingBoolean;
            if ((dirtyFlags & 0x222L) != 0) {
                if (notLoading) {
                        // When not loading, 0x8000 and 0x20000 allow the list's emptiness and
                        // non-null checks to run. While loading they stay unset, so both results
                        // stay false.
                        dirtyFlags |= 0x28000L;
                }
                else {
                        dirtyFlags |= 0x14000L;
                }
            }
            // Example: isLoading false gives GONE. isLoading true, or a pass where only list
            // changed, gives VISIBLE. The value is applied to the progress bar only when 0x202 is
            // dirty.
            progressBarVisibility = (dirtyFlags & 0x202L) != 0 && notLoading ? android.view.View.GONE : android.view.View.VISIBLE;
        }

        boolean notYetLoadedBoolean = false;
        if ((dirtyFlags & 0x2e0L) != 0) {
            // A null notYetLoaded counts as false; that sets 0x1000000000 and lets the fromSearch
            // check below run.
            notYetLoadedBoolean = androidx.databinding.ViewDataBinding.safeUnbox(notYetLoaded);
            if ((dirtyFlags & 0x2e0L) != 0) {
                if (notYetLoadedBoolean) {
                        dirtyFlags |= 0x2000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000L;
                }
            }
        }

        // With no view model the adapter stays null, and null is passed on to the recycler
        // binding.
        if ((dirtyFlags & 0x300L) != 0 && viewmodel != null) {
            viewmodelDependencyListAdapter = viewmodel.getDependencyListAdapter();
        }

        // This is true only for a non-null selected list with at least one entry.
        boolean selectedListNotEmpty = (dirtyFlags & 0x200000L) != 0
                && (selectedList != null ? selectedList.size() : selectedListSize) > 0;

        boolean listNotNull = false;
        boolean listIsEmpty = false;
        if ((dirtyFlags & 0x28000L) != 0) {
            // A null list leaves both flags false, so neither blank state shows for it.
            listNotNull = (dirtyFlags & 0x20000L) != 0 && list != null;
            if ((dirtyFlags & 0x8000L) != 0 && list != null) {
                listIsEmpty = list.isEmpty();
            }
        }

        boolean notFromSearch = false;
        if ((dirtyFlags & 0x1000000000L) != 0) {
            // This check runs only when notYetLoaded is false. A null fromSearch unboxes to false,
            // which makes notFromSearch true.
            boolean fromSearchBoolean = androidx.databinding.ViewDataBinding.safeUnbox(fromSearch);
            notFromSearch = !fromSearchBoolean;
            if ((dirtyFlags & 0x1000000000L) != 0) {
                dirtyFlags |= notFromSearch ? 0x80000L : 0x40000L;
            }
        }

        int recyclerViewVisibility = 0;
        int blankTextVisibility = 0;
        if ((dirtyFlags & 0x222L) != 0) {
            // the blank text shows only once loading is done and the list is empty
            boolean showBlankText = notLoading ? listIsEmpty : false;
            // While loading, the list is treated as absent, so the blank image stays hidden.
            if (!notLoading) {
                listNotNull = false;
            }
            if ((dirtyFlags & 0x222L) != 0) {
                dirtyFlags |= showBlankText ? 0x880000000L : 0x440000000L;
            }
            if ((dirtyFlags & 0x222L) != 0) {
                dirtyFlags |= listNotNull ? 0x800L : 0x400L;
            }
            // Example: when not loading with a non-null empty list, the recycler is GONE and the
            // blank text is VISIBLE. In every other case the recycler shows and the text hides.
            recyclerViewVisibility = showBlankText ? android.view.View.GONE : android.view.View.VISIBLE;
            blankTextVisibility = showBlankText ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        else {
            listNotNull = false;
        }

        int selectedViewsVisibility = 0;
        if ((dirtyFlags & 0x205L) != 0) {
            // A null selected list counts as empty.
            if (!selectedListNotNull) {
                selectedListNotEmpty = false;
            }
            if ((dirtyFlags & 0x201L) != 0) {
                dirtyFlags |= selectedListNotEmpty ? 0x2000L : 0x1000L;
            }
            if ((dirtyFlags & 0x205L) != 0) {
                if (selectedListNotEmpty) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
            }
            // A non-null selected list with entries shows the count text, the selected view and
            // the selected values row; a null or empty list hides all three.
            selectedViewsVisibility = (dirtyFlags & 0x201L) != 0 && !selectedListNotEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
        }
        else {
            selectedListNotEmpty = false;
        }

        // enableDone is read only when the selected list is non-empty; a null enableDone unboxes
        // to false.
        boolean addTaskEnabled = (dirtyFlags & 0x2000000L) != 0 ? androidx.databinding.ViewDataBinding.safeUnbox(enableDone) : false;
        // Recomputes emptiness for a non-null list when notFromSearch holds as well, so the
        // search-view check below also has the value.
        if ((dirtyFlags & 0x80800L) != 0 && list != null) {
            listIsEmpty = list.isEmpty();
        }

        int blankImageVisibility = 0;
        if ((dirtyFlags & 0x222L) != 0) {
            // Example: not loading with a non-null empty list shows the image. Loading, a null
            // list or a list with entries hides it.
            boolean showBlankImage = listNotNull ? listIsEmpty : false;
            if ((dirtyFlags & 0x222L) != 0) {
                dirtyFlags |= showBlankImage ? 0x800000L : 0x400000L;
            }
            blankImageVisibility = showBlankImage ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        // search views hide for an empty non-search result or before the first load
        boolean hideSearchViews = (dirtyFlags & 0x1000000000L) != 0 && notFromSearch && listIsEmpty;
        // Example: one selected task with enableDone true enables the button. An empty or null
        // selected list disables it whatever enableDone says.
        if ((dirtyFlags & 0x205L) == 0 || !selectedListNotEmpty) {
            addTaskEnabled = false;
        }

        int searchViewsVisibility = 0;
        if ((dirtyFlags & 0x2e0L) != 0) {
            // Before the first load, the search views hide regardless of search state or list
            // contents.
            if (notYetLoadedBoolean) {
                hideSearchViews = true;
            }
            if ((dirtyFlags & 0x2e0L) != 0) {
                if (hideSearchViews) {
                        dirtyFlags |= 0x20000000L;
                }
                else {
                        dirtyFlags |= 0x10000000L;
                }
            }
            // The add button hides together with the search field and the list start line.
            searchViewsVisibility = hideSearchViews ? android.view.View.GONE : android.view.View.VISIBLE;
        }

        if ((dirtyFlags & 0x205L) != 0) {
            // Applied whenever selectedList, enableDone or a full rebind is dirty.
            this.addTaskBtn.setEnabled(addTaskEnabled);
        }
        if ((dirtyFlags & 0x200L) != 0) {
            // Set only on a full rebind, because the listener object never changes.
            this.addTaskBtn.setOnClickListener(mCallback13);
        }
        if ((dirtyFlags & 0x2e0L) != 0) {
            this.addTaskBtn.setVisibility(searchViewsVisibility);
            this.listStartLine.setVisibility(searchViewsVisibility);
            this.searchView.setVisibility(searchViewsVisibility);
        }
        if ((dirtyFlags & 0x222L) != 0) {
            this.blankStateImage.setVisibility(blankImageVisibility);
            this.blankStateText.setVisibility(blankTextVisibility);
            this.dependencyListRecyclerview.setVisibility(recyclerViewVisibility);
        }
        if ((dirtyFlags & 0x210L) != 0) {
            // The error message doubles as the blank-state text; a null value goes straight to the
            // adapter.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.blankStateText, errorMsg);
        }
        if ((dirtyFlags & 0x300L) != 0) {
            // Hands the view model's adapter, which may be null, to the view model's static
            // binding for the recycler.
            com.zoho.zohopulse.main.tasks.dependency.AddTaskDependencyViewModel.setTaskSuggestionList(this.dependencyListRecyclerview, viewmodelDependencyListAdapter);
        }
        if ((dirtyFlags & 0x202L) != 0) {
            this.progressBar.setVisibility(progressBarVisibility);
        }
        if ((dirtyFlags & 0x201L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.selectedTaskCount, selectedTaskCountText);
            this.selectedTaskCount.setVisibility(selectedViewsVisibility);
            this.selectedTaskView.setVisibility(selectedViewsVisibility);
            // The static helper receives the selected list as it is, which may be null.
            com.zoho.zohopulse.main.tasks.dependency.AddTaskDependencyViewModel.setSelectedValues(this.selectedValuesDisplay, selectedList);
            this.selectedValuesDisplay.setVisibility(selectedViewsVisibility);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewmodel
        com.zoho.zohopulse.main.tasks.dependency.AddTaskDependencyViewModel viewmodel = mViewmodel;
        // taskId
        java.lang.String taskId = mTaskId;
        // viewmodel != null
        boolean viewmodelJavaLangObjectNull = false;



        // Reads the current view model and task id at click time. With no view model the click
        // does nothing; a null task id is passed through unchanged.
        viewmodelJavaLangObjectNull = (viewmodel) != (null);
        if (viewmodelJavaLangObjectNull) {


            viewmodel.callAddDependancyApi(callbackArg_0, taskId);
        }
    }
}

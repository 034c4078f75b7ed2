/*
 * Fills one dependency-task row from a DependencyTaskModel and a nullable canSelect flag: a title,
 * section text, due-date text, and an icon that is either a close or a select tick. Each setter
 * stores its variable, sets a bit in mDirtyFlags (0x1 for the model, 0x2 for canSelect, 0x4 for a
 * full refresh) and requests a rebind. executeBindings later takes those bits and recomputes only
 * the views whose inputs changed. While it computes, it sets extra bits in a local copy of the
 * flags to record which branch each condition took, and later blocks test those bits to decide
 * what to read. Every access to mDirtyFlags is synchronized on the binding.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class DependentTaskLayoutBindingImpl extends DependentTaskLayoutBinding {

    /**
     * Both null: the layout has no included layouts and no views that are looked up by id alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // dirty flag
    private long mDirtyFlags = -1L;

    public DependentTaskLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects five views, and the array indices match the casts below: 0 is the
        // root layout, 1 the title, 2 the section, 3 the due date and 4 the icon.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DependentTaskLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[4]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1]
            );
        // Clears the tags that mapBindings read, now that the views are held in fields; setRootTag
        // then links root to this binding.
        this.dependentTaskParent.setTag(null);
        this.itemDelete.setTag(null);
        this.taskDuedate.setTag(null);
        this.taskSectionDetail.setTag(null);
        this.taskTitle.setTag(null);
        setRootTag(root);
        // Schedules the first full bind; no view shows model data until it runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending bits are replaced by the full-refresh
                // bit, which every later mask (0x5, 0x6, 0x7) includes.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending work, including the initial -1 before the constructor
            // resets it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes a value by its BR id to the typed setter, and a value of the wrong type fails at
        // the cast. An unknown id changes nothing and returns false.
        boolean variableSet = true;
        if (BR.dependentTaskModel == variableId) {
            setDependentTaskModel((com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.DependencyTaskModel) variable);
        }
        else if (BR.canSelect == variableId) {
            setCanSelect((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDependentTaskModel(@Nullable com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.DependencyTaskModel DependentTaskModel) {
        this.mDependentTaskModel = DependentTaskModel;
        synchronized(this) {
            // Bit 0x1 covers the title, section and due date, and also the icon, because the icon
            // reads isSelected from the model.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.dependentTaskModel);
        super.requestRebind();
    }
    @Override
    public void setCanSelect(@Nullable Boolean CanSelect) {
        this.mCanSelect = CanSelect;
        synchronized(this) {
            // Bit 0x2 drives only the icon's drawable, its visibility and its tint.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.canSelect);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super constructor is given 0 observed fields, so nothing is watched here; edits made
        // inside the model show only after setDependentTaskModel or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags under the lock, so a setter called during binding sets
            // fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.DependencyTaskModel dependentTaskModel = mDependentTaskModel;
        java.lang.String dependentTaskModelSectionName = null;
        java.lang.String dependentTaskModelTaskTitle = null;
        java.lang.String dependentTaskModelDueDateJavaLangString = null;
        java.lang.String dependentTaskModelTitle = null;
        boolean dependentTaskModelTaskTitleNonEmpty = false;
        java.lang.String dueDateTextViewJavaLangString = null;
        boolean dependentTaskModelDueDateNonEmpty = false;
        java.lang.Boolean dependentTaskModelIsSelected = null;
        android.graphics.drawable.Drawable itemDeleteAndroidDrawableIcInviteesSelectTickItemDeleteAndroidDrawableIcCloseSmall = null;
        boolean canSelect = false;
        boolean taskTitleHtmlFromHtmlContitionEmptyTaskTitleHtmlFromHtmlTaskTitem = false;
        android.text.Spanned taskTitleAndroidTextHtmlFromHtmlDependentTaskModelTaskTitle = null;
        java.lang.Boolean canSelect_ = mCanSelect;
        boolean canSelect1 = false;
        boolean canSelect2 = false;
        boolean itemDeleteVisible = false;
        android.text.Spanned taskTitleAndroidTextHtmlFromHtmlDependentTaskModelGetTitle = null;
        int contitionEmptyTaskTitleHtmlFromHtmlTaskTitemVISIBLEHtmlFromHtmlTaskTitemINVISIBLE = 0;
        int taskDuedateVisibility = 0;

        // Model change or full refresh: reads the three strings, which stay null when the model is
        // null. A null dueDate still yields the prefix followed by "null", but the view is then
        // hidden with GONE.
        if ((dirtyFlags & 0x5L) != 0) {



                if (dependentTaskModel != null) {
                    // read dependentTaskModel.sectionName
                    dependentTaskModelSectionName = dependentTaskModel.getSectionName();
                    // read dependentTaskModel.taskTitle
                    dependentTaskModelTaskTitle = dependentTaskModel.getTaskTitle();
                    // read dependentTaskModel.dueDate
                    dependentTaskModelDueDateJavaLangString = dependentTaskModel.getDueDate();
                }


                // read dependentTaskModel.taskTitle != null
                dependentTaskModelTaskTitleNonEmpty = (dependentTaskModelTaskTitle) != (null);
                // read ("\u00B7  ") + (dependentTaskModel.dueDate)
                dueDateTextViewJavaLangString = ("\u00B7  ") + (dependentTaskModelDueDateJavaLangString);


                // read dependentTaskModel.dueDate != null
                dependentTaskModelDueDateNonEmpty = (dependentTaskModelDueDateJavaLangString) != (null);
            // 0x100 or 0x80 records whether taskTitle is non-null, and 0x40000 or 0x20000 whether
            // dueDate is non-null.
            if((dirtyFlags & 0x5L) != 0) {
                if(dependentTaskModelTaskTitleNonEmpty) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(dependentTaskModelDueDateNonEmpty) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
        }

        // Runs on any change. safeUnbox turns a null canSelect into false; 0x10 or 0x8 records
        // canSelect, and 0x1000 or 0x800 records its negation.
        if ((dirtyFlags & 0x7L) != 0) {

                // read canSelect_
                canSelect = androidx.databinding.ViewDataBinding.safeUnbox(canSelect_);
                if((dirtyFlags & 0x7L) != 0) {
                    if(canSelect) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                // read !canSelect_
                canSelect1 = !canSelect;
                if((dirtyFlags & 0x7L) != 0) {
                    if(canSelect1) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
        }
        // Mask 0x810 means canSelect is true (0x10) or its negation is false (0x800), so
        // isSelected is read only in selection mode; otherwise canSelect2 stays false.
        if ((dirtyFlags & 0x810L) != 0) {

                if(dependentTaskModel != null) {
                    // read dependentTaskModel.isSelected
                    dependentTaskModelIsSelected = dependentTaskModel.isSelected();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(dependentTaskModel.isSelected)
                canSelect2 = androidx.databinding.ViewDataBinding.safeUnbox(dependentTaskModelIsSelected);
        }

        // Shows the tick only for a selected row in selection mode and the close drawable in every
        // other case. Example: canSelect true with isSelected false gives the close drawable and
        // itemDeleteVisible false, so the icon is INVISIBLE but keeps its space. With canSelect
        // false or null, the close drawable shows and is visible.
        if ((dirtyFlags & 0x7L) != 0) {

                    // read canSelect_ ? canSelect2 : false
                    canSelect2 = canSelect ? canSelect2 : false;
                    // read canSelect2 ? R.drawable.ic_invitees_select_tick : R.drawable.ic_close_small
                    itemDeleteAndroidDrawableIcInviteesSelectTickItemDeleteAndroidDrawableIcCloseSmall = canSelect2 ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(itemDelete.getContext(), R.drawable.ic_invitees_select_tick)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(itemDelete.getContext(), R.drawable.ic_close_small));
                if((dirtyFlags & 0x7L) != 0) {
                    if(canSelect2) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }


                // read canSelect1 ? true : dependentTaskModel.isSelected
                itemDeleteVisible = canSelect1 ? true : canSelect2;
                if((dirtyFlags & 0x7L) != 0) {
                    if(itemDeleteVisible) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                // read itemDeleteVisible ? View.VISIBLE : View.INVISIBLE
                contitionEmptyTaskTitleHtmlFromHtmlTaskTitemVISIBLEHtmlFromHtmlTaskTitemINVISIBLE = itemDeleteVisible ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
        }

        // A null or empty taskTitle falls back to getTitle(). A null or empty dueDate hides the
        // due-date view with GONE, which removes it from the layout.
        if ((dirtyFlags & 0x5L) != 0) {

                if (dependentTaskModelTaskTitleNonEmpty) {
                    // read !dependentTaskModel.taskTitle.isEmpty()
                    taskTitleHtmlFromHtmlContitionEmptyTaskTitleHtmlFromHtmlTaskTitem = !(dependentTaskModelTaskTitle).isEmpty();
                }

                // The flag is reused here: it first meant non-null, and after these two steps it
                // means non-null and non-empty.
                if (dependentTaskModelDueDateNonEmpty) {
                    // read dependentTaskModel.dueDate.isEmpty()
                    dependentTaskModelDueDateNonEmpty = (dependentTaskModelDueDateJavaLangString).isEmpty();

                    // read !dependentTaskModel.dueDate.isEmpty()
                    dependentTaskModelDueDateNonEmpty = !dependentTaskModelDueDateNonEmpty;
                }

                // read dependentTaskModel.taskTitle != null ? (!dependentTaskModel.taskTitle.isEmpty()) : false
                dependentTaskModelTaskTitleNonEmpty = dependentTaskModelTaskTitleNonEmpty ? taskTitleHtmlFromHtmlContitionEmptyTaskTitleHtmlFromHtmlTaskTitem : false;
            // Exactly one of these is set: 0x40 chooses parsing taskTitle and 0x20 chooses parsing
            // getTitle() in the blocks below.
            if((dirtyFlags & 0x5L) != 0) {
                if(dependentTaskModelTaskTitleNonEmpty) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(dependentTaskModelDueDateNonEmpty) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
                // read dependentTaskModelDueDateNonEmpty ? View.VISIBLE : View.GONE
                taskDuedateVisibility = dependentTaskModelDueDateNonEmpty ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // Runs only when taskTitle was null or empty. For example, taskTitle "" sets 0x20, so the
        // title comes from getTitle() parsed as HTML; with a null model, getTitle() is not called
        // and null is parsed.
        if ((dirtyFlags & 0x20L) != 0) {

                if(dependentTaskModel != null) {
                    // read dependentTaskModel.getTitle()
                    dependentTaskModelTitle = dependentTaskModel.getTitle();
                }


                // read android.text.Html.fromHtml(dependentTaskModel.getTitle())
                taskTitleAndroidTextHtmlFromHtmlDependentTaskModelGetTitle = android.text.Html.fromHtml(dependentTaskModelTitle);
        }
        if ((dirtyFlags & 0x40L) != 0) {

                // read android.text.Html.fromHtml(dependentTaskModel.taskTitle)
                taskTitleAndroidTextHtmlFromHtmlDependentTaskModelTaskTitle = android.text.Html.fromHtml(dependentTaskModelTaskTitle);
        }
        // Uses the parsed taskTitle whenever it has text, in place of the getTitle() fallback.
        if ((dirtyFlags & 0x5L) != 0) {

            if (dependentTaskModelTaskTitleNonEmpty) {
                taskTitleAndroidTextHtmlFromHtmlDependentTaskModelGetTitle = taskTitleAndroidTextHtmlFromHtmlDependentTaskModelTaskTitle;
            }
        }

        // The drawable and its visibility follow both model and canSelect changes (mask 0x7).
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.itemDelete, itemDeleteAndroidDrawableIcInviteesSelectTickItemDeleteAndroidDrawableIcCloseSmall);
            this.itemDelete.setVisibility(contitionEmptyTaskTitleHtmlFromHtmlTaskTitemVISIBLEHtmlFromHtmlTaskTitemINVISIBLE);
        }
        // The tint is set only when canSelect changes or on a full refresh (mask 0x6); setTint
        // receives canSelect1, the negation of canSelect.
        if ((dirtyFlags & 0x6L) != 0) {

            com.zoho.zohopulse.commonUtils.CommonViewModelKt.setTint(this.itemDelete, getColorFromResource(itemDelete, R.color.dependency_close_color), canSelect1);
        }
        // The text views change only with the model (mask 0x5); the section name is passed as is,
        // even when it is null.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.taskDuedate, dueDateTextViewJavaLangString);
            this.taskDuedate.setVisibility(taskDuedateVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.taskSectionDetail, dependentTaskModelSectionName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.taskTitle, taskTitleAndroidTextHtmlFromHtmlDependentTaskModelGetTitle);
        }
    }

}

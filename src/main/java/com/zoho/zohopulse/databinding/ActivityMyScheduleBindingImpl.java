/*
 * Binds the activity_my_schedule layout when it declares no variables or expressions, so the only
 * work is wiring views and passing binding passes on to two included layouts. The constructor has
 * mapBindings fill an 18-slot array from the inflated tree, hands the exposed views to the parent
 * constructor, and keeps the root, the collapsing toolbar layout, the inner constraint layout and
 * the bindings of the toolbar and no_items_layout includes. invalidateAll sets a single dirty bit
 * and invalidates both includes, executeBindings clears that bit and runs the includes' pending
 * bindings, and hasPendingBindings reports work if this binding or either include has any.
 * mDirtyFlags is read and written under synchronized(this).
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityMyScheduleBindingImpl extends ActivityMyScheduleBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized 18 to match the slot array that mapBindings fills. The view in slot 1 holds the
        // toolbar include, whose binding goes to slot 4, and the view in slot 2 holds the
        // no_items_layout include, bound into slot 5.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(18);
        sIncludes.setIncludes(1, 
            new String[] {"toolbar"},
            new int[] {4},
            new int[] {com.zoho.zohopulse.R.layout.toolbar});
        sIncludes.setIncludes(2, 
            new String[] {"no_items_layout"},
            new int[] {5},
            new int[] {com.zoho.zohopulse.R.layout.no_items_layout});
        // Views found by id rather than by binding tag, each mapped to its slot: slot 3 holds the
        // loading screen's root and slots 6 to 17 hold the views the parent class exposes.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zoho.zohopulse.R.id.loading_layout, 3);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.app_bar_layout, 6);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.schedule_calendar, 7);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.scrollview, 8);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.scrollview_child, 9);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.overdue_title_text, 10);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.overdue_line, 11);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.overdue_task_count_text, 12);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.overdue_checklist_count_text, 13);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.task_title_text, 14);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.task_schedule_recyclerview, 15);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.event_title_text, 16);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.event_schedule_recyclerview, 17);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @NonNull
    private final com.google.android.material.appbar.CollapsingToolbarLayout mboundView1;
    /**
     * Binding of the included toolbar layout, taken from slot 4.
     */
    @Nullable
    private final com.zoho.zohopulse.databinding.ToolbarBinding mboundView11;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView2;
    @Nullable
    private final com.zoho.zohopulse.databinding.NoItemsLayoutBinding mboundView21;

    /**
     * mapBindings walks the root's tree once and returns the 18-slot array that the private
     * constructor unpacks by index.
     */
    public ActivityMyScheduleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivityMyScheduleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable local fields. Slot 3's view is wrapped in a
        // LoadingScreenBinding only when the walk found it.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[16]
            , (bindings[3] != null) ? com.zoho.zohopulse.databinding.LoadingScreenBinding.bind((android.view.View) bindings[3]) : null
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[13]
            , (android.view.View) bindings[11]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[12]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[10]
            , (com.zoho.zohopulse.viewutils.collapseCalendar.CollapseCalendarView) bindings[7]
            , (androidx.core.widget.NestedScrollView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[14]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the tag the view carried for the binding walk once the view has been captured.
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (com.zoho.zohopulse.databinding.ToolbarBinding) bindings[4];
        // Makes this binding the container of the include, so the include's rebind requests are
        // routed through this binding.
        setContainedBinding(this.mboundView11);;
        this.mboundView2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView21 = (com.zoho.zohopulse.databinding.NoItemsLayoutBinding) bindings[5];
        setContainedBinding(this.mboundView21);;
        // Stores this binding on the root view so DataBindingUtil can later return it for that
        // view.
        setRootTag(root);
        // Schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because no variables exist; the flag only records that a pass
                // is due.
                mDirtyFlags = 0x1L;
        }
        mboundView11.invalidateAll();
        mboundView21.invalidateAll();
        // Defers executeBindings to a later frame instead of running it inline.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either include also counts as pending for this binding.
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        if (mboundView21.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so the value is ignored and every id reports true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the includes observe LiveData against the same owner as this binding.
        mboundView11.setLifecycleOwner(lifecycleOwner);
        mboundView21.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever triggers a rebind.
        return false;
    }



    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Cleared under the lock before the includes run, so an invalidation that arrives
            // during the pass sets it again and is not lost.
            mDirtyFlags = 0;
        }
        // Runs each include's pending bindings as part of this pass.
        executeBindingsOn(mboundView11);
        executeBindingsOn(mboundView21);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

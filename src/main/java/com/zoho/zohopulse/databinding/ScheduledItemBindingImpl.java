/*
 * Binds one scheduled-item row: it fills three text views with the item's title, an event type
 * label with its color, and the event time, and it sends clicks on the row root to the view model.
 * Each setter stores its value, sets a bit in mDirtyFlags and requests a rebind. executeBindings
 * later copies and clears those bits under the lock and updates only the views that the set bits
 * affect. Changes to the position or the view model never redraw anything; both are read only when
 * the row is clicked.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.zohopulse.BR;

public class ScheduledItemBindingImpl extends ScheduledItemBinding implements com.zoho.zohopulse.generated.callback.OnClickListener.Listener {

    /**
     * Both are null because the layout declares no included layouts and no views tracked by id
     * alone, so mapBindings finds the four views by their binding tags.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * One listener is created in the constructor with source id 1, and it forwards every click to
     * _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback19;
    // dirty flag
    private long mDirtyFlags = -1L;

    public ScheduledItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings expects four views: index 0 is the root ConstraintLayout, and indices 1 to 3
        // are the text views handed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ScheduledItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            );
        // Each located view has its tag cleared so that the tag used to find it does not stay on
        // the view.
        this.eventTypeText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.scheduleItemSubtitle.setTag(null);
        this.scheduleItemTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback19 = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 1);
        // Sets 0x8 so that the first executeBindings fills every view and attaches the click
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because every view update also checks 0x8 through the
                // 0xc or 0x8 masks.
                mDirtyFlags = 0x8L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An unknown variable id stores nothing and returns false. A value of the wrong type makes
        // the cast in the matching branch throw ClassCastException.
        boolean variableSet = true;
        if (BR.position == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else if (BR.schedulevm == variableId) {
            setSchedulevm((com.zoho.zohopulse.main.schedule.MyScheduleViewModel) variable);
        }
        else if (BR.scheduleitem == variableId) {
            setScheduleitem((com.zoho.zohopulse.main.schedule.ScheduledEntityModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPosition(@Nullable java.lang.Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            // No view in executeBindings checks 0x1; the new position is used only when the row is
            // clicked.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }
    @Override
    public void setSchedulevm(@Nullable com.zoho.zohopulse.main.schedule.MyScheduleViewModel Schedulevm) {
        this.mSchedulevm = Schedulevm;
        synchronized(this) {
            // No view in executeBindings checks 0x2; the view model is used only by the click
            // callback.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.schedulevm);
        super.requestRebind();
    }
    @Override
    public void setScheduleitem(@Nullable com.zoho.zohopulse.main.schedule.ScheduledEntityModel Scheduleitem) {
        this.mScheduleitem = Scheduleitem;
        synchronized(this) {
            // 0x4 falls inside the 0xc mask, so a new item recomputes all three text views and the
            // label's visibility.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.scheduleitem);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass is given a count of 0 observed fields, so there is never a field change
        // to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter that runs during binding sets
            // fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer position = mPosition;
        com.zoho.zohopulse.main.schedule.MyScheduleViewModel schedulevm = mSchedulevm;
        com.zoho.zohopulse.main.schedule.ScheduledEntityModel scheduleitem = mScheduleitem;
        java.lang.String scheduleItemTypeEventGet = null;
        boolean scheduleItemSubEventTypeNotNull = false;
        java.lang.String scheduleItemTitleGet = null;
        int scheduleItemEventTypeVisibility = 0;
        java.lang.String scheduleItemSubEventTypeGet = null;
        boolean scheduleItemIsTypeEventEqualsTask = false;
        boolean scheduleItemIsTypeEventNotTask = false;
        boolean scheduleItemIsTypeEventEqualsChecklist = false;
        boolean scheduleItemIsTypeEventNotChecklist = false;
        // Values derived from the item are recomputed only when the item changed (0x4) or on full
        // invalidation (0x8).
        if ((dirtyFlags & 0xcL) != 0) {



                // A null item leaves title, type and sub event type null. The title is then
                // cleared, and the label receives null text.
                if (scheduleitem != null) {
                    // read schedule_item.type
                    scheduleItemTypeEventGet = scheduleitem.getType();
                    // read schedule_item.title
                    scheduleItemTitleGet = scheduleitem.getTitle();
                    // read schedule_item.subEventType
                    scheduleItemSubEventTypeGet = scheduleitem.getSubEventType();
                }


                // The comparison is exact and case-sensitive. A null type counts as not TASK.
                if (scheduleItemTypeEventGet != null) {
                    // read schedule_item.type.equals(TASK)
                    scheduleItemIsTypeEventEqualsTask = scheduleItemTypeEventGet.equals("TASK");
                }


                // read schedule_item.subEventType != null
                scheduleItemSubEventTypeNotNull = scheduleItemSubEventTypeGet != null;
            // The bit pairs 0x10/0x20 and 0x40/0x80 record which branch each condition took, in
            // the local flags only.
            if((dirtyFlags & 0xcL) != 0) {
                if(scheduleItemSubEventTypeNotNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                // read !(schedule_item.type.equals(TASK))
                scheduleItemIsTypeEventNotTask = !(scheduleItemIsTypeEventEqualsTask);
            if((dirtyFlags & 0xcL) != 0) {
                if(scheduleItemIsTypeEventNotTask) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        }
        // The CHECKLIST test runs only when the type is not TASK (0x80), so a TASK item skips it.
        if ((dirtyFlags & 0x80L) != 0) {

                if (scheduleItemTypeEventGet != null) {
                    // read schedule_item.type.equals(CHECKLIST)
                    scheduleItemIsTypeEventEqualsChecklist = scheduleItemTypeEventGet.equals("CHECKLIST");
                }
                scheduleItemIsTypeEventNotChecklist = !(scheduleItemIsTypeEventEqualsChecklist);
        }
        // Example: type MEETING with a null sub event type gives the label text MEETING and
        // VISIBLE. TASK or CHECKLIST gives GONE whatever the sub event type. A null type ends up
        // VISIBLE because it matches neither string.
        if ((dirtyFlags & 0xcL) != 0) {

                // the sub event type is shown when present, else the type
                scheduleItemSubEventTypeGet = scheduleItemSubEventTypeNotNull ? scheduleItemSubEventTypeGet : scheduleItemTypeEventGet;

                // visible only for types other than TASK and CHECKLIST
                scheduleItemIsTypeEventNotChecklist = scheduleItemIsTypeEventNotTask ? scheduleItemIsTypeEventNotChecklist : false;
            if((dirtyFlags & 0xcL) != 0) {
                if(scheduleItemIsTypeEventNotChecklist) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                scheduleItemEventTypeVisibility = scheduleItemIsTypeEventNotChecklist ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // The color helper receives the whole item, possibly null, while the label text is the
            // resolved sub event type or type.
            com.zoho.zohopulse.main.schedule.MyScheduleViewModel.setScheduleEventColor(this.eventTypeText, scheduleitem);
            com.zoho.zohopulse.main.schedule.MyScheduleViewModel.setScheduleEventType(this.eventTypeText, scheduleItemSubEventTypeGet);
            this.eventTypeText.setVisibility(scheduleItemEventTypeVisibility);
            // The subtitle is filled by a static view model helper that also receives the whole
            // item rather than one field.
            com.zoho.zohopulse.main.schedule.MyScheduleViewModel.setEventTime(this.scheduleItemSubtitle, scheduleitem);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.scheduleItemTitle, scheduleItemTitleGet);
        }
        // The listener object never changes, so it is attached only on full invalidation, which
        // the constructor triggers.
        if ((dirtyFlags & 0x8L) != 0) {

            this.mboundView0.setOnClickListener(mCallback19);
        }
    }
    /**
     * sourceId is ignored because the row has a single click source. The fields are copied into
     * locals so that a setter on another thread cannot swap them mid-call. A null view model makes
     * the click do nothing, while a null position or item is passed on unchanged.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg) {
        // localize variables for thread safety
        // schedulevm
        com.zoho.zohopulse.main.schedule.MyScheduleViewModel schedulevm = mSchedulevm;
        // Position
        java.lang.Integer position = mPosition;
        // scheduleitem
        com.zoho.zohopulse.main.schedule.ScheduledEntityModel scheduleitem = mScheduleitem;
        // schedulevm != null
        boolean schedulevmNotNull = false;


        schedulevmNotNull = (schedulevm) != (null);
        if (schedulevmNotNull) {




            schedulevm.onScheduledItemClick(callbackArg, position, scheduleitem);
        }
    }
}

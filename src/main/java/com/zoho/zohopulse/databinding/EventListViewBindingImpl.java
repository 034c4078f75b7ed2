/*
 * Concrete binding for event_list_view that maps the inflated hierarchy into the parent class's
 * fields and has no variables to bind. A static table gives each view id a slot in a bindings
 * array. The constructor fills that array with mapBindings, casts each slot into the parent
 * constructor, then marks the binding dirty. A rebind only clears a dirty-flag word under the
 * instance lock, because no expressions are evaluated.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;

public class EventListViewBindingImpl extends EventListViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers index the array that mapBindings fills; the root takes slot 0 through its
        // layout tag and has no entry here, so the ids use slots 1 through 17.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.event_layout, 1);
        sViewsWithIds.put(R.id.month_text, 2);
        sViewsWithIds.put(R.id.event_calendar_box, 3);
        sViewsWithIds.put(R.id.event_date, 4);
        sViewsWithIds.put(R.id.event_month, 5);
        sViewsWithIds.put(R.id.event_type_text, 6);
        sViewsWithIds.put(R.id.event_title, 7);
        sViewsWithIds.put(R.id.event_time_layout, 8);
        sViewsWithIds.put(R.id.event_timer_icon, 9);
        sViewsWithIds.put(R.id.event_time, 10);
        sViewsWithIds.put(R.id.event_location_layout, 11);
        sViewsWithIds.put(R.id.imageView2, 12);
        sViewsWithIds.put(R.id.event_location, 13);
        sViewsWithIds.put(R.id.event_rsvp_option, 14);
        sViewsWithIds.put(R.id.event_status_text, 15);
        sViewsWithIds.put(R.id.eventlist_mid_line, 16);
        sViewsWithIds.put(R.id.eventlist_end_line, 17);
    }

    public EventListViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is one more than the highest slot, 17, so a new table entry needs this count raised
        // or its slot falls outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private EventListViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order: the first is
        // slot 3 (event_calendar_box), the third is slot 1 (event_layout) and the seventh is slot
        // 0, the root LinearLayout that becomes eventOuterLayout.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[3]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[13]
            , (android.widget.LinearLayout) bindings[11]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[14]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[15]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[10]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[7]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[6]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[16]
            , (android.widget.ImageView) bindings[12]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            );
        // Clears the root's layout tag that mapBindings used to find it; setRootTag then attaches
        // this binding to the root view.
        this.eventOuterLayout.setTag(null);
        setRootTag(root);
        // Starting dirty makes the first pass run executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One set bit is enough for hasPendingBindings to report true, since nothing here
                // reads individual bits.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock as every write of mDirtyFlags, so a value set on another
            // thread is seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and reports true for any id and value, since this binding holds no
        // variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the count passed up is 0), so no field change leads
        // to a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole rebind; views keep whatever values callers set on
            // them directly.
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with every bit set, so the binding counts as pending from the start; the
     * constructor's invalidateAll then narrows it to the single bit 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Binds the broadcast event layout's views. One walk of the root view fills a 62-slot array
 * through the id-to-slot table, and the constructor hands slots 1 to 61 to the base class in its
 * field order. The attachment sheet, photo selector and toolbar bindings are passed as null.
 * invalidateAll sets a single dirty bit, hasPendingBindings reports it, and executeBindings clears
 * it without updating any view. The typed setters neither set that bit nor ask for a rebind, so
 * after the first pass nothing is pending until invalidateAll is called again.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.RichEditorScroll;
import com.zoho.zohopulse.main.event.BroadcastEventViewModel;
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;
import android.util.SparseIntArray;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of the layout's views by their ids; included layouts are not bound. The variables
 * only store their value, nothing in the layout is bound to them.
 */
public class ActivityBroadcastRedirectBindingImpl extends ActivityBroadcastRedirectBinding  {

    /**
     * No slot is filled from an included layout, so mapBindings gets no include table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each of the sixty-one view ids to its slot in the bindings array, slots 1 to 61.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each id maps to the slot the constructor casts, e.g. R.id.scrollview to 50, read as a
        // RichEditorScroll; a new view needs a new slot here and a cast at the same place in the
        // constructor's argument list.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.add_event_loading, 1);
        sViewsWithIds.put(R.id.appbar_layout, 2);
        sViewsWithIds.put(R.id.attachments_label, 3);
        sViewsWithIds.put(R.id.blank_state_image, 4);
        sViewsWithIds.put(R.id.blank_state_layout, 5);
        sViewsWithIds.put(R.id.blank_state_text, 6);
        sViewsWithIds.put(R.id.bottom_line, 7);
        sViewsWithIds.put(R.id.collapsing_toolbar, 8);
        sViewsWithIds.put(R.id.comment_bottom_layout, 9);
        sViewsWithIds.put(R.id.comment_fragment_container, 10);
        sViewsWithIds.put(R.id.comment_img, 11);
        sViewsWithIds.put(R.id.creation_details_barrier, 12);
        sViewsWithIds.put(R.id.date_time_icon, 13);
        sViewsWithIds.put(R.id.date_time_label, 14);
        sViewsWithIds.put(R.id.date_time_text, 15);
        sViewsWithIds.put(R.id.date_time_view, 16);
        sViewsWithIds.put(R.id.detail_view, 17);
        sViewsWithIds.put(R.id.duration_icon, 18);
        sViewsWithIds.put(R.id.duration_label, 19);
        sViewsWithIds.put(R.id.duration_text, 20);
        sViewsWithIds.put(R.id.duration_view, 21);
        sViewsWithIds.put(R.id.event_author_details_view, 22);
        sViewsWithIds.put(R.id.event_creation_time_view, 23);
        sViewsWithIds.put(R.id.event_loading, 24);
        sViewsWithIds.put(R.id.event_parent_view, 25);
        sViewsWithIds.put(R.id.event_type, 26);
        sViewsWithIds.put(R.id.event_type_icon, 27);
        sViewsWithIds.put(R.id.invitees_barrier, 28);
        sViewsWithIds.put(R.id.invitees_custom_layout, 29);
        sViewsWithIds.put(R.id.invitees_icon, 30);
        sViewsWithIds.put(R.id.invitees_label, 31);
        sViewsWithIds.put(R.id.invitees_top_barrier, 32);
        sViewsWithIds.put(R.id.invitees_view, 33);
        sViewsWithIds.put(R.id.invitees_view_text, 34);
        sViewsWithIds.put(R.id.like_count_text, 35);
        sViewsWithIds.put(R.id.like_reaction_count, 36);
        sViewsWithIds.put(R.id.like_space, 37);
        sViewsWithIds.put(R.id.more_img, 38);
        sViewsWithIds.put(R.id.private_comment_img, 39);
        sViewsWithIds.put(R.id.reaction_view, 40);
        sViewsWithIds.put(R.id.recording_view, 41);
        sViewsWithIds.put(R.id.refresh_layout, 42);
        sViewsWithIds.put(R.id.reminder_barrier, 43);
        sViewsWithIds.put(R.id.reminder_edit_icon, 44);
        sViewsWithIds.put(R.id.reminder_empty_text, 45);
        sViewsWithIds.put(R.id.reminder_icon, 46);
        sViewsWithIds.put(R.id.reminder_label, 47);
        sViewsWithIds.put(R.id.reminder_value_text, 48);
        sViewsWithIds.put(R.id.reminder_view, 49);
        sViewsWithIds.put(R.id.scrollview, 50);
        sViewsWithIds.put(R.id.scrollview_child, 51);
        sViewsWithIds.put(R.id.title_barrier, 52);
        sViewsWithIds.put(R.id.title_edit_text, 53);
        sViewsWithIds.put(R.id.title_label, 54);
        sViewsWithIds.put(R.id.title_view_text, 55);
        sViewsWithIds.put(R.id.top_line, 56);
        sViewsWithIds.put(R.id.top_space, 57);
        sViewsWithIds.put(R.id.townhall_icon, 58);
        sViewsWithIds.put(R.id.townhall_label, 59);
        sViewsWithIds.put(R.id.townhall_text, 60);
        // Slot 61, townhall_view, is the highest, which is why the array below has 62 slots.
        sViewsWithIds.put(R.id.townhall_view, 61);
    }
    /**
     * All bits are set from creation until the constructor's invalidateAll narrows them to the one
     * bit in use.
     */
    private long mDirtyFlags = -1L;

    /**
     * Public entry: maps the views, then hands the filled array to the private constructor.
     */
    public ActivityBroadcastRedirectBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once; 62 slots cover indexes 0 to 61, and slot 0 is not
        // passed on.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 62, sIncludes, sViewsWithIds));
    }
    private ActivityBroadcastRedirectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed fields are set up, so onFieldChange has nothing to report.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (AppBarLayout) bindings[2]
            , (AttachmentBottomSheetBinding) null
            , (CustomTextView) bindings[3]
            , (ImageView) bindings[4]
            , (LinearLayout) bindings[5]
            , (CustomTextView) bindings[6]
            , (View) bindings[7]
            , (CollapsingToolbarLayout) bindings[8]
            , (RelativeLayout) bindings[9]
            , (FrameLayout) bindings[10]
            , (ImageButton) bindings[11]
            , (Barrier) bindings[12]
            , (ImageView) bindings[13]
            , (CustomTextView) bindings[14]
            , (CustomTextView) bindings[15]
            , (View) bindings[16]
            , (View) bindings[17]
            , (ImageView) bindings[18]
            , (CustomTextView) bindings[19]
            , (CustomTextView) bindings[20]
            , (View) bindings[21]
            , (CustomTextView) bindings[22]
            , (CustomTextView) bindings[23]
            , (LinearLayout) bindings[24]
            , (CoordinatorLayout) bindings[25]
            , (CustomTextView) bindings[26]
            , (ImageView) bindings[27]
            , (Barrier) bindings[28]
            , (FlexboxLayout) bindings[29]
            , (ImageView) bindings[30]
            , (CustomTextView) bindings[31]
            , (Barrier) bindings[32]
            , (View) bindings[33]
            , (CustomTextView) bindings[34]
            , (CustomTextView) bindings[35]
            , (LinearLayout) bindings[36]
            , (Space) bindings[37]
            , (ImageButton) bindings[38]
            , (ImageButton) bindings[39]
            , (LinearLayout) bindings[40]
            , (ItemPhotoSelectorBinding) null
            , (View) bindings[41]
            , (SwipeRefreshLayout) bindings[42]
            , (Barrier) bindings[43]
            , (ImageView) bindings[44]
            , (CustomTextView) bindings[45]
            , (ImageView) bindings[46]
            , (CustomTextView) bindings[47]
            , (CustomTextView) bindings[48]
            , (View) bindings[49]
            , (RichEditorScroll) bindings[50]
            , (ConstraintLayout) bindings[51]
            , (Barrier) bindings[52]
            , (CustomEditText) bindings[53]
            , (CustomTextView) bindings[54]
            , (CustomTextView) bindings[55]
            , (ToolbarBinding) null
            , (View) bindings[56]
            , (Space) bindings[57]
            , (ImageView) bindings[58]
            , (CustomTextView) bindings[59]
            , (CustomTextView) bindings[60]
            , (View) bindings[61]
            );
        // Tags the root with this binding so the binding can be found again from the view.
        setRootTag(root);
        // Sets the one bit and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is all this binding uses; any non-zero value means a pass is pending.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings instead of running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from invalidateAll until the next executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Refuses every variable id, so only the typed setters below can store values.
        return false;
    }

    @Override
    public void setItem(@Nullable ConnectSingleStreamModel item) {
        // Stored without setting a flag or asking for a rebind; the next pass reads nothing from
        // it either.
        this.mItem = item;
    }

    @Override
    public void setIsLoading(@Nullable Boolean isLoading) {
        this.mIsLoading = isLoading;
    }

    @Override
    public void setIsBroadcastCall(@Nullable Boolean isBroadcastCall) {
        this.mIsBroadcastCall = isBroadcastCall;
    }

    @Override
    public void setReminderValue(@Nullable String reminderValue) {
        this.mReminderValue = reminderValue;
    }

    @Override
    public void setViewmodel(@Nullable BroadcastEventViewModel viewmodel) {
        // The view model is only stored; no listener or shown value comes from it here.
        this.mViewmodel = viewmodel;
    }

    @Override
    public void setTownhallTitle(@Nullable String townhallTitle) {
        this.mTownhallTitle = townhallTitle;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change is reported and no rebind follows.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the pending bit inside the lock, so hasPendingBindings turns false; no view
            // is touched.
            mDirtyFlags = 0;
        }
    }
}

/*
 * Holds the views of a time-interval form and keeps them in step with three variables: a timesheet
 * entry, a user entry and an edit flag. Each setter stores its value, raises one dirty bit and
 * asks for a rebind. executeBindings later takes and clears those bits under the object lock,
 * computes only the values whose inputs changed and writes them to the views. The 0x8 bit set by
 * invalidateAll lies inside every group mask, so a full refresh recomputes everything. The edit
 * flag picks the title, the button text and whether the user row is enabled, while the user entry
 * drives the avatar and the name.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class FragmentEditTimeLogBindingImpl extends FragmentEditTimeLogBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the IDs of views that no expression writes to onto their slots in the bindings array, 8
     * through 19; slots 0 to 7 hold the root and the views whose tags the constructor clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zoho.zohopulse.R.id.toolbar_view, 8);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.toolbar_line, 9);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.top_bar, 10);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.scrollview, 11);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.scrollview_child, 12);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.name_label, 13);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.user_view, 14);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.user_view_barrier, 15);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.start_time_label, 16);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.start_view, 17);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.end_time_label, 18);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.end_view, 19);
    }

    /**
     * Walks the inflated tree once to fill a 20-slot array, one slot per view, then hands the
     * array to the private constructor.
     */
    public FragmentEditTimeLogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    /**
     * Passes 0 as the local field count because no observable fields are watched, casts each slot
     * to the type the base class expects, clears the tags used to locate the bound views, and
     * schedules a first full binding.
     */
    private FragmentEditTimeLogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[18]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[7]
            , (android.view.View) bindings[19]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[13]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1]
            , (com.zoho.zohopulse.commonUtils.RichEditorScroll) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[16]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[6]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[8]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[10]
            , (com.zoho.zohopulse.viewutils.CircularImageView) bindings[3]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[4]
            , (androidx.legacy.widget.Space) bindings[5]
            , (android.view.View) bindings[14]
            , (androidx.constraintlayout.widget.Barrier) bindings[15]
            );
        this.bottomSheetParent.setTag(null);
        this.endTimeValue.setTag(null);
        this.positiveText.setTag(null);
        this.screenTitle.setTag(null);
        this.startTimeValue.setTag(null);
        this.userImg.setTag(null);
        this.userName.setTag(null);
        this.userSpaceView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces the mask with 0x8 instead of OR-ing into it, which also drops the all-ones start
     * value of mDirtyFlags; since every group mask includes 0x8, the next pass rebinds all views.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    /**
     * Routes a value by its BR id to the matching setter; an unknown id returns false and changes
     * nothing, and a value of the wrong type throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.zoho.zohopulse.main.tasks.timelog.data.TimesheetModel) variable);
        }
        else if (BR.userItem == variableId) {
            setUserItem((com.zoho.zohopulse.main.tasks.timelog.data.UserTimesheetModel) variable);
        }
        else if (BR.isEdit == variableId) {
            setIsEdit((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter stores the value, raises its own bit under the lock (0x1 item, 0x2 user, 0x4
     * edit flag), then notifies listeners and requests a rebind; that bit lets executeBindings
     * skip the groups that did not change.
     */
    @Override
    public void setItem(@Nullable com.zoho.zohopulse.main.tasks.timelog.data.TimesheetModel Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setUserItem(@Nullable com.zoho.zohopulse.main.tasks.timelog.data.UserTimesheetModel UserItem) {
        this.mUserItem = UserItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.userItem);
        super.requestRebind();
    }
    @Override
    public void setIsEdit(@Nullable java.lang.Boolean IsEdit) {
        this.mIsEdit = IsEdit;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isEdit);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and zeroed inside the lock, so a setter that runs during this pass
        // raises a fresh bit and gets its own rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zoho.zohopulse.main.tasks.timelog.data.TimesheetModel item = mItem;
        java.lang.Boolean isEdit = mIsEdit;
        com.zoho.zohopulse.main.tasks.timelog.data.UserTimesheetModel userItem = mUserItem;

        java.lang.String itemGetFormattedStartTime = null;
        java.lang.String itemGetFormattedEndTime = null;
        java.lang.String UserItemId = null;
        boolean isEditUnboxed = false;
        java.lang.Boolean UserItemHasCustomImg = null;
        java.lang.String screenTitleAndroidStringEditIntervalScreenTitleAndroidStringAddInterval = null;
        java.lang.String positiveTextAndroidStringUpdatePositiveTextAndroidStringAdd = null;
        java.lang.String UserItemZuid = null;
        android.graphics.drawable.Drawable userNameEnabledUserNameAndroidDrawableIcArrowRightNull = null;
        boolean userViewEnabled = false;
        java.lang.String UserItemName = null;
        boolean isEditNull = false;
        boolean userItemZuidNotNull = false;
        boolean notEdit = false;
        java.lang.String userItemZuidOrId = null;

        // Mask 0x9 is the item bit or the full-refresh bit; with a null item both formatted times
        // stay null and the time fields get null text.
        if ((dirtyFlags & 0x9L) != 0) {
                if (item != null) {
                    itemGetFormattedStartTime = item.getFormattedStartTime();
                    itemGetFormattedEndTime = item.getFormattedEndTime();
                }
        }
        if ((dirtyFlags & 0xaL) != 0) {
                if (userItem != null) {
                    UserItemZuid = userItem.getZuid();
                    UserItemName = userItem.getName();
                    UserItemHasCustomImg = userItem.getHasCustomImg();
                }

                userItemZuidNotNull = (UserItemZuid) != (null);
            // Bits above 0x8 record locally which branch was taken. Of these, 0x40 (zuid missing)
            // and 0x100 (edit flag present) are read further down, where they decide whether the
            // id and the negated flag are needed.
            if((dirtyFlags & 0xaL) != 0) {
                if(userItemZuidNotNull) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // safeUnbox turns a null flag into false, so a missing flag yields the add title and
            // add button text; isEditNull keeps the null case apart for the enable rule.
            isEditUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(isEdit);
                isEditNull = (isEdit) == (null);
            if((dirtyFlags & 0xcL) != 0) {
                if(isEditUnboxed) {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 0xcL) != 0) {
                if(isEditNull) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
                // Example: true gives edit_interval and update; false or null gives add_interval
                // and add.
                if(isEditUnboxed) {
                            screenTitleAndroidStringEditIntervalScreenTitleAndroidStringAddInterval = screenTitle.getResources().getString(R.string.edit_interval);
                }
                else {
                            screenTitleAndroidStringEditIntervalScreenTitleAndroidStringAddInterval = screenTitle.getResources().getString(R.string.add_interval);
                }

                positiveTextAndroidStringUpdatePositiveTextAndroidStringAdd = positiveText.getResources().getString((isEditUnboxed) ? (R.string.update) : (R.string.add));
        }
        // notEdit is computed only for a non-null flag; with a null flag it stays false and goes
        // unused, because userViewEnabled takes its true branch.
        if ((dirtyFlags & 0x100L) != 0) {
                notEdit = (!isEditUnboxed);
        }
        // The id is fetched only when the zuid is missing, so a user that has both is looked up by
        // zuid; with a null user both stay null.
        if ((dirtyFlags & 0x40L) != 0) {
            if (userItem != null) {
                UserItemId = userItem.getId();
            }
        }
        if ((dirtyFlags & 0xaL) != 0) {
                // the zuid is preferred, the id is the fallback
                userItemZuidOrId = (((userItemZuidNotNull) ? (UserItemZuid) : (UserItemId)));
        }
        // Trace: a null flag gives enabled; FALSE makes notEdit true, so enabled; TRUE makes
        // notEdit false, so disabled, and the arrow drawable below becomes null.
        if ((dirtyFlags & 0xcL) != 0) {
                // the user can only be picked when adding an interval
                userViewEnabled = (isEditNull) ? (true) : (notEdit);
            if((dirtyFlags & 0xcL) != 0) {
                if(userViewEnabled) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
                // A disabled row passes null to setDrawableEnd, which leaves the name with no end
                // arrow.
                userNameEnabledUserNameAndroidDrawableIcArrowRightNull = (userViewEnabled) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(userName.getContext(), R.drawable.ic_arrow_right)) : (null);
        }

        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.endTimeValue, itemGetFormattedEndTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.startTimeValue, itemGetFormattedStartTime);
        }
        // The same enabled value goes to the avatar, the name and the spacer, so the whole user
        // row switches together.
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.positiveText, positiveTextAndroidStringUpdatePositiveTextAndroidStringAdd);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.screenTitle, screenTitleAndroidStringEditIntervalScreenTitleAndroidStringAddInterval);
            this.userImg.setEnabled(userViewEnabled);
            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableEnd(this.userName, userNameEnabledUserNameAndroidDrawableIcArrowRightNull);
            this.userName.setEnabled(userViewEnabled);
            this.userSpaceView.setEnabled(userViewEnabled);
        }
        // setUserImg receives the zuid-or-id key and the custom-image flag; its other two
        // arguments are passed as null.
        if ((dirtyFlags & 0xaL) != 0) {
            com.zoho.zohopulse.viewmodel.ConnectBaseViewModel.setUserImg(this.userImg, userItemZuidOrId, null, UserItemHasCustomImg, null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userName, UserItemName);
        }
    }

    /**
     * Returns false because no observable fields are registered, so no field change triggers a
     * rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

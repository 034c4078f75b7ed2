/*
 * Turns a UserDetailsMainModel into the row's view state with dirty-bit tracking. Setting the
 * variable or calling invalidateAll marks bits in mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears those bits under a lock and writes the views. It reads the
 * model's id, name, formatted first-view time and custom-image flag, and reads zuid only when id
 * is null. It shows the more-info icon only for a non-empty time, loads the avatar through
 * ConnectBaseViewModel.setUserImg, and sets the name text.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class UniqueViewUsersListItemBindingImpl extends UniqueViewUsersListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // view_time and end_barrier have IDs but no bindings, so they get slots 4 and 5 only to be
        // passed to the base constructor; slots 0 to 3 are the tagged views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_time, 4);
        sViewsWithIds.put(R.id.end_barrier, 5);
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Bit 0x1 means userDetail changed and 0x2 means a full invalidate; executeBindings acts only
     * when one of them, mask 0x3, is set.
     */
    private long mDirtyFlags = -1;

    public UniqueViewUsersListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the 6 views into an array indexed by the slot numbers above before the private
        // constructor unpacks them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private UniqueViewUsersListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields are registered, so onFieldChange never has anything to
        // handle.
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.Barrier) bindings[5]
                , (android.widget.ImageView) bindings[3]
                , (com.google.android.material.imageview.ShapeableImageView) bindings[1]
                , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
                , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[4]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the binding tags on the bound views once they have been mapped.
        this.mboundView0.setTag(null);
        this.moreInfo.setTag(null);
        this.userImage.setTag(null);
        this.userName.setTag(null);
        setRootTag(root);
        // Schedules the first bind, so a new row shows the empty state even before a model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x2 rather than OR-ing it, so any earlier bits are replaced by the
                // full-invalidate bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag counts as pending, including the 0x2 set in the constructor before
            // the first bind.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns true only for BR.userDetail; any other variable ID is ignored and reported as
        // not set.
        if (BR.userDetail == variableId) {
            setUserDetail((com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUserDetail(@Nullable com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel UserDetail) {
        this.mUserDetail = UserDetail;
        synchronized(this) {
            // Marks the model bit under the same lock that executeBindings uses to swap the flags
            // out.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.userDetail);
        // Only requests a rebind; the views update later in executeBindings, not inside this call.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a set that arrives during binding marks a
            // fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userDetailId = null;
        com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel userDetail = mUserDetail;
        java.lang.String userDetailFormattedFirstViewedTime = null;
        java.lang.Boolean userDetailHasCustomImg = null;
        boolean userDetailFormattedFirstViewedTimeIsEmptyUserDetailIdNull = false;
        java.lang.String userDetailName = null;
        boolean userDetailIdNull = false;
        java.lang.String ivIsVisibleUserDetailIdNull = null;
        java.lang.String userDetailZuid = null;
        int userDetailFormattedFirstViewedTimeIsEmptyUserDetailIdNullViewGONEViewVISIBLE = 0;

        // Recomputes values only when userDetail changed or everything was invalidated; with a
        // null userDetail all reads below stay null.
        if ((dirtyFlags & 0x3L) != 0) {

                if (userDetail != null) {
                    // read userDetail.id
                    userDetailId = userDetail.getId();
                    // read userDetail.formattedFirstViewedTime
                    userDetailFormattedFirstViewedTime = userDetail.getFormattedFirstViewedTime();
                    // read userDetail.name
                    userDetailName = userDetail.getName();
                    // read userDetail.hasCustomImg
                    userDetailHasCustomImg = userDetail.getHasCustomImg();
                }


                // read userDetail.id != null
                userDetailIdNull = (userDetailId) != (null);
                // read (userDetail.formattedFirstViewedTime != null) && !(userDetail.formattedFirstViewedTime.isEmpty())
                userDetailFormattedFirstViewedTimeIsEmptyUserDetailIdNull = ((userDetailFormattedFirstViewedTime) != (null)) && (!(userDetailFormattedFirstViewedTime).isEmpty());
                // Picks the avatar key branch: a null id sets 0x4, which gates the zuid read
                // further down.
                if((dirtyFlags & 0x3L) != 0) {
                    if(userDetailIdNull) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(userDetailFormattedFirstViewedTimeIsEmptyUserDetailIdNull) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                // read (userDetail.formattedFirstViewedTime != null) && !(userDetail.formattedFirstViewedTime.isEmpty()) ? View.VISIBLE : View.GONE
                userDetailFormattedFirstViewedTimeIsEmptyUserDetailIdNullViewGONEViewVISIBLE = ((userDetailFormattedFirstViewedTimeIsEmptyUserDetailIdNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // zuid is read only when id was null. Example: id "a1" skips this read and uses "a1",
        // while id null and zuid "z9" uses "z9".
        if ((dirtyFlags & 0x4L) != 0) {

                if (userDetail != null) {
                    // read userDetail.zuid
                    userDetailZuid = userDetail.getZuid();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

                // read userDetail.id != null ? userDetail.id : userDetail.zuid
                ivIsVisibleUserDetailIdNull = ((userDetailIdNull) ? (userDetailId) : (userDetailZuid));
        }

        if ((dirtyFlags & 0x3L) != 0) {

            // An empty or null formatted time gives GONE. For example, "" hides the icon, and any
            // non-empty string shows it.
            this.moreInfo.setVisibility(userDetailFormattedFirstViewedTimeIsEmptyUserDetailIdNullViewGONEViewVISIBLE);
            // The key is id or, failing that, zuid; hasCustomImg may be null when userDetail is
            // null.
            com.zoho.zohopulse.viewmodel.ConnectBaseViewModel.setUserImg(this.userImage, ivIsVisibleUserDetailIdNull, null, userDetailHasCustomImg, null);
            // A null name, including when userDetail is null, is passed through to the text
            // adapter as null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userName, userDetailName);
        }
    }
}

/*
 * Fills a badge history row. setBadgesModel and setViewModel store their value, OR in bits 0x1 and
 * 0x2 and request a rebind, and setVariable routes BR ids to them. executeBindings snapshots and
 * clears the flags under the lock. It updates the texts and the revoke visibility when the badge
 * bit or the full-rebind bit is set, and rewires the revoke click when any bit is set. Because
 * sViewsWithIds is null, mapBindings finds the views through the binding tags that data binding
 * writes on bound views.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.gamification.badgeHistory.BadgesModel;
import com.zoho.zohopulse.gamification.badgeHistory.UsersBadgesHistoryListViewModel;

/**
 * Binding slots: 0 is the root, 1 the badge's name, 2 when it was given and 3 the revoke action,
 * shown only when the badge may be deleted and sent to the view model's onRevokeClicked.
 */
public class SwipeBadgeLayBindingImpl extends SwipeBadgeLayBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public SwipeBadgeLayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root plus the three bound text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SwipeBadgeLayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            );
        ((View) bindings[0]).setTag(null);
        // Clears the binding tag that mapBindings used to find the view, so the tag is free for
        // ordinary use.
        this.badgeNameView.setTag(null);
        this.badgeTimeView.setTag(null);
        this.revokeView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 marks a full rebind and is included in both masks in executeBindings.
                mDirtyFlags = 0x4L;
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
        boolean variableSet = true;
        if (BR.badgesModel == variableId) {
            setBadgesModel((BadgesModel) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((UsersBadgesHistoryListViewModel) variable);
        }
        else {
            // An unknown id leaves both fields untouched and returns false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBadgesModel(@Nullable BadgesModel BadgesModel) {
        this.mBadgesModel = BadgesModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Callbacks watching BR.badgesModel hear of the change before the rebind is scheduled.
        notifyPropertyChanged(BR.badgesModel);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable UsersBadgesHistoryListViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The final copies let the click lambda capture the values current at bind time; a later
        // setter call rebinds and replaces the listener.
        final BadgesModel badgesModel = mBadgesModel;
        final UsersBadgesHistoryListViewModel viewModel = mViewModel;
        // 0x5 is the badge bit (0x1) combined with full rebind (0x4), so a change to the view
        // model alone (0x2) skips these updates.
        if ((dirtyFlags & 0x5L) != 0) {
            this.badgeNameView.setText(badgesModel != null ? badgesModel.getBadgeName() : null);
            this.badgeTimeView.setText(badgesModel != null ? badgesModel.getFormattedAchievedTime() : null);
            // Only Boolean.TRUE shows revoke; null or false hides it with GONE, which takes no
            // space in the layout.
            this.revokeView.setVisibility(badgesModel != null && Boolean.TRUE.equals(badgesModel.getCanDelete()) ? View.VISIBLE : View.GONE);
        }
        // 0x7 covers all three bits, so any setter call or invalidate resets the listener.
        // Example: setViewModel alone gives 0x2; 0x2 & 0x5 = 0 skips the texts, and 0x2 & 0x7 =
        // 0x2 rewires the click.
        if ((dirtyFlags & 0x7L) != 0) {
            // If either object is missing, a null listener is set, so a tap runs no handler
            // instead of calling onRevokeClicked with a null argument.
            this.revokeView.setOnClickListener(viewModel != null && badgesModel != null ? v -> viewModel.onRevokeClicked(v, badgesModel) : null);
        }
    }
    /**
     * All bits stay set until the constructor's invalidateAll replaces them with 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): badgesModel
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}

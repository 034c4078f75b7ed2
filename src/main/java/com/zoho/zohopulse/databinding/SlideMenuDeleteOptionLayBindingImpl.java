/*
 * Keeps a revoke row in step with a badge model and passes its taps on to a list view model. Each
 * setter stores a model, sets a dirty bit and asks for a rebind. executeBindings later takes and
 * clears those bits under the object lock, then updates only the views tied to them. The click
 * listener is attached once, during the full invalidation that the constructor starts. It reads
 * the current model fields at tap time instead of values captured at bind time.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;

public class SlideMenuDeleteOptionLayBindingImpl extends SlideMenuDeleteOptionLayBinding implements com.zoho.zohopulse.generated.callback.OnClickListener.Listener {

    /**
     * Both tables are null because the layout has no included layouts and no views found by ID
     * alone, so mapBindings returns just the root and the revoke view.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @NonNull
    private final android.view.View.OnClickListener mCallback35;

    /**
     * Bit 0x1 marks the view model, 0x2 the badge model and 0x4 a full rebind. The starting value
     * of -1 marks everything dirty until the constructor's invalidateAll narrows it to 0x4.
     */
    private long mDirtyFlags = -1L;
    public SlideMenuDeleteOptionLayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private SlideMenuDeleteOptionLayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields this binding listens to, which is why
        // onFieldChange has nothing to handle; bindings[1] is the revoke view.
        super(bindingComponent, root, 0
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.revoke.setTag(null);
        setRootTag(root);
        // listeners
        mCallback35 = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 1);
        // Sets only the full-rebind bit, so the first executeBindings attaches the click listener
        // and computes visibility.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including a bare view-model change that updates no
            // view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.zoho.zohopulse.gamification.badgeHistory.UsersBadgesHistoryListViewModel) variable);
        }
        else if (BR.badgesModel == variableId) {
            setBadgesModel((com.zoho.zohopulse.gamification.badgeHistory.BadgesModel) variable);
        }
        else {
            // Unknown variable IDs leave the binding untouched and return false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zoho.zohopulse.gamification.badgeHistory.UsersBadgesHistoryListViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    @Override
    public void setBadgesModel(@Nullable com.zoho.zohopulse.gamification.badgeHistory.BadgesModel BadgesModel) {
        this.mBadgesModel = BadgesModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.badgesModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits under the lock, so a setter called during this pass marks a
        // fresh rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zoho.zohopulse.gamification.badgeHistory.UsersBadgesHistoryListViewModel viewModel = mViewModel;
        com.zoho.zohopulse.gamification.badgeHistory.BadgesModel badgesModel = mBadgesModel;
        boolean badgesModelCanDelete = false;
        int canDelBoolToInt = 0;

        if ((dirtyFlags & 0x6L) != 0) {
            // A null model or a null canDelete unboxes to false. For example, setBadgesModel with
            // canDelete null sets 0x2, matches the 0x6 mask and hides the revoke view with GONE.
            badgesModelCanDelete = ViewDataBinding.safeUnbox(badgesModel != null ? badgesModel.getCanDelete() : null);
            if ((dirtyFlags & 0x6L) != 0) {
                if (badgesModelCanDelete) {
                    dirtyFlags |= 0x10L;
                }
                else {
                    dirtyFlags |= 0x8L;
                }
            }
            // the revoke option is only shown when the badge can be deleted
            canDelBoolToInt = badgesModelCanDelete ? View.VISIBLE : View.GONE;
        }

        // Only a full rebind attaches the listener, and it is never swapped, because the callback
        // reads the models itself.
        if ((dirtyFlags & 0x4L) != 0) {
            this.revoke.setOnClickListener(mCallback35);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.revoke.setVisibility(canDelBoolToInt);
        }
    }
    // Listener Stub Implementations
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.zoho.zohopulse.gamification.badgeHistory.UsersBadgesHistoryListViewModel viewModel = mViewModel;
        // badgesModel
        com.zoho.zohopulse.gamification.badgeHistory.BadgesModel badgesModel = mBadgesModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // With no view model the tap is dropped; the badge model is passed along as is, even when
        // null.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.onRevokeClicked(callbackArg_0, badgesModel);
        }
    }
}

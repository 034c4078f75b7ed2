/*
 * Binds one reward-badge row. A badge model supplies the id passed to imageLoading for the image
 * and the name shown as text, and a click on the given-users text hands that model to the view
 * model's onGiveBadgeClick. Setters and invalidateAll only record bits in mDirtyFlags and ask for
 * a rebind. executeBindings later takes and clears those bits under the same lock and updates just
 * the views the bits select. Bit 0x1 marks the badge model, 0x2 the view model and 0x4 a full
 * refresh, which is also the state the constructor leaves.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class RewardBadgeListRecyclerBindingImpl extends RewardBadgeListRecyclerBinding implements com.zoho.zohopulse.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll narrows the flags to 0x4.
     */
    private long mDirtyFlags = -1L;
    // OnClickListener
    private final android.view.View.OnClickListener mCallback11;

    public RewardBadgeListRecyclerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four views are expected; mapBindings returns them in an array indexed 0 to 3, which the
        // private constructor unpacks into the typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private RewardBadgeListRecyclerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            , (com.zoho.zohopulse.viewutils.CircularImageView) bindings[1]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        this.badgeGivenUsersTxt.setTag(null);
        this.badgeImg.setTag(null);
        this.badgeNameTxt.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback11 = new com.zoho.zohopulse.generated.callback.OnClickListener(this, 1);
        // Requests the first bind while no model is set, so that pass attaches the click listener
        // and fills the image and name from the fallback resource.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs because 0x4 already selects every update in
                // executeBindings, so the variable bits would add nothing.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit means executeBindings has not yet consumed a change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only these two variable ids belong to this layout; any other id leaves the binding
        // unchanged and returns false so the caller can tell it was not accepted.
        if (BR.giveBadgesModel == variableId) {
            setGiveBadgesModel((com.zoho.zohopulse.gamification.rewardBadges.BadgesModel) variable);
        }
        else if (BR.giveBadgeViewModel == variableId) {
            setGiveBadgeViewModel((com.zoho.zohopulse.gamification.rewardBadges.RewardBadgeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGiveBadgesModel(@Nullable com.zoho.zohopulse.gamification.rewardBadges.BadgesModel GiveBadgesModel) {
        this.mGiveBadgesModel = GiveBadgesModel;
        synchronized(this) {
            // Bit 0x1 falls inside the 0x5 mask, so the next bind reloads the image and name text
            // but does not reattach the click listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.giveBadgesModel);
        super.requestRebind();
    }
    @Override
    public void setGiveBadgeViewModel(@Nullable com.zoho.zohopulse.gamification.rewardBadges.RewardBadgeViewModel GiveBadgeViewModel) {
        this.mGiveBadgeViewModel = GiveBadgeViewModel;
        synchronized(this) {
            // Bit 0x2 matches neither the 0x4 nor the 0x5 mask, so no view is updated; the new
            // view model still takes effect because _internalCallbackOnClick reads the field at
            // click time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.giveBadgeViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Neither variable is observed, so changes made inside an already-set model never trigger
        // a rebind; only calling a setter again does.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots and clears the flags in one locked step, so a setter running during the
            // bind sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zoho.zohopulse.gamification.rewardBadges.BadgesModel giveBadgesModel = mGiveBadgesModel;
        java.lang.String giveBadgesModelId = null;
        boolean giveBadgesModelIdNotNull = false;
        java.lang.String giveBadgesModelName = null;
        boolean giveBadgesModelNameNotNull = false;
        com.zoho.zohopulse.gamification.rewardBadges.RewardBadgeViewModel giveBadgeViewModel = mGiveBadgeViewModel;

        // Example: after only setGiveBadgesModel, dirtyFlags is 0x1 and 0x1 & 0x5 is nonzero, so
        // id and name are read; after only setGiveBadgeViewModel it is 0x2 and this block is
        // skipped.
        if ((dirtyFlags & 0x5L) != 0) {

                // A null model leaves both id and name null, so both take the fallback below.
                if (giveBadgesModel != null) {
                    // read giveBadgesModel.id
                    giveBadgesModelId = giveBadgesModel.getId();
                    // read giveBadgesModel.name
                    giveBadgesModelName = giveBadgesModel.getName();
                }
            // giveBadgesModelId != null
            giveBadgesModelIdNotNull = ((giveBadgesModelId)!=(null));
            // giveBadgesModelName != null
            giveBadgesModelNameNotNull = ((giveBadgesModelName)!=(null));
            if((dirtyFlags & 0x5L) != 0) {
                if(giveBadgesModelIdNotNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(giveBadgesModelNameNotNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
        }
            if ((dirtyFlags & 0x5L) != 0) {

                // fall back to the empty string when id or name is missing
                if(!giveBadgesModelIdNotNull) {
                    // The fallback is read from the R.string.empty resource, so imageLoading and
                    // setText are not handed a null id or name.
                    giveBadgesModelId = this.badgeImg.getResources().getString(R.string.empty);
                }
                if(!giveBadgesModelNameNotNull) {
                    giveBadgesModelName = this.badgeNameTxt.getResources().getString(R.string.empty);
                }
        }
        // Only a full refresh reattaches the listener; the listener object never changes, so model
        // updates skip this step.
        if ((dirtyFlags & 0x4L) != 0) {

            this.badgeGivenUsersTxt.setOnClickListener(mCallback11);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            com.zoho.zohopulse.gamification.BindingUtilsKt.imageLoading(this.badgeImg, giveBadgesModelId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.badgeNameTxt, giveBadgesModelName);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        com.zoho.zohopulse.gamification.rewardBadges.BadgesModel giveBadgesModel = mGiveBadgesModel;
        // giveBadgeViewModel != null
        boolean giveBadgeViewModelJavaLangObjectNull = false;
        com.zoho.zohopulse.gamification.rewardBadges.RewardBadgeViewModel giveBadgeViewModel = mGiveBadgeViewModel;



        giveBadgeViewModelJavaLangObjectNull = (giveBadgeViewModel) != (null);
        // With no view model set the click does nothing; the badge model is passed along even when
        // it is null.
        if (giveBadgeViewModelJavaLangObjectNull) {




            giveBadgeViewModel.onGiveBadgeClick(giveBadgesModel);
        }
    }
}

/*
 * Fills one badge-history row from a BadgesModel. The row shows the achieved-time text, a profile
 * image keyed by the user's zuid, and the user's name. Each of these falls back to the
 * R.string.empty resource when its source value is null. The badge-model setter and invalidateAll
 * record work as bits in mDirtyFlags and request a rebind. executeBindings later takes and clears
 * those bits under the lock, reads the model once, and pushes the three values into the views only
 * when bit 0x2 (badge model) or bit 0x4 (full refresh) is set.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.gamification.BindingUtilsKt;
import com.zoho.zohopulse.gamification.badgeHistory.BadgesModel;
import com.zoho.zohopulse.gamification.badgeHistory.UserDetailsModel;
import com.zoho.zohopulse.gamification.badgeHistory.UsersBadgesHistoryListViewModel;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public class MemberBadgeHistoryListRecyclerBindingImpl extends MemberBadgeHistoryListRecyclerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public MemberBadgeHistoryListRecyclerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns an array of 4 view slots; with no
        // includes and no id-only views, the private constructor casts them by index: 0 is the
        // root layout, 1 the image, 2 the name text and 3 the given-users text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private MemberBadgeHistoryListRecyclerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CustomTextView) bindings[3]
            , (CircularImageView) bindings[1]
            , (CustomTextView) bindings[2]
            , (ConstraintLayout) bindings[0]
            );
        // Clearing the tags removes the binding markers used to locate these views, so afterwards
        // they carry no tag; setRootTag then associates the root view with this binding.
        this.badgeGivenUsersTxt.setTag(null);
        this.badgeImg.setTag(null);
        this.badgeNameTxt.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the whole row dirty so the first bind pass fills the views even if no variable is
        // ever set; with a null model every view gets its empty fallback.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so the all-ones field initializer is replaced by 0x4,
                // the full-refresh bit, during construction.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including 0x4 from invalidateAll, means executeBindings still has work
            // to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches by BR id; an unknown id returns false so the caller learns the variable does
        // not belong to this layout, and a wrongly typed object fails with ClassCastException in
        // the cast.
        if (BR.viewModel == variableId) {
            setViewModel((UsersBadgesHistoryListViewModel) variable);
        }
        else if (BR.badgesModel == variableId) {
            setBadgesModel((BadgesModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable UsersBadgesHistoryListViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }
    @Override
    public void setBadgesModel(@Nullable BadgesModel BadgesModel) {
        this.mBadgesModel = BadgesModel;
        synchronized(this) {
            // Bit 0x2 marks the badge model as changed; the lock pairs with the one in
            // executeBindings so a bit set while a bind is running is not lost when the flags are
            // cleared.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.badgesModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The binding was built with a local field count of 0, so there are no observed fields and
        // this always reports no change.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking the snapshot and zeroing the shared flags in one locked step means a setter
            // running after this point schedules a further pass instead of being absorbed by this
            // one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean userDetailsZuidJavaLangStringNull = false;
        java.lang.String badgesModelUserDetailsName = null;
        boolean userDetailsNameJavaLangStringNull = false;
        java.lang.String userDetailsZuid = null;
        boolean badgesModelFormattedAchievedTimeJavaLangStringNull = false;
        BadgesModel badgesModel = mBadgesModel;
        java.lang.String badgesModelFormattedAchievedTime = null;
        UserDetailsModel userDetails = null;
        java.lang.String userDetailsZuidJavaLangStringBadgeImgResourcesGetStringREmpty = null;
        java.lang.String badgesModelFormattedAchievedTimeJavaLangStringBadgeGivenUsersTxtResourcesGetStringREmpty = null;
        java.lang.String userDetailsNameJavaLangStringBadgeNameTxtResourcesGetStringREmpty = null;

        // Mask 0x6 covers the badge-model bit and the full-refresh bit; when neither is set
        // nothing was derived and the views keep their current values.
        if ((dirtyFlags & 0x6L) != 0) {



                // A null model leaves userDetails and the time null, and a null userDetails leaves
                // zuid and name null, so each of those falls back to the empty resource below.
                if (badgesModel != null) {
                    // read badgesModel.userDetails
                    userDetails = badgesModel.getUserDetails();
                    // read badgesModel.formattedAchievedTime
                    badgesModelFormattedAchievedTime = badgesModel.getFormattedAchievedTime();
                }


                if (userDetails != null) {
                    // read userDetails.zuid
                    userDetailsZuid = userDetails.getZuid();
                    // read userDetails.name
                    badgesModelUserDetailsName = userDetails.getName();
                }


                // read userDetails.zuid != null
                userDetailsZuidJavaLangStringNull = (userDetailsZuid) != (null);
                // read badgesModel.formattedAchievedTime != null
                badgesModelFormattedAchievedTimeJavaLangStringNull = (badgesModelFormattedAchievedTime) != (null);
                // read userDetails.name != null
                userDetailsNameJavaLangStringNull = (badgesModelUserDetailsName) != (null);
            // The bits from 0x8 to 0x100 record which side of each null check was taken; they are
            // ORed only into the local snapshot, never into mDirtyFlags.
            if((dirtyFlags & 0x6L) != 0) {
                if(badgesModelFormattedAchievedTimeJavaLangStringNull) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(userDetailsZuidJavaLangStringNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(userDetailsNameJavaLangStringNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }

        if ((dirtyFlags & 0x6L) != 0) {




                // Example: a user with a zuid passes that zuid to the image helper; a model with
                // no user details passes the R.string.empty text instead.
                if(userDetailsZuidJavaLangStringNull) {
                    userDetailsZuidJavaLangStringBadgeImgResourcesGetStringREmpty = userDetailsZuid;
                }
                else {
                    userDetailsZuidJavaLangStringBadgeImgResourcesGetStringREmpty = badgeImg.getResources().getString(R.string.empty);
                }
                if(badgesModelFormattedAchievedTimeJavaLangStringNull) {
                    badgesModelFormattedAchievedTimeJavaLangStringBadgeGivenUsersTxtResourcesGetStringREmpty = badgesModelFormattedAchievedTime;
                }
                else {
                    badgesModelFormattedAchievedTimeJavaLangStringBadgeGivenUsersTxtResourcesGetStringREmpty = badgeGivenUsersTxt.getResources().getString(R.string.empty);
                }
                if(userDetailsNameJavaLangStringNull) {
                    userDetailsNameJavaLangStringBadgeNameTxtResourcesGetStringREmpty = badgesModelUserDetailsName;
                }
                else {
                    userDetailsNameJavaLangStringBadgeNameTxtResourcesGetStringREmpty = badgeNameTxt.getResources().getString(R.string.empty);
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.badgeGivenUsersTxt, badgesModelFormattedAchievedTimeJavaLangStringBadgeGivenUsersTxtResourcesGetStringREmpty);
            // Image loading is delegated to BindingUtilsKt.profileImageLoading, which receives the
            // zuid or its fallback.
            BindingUtilsKt.profileImageLoading(this.badgeImg, userDetailsZuidJavaLangStringBadgeImgResourcesGetStringREmpty);
            TextViewBindingAdapter.setText(this.badgeNameTxt, userDetailsNameJavaLangStringBadgeNameTxtResourcesGetStringREmpty);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Binds one badge row of a member's badge list: the badge name, a badge image loaded from the
 * badge id, and a given-users line. That line shows the count as a singular or plural phrase and
 * is hidden when the count is not positive. Tapping it calls the list view model's onBadgeClicked
 * with the current badge. Both setters record dirty bits (0x1 view model, 0x2 badge model) and
 * request a rebind. executeBindings derives all display values from a snapshot of those bits and
 * attaches the click listener only on a full refresh (bit 0x4).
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
import com.zoho.zohopulse.gamification.BadgesModel;
import com.zoho.zohopulse.gamification.BindingUtilsKt;
import com.zoho.zohopulse.gamification.UsersBadgesListViewModel;
import com.zoho.zohopulse.generated.callback.OnClickListener;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public class MemberBadgeListRecyclerBindingImpl extends MemberBadgeListRecyclerBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // listeners
    @NonNull
    private final View.OnClickListener mBadgeClickCallback;

    public MemberBadgeListRecyclerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns 4 view slots that the private constructor casts by index: 0 root
        // layout, 1 badge image, 2 name text, 3 given-users text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private MemberBadgeListRecyclerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CustomTextView) bindings[3]
            , (CircularImageView) bindings[1]
            , (CustomTextView) bindings[2]
            , (ConstraintLayout) bindings[0]
            );
        // Clears the markers used to find these views and then ties the root view to this binding
        // through setRootTag.
        this.badgeGivenUsersTxt.setTag(null);
        this.badgeImg.setTag(null);
        this.badgeNameTxt.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mBadgeClickCallback = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones initial value with 0x4, the full-refresh bit that also
                // gates attaching the click listener.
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
        // Unknown ids return false so the caller can tell the variable is not part of this layout;
        // a wrongly typed object fails in the cast.
        if (BR.badgeViewModel == variableId) {
            setBadgeViewModel((UsersBadgesListViewModel) variable);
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
    public void setBadgeViewModel(@Nullable UsersBadgesListViewModel BadgeViewModel) {
        this.mBadgeViewModel = BadgeViewModel;
        synchronized(this) {
            // Bit 0x1 marks the view model as changed; no view depends on it during binding,
            // because the click handler reads mBadgeViewModel at the moment of the click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.badgeViewModel);
        super.requestRebind();
    }
    @Override
    public void setBadgesModel(@Nullable BadgesModel BadgesModel) {
        this.mBadgesModel = BadgesModel;
        synchronized(this) {
            // Bit 0x2 marks the badge model as changed and is part of the 0x6 mask that recomputes
            // every displayed value.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.badgesModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Built with a local field count of 0, so there are no observed fields and this always
        // reports no change.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear happen under one lock so a setter that runs after this point
            // triggers another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UsersBadgesListViewModel badgeViewModel = mBadgeViewModel;
        java.lang.String badgesModelName = null;
        boolean badgesModelNameJavaLangStringNull = false;
        BadgesModel badgesModel = mBadgesModel;
        java.lang.Integer badgesModelCount = null;
        boolean badgesModelIdJavaLangStringNull = false;
        java.lang.String badgesModelId = null;
        int badgesModelCountIntGreaterThan0ViewVISIBLEViewGONE = 0;
        boolean badgesModelCountIntGreaterThan0 = false;
        boolean countJavaLangIntegerGreaterThan1 = false;
        int badgesModelCountIntUnboxed = 0;
        java.lang.String countJavaLangIntegerGreaterThan1UsersUserStringBadgesModelCount = null;
        java.lang.String badgesModelNameJavaLangStringBadgeNameTxtResourcesGetStringREmpty = null;
        boolean badgesModelCountJavaLangIntegerNull = false;
        java.lang.String badgesModelCountJavaLangStringBadgeGivenUsersTxtResourcesGetStringREmpty = null;
        java.lang.String badgesModelIdJavaLangStringBadgeImgResourcesGetStringREmpty = null;

        // Runs when the badge model changed (0x2) or on a full refresh (0x4); otherwise the views
        // keep their current values.
        if ((dirtyFlags & 0x6L) != 0) {



                // A null model leaves name, id and count null, so the texts fall back to the empty
                // resource and the given-users line is hidden.
                if (badgesModel != null) {
                    // read badgesModel.name
                    badgesModelName = badgesModel.getName();
                    // read badgesModel.id
                    badgesModelId = badgesModel.getId();
                    // read badgesModel.count
                    badgesModelCount = badgesModel.getCount();
                }


                // read badgesModel.name != null
                badgesModelNameJavaLangStringNull = (badgesModelName) != (null);
                // read badgesModel.id != null
                badgesModelIdJavaLangStringNull = (badgesModelId) != (null);
                // read badgesModel.count != null
                badgesModelCountJavaLangIntegerNull = (badgesModelCount) != (null);
            // These branch bits are ORed only into the local snapshot; one of them, 0x100, is
            // tested below to decide whether the plural text is built.
            if((dirtyFlags & 0x6L) != 0) {
                if(badgesModelNameJavaLangStringNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(badgesModelIdJavaLangStringNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(badgesModelCountJavaLangIntegerNull) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }


                // read ViewUtils.unbox(badgesModel.count)
                badgesModelCountIntUnboxed = ViewDataBinding.safeUnbox(badgesModelCount);
                // read (ViewUtils.unbox(badgesModel.count)) > (0)
                badgesModelCountIntGreaterThan0 = (badgesModelCountIntUnboxed) > (0);
            // The count was unboxed with safeUnbox, which maps null to 0, so a missing count
            // counts as zero: counts of null, 0 or below hide the given-users line (GONE), while a
            // count of 2 shows it (VISIBLE).
            if((dirtyFlags & 0x6L) != 0) {
                if(badgesModelCountIntGreaterThan0) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
                // read (ViewUtils.unbox(badgesModel.count)) > (0) ? View.VISIBLE : View.GONE
                badgesModelCountIntGreaterThan0ViewVISIBLEViewGONE = ((badgesModelCountIntGreaterThan0) ? (View.VISIBLE) : (View.GONE));
        }

        if ((dirtyFlags & 0x6L) != 0) {




                // Example: a model whose name is present shows that name; a null id sends the
                // R.string.empty text to the image helper instead of an id.
                if(badgesModelNameJavaLangStringNull) {
                    badgesModelNameJavaLangStringBadgeNameTxtResourcesGetStringREmpty = badgesModelName;
                }
                else {
                    badgesModelNameJavaLangStringBadgeNameTxtResourcesGetStringREmpty = badgeNameTxt.getResources().getString(R.string.empty);
                }
                if(badgesModelIdJavaLangStringNull) {
                    badgesModelIdJavaLangStringBadgeImgResourcesGetStringREmpty = badgesModelId;
                }
                else {
                    badgesModelIdJavaLangStringBadgeImgResourcesGetStringREmpty = badgeImg.getResources().getString(R.string.empty);
                }
        }

        // Bit 0x100 was set above only for a non-null count, so the phrase is built only then; for
        // a null count it stays null and the empty resource is chosen below.
        if ((dirtyFlags & 0x100L) != 0) {

                // read (ViewUtils.unbox(badgesModel.count)) > (1)
                countJavaLangIntegerGreaterThan1 = (badgesModelCountIntUnboxed) > (1);
            if((dirtyFlags & 0x100L) != 0) {
                if(countJavaLangIntegerGreaterThan1) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
                // Example: a count of 1 is not greater than 1 and takes the " user " suffix, a
                // count of 5 takes " users"; %s prints the Integer's decimal form before the
                // suffix.
                countJavaLangIntegerGreaterThan1UsersUserStringBadgesModelCount = java.lang.String.format("%s %s", badgesModelCount, ((countJavaLangIntegerGreaterThan1) ? (" users") : (" user ")));
        }

        // Picks the formatted phrase when a count exists, else the empty resource; with a null
        // count the line is also GONE from the visibility rule.
        if ((dirtyFlags & 0x6L) != 0) {

                // read badgesModel.count != null ? formatted count : empty
                badgesModelCountJavaLangStringBadgeGivenUsersTxtResourcesGetStringREmpty = ((badgesModelCountJavaLangIntegerNull) ? (countJavaLangIntegerGreaterThan1UsersUserStringBadgesModelCount) : (badgeGivenUsersTxt.getResources().getString(R.string.empty)));
        }
        // Only a full refresh attaches the listener; setting just the badge model does not
        // reattach it, and the one attached earlier stays in place.
        if ((dirtyFlags & 0x4L) != 0) {

            this.badgeGivenUsersTxt.setOnClickListener(mBadgeClickCallback);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Text and visibility of the given-users line are set together; the badge image goes
            // through BindingUtilsKt.imageLoading with the id or its fallback.
            TextViewBindingAdapter.setText(this.badgeGivenUsersTxt, badgesModelCountJavaLangStringBadgeGivenUsersTxtResourcesGetStringREmpty);
            this.badgeGivenUsersTxt.setVisibility(badgesModelCountIntGreaterThan0ViewVISIBLEViewGONE);
            BindingUtilsKt.imageLoading(this.badgeImg, badgesModelIdJavaLangStringBadgeImgResourcesGetStringREmpty);
            TextViewBindingAdapter.setText(this.badgeNameTxt, badgesModelNameJavaLangStringBadgeNameTxtResourcesGetStringREmpty);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // badgesModel
        BadgesModel badgesModel = mBadgesModel;
        // badgeViewModel
        UsersBadgesListViewModel badgeViewModel = mBadgeViewModel;

        // Both fields are read when the click happens, so it uses the badge and view model set at
        // that time; sourceId is not examined, and the only listener created here uses id 1. With
        // no view model the click does nothing, while a null badge model is still passed on to
        // onBadgeClicked.
        boolean badgeViewModelJavaLangObjectNull = false;

        badgeViewModelJavaLangObjectNull = (badgeViewModel) != (null);
        if (badgeViewModelJavaLangObjectNull) {



            badgeViewModel.onBadgeClicked(badgesModel);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Fills a report list row from a ReportEntityModel: a photo from the item's user details, the
 * formatted time, a bold-labelled HTML message, and the reported user's name and photo. Nothing
 * inside the model is observed, so only setItem and invalidateAll mark work. Either bit makes
 * executeBindings recompute and write every bound view in one pass. The message is visible only
 * when content is non-empty and the type is not "REPORT_USER", while the reported user's name and
 * photo are visible only for "REPORT_USER".
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import com.zoho.zohopulse.BR;

public class ReportEntityItemLayoutBindingImpl extends ReportEntityItemLayoutBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * There are no included layouts. Slots 6 and 7 are found by id and slots 0 to 5 by tag,
     * matching the six tags the constructor clears.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zoho.zohopulse.R.id.bottom_margin_space, 6);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.report_detail, 7);
    }
    /**
     * The row's root, bindings slot 0, kept so its tag can be cleared.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x2.
     */
    private long mDirtyFlags = -1L;

    public ReportEntityItemLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 8 is the bindings array size, slots 0 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ReportEntityItemLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, matching onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (androidx.legacy.widget.Space) bindings[6]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[7]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[5]
            , (com.zoho.zohopulse.viewutils.CircularImageView) bindings[4]
            , (com.zoho.zohopulse.viewutils.CircularImageView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.reportMsg.setTag(null);
        this.reportTime.setTag(null);
        this.reportUser.setTag(null);
        this.reportedUserImg.setTag(null);
        this.userImg.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; 0x2 passes every 0x3 test, so a full invalidation
                // redraws all bound views.
                mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.zoho.zohopulse.main.reportmoderation.model.ReportEntityModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(com.zoho.zohopulse.main.reportmoderation.model.ReportEntityModel Item) {
        // Bit 0x1 is set even when the same item is passed again, so re-setting a mutated model
        // forces a full redraw.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no field change can trigger a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock so changes made during the pass schedule another
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel itemUserDetails = null;
        com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel itemUserReportedDetails = null;
        java.lang.String itemFormattedTime = null;
        java.lang.String itemContent = null;
        boolean itemContentIsEmpty = false;
        java.lang.String itemUserDetailsId = null;
        java.lang.String itemUserReportedDetailsId = null;
        java.lang.String itemUserReportedDetailsName = null;
        java.lang.String reportMsgHtml = null;
        android.text.Spanned reportMsgText = null;
        com.zoho.zohopulse.main.reportmoderation.model.ReportEntityModel item = mItem;
        java.lang.String itemType = null;
        boolean itemTypeIsReportUser = false;
        boolean reportMsgShown = false;
        java.lang.String reportedUserImgId = null;
        java.lang.String userImgId = null;
        int reportedUserVisibility = 0;
        int reportMsgVisibility = 0;

        // Both pending bits lead to the same full recompute; with a null item each getter read is
        // skipped and those locals stay null.
        if ((dirtyFlags & 0x3L) != 0) {

                if (item != null) {
                    // read item.getUserDetails()
                    itemUserDetails = item.getUserDetails();
                    // read item.getType()
                    itemType = item.getType();
                    // read item.getFormattedTime()
                    itemFormattedTime = item.getFormattedTime();
                    // read item.getContent()
                    itemContent = item.getContent();
                    // read item.getUserReportedDetails()
                    itemUserReportedDetails = item.getUserReportedDetails();
                }
                // Each id read is null-guarded; a missing user details object leaves the id null,
                // which later selects the fallback image key.
                if (itemUserDetails != null) {
                    // read item.getUserDetails().getId()
                    itemUserDetailsId = itemUserDetails.getId();
                }
                // A null type counts as not a user report, which hides the reported user's name
                // and photo.
                if (itemType != null) {
                    // read item.getType().equals("REPORT_USER")
                    itemTypeIsReportUser = itemType.equals("REPORT_USER");
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemTypeIsReportUser) {
                        // Branch bits are written only to this local copy, never to mDirtyFlags;
                        // 0x8 (content non-empty) is the one later tested, to seed reportMsgShown.
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

                // isEmpty is read only for non-null content; its result picks the 0x8 or 0x4
                // branch below.
                if (itemContent != null) {
                    // read item.getContent().isEmpty()
                    itemContentIsEmpty = itemContent.isEmpty();
                }
            // read ("<b>") + (reportMsg.getResources().getString(R.string.title_text)) + (": </b>") + item.getContent()
            reportMsgHtml = ("<b>") + (reportMsg.getResources().getString(com.zoho.zohopulse.R.string.title_text)) + (": </b>") + itemContent;
                if (itemUserReportedDetails != null) {
                    // read item.getUserReportedDetails().getId()
                    itemUserReportedDetailsId = itemUserReportedDetails.getId();
                    // read item.getUserReportedDetails().getName()
                    itemUserReportedDetailsName = itemUserReportedDetails.getName();
                }
                // the reported user is only shown for user reports
                reportedUserVisibility = itemTypeIsReportUser ? android.view.View.VISIBLE : android.view.View.GONE;

                // read Html.fromHtml(value)
                reportMsgText = android.text.Html.fromHtml(reportMsgHtml);
            if((dirtyFlags & 0x3L) != 0) {
                if(itemUserDetailsId != null) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(!itemContentIsEmpty) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemUserReportedDetailsId != null) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }
        // Only with non-empty content does reportMsgShown start as the negated user-report flag;
        // otherwise it stays false.
        if ((dirtyFlags & 0x8L) != 0) {

            reportMsgShown = !(itemTypeIsReportUser);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // A missing id falls back to the R.string.empty resource text, so profileImageLoading
            // is never passed null for either image.
            if (itemUserReportedDetailsId != null) {
                reportedUserImgId = itemUserReportedDetailsId;
            } else {
                reportedUserImgId = reportedUserImg.getResources().getString(com.zoho.zohopulse.R.string.empty);
            }
            if (itemUserDetailsId != null) {
                userImgId = itemUserDetailsId;
            } else {
                userImgId = userImg.getResources().getString(com.zoho.zohopulse.R.string.empty);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // the message is shown only when it has content and the item is not a user report
            if (itemContentIsEmpty) {
                reportMsgShown = false;
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(reportMsgShown) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            // Example: type "REPORT_USER" with content gives false and GONE; any other type with
            // non-empty content gives VISIBLE; empty content gives GONE for every type.
            reportMsgVisibility = reportMsgShown ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Every pass writes all five bound views; userImg visibility is never changed here,
            // and reportDetail and bottomMarginSpace are not bound.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reportMsg, reportMsgText);
            this.reportMsg.setVisibility(reportMsgVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reportTime, itemFormattedTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reportUser, itemUserReportedDetailsName);
            this.reportUser.setVisibility(reportedUserVisibility);
            com.zoho.zohopulse.gamification.BindingUtilsKt.profileImageLoading(this.reportedUserImg, reportedUserImgId);
            this.reportedUserImg.setVisibility(reportedUserVisibility);
            com.zoho.zohopulse.gamification.BindingUtilsKt.profileImageLoading(this.userImg, userImgId);
        }
    }
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}

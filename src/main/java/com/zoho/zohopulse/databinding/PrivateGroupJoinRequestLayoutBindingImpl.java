/*
 * Drives the views of a private-group join-request card from three bound values: a requested flag,
 * a loading flag and a group model. Each setter stores its value, sets one bit in mDirtyFlags and
 * asks for a rebind. executeBindings later takes and clears those bits under the object lock,
 * derives the logo text, the member count line and the button label, and writes only the views
 * whose inputs changed. mDirtyFlags is the only state shared between the setters and the binding
 * pass.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

/**
 * Bit layout of mDirtyFlags: 0x1 isRequested, 0x2 isLoadingResult, 0x4 partitionModel, 0x8 full
 * invalidation. Higher bits are set only inside executeBindings, to record which branch of each
 * condition was taken.
 */
public class PrivateGroupJoinRequestLayoutBindingImpl extends PrivateGroupJoinRequestLayoutBinding  {

    /**
     * There are no included layouts, so mapBindings has nothing extra to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * These views are found by id rather than by binding tag, and each gets a fixed slot from 6 to
     * 10 in the eleven-slot array built by mapBindings; slots 0 to 5 hold the root and the views
     * that carry expressions.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.group_img_barrier_bottom, 6);
        sViewsWithIds.put(R.id.group_img_barrier_top, 7);
        sViewsWithIds.put(R.id.group_img_barrier_end, 8);
        sViewsWithIds.put(R.id.desc, 9);
        sViewsWithIds.put(R.id.negative_btn, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Resolves all eleven views in one pass over the hierarchy, then hands the array to the
     * private constructor.
     */
    public PrivateGroupJoinRequestLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private PrivateGroupJoinRequestLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the count of observed fields, which is why onFieldChange has nothing to
        // react to; each cast throws ClassCastException if the layout's view type differs.
        super(bindingComponent, root, 0
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[9]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[1]
            , (androidx.constraintlayout.widget.Barrier) bindings[6]
            , (androidx.constraintlayout.widget.Barrier) bindings[8]
            , (androidx.constraintlayout.widget.Barrier) bindings[7]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[4]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[10]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[5]
            );
        // Clears the tags used to locate these views, so those layout tags are not left on them
        // once the binding is set up.
        this.groupImg.setTag(null);
        this.groupImgText.setTag(null);
        this.groupMemCount.setTag(null);
        this.groupName.setTag(null);
        // rootLayout is assigned and tag-cleared here, but executeBindings writes no bound value
        // to it.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.positiveBtn.setTag(null);
        // Registers this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings pass fills every bound view even if
        // no variable is ever set.
        invalidateAll();
    }

    /**
     * Replaces the mask with the full-invalidation bit 0x8 instead of ORing it in; every condition
     * mask in executeBindings (0xb, 0xc) includes 0x8, so all bound views are recomputed.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Reports true while any bit is set, including right after construction, until executeBindings
     * clears the mask.
     */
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
     * Dispatches a variable by its BR id and returns false for ids this layout does not declare; a
     * value of the wrong type fails with ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isRequested == variableId) {
            setIsRequested((java.lang.Boolean) variable);
        }
        else if (BR.isLoadingResult == variableId) {
            setIsLoadingResult((java.lang.Boolean) variable);
        }
        else if (BR.partitionModel == variableId) {
            setPartitionModel((com.zoho.zohopulse.main.model.tasks.PartitionMainModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter follows the same order: store the value, then set its bit under the lock, so a
     * binding pass that sees the bit also sees the new value. A null Boolean is later read as
     * false by safeUnbox.
     */
    @Override
    public void setIsRequested(@Nullable java.lang.Boolean IsRequested) {
        this.mIsRequested = IsRequested;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isRequested);
        super.requestRebind();
    }
    @Override
    public void setIsLoadingResult(@Nullable java.lang.Boolean IsLoadingResult) {
        this.mIsLoadingResult = IsLoadingResult;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isLoadingResult);
        super.requestRebind();
    }
    /**
     * Bit 0x4 drives the image, logo text, name and member count, but not the button label.
     */
    @Override
    public void setPartitionModel(@Nullable com.zoho.zohopulse.main.model.tasks.PartitionMainModel PartitionModel) {
        this.mPartitionModel = PartitionModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.partitionModel);
        super.requestRebind();
    }

    /**
     * No observable fields are registered, so field changes never request a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the mask in one locked step, so a setter called during this pass raises
        // a bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The variables are read after the snapshot, so a change made after this point is picked
        // up by the next pass.
        java.lang.Boolean isRequested = mIsRequested;
        java.lang.Boolean isLoadingResult = mIsLoadingResult;
        com.zoho.zohopulse.main.model.tasks.PartitionMainModel partitionModel = mPartitionModel;
        boolean androidXDatabindingViewDataBindingSafeUnboxIsLoadingResult = false;
        java.lang.Integer partitionModelGroupMembersCount = null;
        java.lang.String partitionModelLogo = null;
        java.lang.String groupMemberCount = null;
        java.lang.String partitionModelName = null;
        java.lang.String partitionModelBgColor = null;
        java.lang.String positiveBtnCancelling = null;
        boolean isMembersGreaterThanOne = false;
        java.lang.String positiveBtnText = null;
        boolean androidXDatabindingViewDataBindingSafeUnboxIsRequested = false;
        java.lang.String groupNameLogo = null;
        boolean isLable = false;
        int lable = 0;
        boolean lableJavaLangObjectNull = false;
        java.lang.String partitionModelPartitionLogoUrl = null;
        java.lang.Integer partitionModelScopeMembersCount = null;
        java.lang.String groupTextLogo = null;
        java.lang.String partitionModelLogoUrl = null;
        java.lang.String groupMemberCountValueOfAndMembers = null;
        java.lang.String groupMemberCountValueOfAndStringGroupMemberCountValueOfAndMembers = null;

        // 0xb covers isRequested, isLoadingResult and full invalidation, since any of them can
        // change the button label. The loading state then picks a branch bit: 0x20 when loading,
        // 0x10 otherwise.
        if ((dirtyFlags & 0xbL) != 0) {
            androidXDatabindingViewDataBindingSafeUnboxIsLoadingResult = androidx.databinding.ViewDataBinding.safeUnbox(isLoadingResult);
            if((dirtyFlags & 0xbL) != 0) {
                if(androidXDatabindingViewDataBindingSafeUnboxIsLoadingResult) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }
        // 0xc covers the model bit and full invalidation. With a null model every field stays
        // null, which later gives a count of 0 and a name-based logo.
        if ((dirtyFlags & 0xcL) != 0) {
            if (partitionModel != null) {
                // read model/partitionModel.groupMembersCount
                partitionModelGroupMembersCount = partitionModel.getGroupMembersCount();
                // read model/partitionModel.logo
                partitionModelLogo = partitionModel.getLogo();
                // read model/partitionModel.name
                partitionModelName = partitionModel.getName();
                // read model/partitionModel.bgColor
                partitionModelBgColor = partitionModel.getBgColor();
                // read model/partitionModel.partitionLogoUrl
                partitionModelPartitionLogoUrl = partitionModel.getPartitionLogoUrl();
                // read model/partitionModel.logoUrl
                partitionModelLogoUrl = partitionModel.getLogoUrl();
            }


            // read model/partitionModel.groupMembersCount != null
            lableJavaLangObjectNull = (partitionModelGroupMembersCount) != (null);
            // read model/partitionModel.logo != null
            isLable = (partitionModelLogo) != (null);
            // 0x2000 when groupMembersCount is present, 0x1000 when scopeMembersCount must be read
            // instead.
            if((dirtyFlags & 0xcL) != 0) {
                if(lableJavaLangObjectNull) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            // 0x200 when the model supplies a logo, 0x100 when the logo text must be built from
            // the name.
            if((dirtyFlags & 0xcL) != 0) {
                if(isLable) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }
        // Runs whenever a loading branch was chosen, which is whenever 0xb matched; the requested
        // state then selects the text within that branch.
        if ((dirtyFlags & 0x30L) != 0) {

                // read safeUnbox(isRequested)
                androidXDatabindingViewDataBindingSafeUnboxIsRequested = androidx.databinding.ViewDataBinding.safeUnbox(isRequested);

                if ((dirtyFlags & 0x20L) != 0) {
                    if (androidXDatabindingViewDataBindingSafeUnboxIsRequested) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                if ((dirtyFlags & 0x10L) != 0) {
                    if (androidXDatabindingViewDataBindingSafeUnboxIsRequested) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }

            // Loading branch: the cancelling string when isRequested is true, the requesting
            // string otherwise. This value becomes the label at the override step below.
            if((dirtyFlags & 0x20L) != 0) {
                if(androidXDatabindingViewDataBindingSafeUnboxIsRequested) {
                        // read isRequested ? @string/cancelling : @string/requesting
                        positiveBtnCancelling = positiveBtn.getResources().getString(R.string.cancelling);
                }
                else {
                        positiveBtnCancelling = positiveBtn.getResources().getString(R.string.requesting);
                }
            }
            // Idle branch: cancel_request when isRequested is true, request_to_join otherwise; a
            // null isRequested counts as false.
            if((dirtyFlags & 0x10L) != 0) {
                if(androidXDatabindingViewDataBindingSafeUnboxIsRequested) {
                        // read isRequested ? @string/cancel_request : @string/request_to_join
                        positiveBtnText = positiveBtn.getResources().getString(R.string.cancel_request);
                }
                else {
                        positiveBtnText = positiveBtn.getResources().getString(R.string.request_to_join);
                }
            }
        }
        // Runs only when the model has no logo; it builds the fallback logo text from the name,
        // which is null when the model is null.
        if ((dirtyFlags & 0x100L) != 0) {
                // read CommonUtils.getNameLogo(model.partitionModel.name)
                groupNameLogo = com.zoho.zohopulse.commonUtils.CommonUtils.getNameLogo(partitionModelName);
        }

        // Runs only when groupMembersCount is null; it falls back to scopeMembersCount, which
        // stays null when the model itself is null.
        if ((dirtyFlags & 0x1000L) != 0) {

                    if (partitionModel != null) {
                        // read model.partitionModel.scopeMembersCount
                        partitionModelScopeMembersCount = partitionModel.getScopeMembersCount();
                    }
        }
        // In the loading branch positiveBtnText was left null, so this copy is what fills it. For
        // example, loading true and requested true give the cancelling string.
        if((dirtyFlags & 0xbL) != 0) {
            if(androidXDatabindingViewDataBindingSafeUnboxIsLoadingResult) {
                // while loading, show the in-progress text
                positiveBtnText = positiveBtnCancelling;
            }
        }
        // Example: groupMembersCount null and scopeMembersCount 5 give lable 5, so the text is "5
        // " followed by the members string. A count of 1 or 0, or a missing model (both counts
        // null, unboxed to 0), uses the singular member string instead.
        if ((dirtyFlags & 0xcL) != 0) {
                    // read model.partitionModel.groupMembersCount != null ? model.partitionModel.groupMembersCount : model.partitionModel.scopeMembersCount
                    lable = androidx.databinding.ViewDataBinding.safeUnbox(lableJavaLangObjectNull ? (partitionModelGroupMembersCount) : (partitionModelScopeMembersCount));
                    // read model.partitionModel.logo != null ? model.partitionModel.logo : groupNameLogo
                    groupTextLogo = isLable ? (partitionModelLogo) : (groupNameLogo);

                    isMembersGreaterThanOne = (lable) > 1;
                    groupMemberCount = java.lang.String.valueOf(lable);
                    // 0x800 for more than one member, 0x400 otherwise; the text choice below tests
                    // the boolean directly.
                    if((dirtyFlags & 0xcL) != 0) {
                        if(isMembersGreaterThanOne) {
                                dirtyFlags |= 0x800L;
                        }
                        else {
                                dirtyFlags |= 0x400L;
                        }
                    }
                    if(isMembersGreaterThanOne) {
                        groupMemberCountValueOfAndMembers = groupMemCount.getResources().getString(R.string.members);
                    }
                    else {
                        groupMemberCountValueOfAndMembers = groupMemCount.getResources().getString(R.string.member);
                    }


                    // count, a space, then "member" or "members"
                    groupMemberCountValueOfAndStringGroupMemberCountValueOfAndMembers = groupMemberCount.concat(" ").concat(groupMemberCountValueOfAndMembers);
        }

        // setGroupTextLogo is passed the logo text together with the background colour, both logo
        // URLs and the image view.
        if ((dirtyFlags & 0xcL) != 0) {

            com.zoho.zohopulse.viewmodel.ConnectBaseViewModel.setGroupImg(this.groupImg, partitionModelLogoUrl, partitionModelPartitionLogoUrl);
            com.zoho.zohopulse.viewmodel.ConnectBaseViewModel.setGroupTextLogo(this.groupImgText, groupTextLogo, partitionModelBgColor, partitionModelPartitionLogoUrl, partitionModelLogoUrl, this.groupImg);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.groupMemCount, groupMemberCountValueOfAndStringGroupMemberCountValueOfAndMembers);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.groupName, partitionModelName);
        }
        // 0xb excludes 0x4, so a model change on its own leaves the button text untouched.
        if ((dirtyFlags & 0xbL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.positiveBtn, positiveBtnText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

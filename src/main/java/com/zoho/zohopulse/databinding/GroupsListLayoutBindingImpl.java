/*
 * Binds one group row in a list: it copies an item model's logo, name, type and join state into
 * the row's views, shows or hides the join label and the type views from two flags, and sends taps
 * on the row and on the join label to a view model. Each setter stores its variable, sets a dirty
 * bit and requests a rebind. executeBindings later takes and clears the bits under the lock and
 * updates only the views whose inputs changed. Bits 0x1, 0x2, 0x4 and 0x8 mark item,
 * showJoinStatus, listType and viewmodel, 0x10 marks a full refresh, and the higher bits record
 * which side of each conditional was taken during one pass.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.constants.StringConstants;
import com.zoho.zohopulse.main.groups.GroupListViewModel;
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel;

public class GroupsListLayoutBindingImpl extends GroupsListLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout has no included layouts, so mapBindings gets null for them.
        sIncludes = null;
        // Views that have an ID but no binding expression get fixed slots 8 to 12 in the bindings
        // array. Slots 0 to 7 are filled from the layout's binding tags, so the array needs 13
        // entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.group_dp_barrier_end, 8);
        sViewsWithIds.put(R.id.group_dp_barrier_start, 9);
        sViewsWithIds.put(R.id.group_dp_barrier_bottom, 10);
        sViewsWithIds.put(R.id.group_dp_barrier_top, 11);
        sViewsWithIds.put(R.id.group_detail_barrier_end, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * The listener stubs are kept across rebinds and pointed at a new target with setValue, so a
     * changed view model does not allocate a new listener.
     */
    private OnClickListenerImpl mViewmodelOpenGroupDetailViewOnClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mViewmodelOnJoinClickedAndroidViewViewOnClickListener;
    /**
     * Starts with every bit set, so nothing counts as clean before the constructor's invalidateAll
     * runs.
     */
    private long mDirtyFlags = -1L;

    public GroupsListLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the view tree into a 13-slot array, which covers the highest index used, 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private GroupsListLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[12]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[1]
            , (androidx.constraintlayout.widget.Barrier) bindings[10]
            , (androidx.constraintlayout.widget.Barrier) bindings[8]
            , (androidx.constraintlayout.widget.Barrier) bindings[9]
            , (androidx.constraintlayout.widget.Barrier) bindings[11]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[5]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[7]
            );
        // Clears the tags that mapBindings used to find these views, so the views no longer carry
        // binding markers.
        this.groupDp.setTag(null);
        this.groupIconCap.setTag(null);
        this.groupName.setTag(null);
        this.groupTypeDot.setTag(null);
        this.groupTypeName.setTag(null);
        this.groupTypeNameImg.setTag(null);
        this.joinGroupText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root view with this binding so the binding can later be looked up from the
        // view.
        setRootTag(root);
        // Forces a first full pass, so every view is filled even if no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing. Bit 0x10 is part of every mask tested in
                // executeBindings (0x11, 0x12, 0x14 and 0x18), so this one bit makes every block
                // run.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including 0x10 from invalidateAll, means executeBindings still has work
            // to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for a variable ID this layout does not declare. A value of the wrong type
        // for a known ID fails its cast with ClassCastException.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.zoho.zohopulse.main.model.tasks.PartitionMainModel) variable);
        }
        else if (BR.showJoinStatus == variableId) {
            setShowJoinStatus((java.lang.Boolean) variable);
        }
        else if (BR.listType == variableId) {
            setListType((com.zoho.zohopulse.commonUtils.constants.StringConstants.GroupListType) variable);
        }
        else if (BR.viewmodel == variableId) {
            setViewmodel((com.zoho.zohopulse.main.groups.GroupListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable PartitionMainModel Item) {
        // The field is assigned outside the lock and only the dirty bit is guarded.
        // executeBindings reads the fields after it has taken the bits.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Lets observers of this binding see the change before the rebind runs.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setShowJoinStatus(@Nullable Boolean ShowJoinStatus) {
        this.mShowJoinStatus = ShowJoinStatus;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.showJoinStatus);
        super.requestRebind();
    }
    @Override
    public void setListType(@Nullable StringConstants.GroupListType ListType) {
        this.mListType = ListType;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.listType);
        super.requestRebind();
    }
    @Override
    public void setViewmodel(@Nullable GroupListViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so only the setters trigger rebinds.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots and clears the bits under the lock. A setter that runs during the pass
            // then sets fresh bits and schedules another rebind, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The local copies keep the whole pass on one consistent set of values, even if a setter
        // replaces a field in the meantime.
        com.zoho.zohopulse.main.model.tasks.PartitionMainModel item = mItem;
        java.lang.Boolean showJoinStatus = mShowJoinStatus;
        com.zoho.zohopulse.main.groups.GroupListViewModel viewmodel = mViewmodel;
        com.zoho.zohopulse.commonUtils.constants.StringConstants.GroupListType listType = mListType;

        java.lang.String itemLogoUrl = null;
        java.lang.String itemPartitionLogoUrl = null;
        java.lang.String itemBgColor = null;
        boolean itemIsJoined = false;
        java.lang.String itemName = null;
        java.lang.String itemLogoName = null;
        java.lang.Boolean itemIsJoined1 = null;
        boolean itemLogoNameJavaLangObjectNull = false;
        java.lang.String itemNameLogo = null;
        java.lang.String itemLogoText = null;
        int showJoinStatusViewVISIBLEViewGONE = 0;
        boolean listTypeUSER_GROUP_WITH_CATEGORY = false;
        int listTypeUSER_GROUP_WITH_CATEGORYViewGONEViewVISIBLE = 0;
        android.view.View.OnClickListener ViewmodelOnJoinClickedAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener ViewmodelOpenGroupDetailViewOnClickAndroidViewViewOnClickListener = null;
        boolean item_isRequested = false;
        boolean item_isRequestPrivate = false;
        boolean item_isRequestPublic = false;
        boolean item_isRequestPrivateItem_isRequestPublic = true;
        java.lang.String joinText = null;
        java.lang.String joinGroupTextText = null;

        // Mask 0x11 means the item changed or a full refresh was requested.
        if ((dirtyFlags & 0x11L) != 0) {



                // With a null item every item value stays null and isJoined unboxes to false. The
                // join text below then falls through to the plain join string.
                if (item != null) {
                    // read item.partitionLogoUrl
                    itemPartitionLogoUrl = item.getPartitionLogoUrl();
                    // read item.bgColor
                    itemBgColor = item.getBgColor();
                    // read item.isJoined()
                    itemIsJoined1 = item.isJoined();
                    // read item.logoUrl
                    itemLogoUrl = item.getLogoUrl();
                    // read item.name
                    itemName = item.getName();
                    // read item.logo
                    itemLogoName = item.getLogo();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(item.isJoined())
                itemIsJoined = androidx.databinding.ViewDataBinding.safeUnbox(itemIsJoined1);
                // read (item.logo) != (null)
                itemLogoNameJavaLangObjectNull = (itemLogoName) != (null);
            // Records which branch of isJoined was taken: 0x40000 for joined and 0x20000 for not
            // joined. Only the not-joined case needs the request checks further down.
            if((dirtyFlags & 0x11L) != 0) {
                if(itemIsJoined) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
            if((dirtyFlags & 0x11L) != 0) {
                if(itemLogoNameJavaLangObjectNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
        }
        // safeUnbox turns a null showJoinStatus into false, so the join label stays GONE until the
        // flag is set to true.
        if ((dirtyFlags & 0x12L) != 0) {



                // read androidx.databinding.ViewDataBinding.safeUnbox(showJoinStatus)
                boolean showJoinStatusUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(showJoinStatus);
            if((dirtyFlags & 0x12L) != 0) {
                if(showJoinStatusUnboxed) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }


                // read showJoinStatus ? View.VISIBLE : View.GONE
                showJoinStatusViewVISIBLEViewGONE = (showJoinStatusUnboxed) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        }
        // The type views are hidden only for USER_GROUP_WITH_CATEGORY. A null list type leaves
        // them visible.
        if ((dirtyFlags & 0x14L) != 0) {



                // read listType == USER_GROUP_WITH_CATEGORY
                listTypeUSER_GROUP_WITH_CATEGORY = (listType) == (com.zoho.zohopulse.commonUtils.constants.StringConstants.GroupListType.USER_GROUP_WITH_CATEGORY);
            if((dirtyFlags & 0x14L) != 0) {
                if(listTypeUSER_GROUP_WITH_CATEGORY) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }


                // read listType == USER_GROUP_WITH_CATEGORY ? View.GONE : View.VISIBLE
                listTypeUSER_GROUP_WITH_CATEGORYViewGONEViewVISIBLE = (listTypeUSER_GROUP_WITH_CATEGORY) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
        }
        // Without a view model both listener locals stay null, so the views receive null click
        // listeners further down and lose any earlier ones.
        if ((dirtyFlags & 0x18L) != 0) {


            if (viewmodel != null) {
                // read viewmodel::openGroupDetailViewOnClick
                ViewmodelOpenGroupDetailViewOnClickAndroidViewViewOnClickListener = (((mViewmodelOpenGroupDetailViewOnClickAndroidViewViewOnClickListener == null) ? (mViewmodelOpenGroupDetailViewOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewmodelOpenGroupDetailViewOnClickAndroidViewViewOnClickListener).setValue(viewmodel));
                // read viewmodel::onJoinClicked
                ViewmodelOnJoinClickedAndroidViewViewOnClickListener = (((mViewmodelOnJoinClickedAndroidViewViewOnClickListener == null) ? (mViewmodelOnJoinClickedAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewmodelOnJoinClickedAndroidViewViewOnClickListener).setValue(viewmodel));


            }
        }
        // Runs only when the item is not joined. A requested item sets 0x10000 and skips the
        // private and public checks; otherwise 0x8000 leads on to them.
        if ((dirtyFlags & 0x20000L) != 0) {



                // read androidx.databinding.ViewDataBinding.safeUnbox(item.isRequested())
                item_isRequested = androidx.databinding.ViewDataBinding.safeUnbox(item != null ? item.isRequested() : null);
            if((dirtyFlags & 0x20000L) != 0) {
                if((item_isRequested)) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
        }
        // Computed only when item.logo is null, so getNameLogo is never called for items that
        // carry their own logo text.
        if ((dirtyFlags & 0x20L) != 0) {
                // read CommonUtils.getNameLogo(item.name)
                itemNameLogo = com.zoho.zohopulse.commonUtils.CommonUtils.getNameLogo(itemName);
        }
        if ((dirtyFlags & 0x11L) != 0) {
                // read item.logo != null ? item.logo : CommonUtils.getNameLogo(item.name)
                itemLogoText = ((itemLogoNameJavaLangObjectNull) ? (itemLogoName) : (itemNameLogo));
        }
        if ((dirtyFlags & 0x8000L) != 0) {



                // read androidx.databinding.ViewDataBinding.safeUnbox(item.isRequestPrivate())
                item_isRequestPrivate = androidx.databinding.ViewDataBinding.safeUnbox(item != null ? item.isRequestPrivate() : null);
            if((dirtyFlags & 0x8000L) != 0) {
                if(item_isRequestPrivate) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
        }
        if ((dirtyFlags & 0x200L) != 0) {



                // read androidx.databinding.ViewDataBinding.safeUnbox(item.isRequestPublic())
                item_isRequestPublic = androidx.databinding.ViewDataBinding.safeUnbox(item != null ? item.isRequestPublic() : null);
        }
        // Works like ||, so isRequestPublic is read only when isRequestPrivate is false. Example:
        // private false and public true gives request_to_join; both false gives join.
        if ((dirtyFlags & 0x8000L) != 0) {
                // read item.isRequestPrivate() || item.isRequestPublic()
                item_isRequestPrivateItem_isRequestPublic = (item_isRequestPrivate) ? (true) : (item_isRequestPublic);
            if((dirtyFlags & 0x8000L) != 0) {
                if(item_isRequestPrivateItem_isRequestPublic) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }


                // read item.isRequestPrivate() || item.isRequestPublic() ? joinGroupText.getResources().getString(R.string.request_to_join) : joinGroupText.getResources().getString(R.string.join)
                joinText = joinGroupText.getResources().getString((item_isRequestPrivateItem_isRequestPublic) ? (R.string.request_to_join) : (R.string.join));
        }
        // Replaces the join text with cancel_request when a request is pending. When the item is
        // joined, joinText is cleared because the label shows the joined string instead.
        if ((dirtyFlags & 0x20000L) != 0) {
                // read item.isRequested() ? joinGroupText.getResources().getString(R.string.cancel_request) : join text
                if (item_isRequested) {
                    joinText = joinGroupText.getResources().getString(R.string.cancel_request);
                }
        }
        else {
                joinText = null;
        }
        // Chooses the final label: joined wins over everything, otherwise the text worked out
        // above is used. Example: isJoined false and isRequested true gives cancel_request.
        if ((dirtyFlags & 0x11L) != 0) {
            if(itemIsJoined) {
                    joinGroupTextText = joinGroupText.getResources().getString(R.string.joined);
            }
            else {
                    joinGroupTextText = joinText;
            }
        }

        if ((dirtyFlags & 0x11L) != 0) {
            // All item-dependent views are updated together whenever bit 0x1 or 0x10 is in the
            // snapshot. The text-logo setter also receives both logo URLs and the image view.
            com.zoho.zohopulse.viewmodel.ConnectBaseViewModel.setGroupImg(this.groupDp, itemLogoUrl, itemPartitionLogoUrl);
            com.zoho.zohopulse.viewmodel.ConnectBaseViewModel.setGroupTextLogo(this.groupIconCap, itemLogoText, itemBgColor, itemPartitionLogoUrl, itemLogoUrl, this.groupDp);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.groupName, itemName);
            com.zoho.zohopulse.viewmodel.ConnectBaseViewModel.setGroupTypeText(this.groupTypeName, item);
            com.zoho.zohopulse.viewmodel.ConnectBaseViewModel.setGroupTypeImg(this.groupTypeNameImg, item);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.joinGroupText, joinGroupTextText);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.groupTypeDot.setVisibility(listTypeUSER_GROUP_WITH_CATEGORYViewGONEViewVISIBLE);
            this.groupTypeName.setVisibility(listTypeUSER_GROUP_WITH_CATEGORYViewGONEViewVISIBLE);
            this.groupTypeNameImg.setVisibility(listTypeUSER_GROUP_WITH_CATEGORYViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // Taps on the join label go to onJoinClicked, and taps anywhere else on the row root
            // go to openGroupDetailViewOnClick.
            this.joinGroupText.setOnClickListener(ViewmodelOnJoinClickedAndroidViewViewOnClickListener);
            this.mboundView0.setOnClickListener(ViewmodelOpenGroupDetailViewOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            this.joinGroupText.setVisibility(showJoinStatusViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the view model that this stub forwards to. It is replaced on each rebind that has
         * a view model.
         */
        private GroupListViewModel value;
        /**
         * Returns null for a null view model, so no listener would be installed for it.
         */
        public OnClickListenerImpl setValue(GroupListViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Relies on setValue having been given a non-null view model.
            this.value.openGroupDetailViewOnClick(arg0); 
        }
    }
    /**
     * Works like OnClickListenerImpl, but forwards taps to onJoinClicked.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private GroupListViewModel value;
        public OnClickListenerImpl1 setValue(GroupListViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onJoinClicked(arg0); 
        }
    }
}

/*
 * Binds the group detail screen's views to a set of nullable variables: group model, privileges,
 * member count, request state, loading flag, tab lists and a view model. Each setter stores its
 * value, sets one bit in a dirty mask and asks for a rebind. The framework later calls
 * executeBindings, which takes and clears the mask under the lock and recomputes only the
 * expressions whose input bits are set. It then writes the results to views, static view-model
 * helpers and four included layouts. Branch-marker bits carry each decision to the steps that
 * depend on it, and changes inside the included layouts come back through onFieldChange.
 */
package com.zoho.zohopulse.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.NonSwipeableViewPager;
import com.zoho.zohopulse.main.groups.GroupDetailViewModel;
import com.zoho.zohopulse.main.model.ClientSharedInfoModel;
import com.zoho.zohopulse.main.model.InfoAboutPartitionModel;
import com.zoho.zohopulse.main.model.PartitionPrivilegeOfUserModel;
import com.zoho.zohopulse.main.model.PartitionStreamsModel;
import com.zoho.zohopulse.main.model.PermissionInfoModel;
import com.zoho.zohopulse.main.model.TabGroupModel;
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomButton;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;

/**
 * Concrete binding for the group detail layout; the view references and the bound variable fields
 * live in the superclass, and this class adds the dirty tracking and the expression logic.
 */
public class ActivityGroupDetailTabBindingImpl extends ActivityGroupDetailTabBinding {

    /**
     * Describes which layouts are included at which binding slot, shared by every instance and
     * read by mapBindings during construction.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 26 is the total number of binding slots; it must match the size passed to mapBindings
        // and the highest index used in the constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(26);
        // Slot 0 (the root coordinator) includes four layouts whose bindings land at slots 14 to
        // 17, in the same order as the layout resources listed alongside.
        sIncludes.setIncludes(0, 
            new String[] {"group_detail_dummy_layout", "group_info_layout", "animated_fab_menu", "no_items_layout"},
            new int[] {14, 15, 16, 17},
            new int[] {R.layout.group_detail_dummy_layout, R.layout.group_info_layout, R.layout.animated_fab_menu, R.layout.no_items_layout});
        // Views that have an id but no binding expression are located by id and placed in slots 18
        // to 25, so the superclass can still expose them as fields.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.group_tab_appbar_layout, 18);
        sViewsWithIds.put(R.id.group_tab_collapsing_toolbar, 19);
        sViewsWithIds.put(R.id.group_template, 20);
        sViewsWithIds.put(R.id.group_dp_text, 21);
        sViewsWithIds.put(R.id.group_dp_barrier, 22);
        sViewsWithIds.put(R.id.group_content, 23);
        sViewsWithIds.put(R.id.join_btn_barrier, 24);
        sViewsWithIds.put(R.id.toolbar, 25);
    }
    // views
    @NonNull
    private final CoordinatorLayout mboundView0;
    // OnClickListeners for methods
    private OnClickListenerImpl1 mViewmodelOnRequestBtnClickAndroidViewViewOnClickListener;
    /**
     * Listener wrappers are created once and reused on later passes; only the view model they
     * forward to is swapped in executeBindings.
     */
    private OnClickListenerImpl2 mViewmodelOnTabsClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mViewmodelOnJoinBtnClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl mViewmodelOnMembersClickAndroidViewViewOnClickListener;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Two 64-bit dirty words. In mDirtyFlags, bits 0x1 to 0x8 mark the included layouts, 0x10 to
     * 0x40000 mark the fifteen variables, and 0x80000 means refresh everything. No setter touches
     * mDirtyFlags_1; the all-ones start value is replaced when the constructor calls
     * invalidateAll.
     */
    private long mDirtyFlags_1 = 0xffffffffffffffffL;

    /**
     * mapBindings walks the inflated root once and fills a 26-entry array using the include table
     * and id map, so each view is found without repeated lookups.
     */
    public ActivityGroupDetailTabBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private ActivityGroupDetailTabBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observed local fields, here the four included bindings, whose
        // changes arrive in onFieldChange as ids 0 to 3; the casts depend on the slot layout set
        // up in the static block.
        super(bindingComponent, root, 4
            , (NoItemsLayoutBinding) bindings[17]
            , (CustomTextView) bindings[11]
            , (ConstraintLayout) bindings[23]
            , (ImageView) bindings[1]
            , (ImageButton) bindings[3]
            , (GroupDetailDummyLayoutBinding) bindings[14]
            , (CustomButton) bindings[9]
            , (CustomTextView) bindings[5]
            , (CustomTextView) bindings[6]
            , (CustomTextView) bindings[10]
            , (CircularImageView) bindings[2]
            , (Barrier) bindings[22]
            , (CustomTextView) bindings[21]
            , (GroupInfoLayoutBinding) bindings[15]
            , (CustomTextView) bindings[4]
            , (AppBarLayout) bindings[18]
            , (CollapsingToolbarLayout) bindings[19]
            , (ConstraintLayout) bindings[20]
            , (CustomTextView) bindings[8]
            , (ImageView) bindings[7]
            , (Barrier) bindings[24]
            , (AnimatedFabMenuBinding) bindings[16]
            , (CustomTextView) bindings[12]
            , (Toolbar) bindings[25]
            , (NonSwipeableViewPager) bindings[13]
            );
        // Registers each included binding as a child so this binding is notified when it changes
        // and can drive its pending bindings.
        setContainedBinding(this.blankStateLayout);
        // Clearing the tags removes the binding markers from views that mapBindings has already
        // collected; the views themselves are untouched.
        this.clientSharedInfo.setTag(null);
        this.groupCoverImg.setTag(null);
        this.groupDefaultButton.setTag(null);
        setContainedBinding(this.groupDetailDummyLayout);
        this.groupDetailJoin.setTag(null);
        this.groupDetailMemCnt.setTag(null);
        this.groupDetailMiddot.setTag(null);
        this.groupDetailRequestBtn.setTag(null);
        this.groupDp.setTag(null);
        setContainedBinding(this.groupInfoLayout);
        this.groupName.setTag(null);
        this.groupType.setTag(null);
        this.grpTypeImg.setTag(null);
        // The root coordinator has no superclass field, so it is kept here at slot 0.
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        setContainedBinding(this.quickCreateFab);
        this.tabs.setTag(null);
        this.viewPager.setTag(null);
        // The root is tagged so the binding can be found from the view, and invalidateAll
        // schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the 0x80000 bit is set; every mask tested in executeBindings includes that
                // bit, so all expressions are recomputed and all views are written.
                mDirtyFlags = 0x80000L;
                mDirtyFlags_1 = 0x0L;
        }
        // The included layouts keep their own dirty state, so each is invalidated separately.
        groupDetailDummyLayout.invalidateAll();
        groupInfoLayout.invalidateAll();
        quickCreateFab.invalidateAll();
        blankStateLayout.invalidateAll();
        // The rebind runs later; invalidateAll itself updates no view.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Both words are read inside the lock that setters use, so a bit set concurrently is
            // either seen now or makes the next check true.
            if (mDirtyFlags != 0) {
                return true;
            }
            if (mDirtyFlags_1 != 0) {
                return true;
            }
        }
        // Included layouts are checked outside the lock because each guards its own state.
        if (groupDetailDummyLayout.hasPendingBindings()) {
            return true;
        }
        if (groupInfoLayout.hasPendingBindings()) {
            return true;
        }
        if (quickCreateFab.hasPendingBindings()) {
            return true;
        }
        if (blankStateLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.membersCount == variableId) {
            setMembersCount((Integer) variable);
        }
        else if (BR.isRequested == variableId) {
            setIsRequested((Boolean) variable);
        }
        else if (BR.isLoading == variableId) {
            setIsLoading((Boolean) variable);
        }
        else if (BR.isAdmin == variableId) {
            setIsAdmin((Boolean) variable);
        }
        else if (BR.canshowRequest == variableId) {
            setCanshowRequest((Boolean) variable);
        }
        else if (BR.partitionId == variableId) {
            setPartitionId((String) variable);
        }
        else if (BR.infoAbtPartitionModel == variableId) {
            setInfoAbtPartitionModel((InfoAboutPartitionModel) variable);
        }
        else if (BR.viewmodel == variableId) {
            setViewmodel((GroupDetailViewModel) variable);
        }
        else if (BR.partitionPrivilegeOfUserModel == variableId) {
            setPartitionPrivilegeOfUserModel((PartitionPrivilegeOfUserModel) variable);
        }
        else if (BR.partitionStreamsModel == variableId) {
            setPartitionStreamsModel((PartitionStreamsModel) variable);
        }
        else if (BR.bgColor == variableId) {
            setBgColor((String) variable);
        }
        else if (BR.appId == variableId) {
            setAppId((String) variable);
        }
        else if (BR.logo == variableId) {
            setLogo((String) variable);
        }
        else if (BR.feedTabGroupList == variableId) {
            // The list casts are unchecked: only the ArrayList type is verified at runtime, not
            // the element type.
            setFeedTabGroupList((ArrayList<TabGroupModel>) variable);
        }
        else if (BR.tabgrouplist == variableId) {
            setTabgrouplist((ArrayList<TabGroupModel>) variable);
        }
        else {
            // Unknown ids change nothing and are reported so a caller can try another binding.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMembersCount(@Nullable Integer MembersCount) {
        this.mMembersCount = MembersCount;
        synchronized(this) {
            // 0x10 is the membersCount bit, tested through masks such as 0x80010 (this bit or a
            // full refresh) and 0x8a050.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.membersCount);
        // Several setter calls before the frame runs collapse into one executeBindings pass,
        // because the bits accumulate until that pass clears them.
        super.requestRebind();
    }
    @Override
    public void setIsRequested(@Nullable Boolean IsRequested) {
        this.mIsRequested = IsRequested;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.isRequested);
        super.requestRebind();
    }
    @Override
    public void setIsLoading(@Nullable Boolean IsLoading) {
        this.mIsLoading = IsLoading;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.isLoading);
        super.requestRebind();
    }
    @Override
    public void setIsAdmin(@Nullable Boolean IsAdmin) {
        this.mIsAdmin = IsAdmin;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.isAdmin);
        super.requestRebind();
    }
    @Override
    public void setCanshowRequest(@Nullable Boolean canshowRequest) {
        this.mCanshowRequest = canshowRequest;
        synchronized(this) {
            // canshowRequest only affects the request button's visibility, through mask 0x80100.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.canshowRequest);
        super.requestRebind();
    }
    @Override
    public void setPartitionId(@Nullable String partitionId) {
        this.mPartitionId = partitionId;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.partitionId);
        super.requestRebind();
    }
    @Override
    public void setInfoAbtPartitionModel(@Nullable InfoAboutPartitionModel InfoAbtPartitionModel) {
        this.mInfoAbtPartitionModel = InfoAbtPartitionModel;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BR.infoAbtPartitionModel);
        super.requestRebind();
    }
    @Override
    public void setViewmodel(@Nullable GroupDetailViewModel viewmodel) {
        this.mViewmodel = viewmodel;
        synchronized(this) {
            // The view model bit 0x800 gates the click listeners and the view pager setup.
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }
    @Override
    public void setPartitionPrivilegeOfUserModel(@Nullable PartitionPrivilegeOfUserModel PartitionPrivilegeOfUserModel) {
        this.mPartitionPrivilegeOfUserModel = PartitionPrivilegeOfUserModel;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(BR.partitionPrivilegeOfUserModel);
        super.requestRebind();
    }
    @Override
    public void setPartitionStreamsModel(@Nullable PartitionStreamsModel PartitionStreamsModel) {
        this.mPartitionStreamsModel = PartitionStreamsModel;
        synchronized(this) {
            // The 0x2000 bit feeds most derived values: name, logo, join state, group type label
            // and icon, client info, member count visibility and FAB visibility.
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(BR.partitionStreamsModel);
        super.requestRebind();
    }
    @Override
    public void setBgColor(@Nullable String bgColor) {
        this.mBgColor = bgColor;
        synchronized(this) {
            // bgColor is used by both the cover image (mask 0x84000) and the group picture (mask
            // 0x96200).
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(BR.bgColor);
        super.requestRebind();
    }
    @Override
    public void setAppId(@Nullable String AppId) {
        this.mAppId = AppId;
        synchronized(this) {
            // appId takes part in mask 0x8a050, which decides whether the member count and the dot
            // separator are shown.
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(BR.appId);
        super.requestRebind();
    }
    @Override
    public void setLogo(@Nullable String logo) {
        this.mLogo = logo;
        synchronized(this) {
            mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(BR.logo);
        super.requestRebind();
    }
    @Override
    public void setFeedTabGroupList(@Nullable ArrayList<TabGroupModel> FeedTabGroupList) {
        this.mFeedTabGroupList = FeedTabGroupList;
        synchronized(this) {
            // feedTabGroupList and partitionId together feed the view pager through mask 0xa0a00.
            mDirtyFlags |= 0x20000L;
        }
        notifyPropertyChanged(BR.feedTabGroupList);
        super.requestRebind();
    }
    @Override
    public void setTabgrouplist(@Nullable ArrayList<TabGroupModel> Tabgrouplist) {
        this.mTabgrouplist = Tabgrouplist;
        synchronized(this) {
            // tabgrouplist alone (with a full refresh) drives the tab strip through mask 0xc0000.
            mDirtyFlags |= 0x40000L;
        }
        notifyPropertyChanged(BR.tabgrouplist);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        groupDetailDummyLayout.setLifecycleOwner(lifecycleOwner);
        groupInfoLayout.setLifecycleOwner(lifecycleOwner);
        quickCreateFab.setLifecycleOwner(lifecycleOwner);
        blankStateLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeGroupDetailDummyLayout((GroupDetailDummyLayoutBinding) observable, fieldId);
            case 1 :
                return onChangeBlankStateLayout((NoItemsLayoutBinding) observable, fieldId);
            case 2 :
                return onChangeQuickCreateFab((AnimatedFabMenuBinding) observable, fieldId);
            case 3 :
                return onChangeGroupInfoLayout((GroupInfoLayoutBinding) observable, fieldId);
        }
        return false;
    }
    /**
     * Only a change of all properties (BR._all) marks the include dirty and returns true to
     * request a rebind; other field ids are ignored.
     */
    private boolean onChangeGroupDetailDummyLayout(GroupDetailDummyLayoutBinding GroupDetailDummyLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0x1 is recorded for the dummy layout; executeBindings reads no separate
                    // value for it, and the include's own pending work runs at the end of the
                    // pass.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBlankStateLayout(NoItemsLayoutBinding BlankStateLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeQuickCreateFab(AnimatedFabMenuBinding QuickCreateFab, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeGroupInfoLayout(GroupInfoLayoutBinding GroupInfoLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        long dirtyFlags_1 = 0;
        // Taking and clearing the masks in one locked step means a setter that runs during the
        // pass leaves its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
            dirtyFlags_1 = mDirtyFlags_1;
            mDirtyFlags_1 = 0;
        }
        // Fields are copied to locals once so the whole pass works on one consistent set of
        // values.
        Integer membersCount = mMembersCount;
        Boolean isRequested = mIsRequested;
        Boolean isLoading = mIsLoading;
        Boolean isAdmin = mIsAdmin;
        Boolean canshowRequest = mCanshowRequest;
        String partitionId = mPartitionId;
        InfoAboutPartitionModel infoAbtPartitionModel = mInfoAbtPartitionModel;
        GroupDetailViewModel viewmodel = mViewmodel;
        PartitionPrivilegeOfUserModel partitionPrivilegeOfUserModel = mPartitionPrivilegeOfUserModel;
        PartitionStreamsModel partitionStreamsModel = mPartitionStreamsModel;
        String bgColor = mBgColor;
        String appId = mAppId;
        String logo = mLogo;
        ArrayList<TabGroupModel> feedTabGroupList = mFeedTabGroupList;
        ArrayList<TabGroupModel> tabgrouplist = mTabgrouplist;

        // Recomputed when membersCount changes or on a full refresh; otherwise the defaults below
        // are used, and those views are not written because the apply step uses the same mask.
        long membersCountDirty = dirtyFlags & 0x80010L;
        int viewGone = View.GONE;
        boolean canCreateContent = true;
        boolean fabVisible = false;
        int membersCountIsZero;
        int membersCountVisibility;
        if (membersCountDirty != 0L) {
            // safeUnbox maps a null Integer to 0, so a missing count counts as zero.
            if (ViewDataBinding.safeUnbox(membersCount) == 0) {
                membersCountIsZero = 1;
            } else {
                membersCountIsZero = 0;
            }
            if (membersCountDirty != 0L) {
                if (membersCountIsZero != 0) {
                    // Records the zero or non-zero branch in bit 55 or 54 for steps that need the
                    // outcome later.
                    dirtyFlags |= 0x80000000000000L;
                } else {
                    dirtyFlags |= 0x40000000000000L;
                }
            }
            // For example, a count of 0 or null gives GONE and a count of 12 gives VISIBLE; this
            // value is later applied to the group type text, its icon and the tab strip.
            membersCountVisibility = membersCountIsZero != 0 ? View.GONE : View.VISIBLE;
        } else {
            membersCountVisibility = View.VISIBLE;
            membersCountIsZero = 0;
        }

        // Recomputed when isRequested changes or on a full refresh.
        long isRequestedDirty = dirtyFlags & 0x80020L;
        Boolean nullBoolean = null;
        String requestBtnText;
        boolean requestBtnEnabled;
        if (isRequestedDirty != 0L) {
            // A null isRequested unboxes to false and is treated as not yet requested.
            boolean isRequestedValue = ViewDataBinding.safeUnbox(isRequested);
            if (isRequestedDirty != 0L) {
                dirtyFlags |= isRequestedValue ? 8388608L : 4194304L;
            }
            // The label is looked up from the button's own resources, so it follows the current
            // locale and configuration.
            requestBtnText = groupDetailRequestBtn.getResources()
                    .getString(isRequestedValue ? R.string.requested : R.string.request_to_join);
            // The button is disabled once a request has been sent, so true gives the "requested"
            // label on a disabled button.
            requestBtnEnabled = ViewDataBinding.safeUnbox(Boolean.valueOf(!isRequestedValue));
        } else {
            requestBtnEnabled = false;
            requestBtnText = null;
        }

        // A null or false canshowRequest hides the request button; true shows it.
        long canshowRequestDirty = dirtyFlags & 0x80100L;
        int requestBtnVisibility;
        if (canshowRequestDirty != 0L) {
            boolean canshowRequestValue = ViewDataBinding.safeUnbox(canshowRequest);
            if (canshowRequestDirty != 0L) {
                dirtyFlags |= canshowRequestValue ? 2147483648L : 1073741824L;
            }
            if (!canshowRequestValue) {
                requestBtnVisibility = View.GONE;
            } else {
                requestBtnVisibility = View.VISIBLE;
            }
        } else {
            requestBtnVisibility = View.VISIBLE;
        }

        OnClickListenerImpl3 viewmodelOnJoinBtnClickAndroidViewViewOnClickListener;
        OnClickListenerImpl2 viewmodelOnTabsClickAndroidViewViewOnClickListener;
        OnClickListenerImpl viewmodelOnMembersClickAndroidViewViewOnClickListener;
        OnClickListenerImpl1 viewmodelOnRequestBtnClickAndroidViewViewOnClickListener;
        // Because mask 0x80800 lies inside 0xa0a00, this is true when the view model or
        // full-refresh bit is dirty and a view model is present.
        if ((dirtyFlags & 0xa0a00L) != 0L && (dirtyFlags & 0x80800L) != 0L && viewmodel != null) {
            OnClickListenerImpl membersClickListener = this.mViewmodelOnMembersClickAndroidViewViewOnClickListener;
            if (membersClickListener == null) {
                membersClickListener = new OnClickListenerImpl();
                this.mViewmodelOnMembersClickAndroidViewViewOnClickListener = membersClickListener;
            }
            // setValue points the cached wrapper at the current view model and returns the wrapper
            // itself, ready to attach.
            viewmodelOnMembersClickAndroidViewViewOnClickListener = membersClickListener.setValue(viewmodel);
            OnClickListenerImpl1 requestBtnClickListener = this.mViewmodelOnRequestBtnClickAndroidViewViewOnClickListener;
            if (requestBtnClickListener == null) {
                requestBtnClickListener = new OnClickListenerImpl1();
                this.mViewmodelOnRequestBtnClickAndroidViewViewOnClickListener = requestBtnClickListener;
            }
            viewmodelOnRequestBtnClickAndroidViewViewOnClickListener = requestBtnClickListener.setValue(viewmodel);
            OnClickListenerImpl2 tabsClickListener = this.mViewmodelOnTabsClickAndroidViewViewOnClickListener;
            if (tabsClickListener == null) {
                tabsClickListener = new OnClickListenerImpl2();
                this.mViewmodelOnTabsClickAndroidViewViewOnClickListener = tabsClickListener;
            }
            viewmodelOnTabsClickAndroidViewViewOnClickListener = tabsClickListener.setValue(viewmodel);
            OnClickListenerImpl3 joinBtnClickListener = this.mViewmodelOnJoinBtnClickAndroidViewViewOnClickListener;
            if (joinBtnClickListener == null) {
                joinBtnClickListener = new OnClickListenerImpl3();
                this.mViewmodelOnJoinBtnClickAndroidViewViewOnClickListener = joinBtnClickListener;
            }
            viewmodelOnJoinBtnClickAndroidViewViewOnClickListener = joinBtnClickListener.setValue(viewmodel);
        } else {
            // Without a view model all four listeners are null, so the apply step removes any
            // click handlers set earlier.
            viewmodelOnJoinBtnClickAndroidViewViewOnClickListener = null;
            viewmodelOnTabsClickAndroidViewViewOnClickListener = null;
            viewmodelOnRequestBtnClickAndroidViewViewOnClickListener = null;
            viewmodelOnMembersClickAndroidViewViewOnClickListener = null;
        }

        int defaultButtonVisibility;
        int hasPartition;
        int groupDpVisibility;
        boolean isCompanyGroup;
        String partitionType;
        String partitionName;
        ClientSharedInfoModel partitionStreamsModelClientSharedInfo;
        PartitionMainModel partition;
        String partitionPartitionLogoUrl;
        boolean canJoin;
        boolean isDefault;
        // Mask 0x97280 covers every input of the group-model expressions: logo, bgColor, streams
        // model, privileges, partitionId, isAdmin and full refresh.
        if ((dirtyFlags & 0x97280L) != 0L) {
            // The group record is read from the streams model; a null model yields a null record
            // and every value taken from it falls back to null or false.
            if (partitionStreamsModel != null) {
                partition = partitionStreamsModel.getPartition();
            } else {
                partition = null;
            }
            // Logo URL and name feed only the group picture and the name text, so they are read
            // only when those outputs are dirty.
            if ((dirtyFlags & 0x96200L) != 0L && partition != null) {
                partitionPartitionLogoUrl = partition.getPartitionLogoUrl();
                partitionName = partition.getName();
            } else {
                partitionPartitionLogoUrl = null;
                partitionName = null;
            }
            // hasPartition is 1 when the streams model carries a group record; it is the first
            // condition of the FAB visibility chain.
            long fabStateDirty = dirtyFlags & 0x83080L;
            if (fabStateDirty != 0L) {
                if (partition != null) {
                    hasPartition = 1;
                } else {
                    hasPartition = 0;
                }
                if (fabStateDirty != 0L) {
                    if (hasPartition != 0) {
                        // The has-group marker 0x20000000000 later decides whether isAdmin is read
                        // at all.
                        dirtyFlags |= 0x20000000000L;
                    } else {
                        dirtyFlags |= 0x10000000000L;
                    }
                }
            } else {
                hasPartition = 0;
            }
            // Type, subtype and join flag are read only when the streams model or full-refresh bit
            // is dirty.
            long partitionDirty = dirtyFlags & 0x82000L;
            if (partitionDirty != 0L) {
                Boolean partitionCanJoin;
                String partitionSubType;
                if (partition != null) {
                    partitionType = partition.getType();
                    partitionSubType = partition.getSubType();
                    partitionCanJoin = partition.getCanJoin();
                } else {
                    partitionType = null;
                    partitionSubType = null;
                    partitionCanJoin = null;
                }
                if (partitionType != null) {
                    // Comparing against the literal on the constant side is not needed here,
                    // because a null type was already excluded.
                    isDefault = partitionType.equals("DEFAULT");
                } else {
                    isDefault = false;
                }
                if (partitionDirty != 0L) {
                    long defaultFlag;
                    if (isDefault) {
                        dirtyFlags |= 0x20000000000000L;
                        defaultFlag = 128L;
                    } else {
                        dirtyFlags |= 0x10000000000000L;
                        defaultFlag = 64L;
                    }
                    // dirtyFlags_1 bit 128 or 64 records the default or non-default result for
                    // later steps.
                    dirtyFlags_1 |= defaultFlag;
                }
                if (partitionSubType != null) {
                    // A subtype equal to COMPANY_GROUP later overrides the group type label and
                    // icon.
                    isCompanyGroup = partitionSubType.equals("COMPANY_GROUP");
                } else {
                    isCompanyGroup = false;
                }
                if ((dirtyFlags & 0x82000L) != 0L) {
                    // Each constant sets two marker bits at once; for a non-company group they are
                    // 0x1000000000000000 and 0x4000000000000, which later allow the request-public
                    // lookup.
                    dirtyFlags |= isCompanyGroup ? 2308094809027379200L : 1154047404513689600L;
                }
                // A null canJoin unboxes to false, which keeps the join button hidden.
                canJoin = ViewDataBinding.safeUnbox(partitionCanJoin);
                if ((dirtyFlags & 0x82000L) != 0L) {
                    // The can-join marker 0x800000000000 is what later allows the isJoined lookup.
                    dirtyFlags |= canJoin ? 140737488355328L : 70368744177664L;
                }
                // A DEFAULT group hides the group picture and shows the default button; any other
                // type does the reverse.
                if (isDefault) {
                    groupDpVisibility = View.GONE;
                } else {
                    groupDpVisibility = View.VISIBLE;
                }
                defaultButtonVisibility = isDefault ? View.VISIBLE : View.GONE;
            } else {
                isDefault = false;
                isCompanyGroup = false;
                canJoin = false;
                defaultButtonVisibility = View.VISIBLE;
                groupDpVisibility = View.VISIBLE;
                partitionType = null;
            }
            // The client shared info is passed to a static view-model helper in the apply step,
            // and may be null.
            if ((dirtyFlags & 0x82000L) != 0L && partitionStreamsModel != null) {
                partitionStreamsModelClientSharedInfo = partitionStreamsModel.getClientSharedInfo();
            } else {
                partitionStreamsModelClientSharedInfo = null;
            }
        } else {
            // When no group input is dirty these defaults are never applied, because every apply
            // step that uses them tests a mask that was clear here.
            defaultButtonVisibility = View.VISIBLE;
            groupDpVisibility = View.VISIBLE;
            canJoin = false;
            isDefault = false;
            isCompanyGroup = false;
            hasPartition = 0;
            partitionName = null;
            partitionStreamsModelClientSharedInfo = null;
            partition = null;
            partitionPartitionLogoUrl = null;
            partitionType = null;
        }

        // Mask 0x8a050 groups the inputs of the member count and dot visibility: membersCount,
        // isLoading, streams model, appId and full refresh.
        long appIdDirty = dirtyFlags & 0x8a050L;
        boolean middotAppIdMatches;
        boolean memCntAppIdMatches;
        if (appIdDirty != 0L) {
            if (appId != null) {
                // appId is compared with a string resource read through each of the two views;
                // both reads give the same comparison, and a null appId matches neither.
                memCntAppIdMatches = appId.equals(groupDetailMemCnt.getResources().getString(R.string.byjus_connect));
                middotAppIdMatches = appId.equals(groupDetailMiddot.getResources().getString(R.string.byjus_connect));
            } else {
                middotAppIdMatches = false;
                memCntAppIdMatches = false;
            }
            if (appIdDirty != 0L) {
                // dirtyFlags_1 bits 8192 and 4096 (count) and 32 and 16 (dot) record whether appId
                // matched.
                dirtyFlags_1 |= memCntAppIdMatches ? 8192L : 4096L;
            }
            if (appIdDirty != 0L) {
                dirtyFlags_1 |= middotAppIdMatches ? 32L : 16L;
            }
        } else {
            middotAppIdMatches = false;
            memCntAppIdMatches = false;
        }

        // isAdmin is read only when a group record exists, shown by the has-group marker, and a
        // null value counts as false.
        long isAdminDirty = dirtyFlags & 0x20000000000L;
        boolean isAdminValue;
        if (isAdminDirty != 0L) {
            isAdminValue = ViewDataBinding.safeUnbox(isAdmin);
            if (isAdminDirty != 0L) {
                dirtyFlags |= isAdminValue ? 134217728L : 67108864L;
            }
        } else {
            isAdminValue = false;
        }

        boolean notJoined;
        boolean isRequestPublic;
        // Runs when the can-join or non-company markers are set, or when appId did not match for
        // the count (4096) or the dot (16).
        if ((dirtyFlags & 0x1004800000000000L) == 0L && (dirtyFlags_1 & 0x1010L) == 0L) {
            notJoined = false;
            isRequestPublic = false;
        } else {
            // The record is read again because the earlier local may not have been set when the
            // group block was skipped.
            if (partitionStreamsModel != null) {
                partition = partitionStreamsModel.getPartition();
            }
            if ((dirtyFlags & 0x800000000000L) != 0L) {
                // notJoined is computed only for groups the user can join; a null isJoined unboxes
                // to false, which makes notJoined true.
                notJoined = !ViewDataBinding.safeUnbox(partition != null ? partition.isJoined() : null);
            } else {
                notJoined = false;
            }
            if ((dirtyFlags & 0x1004000000000000L) != 0L) {
                // Only non-company groups check request-public; the result sets separate marker
                // pairs for the label and the icon.
                isRequestPublic = ViewDataBinding.safeUnbox(partition != null ? partition.isRequestPublic() : null);
                if ((dirtyFlags & 0x1000000000000000L) != 0L) {
                    if (isRequestPublic) {
                        dirtyFlags |= 0x2000000000L;
                    } else {
                        dirtyFlags |= 0x1000000000L;
                    }
                }
                if ((dirtyFlags & 0x4000000000000L) != 0L) {
                    if (isRequestPublic) {
                        dirtyFlags |= 0x200000000000000L;
                    } else {
                        dirtyFlags |= 0x100000000000000L;
                    }
                }
            } else {
                isRequestPublic = false;
            }
            if ((dirtyFlags_1 & 0x1010L) != 0L) {
                // When appId did not match, isDefault is recomputed from the current record's
                // type, falling back to the type read earlier.
                String currentType = partition != null ? partition.getType() : partitionType;
                if (currentType != null) {
                    isDefault = currentType.equals("DEFAULT");
                }
                if ((dirtyFlags & 0x82000L) != 0L) {
                    long defaultFlag;
                    if (isDefault) {
                        dirtyFlags |= 0x20000000000000L;
                        defaultFlag = 128L;
                    } else {
                        dirtyFlags |= 0x10000000000000L;
                        defaultFlag = 64L;
                    }
                    dirtyFlags_1 |= defaultFlag;
                }
            }
        }

        // The join button is shown only when the group can be joined and the user has not joined
        // it.
        long joinDirty = dirtyFlags & 0x82000L;
        int joinBtnVisibility;
        if (joinDirty != 0L) {
            // For example, canJoin true and isJoined false give VISIBLE; canJoin false gives GONE
            // whatever isJoined holds.
            if (!canJoin) {
                notJoined = false;
            }
            if (joinDirty != 0L) {
                dirtyFlags |= notJoined ? 35184372088832L : 17592186044416L;
            }
            if (!notJoined) {
                joinBtnVisibility = View.GONE;
            } else {
                joinBtnVisibility = View.VISIBLE;
            }
        } else {
            joinBtnVisibility = View.VISIBLE;
        }

        // Merges appId and the DEFAULT type into the hide decisions for the count and the dot.
        long countDirty = dirtyFlags & 0x8a050L;
        boolean middotAppIdOrDefault;
        if (countDirty != 0L) {
            if (middotAppIdMatches) {
                middotAppIdOrDefault = true;
            } else {
                // The dot hides when appId matches for it or the group is DEFAULT.
                middotAppIdOrDefault = isDefault;
            }
            if (memCntAppIdMatches) {
                // From here on isDefault means "hide the count": true for a DEFAULT group or an
                // appId match.
                isDefault = true;
            }
            if (countDirty != 0L) {
                dirtyFlags_1 |= middotAppIdOrDefault ? 512L : 256L;
            }
            if (countDirty != 0L) {
                dirtyFlags |= isDefault ? 536870912L : 268435456L;
            }
        } else {
            isDefault = false;
            middotAppIdOrDefault = false;
        }

        // The zero-count check is repeated only when neither the default rule nor the appId rule
        // already decided the outcome.
        if ((dirtyFlags & 0x10000000L) != 0L || (dirtyFlags_1 & 0x100L) != 0L) {
            if (ViewDataBinding.safeUnbox(membersCount) == 0) {
                membersCountIsZero = 1;
            } else {
                membersCountIsZero = 0;
            }
            if ((dirtyFlags & 0x80010L) != 0L) {
                if (membersCountIsZero != 0) {
                    dirtyFlags |= 0x80000000000000L;
                } else {
                    dirtyFlags |= 0x40000000000000L;
                }
            }
        }

        boolean canShowFab;
        boolean isRequestPrivate;
        // Runs when request-public was false, seen in either marker, or when the user is not an
        // admin; these cases need isRequestPrivate or the archive flag.
        if ((dirtyFlags & 0x100001004000000L) != 0L) {
            if (partitionStreamsModel != null) {
                partition = partitionStreamsModel.getPartition();
            }
            if ((dirtyFlags & 0x100001000000000L) != 0L) {
                // A null isRequestPrivate counts as false, and each outcome sets its own marker
                // pair for the label and the icon.
                isRequestPrivate = ViewDataBinding.safeUnbox(partition != null ? partition.isRequestPrivate() : null);
                if ((dirtyFlags & 0x100000000000000L) != 0L) {
                    if (isRequestPrivate) {
                        dirtyFlags |= 0x200000000L;
                    } else {
                        dirtyFlags |= 0x100000000L;
                    }
                }
                if ((dirtyFlags & 0x1000000000L) != 0L) {
                    if (isRequestPrivate) {
                        dirtyFlags |= 0x80000000000L;
                    } else {
                        dirtyFlags |= 0x40000000000L;
                    }
                }
            } else {
                isRequestPrivate = false;
            }
            if ((dirtyFlags & 0x4000000L) != 0L) {
                // For a non-admin the FAB depends on the group not being archived; a null archive
                // flag counts as not archived.
                canShowFab = !ViewDataBinding.safeUnbox(partition != null ? partition.isArchive() : null);
            } else {
                canShowFab = false;
            }
        } else {
            isRequestPrivate = false;
            canShowFab = false;
        }
        // An admin may use the FAB even in an archived group; without a group record canShowFab is
        // forced false.
        if ((dirtyFlags & 0x20000000000L) != 0L) {
            if (isAdminValue) {
                canShowFab = true;
            }
        } else {
            canShowFab = false;
        }

        // hideMemCnt is 1 for a DEFAULT group or an appId match, otherwise it follows the
        // zero-count result.
        long visibilityDirty = dirtyFlags & 0x8a050L;
        int hideMemCnt;
        if (visibilityDirty != 0L) {
            if (isDefault) {
                hideMemCnt = 1;
            } else {
                hideMemCnt = membersCountIsZero;
            }
            // membersCountIsZero is reused as the dot's hide decision: true when the dot rule or a
            // zero count applies.
            if (middotAppIdOrDefault) {
                membersCountIsZero = 1;
            }
            if (visibilityDirty != 0L) {
                dirtyFlags_1 |= hideMemCnt != 0 ? 131072L : 65536L;
            }
            if (visibilityDirty != 0L) {
                dirtyFlags |= membersCountIsZero != 0 ? Long.MIN_VALUE : 4611686018427387904L;
            }
        } else {
            hideMemCnt = 0;
            membersCountIsZero = 0;
        }

        // A missing group record always hides the FAB, whatever the admin and archive checks gave.
        long fabDirty = dirtyFlags & 0x83080L;
        if (fabDirty != 0L) {
            if (hasPartition == 0) {
                canShowFab = false;
            }
            if (fabDirty != 0L) {
                if (canShowFab) {
                    // dirtyFlags_1 bit 8 marks that the FAB may show, which is the condition for
                    // reading the user's permissions.
                    dirtyFlags_1 |= 8L;
                } else {
                    dirtyFlags_1 |= 4L;
                }
            }
        } else {
            canShowFab = false;
        }

        boolean isLoadingValue;
        // isLoading is read only when the count or dot would otherwise be shown; a null value
        // counts as not loading.
        if ((dirtyFlags & 0x4000000000000000L) == 0L && (dirtyFlags_1 & 0x10000L) == 0L) {
            isLoadingValue = false;
        } else {
            isLoadingValue = ViewDataBinding.safeUnbox(isLoading);
        }

        // Permissions are read only when the FAB may show.
        long permissionDirty = dirtyFlags_1 & 8L;
        PermissionInfoModel partitionPrivilegeOfUserModelPermissionInfo;
        boolean canAddPost;
        if (permissionDirty != 0L) {
            if (partitionPrivilegeOfUserModel != null) {
                partitionPrivilegeOfUserModelPermissionInfo = partitionPrivilegeOfUserModel.getPermissionInfo();
            } else {
                partitionPrivilegeOfUserModelPermissionInfo = null;
            }
            // A missing privilege model or permission info counts as no add-post right.
            canAddPost = ViewDataBinding.safeUnbox(partitionPrivilegeOfUserModelPermissionInfo != null
                    ? partitionPrivilegeOfUserModelPermissionInfo.getCanAddPost() : null);
            if (permissionDirty != 0L) {
                dirtyFlags_1 |= canAddPost ? 2L : 1L;
            }
        } else {
            canAddPost = false;
            partitionPrivilegeOfUserModelPermissionInfo = null;
        }

        // Runs only when isRequestPrivate was false, so it sits after request-public and
        // request-private in the label order.
        boolean isPrivate;
        if ((dirtyFlags & 0x40100000000L) != 0L) {
            if (partitionStreamsModel != null) {
                partition = partitionStreamsModel.getPartition();
            }
            isPrivate = ViewDataBinding.safeUnbox(partition != null ? partition.isPrivate() : null);
            if ((dirtyFlags & 0x40000000000L) != 0L) {
                // The not-private markers 0x1000000 and 0x4000000000 allow the closed-group check
                // for the label and the icon.
                dirtyFlags |= isPrivate ? 33554432L : 16777216L;
            }
            if ((dirtyFlags & 0x100000000L) != 0L) {
                if (isPrivate) {
                    dirtyFlags |= 0x8000000000L;
                } else {
                    dirtyFlags |= 0x4000000000L;
                }
            }
        } else {
            isPrivate = false;
        }

        // Turns the hide decisions into visibilities for the member count and the dot, with
        // loading hiding both.
        long countVisibilityDirty = dirtyFlags & 0x8a050L;
        int middotVisibility;
        int memCntVisibility;
        if (countVisibilityDirty != 0L) {
            boolean hideMiddot;
            if (membersCountIsZero != 0) {
                hideMiddot = true;
            } else {
                // For example, count 5, non-default group, no appId match and isLoading true hides
                // both views; the same case with isLoading false shows both; a count of 0 hides
                // both in any case.
                hideMiddot = isLoadingValue;
            }
            if (hideMemCnt != 0) {
                // isLoadingValue is reused as the count's final hide flag: true when loading or
                // when hideMemCnt is set.
                isLoadingValue = true;
            }
            if (countVisibilityDirty != 0L) {
                dirtyFlags_1 |= hideMiddot ? 2048L : 1024L;
            }
            if (countVisibilityDirty != 0L) {
                dirtyFlags |= isLoadingValue ? 34359738368L : 17179869184L;
            }
            if (hideMiddot) {
                middotVisibility = View.GONE;
            } else {
                middotVisibility = View.VISIBLE;
            }
            memCntVisibility = !isLoadingValue ? View.VISIBLE : viewGone;
        } else {
            middotVisibility = View.VISIBLE;
            memCntVisibility = View.VISIBLE;
        }

        // A public group gets the closed or open label and icon; it is reached only after the
        // private checks have failed.
        Drawable groupTypeDrawable;
        String groupTypeText;
        if ((dirtyFlags & 0x4001000000L) != 0L) {
            boolean isClosed = ViewDataBinding.safeUnbox(partition != null ? partition.isClosed() : null);
            if ((dirtyFlags & 0x4000000000L) != 0L) {
                dirtyFlags |= isClosed ? 576460752303423488L : 288230376151711744L;
            }
            long closedTextDirty = dirtyFlags & 0x1000000L;
            if (closedTextDirty != 0L) {
                dirtyFlags_1 |= isClosed ? 32768L : 16384L;
            }
            if ((dirtyFlags & 0x4000000000L) != 0L) {
                if (isClosed) {
                    groupTypeDrawable = AppCompatResources.getDrawable(grpTypeImg.getContext(),
                            R.drawable.ic_closed_public_detail);
                } else {
                    groupTypeDrawable = AppCompatResources.getDrawable(grpTypeImg.getContext(), R.drawable.ic_public_detail);
                }
            } else {
                groupTypeDrawable = null;
            }
            if (closedTextDirty != 0L) {
                if (isClosed) {
                    groupTypeText = groupType.getResources().getString(R.string.closed_public);
                } else {
                    groupTypeText = groupType.getResources().getString(R.string.public_group);
                }
            } else {
                groupTypeText = null;
            }
        } else {
            groupTypeText = null;
            groupTypeDrawable = null;
        }

        boolean canPostAnnouncement;
        // Only read when add-post was denied, since add-post alone is enough to allow content
        // creation.
        if ((dirtyFlags_1 & 1L) != 0L) {
            canPostAnnouncement = ViewDataBinding.safeUnbox(partitionPrivilegeOfUserModelPermissionInfo != null
                    ? partitionPrivilegeOfUserModelPermissionInfo.getCanPostAnnouncement() : null);
        } else {
            canPostAnnouncement = false;
        }
        // A private group replaces the label and, below, the icon computed for the closed or open
        // case.
        if ((dirtyFlags & 0x40000000000L) != 0L) {
            if (isPrivate) {
                groupTypeText = groupType.getResources().getString(R.string.private_txt);
            }
        } else {
            groupTypeText = null;
        }
        if ((dirtyFlags & 0x100000000L) != 0L) {
            if (isPrivate) {
                groupTypeDrawable = AppCompatResources.getDrawable(grpTypeImg.getContext(), R.drawable.ic_grpdetail_private);
            }
        } else {
            groupTypeDrawable = null;
        }

        long fabPermissionDirty = dirtyFlags_1 & 8L;
        // Converts the masked FAB marker into 0 or 1 so the following permission steps share one
        // test.
        int fabPermissionCheck = fabPermissionDirty < 0L ? -1 : fabPermissionDirty == 0L ? 0 : 1;
        if (fabPermissionCheck != 0) {
            if (canAddPost) {
                // Add-post is folded into canPostAnnouncement so later steps only need to test one
                // flag.
                canPostAnnouncement = true;
            }
            if (fabPermissionCheck != 0) {
                dirtyFlags |= canPostAnnouncement ? 562949953421312L : 281474976710656L;
            }
        } else {
            canPostAnnouncement = false;
        }
        // Request-private replaces the icon, and the next step the label, after the private step;
        // request-public comes last, so its label and icon take precedence. The order is
        // request-public, request-private, private, closed or open.
        if ((dirtyFlags & 0x100000000000000L) != 0L) {
            if (isRequestPrivate) {
                groupTypeDrawable = AppCompatResources.getDrawable(grpTypeImg.getContext(), R.drawable.ic_privaterequest);
            }
        } else {
            groupTypeDrawable = null;
        }
        if ((dirtyFlags & 0x1000000000L) != 0L) {
            if (isRequestPrivate) {
                groupTypeText = groupType.getResources().getString(R.string.request_private);
            }
        } else {
            groupTypeText = null;
        }
        if ((dirtyFlags & 0x1000000000000000L) != 0L) {
            if (isRequestPublic) {
                groupTypeText = groupType.getResources().getString(R.string.request_public);
            }
        } else {
            groupTypeText = null;
        }
        if ((dirtyFlags & 0x4000000000000L) != 0L) {
            if (isRequestPublic) {
                groupTypeDrawable = AppCompatResources.getDrawable(grpTypeImg.getContext(), R.drawable.ic_publicrequest_detail);
            }
        } else {
            groupTypeDrawable = null;
        }

        String groupTypeLabel;
        Drawable groupTypeIcon;
        // For a company group the all-hands label and its icon override every label and icon
        // computed above.
        if ((dirtyFlags & 0x82000L) != 0L) {
            groupTypeIcon = isCompanyGroup ? AppCompatResources.getDrawable(grpTypeImg.getContext(), R.drawable.ic_corpwall_detail)
                    : groupTypeDrawable;
            groupTypeLabel = isCompanyGroup ? groupType.getResources().getString(R.string.all_hands_group) : groupTypeText;
        } else {
            groupTypeLabel = null;
            groupTypeIcon = null;
        }

        boolean canCreateEvent;
        // The event permission is read only when neither add-post nor announcement was granted.
        if ((dirtyFlags & 0x1000000000000L) != 0L) {
            canCreateEvent = ViewDataBinding.safeUnbox(partitionPrivilegeOfUserModelPermissionInfo != null
                    ? partitionPrivilegeOfUserModelPermissionInfo.getCanCreateEvent() : null);
        } else {
            canCreateEvent = false;
        }
        if (fabPermissionCheck != 0) {
            if (canPostAnnouncement) {
                canCreateEvent = true;
            }
            dirtyFlags = fabPermissionCheck != 0 ? dirtyFlags | (canCreateEvent ? 2097152L : 1048576L) : dirtyFlags;
        } else {
            canCreateEvent = false;
        }
        // The task permission is read only when no earlier permission was granted; a missing
        // permission info gives false.
        boolean canCreateTask = (dirtyFlags & 0x100000L) != 0L
                ? ViewDataBinding.safeUnbox(partitionPrivilegeOfUserModelPermissionInfo != null
                        ? partitionPrivilegeOfUserModelPermissionInfo.getCanCreateTask() : nullBoolean) : false;
        if (fabPermissionCheck != 0) {
            if (!canCreateEvent) {
                canCreateContent = canCreateTask;
            }
        } else {
            canCreateContent = false;
        }
        // The FAB shows only when a group record exists, the user is an admin or the group is not
        // archived, and at least one create permission holds. For example, an admin in an archived
        // group with only the task right gets a visible FAB.
        long fabVisibleDirty = dirtyFlags & 0x83080L;
        if (fabVisibleDirty != 0L && canShowFab) {
            fabVisible = canCreateContent;
        }

        // Views fed by the group record are written together, only when the streams model or
        // full-refresh bit is dirty.
        if ((dirtyFlags & 0x82000L) != 0) {
            // Client info, cover image, group picture, count text and tabs are written by static
            // helpers on the view model class, which receive possibly null values.
            GroupDetailViewModel.setClientInfo(this.clientSharedInfo, partitionStreamsModelClientSharedInfo);
            this.groupDefaultButton.setVisibility(defaultButtonVisibility);
            this.groupDetailJoin.setVisibility(joinBtnVisibility);
            this.groupDp.setVisibility(groupDpVisibility);
            TextViewBindingAdapter.setText(this.groupName, partitionName);
            TextViewBindingAdapter.setText(this.groupType, groupTypeLabel);
            ImageViewBindingAdapter.setImageDrawable(this.grpTypeImg, groupTypeIcon);
        }
        if ((dirtyFlags & 0x84000L) != 0) {
            GroupDetailViewModel.setCoverImg(this.groupCoverImg, bgColor);
        }
        // Attaches or clears the four click handlers together, so they always follow the same view
        // model.
        if ((dirtyFlags & 0x80800L) != 0) {
            this.groupDetailJoin.setOnClickListener(viewmodelOnJoinBtnClickAndroidViewViewOnClickListener);
            this.groupDetailMemCnt.setOnClickListener(viewmodelOnMembersClickAndroidViewViewOnClickListener);
            this.groupDetailRequestBtn.setOnClickListener(viewmodelOnRequestBtnClickAndroidViewViewOnClickListener);
            this.tabs.setOnClickListener(viewmodelOnTabsClickAndroidViewViewOnClickListener);
        }
        // The count text and the visibility derived from a zero count are written only when
        // membersCount or full refresh is dirty.
        if ((dirtyFlags & 0x80010L) != 0) {
            GroupDetailViewModel.setCountText(this.groupDetailMemCnt, membersCount);
            this.groupType.setVisibility(membersCountVisibility);
            this.grpTypeImg.setVisibility(membersCountVisibility);
            this.tabs.setVisibility(membersCountVisibility);
        }
        if ((dirtyFlags & 0x8a050L) != 0) {
            // Count and dot visibility share one mask because they depend on the same five inputs.
            this.groupDetailMemCnt.setVisibility(memCntVisibility);
            this.groupDetailMiddot.setVisibility(middotVisibility);
        }
        // Enabled state and label are written together so the request button never shows a label
        // that disagrees with its state.
        if ((dirtyFlags & 0x80020L) != 0) {
            this.groupDetailRequestBtn.setEnabled(requestBtnEnabled);
            TextViewBindingAdapter.setText(this.groupDetailRequestBtn, requestBtnText);
        }
        if ((dirtyFlags & 0x80100L) != 0) {
            this.groupDetailRequestBtn.setVisibility(requestBtnVisibility);
        }
        if ((dirtyFlags & 0x96200L) != 0) {
            // The group picture receives the id, logo, color, logo URL and name; any of them may
            // be null.
            GroupDetailViewModel.setGroupDp(this.groupDp, partitionId, logo, bgColor, partitionPartitionLogoUrl, partitionName);
        }
        if ((dirtyFlags & 0x80400L) != 0) {
            // The info layout receives the model through its own setter and rebinds itself in its
            // own pass.
            this.groupInfoLayout.setInfoAbtPartitionModel(infoAbtPartitionModel);
        }
        if (fabVisibleDirty != 0L) {
            // Only the FAB menu's visibility flag is passed; the menu handles its own display.
            this.quickCreateFab.setIsVisible(fabVisible);
        }
        if ((dirtyFlags & 0xc0000L) != 0) {
            GroupDetailViewModel.setGroupTabs(this.tabs, tabgrouplist);
        }
        if ((dirtyFlags & 0xa0a00L) != 0) {
            // The view pager setup needs partitionId, the view model and the feed tab list
            // together, so any one of them changing rebuilds it.
            GroupDetailViewModel.setGroupTabsViewPager(this.viewPager, partitionId, viewmodel, feedTabGroupList);
        }
        // Included layouts run their pending bindings last, after the values passed to them above
        // are set.
        executeBindingsOn(groupDetailDummyLayout);
        executeBindingsOn(groupInfoLayout);
        executeBindingsOn(quickCreateFab);
        executeBindingsOn(blankStateLayout);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener{
        private GroupDetailViewModel value;
        public OnClickListenerImpl setValue(GroupDetailViewModel value) {
            this.value = value;
            // Returning null for a null view model lets the caller attach a null listener, which
            // removes click handling.
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            // Only attached when a view model was set, so the field is non-null whenever this
            // handler is installed by the binding.
            value.onMembersClick(view); 
        }
    }
    /**
     * Click adapter that forwards to the view model's request-button handler, set up the same way
     * as the members adapter.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener{
        private GroupDetailViewModel value;
        public OnClickListenerImpl1 setValue(GroupDetailViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            value.onRequestBtnClick(view); 
        }
    }
    /**
     * Click adapter that forwards to the view model's tabs handler, set up the same way as the
     * members adapter.
     */
    public static class OnClickListenerImpl2 implements View.OnClickListener{
        private GroupDetailViewModel value;
        public OnClickListenerImpl2 setValue(GroupDetailViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            value.onTabsClick(view); 
        }
    }
    /**
     * Click adapter that forwards to the view model's join-button handler, set up the same way as
     * the members adapter.
     */
    public static class OnClickListenerImpl3 implements View.OnClickListener{
        private GroupDetailViewModel value;
        public OnClickListenerImpl3 setValue(GroupDetailViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            value.onJoinBtnClick(view); 
        }
    }
}

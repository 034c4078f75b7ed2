/*
 * Concrete binding for side_menu_group_item that shows a group's name, passes its logo details to
 * a badge helper, and sets a click listener on the row root that opens the group's detail view.
 * Two setters record changes as bits in mDirtyFlags: 0x1 for the partition model and 0x2 for the
 * view model, with 0x4 meaning a full refresh. executeBindings reads the flags once under the
 * lock, derives every value, then applies them. Masks 0x5 and 0x6 pair each variable with the
 * full-refresh bit, so a model change touches only the text and logo, and a view model change
 * touches only the click listener.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class SideMenuGroupItemBindingImpl extends SideMenuGroupItemBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views without binding expressions are found by id; the numbers are their slots in the
        // bindings array, after the root at 0 and the tagged views at 1 and 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.side_menu_image, 3);
        sViewsWithIds.put(R.id.icon_barrier, 4);
        sViewsWithIds.put(R.id.icon_barrier_bottom, 5);
        sViewsWithIds.put(R.id.icon_barrier_top, 6);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private OnClickListenerImpl mViewmodelOpenGroupDetailViewOnClickAndroidViewViewOnClickListener;

    public SideMenuGroupItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven views are mapped: the root ConstraintLayout, the two tagged text views, and the
        // four id-mapped views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private SideMenuGroupItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[4]
            , (androidx.constraintlayout.widget.Barrier) bindings[5]
            , (androidx.constraintlayout.widget.Barrier) bindings[6]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1]
            , (com.zoho.zohopulse.viewutils.CircularImageView) bindings[3]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            );
        // Only the tagged views have their tags reset here.
        this.iconGroupCap.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.sidemenuItem.setTag(null);
        setRootTag(root);
        // Flag 0x4 makes the first pass bind both the model-driven views and the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from a setter or invalidateAll until the executeBindings that clears the field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids are left unset and reported by returning false; a value of the wrong type
        // throws ClassCastException at the cast.
        if (BR.partitionMainModel == variableId) {
            setPartitionMainModel((com.zoho.zohopulse.main.model.tasks.PartitionMainModel) variable);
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
    public void setPartitionMainModel(@Nullable com.zoho.zohopulse.main.model.tasks.PartitionMainModel PartitionMainModel) {
        this.mPartitionMainModel = PartitionMainModel;
        synchronized(this) {
            // Only the 0x1 bit is raised, so the next pass recomputes the name and logo but leaves
            // the click listener as it is.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.partitionMainModel);
        super.requestRebind();
    }
    @Override
    public void setViewmodel(@Nullable com.zoho.zohopulse.main.groups.GroupListViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Raising 0x2 alone refreshes just the row's click listener on the next pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the field in one locked step means a set that arrives during the
            // pass is kept for the following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zoho.zohopulse.main.model.tasks.PartitionMainModel partitionMainModel = mPartitionMainModel;
        java.lang.String partitionMainModelLogo = null;
        java.lang.String partitionMainModelBgColor = null;
        java.lang.String partitionMainModelLogoUrl = null;
        java.lang.String partitionMainModelName = null;
        com.zoho.zohopulse.main.groups.GroupListViewModel viewmodel = mViewmodel;
        java.lang.String partitionMainModelPartitionLogoUrl = null;
        boolean partitionMainModelLogoEmpty1 = false;
        OnClickListenerImpl viewmodelOpenGroupDetailViewOnClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x5L) != 0) {



                // A null model leaves the name, logo, colour and both URLs null; logo == null is
                // then true, so the initials path runs with a null name.
                if (partitionMainModel != null) {
                    // read partitionMainModel.logo
                    partitionMainModelLogo = partitionMainModel.getLogo();
                    // read partitionMainModel.bgColor
                    partitionMainModelBgColor = partitionMainModel.getBgColor();
                    // read partitionMainModel.logoUrl
                    partitionMainModelLogoUrl = partitionMainModel.getLogoUrl();
                    // read partitionMainModel.name
                    partitionMainModelName = partitionMainModel.getName();
                    // read partitionMainModel.partitionLogoUrl
                    partitionMainModelPartitionLogoUrl = partitionMainModel.getPartitionLogoUrl();
                }


                // read partitionMainModel.logo == null
                partitionMainModelLogoEmpty1 = partitionMainModelLogo == null;
            // The local 0x8 bit selects the initials computation below, and 0x10 marks that the
            // stored logo string is used as is.
            if((dirtyFlags & 0x5L) != 0) {
                if(partitionMainModelLogoEmpty1) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }
        // read partitionMainModel.logo == null ? CommonUtils.getNameLogo(partitionMainModel.name) : null
        java.lang.String partitionMainModelLogoEmpty2 = null;
        // Runs only when the logo is null: for a model named "Design Team" with no logo, the badge
        // text is whatever CommonUtils.getNameLogo returns for that name. When a logo exists this
        // call is skipped.
        if ((dirtyFlags & 0x8L) != 0) {

                // read CommonUtils.getNameLogo(partitionMainModel.name)
                partitionMainModelLogoEmpty2 = com.zoho.zohopulse.commonUtils.CommonUtils.getNameLogo(partitionMainModelName);
        }

        if ((dirtyFlags & 0x6L) != 0) {

                // With a null view model the local listener stays null, so setOnClickListener
                // later removes the row's listener instead of keeping one bound to an older view
                // model.
                if (viewmodel != null) {
                    // read viewmodel::openGroupDetailViewOnClick
                    viewmodelOpenGroupDetailViewOnClickAndroidViewViewOnClickListener = (((mViewmodelOpenGroupDetailViewOnClickAndroidViewViewOnClickListener == null) ? (mViewmodelOpenGroupDetailViewOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewmodelOpenGroupDetailViewOnClickAndroidViewViewOnClickListener).setValue(viewmodel));
                }
        }
        // setGroupTextLogo receives the badge text (initials when the logo is null, else the logo
        // itself), the background colour, the partition and plain logo URLs, and the image view.
        if ((dirtyFlags & 0x5L) != 0) {

            com.zoho.zohopulse.viewmodel.ConnectBaseViewModel.setGroupTextLogo(this.iconGroupCap, ((partitionMainModelLogoEmpty1) ? (partitionMainModelLogoEmpty2) : (partitionMainModelLogo)), partitionMainModelBgColor, partitionMainModelPartitionLogoUrl, partitionMainModelLogoUrl, this.sideMenuImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sidemenuItem, partitionMainModelName);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Attached to the root ConstraintLayout rather than to a child view.
            this.mboundView0.setOnClickListener(viewmodelOpenGroupDetailViewOnClickAndroidViewViewOnClickListener);
        }
    }
    /**
     * Forwards a click to openGroupDetailViewOnClick on the stored view model, passing the clicked
     * view.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zoho.zohopulse.main.groups.GroupListViewModel value;
        public OnClickListenerImpl setValue(com.zoho.zohopulse.main.groups.GroupListViewModel value) {
            this.value = value;
            // Returning null for a null value lets the caller clear the listener instead of
            // installing one with no target.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.openGroupDetailViewOnClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): partitionMainModel
        flag 1 (0x2L): viewmodel
        flag 2 (0x4L): null
        flag 3 (0x8L): partitionMainModel.logo is null
        flag 4 (0x10L): partitionMainModel.logo is not null
    flag mapping end*/
}

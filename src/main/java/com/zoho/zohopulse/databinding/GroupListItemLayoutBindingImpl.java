/*
 * Binds one group row. A PartitionMainModel supplies the name, logo text, background colour and
 * image URLs. A Boolean toggles whether the image and logo text are shown, and a
 * GroupListViewModel receives clicks on the whole row. Each setter stores its value, sets one
 * dirty bit and requests a rebind; executeBindings later snapshots and clears the bits under the
 * object lock and reapplies only the views whose inputs changed. The full-rebind bit 0x8 is part
 * of every group mask, so invalidateAll refreshes every view, including the text-direction barrier
 * margin that no setter touches.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.imageview.ShapeableImageView;
import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.main.groups.GroupListViewModel;
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel;
import com.zoho.zohopulse.viewmodel.ConnectBaseViewModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

public class GroupListItemLayoutBindingImpl extends GroupListItemLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Both stay null because the layout has no included layouts and no views bound only by id,
        // so mapBindings resolves only the tagged bound views.
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Created on the first rebind that has a view model and reused afterwards; each later rebind
     * only swaps the view model it forwards to.
     */
    @Nullable
    private OnClickListenerImpl mViewmodelOpenGroupDetailViewOnClickAndroidViewViewOnClickListener;
    // Dirty flags: 0x1 canShowImage, 0x2 partitionMainModel, 0x4 viewmodel, 0x8 full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;

    public GroupListItemLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 is the number of bound views; bindings[0] is the root ConstraintLayout and indices
        // 1 to 4 are the views handed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private GroupListItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked, which is why
        // onFieldChange returns false.
        super(bindingComponent, root, 0
            , (Barrier) bindings[3]
            , (ShapeableImageView) bindings[1]
            , (CustomTextView) bindings[2]
            , (CustomTextView) bindings[4]
            );
        // Clears the layout tags on each bound view now that mapBindings has resolved them into
        // fields.
        this.imgBarrierEnd.setTag(null);
        this.itemImg.setTag(null);
        this.itemLogoText.setTag(null);
        this.itemName.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs because the single 0x8 bit already selects every branch
                // of executeBindings, so pending setter bits would add nothing.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, even a single setter's bit, means some view is out of date.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.canShowImage == variableId) {
            setCanShowImage((Boolean) variable);
        }
        else if (BR.partitionMainModel == variableId) {
            setPartitionMainModel((PartitionMainModel) variable);
        }
        else if (BR.viewmodel == variableId) {
            setViewmodel((GroupListViewModel) variable);
        }
        else {
            // Returning false tells the caller that this layout declares no variable with that id.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCanShowImage(@Nullable Boolean CanShowImage) {
        this.mCanShowImage = CanShowImage;
        synchronized(this) {
            // The bit is set under the lock so that it cannot be lost when executeBindings swaps
            // mDirtyFlags to 0 at the same time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.canShowImage);
        super.requestRebind();
    }
    @Override
    public void setPartitionMainModel(@Nullable PartitionMainModel PartitionMainModel) {
        this.mPartitionMainModel = PartitionMainModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.partitionMainModel);
        super.requestRebind();
    }
    @Override
    public void setViewmodel(@Nullable GroupListViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewmodel);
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
            // Snapshot and reset happen together under the lock, so a setter call made while the
            // rest of this method runs leaves its bit for the next pass instead of being cleared.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String partitionMainModelLogoUrl = null;
        Boolean canShowImage = mCanShowImage;
        String partitionMainModelLogo = null;
        PartitionMainModel partitionMainModel = mPartitionMainModel;
        String partitionMainModelPartitionLogoUrl = null;
        String partitionMainModelBgColor = null;
        GroupListViewModel viewmodel = mViewmodel;
        boolean canShowImageBoolean = false;
        int canShowImageViewGONEViewVISIBLE = 0;
        float imgBarrierEndDimension = 0;
        String partitionMainModelLogoText = null;
        OnClickListenerImpl viewmodelOpenGroupDetailViewOnClickAndroidViewViewOnClickListener = null;
        String partitionMainModelName = null;
        boolean partitionMainModelLogoNull = false;
        boolean isRTLLanguage = false;

        // 0xa is the model bit 0x2 or the full-rebind bit 0x8; with a null model every field read
        // below stays null and the logo counts as null.
        if ((dirtyFlags & 0xaL) != 0) {



                if (partitionMainModel != null) {
                    // read partitionMainModel.partitionLogoUrl
                    partitionMainModelPartitionLogoUrl = partitionMainModel.getPartitionLogoUrl();
                    // read partitionMainModel.logo
                    partitionMainModelLogo = partitionMainModel.getLogo();
                    // read partitionMainModel.logoUrl
                    partitionMainModelLogoUrl = partitionMainModel.getLogoUrl();
                    // read partitionMainModel.bgColor
                    partitionMainModelBgColor = partitionMainModel.getBgColor();
                    // read partitionMainModel.name
                    partitionMainModelName = partitionMainModel.getName();
                }


                // read (partitionMainModel.logo) == null
                partitionMainModelLogoNull = (partitionMainModelLogo) == (null);
            if((dirtyFlags & 0xaL) != 0) {
                if(partitionMainModelLogoNull) {
                        // Bits 0x100 and above live only in this local copy and record which
                        // branch was taken; 0x100 decides further down whether getNameLogo is
                        // called.
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {



                if (viewmodel != null) {
                    // read viewmodel::openGroupDetailViewOnClick
                    viewmodelOpenGroupDetailViewOnClickAndroidViewViewOnClickListener = mViewmodelOpenGroupDetailViewOnClickAndroidViewViewOnClickListener;
                    // With a null view model this block is skipped and the listener stays null, so
                    // the row's click listener is cleared below.
                    if (viewmodelOpenGroupDetailViewOnClickAndroidViewViewOnClickListener == null) {
                        viewmodelOpenGroupDetailViewOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                        mViewmodelOpenGroupDetailViewOnClickAndroidViewViewOnClickListener = viewmodelOpenGroupDetailViewOnClickAndroidViewViewOnClickListener;
                    }
                    // setValue returns this for a non-null view model, so the cached instance is
                    // what gets attached.
                    viewmodelOpenGroupDetailViewOnClickAndroidViewViewOnClickListener = viewmodelOpenGroupDetailViewOnClickAndroidViewViewOnClickListener.setValue(viewmodel);
                }
        }
        if ((dirtyFlags & 0x8L) != 0) {



                // read CommonUtils.isRTLLanguage()
                isRTLLanguage = CommonUtils.isRTLLanguage();
            if((dirtyFlags & 0x8L) != 0) {
                if(isRTLLanguage) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read isRTLLanguage ? @dimen/manual_item_barrier_rtl : @dimen/manual_item_barrier_ltr
                imgBarrierEndDimension = (isRTLLanguage) ? (imgBarrierEnd.getResources().getDimension(R.dimen.manual_item_barrier_rtl)) : (imgBarrierEnd.getResources().getDimension(R.dimen.manual_item_barrier_ltr));
            }
            // Example: a model change (dirty 0x2) whose logo is null sets 0x100, so the logo text
            // comes from getNameLogo(name); when a logo is present 0x100 stays clear and the call
            // is skipped.
            if((dirtyFlags & 0x100L) != 0) {
                // read CommonUtils.getNameLogo(partitionMainModelName)
                partitionMainModelLogoText = CommonUtils.getNameLogo(partitionMainModelName);
            }
        // Takes the name-derived logo when the model's logo is null and the model's own logo
        // otherwise.
        if ((dirtyFlags & 0xaL) != 0) {



                // read partitionMainModelLogoNull ? CommonUtils.getNameLogo(partitionMainModelName) : partitionMainModelLogo
                partitionMainModelLogoText = ((partitionMainModelLogoNull) ? (partitionMainModelLogoText) : (partitionMainModelLogo));
        }

        if ((dirtyFlags & 0x9L) != 0) {

            // safeUnbox turns a null Boolean into false, so an unset canShowImage hides both the
            // image and the logo text.
            canShowImageBoolean = ViewDataBinding.safeUnbox(canShowImage);
        if((dirtyFlags & 0x9L) != 0) {
            if(canShowImageBoolean) {
                    dirtyFlags |= 0x80L;
            }
            else {
                    dirtyFlags |= 0x40L;
            }
        }


                // read canShowImage ? View.VISIBLE : View.GONE
                canShowImageViewGONEViewVISIBLE = ((canShowImageBoolean) ? (View.VISIBLE) : (View.GONE));
        }
        // Applied only on a full rebind, because the barrier dimension depends on nothing but the
        // text direction.
        if ((dirtyFlags & 0x8L) != 0) {

            ConnectBaseViewModel.setMarginBarrier(this.imgBarrierEnd, imgBarrierEndDimension);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            this.itemImg.setVisibility(canShowImageViewGONEViewVISIBLE);
            this.itemLogoText.setVisibility(canShowImageViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            ConnectBaseViewModel.setGroupImg(this.itemImg, partitionMainModelLogoUrl, partitionMainModelPartitionLogoUrl);
            // The text logo call also receives both URLs and itemImg, and it runs after
            // setGroupImg in the same pass.
            ConnectBaseViewModel.setGroupTextLogo(this.itemLogoText, partitionMainModelLogoText, partitionMainModelBgColor, partitionMainModelPartitionLogoUrl, partitionMainModelLogoUrl, this.itemImg);
            TextViewBindingAdapter.setText(this.itemName, partitionMainModelName);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // A null here removes the row's click listener when no view model is set.
            this.mboundView0.setOnClickListener(viewmodelOpenGroupDetailViewOnClickAndroidViewViewOnClickListener);
        }
    }
    /**
     * One instance per binding, kept in the cached field; it is attached only after setValue with
     * a non-null view model, because setValue returns null otherwise, so onClick always has a
     * value to forward to.
     */
    public static class OnClickListenerImpl implements View.OnClickListener{
        private GroupListViewModel value;
        public OnClickListenerImpl setValue(GroupListViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.openGroupDetailViewOnClick(arg0); 
        }
    }
}

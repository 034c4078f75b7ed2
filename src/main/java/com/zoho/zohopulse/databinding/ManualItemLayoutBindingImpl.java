/*
 * Binds six variables of a list item layout to its views: a name text, a main image, a sample
 * image, a logo text and a barrier whose margin depends on text direction. Each setter stores its
 * value, sets one bit in mDirtyFlags and requests a rebind. executeBindings later takes and clears
 * those bits under the object lock and updates only the views whose inputs changed. Bits 0x1 to
 * 0x20 belong to canShowImage, logo, imageUrl, bgColor, canShowSampleImage and partitionMainModel
 * in that order, and 0x40 forces every view to update.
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
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel;
import com.zoho.zohopulse.viewmodel.ConnectBaseViewModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

public class ManualItemLayoutBindingImpl extends ManualItemLayoutBinding {

    /**
     * No included layouts, so mapBindings fills the view array only from binding tags and the ID
     * table below.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // article_count is found by its ID rather than by a binding tag and goes into slot 6 of
        // the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.article_count, 6);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Maps seven view slots from the inflated root: slot 0 is the root ConstraintLayout, slots 1
     * to 5 the tagged child views and slot 6 the article count text. These are then passed to the
     * private constructor.
     */
    public ManualItemLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ManualItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are passed because no variable is observed, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (CustomTextView) bindings[6]
            , (Barrier) bindings[1]
            , (ShapeableImageView) bindings[2]
            , (ShapeableImageView) bindings[3]
            , (CustomTextView) bindings[4]
            , (CustomTextView) bindings[5]
            );
        // Clears the tags on the mapped views; setRootTag then links the root view to this
        // binding.
        this.imgBarrierEnd.setTag(null);
        this.itemImg.setTag(null);
        this.itemImgSample.setTag(null);
        this.itemLogoText.setTag(null);
        this.itemName.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves only the 0x40 bit set, so the first executeBindings pass writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces the flags rather than ORing them, because 0x40 alone selects every update
        // branch: each mask checked against the stored bits includes 0x40.
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit means a setter or invalidateAll ran since the last
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches on the BR id. An id not listed returns false, and a value of the wrong type
        // fails with ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.canShowImage == variableId) {
            setCanShowImage((java.lang.Boolean) variable);
        }
        else if (BR.logo == variableId) {
            setLogo((java.lang.String) variable);
        }
        else if (BR.imageUrl == variableId) {
            setImageUrl((java.lang.String) variable);
        }
        else if (BR.bgColor == variableId) {
            setBgColor((java.lang.String) variable);
        }
        else if (BR.canShowSampleImage == variableId) {
            setCanShowSampleImage((java.lang.Boolean) variable);
        }
        else if (BR.partitionMainModel == variableId) {
            setPartitionMainModel((PartitionMainModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter follows the same order: store the value, mark its bit inside the lock so the
     * read-modify-write cannot interleave with executeBindings taking the flags, notify listeners
     * of the property, then request a rebind.
     */
    @Override
    public void setCanShowImage(@Nullable java.lang.Boolean CanShowImage) {
        this.mCanShowImage = CanShowImage;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.canShowImage);
        super.requestRebind();
    }
    /**
     * Bit 0x2. A null logo makes executeBindings fall back to text derived from the model name.
     */
    @Override
    public void setLogo(@Nullable java.lang.String Logo) {
        this.mLogo = Logo;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.logo);
        super.requestRebind();
    }
    /**
     * Bit 0x4. The URL feeds both the main image and the logo text binding.
     */
    @Override
    public void setImageUrl(@Nullable java.lang.String ImageUrl) {
        this.mImageUrl = ImageUrl;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.imageUrl);
        super.requestRebind();
    }
    /**
     * Bit 0x8. One color goes to both the sample image and the logo text.
     */
    @Override
    public void setBgColor(@Nullable java.lang.String BgColor) {
        this.mBgColor = BgColor;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.bgColor);
        super.requestRebind();
    }
    /**
     * Bit 0x10. This also re-evaluates the main image visibility, because that mask (0x51)
     * includes this bit.
     */
    @Override
    public void setCanShowSampleImage(@Nullable java.lang.Boolean CanShowSampleImage) {
        this.mCanShowSampleImage = CanShowSampleImage;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.canShowSampleImage);
        super.requestRebind();
    }
    /**
     * Bit 0x20. It affects the item name and, when logo is null, the fallback logo text.
     */
    @Override
    public void setPartitionMainModel(@Nullable PartitionMainModel PartitionMainModel) {
        this.mPartitionMainModel = PartitionMainModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.partitionMainModel);
        super.requestRebind();
    }

    /**
     * Returns false because no observable fields are registered.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags in one locked step means a setter called during this pass
        // sets a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied to locals so that one pass works from a single set of values.
        java.lang.Boolean canShowImage = mCanShowImage;
        java.lang.String logo = mLogo;
        java.lang.String imageUrl = mImageUrl;
        java.lang.String bgColor = mBgColor;
        java.lang.Boolean canShowSampleImage = mCanShowSampleImage;
        PartitionMainModel partitionMainModel = mPartitionMainModel;
        boolean canShowSampleImagevalueFalse = false;
        boolean logoAndroidStrUtilsisEmptylogoBoolean1 = false;
        boolean canShowImagevalue = false;
        boolean canShowSampleImagevalue = false;
        int canShowImageViewGONEViewVISIBLE = 0;
        int canShowSampleImageViewGONECanShowSampleImageViewGONECanShowSampleImageViewVISIBLEViewGONEInt = 0;
        java.lang.String partitionMainModelGetName = null;
        java.lang.String CommonUtilsgetNamepartitionMainModelGetName = null;
        float imgBarrierEndAndroidDimenmanualitembarrierrtl = 0f;

        // Runs when logo, imageUrl, the model or everything changed (0x66 = 0x40|0x20|0x4|0x2).
        // Bits 0x10000 and 0x8000 record whether logo is non-null or null.
        if ((dirtyFlags & 0x66L) != 0) {

                // read logo != null
                logoAndroidStrUtilsisEmptylogoBoolean1 = logo != null;
            if((dirtyFlags & 0x66L) != 0) {
                if(logoAndroidStrUtilsisEmptylogoBoolean1) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
        }
        // Runs when canShowImage, canShowSampleImage or everything changed (0x51). safeUnbox turns
        // a null Boolean into false.
        if ((dirtyFlags & 0x51L) != 0) {

                // read ViewDataBinding.safeUnbox(canShowSampleImage)
                canShowSampleImagevalue = ViewDataBinding.safeUnbox(canShowSampleImage);
            // 0x400 or 0x200 records the sample-image value. Only the 0x50 mask counts here,
            // because canShowImage does not affect the sample image.
            if((dirtyFlags & 0x50L) != 0) {
                if(canShowSampleImagevalue) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }

                // read !ViewDataBinding.safeUnbox(canShowSampleImage)
                canShowSampleImagevalueFalse = !canShowSampleImagevalue;
            // 0x4000 marks that the sample image is hidden, which is the only case in which
            // canShowImage is read below.
            if((dirtyFlags & 0x51L) != 0) {
                if(canShowSampleImagevalueFalse) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if((dirtyFlags & 0x50L) != 0) {

                        // read !ViewDataBinding.safeUnbox(canShowSampleImage) ? View.GONE : View.VISIBLE
                        canShowSampleImageViewGONECanShowSampleImageViewGONECanShowSampleImageViewVISIBLEViewGONEInt = ((canShowSampleImagevalueFalse) ? (View.GONE) : (View.VISIBLE));
            }
        }

        // Runs only on a full rebind. Text direction is not tracked by any setter, so a later
        // direction change needs invalidateAll.
        if ((dirtyFlags & 0x40L) != 0) {

            boolean rtlLanguage = CommonUtils.isRTLLanguage();
            if((dirtyFlags & 0x40L) != 0) {
                if(rtlLanguage) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

                // The barrier margin comes from manual_item_barrier_rtl in right-to-left languages
                // and from manual_item_barrier_ltr otherwise.
                imgBarrierEndAndroidDimenmanualitembarrierrtl = rtlLanguage ? imgBarrierEnd.getResources().getDimension(R.dimen.manual_item_barrier_rtl)
 : imgBarrierEnd.getResources().getDimension(R.dimen.manual_item_barrier_ltr);
        }

        // A null model leaves the name null, which clears the item name text.
        if ((dirtyFlags & 0x60L) != 0) {
            if(partitionMainModel != null) {
                // read partitionMainModel.getName()
                partitionMainModelGetName = partitionMainModel.getName();
            }
        }
        // Reached only when the sample image is hidden; otherwise canShowImagevalue stays false.
        if ((dirtyFlags & 0x4000L) != 0) {

                // read ViewDataBinding.safeUnbox(canShowImage)
                canShowImagevalue = ViewDataBinding.safeUnbox(canShowImage);
        }
        // The name is read again here because this branch can run without the 0x60 block. For
        // example, when only logo changed to null (0x2), the fallback text is built from the
        // current model name.
        if ((dirtyFlags & 0x8000L) != 0) {

                if(partitionMainModel != null) {
                    // read partitionMainModel.getName()
                    partitionMainModelGetName = partitionMainModel.getName();
                }

                    // read CommonUtils.getNameLogo(partitionMainModel.getName())
                    CommonUtilsgetNamepartitionMainModelGetName = CommonUtils.getNameLogo(partitionMainModelGetName);
        }
        // Example: canShowSampleImage false with canShowImage true gives VISIBLE for itemImg and
        // itemLogoText and GONE for itemImgSample. canShowSampleImage true gives GONE for both and
        // VISIBLE for the sample image, whatever canShowImage holds.
        if ((dirtyFlags & 0x51L) != 0) {

            // the image shows only when the sample image is hidden
            if (!canShowSampleImagevalueFalse) {
                canShowImagevalue = false;
            }
            if((dirtyFlags & 0x51L) != 0) {
                if(canShowImagevalue) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

                // read !ViewDataBinding.safeUnbox(canShowSampleImage) && ViewDataBinding.safeUnbox(canShowImage) ? View.VISIBLE : View.GONE
                canShowImageViewGONEViewVISIBLE = ((canShowImagevalue) ? (View.VISIBLE) : (View.GONE));
        }
        // A non-null logo is used as is, and a null one is replaced by the text derived from the
        // model name. Outside this mask the local is set to null, and it is read only under the
        // same mask.
        if ((dirtyFlags & 0x66L) != 0) {
            if(!logoAndroidStrUtilsisEmptylogoBoolean1) {
                    logo = CommonUtilsgetNamepartitionMainModelGetName;
                }
        }
        else {
            logo = null;
        }

        // Applies the margin chosen for the current text direction to the barrier.
        if ((dirtyFlags & 0x40L) != 0) {

            ConnectBaseViewModel.setMarginBarrier(this.imgBarrierEnd, imgBarrierEndAndroidDimenmanualitembarrierrtl);
        }
        // The main image and the logo text always share one visibility value.
        if ((dirtyFlags & 0x51L) != 0) {

            this.itemImg.setVisibility(canShowImageViewGONEViewVISIBLE);
            this.itemLogoText.setVisibility(canShowImageViewGONEViewVISIBLE);
        }
        // Loads imageUrl into itemImg whenever the URL changes or on a full rebind; the third
        // argument is always null.
        if ((dirtyFlags & 0x44L) != 0) {

            ConnectBaseViewModel.setGroupImg(this.itemImg, imageUrl, null);
        }
        // Both views get the same color string; these calls run only when bgColor changed or on a
        // full rebind.
        if ((dirtyFlags & 0x48L) != 0) {

            ConnectBaseViewModel.setBgColor(this.itemImgSample, bgColor);
            ConnectBaseViewModel.setTextBgColor(this.itemLogoText, bgColor);
        }
        // The sample image uses its own visibility, which is independent of canShowImage.
        if ((dirtyFlags & 0x50L) != 0) {
            this.itemImgSample.setVisibility(canShowSampleImageViewGONECanShowSampleImageViewGONECanShowSampleImageViewVISIBLEViewGONEInt);
        }
        // Passes the resolved logo, imageUrl twice and itemImg to setGroupTextLogo, rerunning
        // whenever logo, imageUrl or the model changes.
        if ((dirtyFlags & 0x66L) != 0) {

            ConnectBaseViewModel.setGroupTextLogo(this.itemLogoText, logo, null, imageUrl, imageUrl, itemImg);
        }
        // The name follows the model only; changing other variables does not rewrite it.
        if ((dirtyFlags & 0x60L) != 0) {

            TextViewBindingAdapter.setText(this.itemName, partitionMainModelGetName);
        }
    }
}

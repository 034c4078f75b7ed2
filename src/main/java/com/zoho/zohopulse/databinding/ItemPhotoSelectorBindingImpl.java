/*
 * Concrete binding for item_photo_selector. It maps the root RelativeLayout and sixteen
 * descendants with ids into a seventeen-slot array, passes them to the parent constructor, and
 * tracks a single dirty bit. Because the layout binds no expressions, a rebind pass only clears
 * that bit. Construction marks the bit dirty and schedules one such pass.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;

public class ItemPhotoSelectorBindingImpl extends ItemPhotoSelectorBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each number is the view's slot in the bindings array; slot 0 is kept for the root, so
        // the array needs 16 ids plus the root, which is the size of 17 passed below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.adapter_item_card_view, 1);
        sViewsWithIds.put(R.id.outer_layout, 2);
        sViewsWithIds.put(R.id.iv_file_photo, 3);
        sViewsWithIds.put(R.id.iv_photo, 4);
        sViewsWithIds.put(R.id.v_selected, 5);
        sViewsWithIds.put(R.id.progress, 6);
        sViewsWithIds.put(R.id.progress_background, 7);
        sViewsWithIds.put(R.id.progress_bg, 8);
        sViewsWithIds.put(R.id.circle_progress, 9);
        sViewsWithIds.put(R.id.image_success, 10);
        sViewsWithIds.put(R.id.button_retry, 11);
        sViewsWithIds.put(R.id.file_details, 12);
        sViewsWithIds.put(R.id.file_name, 13);
        sViewsWithIds.put(R.id.file_size, 14);
        sViewsWithIds.put(R.id.error_msg, 15);
        sViewsWithIds.put(R.id.more_option, 16);
    }

    public ItemPhotoSelectorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings finds every view in one walk of the tree and returns the filled array to the
        // private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ItemPhotoSelectorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's alphabetical parameters, so the slots are read out of
        // order; for example, buttonRetry is the second argument but reads slot 11, which matches
        // R.id.button_retry in the table above.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[11]
            , (com.zoho.zohopulse.fileupload.photopicker.DonutProgress) bindings[9]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[15]
            , (android.widget.LinearLayout) bindings[12]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[13]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[14]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[5]
            );
        // uploadImgMainRl is slot 0, the root; its tag is cleared once mapping no longer needs it.
        this.uploadImgMainRl.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment of 0x1 replaces the all-ones start value with the single bit
                // this binding uses.
                mDirtyFlags = 0x1L;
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
            // No variables exist here, so every id is reported as accepted and nothing is stored.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view depends on a variable, so the pass only resets the flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

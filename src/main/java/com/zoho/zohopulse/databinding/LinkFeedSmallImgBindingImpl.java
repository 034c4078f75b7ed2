/*
 * Concrete binding for the small link preview layout that only maps views. Its seven identified
 * children are placed in fixed array slots and handed to the parent's fields in constructor order.
 * No variables or expressions exist, so rebinding just clears the dirty mask.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;

public class LinkFeedSmallImgBindingImpl extends LinkFeedSmallImgBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids map to slots 1 through 7; slot 0 holds the root, so mapBindings is asked for eight
        // slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.link_img_rl, 1);
        sViewsWithIds.put(R.id.link_img, 2);
        sViewsWithIds.put(R.id.video_play_btn, 3);
        sViewsWithIds.put(R.id.link_small_rl, 4);
        sViewsWithIds.put(R.id.link_title_text, 5);
        sViewsWithIds.put(R.id.link_short_desc_text, 6);
        sViewsWithIds.put(R.id.link_Address, 7);
    }
    private long mDirtyFlags = 0xffffffffffffffffL;

    public LinkFeedSmallImgBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private LinkFeedSmallImgBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root, becomes linkLl; the others follow the parent constructor's order: 7
        // address, 2 image, 1 image frame, 6 description, 4 linkSmallRl, 5 title and 3 play
        // button.
        super(bindingComponent, root, 0
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[5]
            , (android.widget.ImageButton) bindings[3]
            );
        // Only the root's tag is cleared; the children are found through their ids in
        // sViewsWithIds.
        this.linkLl.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit stands for everything, since no view depends on a variable.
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}

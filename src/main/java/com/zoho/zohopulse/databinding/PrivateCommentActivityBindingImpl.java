/*
 * Concrete binding for private_comment_activity that only maps views. Its static table gives
 * eleven ids fixed slots 1 to 11 in a 12-slot array, with slot 0 for the root ConstraintLayout,
 * and the constructor hands those slots to the base-class fields. With no variables, each binding
 * pass just clears the dirty flag without touching any view.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class PrivateCommentActivityBindingImpl extends PrivateCommentActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot numbers must match the order in which the private constructor reads them; for
        // example, slot 6 becomes blankSlateLayout and slot 1 becomes toolBar.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zoho.zohopulse.R.id.tool_bar, 1);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.toolbar_title, 2);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.create_action_text, 3);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.swipeRefreshLayout, 4);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.fragment_container, 5);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.blank_slate_layout, 6);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.blank_state_image, 7);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.blank_state_text, 8);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.comment_private_layout, 9);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.private_comment_img, 10);
        sViewsWithIds.put(com.zoho.zohopulse.R.id.comment_private_btn, 11);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public PrivateCommentActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 12-slot array: index 0 for the root and 1 to 11 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private PrivateCommentActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[8]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[11]
            , (android.widget.LinearLayout) bindings[9]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.ImageView) bindings[10]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules a first pass, which here only resets the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag this binding sets. Any nonzero value makes
                // hasPendingBindings return true.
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
        // No BR id is checked and nothing is stored; the method returns true for every call.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so nothing reacts to field changes.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the pending bits; there are no variables and so no view updates to make.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

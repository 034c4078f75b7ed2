/*
 * Binds a layout whose root is a FrameLayout to eleven typed child fields; the layout declares no
 * binding variables. The public constructor has mapBindings fill an array, placing each child at
 * the slot given in sViewsWithIds and the root at slot 0, then passes the slots to the superclass.
 * A single dirty-flag word tracks rebinding: invalidateAll sets it, hasPendingBindings reads it,
 * and executeBindings only clears it.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public class TourMainLayoutBindingImpl extends TourMainLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each number is a slot index in the mapped array and must match the cast in the private
        // constructor; for example, viewPager goes to slot 2, which is cast to ViewPager.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.activity_main, 1);
        sViewsWithIds.put(R.id.viewPager, 2);
        sViewsWithIds.put(R.id.SliderDots, 3);
        sViewsWithIds.put(R.id.sign_in_lay, 4);
        sViewsWithIds.put(R.id.sign_in_btn, 5);
        sViewsWithIds.put(R.id.checkbox_button_lay, 6);
        sViewsWithIds.put(R.id.check_box, 7);
        sViewsWithIds.put(R.id.terms_service_text, 8);
        sViewsWithIds.put(R.id.guest_btn_layout, 9);
        sViewsWithIds.put(R.id.guest_sign_in_btn, 10);
        sViewsWithIds.put(R.id.fragment_layout, 11);
    }
    @NonNull
    private final FrameLayout mboundView0;

    public TourMainLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size is 12: slot 0 holds the root and slots 1 to 11 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private TourMainLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's order, not slot order, so slot 3 comes
        // first and slot 2 comes last.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[1]
            , (CheckBox) bindings[7]
            , (RelativeLayout) bindings[6]
            , (FrameLayout) bindings[11]
            , (LinearLayout) bindings[9]
            , (CustomTextView) bindings[10]
            , (CustomTextView) bindings[5]
            , (LinearLayout) bindings[4]
            , (CustomTextView) bindings[8]
            , (ViewPager) bindings[2]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so hasPendingBindings returns true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            // No variable id is checked or stored; every call returns true.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so executing bindings only resets the flags.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

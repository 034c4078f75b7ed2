/*
 * Concrete binding for the side menu drawer item layout. A static table gives each view ID a slot
 * number. The public constructor has mapBindings walk the view tree and fill a fourteen-slot
 * array, then hands the slots to the abstract parent in its parameter order. The layout has no
 * variables or expressions, so the dirty-flag cycle of invalidateAll, requestRebind and
 * executeBindings only sets and clears one bit.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;

public class SideMenuDrawerItemBindingImpl extends SideMenuDrawerItemBinding  {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each ID maps to a slot in the array that mapBindings fills. The slots start at one
        // because slot zero is kept for the root view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_top_barrier, 1);
        sViewsWithIds.put(R.id.item_bottom_barrier, 2);
        sViewsWithIds.put(R.id.space_top, 3);
        sViewsWithIds.put(R.id.space_bottom, 4);
        sViewsWithIds.put(R.id.side_menu_icon, 5);
        sViewsWithIds.put(R.id.side_menu_image, 6);
        sViewsWithIds.put(R.id.icon_group_cap, 7);
        sViewsWithIds.put(R.id.icon_barrier, 8);
        sViewsWithIds.put(R.id.icon_barrier_bottom, 9);
        sViewsWithIds.put(R.id.icon_barrier_top, 10);
        sViewsWithIds.put(R.id.icon_barrier_start, 11);
        sViewsWithIds.put(R.id.sidemenu_item, 12);
        sViewsWithIds.put(R.id.count_view, 13);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public SideMenuDrawerItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fourteen slots: the root in slot zero plus the thirteen IDs in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private SideMenuDrawerItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields because nothing is observed. Each slot is cast by its table number.
        // For example, count_view was put at 13, so bindings[13] becomes countView, the first view
        // parameter.
        super(bindingComponent, root, 0
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[13]
            , (androidx.constraintlayout.widget.Barrier) bindings[8]
            , (androidx.constraintlayout.widget.Barrier) bindings[9]
            , (androidx.constraintlayout.widget.Barrier) bindings[11]
            , (androidx.constraintlayout.widget.Barrier) bindings[10]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[7]
            , (androidx.constraintlayout.widget.Barrier) bindings[2]
            , (androidx.constraintlayout.widget.Barrier) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (com.zoho.zohopulse.viewutils.CircularImageView) bindings[6]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[12]
            , (androidx.legacy.widget.Space) bindings[4]
            , (androidx.legacy.widget.Space) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears any tag on the root view before setRootTag records this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with a single bit and schedules a
        // rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because there are no variables, only the invalidate-all state.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still pending. executeBindings clearing the flags is
            // what makes this return false.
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
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to apply, so running the bindings only clears the flags.
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never triggers a rebind.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

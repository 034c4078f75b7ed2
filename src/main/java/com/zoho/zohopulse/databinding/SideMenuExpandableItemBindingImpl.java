/*
 * Concrete binding for side_menu_expandable_item that shows a side menu entry's name, with an end
 * drawable that reflects whether the entry is collapsed. setItemModel records a change as a bit in
 * mDirtyFlags and asks for a rebind. executeBindings later takes and clears the flags under the
 * object lock, reads the item model once, and writes the text and drawable to expandableView. Bit
 * 0x1 marks a new item model and 0x8 a full refresh, so the mask 0x9 covers both, and the lock
 * keeps a flag raised during a pass from being lost between the read and the reset.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zoho.zohopulse.BR;

public class SideMenuExpandableItemBindingImpl extends SideMenuExpandableItemBinding {

    /**
     * Both tables are null because the layout has no included layouts and no views found only by
     * id.
     */
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public SideMenuExpandableItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings scans root for 2 views: index 0 is the ConstraintLayout root and index 1 is
        // the CustomTextView handed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private SideMenuExpandableItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[1]
            );
        // Clears the markers the views carried for lookup, so they start with a null tag.
        this.expandableView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets flag 0x8 so the first executeBindings evaluates every expression even if no setter
        // is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only setItemModel and invalidateAll put bits in the field, so this is true from one
            // of those calls until the next executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any variable id this layout does not declare, leaving nothing set; a
        // value of the wrong type fails the cast with a ClassCastException.
        if (BR.itemModel == variableId) {
            setItemModel((com.zoho.zohopulse.main.sidemenu.SideMenuModel) variable);
        }
        else if (BR.paddingtop == variableId) {
            setPaddingtop((java.lang.Integer) variable);
        }
        else if (BR.paddingbottom == variableId) {
            setPaddingbottom((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItemModel(@Nullable com.zoho.zohopulse.main.sidemenu.SideMenuModel ItemModel) {
        this.mItemModel = ItemModel;
        synchronized(this) {
            // Raises only the item-model bit; notifyPropertyChanged then informs observers of
            // BR.itemModel, and requestRebind schedules executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemModel);
        super.requestRebind();
    }
    @Override
    public void setPaddingtop(@Nullable java.lang.Integer Paddingtop) {
        this.mPaddingtop = Paddingtop;
    }
    @Override
    public void setPaddingbottom(@Nullable java.lang.Integer Paddingbottom) {
        this.mPaddingbottom = Paddingbottom;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying then zeroing inside the lock gives this pass exactly the changes seen so
            // far; a setter called after this point raises the flags again for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemModelName = null;
        boolean itemModelIsCollapsed = false;
        com.zoho.zohopulse.main.sidemenu.SideMenuModel itemModel = mItemModel;
        java.lang.Boolean itemModelIsCollapsedBoolean = null;
        android.graphics.drawable.Drawable expandableViewAndroidDrawableExpandableViewContextGetColorResIdRDrawableIcFeedOptionsSmalldownarrowExpandableViewContextGetColorResIdRDrawableIcFeedOptionsSmall = null;

        if ((dirtyFlags & 0x9L) != 0) {



                // With a null item model the name stays null and safeUnbox turns the null
                // isCollapsed into false, so the view gets no name and the down-arrow drawable.
                if (itemModel != null) {
                    // read itemModel.name
                    itemModelName = itemModel.getName();
                    // read itemModel.isCollapsed
                    itemModelIsCollapsedBoolean = itemModel.isCollapsed();
                }


                // read safeUnbox(itemModel.isCollapsed)
                itemModelIsCollapsed = androidx.databinding.ViewDataBinding.safeUnbox(itemModelIsCollapsedBoolean);
            if((dirtyFlags & 0x9L) != 0) {
                // Records in the local copy which side of isCollapsed this pass uses: 0x20 for
                // collapsed, 0x10 for expanded.
                if(itemModelIsCollapsed) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read itemModel.isCollapsed ? @drawable/ic_feed_options_small : @drawable/ic_feed_options_smalldownarrow
                expandableViewAndroidDrawableExpandableViewContextGetColorResIdRDrawableIcFeedOptionsSmalldownarrowExpandableViewContextGetColorResIdRDrawableIcFeedOptionsSmall = ((itemModelIsCollapsed) ? (AppCompatResources.getDrawable(expandableView.getContext(), com.zoho.zohopulse.R.drawable.ic_feed_options_small)) : (AppCompatResources.getDrawable(expandableView.getContext(), com.zoho.zohopulse.R.drawable.ic_feed_options_smalldownarrow)));
        }
        // A collapsed item gets ic_feed_options_small at its end, and an expanded or null item
        // gets ic_feed_options_smalldownarrow. Both drawable and name are written only when the
        // model changed or a full refresh was requested.
        if ((dirtyFlags & 0x9L) != 0) {

            TextViewBindingAdapter.setDrawableEnd(this.expandableView, expandableViewAndroidDrawableExpandableViewContextGetColorResIdRDrawableIcFeedOptionsSmalldownarrowExpandableViewContextGetColorResIdRDrawableIcFeedOptionsSmall);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.expandableView, itemModelName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemModel
        flag 3 (0x8L): null
        flag 4 (0x10L): itemModel.isCollapsed is false
        flag 5 (0x20L): itemModel.isCollapsed is true
    flag mapping end*/
}

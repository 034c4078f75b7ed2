/*
 * Implements the user list row binding by mapping the row's four views from the inflated tree and
 * pushing an item's values into them whenever they are marked dirty. setItem and invalidateAll set
 * bits in mDirtyFlags under a lock and ask for a rebind. executeBindings takes and clears those
 * bits, reads the item, and then sets the tick visibility, the user image and the name text. The
 * image key is the item's id when the id is a String, and otherwise its zuid.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;

public class UserListItemBindingImpl extends UserListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public UserListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a four-slot array: index 0 is the ConstraintLayout root, 1 the user
        // image, 2 the name text and 3 the select tick.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private UserListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked, which is why
        // onFieldChange below always returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[1]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tags used to find these views during mapping are cleared once each view is held in a
        // field.
        this.mboundView0.setTag(null);
        this.selectTick.setTag(null);
        this.userImg.setTag(null);
        this.userName.setTag(null);
        setRootTag(root);
        // Marks everything dirty so that the first executeBindings writes all three views even
        // before setItem is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means "rebind everything"; assigning it instead of OR-ing it replaces
                // any other pending bits, which 0x3 masks still cover.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending work, including the 0x4 to 0x20 bits, though those are
            // only set on the local copy inside executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the item variable is known; any other id leaves state unchanged and returns false,
        // so a caller can tell the variable was not set.
        if (BR.item == variableId) {
            setItem((com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 records that the item changed; together with 0x2 it forms the 0x3 mask that
            // gates the view updates.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        // Only schedules executeBindings; the views keep their old values until that runs.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever needs a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock so that a setItem arriving during the
            // update marks a fresh rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int itemSelectTickVisible = 0;
        java.lang.Boolean itemHasCustomImg = null;
        java.lang.String itemName = null;
        boolean itemIsSelected = false;
        com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel item = mItem;
        java.lang.String itemZuid = null;
        java.lang.String itemId = null;
        boolean javaLangStringInstanceofItemIdBooleanFalseBooleanTrue = false;

        // Both an item change (0x1) and a full invalidate (0x2) lead to recomputing every value
        // from the current item.
        if ((dirtyFlags & 0x3L) != 0) {



                if (item != null) {
                    // read item.selected
                    itemIsSelected = item.isSelected();
                    // read item.name
                    itemName = item.getName();
                    // read item.id
                    itemId = item.getId();
                    // read item.hasCustomImg
                    itemHasCustomImg = item.getHasCustomImg();
                }
            // Bits 0x8 and 0x4 record which side of the selected check was taken; no later step in
            // this method reads them.
            if((dirtyFlags & 0x3L) != 0) {
                if(itemIsSelected) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // read item.selected ? View.VISIBLE : View.GONE
                itemSelectTickVisible = ((itemIsSelected) ? (android.view.View.VISIBLE) : (android.view.View.GONE));


                // read (item.id) instanceof (String)
                javaLangStringInstanceofItemIdBooleanFalseBooleanTrue = itemId instanceof java.lang.String;
            if((dirtyFlags & 0x3L) != 0) {
                if(javaLangStringInstanceofItemIdBooleanFalseBooleanTrue) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }
        // Bit 0x10 is set when the id is not a String, which includes a null id, so the zuid is
        // read only when it is needed.
        if ((dirtyFlags & 0x10L) != 0) {

                if (item != null) {
                    // read (item.zuid)
                    itemZuid = item.getZuid();
                }
        }
        java.lang.String itemIdItemZuid = null;
        if ((dirtyFlags & 0x3L) != 0) {

            // Example: an item with a null id and zuid "abc" sets 0x10, itemZuid becomes "abc",
            // and "abc" is passed as the image key; with id "42" the key is "42" and the zuid is
            // never read.
            itemIdItemZuid = javaLangStringInstanceofItemIdBooleanFalseBooleanTrue ? itemId : itemZuid;
        }

        if ((dirtyFlags & 0x3L) != 0) {

            this.selectTick.setVisibility(itemSelectTickVisible);
            // With a null item, the tick is GONE, the name is null, and setUserImg gets a null key
            // and null hasCustomImg.
            com.zoho.zohopulse.viewmodel.ConnectBaseViewModel.setUserImg(this.userImg, itemIdItemZuid, null, itemHasCustomImg, null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userName, itemName);
        }
    }
    /**
     * Starts with every bit set, so hasPendingBindings reports pending work before invalidateAll
     * has run.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Fills a tag chip. The three setters store their value, OR in bits 0x1 (viewmodel), 0x2
 * (jsonobject) or 0x4 (position) and request a rebind, and setVariable maps BR ids onto them.
 * executeBindings snapshots and clears the flags, then runs three independent blocks. Each block
 * is gated by a mask made of its variable's bit plus the full-rebind bit 0x8. The views are
 * located through their binding tags, because sViewsWithIds is null.
 */
package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.main.TagsListVM;

import org.json.JSONObject;

/**
 * Binding slots: 0 is the root, 1 the tag's colour icon, 2 its name and 3 the close icon. The
 * close icon carries the tag's position as its tag (TagsListVM.closeLis reads it) and shows only
 * while the list may manage tags.
 */
public class TagItemBindingImpl extends TagItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public TagItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root, the colour icon, the name and the close icon.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TagItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are reordered to fit the base constructor: 3 is close, 1 is colour and 2 is
        // name.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            );
        ((View) bindings[0]).setTag(null);
        // Clears the tag that mapBindings used; executeBindings later reuses it to hold the
        // position.
        this.closeView.setTag(null);
        this.tagColorView.setTag(null);
        this.tagNameView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies outside the three variable bits and is part of every mask in
                // executeBindings, so one invalidate rebinds everything.
                mDirtyFlags = 0x8L;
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
        if (BR.viewmodel == variableId) {
            setViewmodel((TagsListVM) variable);
        }
        else if (BR.jsonobject == variableId) {
            setJsonobject((JSONObject) variable);
        }
        else if (BR.position == variableId) {
            setPosition((Integer) variable);
        }
        else {
            variableSet = false;
        }
            // Returns false for ids other than viewmodel, jsonobject and position, and leaves
            // every field unchanged.
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable TagsListVM Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    public void setJsonobject(@Nullable JSONObject Jsonobject) {
        this.mJsonobject = Jsonobject;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.jsonobject);
        super.requestRebind();
    }

    @Override
    public void setPosition(@Nullable Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.position);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TagsListVM viewmodel = mViewmodel;
        JSONObject jsonobject = mJsonobject;
        Integer position = mPosition;
        // 0xA is jsonobject (0x2) combined with full rebind (0x8). Example: setPosition alone
        // gives 0x4, and 0x4 & 0xA = 0, so the name and colour are not recomputed.
        if ((dirtyFlags & 0xAL) != 0) {
            // The JSON object is handed to the static helpers as is, even when it is null.
            TagsListVM.setTagName(this.tagNameView, jsonobject);
            TagsListVM.setTagColor(this.tagColorView, jsonobject);
        }
        // 0xC is position (0x4) combined with full rebind (0x8); a null position clears the tag.
        if ((dirtyFlags & 0xCL) != 0) {
            this.closeView.setTag(position);
        }
        // 0x9 is viewmodel (0x1) combined with full rebind (0x8). The getCanManage value is read
        // once at bind time, so a later change to it shows only after setViewmodel or
        // invalidateAll runs again.
        if ((dirtyFlags & 0x9L) != 0) {
            // A null view model, a null value and false all yield false; only Boolean.TRUE shows
            // the icon.
            boolean canManage = viewmodel != null && Boolean.TRUE.equals(viewmodel.getCanManage().getValue());
            // Without a view model the click listener is removed.
            this.closeView.setOnClickListener(viewmodel != null ? viewmodel.getCloseLis() : null);
            this.closeView.setVisibility(canManage ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * All bits stay set until the constructor's invalidateAll replaces them with 0x8.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel
        flag 1 (0x2L): jsonobject
        flag 2 (0x4L): position
        flag 3 (0x8L): null
    flag mapping end*/
}

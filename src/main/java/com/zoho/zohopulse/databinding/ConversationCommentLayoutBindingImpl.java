/*
 * Binds two variables, a click listener and an attachment-icon flag, onto an inflated comment-bar
 * layout through the data binding runtime. Each setter stores its value, sets a dirty bit and
 * requests a rebind. executeBindings later copies and clears those bits, then pushes only the
 * changed values into the views. The dirty-bit field is shared by the setters and the rebind pass,
 * so each read and write of it happens under the object's own lock.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;

public class ConversationCommentLayoutBindingImpl extends ConversationCommentLayoutBinding {

    /**
     * No included layouts are bound by this class, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps ids of views that carry no binding expression to their slot in the bindings array;
     * slots 0 and 1 are filled by mapBindings from the remaining views.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.comment_layout, 2);
        sViewsWithIds.put(R.id.comment_edit_txt, 3);
        sViewsWithIds.put(R.id.comment_send_btn, 4);
    }

    // 0x1: clickListener, 0x2: showAttachmentIcon, 0x4: full rebind
    private long mDirtyFlags = -1L;

    public ConversationCommentLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Collects five views into an array whose slot order must match the casts in the private
        // constructor below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ConversationCommentLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[1]
            );
        // Clearing the tags removes the binding markers left on these views by the layout, so they
        // do not remain as view tags after mapping.
        this.commentRl.setTag(null);
        this.galleryOpenImgBtn.setTag(null);
        setRootTag(root);
        // Schedules a first full bind, so both variables are applied even if no setter is ever
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the flags rather than ORing into them: bit 0x4 alone is enough to
                // enter every branch of executeBindings, because each mask there includes it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The initial value of -1 has every bit set, so this reports pending work until the
            // first executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // An argument of the wrong type throws ClassCastException from the cast; an unknown id
        // changes nothing and returns false.
        if (BR.clickListener == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (BR.showAttachmentIcon == variableId) {
            setShowAttachmentIcon((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickListener(android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // Example: with the flags at 0 this yields 0x1, so the next pass reapplies only the
            // listener (mask 0x5) and leaves the icon's visibility alone (mask 0x6).
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.clickListener);
        super.requestRebind();
    }
    @Override
    public void setShowAttachmentIcon(java.lang.Boolean ShowAttachmentIcon) {
        this.mShowAttachmentIcon = ShowAttachmentIcon;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.showAttachmentIcon);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a setter that runs during this pass sets a
        // fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = mClickListener;
        java.lang.Boolean showAttachmentIcon = mShowAttachmentIcon;
        int ShowAttachmentIconViewVISIBLEViewGONE = 0;
        boolean ShowAttachmentIcon = false;

        if ((dirtyFlags & 0x6L) != 0) {
                // read safeUnbox(ShowAttachmentIcon)
                ShowAttachmentIcon = androidx.databinding.ViewDataBinding.safeUnbox(showAttachmentIcon);
            if((dirtyFlags & 0x6L) != 0) {
                if(ShowAttachmentIcon) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read ShowAttachmentIcon ? View.VISIBLE : View.GONE
                ShowAttachmentIconViewVISIBLEViewGONE = ((ShowAttachmentIcon) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.commentRl.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // GONE also takes the button out of layout, not only out of sight.
            this.galleryOpenImgBtn.setVisibility(ShowAttachmentIconViewVISIBLEViewGONE);
        }
    }
}

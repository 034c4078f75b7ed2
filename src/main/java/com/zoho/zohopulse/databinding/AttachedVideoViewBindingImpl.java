/*
 * Concrete binding for the video attachment row. setAttachment and setIsComment store their
 * values, set a dirty bit and request a rebind, and executeBindings later turns the stored values
 * into text, visibility, an image and a tag on the play button. Bit 0x1 is the comment flag, 0x2
 * the attachment and 0x4 a full invalidation. The masks 0x6 and 0x5 limit each group of view
 * updates to the inputs it depends on, so changing only the comment flag leaves the text views
 * untouched. The mask is guarded by the instance lock.
 */
package com.zoho.zohopulse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.model.AttachmentsModel;
import com.zoho.zohopulse.viewmodel.StreamViewModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

public class AttachedVideoViewBindingImpl extends AttachedVideoViewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views without binding expressions get slots 5 and 6 of the bindings array, and these
        // must line up with the casts in the private constructor.
        sViewsWithIds.put(R.id.relative_img, 5);
        sViewsWithIds.put(R.id.file_details_name_size_layout, 6);
    }

    public AttachedVideoViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 7 slots in total, indices 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AttachedVideoViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameters: the root layout is in slot 0, the icon in 1,
        // the play button in 2, the name in 3 and the size in 4.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[0]
            , (LinearLayout) bindings[6]
            , (CustomTextView) bindings[3]
            , (CustomTextView) bindings[4]
            , (ImageView) bindings[1]
            , (ImageView) bindings[2]
            , (RelativeLayout) bindings[5]
            );
        this.fileDetailsLayout.setTag(null);
        this.fileName.setTag(null);
        this.fileSize.setTag(null);
        this.fileTypeImg.setTag(null);
        this.playFile.setTag(null);
        setRootTag(root);
        // Forces a first full bind so the views are set up before any variable is assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside both 0x6 and 0x5, so one invalidation refreshes the attachment
                // views and the play button tag together.
                mDirtyFlags = 0x4L;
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
        // The comment flag is checked first; an unknown id returns false.
        if (BR.isComment == variableId) {
            setIsComment((Boolean) variable);
        }
        else if (BR.attachment == variableId) {
            setAttachment((AttachmentsModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsComment(@Nullable Boolean IsComment) {
        this.mIsComment = IsComment;
        synchronized(this) {
            // 0x1 alone dirties only the play button tag path, which is covered by mask 0x5.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isComment);
        super.requestRebind();
    }

    @Override
    public void setAttachment(@Nullable AttachmentsModel Attachment) {
        this.mAttachment = Attachment;
        synchronized(this) {
            // 0x2 alone dirties only the name, size and image path, which is covered by mask 0x6.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.attachment);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the mask under the lock so that a concurrent setter's bit starts a new
        // rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean isComment = mIsComment;
        AttachmentsModel attachment = mAttachment;
        boolean attachmentNameBoolean = false;
        int attachmentSizeViewGONEViewVISIBLE = 0;
        boolean attachmentNameAttachmentSizeBoolean = false;
        int attachmentNameViewGONEViewVISIBLE = 0;
        boolean attachmentNameNotEmpty = false;
        boolean attachmentSizeNotEmpty = false;
        String attachmentName = null;
        String attachmentSize = null;

        // Runs on an attachment change or an invalidation. A null attachment leaves name and size
        // null, so both views end up GONE.
        if ((dirtyFlags & 0x6L) != 0) {

                if (attachment != null) {
                    // read attachment.name
                    attachmentName = attachment.getName();
                    // read attachment.size
                    attachmentSize = attachment.getSize();
                }


                // read (attachment.name != null)
                attachmentNameBoolean = (attachmentName != null);
                // read (attachment.size != null)
                attachmentNameAttachmentSizeBoolean = (attachmentSize != null);
            // Local bits mark non-null values: 0x10 for the name and 0x40 for the size, so the
            // isEmpty reads below never see null.
            if((dirtyFlags & 0x6L) != 0) {

                    if (attachmentNameBoolean) {
                            dirtyFlags |= 0x10L;
                    } else {
                            dirtyFlags |= 0x8L;
                    }
            }
            if((dirtyFlags & 0x6L) != 0) {

                    if (attachmentNameAttachmentSizeBoolean) {
                            dirtyFlags |= 0x40L;
                    } else {
                            dirtyFlags |= 0x20L;
                    }
            }
        }
        if ((dirtyFlags & 0x10L) != 0) {
                // read !attachment.name.isEmpty()
                attachmentNameNotEmpty = !(attachmentName != null ? attachmentName.isEmpty() : false);
        }
        if ((dirtyFlags & 0x40L) != 0) {
                // read !attachment.size.isEmpty()
                attachmentSizeNotEmpty = !(attachmentSize != null ? attachmentSize.isEmpty() : false);
        }

        if ((dirtyFlags & 0x6L) != 0) {

                // For example, a size of "2 MB" gives VISIBLE, while "" or null gives GONE; the
                // name follows the same rule.
                boolean fileNameVisible = attachmentNameBoolean && attachmentNameNotEmpty;
                boolean fileSizeVisible = attachmentNameAttachmentSizeBoolean && attachmentSizeNotEmpty;

            if((dirtyFlags & 0x6L) != 0) {
                    dirtyFlags |= fileNameVisible ? 0x400L : 0x200L;
            }
            if((dirtyFlags & 0x6L) != 0) {
                    dirtyFlags |= fileSizeVisible ? 0x100L : 0x80L;
            }

                attachmentNameViewGONEViewVISIBLE = fileNameVisible ? View.VISIBLE : View.GONE;
                attachmentSizeViewGONEViewVISIBLE = fileSizeVisible ? View.VISIBLE : View.GONE;
        }

            if((dirtyFlags & 0x6L) != 0) {

                TextViewBindingAdapter.setText(this.fileName, attachmentName);
                this.fileName.setVisibility(attachmentNameViewGONEViewVISIBLE);
                TextViewBindingAdapter.setText(this.fileSize, attachmentSize);
                this.fileSize.setVisibility(attachmentSizeViewGONEViewVISIBLE);
                // Unlike the file row, this uses StreamViewModel.setImage, passing the model even
                // when it is null.
                StreamViewModel.setImage(this.fileTypeImg, attachment);
            }
            // Only the comment flag (0x1) or a full invalidation (0x4) re-tags the play button,
            // and the tag may be null.
            if((dirtyFlags & 0x5L) != 0) {

                    this.playFile.setTag(isComment);
            }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

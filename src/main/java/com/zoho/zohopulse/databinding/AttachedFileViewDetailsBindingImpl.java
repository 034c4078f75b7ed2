/*
 * Binds one AttachmentsModel to a file-row layout. The binding holds the model and a dirty
 * bitmask, and setting the model or invalidating everything asks for a rebind. executeBindings
 * then reads the name, size and content type and pushes text, visibility and the type icon onto
 * the views. Bit 0x1 marks a changed attachment and bit 0x2 a full invalidation; either one
 * triggers the whole update. The mask is read and written under the instance lock, and fields
 * inside the model are not observed, so a change inside the model appears only after setAttachment
 * is called again.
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

public class AttachedFileViewDetailsBindingImpl extends AttachedFileViewDetailsBinding  {

    /**
     * A null value means the layout has no included sub-layouts to map.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    // Sparse array for View IDs
    private static final SparseIntArray sViewsWithIds;
    static {
        // Gives views without binding expressions the slots 5 to 7 of the bindings array filled by
        // mapBindings; each slot must match its cast in the private constructor, for example slot
        // 7 as the delete ImageView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.file_details_name_size_layout, 5);
        sViewsWithIds.put(R.id.file_option_layout, 6);
        sViewsWithIds.put(R.id.delete_file, 7);
    }

    // dirty flag
    private long mDirtyFlags = -1L;

    public AttachedFileViewDetailsBindingImpl(@Nullable final DataBindingComponent bindingComponent,
            @NonNull final View root) {
        // The 8 is the total number of slots, indices 0 to 7, one for each view handed to the
        // superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8,
                sIncludes, sViewsWithIds));
    }
    private AttachedFileViewDetailsBindingImpl(@Nullable final DataBindingComponent bindingComponent,
            final @NonNull View root, final Object[] bindings) {
        // The 0 means no local observable fields. The casts must follow the superclass parameter
        // order, or views end up in the wrong fields.
        super(bindingComponent, root, 0
                , (ImageView) bindings[7]
                , (ImageView) bindings[4]
                , (RelativeLayout) bindings[0]
                , (RelativeLayout) bindings[5]
                , (CustomTextView) bindings[2]
                , (LinearLayout) bindings[6]
                , (CustomTextView) bindings[3]
                , (ImageView) bindings[1]
                 );
        // Clears the view tags once each view is held in a field.
        this.downloadFile.setTag(null);
        this.fileDetailsLayout.setTag(null);
        this.fileName.setTag(null);
        this.fileSize.setTag(null);
        this.fileTypeImg.setTag(null);
        setRootTag(root);
        // Forces a first full bind, so the views reflect the attachment, which may still be null,
        // before anything is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x2 alone is enough: executeBindings treats any
                // bit in 0x3 as needing the full update.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true while any bit from a setter or an invalidation has not yet been consumed
            // by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the attachment variable is accepted; any other id returns false so the caller knows
        // this layout does not own it.
        if (BR.attachment == variableId) {
            setAttachment((AttachmentsModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAttachment(@Nullable AttachmentsModel Attachment) {
        this.mAttachment = Attachment;
        synchronized(this) {
            // ORs in 0x1 rather than assigning, so a pending invalidation bit is not lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.attachment);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch is empty because there are no observed fields, so a field change never
        // requests a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the mask under the lock. A setter that runs after this point sets a
        // fresh bit and gets its own rebind, so no change is dropped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AttachmentsModel Attachment = mAttachment;
        String FileName = null;
        String FileFileSize = null;
        String FileContentType = null;
        boolean FileNameBoolean = false;
        boolean FileSizeBoolean = false;
        boolean FileContentTypeBoolean = false;
        boolean fileNameNotEmpty = false;
        boolean fileSizeNotEmpty = false;
        boolean filecontentTypeEqualsFOLDER = false;
        int fileNameVisibility = 0;
        int filesizeViewGONEViewVISIBLE = 0;
        int filecontentTypeEqualsFOLDERViewGONEViewVISIBLE = 0;

        // Either 0x1 or 0x2 means everything is recomputed. A null attachment leaves name, size
        // and type null, which hides name and size and shows the download icon.
        if ((dirtyFlags & 0x3L) != 0) {

                if (Attachment != null) {
                    // read File.name
                    FileName = Attachment.getName();
                    // read File.size
                    FileFileSize = Attachment.getSize();
                    // read File.contentType
                    FileContentType = Attachment.getContentType();
                }

                FileNameBoolean = (FileName != null);
                FileSizeBoolean = (FileFileSize != null);
                FileContentTypeBoolean = (FileContentType != null);

            // Records in the local mask which later reads are needed. 0x8 marks a non-null name,
            // so the isEmpty check runs only on a non-null value; 0x20 does the same for size and
            // 0x800 for content type.
            if((dirtyFlags & 0x3L) != 0) {

                    if (FileNameBoolean) {
                            dirtyFlags |= 0x8L;
                    } else {
                            dirtyFlags |= 0x4L;
                    }
            }
            if((dirtyFlags & 0x3L) != 0) {

                    if (FileSizeBoolean) {
                            dirtyFlags |= 0x20L;
                    } else {
                            dirtyFlags |= 0x10L;
                    }
            }
            if((dirtyFlags & 0x3L) != 0) {

                    if (FileContentTypeBoolean) {
                            dirtyFlags |= 0x800L;
                    } else {
                            dirtyFlags |= 0x400L;
                    }
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {
                // read !File.name.isEmpty()
                fileNameNotEmpty = !(FileName != null ? FileName.isEmpty() : false);
        }
        if ((dirtyFlags & 0x20L) != 0) {
                // read !File.size.isEmpty()
                fileSizeNotEmpty = !(FileFileSize != null ? FileFileSize.isEmpty() : false);
        }
        // String.equals is exact and case-sensitive, so a content type of "Folder" is not treated
        // as a folder.
        if ((dirtyFlags & 0x800L) != 0 && FileContentType != null) {
                // read File.contentType.equals("folder")
                filecontentTypeEqualsFOLDER = FileContentType.equals("folder");
        }

        if ((dirtyFlags & 0x3L) != 0) {

                // A field is visible only when it is non-null and non-empty. For example,
                // "report.pdf" gives VISIBLE, "" gives GONE through fileNameNotEmpty, and null
                // skips the isEmpty read and also gives GONE.
                boolean fileNameVisible = FileNameBoolean && fileNameNotEmpty;
                boolean fileSizeVisible = FileSizeBoolean && fileSizeNotEmpty;
                boolean isFolder = FileContentTypeBoolean && filecontentTypeEqualsFOLDER;

            if((dirtyFlags & 0x3L) != 0) {
                    dirtyFlags |= fileNameVisible ? 0x2000L : 0x1000L;
            }
            if((dirtyFlags & 0x3L) != 0) {
                    dirtyFlags |= fileSizeVisible ? 0x200L : 0x100L;
            }
            if((dirtyFlags & 0x3L) != 0) {
                    dirtyFlags |= isFolder ? 0x80L : 0x40L;
            }

                fileNameVisibility = fileNameVisible ? View.VISIBLE : View.GONE;
                filesizeViewGONEViewVISIBLE = fileSizeVisible ? View.VISIBLE : View.GONE;
                // folders cannot be downloaded
                filecontentTypeEqualsFOLDERViewGONEViewVISIBLE = isFolder ? View.GONE : View.VISIBLE;
        }

                // All views are written in one pass on either bit, so text and visibility stay in
                // step.
                if ((dirtyFlags & 0x3L) != 0) {

                        this.downloadFile.setVisibility(filecontentTypeEqualsFOLDERViewGONEViewVISIBLE);
                        this.fileName.setVisibility(fileNameVisibility);
                        TextViewBindingAdapter.setText(this.fileName, FileName);
                        TextViewBindingAdapter.setText(this.fileSize, FileFileSize);
                        this.fileSize.setVisibility(filesizeViewGONEViewVISIBLE);
                        // The icon choice is left to StreamViewModel, which gets the whole model
                        // even when it is null.
                        StreamViewModel.setFileTypeImage(this.fileTypeImg, Attachment);
                }
        }
}

/*
 * Binds one downloaded-file row: the file's name goes to the name text and the image loader, and
 * its size goes to the size text. Null values are replaced by the R.string.empty resource. The row
 * and a second view get click listeners created once. On a click, those listeners forward the
 * current model to the view model's openFile or onMoreOptionClicked. Dirty bits 0x1 (model), 0x2
 * (view model) and 0x4 (full invalidate) in mDirtyFlags choose what executeBindings recomputes.
 */
package com.zoho.zohopulse.databinding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.generated.callback.OnClickListener;

public class DownloadedFilesListRecyclerBindingImpl extends DownloadedFilesListRecyclerBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Every view in this layout carries a binding expression, so none needs a separate
        // id-to-slot table.
        sViewsWithIds = null;
    }
    // listeners
    private final android.view.View.OnClickListener mCallback52;
    /**
     * Both listeners are created once in the constructor and tagged with source ids 2 and 1. Those
     * ids select the branch in _internalCallbackOnClick.
     */
    private final android.view.View.OnClickListener mCallback51;

    public DownloadedFilesListRecyclerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the bindings array size, matching slots 0 to 4 used in the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    @SuppressLint("RestrictedApi")
    private DownloadedFilesListRecyclerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable local fields, which is why onFieldChange never triggers a rebind.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[2]
            , (com.zoho.zohopulse.viewutils.CustomTextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Clears the marker tags the layout placed on the bound views.
        this.badgeGivenUsersTxt.setTag(null);
        this.badgeImg.setTag(null);
        this.badgeNameTxt.setTag(null);
        this.badgeSizeTxt.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback52 = new OnClickListener(this, 2);
        // The listeners must exist before invalidateAll, because the first pass (flag 0x4) is the
        // one that attaches them.
        mCallback51 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies in mask 0x5 and is the only bit tested by the listener block. A full
                // invalidate therefore refreshes the texts and image and also attaches both
                // listeners.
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
        // Accepts the model and the view model variables only. Any other id returns false.
        if (BR.downloadedFilesListModel == variableId) {
            setDownloadedFilesListModel((com.zoho.zohopulse.downloadedFile.DownloadedFilesModel) variable);
        }
        else if (BR.downloadedFilesViewModel == variableId) {
            setDownloadedFilesViewModel((com.zoho.zohopulse.downloadedFile.DownloadedFilesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDownloadedFilesListModel(@Nullable com.zoho.zohopulse.downloadedFile.DownloadedFilesModel DownloadedFilesListModel) {
        this.mDownloadedFilesListModel = DownloadedFilesListModel;
        synchronized(this) {
            // 0x1 lies in mask 0x5, so a new model rebinds the name, size and image but does not
            // touch the listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.downloadedFilesListModel);
        super.requestRebind();
    }
    @Override
    public void setDownloadedFilesViewModel(@Nullable com.zoho.zohopulse.downloadedFile.DownloadedFilesViewModel DownloadedFilesViewModel) {
        this.mDownloadedFilesViewModel = DownloadedFilesViewModel;
        synchronized(this) {
            // 0x2 is in neither mask 0x5 nor 0x4. For example, with dirty bits 0x2, 0x2 & 0x5 and
            // 0x2 & 0x4 are both zero, so nothing is redrawn, and the new view model is used only
            // when the next click reads the field.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.downloadedFilesViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so every change notification is ignored.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Takes and clears the pending bits under the lock shared with the setters, so bits
            // set during this pass are kept for the next one.
            mDirtyFlags = 0;
        }
        java.lang.String downloadedFilesListModelSize = null;
        com.zoho.zohopulse.downloadedFile.DownloadedFilesModel downloadedFilesListModel = mDownloadedFilesListModel;
        java.lang.String downloadedFilesListModelName = null;
        java.lang.String downloadedFilesListModelSizeBadgeSizeTxtAndroidStringEmptydownloadedFilesListModelSize = null;
        com.zoho.zohopulse.downloadedFile.DownloadedFilesViewModel downloadedFilesViewModel = mDownloadedFilesViewModel;
        java.lang.String downloadedFilesListModelNameBadgeImgAndroidStringEmptydownloadedFilesListModelName = null;
        java.lang.String downloadedFilesListModelNameBadgeNameTxtAndroidStringEmptydownloadedFilesListModelName = null;
        int downloadedFilesListModelSizeInt0 = 0;
        int downloadedFilesListModelNameInt1 = 0;

        if ((dirtyFlags & 0x5L) != 0) {



                // A null model leaves both name and size null, which leads to the empty-string
                // fallback below.
                if (downloadedFilesListModel != null) {
                    // read downloadedFilesListModel.size
                    downloadedFilesListModelSize = downloadedFilesListModel.getSize();
                    // read downloadedFilesListModel.name
                    downloadedFilesListModelName = downloadedFilesListModel.getName();
                }


                // read downloadedFilesListModel.size != null
                downloadedFilesListModelSizeInt0 = ((downloadedFilesListModelSize) != null) ? 1 : 0;
                // read downloadedFilesListModel.name != null
                downloadedFilesListModelNameInt1 = ((downloadedFilesListModelName) != null) ? 1 : 0;
            // The bits set here (0x20/0x40 and 0x88/0x110) record which fallback branch was
            // chosen. They live only in the local copy.
            if((dirtyFlags & 0x5L) != 0) {
                if(downloadedFilesListModelSizeInt0 != 0) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(downloadedFilesListModelNameInt1 != 0) {
                        dirtyFlags |= 0x110L;
                }
                else {
                        dirtyFlags |= 0x88L;
                }
            }


                // read downloadedFilesListModel.size != null ? downloadedFilesListModel.size : badgeSizeTxt.getResources().getString(R.string.empty)
                downloadedFilesListModelSizeBadgeSizeTxtAndroidStringEmptydownloadedFilesListModelSize = downloadedFilesListModelSizeInt0 != 0 ? downloadedFilesListModelSize : this.badgeSizeTxt.getResources().getString(R.string.empty);
                // read downloadedFilesListModel.name != null ? downloadedFilesListModel.name : badgeNameTxt.getResources().getString(R.string.empty)
                downloadedFilesListModelNameBadgeNameTxtAndroidStringEmptydownloadedFilesListModelName = downloadedFilesListModelNameInt1 != 0 ? downloadedFilesListModelName : this.badgeNameTxt.getResources().getString(R.string.empty);
                // read downloadedFilesListModel.name != null ? downloadedFilesListModel.name : badgeImg.getResources().getString(R.string.empty)
                downloadedFilesListModelNameBadgeImgAndroidStringEmptydownloadedFilesListModelName = downloadedFilesListModelNameInt1 == 0 ? this.badgeImg.getResources().getString(R.string.empty) : downloadedFilesListModelName;
        }
        // Runs only on a full invalidate, normally once after construction. The listeners are not
        // reattached when the model changes.
        if ((dirtyFlags & 0x4L) != 0) {

            this.badgeGivenUsersTxt.setOnClickListener(mCallback52);
            this.rootLayout.setOnClickListener(mCallback51);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The image loader receives the file name, or the empty string resource when the name
            // is null. For example, a model with name "a.pdf" and a null size shows "a.pdf" and
            // passes "a.pdf" to the loader, while the size text shows the empty resource.
            com.zoho.zohopulse.gamification.BindingUtilsKt.fileResImageLoading(this.badgeImg, downloadedFilesListModelNameBadgeImgAndroidStringEmptydownloadedFilesListModelName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.badgeNameTxt, downloadedFilesListModelNameBadgeNameTxtAndroidStringEmptydownloadedFilesListModelName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.badgeSizeTxt, downloadedFilesListModelSizeBadgeSizeTxtAndroidStringEmptydownloadedFilesListModelSize);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId 1 comes from mCallback51 on the row's root layout, and 2 from mCallback52 on
        // badgeGivenUsersTxt.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                com.zoho.zohopulse.downloadedFile.DownloadedFilesModel downloadedFilesListModel = mDownloadedFilesListModel;
                com.zoho.zohopulse.downloadedFile.DownloadedFilesViewModel downloadedFilesViewModel = mDownloadedFilesViewModel;

                // With no view model set the click does nothing. The model may still be null and
                // is passed through as is.
                if (downloadedFilesViewModel != null) {
                    downloadedFilesViewModel.openFile(callbackArg_0, downloadedFilesListModel);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.zoho.zohopulse.downloadedFile.DownloadedFilesModel downloadedFilesListModel = mDownloadedFilesListModel;
                com.zoho.zohopulse.downloadedFile.DownloadedFilesViewModel downloadedFilesViewModel = mDownloadedFilesViewModel;

                if (downloadedFilesViewModel != null) {
                    downloadedFilesViewModel.onMoreOptionClicked(callbackArg_0, downloadedFilesListModel);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

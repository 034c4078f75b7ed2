/*
 * Turns a file or image attached to a record into user actions: sharing it through a send intent,
 * saving it to the public image or Downloads store, or starting a download. Shared files are
 * exposed through a FileProvider URI whose authority is the app package name plus ".provider".
 * Launches that return a result go through the fragment when one was given, and through the
 * activity otherwise. For images, a cached download path is tried first. If that file is missing,
 * the in-memory bitmap is written to a share-copy path, and handleShareImageActionResult later
 * deletes that path.
 */
package com.zoho.creator.ui.report.base.filepreview.file

import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.ui.base.AppPermissionsUtil
import com.zoho.creator.ui.base.StorageUtil
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback
import com.zoho.creator.ui.base.storage.StorageManager
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.helper.FileFieldClientHelper
import java.io.File
import java.net.MalformedURLException
import java.net.URL

class FileActionHandler(private val activity : ZCBaseActivity, private val fragment: ZCFragment?) {

    private fun getMimeTypeFromModel(fileCreatorModel : FileCreatorModel): String {
        val fieldType = fileCreatorModel.fileDownloadRequest.creatorModel.recordValue.field.type
        var mimeType = "*/*"
        if (ZCFieldType.isImageField(fieldType)) {
            mimeType = "image/*"
        } else if (fieldType == ZCFieldType.AUDIO) {
            mimeType = "audio/*"
        } else if (fieldType == ZCFieldType.VIDEO) {
            mimeType = "video/*"
        }
        return mimeType
    }

    /**
     * A non-null, non-empty mimeType overrides the type derived from the field, while null or ""
     * falls back to getMimeTypeFromModel. When the local file does not exist, nothing is launched
     * and an alert with the share error title and an empty message is shown instead.
     */
    fun shareFile(fileCreatorModel : FileCreatorModel, localFile : File, requestCode : Int, mimeType: String? = null) {
        if (localFile.exists()) {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            if(mimeType != null && mimeType.isNotEmpty()) {
                sharingIntent.type = mimeType
            }else {
                sharingIntent.type = getMimeTypeFromModel(fileCreatorModel)
            }
            // The read grant lets the receiving app open the content URI passed in EXTRA_STREAM.
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // FileProvider.getUriForFile throws IllegalArgumentException if the file lies outside
            // the paths configured for this authority.
            val uriFromFile = FileProvider.getUriForFile(activity, activity.applicationContext.packageName + ".provider", localFile)
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uriFromFile)
            startActivityForResult(sharingIntent, requestCode)
        } else {
            val titleString = activity.resources.getString(R.string.recordsummary_photopreview_errormessage_share)
            val messageString = ""
            ZCBaseUtil.showAlertDialog(activity, titleString, messageString)
        }
    }

    /**
     * Launching from the fragment sends the result to the fragment's onActivityResult instead of
     * the activity's.
     */
    private fun startActivityForResult(sharingIntent : Intent, requestCode: Int) {
        if(fragment != null) {
            fragment.startActivityForResult(sharingIntent, requestCode)
        }else {
            activity.startActivityForResult(sharingIntent, requestCode)
        }
    }

    /**
     * The file work lives in the permission callback. When the check reports the permission as
     * already held, the callback is called directly below; otherwise AppPermissionsUtil is handed
     * the callback. A denial does nothing.
     */
    fun shareImageFile(fileCreatorModel: FileCreatorModel, imageBitmap : Bitmap, requestCode : Int) {
        val permissionRequestCallback: AppPermissionRequestCallback = object : AppPermissionRequestCallback {
            override fun onPermissionGranted() {
                var fileFromImageView: File? = null
                val url: URL
                var summaryFilePath: String?
                try {
                    // A malformed download URL is logged and treated as having no cached file, so
                    // the bitmap fallback below is used.
                    url = URL(fileCreatorModel.downloadURL.toURLString())
                    summaryFilePath = StorageUtil.getFilePathFromDownloadImageURLForSummary(activity, url, !fileCreatorModel.isMediaDownloadable)
                } catch (e: MalformedURLException) {
                    Log.e(LOG_TAG, e.message ?: "")
                    summaryFilePath = null
                }

                if (summaryFilePath != null) {
                    fileFromImageView = File(summaryFilePath)
                }
                // Fallback: the bitmap is written to the share-copy path derived from
                // creatorFilePath, and that same path then becomes the file to share.
                if (fileFromImageView == null || !fileFromImageView.exists()) {
                    StorageUtil.writeImageToFile(
                        StorageUtil.getShareImageDummyStorageFolder(activity, fileCreatorModel.fileInfo.creatorFilePath), imageBitmap
                    )
                    fileFromImageView = File(
                        StorageUtil.getShareImageDummyStorageFolder(activity, fileCreatorModel.fileInfo.creatorFilePath)
                    )
                }
                shareFile(fileCreatorModel, fileFromImageView, requestCode, "image/*")
            }

            override fun onPermissionRequestDenied() {}
        }

        if (AppPermissionsUtil.checkAppPermission(
                activity,
                fragment,
                103,
                211,
                true,
                false,
                null,
                permissionRequestCallback
            )
        ) {
            permissionRequestCallback.onPermissionGranted()
        }
    }

    /**
     * Uses the same cached-path lookup and bitmap fallback as shareImageFile, but without a
     * permission check.
     */
    fun saveImageFileToDevice(fileCreatorModel: FileCreatorModel, imageBitmap : Bitmap) {
        var fileFromImageView: File? = null
        val url: URL
        var summaryFilePath: String?
        try {
            url = URL(fileCreatorModel.downloadURL.toURLString())
            summaryFilePath = StorageUtil.getFilePathFromDownloadImageURLForSummary(activity, url, !fileCreatorModel.isMediaDownloadable)
        } catch (e: MalformedURLException) {
            Log.e(LOG_TAG, e.message ?: "")
            summaryFilePath = null
        }

        if (summaryFilePath != null) {
            fileFromImageView = File(summaryFilePath)
        }
        if (fileFromImageView == null || !fileFromImageView.exists()) {
            StorageUtil.writeImageToFile(
                StorageUtil.getShareImageDummyStorageFolder(activity, fileCreatorModel.fileInfo.creatorFilePath), imageBitmap
            )
            fileFromImageView = File(
                StorageUtil.getShareImageDummyStorageFolder(activity, fileCreatorModel.fileInfo.creatorFilePath)
            )
        }

        // The file is added to the image media store, under its display name, only if it exists
        // after the fallback, so a failed bitmap write skips the save.
        if(fileFromImageView != null && fileFromImageView.exists()) {
            StorageManager.externalPublicStorage.addToImageMediaStore(activity as AppCompatActivity, fileCreatorModel.fileInfo.fileDisplayName,
                fileFromImageView)
        }
    }

    /**
     * Copies an already downloaded local file into the public Downloads store under the given
     * display name.
     */
    fun saveFileToDownloadsDirectory(fileDisplayName : String, localFile: File) {
        val publicStorage = StorageManager.externalPublicStorage
        publicStorage.addToDownloadsMediaStore(activity, fragment, fileDisplayName, localFile)
    }

    fun downloadFile(fileCreatorModel: FileCreatorModel) {
        val downloadUrl = fileCreatorModel.downloadURL
        // Starts a fresh download from the model's URL pair. No local file is consulted.
        ZCBaseUtilKt.downloadCreatorFile(activity, downloadUrl, true)
    }

    /**
     * Resolves the same share-copy path that the bitmap fallback writes to and deletes it. This
     * happens even if the share used the cached download file instead.
     */
    @Deprecated(message = "Replace with new Activity Result API")
    fun handleShareImageActionResult(fileCreatorModel: FileCreatorModel) {
        StorageUtil.deleteFile(
            StorageUtil.getShareImageDummyStorageFolder(activity, fileCreatorModel.fileInfo.creatorFilePath)
        )
    }

    companion object {
        private const val LOG_TAG = "FileHandler"
    }

    /**
     * Carries what every action needs: the download request, whose record field type picks the
     * MIME type; file info holding the display name and creator path; whether media is
     * downloadable, which is negated when resolving the cached path; and the download URL pair.
     */
    class FileCreatorModel(
        val fileDownloadRequest: FileFieldClientHelper.FileDownloadRequest,
        val fileInfo: FileFieldClientHelper.FileInfo,
        val isMediaDownloadable: Boolean,
        val downloadURL: URLPair
    ) {
    }
}

package com.zoho.zohopulse.main.tasks

import android.content.pm.PackageManager
import android.view.View
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.GalleryRecAdapter
import com.zoho.zohopulse.callback.GalleryMethodCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.fileupload.FileUploadAdapter
import com.zoho.zohopulse.fileupload.FileUploadService
import com.zoho.zohopulse.main.tasks.timelog.ui.OnTimeLogAddListener

class ConnectSingleTaskActivity : ParentActivity(), GalleryMethodCallback,
    FileUploadService.OnFileUploadInProgress,
    FileUploadAdapter.onDeleteFileButtonClickListener, OnTimeLogAddListener {

    private var currentGalleryRecAdapter: GalleryRecAdapter? = null
    private var galleryAdapterList = mutableListOf<GalleryRecAdapter>()


    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String?>,
                                            grantResults: IntArray) {
        // A non-null current adapter means the attachment picker made the request. Otherwise the
        // request came from the task description editor, which uses its own request codes (15, 16,
        // 17).
        if (currentGalleryRecAdapter != null) {
            when (requestCode) {
                // On Tiramisu and later, one granted result is enough to open the camera. An empty
                // result array, as when the dialog is dismissed, fails every branch and ends in
                // the settings dialog.
                2 -> if (PulseConstants.isTiramisuPlus && grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    currentGalleryRecAdapter!!.openCamera()
                } else if (grantResults.size > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    currentGalleryRecAdapter!!.openCamera()
                } else {
                    CommonUtilUI.sendToSettingsDialog(
                        this,
                        getString(R.string.permission_not_granted_camera)
                            .replace("APP_NAME", getString(R.string.connect_app_name), false),
                        getString(R.string.allow_permission),
                        getString(R.string.settings),
                        getString(R.string.dialog_button_cancel))
                }

                3 -> if (PulseConstants.isTiramisuPlus && grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On Tiramisu and later the gallery always opens with false, whatever
                    // canSelectSingle() returns. The older path below passes its negation instead.
                    currentGalleryRecAdapter!!.openGallery(false)
                } else if (grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    currentGalleryRecAdapter!!.openGallery(!currentGalleryRecAdapter!!.canSelectSingle())
                } else {
                    CommonUtilUI.sendToSettingsDialog(
                        this,
                        getString(R.string.permission_not_granted_gallery)
                            .replace("APP_NAME", getString(R.string.connect_app_name), false),
                        getString(R.string.allow_permission),
                        getString(R.string.settings),
                        getString(R.string.dialog_button_cancel))
                }

                // The folder request needs three grants on Tiramisu and later. If that fails, the
                // two-grant check below still applies on any version.
                1 -> if (PulseConstants.isTiramisuPlus && grantResults.size > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    currentGalleryRecAdapter!!.openFolder(!currentGalleryRecAdapter!!.canSelectSingle())
                } else if (grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    currentGalleryRecAdapter!!.openFolder(!currentGalleryRecAdapter!!.canSelectSingle())
                } else {
                    CommonUtilUI.sendToSettingsDialog(
                        this,
                        getString(R.string.permission_not_granted_gallery)
                            .replace("APP_NAME", getString(R.string.connect_app_name), false),
                        getString(R.string.allow_permission),
                        getString(R.string.settings),
                        getString(R.string.dialog_button_cancel))
                }

                else -> {
                    // Request codes not handled here go to the parent activity, so its own
                    // permission flows keep working.
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                }
            }
        } else {
            // Requests made by the task description editor
            when (requestCode) {
                15 -> if (PulseConstants.isTiramisuPlus && grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // If the editor's JavaScript interface is null, the grant is accepted but
                    // nothing opens and no dialog is shown.
                    if (binding.taskDescTextView.editorJavascriptInterface != null) binding.taskDescTextView.editorJavascriptInterface.openCamera()
                } else if (grantResults.size > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    if (binding.taskDescTextView.editorJavascriptInterface != null) binding.taskDescTextView.editorJavascriptInterface.openCamera()
                } else {
                    CommonUtilUI.sendToSettingsDialog(
                        this,
                        getString(R.string.permission_not_granted_camera)
                            .replace("APP_NAME", getString(R.string.connect_app_name), false),
                        getString(R.string.allow_permission),
                        getString(R.string.settings),
                        getString(R.string.dialog_button_cancel))
                }

                16 -> if (PulseConstants.isTiramisuPlus && grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (binding.taskDescTextView.editorJavascriptInterface != null) binding.taskDescTextView.editorJavascriptInterface.openGalleryEmbed()
                } else if (grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if (binding.taskDescTextView.editorJavascriptInterface != null) binding.taskDescTextView.editorJavascriptInterface.openGalleryEmbed()
                } else {
                    CommonUtilUI.sendToSettingsDialog(
                        this,
                        getString(R.string.permission_not_granted_gallery)
                            .replace("APP_NAME", getString(R.string.connect_app_name), false),
                        getString(R.string.allow_permission),
                        getString(R.string.settings),
                        getString(R.string.dialog_button_cancel))
                }

                17 -> if (PulseConstants.isTiramisuPlus && grantResults.size > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    if (binding.taskDescTextView.editorJavascriptInterface != null) binding.taskDescTextView.editorJavascriptInterface.openFolder()
                } else if (grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if (binding.taskDescTextView.editorJavascriptInterface != null) binding.taskDescTextView.editorJavascriptInterface.openFolder()
                } else {
                    CommonUtilUI.sendToSettingsDialog(
                        this,
                        getString(R.string.permission_not_granted_gallery)
                            .replace("APP_NAME", getString(R.string.connect_app_name), false),
                        getString(R.string.allow_permission),
                        getString(R.string.settings),
                        getString(R.string.dialog_button_cancel))
                }

                else -> {
                    // Editor requests with other codes also fall through to the parent activity.
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                }
            }
        }
    }

    /**
     * Does nothing when no attachment adapter is current.
     */
    override fun openCamera() {
        if (currentGalleryRecAdapter != null) {
            currentGalleryRecAdapter!!.openCamera()
        }
    }

    override fun openGallery() {
        if (currentGalleryRecAdapter != null) {
            // An empty list, or a current adapter that is the first entry, opens the gallery with
            // true. Every later adapter gets false.
            if (galleryAdapterList == null || galleryAdapterList.size == 0 || currentGalleryRecAdapter == galleryAdapterList[0]) {
                currentGalleryRecAdapter!!.openGallery(true)
            } else {
                currentGalleryRecAdapter!!.openGallery(false)
            }
        }
    }

    override fun openFolder() {
        if (currentGalleryRecAdapter != null) {
            // Uses the same first-adapter rule as openGallery: true for the first or only adapter,
            // false for the others.
            if (galleryAdapterList == null || galleryAdapterList.size == 0 || currentGalleryRecAdapter == galleryAdapterList[0]) {
                currentGalleryRecAdapter!!.openFolder(true)
            } else {
                currentGalleryRecAdapter!!.openFolder(false)
            }
        }
    }

    override fun onUploadInProgress(uploadId: String, progress: Int, reqType: Int) {
        // Takes a copy of the adapter's upload list so the size check and the scroll use the same
        // count. The current adapter must be non-null here, because the !! throws otherwise.
        val fileDataModels = ArrayList(currentGalleryRecAdapter!!.imageUploadModelArray)
        if (fileDataModels.size > 0) {
            // While at least one attachment exists, the empty-state icon and label are hidden and
            // the "add" text is shown.
            binding.attachmentIcon.visibility = View.GONE
            binding.attachmentsViewText.visibility = View.INVISIBLE
            binding.attachmentsAddText.visibility = View.VISIBLE
            // Scrolls to the newest attachment. For example, with 3 files it scrolls to position
            // 2.
            binding.attachmentsRecyclerview.scrollToPosition(fileDataModels.size - 1)
        } else {
            // With no attachments, the empty state comes back and the "add" text is removed from
            // layout.
            binding.attachmentIcon.visibility = View.VISIBLE
            binding.attachmentsViewText.visibility = View.VISIBLE
            binding.attachmentsAddText.visibility = View.GONE
        }
    }


}

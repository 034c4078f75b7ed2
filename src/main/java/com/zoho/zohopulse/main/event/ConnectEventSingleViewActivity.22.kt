package com.zoho.zohopulse.main.event

import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.adapter.GalleryRecAdapter
import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.fileupload.photopicker.CustomGallery
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.viewutils.CustomTextView

class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject,
    DatePickerDialogFragment.DateDialogListener, TimePickerDialogFragment.TimeDialogListener {
    private var eventStreamModel: EventStreamModel? = null
    var createMode = false

    private var attachemntsContainer: RecyclerView? = null
    private var attachmentsGalleryList: ArrayList<CustomGallery>? = null
    private var galleryRecAdapter: GalleryRecAdapter? = null

    private var attachmentGroup: Group? = null
    private var attachmentViewText: CustomTextView? = null
    private var attachmentAddText: CustomTextView? = null


    // Builds the attachment gallery from the event's images and file attachments.
    private fun setCustomAttachmentGallery() {

        try {

            eventStreamModel?.let {

                attachmentsGalleryList = ArrayList<CustomGallery>()

                val eventImagesArr = it.images

                if (eventImagesArr != null && eventImagesArr.length() > 0) {
                    // Images and file attachments go into one list, images first; the adapter
                    // shows them in that order.
                    for (itemp in 0 until eventImagesArr.length()) {
                        val item = CustomGallery()

                        // A missing name, size, contentType or fileId throws part way through; the
                        // item keeps the fields set so far and is still added to the list.
                        try {
                            val temp = eventImagesArr.getJSONObject(itemp)
                            item.update = true
                            item.local = false
                            // In create mode every attachment can be removed; otherwise removal
                            // follows the stream's edit permission.
                            if (createMode) {
                                item.canDelete = true
                            } else {
                                // Throws if isCanEditStream is null; the outer catch then abandons
                                // the whole build, so visibility is never updated.
                                if (it.isCanEditStream!!) {
                                    item.canDelete = true
                                } else {
                                    item.canDelete = false
                                }
                            }
                            item.downloadUrl = temp.optString("downloadUrl")
                            item.name = temp.getString("name")
                            item.size = temp.getString("size")
                            item.contentType = temp.getString("contentType")
                            item.fileId = temp.getString("fileId")
                            // The local path is built from fileId with the same helper for images
                            // and files, so both render through one URL scheme.
                            item.sdcardPath = ApiUtils.getImageUrl(
                                temp.getString("fileId"),
                                false
                            )
                            item.retry = false
                            item.progressCompleted = true
                            item.progress = 100

                        } catch (e: Exception) {
                            PrintStackTrack.printStackTrack(e)
                        }


                        // The list was created just above, so this null branch is never taken
                        // here; both branches end by adding the item.
                        if (attachmentsGalleryList == null) {
                            attachmentsGalleryList = ArrayList<CustomGallery>()
                            attachmentsGalleryList!!.add(item)
                        } else {
                            attachmentsGalleryList!!.add(item)
                        }
                    }
                }


                val eventFileAttachments = it.fileAttachments

                if (eventFileAttachments != null && eventFileAttachments.length() > 0) {
                    for (itemp in 0 until eventFileAttachments.length()) {
                        val item = CustomGallery()

                        try {
                            val temp = eventFileAttachments.getJSONObject(itemp)
                            item.update = true
                            item.local = false
                            if (createMode) {
                                item.canDelete = true
                            } else {
                                if (it.isCanEditStream!!) {
                                    item.canDelete = true
                                } else {
                                    item.canDelete = false
                                }
                            }
                            // This inner catch lets a malformed tpService or a missing required
                            // field still leave a partly filled item in the list rather than
                            // skipping it.
                            try {
                                if (temp.has("tpService")) item.serviceType =
                                    temp.getJSONObject("tpService").optString("type")
                                // Defaults to an empty string, so tpUrl is never null for
                                // attachments that lack it.
                                item.tpUrl = temp.optString("tpUrl", "")
                                // The type check ignores case, so "zoho_workdrive" and "Files_Tab"
                                // both mark the item as coming from a drive.
                                if (temp.has("tpService") && !StringUtils.isEmpty(
                                        temp.optJSONObject("tpService").optString("type")
                                    )
                                    &&
                                    (
                                            temp.optJSONObject("tpService").optString("type")
                                                .equals("ZOHO_WORKDRIVE", true)
                                                || temp.optJSONObject("tpService").optString("type")
                                                    .equals(
                                                        "FILES_TAB",
                                                        true
                                                    )
                                            )
                                ) {
                                    item.fromDrive = true
                                }
                                item.downloadUrl = temp.optString("downloadUrl")
                                item.name = temp.getString("name")
                                item.size = temp.getString("size")
                                item.contentType = temp.getString("contentType")
                                item.fileId = temp.getString("fileId")
                                item.sdcardPath = ApiUtils.getImageUrl(
                                    temp.getString("fileId"),
                                    false
                                )
                                item.retry = false
                                item.progressCompleted = true
                                item.progress = 100
                            } catch (e: Exception) {
                                PrintStackTrack.printStackTrack(e)
                            }

                        } catch (e: Exception) {
                            PrintStackTrack.printStackTrack(e)
                        }

                        if (attachmentsGalleryList == null) {
                            attachmentsGalleryList = ArrayList<CustomGallery>()
                        }
                        attachmentsGalleryList!!.add(item)
                    }
                }

                // The adapter gets the list only when at least one source had entries; with
                // neither, it keeps whatever array it held before.
                if (galleryRecAdapter != null) {
                    if (eventFileAttachments != null && eventFileAttachments.length() > 0) {
                        galleryRecAdapter!!.setImageUploadModelArray(attachmentsGalleryList)
                    } else if (eventImagesArr != null && eventImagesArr.length() > 0) {
                        galleryRecAdapter!!.setImageUploadModelArray(attachmentsGalleryList)
                    }

                }

            }

            // Runs even when eventStreamModel is null, so the empty-state layout is still applied.
            setAttachmentLayoutVisibility()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }


    // Shows or hides the attachment views depending on the loaded attachments and the user's permissions.
    fun setAttachmentLayoutVisibility() {

        // The gallery is shown only when the event allows attachments and the adapter already
        // holds at least one item.
        if (
            eventStreamModel != null &&
            eventStreamModel!!.isCanAttachment &&
            galleryRecAdapter != null &&
            galleryRecAdapter!!.imageUploadModelArray != null &&
            galleryRecAdapter!!.imageUploadModelArray.size > 0
        ) {
            // All these views are force-unwrapped, so this must run only after they are bound, or
            // it throws.
            attachmentGroup!!.visibility = View.VISIBLE
            attachmentViewText!!.visibility = View.GONE
            attachemntsContainer!!.visibility = View.VISIBLE

            // Outside create mode the add action needs edit rights; in create mode it is always
            // offered.
            if (!createMode) {
                // Unreachable, since the enclosing condition already requires eventStreamModel to
                // be non-null.
                if (eventStreamModel == null) {
                    attachmentAddText!!.visibility = View.GONE
                } else if (eventStreamModel!!.isCanEditStream!!) {
                    attachmentAddText!!.visibility = View.VISIBLE
                } else {
                    attachmentAddText!!.visibility = View.GONE
                }
            } else {
                attachmentAddText!!.visibility = View.VISIBLE
            }

        } else {
            // With nothing to show, the gallery and add action are hidden; only the group and its
            // prompt text may remain.
            attachemntsContainer!!.visibility = View.GONE
            attachmentAddText!!.visibility = View.GONE

            if (createMode) {
                attachmentGroup!!.visibility = View.VISIBLE
                attachmentViewText!!.visibility = View.VISIBLE
            } else {
                // With no event loaded, the attachment prompt is shown as in create mode.
                if (eventStreamModel == null) {
                    attachmentGroup!!.visibility = View.VISIBLE
                    attachmentViewText!!.visibility = View.VISIBLE
                } else if (eventStreamModel!!.isCanEditStream!! && eventStreamModel!!.isCanAttachment) {
                    attachmentGroup!!.visibility = View.VISIBLE
                    attachmentViewText!!.visibility = View.VISIBLE
                } else {
                    attachmentGroup!!.visibility = View.GONE
                    attachmentViewText!!.visibility = View.GONE
                }
            }
        }
    }
}

package com.zoho.zohopulse.main.tasks

import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.adapter.GalleryRecAdapter
import com.zoho.zohopulse.callback.GalleryMethodCallback
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.fileupload.FileUploadAdapter
import com.zoho.zohopulse.fileupload.FileUploadService
import com.zoho.zohopulse.fileupload.photopicker.CustomGallery
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import com.zoho.zohopulse.main.tasks.timelog.ui.OnTimeLogAddListener
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Task detail screen; receives attachment deletions, upload completions, tag assignments and time
 * log additions for the task held in singleTaskViewModel.
 */
class ConnectSingleTaskActivity : ParentActivity(), GalleryMethodCallback,
    FileUploadService.OnFileUploadInProgress, FileUploadAdapter.onDeleteFileButtonClickListener,
    OnTimeLogAddListener {

    private var showComments = false

    private var currentGalleryRecAdapter: GalleryRecAdapter? = null

    override fun onDeleteFileButtonClick(
        gallery: CustomGallery?,
        uploadId: String?,
        adapterPos: Int
    ) {
        // Every step below needs a non-null gallery, model value and task; if any is missing the
        // click is ignored and nothing is removed.
        if (gallery != null) {
            if (singleTaskViewModel != null) {
                if (singleTaskViewModel.taskSingleStreamModel.value != null && singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                    try {
                        var isItemDeleted = false
                        if (null != singleTaskViewModel.taskSingleStreamModel.value!!.task!!.images && gallery.fileId != null) {
                            // The string check on the whole list is a cheap pre-filter; the loop
                            // below still matches fileId exactly before removing.
                            if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.images.toString()
                                    .contains(gallery.fileId.toString())
                            ) {
                                for (index in singleTaskViewModel.taskSingleStreamModel.value!!.task!!.images!!.indices) {
                                    if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.images!![index].fileId.equals(
                                            gallery.fileId
                                        )
                                    ) {
                                        singleTaskViewModel.taskSingleStreamModel.value!!.task!!.images!!.removeAt(
                                            index
                                        )
                                        // The top-level images list is trimmed at the same index
                                        // as task.images, so both lists are assumed to share
                                        // order; the size check avoids an IndexOutOfBounds when
                                        // the top-level list is shorter.
                                        if (singleTaskViewModel.taskSingleStreamModel.value!!.images != null && singleTaskViewModel.taskSingleStreamModel.value!!.images!!.size > index) {
                                            singleTaskViewModel.taskSingleStreamModel.value!!.images!!.removeAt(
                                                index
                                            )
                                        }
                                        isItemDeleted = true
                                        // Only the first matching entry is removed, so a duplicate
                                        // fileId stays in the list.
                                        break
                                    }
                                }
                            }
                        }
                        // Attachments are searched only when no image matched, so one click
                        // removes at most one file.
                        if (!isItemDeleted) {
                            if (null != singleTaskViewModel.taskSingleStreamModel.value!!.task!!.attachments && gallery.fileId != null) {
                                if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.attachments.toString()
                                        .contains(gallery.fileId.toString())
                                ) {
                                    loop@ for (index in singleTaskViewModel.taskSingleStreamModel.value!!.task!!.attachments!!.indices) {
                                        if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.attachments!![index].fileId.equals(
                                                gallery.fileId
                                            )
                                        ) {
                                            singleTaskViewModel.taskSingleStreamModel.value!!.task!!.attachments!!.removeAt(
                                                index
                                            )
                                            if (singleTaskViewModel.taskSingleStreamModel.value!!.attachments != null && singleTaskViewModel.taskSingleStreamModel.value!!.attachments!!.size > index) {
                                                singleTaskViewModel.taskSingleStreamModel.value!!.attachments!!.removeAt(
                                                    index
                                                )
                                            }
                                            isItemDeleted = true
                                            break@loop
                                        }
                                    }
                                }
                            }
                        }
                        // The count is decremented only after a real removal, so an unknown fileId
                        // leaves attachCount unchanged.
                        if (isItemDeleted) {
                            singleTaskViewModel.taskSingleStreamModel.value!!.task!!.attachCount--
                            singleTaskViewModel.attachCount.value =
                                singleTaskViewModel.taskSingleStreamModel.value!!.task!!.attachCount
                        }
                    } catch (e: JSONException) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }
            }
        }
    }

    override fun onFileUploadCompleted(
        uploadId: String?,
        serverResponseCode: Int,
        serverResponseMessage: String?,
        reqType: Int
    ) {

        // A copy of the adapter list is taken so that the loop reads a fixed snapshot. The adapter
        // must already be set, or this throws.
        val galleryList = ArrayList(currentGalleryRecAdapter!!.imageUploadModelArray)

        val imageFileJsonArray = JSONArray()
        val otherFileJsonArray = JSONArray()

        // Files with an image content type go to images, everything else to attachments
        for (i in galleryList.indices) {
            // A file with an empty content type cannot be recognised as an image, so it is filed
            // as an attachment.
            if (!StringUtils.isEmpty(galleryList[i].contentType)) {
                if (galleryList[i].contentType!!.contains("image") || CommonUtils.isArrayPresentInType(
                        PulseConstants.IMAGE_SUPPORTED_FILES,
                        galleryList[i].contentType!!
                    )
                ) {
                    val imgFileJson = UtilityFunctions.convertModelJsonObject(galleryList[i])
                    if (imgFileJson != null) {
                        imageFileJsonArray.put(imgFileJson)
                    }
                } else {
                    val fileJson = UtilityFunctions.convertModelJsonObject(galleryList[i])
                    if (fileJson != null) {
                        otherFileJsonArray.put(fileJson)
                    }
                }
            } else {
                val fileJson = UtilityFunctions.convertModelJsonObject(galleryList[i])
                if (fileJson != null) {
                    otherFileJsonArray.put(fileJson)
                }
            }
        }

        // The top-level lists are replaced only when non-empty, while the task lists below are
        // always replaced, even with empty lists.
        if (otherFileJsonArray.length() > 0) {
            singleTaskViewModel.taskSingleStreamModel.value!!.attachments=UtilityFunctions.convertJsonArrayToList(otherFileJsonArray)
        }
        if (imageFileJsonArray.length() > 0) {
            singleTaskViewModel.taskSingleStreamModel.value!!.images=UtilityFunctions.convertJsonArrayToList(imageFileJsonArray)
        }

        if (null != singleTaskViewModel.taskSingleStreamModel.value!!.task) {
            singleTaskViewModel.taskSingleStreamModel.value!!.task!!.images=UtilityFunctions.convertJsonArrayToList(imageFileJsonArray)
            singleTaskViewModel.taskSingleStreamModel.value!!.task!!.attachments=UtilityFunctions.convertJsonArrayToList(otherFileJsonArray)
            // The count is the total of all files in the adapter, images and other files together,
            // not the number that converted to JSON.
            singleTaskViewModel.taskSingleStreamModel.value!!.task!!.attachCount = galleryList.size
        }
        // Posted to the UI thread because the LiveData value must be set on the main thread and
        // this callback may come from the upload service.
        runOnUiThread { singleTaskViewModel.attachCount.value = singleTaskViewModel.taskSingleStreamModel.value!!.task!!.attachCount }
    }

    /**
     * Keys whose value is empty are left out, so for example a gallery with only a name gives
     * {"name": ...}.
     */
    private fun setJSONOfCustomGallery(customGallery: CustomGallery): JSONObject {
        val jsonObject = JSONObject()
        if (!StringUtils.isEmpty(customGallery.fileId)) {
            jsonObject.put("fileId", customGallery.fileId)
        }
        if (!StringUtils.isEmpty(customGallery.name)) {
            jsonObject.put("name", customGallery.name)
        }
        if (!StringUtils.isEmpty(customGallery.size)) {
            jsonObject.put("size", customGallery.size)
        }
        if (!StringUtils.isEmpty(customGallery.contentType)) {
            jsonObject.put("contentType", customGallery.contentType)
        }

        return jsonObject
    }

    fun onTagsAssigned(tagsArray: JSONArray, boardTags: JSONArray) {
        singleTaskViewModel.taskSingleStreamModel.value!!.apply {
            tags = UtilityFunctions.convertJsonArrayToList(tagsArray)
            if (task!=null) {
                // Tags are stored both on the stream model and on its task so that either copy
                // reads the same list.
                task?.tags = UtilityFunctions.convertJsonArrayToList(tagsArray)
            }
            singleTaskViewModel.tagListAdapter.tagsListVM.apply {
                this.tagsArray=tagsArray
            }
            if (null != task) {
                if (null != task!!.canManageTags) {
                    singleTaskViewModel.tagListAdapter.canManageTags(task?.canManageTags!!)
                } else {
                    // When the task gives no canManageTags flag, tag management defaults to
                    // allowed.
                    singleTaskViewModel.tagListAdapter.canManageTags(true)
                }
            }
            // Reassigning the value makes observers of taskSingleStreamModel refresh with the new
            // tags.
            singleTaskViewModel.taskSingleStreamModel.value = ensureAttachments(this)

            val boardList = CommonUtils.getFlattenedBoardsList(CommonUtils.getBoardsListFromPrefs())
            if (boardList!=null && boardList.length()>0 && task != null && task!!.partition!=null
                && task!!.partition!!.id!=null){

                for (index in 0 until boardList.length()) {
                    // A board with no id reads as "", and a task partition id of null is also
                    // compared as "".
                    if (boardList.getJSONObject(index).optString("id", "")==task!!.partition!!.id?:""){
                        boardList.getJSONObject(index).put("tags", boardTags)

                        // Only the first board whose id matches gets the new tags, and the
                        // preferences are written once before the loop stops.
                        CommonUtils.putBoardsListInPrefs(boardList)
                        break;
                    }
                }
            }
            // Closes the screen after the tags are saved, whether or not a board matched.
            onBackPressed()
        }

    }

    fun showComments(){
        // The flag is cleared first so that the scroll to comments happens only once per request.
        if(showComments){
            showComments = false
            binding.scrollview.scrollTo(binding.commentsContainer.x.toInt(), binding.commentsContainer.y.toInt())
        }
    }

}

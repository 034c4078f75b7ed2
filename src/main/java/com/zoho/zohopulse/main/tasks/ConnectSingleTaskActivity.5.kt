package com.zoho.zohopulse.main.tasks

import androidx.fragment.app.Fragment
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.adapter.GalleryRecAdapter
import com.zoho.zohopulse.callback.GalleryMethodCallback
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.fileupload.FileUploadAdapter
import com.zoho.zohopulse.fileupload.FileUploadService
import com.zoho.zohopulse.fragment.CommentFragment
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import com.zoho.zohopulse.main.model.tasks.BoardSectionsModel
import com.zoho.zohopulse.main.model.tasks.SectionMainModel
import com.zoho.zohopulse.main.tasks.timelog.ui.OnTimeLogAddListener
import org.json.JSONArray

/**
 * Task detail screen. Before the task is republished, the assignees and picked attachments are
 * trimmed or rebuilt to match the current board section.
 */
class ConnectSingleTaskActivity : ParentActivity(), GalleryMethodCallback, FileUploadService.OnFileUploadInProgress,
    FileUploadAdapter.onDeleteFileButtonClickListener, OnTimeLogAddListener {

    private var sectionId: String? = null
    private var sectionDetails: SectionMainModel = SectionMainModel()
    private var boardSectionsModel: BoardSectionsModel = BoardSectionsModel()
    private var galleryAdapterList = ArrayList<GalleryRecAdapter>()

    private fun setPartitionMembersForComment() {
        // This only runs when the comments container holds a CommentFragment. Otherwise the
        // partition members are not passed on.
        if (supportFragmentManager.findFragmentById(binding.commentsContainer.id) is CommentFragment) {
            val fragment = supportFragmentManager.findFragmentById(binding.commentsContainer.id) as Fragment
            (fragment as CommentFragment).setPartitionMembers(singleTaskViewModel.partitionMembers)
        }
    }

    private fun checkAndSetAssigneesForBoards() {
        singleTaskViewModel.taskSingleStreamModel.value?.let { streamModel ->
            streamModel.task?.let {
                // If no section matches sectionId, an empty SectionMainModel is used. That makes
                // the section count as non-private for the filter below.
                sectionDetails = boardSectionsModel.sections?.find { it.id == sectionId } ?: SectionMainModel()
                // In a private section, assignees must appear in secMembers. Otherwise they must
                // match a board member by zuid. Anyone else is dropped.
                val assignees = if (sectionDetails.isPrivate) {
                    streamModel.task?.assignees?.filter { sectionDetails.secMembers?.contains(it.zuid) == true}
                } else {
                    streamModel.task?.assignees?.filter { assignees -> boardSectionsModel.members?.any { it.zuid.equals(assignees.zuid) } == true }
                }
                // A null filter result becomes an empty list, so the task never ends up with null
                // assignees.
                streamModel.task?.assignees = ArrayList(assignees ?: listOf())
                singleTaskViewModel.assigneesList.value = ArrayList(assignees ?: listOf())
                singleTaskViewModel.checklistItems.value?.let {
                    for (i in it.indices) {
                        val assignees = if (sectionDetails.isPrivate) {
                            it[i].assignees?.filter {
                                // Checklist assignees may lack a zuid. In that case their id is
                                // tested against secMembers.
                                sectionDetails.secMembers?.contains(it.zuid ?: it.id) == true
                            }
                        } else {
                            // A match counts only on a non-empty zuid or id, so two blank ids
                            // never pair an assignee with a member.
                            it[i].assignees?.filter { assignees -> boardSectionsModel.members?.any { (!it.zuid.isNullOrEmpty() && it.zuid.equals(assignees.zuid)) || (!it.id.isNullOrEmpty() && it.id.equals(assignees.id)) } == true }
                        }
                        it[i].assignees = ArrayList(assignees ?: listOf())
                    }
                    // The trimmed checklist is written back to the LiveData, the adapter and the
                    // task's subTasks, so all three hold the same list.
                    singleTaskViewModel.checklistItems.value = it
                    singleTaskViewModel.adapter.updateChecklistItems(it)
                    singleTaskViewModel.taskSingleStreamModel.value?.task?.subTasks = it
                }
                // This reassignment goes through the LiveData setter, so observers get the
                // filtered model with attachments rebuilt.
                singleTaskViewModel.taskSingleStreamModel.value = ensureAttachments(streamModel)
            }
        }
    }

    /**
     * A null stream model yields a fresh one. The result is never null.
     */
    private fun ensureAttachments(streamModel : ConnectSingleStreamModel?) : ConnectSingleStreamModel {
        var connectSingleStreamModel = streamModel ?: ConnectSingleStreamModel()
        // Only the first gallery adapter's uploads are read. With no adapters, the model comes
        // back without changes.
        if (galleryAdapterList != null && galleryAdapterList.size > 0 && galleryAdapterList[0].imageUploadModelArray != null) {
            val imageUploadModelArray = ArrayList(galleryAdapterList[0].imageUploadModelArray)
            val imagesArray = JSONArray()
            val filesArray = JSONArray()
            // Split the picked files into images and other attachments by content type
            for (i in imageUploadModelArray) {
                val type = i.contentType
                // A type counts as an image if it contains "image" or is listed in
                // IMAGE_SUPPORTED_FILES. An empty content type always goes to files.
                if (!StringUtils.isEmpty(type) && (type!!.contains("image") || CommonUtils.isArrayPresentInType(PulseConstants.IMAGE_SUPPORTED_FILES, type))) {
                    val jsonObject = UtilityFunctions.convertModelJsonObject(i)
                    if (jsonObject != null) {
                        imagesArray.put(jsonObject)
                    }
                }
                else{
                    val jsonObject = UtilityFunctions.convertModelJsonObject(i)
                    if (jsonObject != null) {
                        filesArray.put(jsonObject)
                    }
                }
            }

           // Top-level lists are replaced only when non-empty, so existing entries survive an
           // empty split.
           if (filesArray.length() > 0){
               connectSingleStreamModel.attachments = UtilityFunctions.convertJsonArrayToList(filesArray.toString())
           }
            if (imagesArray.length() > 0){
                connectSingleStreamModel.images = UtilityFunctions.convertJsonArrayToList(imagesArray.toString())
            }

            // Unlike the top-level lists, the task's lists are always overwritten, and may be left
            // empty.
            connectSingleStreamModel.task?.let {
                it.images = UtilityFunctions.convertJsonArrayToList(imagesArray.toString())
                it.attachments = UtilityFunctions.convertJsonArrayToList(filesArray.toString())
            }

            connectSingleStreamModel.task?.let {
                // attachCount counts every picked upload, including any whose JSON conversion
                // returned null and was skipped.
                it.attachCount = imageUploadModelArray.size
            }
        }
        return connectSingleStreamModel
    }

}

package com.zoho.zohopulse.main.tasks

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.GalleryMethodCallback
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.fileupload.FileUploadAdapter
import com.zoho.zohopulse.fileupload.FileUploadService
import com.zoho.zohopulse.main.model.BoardModel
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import com.zoho.zohopulse.main.model.tasks.SectionMainModel
import com.zoho.zohopulse.main.tasks.timelog.ui.OnTimeLogAddListener
import com.zoho.zohopulse.volley.AppController

import org.json.JSONArray
import org.json.JSONObject

class ConnectSingleTaskActivity : ParentActivity(), GalleryMethodCallback,
    FileUploadService.OnFileUploadInProgress, FileUploadAdapter.onDeleteFileButtonClickListener,
    OnTimeLogAddListener {

    private var canChangeBoard = true
    private var sectionId: String? = null

    private var createMode: MutableLiveData<Boolean> = MutableLiveData(true)
    private var boardDetails: BoardModel? = BoardModel()
    private var sectionDetails: SectionMainModel = SectionMainModel()


    fun setBoardAndSection(isBoard: Boolean, jsonObject: JSONObject?) {
        val fragment = supportFragmentManager.findFragmentById(R.id.content)
        if (fragment is MoveBoardSectionFragment) {

            // Selections without an "id" are ignored entirely.
            if (jsonObject != null && jsonObject.has("id")) {
                if (isBoard) {
                    // A board object that fails to parse leaves boardDetails null, so the section
                    // lookup below finds no match and an empty list is shown.
                    boardDetails = try {
                        Gson().fromJson(jsonObject.toString(), BoardModel::class.java)
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                        null
                    }
                    if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition != null) fragment.setBoardId(
                        singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition!!.id
                    )

                    // Finds the picked board in the cached, flattened boards list and hands its
                    // sections to the picker; nothing is set when the cache is missing or empty.
                    CommonUtils.getFlattenedBoardsList(CommonUtils.getBoardsListFromPrefs())
                        ?.let {
                            if (it.length() > 0) {
                                var sectionsArray = JSONArray()
                                if (!StringUtils.isEmpty(boardDetails?.id)) {
                                    for (index in 0 until it.length()) {
                                        if (it.getJSONObject(index).optString(
                                                "id",
                                                ""
                                            ) == boardDetails?.id
                                        ) {
                                            // A matching board entry without a "sections" array is
                                            // skipped and the search goes on.
                                            if (it.getJSONObject(index).optJSONArray("sections") != null) {
                                                sectionsArray =
                                                    it.getJSONObject(index).getJSONArray("sections")
                                                break
                                            }
                                        }
                                    }
                                }
                                // An empty array is passed when no sections were found, so the
                                // picker never keeps the previous board's sections.
                                if (sectionsArray.length() > 0) fragment.setSectionsArray(sectionsArray)
                                else fragment.setSectionsArray(JSONArray())
                            }
                        }
                    checkToEnableCreate(false)
                    // After a board is picked, the pager moves to its section page.
                    fragment.changePagerItem(1)
                } else {
                    val sectionModel = SectionMainModel()
                    sectionModel.id = jsonObject.optString("id", "")
                    sectionId = jsonObject.optString("id", "")
                    sectionModel.name = jsonObject.optString("name", "")
                    sectionModel.isPrivate = jsonObject.optBoolean("isPrivate", false)
                    // In create mode the choice is only written into the local task model; nothing
                    // is sent to the server here.
                    if (createMode.value!!) {
                        if (singleTaskViewModel.taskSingleStreamModel.value!!.task == null) singleTaskViewModel.taskSingleStreamModel.value!!.task =
                            TaskSingleStreamModel()
                        // When the board is locked, the task's existing partition wins over any
                        // board picked earlier, so the stored board stays in step with the task.
                        if (canChangeBoard) singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition =
                            boardDetails else {
                            if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition != null) boardDetails =
                                singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition!!
                        }
                        singleTaskViewModel.taskSingleStreamModel.value!!.task!!.section = sectionModel
                    } else if (boardDetails != null && !StringUtils.isEmpty(boardDetails?.id)) {
                        // Keep the board already chosen
                    } else if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition != null) {
                        boardDetails = singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition!!
                    }
                    sectionDetails = sectionModel
                    checkToEnableCreate(false)
                    // On an existing task, picking a section sends the move request at once.
                    if (!createMode.value!!) {
                        callMoveTaskApi()
                    } else {
                        if (canChangeBoard) callBoardSectionsApi("movetask")
                    }
                    // Leaves the picker right after a section is picked; the board group is then
                    // shown again.
                    onBackPressed()
                    singleTaskViewModel.isBoardGroupVisible.value = true
                }
            }
        }
    }

    /**
     * Only runs for an existing task; in create mode the chosen board and section go out with the
     * create call.
     */
    private fun callMoveTaskApi() {
        if (!createMode.value!!) {
            // The endpoint name and query string are appended to this base URL below.
            var url = PulseConstants.pULSE_API_URL
            // Nothing to move when the task already sits in the chosen section
            if ((singleTaskViewModel.taskSingleStreamModel.value!!.task == null || singleTaskViewModel.taskSingleStreamModel.value!!.task!!.section != null) && !StringUtils.isEmpty(
                    singleTaskViewModel.taskSingleStreamModel.value!!.task!!.section!!.id
                ) && sectionDetails.id == singleTaskViewModel.taskSingleStreamModel.value!!.task!!.section!!.id
            ) return
            // Same board as the task's current partition means a plain section move; no partition,
            // or a different board, uses the board-change endpoint.
            val apiName = if ((singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition != null && !StringUtils.isEmpty(
                    singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition!!.id
                ))
            ) {
                if (boardDetails?.id.equals(singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition!!.id)) "moveTask" else "moveTaskToBoard"
            } else "moveTaskToBoard"
            // Every move carries taskId, scope and target section; the remaining parameters depend
            // on which endpoint was chosen above.
            url += "$apiName?taskId=${singleTaskViewModel.taskSingleStreamModel.value!!.task!!.id}&scopeID=${AppController.getInstance().currentScopeId}&sectionId=${sectionDetails.id}"
            // A move inside the same board sends a position of 1, while a move to another board
            // sends the target board id instead.
            url = if (apiName == "moveTask") "$url&position=1" else "$url&boardId=${boardDetails?.id}"
            JsonRequest().requestPost(
                this,
                apiName,
                url,
                callMoveTaskApiRestRequestCallback(apiName, this)
            )
        }
    }
}

package com.zoho.zohopulse.main.tasks

import androidx.lifecycle.MutableLiveData
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.callback.GalleryMethodCallback
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.fileupload.FileUploadAdapter
import com.zoho.zohopulse.fileupload.FileUploadService
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import com.zoho.zohopulse.main.model.tasks.BoardSectionsModel
import com.zoho.zohopulse.main.tasks.timelog.ui.OnTimeLogAddListener
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.BoardSectionsOuterModel
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConnectSingleTaskActivity : ParentActivity(), GalleryMethodCallback, FileUploadService.OnFileUploadInProgress, FileUploadAdapter.onDeleteFileButtonClickListener, OnTimeLogAddListener {
    private var boardId: String? = null

    var sectionId: String? = null
    private var boardSectionsModel: BoardSectionsModel? = BoardSectionsModel()

    var onlyBoardTask: Boolean? = null
    var onlyPrivateTask: Boolean? = null
    private val apiInterface: ApiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)

    // Loads the board's sections and applies the board's default priority and status to the task
    protected fun callBoardSectionsApi(from: String?) {
        // boardId keeps its previous value unless the current task carries a partition id, so a
        // board id set earlier (for example when opening the screen from a board) is used when the
        // task has no partition yet.
        if (singleTaskViewModel != null && singleTaskViewModel.taskSingleStreamModel != null) {
            val model = singleTaskViewModel.taskSingleStreamModel!!.value
            if (model != null && model.task != null && model.task!!.partition != null && model.task!!.partition!!.id != null) {
                boardId = model.task!!.partition!!.id
            }
        }

        // With no board id there is nothing to fetch; the else branch only applies the board-only
        // and private-only flags and refreshes comment mentions.
        if (!StringUtils.isEmpty(boardId)) {
            apiInterface.boardSectionsApi(
                AppController.getInstance().currentScopeId, boardId!!
            ).enqueue(object : Callback<BoardSectionsOuterModel?> {
                // A network failure is ignored: the task keeps whatever priority, status and
                // partition it already had, and setPartitionMembersForComment is not called.
                override fun onFailure(
                    call: Call<BoardSectionsOuterModel?>,
                    t: Throwable
                ) {


                }

                override fun onResponse(
                    call: Call<BoardSectionsOuterModel?>,
                    response: Response<BoardSectionsOuterModel?>
                ) {
                    if (response.body() != null) {
                        // A "failure" result only shows the error message; processing continues
                        // with the same body, so a failed response still overwrites the section,
                        // partition and flags below with whatever boardSections holds, possibly
                        // null.
                        if (response.body()?.boardSections?.result =="failure") {
                            APIErrorHandler(
                                AppController.getInstance().applicationContext
                            ).handleErrorAndShowMessage(
                                UtilityFunctions.convertModelJsonObject(
                                    response.body()?.boardSections
                                )
                            )
                        }
                        // Local copy of the sections model; the stored property is set here so
                        // checkAndSetAssigneesForBoards sees the new board, and set again from
                        // this local after the defaults are applied.
                        val boardSectionsModel = response.body()!!.boardSections
                        this@ConnectSingleTaskActivity.boardSectionsModel =
                            response.body()!!.boardSections

                        // Runs before the stream model is touched, so it works from the new
                        // boardSectionsModel but the task's old partition.
                        checkAndSetAssigneesForBoards()
                        // Get or create the ConnectSingleStreamModel from ViewModel
                        var streamModel =
                            singleTaskViewModel.taskSingleStreamModel.value
                                ?: ConnectSingleStreamModel()

                        // Initialize task if null
                        if (streamModel.task == null) {
                            // A fresh task lets the defaults below be applied before the view
                            // model has loaded any task.
                            streamModel.task = TaskSingleStreamModel()
                        }

                        // Set section if provided
                        if (!sectionId.isNullOrEmpty()){
                            // Section is looked up by id among the board's sections; if no section
                            // matches, the task's section becomes null rather than keeping its old
                            // value.
                            streamModel.task!!.section = boardSectionsModel?.sections?.firstOrNull { it?.id == this@ConnectSingleTaskActivity.sectionId }

                        }

                        // Set board and other task properties
                        streamModel.task!!.partition = boardSectionsModel?.board
                        // These three flags are copied even when null, so a null onlyPrivateTask
                        // also clears isPrivate on the task.
                        streamModel.task!!.onlyBoard = onlyBoardTask
                        streamModel.task!!.onlyPrivate = onlyPrivateTask
                        streamModel.task!!.isPrivate = onlyPrivateTask

                        // Handle priority and status defaults
                        if (boardSectionsModel?.board != null) {
                            // Board priorities take precedence; the preference defaults further
                            // below are used only when the board defines no custom priority.
                            if (boardSectionsModel.board!!.customPriority != null) {
                                // The board's priority list is always attached so the picker shows
                                // the board's options, even when the selected priority is left
                                // unchanged below.
                                streamModel.task!!.customPriority = boardSectionsModel.board!!.customPriority
                                // Only apply values when creating the task or when moving from but not when posting  task
                                if ((StringUtils.isEmpty(from) && StringUtils.isEmpty(streamModel.task!!.id)) || (!StringUtils.isEmpty(from) && from == "movetask")) {
                                    val options = boardSectionsModel.board!!.customPriority!!.options
                                    // An empty options list leaves the priority untouched, which
                                    // also keeps the options[0] fallback below from going out of
                                    // bounds.
                                    if (options != null && options.size > 0) {
                                        val optionSize = boardSectionsModel.board!!.customPriority!!.options.size
                                        // createMode must be non-null here or the !! throws.
                                        // Outside create mode an existing priority is mapped onto
                                        // the matching board option; otherwise the first option
                                        // becomes the default.
                                        if (!createMode.value!! && singleTaskViewModel.taskPriority != null && singleTaskViewModel.taskPriority.value != null) {
                                            // Every option is checked and nothing breaks out of
                                            // the loop, so if several options match, the last
                                            // matching index wins.
                                            for (i in 0 until optionSize) {
                                                // The cast throws ClassCastException if the list
                                                // holds any other type.
                                                val option =
                                                    boardSectionsModel.board!!.customPriority!!.options[i] as TaskStatusPriorityItemModel
                                                // Read again on every pass, so after a match, later
                                                // options are compared against the option just
                                                // chosen rather than the original priority.
                                                val currentPriority =
                                                    singleTaskViewModel.taskPriority.value as TaskStatusPriorityItemModel

                                                // Update taskPriority if board has mappingType but current taskPriority doesn't
                                                if (!StringUtils.isEmpty(option.mappingType) &&
                                                    StringUtils.isEmpty(currentPriority.mappingType) &&
                                                    !StringUtils.isEmpty(currentPriority.id) &&
                                                    currentPriority.id == option.mappingType
                                                ) {
                                                    singleTaskViewModel.taskPriority.value =
                                                        boardSectionsModel.board!!.customPriority!!.options[i]
                                                    streamModel.task!!.taskPriority =
                                                        boardSectionsModel.board!!.customPriority!!.options[i] as TaskStatusPriorityItemModel
                                                }

                                                // Check if mappingType matches taskPriority's mappingType
                                                if (!StringUtils.isEmpty(option.mappingType) &&
                                                    !StringUtils.isEmpty(currentPriority.mappingType) &&
                                                    option.mappingType == currentPriority.mappingType
                                                ) {
                                                    singleTaskViewModel.taskPriority.value =
                                                        boardSectionsModel.board!!.customPriority!!.options[i]
                                                    streamModel.task!!.taskPriority =
                                                        boardSectionsModel.board!!.customPriority!!.options[i] as TaskStatusPriorityItemModel
                                                }
                                            }
                                        } else {
                                            // Fallback for create mode or when no priority is
                                            // selected yet: the first board option becomes the
                                            // default.
                                            singleTaskViewModel.taskPriority.value =
                                                boardSectionsModel.board!!.customPriority!!.options[0]
                                            streamModel.task!!.taskPriority =
                                                boardSectionsModel.board!!.customPriority!!.options[0] as TaskStatusPriorityItemModel
                                        }
                                    }
                                }
                            } else {
                                // Handle default priority from preferences when no custom priority exists
                                val jsonObject = CommonUtils.getTaskItemsFromPrefs()
                                // The preference defaults are used only if the stored object has a
                                // non-empty "defaultPriority" array; otherwise customPriority on
                                // the task is left as it was.
                                if (jsonObject != null && jsonObject.has("defaultPriority") && jsonObject.getJSONArray(
                                        "defaultPriority"
                                    ).length() > 0
                                ) {
                                    // Wraps the array as {"options": [...]} so it deserializes
                                    // into the same TaskCustomStatusPriorityModel shape the board
                                    // supplies.
                                    val customTaskStatusPriorityModel = JSONObject()
                                    customTaskStatusPriorityModel.put(
                                        "options",
                                        jsonObject.getJSONArray("defaultPriority")
                                    )
                                    streamModel.task!!.customPriority =
                                        UtilityFunctions.convertJsonStringObject(
                                            customTaskStatusPriorityModel.toString(),
                                            TaskCustomStatusPriorityModel::class.java
                                        )
                                    // Only apply values when creating the task or when moving from but not when posting  task
                                    if ((StringUtils.isEmpty(from) && StringUtils.isEmpty(streamModel.task!!.id)) || (!StringUtils.isEmpty(
                                            from
                                        ) && from == "movetask")
                                    ) {
                                        val options = streamModel.task!!.customPriority!!.options
                                        if (options != null && options.size > 0) {
                                            // Same mapping rules as for board priorities, applied
                                            // to the options built from preferences.
                                            if (!createMode.value!! && singleTaskViewModel.taskPriority != null && singleTaskViewModel.taskPriority.value != null) {
                                                for (i in 0 until streamModel.task!!.customPriority!!.options.size) {
                                                    val option =
                                                        streamModel.task!!.customPriority!!.options[i] as TaskStatusPriorityItemModel
                                                    val currentPriority =
                                                        singleTaskViewModel.taskPriority.value as TaskStatusPriorityItemModel

                                                    // Update taskPriority if option has mappingType but current taskPriority doesn't
                                                    if (!StringUtils.isEmpty(option.mappingType) &&
                                                        StringUtils.isEmpty(currentPriority.mappingType) &&
                                                        !StringUtils.isEmpty(currentPriority.id) &&
                                                        currentPriority.id == option.mappingType
                                                    ) {
                                                        singleTaskViewModel.taskPriority.value =
                                                            streamModel.task!!.customPriority!!.options[i]
                                                        streamModel.task!!.taskPriority =
                                                            streamModel.task!!.customPriority!!.options[i] as TaskStatusPriorityItemModel
                                                    }

                                                    // Check if mappingType matches taskPriority's mappingType
                                                    if (!StringUtils.isEmpty(option.mappingType) &&
                                                        !StringUtils.isEmpty(currentPriority.mappingType) &&
                                                        option.mappingType == currentPriority.mappingType
                                                    ) {
                                                        singleTaskViewModel.taskPriority.value =
                                                            streamModel.task!!.customPriority!!.options[i]
                                                        streamModel.task!!.taskPriority =
                                                            streamModel.task!!.customPriority!!.options[i] as TaskStatusPriorityItemModel
                                                    }
                                                }
                                            } else {
                                                // The field was assigned from the response at the
                                                // top of onResponse, so the first test normally
                                                // fails and the else-if applies; together they set
                                                // options[0] whenever the field is non-null, or when
                                                // it is null and nothing is selected.
                                                if (this@ConnectSingleTaskActivity.boardSectionsModel == null && (singleTaskViewModel.taskPriority == null || singleTaskViewModel.taskPriority.value == null)) {
                                                    singleTaskViewModel.taskPriority.setValue(
                                                        streamModel.task!!.customPriority!!.options[0]
                                                    )
                                                } else if (this@ConnectSingleTaskActivity.boardSectionsModel != null) {
                                                    singleTaskViewModel.taskPriority.setValue(
                                                        streamModel.task!!.customPriority!!.options[0]
                                                    )
                                                }
                                                // The task itself always takes the first option
                                                // here, even when the view model's priority was left
                                                // unchanged.
                                                streamModel.task!!.taskPriority =
                                                    streamModel.task!!.customPriority!!.options[0] as TaskStatusPriorityItemModel
                                            }
                                        }
                                    }
                                }
                            }

                            // Handle status defaults (similar structure as priority)
                            if (boardSectionsModel.board!!.customStatus != null) {
                                // The status handling mirrors priority: board statuses first, then
                                // preference defaults.
                                streamModel.task!!.customStatus = boardSectionsModel.board!!.customStatus
                                // Only apply values when creating the task or when moving from but not when posting  task
                                if ((StringUtils.isEmpty(from) && StringUtils.isEmpty(streamModel.task!!.id)) || (!StringUtils.isEmpty(from) && from == "movetask")) {
                                    // Unlike priority, status defaults also require the stream
                                    // model itself to have no id, so a stream model that has
                                    // already been posted keeps its status.
                                    if (streamModel.id == null) {
                                        val options = boardSectionsModel.board!!.customStatus!!.options
                                        if (options != null && options.size > 0) {
                                            // createMode must be non-null here or the !! throws.
                                            if (!createMode.value!! && singleTaskViewModel.taskStatus != null && singleTaskViewModel.taskStatus.value != null) {
                                                // No break, so the last matching option wins, and
                                                // each pass compares against the value the previous
                                                // match may have just set.
                                                for (i in 0 until boardSectionsModel.board!!.customStatus!!.options.size) {
                                                    val option =
                                                        boardSectionsModel.board!!.customStatus!!.options[i] as TaskStatusPriorityItemModel
                                                    val currentStatus =
                                                        singleTaskViewModel.taskStatus.value as TaskStatusPriorityItemModel

                                                    // Update taskStatus if board has mappingType but current taskStatus doesn't
                                                    if (!StringUtils.isEmpty(option.mappingType) &&
                                                        StringUtils.isEmpty(currentStatus.mappingType) &&
                                                        !StringUtils.isEmpty(currentStatus.id) &&
                                                        currentStatus.id == option.mappingType
                                                    ) {
                                                        singleTaskViewModel.taskStatus.value =
                                                            boardSectionsModel.board!!.customStatus!!.options[i]
                                                        streamModel.task!!.taskStatus =
                                                            boardSectionsModel.board!!.customStatus!!.options[i] as TaskStatusPriorityItemModel
                                                    }

                                                    // Check if mappingType matches taskStatus's mappingType
                                                    if (!StringUtils.isEmpty(option.mappingType) &&
                                                        !StringUtils.isEmpty(currentStatus.mappingType) &&
                                                        option.mappingType == currentStatus.mappingType
                                                    ) {
                                                        singleTaskViewModel.taskStatus.value =
                                                            boardSectionsModel.board!!.customStatus!!.options[i]
                                                        streamModel.task!!.taskStatus =
                                                            boardSectionsModel.board!!.customStatus!!.options[i] as TaskStatusPriorityItemModel
                                                    }
                                                }
                                            } else {
                                                // The first board status becomes the default when in
                                                // create mode or when no status is selected.
                                                singleTaskViewModel.taskStatus.setValue(
                                                    boardSectionsModel.board!!.customStatus!!.options[0]
                                                )
                                                streamModel.task!!.taskStatus =
                                                    boardSectionsModel.board!!.customStatus!!.options[0] as TaskStatusPriorityItemModel
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Handle default status from preferences when no custom status exists
                                val jsonObject = CommonUtils.getTaskItemsFromPrefs()
                                // The status defaults from preferences are used only if a
                                // non-empty "defaultStatus" array is stored.
                                if (jsonObject != null && jsonObject.has("defaultStatus") && jsonObject.getJSONArray(
                                        "defaultStatus"
                                    ).length() > 0
                                ) {
                                    val customTaskStatusPriorityModel = JSONObject()
                                    customTaskStatusPriorityModel.put(
                                        "options",
                                        jsonObject.getJSONArray("defaultStatus")
                                    )
                                    streamModel.task!!.customStatus =
                                        UtilityFunctions.convertJsonStringObject(
                                            customTaskStatusPriorityModel.toString(),
                                            TaskCustomStatusPriorityModel::class.java
                                        )
                                    // Only apply values when creating the task or when moving from but not when posting  task
                                    if ((StringUtils.isEmpty(from) && StringUtils.isEmpty(streamModel.task!!.id)) || (!StringUtils.isEmpty(
                                            from
                                        ) && from == "movetask")
                                    ) {
                                        val options = streamModel.task!!.customStatus!!.options
                                        if (options != null && options.size > 0) {
                                            if (!createMode.value!! && singleTaskViewModel.taskStatus != null && singleTaskViewModel.taskStatus.value != null) {
                                                for (i in 0 until streamModel.task!!.customStatus!!.options.size) {
                                                    val option =
                                                        streamModel.task!!.customStatus!!.options[i] as TaskStatusPriorityItemModel
                                                    val currentStatus =
                                                        singleTaskViewModel.taskStatus.value as TaskStatusPriorityItemModel

                                                    // Update taskStatus if option has mappingType but current taskStatus doesn't
                                                    if (!StringUtils.isEmpty(option.mappingType) &&
                                                        StringUtils.isEmpty(currentStatus.mappingType) &&
                                                        !StringUtils.isEmpty(currentStatus.id) &&
                                                        currentStatus.id == option.mappingType
                                                    ) {
                                                        singleTaskViewModel.taskStatus.value =
                                                            streamModel.task!!.customStatus!!.options[i]
                                                        streamModel.task!!.taskStatus =
                                                            streamModel.task!!.customStatus!!.options[i] as TaskStatusPriorityItemModel
                                                    }

                                                    // Check if mappingType matches taskStatus's mappingType
                                                    if (!StringUtils.isEmpty(option.mappingType) &&
                                                        !StringUtils.isEmpty(currentStatus.mappingType) &&
                                                        option.mappingType == currentStatus.mappingType
                                                    ) {
                                                        singleTaskViewModel.taskStatus.value =
                                                            streamModel.task!!.customStatus!!.options[i]
                                                        streamModel.task!!.taskStatus =
                                                            streamModel.task!!.customStatus!!.options[i] as TaskStatusPriorityItemModel
                                                    }
                                                }
                                            } else {
                                                // As with priority, the field is already set, so in
                                                // practice the else-if applies and options[0] is
                                                // selected.
                                                if (this@ConnectSingleTaskActivity.boardSectionsModel == null && (singleTaskViewModel.taskStatus == null || singleTaskViewModel.taskStatus.value == null)) {
                                                    singleTaskViewModel.taskStatus.setValue(
                                                        streamModel.task!!.customStatus!!.options[0]
                                                    )
                                                } else if (this@ConnectSingleTaskActivity.boardSectionsModel != null) {
                                                    singleTaskViewModel.taskStatus.setValue(
                                                        streamModel.task!!.customStatus!!.options[0]
                                                    )
                                                }
                                                if (streamModel.task != null) {
                                                    streamModel.task!!.taskStatus =
                                                        streamModel.task!!.customStatus!!.options[0] as TaskStatusPriorityItemModel
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Update the class property and view model
                        this@ConnectSingleTaskActivity.boardSectionsModel =
                            boardSectionsModel
                        // Stored again from the local copy, then published so observers receive
                        // the same sections object the task defaults were derived from.
                        singleTaskViewModel.boardSectionsModel.value =
                            this@ConnectSingleTaskActivity.boardSectionsModel

                        // Initialize model if null
                        if (singleTaskViewModel.taskSingleStreamModel == null) {
                            // Guards against a null LiveData holder so the assignment below cannot
                            // throw.
                            singleTaskViewModel.taskSingleStreamModel = MutableLiveData(ConnectSingleStreamModel())
                        }

                        // Update the view model with the updated stream model
                        singleTaskViewModel.taskSingleStreamModel.value = streamModel

                        // Called only after the stream model is published, so the mention list is
                        // built from the board that was just set.
                        setPartitionMembersForComment()
                    }
                }
            })
        } else {
            // Handle the case where boardId is null or empty
            var streamModel = singleTaskViewModel.taskSingleStreamModel.value ?: ConnectSingleStreamModel()

            // The board-only and private-only flags are applied only when one of them is true;
            // with neither set, this new task is neither stored nor published.
            if (streamModel.task == null) {
                streamModel.task = TaskSingleStreamModel()
            }

            // Set board-specific properties for private-only or board-only tasks
            if ((onlyPrivateTask != null && onlyPrivateTask == true) || (onlyBoardTask != null && onlyBoardTask == true)) {
                // This check is redundant with the one just above but harmless; the task cannot be
                // null at this point.
                if (streamModel.task == null) {
                    streamModel.task = TaskSingleStreamModel()
                }
                streamModel.task!!.onlyBoard     =   onlyBoardTask
                streamModel.task!!.onlyPrivate    =   onlyPrivateTask
                streamModel.task!!.isPrivate   = onlyPrivateTask
                // Ensure attachments are preserved/initialized

                streamModel = ensureAttachments(streamModel)
                 // Update view model
                singleTaskViewModel.taskSingleStreamModel.value = streamModel
            }

            // Always update partition members when handling null boardId
            setPartitionMembersForComment()
        }
    }

}

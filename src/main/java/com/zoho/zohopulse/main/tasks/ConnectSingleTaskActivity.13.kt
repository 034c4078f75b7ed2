package com.zoho.zohopulse.main.tasks

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.GalleryRecAdapter
import com.zoho.zohopulse.callback.GalleryMethodCallback
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.fileupload.FileUploadAdapter
import com.zoho.zohopulse.fileupload.FileUploadService
import com.zoho.zohopulse.main.model.tasks.CheckListModel
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.main.tasks.dependency.DependencyListFragment
import com.zoho.zohopulse.main.tasks.dependency.TaskDependencyFragment
import com.zoho.zohopulse.main.tasks.dependency.TaskDependencyViewModel
import com.zoho.zohopulse.main.tasks.timelog.ui.OnTimeLogAddListener
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController
import java.util.ArrayList
import kotlinx.coroutines.flow.MutableSharedFlow
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConnectSingleTaskActivity : ParentActivity(), GalleryMethodCallback, FileUploadService.OnFileUploadInProgress, FileUploadAdapter.onDeleteFileButtonClickListener, OnTimeLogAddListener {
    private var currentGalleryRecAdapter: GalleryRecAdapter? = null

    private val apiInterface: ApiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)

    private var createMode: MutableLiveData<Boolean?> = MutableLiveData(true)
    lateinit var singleTaskViewModel: SingleTaskVM

    private val _privateCommentCountFlow = MutableSharedFlow<Int>(replay = 1)
    private var INVITE_MEMBERS = 4

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request code 123 is handled exactly like INVITE_MEMBERS, so both deliver the same
            // "countObject" result and the same three "usersListType" branches.
            INVITE_MEMBERS, 123 -> {
                //Mapping selected user
                if (data != null) {
                    val position = if (data.hasExtra("position")) {
                        data.getIntExtra("position", -1)
                    } else {
                        -1
                    }
                    // A missing "usersListType" extra defaults to "TASK", so a result with no list
                    // type replaces the task's own assignees, not a checklist item's.
                    var from: String = if (data.hasExtra("usersListType")) {
                        data.getStringExtra("usersListType")!!
                    } else {
                        "TASK"
                    }
                    if (data.hasExtra("countObject") && !StringUtils.isEmpty(data.getStringExtra("countObject"))) {
                        try {
                            val countObj = JSONObject(data.getStringExtra("countObject")!!)
                            if (singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                                if (countObj.optInt("userCount", 0) > 0) {

                                    if (countObj.has("userDetails") && countObj.getJSONArray("userDetails").length() > 0) {
                                        if (from == "TASK") {
                                            singleTaskViewModel.taskSingleStreamModel.value!!.task!!.assignees =
                                                UtilityFunctions.convertJsonArrayToList(countObj.getJSONArray("userDetails"))
                                            singleTaskViewModel.taskSingleStreamModel.value!!.task!!.assigneesCount = countObj.getJSONArray("userDetails").length()
                                            singleTaskViewModel.assigneesList.value = singleTaskViewModel.taskSingleStreamModel.value!!.task!!.assignees
                                            singleTaskViewModel.setAssignedIdsList(singleTaskViewModel.taskSingleStreamModel.value!!.task!!.assignees)
                                        } else if (from == "TASK_FOLLOWERS") {
                                            singleTaskViewModel.followersList.value = UtilityFunctions.convertJsonArrayToList(countObj.getJSONArray("userDetails"))
                                            singleTaskViewModel.setFollowersIdsList(singleTaskViewModel.followersList.value)
                                        } else {
                                            // Any list type other than "TASK" or "TASK_FOLLOWERS"
                                            // is treated as the assignees of the checklist item at
                                            // "position". A missing position gives -1, which makes
                                            // getJSONObject and the list index throw, and the
                                            // catch below swallows it.
                                            val assignedList: ArrayList<UserDetailsMainModel> = arrayListOf()
                                            for (i in 0 until countObj.getJSONArray("userDetails").length()) {
                                                val assignee = UserDetailsMainModel()
                                                // The id falls back to "zuid" when "id" is absent,
                                                // and to an empty string when both are missing.
                                                assignee.id = countObj.getJSONArray("userDetails").getJSONObject(i).optString("id", countObj.getJSONArray("userDetails").getJSONObject(i).optString("zuid", ""))
                                                assignee.name = countObj.getJSONArray("userDetails").getJSONObject(i).optString("name", "")
                                                assignee.hasCustomImg = countObj.getJSONArray("userDetails").getJSONObject(i).optBoolean("hasCustomImg", false)
                                                assignee.canFollow = countObj.getJSONArray("userDetails").getJSONObject(i).optBoolean("canFollow", false)
                                                assignedList.add(assignee)
                                            }
                                            // The checklist is round-tripped through JSON so that
                                            // the adapter receives a fresh list, while the model's
                                            // own item is also updated in place just below.
                                            var subTasks: JSONArray? = UtilityFunctions.convertListToJsonArray(singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks)
                                            var assignessList = UtilityFunctions.convertListToJsonArray(assignedList)
                                            if (assignessList == null) {
                                                assignessList = JSONArray()
                                            }
                                            // Passing a null "assignees" to JSONObject.put would
                                            // remove the key, so an empty array is put in its
                                            // place.
                                            subTasks?.getJSONObject(position)?.put("assignees", assignessList)
                                            val checkListItems: ArrayList<CheckListModel>? = UtilityFunctions.convertJsonArrayToList(subTasks)
                                            singleTaskViewModel.adapter.updateChecklistItems(checkListItems)
                                            singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks!![position].assignees = assignedList
                                            singleTaskViewModel.checklistItems.value = singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks
                                        }
                                    } else if (from == "TASK") {
                                        singleTaskViewModel.taskSingleStreamModel.value!!.task!!.assignees = null
                                        singleTaskViewModel.taskSingleStreamModel.value!!.task!!.assigneesCount = 0
                                        singleTaskViewModel.assigneesList.value = arrayListOf()
                                        singleTaskViewModel.setAssignedIdsList(singleTaskViewModel.taskSingleStreamModel.value!!.task!!.assignees)
                                    } else {
                                        val subTasks: JSONArray? = UtilityFunctions.convertListToJsonArray(singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks)
                                        subTasks?.getJSONObject(position)?.put("assignees", JSONArray())
                                        val checkListItems: ArrayList<CheckListModel>? = UtilityFunctions.convertJsonArrayToList(subTasks)
                                        singleTaskViewModel.adapter.updateChecklistItems(checkListItems)
                                        singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks!![position].assignees = null
                                    }
                                } else {
                                    if (from == "TASK") {
                                        singleTaskViewModel.taskSingleStreamModel.value!!.task!!.assignees = null
                                        singleTaskViewModel.taskSingleStreamModel.value!!.task!!.assigneesCount = 0
                                        singleTaskViewModel.assigneesList.value = arrayListOf()
                                        singleTaskViewModel.setAssignedIdsList(singleTaskViewModel.taskSingleStreamModel.value!!.task!!.assignees)
                                    } else if (from == "TASK_FOLLOWERS") {
                                        singleTaskViewModel.followersList.value = arrayListOf()
                                        singleTaskViewModel.setFollowersIdsList(singleTaskViewModel.followersList.value)
                                    } else {
                                        val subTasks: JSONArray? = UtilityFunctions.convertListToJsonArray(singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks)
                                        subTasks?.getJSONObject(position)?.put("assignees", JSONArray())
                                        val checkListItems: ArrayList<CheckListModel>? = UtilityFunctions.convertJsonArrayToList(subTasks)
                                        singleTaskViewModel.adapter.updateChecklistItems(checkListItems)
                                        singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks!![position].assignees = null
                                    }
                                }
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            else -> if (resultCode == RESULT_OK) {
                if (requestCode == 48) {
                    if (data != null && data.hasExtra("privateCommentCount")) {
                        // replay = 1 keeps the latest count for a collector that subscribes after
                        // the result arrives. tryEmit never suspends, and with a replay buffer it
                        // does not drop the value.
                        _privateCommentCountFlow.tryEmit(data.getIntExtra("privateCommentCount", 0))
                    }
                } else {
                    // Picked or captured files go to the attachment adapter, editor uploads to the description editor
                    val galleryRecAdapter = currentGalleryRecAdapter
                    when {
                        // Request codes 1 and 3 (file pick) and 2 (image capture) are ignored when
                        // no gallery adapter is currently set.
                        galleryRecAdapter != null && (requestCode == 1 || requestCode == 3) -> galleryRecAdapter.onPickFileResultCode(data)
                        galleryRecAdapter != null && requestCode == 2 -> galleryRecAdapter.onCaptureImageResult(data)
                        // Request code 15 reads the captured image URI kept by the editor
                        // interface, because the camera result does not carry it in data.
                        requestCode == 15 -> if (binding.taskDescTextView.editorJavascriptInterface != null) {
                            binding.taskDescTextView.editorJavascriptInterface?.onUploadFile(this,
                                binding.taskDescTextView.editorJavascriptInterface?.getmCapturedImageURI(), requestCode, false)
                        }
                        requestCode == 16 || requestCode == 17 -> if (data != null && data.data != null && binding.taskDescTextView.editorJavascriptInterface != null) {
                            binding.taskDescTextView.editorJavascriptInterface?.onUploadFile(this, data.data, requestCode, false)
                        }
                    }
                }
            } else if (resultCode == 111) {
                if (data != null && singleTaskViewModel.taskSingleStreamModel.value != null) {
                    if (singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                        val array: JSONArray
                        // Content that is not shaped like a JSON array is treated as empty. That
                        // clears desc below instead of throwing from the JSONArray constructor.
                        array = if (data.hasExtra("streamContent") && data.getStringExtra("streamContent")!!.startsWith("[") && data.getStringExtra("streamContent")!!.endsWith("]")) {
                            JSONArray(data.getStringExtra("streamContent"))
                        } else {
                            JSONArray()
                        }

                        val streamModel = singleTaskViewModel.taskSingleStreamModel.value
                        if (streamModel != null) {
                            // The description before the edit is captured first, because desc is
                            // overwritten just below. It is then compared with the new content to
                            // decide whether to call the server.
                            var initialArray = JSONArray()
                            if (streamModel.task!!.desc != null && streamModel.task!!.desc!!.isNotEmpty()) {
                                initialArray = UtilityFunctions.convertListToJsonArray(streamModel.task!!.desc)
                                    ?: JSONArray()
                            }

                            if (array.length() > 0) {
                                streamModel.task!!.desc = UtilityFunctions.convertJsonArrayToList(array)
                            } else {
                                streamModel.task!!.desc = null
                            }

                            if (data.hasExtra("rawHtml")) {
                                streamModel.task!!.descHtml = data.getStringExtra("rawHtml")
                            } else {
                                streamModel.task!!.descHtml = ""
                            }

                            if (!createMode.value!!) {
                                // JSONArray does not override equals, so this compares references.
                                // Two distinct arrays are never equal, so the update is sent
                                // whenever the task is not in create mode.
                                if (initialArray != array) {
                                    // The update is fire-and-forget: both callbacks are empty, so
                                    // a failed save is not reported and the local model keeps the
                                    // edited description.
                                    apiInterface.updateTaskApi(AppController.getInstance().currentScopeId, streamModel.task!!.id!!, null, null, null, null,
                                        streamModel.task!!.descHtml, null, null, null, null, null, null, null, null, null,
                                        null, null, null, null, null).enqueue(object : Callback<JsonObject> {
                                        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                                        }

                                        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                                        }
                                    })
                                }
                            }
                        }
                        // The model is re-posted even in create mode, so observers pick up the
                        // edited description whether or not it was sent to the server.
                        val singleTaskModel = ensureAttachments(streamModel)
                        singleTaskViewModel.taskSingleStreamModel.value = singleTaskModel
                    }
                }
            } else if (requestCode == 108) {
                // For request code 108, result code 109 means a dependency was deleted. Any other
                // result with "tasksObj" and "position" means it was updated.
                if (resultCode == 109) { //for delete
                    var index = -1
                    var dependantTypeValue: TaskDependencyViewModel.DependantType? = null
                    if (data != null && data.hasExtra("position")) {
                        index = data.getIntExtra("position", -1)

                        if (data.hasExtra("dependentType")) {
                            // valueOf throws IllegalArgumentException for an unknown name, and
                            // this call is not wrapped in a try.
                            dependantTypeValue = TaskDependencyViewModel.DependantType.valueOf(data.getStringExtra("dependentType")!!)
                        }

                        // The result goes to whichever dependency fragment is in R.id.content. Any
                        // other fragment there is removed instead.
                        if (supportFragmentManager.findFragmentById(R.id.content) != null) {
                            if (supportFragmentManager.findFragmentById(R.id.content) is DependencyListFragment) {
                                if ((supportFragmentManager.findFragmentById(R.id.content) as DependencyListFragment).getViewModel() != null) {
                                    (supportFragmentManager.findFragmentById(R.id.content) as DependencyListFragment).getViewModel()?.deleteTaskItem(index, dependantTypeValue)
                                }
                            } else if (supportFragmentManager.findFragmentById(R.id.content) is TaskDependencyFragment) {
                                if ((supportFragmentManager.findFragmentById(R.id.content) as TaskDependencyFragment).getViewModel() != null) {
                                    (supportFragmentManager.findFragmentById(R.id.content) as TaskDependencyFragment).getViewModel()?.deleteTaskItem(index, dependantTypeValue)
                                }
                            } else {
                                supportFragmentManager.beginTransaction().remove((supportFragmentManager.findFragmentById(R.id.content) as Fragment)).commit()
                            }
                        }
                    }
                } else if (data != null && data.hasExtra("tasksObj") && data.getStringExtra("tasksObj") != null && data.hasExtra("position")) { //for updation.
                    var index = -1
                    var model: TaskSingleStreamModel? = null
                    var dependantTypeValue: TaskDependencyViewModel.DependantType? = null
                    if (data.hasExtra("dependentType")) {
                        dependantTypeValue = TaskDependencyViewModel.DependantType.valueOf(data.getStringExtra("dependentType")!!)
                    }

                    // The JSONObject constructor runs outside the try, so malformed "tasksObj"
                    // JSON throws out of onActivityResult. Only the Gson mapping failure is
                    // caught.
                    val taskObject = JSONObject(data.getStringExtra("tasksObj")!!)
                    try {
                        model = Gson().fromJson(taskObject.toString(), TaskSingleStreamModel::class.java)
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                    if (data.hasExtra("position")) {
                        index = data.getIntExtra("position", -1)
                    }
                    if (supportFragmentManager.findFragmentById(R.id.content) != null) {
                        if (supportFragmentManager.findFragmentById(R.id.content) is DependencyListFragment) {
                            if ((supportFragmentManager.findFragmentById(R.id.content) as DependencyListFragment).getViewModel() != null) {
                                // If Gson could not map the object, model stays null and no update
                                // is applied.
                                model?.let {
                                    (supportFragmentManager.findFragmentById(R.id.content) as DependencyListFragment).getViewModel()?.updateTaskItem(it, index, dependantTypeValue)
                                }
                            }
                        } else if (supportFragmentManager.findFragmentById(R.id.content) is TaskDependencyFragment) {
                            if ((supportFragmentManager.findFragmentById(R.id.content) as TaskDependencyFragment).getViewModel() != null) {
                                model?.let {
                                    (supportFragmentManager.findFragmentById(R.id.content) as TaskDependencyFragment).getViewModel()?.updateTaskItem(it, index, dependantTypeValue)
                                }
                            }
                        } else {
                            supportFragmentManager.beginTransaction().remove((supportFragmentManager.findFragmentById(R.id.content) as Fragment)).commit()
                        }
                    }
                }
            }
        }
    }

}

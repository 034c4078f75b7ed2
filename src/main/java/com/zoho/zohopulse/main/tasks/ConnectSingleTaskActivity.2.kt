package com.zoho.zohopulse.main.tasks

import android.content.Intent
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.GalleryMethodCallback
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.fileupload.FileUploadAdapter
import com.zoho.zohopulse.fileupload.FileUploadService
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import com.zoho.zohopulse.main.model.QuickLinksModel
import com.zoho.zohopulse.main.model.tasks.CheckListModel
import com.zoho.zohopulse.main.tasks.timelog.ui.OnTimeLogAddListener

// Members used here but declared elsewhere in this class:
//   val singleTaskViewModel: SingleTaskVM
//   val binding: ActivityConnectSingleTaskBinding
//   private fun checkToEnableCreate(showMessage: Boolean): Boolean
class ConnectSingleTaskActivity : ParentActivity(), GalleryMethodCallback,
    FileUploadService.OnFileUploadInProgress, FileUploadAdapter.onDeleteFileButtonClickListener,
    OnTimeLogAddListener {

    private var createMode: MutableLiveData<Boolean> = MutableLiveData(true)

    private var isFromSharedContent = false
    private var baseStreamId = ""
    private var baseStreamUrl = ""
    private var boardId: String? = null
    var checklistModel: CheckListModel? = null
    private lateinit var galleryAttachmentView: RecyclerView


    /**
     * Fills the view model's task from the launch state: base stream, checklist values in create
     * mode, board type, and text shared in from another app. Ends by reassigning the model so
     * observers get the updated task.
     */
    private fun setIntentValuesToViewModel() {
        singleTaskViewModel?.run {
            // A missing LiveData or one holding null both get a fresh ConnectSingleStreamModel, so
            // the steps below always have a model to write into.
            if (taskSingleStreamModel == null || taskSingleStreamModel.value == null) {
                taskSingleStreamModel = MutableLiveData(ConnectSingleStreamModel())
            }
            taskSingleStreamModel.value?.run {
                if (task == null) {
                    task = TaskSingleStreamModel()
                }
                //Setting baseStreamModel
                if (!StringUtils.isEmpty(baseStreamId)) {
                    (QuickLinksModel().run {
                        id = baseStreamId
                        url = baseStreamUrl
                        task?.baseStream = this
                    })
                }
                //Setting task values from checklist
                if (checklistModel != null && intent?.getBooleanExtra(
                        "createMode",
                        false
                    ) == true
                ) {
                    // The title is converted to a list and parsed by Gson; a parse failure only
                    // logs and leaves the title null, so creation still goes ahead.
                    if (!StringUtils.isEmpty(checklistModel?.title)) {
                        if (task == null) {
                            task = TaskSingleStreamModel()
                        }
                        val titleList = UtilityFunctions.convertTextToArrayList(
                            checklistModel?.title!!
                        )
                        task?.title = if (titleList != null) try {
                            Gson().fromJson<java.util.ArrayList<Any>>(
                                titleList.toString(),
                                object : TypeToken<java.util.ArrayList<Any>>() {}.type
                            )
                        } catch (ex: Exception) {
                            PrintStackTrack.printStackTrack(ex)
                            null
                        } else null
                    }
                    // A checklist with no end date gives 0 here rather than null.
                    task?.endDateLong = checklistModel?.endDataLong?.toLong() ?: 0
                    task?.formattedDueDateTime = checklistModel?.formattedDueDate
                    task?.assignees = checklistModel?.assignees
                    // The count follows the checklist's assignee list; a null list gives 0.
                    task?.assigneesCount = checklistModel?.assignees?.size ?: 0
                    assigneesList.value = checklistModel?.assignees
                    dueDateString.value = checklistModel?.formattedDueDate
                    // Passes false so the create check runs without showing a message while the
                    // screen is being filled.
                    checkToEnableCreate(false)
                }
                // Any non-empty board id makes the task non-private and relabels the task type,
                // whatever visibility was set before.
                if (!StringUtils.isEmpty(boardId)) {
                    task?.isPrivate = false
                    binding.taskTypeText.text = getString(R.string.board_type_task_label)
                }
                if (isFromSharedContent) {
                    if (task == null) task = TaskSingleStreamModel()
                    // Returns null unless the launch intent is ACTION_SEND with a text type and
                    // EXTRA_TEXT, so the description stays untouched for other launches.
                    var sharedData = loadSharedContentString()
                    if (!StringUtils.isEmpty(sharedData)) {
                        // The raw shared text is kept as the HTML description, and its parsed list
                        // becomes desc; both are set from the same string.
                        task?.descHtml = sharedData
                        task?.desc = UtilityFunctions.convertTextToArrayList(sharedData!!).let { descList ->
                            if (descList != null) try {
                                Gson().fromJson<java.util.ArrayList<Any>>(
                                    descList.toString(),
                                    object : TypeToken<java.util.ArrayList<Any>>() {}.type
                                )
                            } catch (ex: Exception) {
                                PrintStackTrack.printStackTrack(ex)
                                null
                            } else null
                        }
                        descArray.value = task?.desc
                    }
                }
                // Writing the same object back through value is what notifies observers of the
                // changes made in place above.
                taskSingleStreamModel.value = this
            }
        }
    }

    /**
     * Any exception while reading the intent is logged and treated as no shared content.
     */
    private fun loadSharedContentString(): String? {
        try {
            var receivedIntent = intent
            var receiveAction = receivedIntent.action
            var receivedType = receivedIntent.type
            if (Intent.ACTION_SEND == receiveAction && receivedType != null) {

                // handle sent text
                if (receivedType.contains("text") && receivedIntent.getStringExtra(Intent.EXTRA_TEXT) != null) {
                    return receivedIntent.getStringExtra(Intent.EXTRA_TEXT)
                }
            }
        } catch (ex: Exception) {
            PrintStackTrack.printStackTrack(ex)
        }
        return null
    }

    private fun initViews() {
        galleryAttachmentView = binding.attachmentOuterLayout.galleryRecView
        // createMode always starts with a value, so the non-null assertion holds unless it is
        // later set to null.
        if (!createMode.value!!) {
            // Posted so the height is read after layout; reading it directly could give 0 and
            // leave the scroll content under the comment bar.
            binding.commentBottomLayout.post {
                binding.scrollview.setPadding(
                    0,
                    0,
                    0,
                    binding.commentBottomLayout.height
                )
            }
            binding.commentBottomLayout.visibility = View.VISIBLE
        }
        // Extra bottom space is added only when creating with a loaded model; every other case
        // clears the padding.
        if (singleTaskViewModel != null && singleTaskViewModel.taskSingleStreamModel.value != null && createMode.value!!) {
            binding.scrollviewChild.setPadding(0, 0, 0, Utils.int2dp(this, 32))
        } else {
            binding.scrollviewChild.setPadding(0, 0, 0, 0)
        }
    }

    private fun setToolbar() {
        if (createMode.value!!) {
            binding.toolbarTitle.text = getString(R.string.create_task)
        } else {
            binding.toolbarTitle.text = getString(R.string.task_text)
        }
        setSupportActionBar(binding.toolBar)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

}

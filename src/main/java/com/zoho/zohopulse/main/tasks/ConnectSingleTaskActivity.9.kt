package com.zoho.zohopulse.main.tasks

import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.GalleryMethodCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.fileupload.FileUploadAdapter
import com.zoho.zohopulse.fileupload.FileUploadService
import com.zoho.zohopulse.fragment.InviteesTypeFragment
import com.zoho.zohopulse.main.model.tasks.BoardSectionsModel
import com.zoho.zohopulse.main.tasks.timelog.ui.EditTimeLogFragment
import com.zoho.zohopulse.main.tasks.timelog.ui.OnTimeLogAddListener
import java.lang.ref.WeakReference

class ConnectSingleTaskActivity : ParentActivity(), GalleryMethodCallback,
    FileUploadService.OnFileUploadInProgress, FileUploadAdapter.onDeleteFileButtonClickListener,
    OnTimeLogAddListener {
    lateinit var singleTaskViewModel: SingleTaskVM
    private var createMode: MutableLiveData<Boolean> = MutableLiveData(true)
    private var isTaskDeleted: Boolean = false
    private var boardSectionsModel: BoardSectionsModel = BoardSectionsModel()

    /**
     * Switches the task between private and board type from the tapped view's tag; any tag other
     * than "PRIVATE" makes it a board task. Assumes the view model's stream model is already set.
     */
    fun setInviteType(v: View) {
        binding.taskTypeText.visibility = View.VISIBLE
        if (singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
            val model = singleTaskViewModel.taskSingleStreamModel.value!!.apply {
                    task!!.isPrivate = (v.tag.toString() == "PRIVATE")

                    // A private task carries no board, section or board-specific fields
                    if (task!!.isPrivate!!) {
                        task!!.partition = null
                        task!!.section = null
                        task!!.customRecords = null
                        task!!.customFields = null
                        singleTaskViewModel.customFieldsBuilder?.customFieldsAddOrUpdateArrayList =
                            null
                        task!!.customStatus = null
                        task!!.customPriority = null
                    }
                }
            // The edited model is passed through ensureAttachments before being published, so
            // observers always receive the result of that call rather than the raw edited model.
            val updatedModel = ensureAttachments(model)
            singleTaskViewModel.taskSingleStreamModel.value = updatedModel
            // The board group is shown only for board tasks, so choosing private hides the board
            // and section pickers.
            singleTaskViewModel.isBoardGroupVisible().value = !updatedModel.task!!.isPrivate!!
            // Tells observers to rebuild the custom field views, since a private task has just had
            // its custom fields cleared.
            singleTaskViewModel.shouldChangeCustomFields.value = true
            binding.taskTypeText.text = if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isPrivate != null) {
                if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isPrivate!!)
                    getString(R.string.private_txt)
                else
                    getString(R.string.board_type_task_label)
            } else {
                getString(R.string.board_type_task_label)
            }
        }

        // Called with false here, while the create action passes true before it submits.
        checkToEnableCreate(false)
        // Closes the type picker if it is still the fragment in the content container, after first
        // telling it which tag was selected.
        if (supportFragmentManager.findFragmentById(R.id.content) is InviteesTypeFragment) {
            (supportFragmentManager.findFragmentById(R.id.content) as InviteesTypeFragment).setSelecetedView(
                v.tag.toString()
            )
            supportFragmentManager.beginTransaction()
                .remove(supportFragmentManager.findFragmentById(R.id.content) as InviteesTypeFragment)
                .commit()
            supportFragmentManager.popBackStack()
        }

        // A board task with no board chosen, or one with an empty id, opens the board and section
        // picker straight away so the task cannot stay without a board.
        if (!singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isPrivate!!) {
            if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition == null || StringUtils.isEmpty(
                    singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition!!.id
                )) {
                singleTaskViewModel.openBoardSectionFragment(binding.boardNameView)

            }
        }
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.create_task_menu, menu)
        // Once the task is deleted, every inflated item is removed, so the complete and time log
        // lookups below return null and are skipped.
        if (isTaskDeleted) {
            menu.clear()
        }
        val itemComplete = menu.findItem(R.id.completed_action)
        if (itemComplete != null)
            itemComplete.isVisible = createMode.value!!

        val itemTimeLog = menu.findItem(R.id.add_time_log)
        // The time log action appears only when the task reports it can file timesheets; a missing
        // view model, model or task hides it.
        itemTimeLog?.isVisible = singleTaskViewModel?.taskSingleStreamModel?.value?.task?.canFileTimeSheet ?: false

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // While the attachment panel is open, any menu tap, including home, only closes the panel
        // and does nothing else.
        if (binding.attachmentOuterLayout.outerLayout.visibility == View.VISIBLE) {
            binding.attachmentOuterLayout.outerLayout.visibility = View.GONE
            return true
        } else {
            when {
                item.itemId == android.R.id.home -> {
                    onBackPressed()
                }
                item.itemId == R.id.add_time_log -> {
                    EditTimeLogFragment.newInstance(
                        false,
                        null,
                        members = singleTaskViewModel?.boardSectionsModel?.value?.members,
                        taskId = singleTaskViewModel?.taskSingleStreamModel?.value?.task?.id, onTimeLogAddListener = this
                    ).show(supportFragmentManager, "addTimeLog")
                }
                (item.itemId == R.id.completed_action) -> {
                    // Hides the keyboard and clears focus before validating, so any field still
                    // being edited is left before the task is read.
                    CommonUtilUI.hideKeyboard(this)
                    collapseBottomSheet()
                    currentFocus?.clearFocus()
                    // Board tasks, and the case where the model or task is missing, take this
                    // branch; tasks marked private take the else branch.
                    if (singleTaskViewModel.taskSingleStreamModel == null || singleTaskViewModel.taskSingleStreamModel.value == null || singleTaskViewModel.taskSingleStreamModel.value!!.task == null || (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isPrivate != null && !singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isPrivate!!)) {
                        if (singleTaskViewModel.taskSingleStreamModel != null && singleTaskViewModel.taskSingleStreamModel.value != null && singleTaskViewModel.taskSingleStreamModel.value!!.task != null && singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isPrivate != null && !singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isPrivate!!) {
                            // Mandatory custom fields are checked only for a known board task that
                            // has a custom field list; other cases only need
                            // checkToEnableCreate(true) to pass.
                            if (singleTaskViewModel.customFieldsBuilder != null && singleTaskViewModel.customFieldsBuilder!!.customFieldsAddOrUpdateArrayList != null) {
                                if (!isMandatoryAndFieldsIsEmpty(
                                        singleTaskViewModel.customFieldsBuilder!!.customFieldsAddOrUpdateArrayList
                                    ) && checkToEnableCreate(true)) {
                                    // The loading state is set at once, and the task is submitted
                                    // 100 ms later on the main thread, so the loading indicator
                                    // can show before AddTask runs.
                                    singleTaskViewModel.isLoading().value = true
                                    Handler(Looper.myLooper()!!).postDelayed({
                                        // AddTask holds the activity only through a weak
                                        // reference, so an activity that is closed meanwhile is
                                        // not kept in memory.
                                        AddTask(WeakReference(this)).execute()
                                    }, 100)
                                }
                            } else if (checkToEnableCreate(true)) {
                                singleTaskViewModel.isLoading().value = true
                                Handler().postDelayed({
                                    AddTask(WeakReference(this)).execute()
                                }, 100)
                            }
                        } else {
                            if (checkToEnableCreate(true)) {
                                singleTaskViewModel.isLoading().value = true
                                Handler().postDelayed({
                                    AddTask(WeakReference(this)).execute()
                                }, 100)
                            }
                        }

                    } else {
                        if (checkToEnableCreate(true)) {
                            singleTaskViewModel.isLoading().value = true
                            Handler(Looper.myLooper()!!).postDelayed({
                                AddTask(WeakReference(this)).execute()
                            }, 100)
                        }
                    }

                }

            }
            return super.onOptionsItemSelected(item)
        }
    }

    fun onBackPressed(v: View) {
        onBackPressed()
    }
}

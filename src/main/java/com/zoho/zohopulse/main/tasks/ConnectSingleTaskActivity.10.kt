package com.zoho.zohopulse.main.tasks

import android.content.Intent
import android.text.format.DateUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.GalleryMethodCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.fileupload.FileUploadAdapter
import com.zoho.zohopulse.fileupload.FileUploadService
import com.zoho.zohopulse.main.model.tasks.CheckListModel
import com.zoho.zohopulse.main.tasks.dependency.DependencyListFragment
import com.zoho.zohopulse.main.tasks.dependency.TaskDependencyFragment
import com.zoho.zohopulse.main.tasks.timelog.ui.OnTimeLogAddListener
import com.zoho.zohopulse.main.tasks.timelog.ui.UserSelectionListFragment
import com.zoho.zohopulse.main.tasks.timelog.ui.UserTimeLogListFragment
import java.util.Calendar
import java.util.HashMap
import org.json.JSONObject

class ConnectSingleTaskActivity : ParentActivity(), GalleryMethodCallback,
    FileUploadService.OnFileUploadInProgress, FileUploadAdapter.onDeleteFileButtonClickListener,
    OnTimeLogAddListener {

    var checklistModel: CheckListModel? = null
    private var scrollToTaskType = "COMMENT"
    private var isBackpressed : Boolean = false
    private var createMode  = MutableLiveData(true)

    override fun onBackPressed() {

        // The flag is set before any other step so code reacting to the focus change and keyboard
        // hiding below can tell that a back press caused them.
        isBackpressed = true
        currentFocus?.clearFocus()
        binding.root.requestFocus()
        CommonUtilUI.hideKeyboard(this)

        // Back presses are consumed in layers: an open attachment panel closes first, then a
        // fragment in the content container handles or is removed, and only when neither exists
        // does the activity finish.
        if (binding.attachmentOuterLayout.outerLayout.visibility == View.VISIBLE) {
            binding.attachmentOuterLayout.outerLayout.visibility = View.GONE
        } else if (supportFragmentManager.findFragmentById(R.id.content) != null) {
            if (supportFragmentManager.findFragmentById(R.id.content) is DependencyListFragment) {
                 (supportFragmentManager.findFragmentById(R.id.content) as DependencyListFragment).setDependentDetails()
            } else if (supportFragmentManager.findFragmentById(R.id.content) is TaskDependencyFragment) {
                // While the dependency fragment has its own child back stack, back navigates
                // within it; once that is empty, details are pushed back and the fragment is
                // removed.
                if ((supportFragmentManager.findFragmentById(R.id.content) as TaskDependencyFragment).childFragmentManager.backStackEntryCount > 0) {
                    (supportFragmentManager.findFragmentById(R.id.content) as TaskDependencyFragment).backFromChildFragment()
                } else {
                    (supportFragmentManager.findFragmentById(R.id.content) as TaskDependencyFragment).setDependentDetails()
                    supportFragmentManager.beginTransaction().remove(
                        supportFragmentManager.findFragmentById(R.id.content) as TaskDependencyFragment
                    ).commit()
                }
            } else if (supportFragmentManager.findFragmentById(R.id.content) is UserTimeLogListFragment) {
                (supportFragmentManager.findFragmentById(R.id.content) as UserTimeLogListFragment).onBackPressed()
            }  else if (supportFragmentManager.findFragmentById(R.id.content) is UserSelectionListFragment) {
                (supportFragmentManager.findFragmentById(R.id.content) as UserSelectionListFragment).onBackPressed()
            }
            else {
                // Any other fragment in the content container is removed without being given a
                // chance to handle back.
                supportFragmentManager.beginTransaction().remove(
                    supportFragmentManager.findFragmentById(R.id.content) as Fragment
                ).commit()
            }
        } else {
            // With nothing underneath in the task stack, the user is sent home instead of just
            // closing, so back never leaves the app with no screen.
            if (!CommonUtils.hasAnyEntryInStack(this)) {
                CommonUtils.redirectToHome(this)
                finish()
            } else {
                // The result code defaults to 108 and is replaced below only when the screen was
                // launched with a true "createMode" extra, so a caller can tell the two launch
                // paths apart by the code it receives.
                var i = 108
                val data = Intent()
                // Task data is sent back only for an existing task; in create mode the result
                // carries just the widget title and the result code.
                if (singleTaskViewModel.taskSingleStreamModel.value!!.createMode == false) {
                    // The list position and dependent type are echoed back unchanged so the caller
                    // can find the row this task came from.
                    if (intent.hasExtra("position")) data.putExtra(
                        "position",
                        intent.getIntExtra("position", -1)
                    )
                    if (intent.hasExtra("dependentType")) data.putExtra(
                        "dependentType",
                        intent.getStringExtra("dependentType")
                    )
                    if (singleTaskViewModel?.taskSingleStreamModel?.value?.task != null) {
                        val customFieldsJsonObject: Any?

                        if (singleTaskViewModel?.customFieldsBuilder?.customFieldsAddOrUpdateArrayList != null
                            && singleTaskViewModel?.customFieldsBuilder?.customFieldsAddOrUpdateObject != null
                        ) {
                            // The custom field object is round-tripped through its string form
                            // into a HashMap; if parsing fails, the task's custom records are set
                            // to null rather than left at their previous value.
                            customFieldsJsonObject = try {
                                Gson().fromJson(
                                    singleTaskViewModel?.customFieldsBuilder?.customFieldsAddOrUpdateObject.toString(),
                                    java.util.HashMap::class.java
                                )
                            } catch (e: Exception) {
                                PrintStackTrack.printStackTrack(e)
                                null
                            }
                            singleTaskViewModel?.taskSingleStreamModel?.value?.task?.customRecords =
                                customFieldsJsonObject as HashMap<*, *>?;
                        }

                        // Any failure while building the result extras is logged and swallowed, so
                        // the screen still finishes and returns whatever extras were added up to
                        // that point.
                        try {
                            // Task extras are returned only when the title is non-empty, so a task
                            // without a title comes back with no task object or filter ids.
                            if (singleTaskViewModel?.taskSingleStreamModel?.value?.task?.title != null
                                && singleTaskViewModel?.taskSingleStreamModel?.value?.task?.title!!.size > 0
                            ) {
                                val tasksObj: JSONObject? =
                                    UtilityFunctions.convertModelJsonObject(
                                        singleTaskViewModel?.taskSingleStreamModel?.value?.task!!
                                    )
                                data.putExtra("tasksObj", tasksObj?.toString())

                                if (singleTaskViewModel?.taskSingleStreamModel?.value?.task?.section != null
                                    && !StringUtils.isEmpty(
                                        (singleTaskViewModel?.taskSingleStreamModel?.value?.task?.section!!.id)
                                    )
                                ) {
                                    data.putExtra(
                                        "sectionId",
                                        singleTaskViewModel?.taskSingleStreamModel?.value?.task?.section!!.id
                                    )
                                }

                                if (singleTaskViewModel?.taskSingleStreamModel?.value?.task?.taskStatus != null
                                    && !StringUtils.isEmpty(
                                        singleTaskViewModel?.taskSingleStreamModel?.value?.task?.taskStatus!!.id
                                    )
                                ) {
                                    data.putExtra(
                                        "statusId",
                                        singleTaskViewModel?.taskSingleStreamModel?.value?.task?.taskStatus!!.id
                                    )
                                }

                                if (singleTaskViewModel?.taskSingleStreamModel?.value?.task?.taskPriority != null
                                    && !StringUtils.isEmpty(
                                        singleTaskViewModel?.taskSingleStreamModel?.value?.task?.taskPriority!!.id
                                    )
                                ) {
                                    data.putExtra(
                                        "priorityId",
                                        singleTaskViewModel?.taskSingleStreamModel?.value?.task?.taskPriority!!.id
                                    )
                                }

                                // The due-date bucket sent back is one of "today", "overdue",
                                // "upcoming" or "noduedate"; an end date of zero or less counts as
                                // no due date.
                                if (singleTaskViewModel?.taskSingleStreamModel?.value?.task?.endDateLong!! > 0) {
                                    val calendar = Calendar.getInstance()
                                    calendar.timeInMillis =
                                        singleTaskViewModel?.taskSingleStreamModel?.value?.task?.endDateLong!!
                                    // Today is checked first, so a task due earlier today is
                                    // reported as "today" rather than "overdue".
                                    if (DateUtils.isToday(calendar.timeInMillis)) {
                                        data.putExtra("duedateId", "today")
                                    } else if (Calendar.getInstance().time.after(calendar.time)) {
                                        data.putExtra(
                                            "duedateId",
                                            "overdue"
                                        )
                                    } else if (Calendar.getInstance().time.before(calendar.time)) {
                                        data.putExtra(
                                            "duedateId",
                                            "upcoming"
                                        )
                                    }
                                } else {
                                    data.putExtra("duedateId", "noduedate")
                                }
                            }
                        } catch (e: Exception) {
                            PrintStackTrack.printStackTrack(e)
                        }
                    }
                }
                if (intent != null && intent.hasExtra("widget_title")) data.putExtra(
                    "widget_title",
                    intent.getStringExtra("widget_title")
                )
                if (intent != null && intent.hasExtra("createMode") && intent.getBooleanExtra(
                        "createMode",
                        false
                    )
                )
                    // In create mode the code also depends on whether a checklist model was set on
                    // this activity: 124 when it was, 107 otherwise.
                    i = if (checklistModel != null) {
                        124
                    } else 107
                // The selected checklist item is returned only when the screen was scrolled to the
                // checklist, and it carries the parent task's priority because the item itself
                // does not hold one.
                if (!StringUtils.isEmpty(scrollToTaskType) && scrollToTaskType.equals("CHECKLIST") && singleTaskViewModel != null && singleTaskViewModel.selectedChecklistItem != null && singleTaskViewModel.selectedChecklistItem.value != null) {
                    val chcklistJsonObject = UtilityFunctions.convertModelJsonObject(
                        singleTaskViewModel.selectedChecklistItem.value
                    )
                    if (chcklistJsonObject != null) {
                        val connectSingleStreamModel =
                            singleTaskViewModel.taskSingleStreamModel.value
                        val task = connectSingleStreamModel?.task
                        val taskPriority = task?.taskPriority
                        val taskPriorityjson = if (connectSingleStreamModel != null &&
                            task != null &&
                            taskPriority != null
                        ) {
                            UtilityFunctions.toJSONObject(taskPriority)
                        } else {
                            null
                        }

                        // A missing priority is put as null, which removes the "taskPriority" key
                        // from the JSON object instead of storing a null value.
                        chcklistJsonObject.put("taskPriority", taskPriorityjson)
                    }

                    // If the checklist item could not be converted, the extra is still added, with
                    // a null value.
                    data.putExtra("checklistObj", chcklistJsonObject?.toString())
                }
                setResult(i, data)
                finish()
                // The transition is overridden after finish so the screen slides out to the right
                // instead of using the default exit animation.
                overridePendingTransition(0, R.anim.push_right_out)
            }
        }
    }
}

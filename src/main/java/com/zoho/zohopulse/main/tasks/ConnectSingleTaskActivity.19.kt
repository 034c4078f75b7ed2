package com.zoho.zohopulse.main.tasks

import android.os.AsyncTask
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.GalleryRecAdapter
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.GalleryMethodCallback
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.customFieldsTask.CustomFieldsModel
import com.zoho.zohopulse.fileupload.FileUploadAdapter
import com.zoho.zohopulse.fileupload.FileUploadService
import com.zoho.zohopulse.main.model.tasks.CheckListModel
import com.zoho.zohopulse.main.tasks.timelog.ui.OnTimeLogAddListener
import com.zoho.zohopulse.volley.AppController
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.util.ArrayList
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject

class ConnectSingleTaskActivity : ParentActivity(), GalleryMethodCallback,
    FileUploadService.OnFileUploadInProgress,
    FileUploadAdapter.onDeleteFileButtonClickListener,
    OnTimeLogAddListener {
    var checklistModel: CheckListModel? = null
    var galleryAdapterList: ArrayList<GalleryRecAdapter> = ArrayList()

    companion object {
        // Builds the add-task (or subtask-to-task conversion) request from the current task state and posts it.
        fun createTask (activityReference: WeakReference<ConnectSingleTaskActivity>) {
            val activity = activityReference.get()
                if (NetworkUtil.isInternetavailable(activity)) {
                // A non-null checklistModel switches the whole request to subtask conversion: the
                // endpoint changes here, the board id is sent as partitionId, the title is sent as
                // content, no position is sent, and subTaskId is appended.
                var url =if(activityReference.get()?.checklistModel!=null) PulseConstants.pULSE_API_URL + "convertSubTaskToTask?scopeID"
                else PulseConstants.pULSE_API_URL + "addTask?scopeID"

                // Every request starts from the current scope id, so scopeID is always the first
                // query parameter and each later field can be appended with a leading ampersand.
                url = ("$url=" + AppController.getInstance().currentScopeId)
                if (activityReference.get()?.checklistModel != null) {
                    val checklistModel = activityReference.get()?.checklistModel!!
                    url = "$url&subTaskId=${checklistModel.id}"
                }

                // The stream id is attached only in create mode. This line and the ones after it
                // throw if the activity is gone or the create-mode or task-stream values are null.
                // Only the network check above tolerates a cleared reference.
                if (activity!!.createMode.value!!) {
                    if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                        if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.baseStream != null) {
                            // The id is force-unwrapped before the empty check, so a base stream
                            // with a null id throws here and does not just skip the parameter.
                            if (!StringUtils.isEmpty(activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.baseStream!!.id!!)) {
                                url = (url + "&streamId="
                                        + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.baseStream!!.id)
                            }
                        }
                    }
                }

                if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                    if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isPrivate != null) {
                        // Board and section are sent only when isPrivate is explicitly false. A
                        // null isPrivate drops them, the same as a private task.
                        if (!activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isPrivate!!) {
                            if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition != null) {
                                if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition!!.id != null) {
                                    url = (url + (if(activityReference.get()?.checklistModel!=null)"&partitionId=" else "&boardId=") + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.partition!!.id)
                                }
                            }
                        }
                    }
                }



                if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                    if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isPrivate != null) {
                        if (!activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isPrivate!!) {
                            if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.section != null) {
                                if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.section!!.id != null) {
                                    url = (url + "&sectionId="
                                            + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.section!!.id)
                                    // A new task is placed at position 1 in its section. A
                                    // conversion sends no position.
                                    if(activityReference.get()?.checklistModel==null) {
                                        url += "&position=1"
                                    }
                                }
                            }
                        }
                    }
                }


                // The title is URL-encoded as UTF-8 because it is user text going into the query
                // string. An empty title adds no parameter here.
                if (!StringUtils.isEmpty(activity.binding.taskTitleText.text)) {
                    url = (url + (if(activityReference.get()?.checklistModel!=null)"&content=" else "&title=") + URLEncoder.encode(activity.binding.taskTitleText.text.toString(), "UTF-8"))

                }
                if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                    if (!StringUtils.isEmpty(activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.descHtml)) {
                        url = url + "&desc=" + URLEncoder.encode(
                            activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.descHtml,
                            "UTF-8"
                        )
                    }
                }
                if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                    if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.taskPriority != null) {
                        // The priority id is sent either way. isCustomPriority=true is added only
                        // when a customPriority with a non-empty id is also present.
                        if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.customPriority != null && !StringUtils.isEmpty(
                                activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.customPriority!!.id
                            )
                        ) {
                            url =
                                url + "&taskPriority=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.taskPriority!!.id
                            url = "$url&isCustomPriority=true"
                        } else {
                            url =
                                url + "&taskPriority=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.taskPriority!!.id
                        }
                    }
                }




                if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                    if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.assigneesIds != null) {
                        if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.assigneesIds!!.size > 0) {
                            // The list's toString is turned into a bare comma list, for example
                            // [a, b] becomes a,b. It is not URL-encoded, so this relies on ids
                            // that hold no brackets, ", " sequences or reserved URL characters.
                            url =
                                (url + "&userIds=" + (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.assigneesIds.toString().replace("[", "").replace("]", "").replace(", ", ",")))
                        }
                    }
                }

                // Only the first gallery adapter's file ids are sent. Files held by any other
                // adapter in the list are not attached by this request.
                if (activity.galleryAdapterList != null&&activity.galleryAdapterList.size > 0 && activity.galleryAdapterList[0] != null && activity.galleryAdapterList[0]!!.addedFileIds != null && activity.galleryAdapterList[0]!!.addedFileIds.size > 0) {
                    url = url + "&fileIds=" + activity.galleryAdapterList[0]!!.addedFileIds.toString()
                        .replace("[", "")
                        .replace("]", "").replace(", ", ",")
                }


                if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                    if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks != null && activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks!!.size > 0) {
                        val checkListArray = JSONArray()
                        // Each subtask becomes one JSON object with a title and, optionally,
                        // userIds. Objects that end up empty are dropped, so the array can be
                        // shorter than subTasks.
                        for (i in 0 until activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks!!.size) {
                            val checkListObj = JSONObject()


                            if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks!![i].content != null) {
                                val array = UtilityFunctions.convertListToJsonArray(
                                    activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks!![i].content
                                )
                                // Each entry in the content array is a JSON object whose first key
                                // names the value to use. A later entry overwrites the title of an
                                // earlier one, so the last entry with keys wins.
                                for (j in 0 until (array?.length() ?: 0)) {
                                    val obj = array?.getJSONObject(j)
                                    val objNames =
                                        if (array != null && obj != null) obj.names() else null
                                    if (objNames != null) {
                                        checkListObj.put(
                                            "title",
                                            array!!.getJSONObject(j)?.getString(
                                                array!!.getJSONObject(j)?.names()!!
                                                    .getString(0)
                                            )
                                        )
                                    }
                                }
                                if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks!![i].assignees != null && activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks!![i].assignees!!.size > 0) {
                                    val userArray = JSONArray()
                                    for (k in activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks!![i].assignees!!.indices) {
                                        // zuid is preferred over id for each assignee. An assignee
                                        // with neither is skipped.
                                        if (!StringUtils.isEmpty(
                                                activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks!![i].assignees!![k].zuid
                                            )
                                        ) {
                                            userArray.put(activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks!![i].assignees!![k].zuid)
                                        } else if (!StringUtils.isEmpty(
                                                activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks!![i].assignees!![k].id
                                            )
                                        ) {
                                            userArray.put(activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.subTasks!![i].assignees!![k].id)
                                        }
                                    }
                                    if (userArray.length() > 0) {
                                        checkListObj.put("userIds", userArray)
                                    }
                                }
                            }
                            // A subtask with no content is dropped even if it has assignees,
                            // because userIds is only built inside the content branch.
                            if (checkListObj.length() > 0) {
                                checkListArray.put(checkListObj)


                            }

                        }
                        // The checklist JSON is URL-encoded as a whole, so its brackets, quotes
                        // and commas survive in the query string.
                        if (checkListArray.length() > 0) {
                            url = (url + "&checkListJson=" + URLEncoder.encode(
                                checkListArray.toString(),
                                "UTF-8"
                            ))
                        }

                    }
                }






                // Unlike the blocks around it, this one does not check task for null first, so a
                // null task throws here.
                if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.tags != null && activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.tags!!.size > 0) {
                    val tagBuilder = StringBuilder("")
                    for (i in activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.tags!!.indices) {
                        if (!StringUtils.isEmpty(activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.tags!![i].id)) {
                            // The comma depends on the index, not on whether something was already
                            // appended. If the first tag has an empty id and the second has "t2",
                            // the result is ",t2".
                            if (i > 0) {
                                tagBuilder.append(",")
                            }
                            tagBuilder.append(activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.tags!![i].id)
                        }
                    }
                    if (tagBuilder.isNotEmpty()) {
                        url = (url + "&tagIds=" + tagBuilder)
                    }
                }


                if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                    if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.endDateLong > 0) {
                        val cal = Calendar.getInstance()
                        cal.timeInMillis = activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.endDateLong
                        // Calendar months are zero-based, so one is added. A due time in March
                        // gives emonth=3. The day is read in the device's default time zone.
                        url = (url + "&eyear=" + cal[Calendar.YEAR])
                        url = (url + "&emonth=" + (cal[Calendar.MONTH] + 1))
                        url = (url + "&edate=" + cal[Calendar.DAY_OF_MONTH])
                    }
                }
                if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                    if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.startDateLong > 0) {
                        val cal = Calendar.getInstance()
                        cal.timeInMillis = activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.startDateLong
                        url = (url + "&syear=" + cal[Calendar.YEAR])
                        url = (url + "&smonth=" + (cal[Calendar.MONTH] + 1))
                        url = (url + "&sdate=" + cal[Calendar.DAY_OF_MONTH])
                    }
                }

                if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                    // A reminder is sent only when date, month and year are all positive. Hour and
                    // minute go out as stored, with no check of their own.
                    if ((activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.reminderDate > 0) &&
                        (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.reminderMonth > 0) &&
                        (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.reminderYear > 0)
                    ) {
                        url =
                            (url + "&remYear=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.reminderYear)
                        url =
                            (url + "&remMonth=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.reminderMonth)
                        url =
                            (url + "&remDay=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.reminderDate)
                        url =
                            (url + "&remHour=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.reminderHour)
                        url =
                            (url + "&remMin=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.reminderMinute)

                        // When isSelfReminder is null, the reminder defaults to a self reminder.
                        url = if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isSelfReminder != null) (url + "&isSelfReminder="
                                + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isSelfReminder) else "$url&isSelfReminder=true"
                    }
                }


                if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                    if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition != null) {
                        // The frequency is sent whenever a repetition exists. The remaining
                        // repetition fields are sent only when set: a positive value, a non-empty
                        // list, or a week type of zero or more.
                        url =
                            (url + "&frequency=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionType)
                        if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.howOftenRepetition > 0) {
                            url =
                                (url + "&howOftenRepetition=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.howOftenRepetition)
                        }

                        if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionDaysOfWeek != null && activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionDaysOfWeek!!.size > 0) {
                            url =
                                (url + "&dayOfWeek=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionDaysOfWeek.toString()
                                    .replace("[", "").replace("]", "")
                                    .replace(", ", ","))
                        }
                        if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionDayOfMonth > 0) {
                            url =
                                (url + "&dayOfMonth=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionDayOfMonth)
                        }
                        if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionMonthOfYear > 0) {
                            url =
                                (url + "&monthOfYear=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionMonthOfYear)
                        }
                        // A week type of 0 counts as set here, unlike the day and month fields,
                        // which need to be positive.
                        if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionWeekType >= 0) {
                            url =
                                (url + "&repeatWeekType=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionWeekType)
                        }


                        // repetitionEndTime only gates this block. The year, month and date sent
                        // come from the separate stored fields, and the Calendar filled here is
                        // never read.
                        if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionEndTime > 0) {
                            val cal = Calendar.getInstance()
                            cal.timeInMillis =
                                activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionEndTime
                            url =
                                (url + "&repeatEndYear=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionEndYear)
                            url =
                                (url + "&repeatEndMonth=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionEndMonth)
                            url =
                                (url + "&repeatEndDate=" + activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionEndDate)
                        }
                    }
                }


                if (activity.singleTaskViewModel.customFieldsBuilder != null) {
                    if (activity.singleTaskViewModel.customFieldsBuilder!!.customFieldsAddOrUpdateArrayList != null) {
                        val customFieldsJsonArray = JSONArray()
                        // Each field's type, compared without regard to case, decides how its
                        // value is shaped. A type that matches no branch adds nothing.
                        for (i in 0 until activity.singleTaskViewModel.customFieldsBuilder!!.customFieldsAddOrUpdateArrayList.size) {
                            val customFieldsModel: CustomFieldsModel =
                                activity.singleTaskViewModel.customFieldsBuilder!!.customFieldsAddOrUpdateArrayList.get(i)
                            // A failure on one field is logged and skipped, so the rest of the
                            // custom fields are still sent.
                            try {
                                when {
                                    customFieldsModel.type.equals("TEXTAREA", true) ||
                                            customFieldsModel.type.equals("NUMBER", true) ||
                                            customFieldsModel.type.equals("TEXT", true) -> {
                                        customFieldsJsonArray.put(
                                            JSONObject().put(
                                                "recordValue",
                                                customFieldsModel.value
                                            ).put(
                                                "fieldId", customFieldsModel.id
                                            )
                                        )
                                    }

                                    customFieldsModel.type.equals("SELECTBOX", true) -> {
                                        customFieldsJsonArray.put(
                                            JSONObject().put(
                                                "recordValue",
                                                customFieldsModel.optionID
                                            ).put(
                                                "fieldId", customFieldsModel.id
                                            )
                                        )
                                    }

                                    customFieldsModel.type.equals("DATE_TIME", true)
                                            || customFieldsModel.type.equals("DATE", true) -> {
                                        // Date and date-time fields send their parts as separate
                                        // keys in place of a recordValue. A DATE field sends hour
                                        // and minute too.
                                        var dateTimeObj = JSONObject()
                                        dateTimeObj.put("year", customFieldsModel.year)
                                        dateTimeObj.put("month", customFieldsModel.month)
                                        dateTimeObj.put("date", customFieldsModel.day)
                                        dateTimeObj.put("hour", customFieldsModel.hour)
                                        dateTimeObj.put("minute", customFieldsModel.minute)
                                        dateTimeObj.put("fieldId", customFieldsModel.id)
                                        customFieldsJsonArray.put(dateTimeObj)
                                    }

                                    customFieldsModel.type.equals("FILE", true) -> {
                                        customFieldsJsonArray.put(
                                            JSONObject().put(
                                                "recordValue",
                                                customFieldsModel.uploadFileId
                                            ).put(
                                                "fieldId", customFieldsModel.id
                                            )
                                        )
                                    }

                                    customFieldsModel.type.equals("MULTI_SELECTBOX", true) -> {
                                        try {
                                            // The selection is parsed only when it looks like a
                                            // JSON array. Otherwise the field is left out and no
                                            // error is raised.
                                            if (customFieldsModel.multiSelectedOption != null && customFieldsModel.multiSelectedOption!!.startsWith(
                                                    "["
                                                ) && customFieldsModel.multiSelectedOption!!.endsWith(
                                                    "]"
                                                )
                                            ) {
                                                val jsonArray =
                                                    JSONArray(customFieldsModel.multiSelectedOption)
                                                var optionIdsEncode = ""
                                                for (indexFirst in 0 until jsonArray.length()) {
                                                    // Each option value is URL-encoded one at a time and
                                                    // joined with commas, with no comma after the last.
                                                    // For values a and b c the result is "[a,b+c]",
                                                    // stored as a string and not as a JSON array. The
                                                    // whole array is encoded again below, so these
                                                    // values end up encoded twice.
                                                    optionIdsEncode += if (indexFirst == (jsonArray.length() - 1)) URLEncoder.encode(
                                                        jsonArray.optJSONObject(indexFirst)
                                                            .optString("value"), "utf-8"
                                                    ) else URLEncoder.encode(
                                                        jsonArray.optJSONObject(indexFirst)
                                                            .optString("value"), "utf-8"
                                                    ) + ","
                                                }

                                                customFieldsJsonArray.put(
                                                    JSONObject().put(
                                                        "optionIds",
                                                        "[$optionIdsEncode]"
                                                    ).put(
                                                        "fieldId", customFieldsModel.id
                                                    )
                                                )
                                            }

                                        } catch (e: Exception) {
                                            PrintStackTrack.printStackTrack(e)
                                        }
                                    }
                                }

                            } catch (e: Exception) {
                                PrintStackTrack.printStackTrack(e)
                            }


                        }
                        // The customFields parameter is sent whenever the list exists, even if
                        // nothing was added. In that case it carries an encoded empty array.
                        url =
                            (url + "&customFields=" + URLEncoder.encode(
                                customFieldsJsonArray.toString(),
                                "UTF-8"
                            ))


                    }
                }
                // The request is sent as a POST, but every field travels in the query string built
                // above. The callback gets both the weak reference and the strong activity.
                JsonRequest().requestPost(
                    activity, "addTask", url,
                    CreateTaskRequestCallback(activityReference,activity))

                } else {
                    // With no network the activity is force-unwrapped to show the message, so a
                    // cleared reference throws here.
                    Utils.toastMsgSnackBar(
                        activity!!.getString(R.string.network_not_available),
                        activity.binding.taskParentView
                    )
                }

        }

        // This runs createTask off the main thread through AsyncTask. It holds only a weak
        // reference, so the task does not keep a finished activity alive.
        class AddTask(private val activityReference: WeakReference<ConnectSingleTaskActivity>) :
            AsyncTask<Void, Void, String>() {
            override fun doInBackground(vararg voids: Void?): String {
                // This create-mode check repeats the one the caller may rely on. It force-unwraps,
                // so it throws if the activity has already been collected.
                if (activityReference.get()!!.createMode.value!!) {
                    createTask(activityReference)
                }

                // The result is always "success", whether a request was sent or not. Outcomes are
                // reported only through the request callback.
                return "success"


            }

        }
    }
}

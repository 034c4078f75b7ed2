/*
 * Retrofit callback that loads one task's stream and spreads it across the LiveData fields of
 * SingleTaskVM. On a usable 2xx response it fills the checklist, dates, tags, assignees, status,
 * priority, comments, description and timer. It then publishes the stream model and task, clears
 * the loading flags after a short delay, and sets shouldChangeCustomFields. Failure results,
 * missing bodies and transport errors instead publish a stream model carrying only error fields,
 * plus a timer built from that model's task. Every path ends with isLoading and isRefreshing set
 * to false.
 */
package com.zoho.zohopulse.main.tasks

import android.app.Activity
import android.content.Context
import android.os.Handler
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import com.zoho.zohopulse.volley.AddTaskTimerModel
import com.zoho.zohopulse.volley.SingleStreamParser
import com.zoho.zohopulse.volley.StreamParser
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SingleTaskApiCallback(
    private val context: Context,
    private val vm: SingleTaskVM
) : Callback<SingleStreamParser> {

    /**
     * Covers network or conversion errors: it builds a failure model with the generic error text
     * and wraps it in a StreamParser and a SingleStreamParser.
     */
    override fun onFailure(call: Call<SingleStreamParser>, t: Throwable) {
        val model1 = ConnectSingleStreamModel()
        model1.result = "failure"
        model1.errorReason = context.getString(R.string.something_went_wrong)
        val streamParser = StreamParser()
        val parser = SingleStreamParser(streamParser)
        streamParser.stream = model1
        streamParser.result = "failure"
        streamParser.reason = context.getString(R.string.something_went_wrong)

        // Falls back to a new empty model when the parser exposes no stream.
        vm.taskSingleStreamModel.value = parser.singleStream?.stream ?: ConnectSingleStreamModel()

        // Timer fields are read from model1's task, if it has one.
        val taskTimeParser = AddTaskTimerModel()
        taskTimeParser.timeSheetStartTime = model1.task?.timeSheetStartTime
        taskTimeParser.timeSheet = model1.task?.timeSheet
        taskTimeParser.overallFormattedTimeSheet = model1.task?.overallFormattedTimeSheet
        taskTimeParser.overallUserFormattedTimeSheet = model1.task?.overallUserFormattedTimeSheet
        vm.taskTimerParser.value = taskTimeParser

        vm.isLoading.value = false
        vm.isRefreshing.value = false
    }

    override fun onResponse(
        call: Call<SingleStreamParser>,
        response: Response<SingleStreamParser>
    ) {
        // Non-2xx responses publish nothing; only the loading flags are reset.
        if (response.isSuccessful) {
            // Missing stream or a failure result: publish the error details only
            if (response.body() == null || response.body()?.singleStream == null ||
                (response.body()?.singleStream?.result != null &&
                    response.body()?.singleStream?.result.equals("failure", true))
            ) {
                // Copies just the status fields into a fresh model, so observers can show the
                // error. For a null body every field stays null. A result of "FAILURE" also lands
                // here, because the comparison ignores case.
                val model1 = ConnectSingleStreamModel()
                model1.result = response.body()?.singleStream?.result
                model1.errorReason = response.body()?.singleStream?.reason
                model1.devReason = response.body()?.singleStream?.devReason
                model1.errorCode = response.body()?.singleStream?.errorCode

                vm.taskSingleStreamModel.value = model1
                val taskTimeParser = AddTaskTimerModel()
                taskTimeParser.timeSheetStartTime = model1.task?.timeSheetStartTime
                taskTimeParser.timeSheet = model1.task?.timeSheet
                taskTimeParser.overallFormattedTimeSheet = model1.task?.overallFormattedTimeSheet
                taskTimeParser.overallUserFormattedTimeSheet =
                    model1.task?.overallUserFormattedTimeSheet
                vm.taskTimerParser.value = taskTimeParser
                vm.isLoading.value = false
                vm.isRefreshing.value = false
            } else {
                // context must be an Activity here; any other Context makes this cast throw.
                APIErrorHandler(context as Activity).handleErrorAndShowMessage(
                    UtilityFunctions.convertModelJsonObject(
                        response.body()?.singleStream
                    )
                )

                // Clears createMode on the stream and, if present, on its task. This path requires
                // a non-null stream or it throws.
                response.body()!!.singleStream.stream!!.createMode = false
                if (response.body()?.singleStream?.stream?.task != null) {
                    response.body()?.singleStream?.stream?.task?.createMode = false
                    // A missing subTasks list becomes an empty list, so the checklist is never
                    // null after a task is loaded.
                    vm.checklistItems.value =
                        if (response.body()?.singleStream?.stream?.task?.subTasks != null) {
                            response.body()?.singleStream?.stream?.task?.subTasks
                        } else {
                            ArrayList()
                        }
                    // Only the first item's canComplete is used, and it must be non-null. Example:
                    // items [{canComplete=false}, {canComplete=true}] set canCompleteChecklist to
                    // false.
                    if (vm.checklistItems.value != null && vm.checklistItems.value!!.size > 0) {
                        vm.canCompleteChecklist.value = vm.checklistItems.value!![0].canComplete!!
                    }

                    // Absent formatted due, start and reminder values are published as empty
                    // strings rather than null.
                    if (response.body()!!.singleStream.stream!!.task!!.formattedDueDateTime != null) {
                        vm.dueDateString.value =
                            response.body()!!.singleStream.stream!!.task!!.formattedDueDateTime
                    } else {
                        vm.dueDateString.value = ""
                    }

                    if (response.body()!!.singleStream.stream!!.task!!.formattedStartDate != null) {
                        vm.startDateString.value =
                            response.body()!!.singleStream.stream!!.task!!.formattedStartDate
                    } else {
                        vm.startDateString.value = ""
                    }

                    if (response.body()!!.singleStream.stream!!.task!!.formattedRemTime != null) {
                        vm.reminderDate.value =
                            response.body()!!.singleStream.stream!!.task!!.formattedRemTime
                    } else {
                        vm.reminderDate.value = ""
                    }

                    // Tag state is only pushed when an adapter is attached. A missing
                    // canManageTags flag counts as true.
                    if (vm.tagListAdapter != null) {
                        if (response.body()?.singleStream?.stream?.task?.canManageTags != null) {
                            vm.tagListAdapter?.canManageTags(response.body()?.singleStream?.stream?.task?.canManageTags!!)
                        } else {
                            vm.tagListAdapter?.canManageTags(true)
                        }
                        // A non-empty tag list replaces tagsArray, but if conversion returns null
                        // the previous array is kept. Missing or empty tags reset it to an empty
                        // JSONArray.
                        if (response.body()?.singleStream?.stream?.task?.tags != null && response.body()?.singleStream?.stream?.task?.tags?.size!! > 0) {
                            val tagJson = UtilityFunctions.convertListToJsonArray(
                                response.body()?.singleStream?.stream?.task?.tags
                            )
                            if (tagJson != null) {
                                vm.tagListAdapter?.tagsListVM?.tagsArray =
                                    tagJson
                            }
                        } else {
                            vm.tagListAdapter?.tagsListVM?.tagsArray =
                                JSONArray()
                        }
                    }
                    // assignedIdsList may be set to null, while assigneesList gets an empty list
                    // instead.
                    vm.assignedIdsList = response.body()?.singleStream?.stream?.task?.assignees

                    vm.assigneesList.value =
                        response.body()?.singleStream?.stream?.task?.assignees ?: ArrayList()

                    // Without a repetition object, the previous message is left as it was. A
                    // repetition with no message gives an empty string.
                    if (response.body()?.singleStream?.stream?.task?.repetition != null) {
                        vm.repetitionMessage.value = response.body()?.singleStream?.stream?.task?.repetition?.repetitionMessage ?: ""
                    }

                    // attachCount may be published as null.
                    vm.attachCount.value =
                        response.body()?.singleStream?.stream?.task?.attachCount
                }
                // Missing status or priority is replaced by an empty TaskStatusPriorityItemModel.
                // With no task, both keep their earlier values.
                if (response.body()?.singleStream?.stream?.task != null) {
                    vm.taskStatus.value =
                        response.body()?.singleStream?.stream?.task?.taskStatus
                            ?: TaskStatusPriorityItemModel()
                    vm.taskPriority.value =
                        response.body()?.singleStream?.stream?.task?.taskPriority
                            ?: TaskStatusPriorityItemModel()
                }

                // Replaces the comment list reference; later appends by
                // ListItemClickUpdateCallback go into this same list.
                vm.taskComments = (response.body()?.singleStream?.stream?.comments)
                // A stream without a task leaves the description null.
                vm.descArray.value =
                    response.body()?.singleStream?.stream?.task?.desc

                // With no task, every timer field is null.
                val taskTimeParser = AddTaskTimerModel()
                taskTimeParser.timeSheetStartTime =
                    response.body()?.singleStream?.stream?.task?.timeSheetStartTime
                taskTimeParser.timeSheet = response.body()?.singleStream?.stream?.task?.timeSheet
                taskTimeParser.overallFormattedTimeSheet =
                    response.body()?.singleStream?.stream?.task?.overallFormattedTimeSheet
                taskTimeParser.overallUserFormattedTimeSheet =
                    response.body()?.singleStream?.stream?.task?.overallUserFormattedTimeSheet

                vm.taskTimerParser.value = taskTimeParser

                // Set after the fields above, so observers of the stream model already see those
                // values updated. taskModel keeps its old value when the stream has no task.
                vm.taskSingleStreamModel.value =
                    response.body()?.singleStream?.stream
                if (response.body()?.singleStream?.stream?.task != null) {
                    vm.taskModel.value = response.body()?.singleStream!!.stream!!.task
                }
                // Handler() binds to the calling thread's Looper, so the flags clear on that
                // thread about 100 ms later. shouldChangeCustomFields is therefore set before they
                // clear.
                val handler = Handler()
                handler.postDelayed({
                    vm.isLoading.value = false
                    vm.isRefreshing.value = false
                }, 100)
                vm.shouldChangeCustomFields.value = true
            }
        } else {
            vm.isLoading.value = false
            vm.isRefreshing.value = false
        }
    }
}

/*
 * Loads one user's time sheet for a task and adds, updates or deletes single time log entries
 * through asynchronous Retrofit calls. Callers set taskId and userId first, and for update and
 * delete also timeSheetModel. The list load writes taskTimeSheetModel plus the loading, error and
 * empty flags. Add and update write timeSheetModel, while delete reports back through an
 * OnTimeLogChangeListener with the position read from the request tag. Add, update and delete show
 * failures as toasts, not LiveData flags, and all four calls check network availability before
 * doing anything.
 */
package com.zoho.zohopulse.main.tasks.timelog.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.main.tasks.timelog.data.TaskTimeSheetModel
import com.zoho.zohopulse.main.tasks.timelog.data.TimesheetModel
import com.zoho.zohopulse.main.tasks.timelog.data.UserTimesheetModel
import com.zoho.zohopulse.main.tasks.timelog.ui.OnTimeLogChangeListener
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.viewmodel.ConnectBaseViewModel
import com.zoho.zohopulse.volley.AddTimeLogParser
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.DeleteTimeLogParser
import com.zoho.zohopulse.volley.TaskTimeSheetParser
import com.zoho.zohopulse.volley.UpdateTimeLogParser
import java.io.Serializable
import java.util.Calendar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TimeSheetViewModel: ConnectBaseViewModel(), Serializable {

    /**
     * Result of callTaskTimeSheetApi; on every failure or offline path a TaskTimeSheetModel with
     * result "failure" and a localized reason is posted, so observers receive a value rather than
     * silence.
     */
    var taskTimeSheetModel = MutableLiveData<TaskTimeSheetModel>()

    /**
     * The single time log entry being edited: update needs its id, add replaces it with the
     * server's entry, and delete refuses to run while it is null.
     */
    var timeSheetModel = MutableLiveData<TimesheetModel>()

    var userTimeSheetModel = MutableLiveData<UserTimesheetModel>()

    /**
     * Path inputs for every request; callTaskTimeSheetApi does nothing at all when either taskId
     * or userId is empty.
     */
    var taskId = ""

    var userId = ""

    /**
     * Set to false by callTaskTimeSheetApi on every response, failure and offline path; the
     * empty-id path leaves it untouched.
     */
    var listIsLoading = MutableLiveData<Boolean>()

    var listIsError = MutableLiveData<Boolean>()

    /**
     * True only when the load succeeded and the returned timeSheet list is null or empty; every
     * error path sets it false so an error state is not shown as an empty list.
     */
    var listIsEmpty : MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    var boardMembersList = MutableLiveData<ArrayList<UserDetailsMainModel>>()
    var position = -1

    /**
     * Built once per view model from the shared Retrofit client; the ?. calls below only skip the
     * request if create returns null.
     */
    private val apiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)

     /**
      * Fetches the task's time sheet for taskId and userId and turns the outcome into
      * taskTimeSheetModel plus the three flags; the result arrives later in the callback, not on
      * return.
      */
     fun callTaskTimeSheetApi (context: Context) {
        if (NetworkUtil.isInternetavailable(context)) {
            if (!StringUtils.isEmpty(taskId) && !StringUtils.isEmpty(userId)) {
                val taskTimeSheetApi = apiInterface?.taskTimeSheet(AppController.getInstance().currentScopeId,taskId,userId)
                taskTimeSheetApi?.enqueue(object : Callback<TaskTimeSheetParser>{
                    override fun onResponse(
                        call: Call<TaskTimeSheetParser>,
                        response: Response<TaskTimeSheetParser>,
                    ) {
                        listIsLoading.value = false
                        if (response.isSuccessful){
                            // A missing body or a missing inner taskTimeSheet is treated the same
                            // as an HTTP error, with the generic fallback model.
                            if (response.body() != null && response.body()?.taskTimeSheet != null) {
                                // Only the exact string "success" counts; any other result,
                                // including null, takes the server-error branch.
                                if (response.body()?.taskTimeSheet?.result != null&& response.body()?.taskTimeSheet?.result=="success") {
                                    listIsError.value = false
                                    taskTimeSheetModel.value = response.body()?.taskTimeSheet!!
                                    LoggerUtil.largeLogger("timesheet_model_chk_3","${timeSheetModel.value}---")
                                    // Example: timeSheet = [] gives listIsEmpty true with
                                    // listIsError false, while a non-empty list gives both false.
                                    listIsEmpty.value = response.body()?.taskTimeSheet?.timeSheet==null || response.body()?.taskTimeSheet?.timeSheet?.isEmpty()==true
                                }else{
                                    // Server-reported failure: the error handler shows the
                                    // message, and the server's own model is still published so
                                    // observers can read its reason.
                                    APIErrorHandler(context).handleErrorAndShowMessage(UtilityFunctions.convertModelJsonObject(response.body()?.taskTimeSheet))
                                    taskTimeSheetModel.value = response.body()?.taskTimeSheet!!
                                    listIsEmpty.value = false
                                    listIsError.value = true
                                }
                            }else {
                                // Fallback for an HTTP success without a usable body, carrying the
                                // generic something_went_wrong text.
                                taskTimeSheetModel.value = TaskTimeSheetModel().apply {
                                    result = "failure"
                                    reason = context.getString(R.string.something_went_wrong)
                                }
                                LoggerUtil.largeLogger("timesheet_model_chk_5","${timeSheetModel.value}---")
                                listIsError.value = true
                                listIsEmpty.value = false
                            }
                        }else {
                            // Non-2xx HTTP status; handled exactly like the missing-body case.
                            taskTimeSheetModel.value = TaskTimeSheetModel().apply {
                                result = "failure"
                                reason = context.getString(R.string.something_went_wrong)
                            }
                            LoggerUtil.largeLogger("timesheet_model_chk_6","${timeSheetModel.value}---")
                            listIsError.value = true
                            listIsEmpty.value = false
                        }
                    }

                    // Transport or parsing failure; same flags and fallback model as an HTTP
                    // error.
                    override fun onFailure(call: Call<TaskTimeSheetParser>, t: Throwable) {
                        listIsError.value = true
                        listIsLoading.value = false
                        listIsEmpty.value = false
                        taskTimeSheetModel.value = TaskTimeSheetModel().apply {
                            result = "failure"
                            reason = context.getString(R.string.something_went_wrong)
                        }
                        LoggerUtil.largeLogger("timesheet_model_chk_7","${timeSheetModel.value}---")
                    }
                })
            }

        }else{
            // Offline: no request is made, and the reason uses network_not_available instead of
            // the generic message.
            listIsLoading.value = false
            listIsError.value = true
            listIsEmpty.value = false
            taskTimeSheetModel.value = TaskTimeSheetModel().apply {
                result = "failure"
                reason = context.getString(R.string.network_not_available)
            }
            LoggerUtil.largeLogger("timesheet_model_chk_8","${timeSheetModel.value}---")
        }
    }

    /**
     * Sends new start and end times for the entry in timeSheetModel, split into year, month, day,
     * hour and minute; seconds are not sent.
     */
    fun callUpdateTimeLogApi(context: Context, startDate: Calendar, endDate: Calendar){
        if (NetworkUtil.isInternetavailable(context)) {
            // The entry's id identifies which log to change, so without it only a generic toast is
            // shown.
            if (timeSheetModel.value != null && timeSheetModel.value?.id!=null){
                val updateTimeLogApi = apiInterface?.updateTimeLog(
                    AppController.getInstance().currentScopeId, taskId,
                    timeSheetModel.value?.id!!,
                    startDate[Calendar.YEAR], startDate[Calendar.MONTH]+1,
                    startDate[Calendar.DATE], startDate[Calendar.HOUR_OF_DAY],
                    startDate[Calendar.MINUTE],
                    endDate[Calendar.YEAR], endDate[Calendar.MONTH]+1,
                    endDate[Calendar.DATE], endDate[Calendar.HOUR_OF_DAY],
                    endDate[Calendar.MINUTE]
                )
                updateTimeLogApi?.enqueue(object :Callback<UpdateTimeLogParser>{
                    override fun onResponse(
                        call: Call<UpdateTimeLogParser>,
                        response: Response<UpdateTimeLogParser>,
                    ) {
                        if (response.isSuccessful && response.body() != null ){
                            if (response.body()?.updateTimeLog?.result == "success"){
                                // Merges only the non-null fields from the response into the
                                // existing entry, so any field the server omits keeps its old
                                // value.
                                if (timeSheetModel.value != null ){
                                    timeSheetModel.value?.apply {
                                        if (response.body()?.updateTimeLog?.overallFormattedTimeSheet != null) overallFormattedTimeSheet = response.body()?.updateTimeLog?.overallFormattedTimeSheet
                                        if (response.body()?.updateTimeLog?.overallUserFormattedTimeSheet != null) overallUserFormattedTimeSheet = response.body()?.updateTimeLog?.overallUserFormattedTimeSheet
                                        if (response.body()?.updateTimeLog?.timeDiff != null) timeDiff = response.body()?.updateTimeLog?.timeDiff
                                        if (response.body()?.updateTimeLog?.endTime != null) endTime = response.body()?.updateTimeLog?.endTime
                                        if (response.body()?.updateTimeLog?.formattedEndTime != null) formattedEndTime = response.body()?.updateTimeLog?.formattedEndTime
                                        if (response.body()?.updateTimeLog?.startTime != null) startTime = response.body()?.updateTimeLog?.startTime
                                        if (response.body()?.updateTimeLog?.formattedStartTime != null) formattedStartTime = response.body()?.updateTimeLog?.formattedStartTime
                                        if (response.body()?.updateTimeLog?.timeSheetStartTime != null) timeSheetStartTime = response.body()?.updateTimeLog?.timeSheetStartTime
                                        if (response.body()?.updateTimeLog?.timeSheet != null) timeSheet = response.body()?.updateTimeLog?.timeSheet
                                        // Reassigning the same mutated object is what notifies
                                        // observers; changing fields alone does not.
                                        timeSheetModel.value = this
                                    }
                                }else{
                                    // Reached only if timeSheetModel became null after the request
                                    // was sent, since the precondition above required it; the
                                    // server's entry is then used whole.
                                    timeSheetModel.value = response.body()?.updateTimeLog
                                }
                            }else{
                                // Server-reported failure: the error handler shows its message,
                                // then a toast shows the server's reason or the generic text when
                                // reason is null.
                                APIErrorHandler(context).handleErrorAndShowMessage(UtilityFunctions.convertModelJsonObject(response.body()?.updateTimeLog))
                                val str = response.body()?.updateTimeLog?.reason ?: context.getString(R.string.something_went_wrong)
                                CommonUtilUI.showToast(str)
                            }
                        }else CommonUtilUI.showToast(context.getString(R.string.something_went_wrong))
                    }

                    override fun onFailure(call: Call<UpdateTimeLogParser>, t: Throwable) {
                        CommonUtilUI.showToast(context.getString(R.string.something_went_wrong))
                    }
                })
            }else CommonUtilUI.showToast(context.getString(R.string.something_went_wrong))
        }else CommonUtilUI.showToast(context.getString(R.string.network_not_available))
    }

    /**
     * Creates a new log for taskId and userId with the same date encoding as update, month +1
     * included; unlike update it needs no existing entry.
     */
    fun callAddTimeLogApi(context: Context, startDate: Calendar, endDate: Calendar){
        if (NetworkUtil.isInternetavailable(context)) {
            val addTimeLogApi = apiInterface?.addTimeLog(
                AppController.getInstance().currentScopeId, taskId,
                userId,
                startDate[Calendar.YEAR], startDate[Calendar.MONTH]+1,
                startDate[Calendar.DATE], startDate[Calendar.HOUR_OF_DAY],
                startDate[Calendar.MINUTE],
                endDate[Calendar.YEAR], endDate[Calendar.MONTH]+1,
                endDate[Calendar.DATE], endDate[Calendar.HOUR_OF_DAY],
                endDate[Calendar.MINUTE]
            )
            addTimeLogApi?.enqueue(object :Callback<AddTimeLogParser>{
                override fun onResponse(
                    call: Call<AddTimeLogParser>,
                    response: Response<AddTimeLogParser>,
                ) {
                    if (response.isSuccessful && response.body() != null ){
                        if (response.body()?.addTimeLog?.result == "success"){
                            // The created entry replaces timeSheetModel outright, so observers see
                            // the new log, not a merge.
                            timeSheetModel.value = response.body()?.addTimeLog
                        }else{
                            APIErrorHandler(context).handleErrorAndShowMessage(UtilityFunctions.convertModelJsonObject(response.body()?.addTimeLog))
                            val str = response.body()?.addTimeLog?.reason ?: context.getString(R.string.something_went_wrong)
                            CommonUtilUI.showToast(str)
                        }
                    }else CommonUtilUI.showToast(context.getString(R.string.something_went_wrong))
                }

                override fun onFailure(call: Call<AddTimeLogParser>, t: Throwable) {
                    CommonUtilUI.showToast(context.getString(R.string.something_went_wrong))
                }
            })
        }else CommonUtilUI.showToast(context.getString(R.string.network_not_available))
    }


    /**
     * Deletes the log timeSheetId from taskId; position is passed into the request, and on success
     * it is read back from the request's String tag and handed to onDeleted.
     */
    fun callDeleteTimeLogApi(context: Context,timeSheetId:String, onTimeLogChangeListener: OnTimeLogChangeListener, position: String){
        if (NetworkUtil.isInternetavailable(context)) {
            // Guard only; timeSheetModel's contents are not used to build this request.
            if (timeSheetModel.value != null){
                val deleteTimeLogApi = apiInterface?.deleteTimeLog(position,AppController.getInstance().currentScopeId, taskId,
                    timeSheetId)
                deleteTimeLogApi?.enqueue(object :Callback<DeleteTimeLogParser>{
                    override fun onFailure(call: Call<DeleteTimeLogParser>, t: Throwable) {
                        // Logs the failure message and stack trace before the generic toast.
                        val message = t.message;
                        t.printStackTrace();
                        LoggerUtil.largeLogger("error_chk_3","$message---"+Unit)
                        CommonUtilUI.showToast(context.getString(R.string.something_went_wrong))
                    }

                    override fun onResponse(
                        call: Call<DeleteTimeLogParser>,
                        response: Response<DeleteTimeLogParser>,
                    ) {
                        if (response.isSuccessful && response.body() != null ){
                            if (response.body()?.deleteTimeLog?.result == "success"){
                                // The listener is notified only while timeSheetModel still has an
                                // id; otherwise a successful delete shows no UI change.
                                if (timeSheetModel.value?.id!=null){
                                    call.request().tag(String::class.java)?.let {
                                        // runCatching swallows a bad tag: a tag of "3" calls
                                        // onDeleted(3), while a non-numeric tag calls nothing and
                                        // shows no toast.
                                        runCatching {
                                            LoggerUtil.largeLogger("re_tag_chk",it.toString()+"---")
                                            onTimeLogChangeListener.onDeleted(it.toInt())
                                        }
                                    }
                                }
                            }else{
                                // Same failure handling as add and update: error handler message,
                                // then a toast with the server's reason or the generic text.
                                APIErrorHandler(context).handleErrorAndShowMessage(UtilityFunctions.convertModelJsonObject(response.body()?.deleteTimeLog))
                                val str = response.body()?.deleteTimeLog?.reason ?: context.getString(R.string.something_went_wrong)
                                CommonUtilUI.showToast(str)
                            }
                        }else {
                            LoggerUtil.largeLogger("error_chk_1","---")
                            CommonUtilUI.showToast(context.getString(R.string.something_went_wrong))
                        }
                    }
                })
            }else {
                // No current entry: the request is not sent and only a generic toast is shown.
                LoggerUtil.largeLogger("error_chk_4","---")
                CommonUtilUI.showToast(context.getString(R.string.something_went_wrong))
            }
        }else CommonUtilUI.showToast(context.getString(R.string.network_not_available))
    }

}

package com.zoho.zohopulse.main.tasks

import androidx.lifecycle.MutableLiveData
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.callback.GalleryMethodCallback
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.fileupload.FileUploadAdapter
import com.zoho.zohopulse.fileupload.FileUploadService
import com.zoho.zohopulse.main.model.RepetitionModel
import com.zoho.zohopulse.main.tasks.timelog.ui.OnTimeLogAddListener
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AddTaskRepetitionParser
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.DeleteTaskRepetitionParser
import com.zoho.zohopulse.volley.UpdateTaskRepetitionParser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Single task screen. It handles gallery picks, file upload progress, file deletion and time log
 * additions, and applies repetition changes to the task held in singleTaskViewModel.
 */
class ConnectSingleTaskActivity : ParentActivity(), GalleryMethodCallback, FileUploadService.OnFileUploadInProgress,FileUploadAdapter.onDeleteFileButtonClickListener, OnTimeLogAddListener{

    /**
     * One Retrofit service is made per activity instance and shared by all repetition calls.
     */
    private val apiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)

    /**
     * Starts as true, so the activity is in create mode until the value is changed. The !! reads
     * rely on this value never being null.
     */
    private var createMode: MutableLiveData<Boolean> = MutableLiveData(true)

    // Applies the chosen repetition to the task: in create mode it is only stored on the task,
    // otherwise the delete, update or add repetition API is called.
    fun setRepetionObject(repetitionModel: RepetitionModel) {
        // The message is set before any request is made, so the screen shows the new repetition
        // text even when the server call later fails or is never sent.
        singleTaskViewModel.repetitionMessage.value=repetitionModel.repetitionMessage
        // The exact, case-sensitive match picks the removal path. Create mode only clears the
        // local repetition, while edit mode asks the server to delete it.
        if (repetitionModel.repetitionMessage?.equals(getString(R.string.never_text))==true) {
            if(!createMode.value!!){
                if(singleTaskViewModel.taskSingleStreamModel.value!!.task!!.canDeleteRepetition==true){
                    apiInterface.deleteTaskRepetitionApi(AppController.getInstance().currentScopeId,singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionStreamId!!).enqueue(object : Callback<DeleteTaskRepetitionParser> {
                        override fun onResponse(call: Call<DeleteTaskRepetitionParser>, response: Response<DeleteTaskRepetitionParser>) {
                            if(response.body() != null){
                                // Only the literal result "failure" is treated as an error. Any
                                // other body, including one with no result, counts as success and
                                // unlocks both add and delete.
                                if(response.body()!!.deleteTaskRepetition?.result.equals("failure")){
                                    val jsonObject = UtilityFunctions.convertModelJsonObject(response.body()?.deleteTaskRepetition)
                                    APIErrorHandler(AppController.getInstance().applicationContext).handleErrorAndShowMessage(jsonObject)
                                    return
                                }
                                Utils.toastMsgSnackBar(resources.getString(R.string.delete_repeat_task_toast_text), binding.taskParentView)
                                // After this delete, both canDeleteRepetition and canAddRepetition
                                // are left true.
                                singleTaskViewModel.taskSingleStreamModel.value!!.task!!.canDeleteRepetition=true
                                singleTaskViewModel.taskSingleStreamModel.value!!.task!!.canAddRepetition=true
                            }
                        }
                        // Network or parse failures show nothing and leave the task model and its
                        // flags unchanged.
                        override fun onFailure(call: Call<DeleteTaskRepetitionParser>, t: Throwable) {

                        }
                    })
                }

            } else if(createMode.value!! && singleTaskViewModel.taskSingleStreamModel.value != null && singleTaskViewModel.taskSingleStreamModel.value!!.task!=null){
                // In create mode the task is not on the server yet, so dropping the local
                // repetition is enough.
                singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition=null
            }
        } else {
            if(!createMode.value!!){
                // This is reached only when the message matches the never text ignoring case but
                // not exactly, because an exact match already took the branch above.
                if(repetitionModel.repetitionMessage?.equals(getString(R.string.never_text),true)==true) {
                    if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.canDeleteRepetition == true && singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!=null && singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionStreamId!=null) {
                        apiInterface.deleteTaskRepetitionApi(
                            AppController.getInstance().currentScopeId,
                            singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionStreamId!!
                        ).enqueue(object : Callback<DeleteTaskRepetitionParser> {
                            override fun onResponse(
                                call: Call<DeleteTaskRepetitionParser>,
                                response: Response<DeleteTaskRepetitionParser>
                            ) {
                                if (response.body() != null) {
                                    // The type check always passes once the body is non-null,
                                    // because the body is already typed as
                                    // DeleteTaskRepetitionParser.
                                    if (response.body() is DeleteTaskRepetitionParser) {
                                        val responseObject =
                                            response.body() as DeleteTaskRepetitionParser
                                        // A null result and any result other than "success" both
                                        // fall through to the reason or generic message branches.
                                        if (responseObject.deleteTaskRepetition.result != null && responseObject.deleteTaskRepetition.result.equals("success")) {
                                            Utils.toastMsgSnackBar(
                                                resources.getString(R.string.delete_repeat_task_toast_text),
                                                binding.taskParentView
                                            )
                                            // This delete path clears only canDeleteRepetition.
                                            // canAddRepetition and canUpdateRepetition keep their
                                            // previous values.
                                            singleTaskViewModel.taskSingleStreamModel.value!!.task!!.canDeleteRepetition =
                                                false
                                        } else if (responseObject.deleteTaskRepetition.reason != null) {
                                            val jsonObject =
                                                UtilityFunctions.convertModelJsonObject(response.body()?.deleteTaskRepetition)
                                            APIErrorHandler(AppController.getInstance().applicationContext).handleErrorAndShowMessage(
                                                jsonObject
                                            )
                                            // The reason is shown twice, through the error handler
                                            // and through a snackbar.
                                            Utils.toastMsgSnackBar(
                                                responseObject.deleteTaskRepetition.reason!!,
                                                binding.taskParentView
                                            )
                                        } else {
                                            Utils.toastMsgSnackBar(
                                                resources.getString(R.string.something_went_wrong),
                                                binding.taskParentView
                                            )
                                        }
                                    }
                                }
                            }

                            // Network or parse failures show nothing and leave the task model and
                            // its flags unchanged.
                            override fun onFailure(call: Call<DeleteTaskRepetitionParser>, t: Throwable) {

                            }
                        })
                    }
                } else {
                    // When neither canUpdateRepetition nor canAddRepetition is true, no request is
                    // made. Only the message set above changes.
                    if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.canUpdateRepetition == true) {
                        // A null repetitionStreamId or other forced unwrap while building the
                        // request throws here. It is caught and logged, so no request goes out and
                        // the task flags stay as they were.
                        try {
                            apiInterface.updateTaskRepetitionApi(
                                AppController.getInstance().currentScopeId,
                                if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.canUpdateRepetition == true) repetitionModel.repetitionStreamId!! else singleTaskViewModel.taskSingleStreamModel.value!!.task!!.streamId!!,
                                repetitionModel.repetitionType,
                                repetitionModel.howOftenRepetition,
                                // Days of week are sent as a plain comma list, without brackets or spaces
                                if (repetitionModel.repetitionDaysOfWeek != null && !StringUtils.isEmpty(repetitionModel.repetitionDaysOfWeek.toString())) repetitionModel.repetitionDaysOfWeek.toString()
                                    .replace("[", "").replace("]", "").replace(" ", "") else null,
                                if (repetitionModel.repetitionDayOfMonth > 0) repetitionModel.repetitionDayOfMonth else null,
                                if (repetitionModel.repetitionMonthOfYear > 0) repetitionModel.repetitionMonthOfYear else null,
                                if (repetitionModel.repetitionEndYear > 0) repetitionModel.repetitionEndYear else null,
                                if (repetitionModel.repetitionEndMonth > 0) repetitionModel.repetitionEndMonth else null,
                                if (repetitionModel.repetitionEndDate > 0) repetitionModel.repetitionEndDate else null,
                                if (repetitionModel.repetitionWeekType >= 0) repetitionModel.repetitionWeekType else null
                            ).enqueue(object :
                                Callback<UpdateTaskRepetitionParser> {
                                override fun onResponse(
                                    call: Call<UpdateTaskRepetitionParser>,
                                    response: Response<UpdateTaskRepetitionParser>
                                ) {
                                    if (response.body() != null) {
                                        // The type check always passes once the body is non-null,
                                        // because the body is already typed as
                                        // UpdateTaskRepetitionParser.
                                        if (response.body() is UpdateTaskRepetitionParser) {
                                            val responseObject = response.body()
                                            if (responseObject?.updateTaskRepetition?.result != null && responseObject.updateTaskRepetition?.result.equals("success")) {

                                                Utils.toastMsgSnackBar(
                                                    resources.getString(R.string.repeat_task_toast_text),
                                                    binding.taskParentView
                                                )
                                                // A successful update leaves canAddRepetition and
                                                // canUpdateRepetition untouched. It only keeps
                                                // delete enabled.
                                                singleTaskViewModel.taskSingleStreamModel.value!!.task!!.canDeleteRepetition =
                                                    true
                                            } else if (responseObject?.updateTaskRepetition?.reason != null) {
                                                val jsonObject =
                                                    UtilityFunctions.convertModelJsonObject(response.body()?.updateTaskRepetition)
                                                APIErrorHandler(AppController.getInstance().applicationContext).handleErrorAndShowMessage(
                                                    jsonObject
                                                )
                                                Utils.toastMsgSnackBar(
                                                    responseObject.updateTaskRepetition?.reason!!,
                                                    binding.taskParentView
                                                )
                                            } else {
                                                Utils.toastMsgSnackBar(
                                                    resources.getString(R.string.something_went_wrong),
                                                    binding.taskParentView
                                                )
                                            }
                                        }
                                    }
                                }

                                // Network or parse failures show nothing and leave the task model
                                // and its flags unchanged.
                                override fun onFailure(
                                    call: Call<UpdateTaskRepetitionParser>,
                                    t: Throwable
                                ) {
                                }
                            })
                        } catch (e: Exception) {
                            PrintStackTrack.printStackTrack(e)
                        }
                    } else {
                        // This path is used when the task cannot be updated, for example when it
                        // has no repetition yet. Nothing is sent unless canAddRepetition is true.
                        if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.canAddRepetition == true) {
                            apiInterface.addTaskRepetitionApi(
                                AppController.getInstance().currentScopeId,
                                if (singleTaskViewModel.taskSingleStreamModel.value!!.task!!.canUpdateRepetition == true) singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition!!.repetitionStreamId!! else singleTaskViewModel.taskSingleStreamModel.value!!.task!!.streamId!!,
                                repetitionModel.repetitionType,
                                repetitionModel.howOftenRepetition,
                                // Days of week are sent as a plain comma list, without brackets or spaces
                                if (repetitionModel.repetitionDaysOfWeek != null && !StringUtils.isEmpty(repetitionModel.repetitionDaysOfWeek.toString())) repetitionModel.repetitionDaysOfWeek.toString()
                                    .replace("[", "").replace("]", "").replace(" ", "") else null,
                                if (repetitionModel.repetitionDayOfMonth > 0) repetitionModel.repetitionDayOfMonth else null,
                                if (repetitionModel.repetitionMonthOfYear > 0) repetitionModel.repetitionMonthOfYear else null,
                                if (repetitionModel.repetitionEndYear > 0) repetitionModel.repetitionEndYear else null,
                                if (repetitionModel.repetitionEndMonth > 0) repetitionModel.repetitionEndMonth else null,
                                if (repetitionModel.repetitionEndDate > 0) repetitionModel.repetitionEndDate else null,
                                if (repetitionModel.repetitionWeekType >= 0) repetitionModel.repetitionWeekType else null
                            ).enqueue(object : Callback<AddTaskRepetitionParser> {
                                override fun onResponse(
                                    call: Call<AddTaskRepetitionParser>,
                                    response: Response<AddTaskRepetitionParser>
                                ) {
                                    // An empty body, for example from a non-2xx response, is
                                    // ignored without any message.
                                    if (response.body() != null) {
                                        val responseObject =
                                            response.body() as AddTaskRepetitionParser
                                        if (responseObject.addTaskRepetition.result != null && responseObject.addTaskRepetition.result.equals(
                                                "success"
                                            )
                                        ) {
                                            Utils.toastMsgSnackBar(
                                                resources.getString(R.string.repeat_task_toast_text),
                                                binding.taskParentView
                                            )
                                            // The server's repetition replaces the local one so
                                            // later update or delete calls use its
                                            // repetitionStreamId.
                                            singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition =
                                                responseObject.addTaskRepetition.repetition
                                            // After a successful add, the flags switch the task
                                            // from "add" to "update/delete". The next change then
                                            // goes through updateTaskRepetitionApi instead.
                                            singleTaskViewModel.taskSingleStreamModel.value!!.task!!.canDeleteRepetition =
                                                true
                                            singleTaskViewModel.taskSingleStreamModel.value!!.task!!.canAddRepetition =
                                                false
                                            singleTaskViewModel.taskSingleStreamModel.value!!.task!!.canUpdateRepetition =
                                                true
                                        } else if (responseObject.addTaskRepetition.reason != null) {
                                            val jsonObject =
                                                UtilityFunctions.convertModelJsonObject(response.body()?.addTaskRepetition)
                                            APIErrorHandler(AppController.getInstance().applicationContext).handleErrorAndShowMessage(
                                                jsonObject
                                            )
                                            Utils.toastMsgSnackBar(
                                                responseObject.addTaskRepetition.reason!!,
                                                binding.taskParentView
                                            )
                                        } else {
                                            Utils.toastMsgSnackBar(
                                                resources.getString(R.string.something_went_wrong),
                                                binding.taskParentView
                                            )
                                        }
                                    }


                                }

                                // Network or parse failures show nothing and leave the task model
                                // and its flags unchanged.
                                override fun onFailure(
                                    call: Call<AddTaskRepetitionParser>,
                                    t: Throwable
                                ) {

                                }
                            })
                        }
                    }
                }
            } else if(singleTaskViewModel.taskSingleStreamModel.value!=null && singleTaskViewModel.taskSingleStreamModel.value!!.task!=null){
                // In create mode the chosen model is kept on the task as is, to be sent when the
                // task itself is created.
                singleTaskViewModel.taskSingleStreamModel.value!!.task!!.repetition=repetitionModel
            }
        }

        // The picker fragment in R.id.content is removed right away, without waiting for any
        // request above. Responses therefore arrive after it is gone and report through
        // binding.taskParentView.
        if(supportFragmentManager.findFragmentById(R.id.content)!=null){
            // commit() is asynchronous, so the fragment is still attached until the transaction
            // runs.
            supportFragmentManager.beginTransaction().remove(supportFragmentManager.findFragmentById(R.id.content)!!).commit()
        }

    }

}

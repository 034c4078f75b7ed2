/*
 * Backs a screen where the user picks other tasks to link to a given task as predecessors or
 * successors, and submits them through Retrofit calls. callSearchTaskLinkApi loads the suggestion
 * list into taskLinkSuggestionList, and the view binds it through dependencyListAdapter and the
 * two binding adapters in the companion object. The user's picks collect in selectedTasksList,
 * which setSelectedValues draws as a row of labels. callAddDependancyApi then joins the picked ids
 * and chooses one of three endpoints by dependantType and selection count. Results and state go
 * back to the view only through the MutableLiveData fields, which are written with setValue.
 */
package com.zoho.zohopulse.main.tasks.dependency

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.main.model.tasks.DependencyTaskModels
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.SimpleDividerItemDecoration
import com.zoho.zohopulse.volley.AddChildDependencyModel
import com.zoho.zohopulse.volley.AddParentDependencyModel
import com.zoho.zohopulse.volley.AddTaskDependencyResponseModel
import com.zoho.zohopulse.volley.AddTaskLinkModel
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.TaskLinkModel
import com.zoho.zohopulse.volley.TaskLinkSuggestionMainModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the suggestion, selection and request state for one dependency-adding screen, and makes
 * its network calls through a single Retrofit service built at construction.
 */
class AddTaskDependencyViewModel : ViewModel() {

    /**
     * Built once for each ViewModel instance and reused by every request below.
     */
    private val apiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)
    /**
     * Starts as null, so observers can tell "not loaded yet" apart from an empty result; both
     * request paths publish a non-null list, empty when there is nothing to show.
     */
    var taskLinkSuggestionList: MutableLiveData<ArrayList<DependencyTaskModels.DependencyTaskModel>?>? = MutableLiveData(null)
    /**
     * Given this ViewModel and a null list at construction; the setTaskSuggestionList binding
     * adapter attaches it to the RecyclerView.
     */
    var dependencyListAdapter: TaskSuggestionListAdapter = TaskSuggestionListAdapter(this, null)
    /**
     * Read by callAddDependancyApi when it builds the id string, and drawn by setSelectedValues;
     * insertion order decides the order of ids and labels.
     */
    var selectedTasksList: ArrayList<DependencyTaskModels.DependencyTaskModel> = ArrayList()
    /**
     * Receives the parent or child dependency result when more than one task is submitted;
     * addTaskLinkResponse receives the result when a single task is submitted.
     */
    var addDependencyResponse: MutableLiveData<AddTaskDependencyResponseModel> = MutableLiveData()
    var addTaskLinkResponse: MutableLiveData<TaskLinkModel> = MutableLiveData()
    /**
     * Starts true, so the screen opens in a loading state until a suggestion request finishes or
     * fails.
     */
    var isLoading: MutableLiveData<Boolean> = MutableLiveData(true)
    var selectChanged: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Holds the message for the empty or error state; a failure reason from the server replaces
     * the "no task found" text set just before it.
     */
    var errorMsg: MutableLiveData<String> = MutableLiveData("")
    var fromFilter: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Set to false while an add request is in flight and back to true in both callbacks, which
     * blocks a second submit during the request.
     */
    var enableDone: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Must be assigned before callAddDependancyApi runs; reading it unassigned throws, and that
     * method's catch block only logs the exception. PREDECESSOR takes one branch there and every
     * other value takes the other.
     */
    lateinit var dependantType: TaskDependencyViewModel.DependantType

    companion object {
        /**
         * Sets up the RecyclerView only the first time: once an adapter is attached, later
         * bindings return at the check below, so a different adapter passed later is ignored.
         */
        @JvmStatic
        @BindingAdapter("taskSuggestionList")
        fun setTaskSuggestionList(
            recyclerview: RecyclerView,
            suggestionListAdapter: TaskSuggestionListAdapter?
        ) {
            // Guarding on a null adapter keeps the divider decoration from being added again on
            // each rebind, which would stack the dividers.
            if (recyclerview.adapter == null && suggestionListAdapter != null) {
                val dividerItemDecoration = SimpleDividerItemDecoration(recyclerview.context.resources, 0, false, false)
                val drawable = ContextCompat.getDrawable(recyclerview.context, R.drawable.task_dependency_divider)
                dividerItemDecoration.setmDivider(drawable)
                recyclerview.addItemDecoration(dividerItemDecoration)
                recyclerview.layoutManager = LinearLayoutManager(recyclerview.context, LinearLayoutManager.VERTICAL, false)
                recyclerview.adapter = suggestionListAdapter
            }
        }

        /**
         * Rebuilds the row of selected-task labels each time the bound list changes, and hides the
         * whole scroll view when nothing is selected.
         */
        @JvmStatic
        @BindingAdapter("selectedValues")
        fun setSelectedValues(
            horizontalScrollView: HorizontalScrollView,
            arrayList: ArrayList<DependencyTaskModels.DependencyTaskModel>
        ) {
            // An empty list takes the else branch and hides the row. A missing container view
            // leaves the row visible but does not rebuild it.
            if (arrayList.size > 0) {
                horizontalScrollView.visibility = View.VISIBLE
                val lytTagContainer = horizontalScrollView.findViewById<LinearLayout>(R.id.selected_values_layout)
                if (lytTagContainer != null) {
                    // Clears the old labels first, so each label matches the current list and none
                    // is duplicated.
                    lytTagContainer.removeAllViews()
                    var i = 0
                    for (tag in arrayList) {
                        i += 1
                        val txtTag = CustomTextView(horizontalScrollView.context)
                        val params = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        // i runs from 1 to size, so every label except the last gets an end
                        // margin; with 3 tasks, labels 1 and 2 get 8dp and label 3 gets none.
                        if (i < arrayList.size)
                            params.marginEnd = Utils.int2dp(horizontalScrollView.context!!, 8)
                        txtTag.layoutParams = params
                        // Uses title when it is non-null and non-empty, and falls back to
                        // taskTitle otherwise.
                        txtTag.text = if (tag.title != null && tag.title!!.length > 0) tag.title
                        else tag.taskTitle

                        txtTag.setPaddingRelative(
                            Utils.int2dp(
                                horizontalScrollView.context!!,
                                8
                            ),
                            Utils.int2dp(horizontalScrollView.context!!, 3),
                            Utils.int2dp(horizontalScrollView.context!!, 8),
                            Utils.int2dp(horizontalScrollView.context!!, 6)
                        )
                        txtTag.setTextColor(
                            ContextCompat.getColor(
                                horizontalScrollView.context,
                                R.color.feed_username
                            )
                        )
                        txtTag.isDrawStroke = true
                        txtTag.drawBackground = true
                        txtTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)
                        txtTag.gravity = Gravity.CENTER_VERTICAL
                        txtTag.maxLines = 1
                        txtTag.ellipsize = TextUtils.TruncateAt.END
                        txtTag.maxWidth = Utils.int2dp(horizontalScrollView.context!!, 176)

                        // The custom background color is set only outside night mode; in night
                        // mode the label keeps CustomTextView's default background.
                        if (!txtTag.getContext().getResources().getBoolean(R.bool.is_night_mode)) {
                            txtTag.bgColor = (
                                Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(txtTag.getContext(), R.color.task_filter_selected_bg))
                            )
                        }
                        txtTag.setBgShape(CustomTextView.shape.ROUNDED_RECTANGLE)
                        // The corner radius uses dp2px with a float, while padding and margins use
                        // int2dp with whole dp values.
                        txtTag.cornerRadius = Utils.dp2px(txtTag.getContext().getResources(), 3.0f)
                        txtTag.strokeColor = Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(txtTag.getContext(), R.color.event_type_border_color))
                        txtTag.strokeThickness = 4
                        lytTagContainer.addView(txtTag)
                    }
                }
            } else {
                horizontalScrollView.visibility = View.GONE
            }
        }
    }

    /**
     * Fetches link suggestions for taskId within the current scope and publishes them, together
     * with an error message, through LiveData. pageIndex is passed to the API as given and may be
     * null.
     */
    fun callSearchTaskLinkApi(context: Context, taskId: String, pageIndex: Int?) {
        try {
            if (NetworkUtil.isInternetavailable(context)) {
                // An empty taskId sends no request and leaves every LiveData unchanged, including
                // isLoading.
                if (!StringUtils.isEmpty(taskId)) {
                    apiInterface.getTaskLinkSuggestion(
                        AppController.getInstance().getCurrentScopeId(),
                        taskId, pageIndex
                    ).enqueue(object : Callback<TaskLinkSuggestionMainModel> {
                        // Network failures publish an empty list with the network message, as in
                        // the offline branch below, and clear loading.
                        override fun onFailure(call: Call<TaskLinkSuggestionMainModel>, t: Throwable) {
                            taskLinkSuggestionList!!.setValue(ArrayList())
                            fromFilter.setValue(false)
                            errorMsg.setValue(context.getString(R.string.network_not_available))
                            isLoading.setValue(false)
                        }

                        override fun onResponse(
                            call: Call<TaskLinkSuggestionMainModel>,
                            response: Response<TaskLinkSuggestionMainModel>
                        ) {
                            // A response with a null body, such as a non-2xx reply, changes no
                            // LiveData here.
                            if (response.body() != null) {
                                response.body()?.let {
                                    fromFilter.setValue(false)
                                    // A null task list from the server is replaced by an empty
                                    // list, so observers never get null from this path, and the
                                    // emptiness check below sets the "no task found" message.
                                    taskLinkSuggestionList!!.setValue(it.taskLinkSuggestion.tasks ?: ArrayList())
                                    if (taskLinkSuggestionList!!.getValue() != null) {
                                        if (taskLinkSuggestionList!!.getValue()!!.size == 0) {
                                            errorMsg.setValue(context.getString(R.string.no_task_found))
                                        }
                                    } else {
                                        errorMsg.setValue(context.getString(R.string.no_task_found))
                                    }
                                    // The result is compared case-insensitively with "failure".
                                    // The shared error handler shows the message, and then reason
                                    // overwrites errorMsg, so it wins over the empty-list message
                                    // set above.
                                    if (it.taskLinkSuggestion.result.equals("failure", ignoreCase = true)) {
                                        val apiErrorHandler = APIErrorHandler(context)
                                        apiErrorHandler.handleErrorAndShowMessage(
                                            UtilityFunctions.convertModelJsonObject(response.body()?.taskLinkSuggestion)
                                        )
                                        errorMsg.setValue(it.taskLinkSuggestion.reason)
                                    }
                                }
                            }
                        }
                    })
                }
            } else {
                // With no connection, an empty list is published right away with the network
                // message, and no request is made.
                taskLinkSuggestionList!!.setValue(ArrayList())
                fromFilter.setValue(false)
                errorMsg.setValue(context.getString(R.string.network_not_available))
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Submits every task in selectedTasksList as a link to taskId. Two or more ids go to the
     * parent or child dependency endpoint, and a single id goes to addTaskLink. Each callback
     * turns enableDone back on, clears isLoading and publishes the body's result.
     */
    fun callAddDependancyApi(view: View, taskId: String) {
        try {
            if (NetworkUtil.isInternetavailable(view.context)) {
                // Loading is switched on before the taskId and selection checks, so an empty
                // taskId still leaves isLoading true.
                isLoading.setValue(true)
                if (!StringUtils.isEmpty(taskId)) {
                    // Comma-separated ids of the selected tasks; any task without an id resets the list
                    var selectedStringIds = ""
                    for (taskModel in selectedTasksList) {
                        // For ids "a", "b" the string grows to "a" and then "a,b". For "a", null,
                        // "c" it becomes "a", then "", then "c", because an empty accumulator gets
                        // no leading comma.
                        selectedStringIds =
                            if (taskModel.id != null && taskModel.id!!.length > 0) selectedStringIds + (if (selectedStringIds.length > 0) "," else "") + taskModel.id else ""
                    }
                    // For predecessors, an empty id string sends no request and leaves enableDone
                    // unchanged.
                    if (dependantType == TaskDependencyViewModel.DependantType.PREDECESSOR) {
                        if (selectedStringIds.length > 0) {
                            enableDone.setValue(false)
                            // A comma means two or more ids were joined, so the batch
                            // parent-dependency call is used; a single id goes to addTaskLink
                            // below.
                            if (selectedStringIds.contains(",")) {
                                apiInterface.addParentDependency(
                                    AppController.getInstance().getCurrentScopeId(),
                                    taskId, selectedStringIds
                                ).enqueue(object : Callback<AddParentDependencyModel> {
                                    override fun onFailure(
                                        call: Call<AddParentDependencyModel>,
                                        t: Throwable
                                    ) {
                                        // Both callbacks turn the Done action back on and clear
                                        // loading. Only onResponse publishes a result, and only
                                        // when the body is non-null.
                                        enableDone.setValue(true)
                                        isLoading.setValue(false)
                                    }

                                    override fun onResponse(
                                        call: Call<AddParentDependencyModel>,
                                        response: Response<AddParentDependencyModel>
                                    ) {
                                        enableDone.setValue(true)
                                        isLoading.setValue(false)
                                        if (response.body() != null) {
                                            addDependencyResponse.setValue(
                                                response.body()!!.addParentDependency
                                            )
                                            // On a "failure" result the response is still
                                            // published to addDependencyResponse before the error
                                            // handler shows its message, so observers need to
                                            // check result themselves.
                                            if (response.body()?.addParentDependency?.result == "failure") {
                                                val apiErrorHandler = APIErrorHandler(view.context)
                                                apiErrorHandler.handleErrorAndShowMessage(
                                                    UtilityFunctions.convertModelJsonObject(
                                                        response.body()?.addParentDependency
                                                    )
                                                )
                                            }
                                        }
                                    }
                                })
                            } else {
                                // For a single predecessor the selected id goes first and taskId
                                // second. The successor branch below passes them the other way
                                // round, and this order sets the direction of the link.
                                apiInterface.addTaskLink(
                                    AppController.getInstance().getCurrentScopeId(),
                                    selectedStringIds, taskId
                                ).enqueue(object : Callback<AddTaskLinkModel> {
                                    override fun onFailure(
                                        call: Call<AddTaskLinkModel>,
                                        t: Throwable
                                    ) {
                                        enableDone.setValue(true)
                                        isLoading.setValue(false)
                                    }

                                    override fun onResponse(
                                        call: Call<AddTaskLinkModel>,
                                        response: Response<AddTaskLinkModel>
                                    ) {
                                        enableDone.setValue(true)
                                        isLoading.setValue(false)
                                        if (response.body() != null) {
                                            addTaskLinkResponse.setValue(
                                                response.body()!!.addTaskLink
                                            )
                                            if (response.body()?.addTaskLink?.result == "failure") {
                                                val apiErrorHandler = APIErrorHandler(view.context)
                                                apiErrorHandler.handleErrorAndShowMessage(
                                                    UtilityFunctions.convertModelJsonObject(
                                                        response.body()?.addTaskLink
                                                    )
                                                )
                                            }
                                        }
                                    }
                                })
                            }
                        }
                    } else {
                        // Unlike the predecessor branch, this branch does not check for an empty
                        // id string before disabling Done and sending a request.
                        enableDone.setValue(false)
                        // Two or more ids use the batch child-dependency call, which takes taskId
                        // first and the joined ids second.
                        if (selectedStringIds.contains(",")) {
                            apiInterface.addChildDependency(
                                AppController.getInstance().getCurrentScopeId(),
                                taskId, selectedStringIds
                            ).enqueue(object : Callback<AddChildDependencyModel> {
                                override fun onFailure(
                                    call: Call<AddChildDependencyModel>,
                                    t: Throwable
                                ) {
                                    enableDone.setValue(true)
                                    isLoading.setValue(false)
                                }

                                override fun onResponse(
                                    call: Call<AddChildDependencyModel>,
                                    response: Response<AddChildDependencyModel>
                                ) {
                                    enableDone.setValue(true)
                                    isLoading.setValue(false)
                                    if (response.body() != null) {
                                        addDependencyResponse.setValue(
                                            response.body()!!.addChildDependency
                                        )
                                        if (response.body()?.addChildDependency?.result == "failure") {
                                            val apiErrorHandler = APIErrorHandler(view.context)
                                            apiErrorHandler.handleErrorAndShowMessage(
                                                UtilityFunctions.convertModelJsonObject(
                                                    response.body()?.addChildDependency
                                                )
                                            )
                                        }
                                    }
                                }
                            })
                        } else {
                            // For a single successor taskId goes first and the selected id second,
                            // the reverse of the predecessor single-link call.
                            apiInterface.addTaskLink(
                                AppController.getInstance().getCurrentScopeId(),
                                taskId, selectedStringIds
                            ).enqueue(object : Callback<AddTaskLinkModel> {
                                override fun onFailure(
                                    call: Call<AddTaskLinkModel>,
                                    t: Throwable
                                ) {
                                    enableDone.setValue(true)
                                    isLoading.setValue(false)
                                }

                                override fun onResponse(
                                    call: Call<AddTaskLinkModel>,
                                    response: Response<AddTaskLinkModel>
                                ) {
                                    enableDone.setValue(true)
                                    isLoading.setValue(false)
                                    if (response.body() != null) {
                                        addTaskLinkResponse.setValue(
                                            response.body()!!.addTaskLink
                                        )
                                        if (response.body()?.addTaskLink?.result == "failure") {
                                            val apiErrorHandler = APIErrorHandler(view.context)
                                            apiErrorHandler.handleErrorAndShowMessage(
                                                UtilityFunctions.convertModelJsonObject(
                                                    response.body()?.addTaskLink
                                                )
                                            )
                                        }
                                    }
                                }
                            })
                        }
                    }
                }
            } else {
                // The offline case shows only a toast; isLoading has already been set to true by
                // this point, and enableDone is left as it was.
                CommonUtilUI.showToast(
                    view.context.getString(
                        R.string.network_not_available
                    )
                )
            }
        } catch (e: Exception) {
            // Any exception thrown while building or sending the request is logged here and not
            // rethrown, including the one from reading an unassigned dependantType.
            PrintStackTrack.printStackTrack(e)
        }
    }
}

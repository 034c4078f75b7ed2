/*
 * Builds the task section's side menu from four sources and publishes it through LiveData. The
 * sources are the left-menu layout from the server, the boards list (from prefs or the my-boards
 * API), the board favourites (from prefs or the favourites API), and per-tab and per-board task
 * counts. Each loader stores its result and then runs some or all of setTaskAppLeftMenuModel,
 * setCountsToTaskOrganizerItems and setCountsToBoards, so whichever response lands last merges
 * counts into the tabs, boards and favourites. tasksLeftMenuModelValue is the working copy that
 * gets mutated, and tasksLeftMenuModel is only published once isBoardsCallCompleted turns true.
 * Server failures go to APIErrorHandler and a snackbar, and exceptions are only printed.
 */
package com.zoho.zohopulse.main.tasks.listorganizer.viewmodel

import android.content.Context
import android.view.View

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.constants.APIParamConstants
import com.zoho.zohopulse.main.model.BoardModel
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.viewmodel.ConnectBaseViewModel
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.AppLeftMenuModel
import com.zoho.zohopulse.volley.AppLeftMenuParser
import com.zoho.zohopulse.volley.MyBoardsParser
import com.zoho.zohopulse.volley.MyFavouritesParser
import com.zoho.zohopulse.volley.MyTasksCountModel
import com.zoho.zohopulse.volley.MyTasksCountParser
import com.zoho.zohopulse.volley.SharedBoardsParser

import java.lang.reflect.Type

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Covers the unchecked generic casts of the Gson result and the filtered list in
 * getFavoritesFromPref.
 */
@Suppress("UNCHECKED_CAST")
class TaskListOrganizerViewModel : ConnectBaseViewModel() {
    /**
     * Retrofit service created once, when the ViewModel is constructed, and shared by every API
     * call below.
     */
    val apiInterface: ApiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)
    /**
     * Latest counts response. Both count-merging methods return without changes while this is
     * null, so counts appear only after callTaskCountsApi succeeds.
     */
    var tasksCountModel: MutableLiveData<MyTasksCountModel> = MutableLiveData()
    /**
     * Starts false and gates setTaskAppLeftMenuModel. It is set true by the prefs path and by
     * every branch of callMyBoardsWithCategoriesApi, including failure and offline, so the menu
     * still publishes when boards could not be loaded.
     */
    var isBoardsCallCompleted: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Written by the prefs path, the my-boards API and the shared-boards API. setCountsToBoards
     * mutates its items in place and reassigns the list so observers fire.
     */
    var boardsListModel: MutableLiveData<ArrayList<BoardModel>> = MutableLiveData()
    var favoritesListModel: MutableLiveData<ArrayList<PartitionMainModel>> = MutableLiveData()
    var pageIndex: MutableLiveData<Int> = MutableLiveData()
    /**
     * Published menu, which observers read. Once published it holds the same instance as
     * tasksLeftMenuModelValue, so mutating one shows in the other.
     */
    var tasksLeftMenuModel: MutableLiveData<AppLeftMenuModel>? = MutableLiveData()
    /**
     * Working copy of the menu, null until callAppLeftMenuApi succeeds or setCountsToBoards copies
     * the published value back into it.
     */
    var tasksLeftMenuModelValue: AppLeftMenuModel? = null
    var isLoading: MutableLiveData<Boolean> = MutableLiveData()
    var isError: MutableLiveData<Boolean> = MutableLiveData()
    var fromSearch: MutableLiveData<Boolean> = MutableLiveData()
    var isEmpty: MutableLiveData<Boolean> = MutableLiveData()

    // Call Counts API:
    fun callTaskCountsApi(parentView: View) {
        // Fetches counts for the current scope without a connectivity check. A transport failure
        // is only logged, with no snackbar and no retry.
        try {
            apiInterface.myTasksCount(AppController.getInstance().currentScopeId).enqueue(object : Callback<MyTasksCountParser> {
                override fun onResponse(call: Call<MyTasksCountParser>, response: Response<MyTasksCountParser>) {
                    if (response.isSuccessful && response.body() != null) {
                        val result = response.body()?.myTasksCount?.result
                        // A "failure" result is reported, but the body is still stored and merged
                        // below, so its count fields (possibly null) replace earlier counts.
                        if (result == "failure") {
                            APIErrorHandler(parentView.context).handleErrorAndShowMessage(UtilityFunctions.convertModelJsonObject(response.body()?.myTasksCount))
                        }
                        // Must be stored before the two merges, since both read
                        // tasksCountModel.value.
                        tasksCountModel.value = response.body()?.myTasksCount
                        setCountsToTaskOrganizerItems(parentView.context)
                        setCountsToBoards()
                    }
                }

                override fun onFailure(call: Call<MyTasksCountParser>, t: Throwable) {
                    PrintStackTrack.printStackTrack(t)
                }
            })
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    // Boards API:
    fun getMyBoardsFromPrefs(parentView: View) {
        // Uses the cached boards JSON when it exists and parses to a non-empty list. Otherwise it
        // falls back to the network call.
        try {
            val boardJsonArray = CommonUtils.getBoardsListFromPrefs()
            if (boardJsonArray != null && boardJsonArray.length() > 0) {
                // The TypeToken keeps the generic type, so Gson builds BoardModel objects rather
                // than a list of maps.
                val type: Type = object : TypeToken<ArrayList<BoardModel>>() {}.type
                val boardsList: ArrayList<BoardModel> = Gson().fromJson(boardJsonArray.toString(), type)
                if (!boardsList.isEmpty()) {
                    boardsListModel.value = boardsList
                    // Keeps the working copy in step. If the menu is not loaded yet,
                    // callAppLeftMenuApi copies boardsListModel in when it arrives.
                    if (tasksLeftMenuModelValue != null) tasksLeftMenuModelValue!!.boards = boardsList
                    // Set before setTaskAppLeftMenuModel, because that method publishes nothing
                    // while this flag is false.
                    isBoardsCallCompleted.value = true
                    setTaskAppLeftMenuModel()
                    setCountsToTaskOrganizerItems(parentView.context)
                    setCountsToBoards()
                } else {
                    // A cache that parses to an empty list is treated like a missing cache.
                    callMyBoardsWithCategoriesApi(parentView)
                }
            } else {
                callMyBoardsWithCategoriesApi(parentView)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun callMyBoardsWithCategoriesApi(parentView: View) {
        // The response, failure and offline paths all mark the board call complete and run the
        // same three refresh steps. This way a left menu that arrived earlier is never held back
        // forever.
        if (NetworkUtil.isInternetavailable(parentView.context)) {
            try {
                apiInterface.myBoardsApi(AppController.getInstance().currentScopeId).enqueue(object : Callback<MyBoardsParser> {
                    override fun onResponse(call: Call<MyBoardsParser>, response: Response<MyBoardsParser>) {
                        // Set before any branching, so even an unsuccessful or "failure" response
                        // opens the publishing gate.
                        isBoardsCallCompleted.value = true
                        if (response.isSuccessful && response.body() != null) {
                            val result = response.body()?.myBoards?.result
                            if (result == "failure") {
                                APIErrorHandler(parentView.context).handleErrorAndShowMessage(
                                    UtilityFunctions.convertModelJsonObject(response.body()?.myBoards)
                                )
                                // Shows the server's reason when given, otherwise the generic
                                // message.
                                showSnackToast(response.body()?.myBoards?.reason ?: parentView.context.getString(R.string.something_went_wrong), parentView)
                            } else {
                                // May be null if the body lacks boards. setCountsToBoards then
                                // skips the boards loop.
                                boardsListModel.value = response.body()?.myBoards?.boards
                                if (tasksLeftMenuModelValue != null) tasksLeftMenuModelValue!!.boards = boardsListModel.value
                            }
                        } else {
                            showSnackToast(parentView.context.getString(R.string.something_went_wrong), parentView)
                        }
                        setTaskAppLeftMenuModel()
                        setCountsToTaskOrganizerItems(parentView.context)
                        setCountsToBoards()
                    }

                    override fun onFailure(call: Call<MyBoardsParser>, t: Throwable) {
                        showSnackToast(parentView.context.getString(R.string.something_went_wrong), parentView)
                        PrintStackTrack.printStackTrack(t)
                        isBoardsCallCompleted.value = true
                        setTaskAppLeftMenuModel()
                        setCountsToTaskOrganizerItems(parentView.context)
                        setCountsToBoards()
                    }
                })
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        } else {
            // Offline: the call completes at once with boards left as they were, and the menu is
            // published with those.
            isBoardsCallCompleted.value = true
            setTaskAppLeftMenuModel()
            setCountsToTaskOrganizerItems(parentView.context)
            setCountsToBoards()
            showSnackToast(parentView.context.getString(R.string.network_not_available), parentView)
        }
    }

    // Call AppLeftMenu API:
    fun callAppLeftMenuApi(parentView: View) {
        try {
            // Loads the menu layout for the task entity. On success it becomes the new working
            // copy, and tabs and boards get counts merged in.
            if (NetworkUtil.isInternetavailable(parentView.context)) {
                apiInterface.appLeftMenu(
                    AppController.getInstance().currentScopeId,
                    APIParamConstants.AppLeftMenuTypes.TASK.entityName
                ).enqueue(object : Callback<AppLeftMenuParser> {
                    override fun onResponse(call: Call<AppLeftMenuParser>, response: Response<AppLeftMenuParser>) {
                        if (response.isSuccessful && response.body() != null) {
                            val result = response.body()?.appLeftMenu?.result
                            if (result == "failure") {
                                APIErrorHandler(parentView.context).handleErrorAndShowMessage(UtilityFunctions.convertModelJsonObject(response.body()?.appLeftMenu))
                                showSnackToast(response.body()?.appLeftMenu?.reason ?: parentView.context.getString(R.string.something_went_wrong), parentView)
                            } else {
                                // Attaches favourites and boards loaded earlier, so lists that
                                // arrived before the menu are not lost when the working copy is
                                // replaced.
                                response.body()?.appLeftMenu?.favorites = favoritesListModel.value
                                response.body()?.appLeftMenu?.boards = boardsListModel.value
                                // Replaces the working copy. The fresh secondaryTabs carry the
                                // server's counts until setCountsToTaskOrganizerItems below
                                // overwrites matching tabs.
                                tasksLeftMenuModelValue = response.body()?.appLeftMenu
                                setTaskAppLeftMenuModel()
                                setCountsToTaskOrganizerItems(parentView.context)
                                setCountsToBoards()
                            }
                        } else {
                            showSnackToast(parentView.context.getString(R.string.something_went_wrong), parentView)
                        }
                    }

                    override fun onFailure(call: Call<AppLeftMenuParser>, t: Throwable) {
                        showSnackToast(parentView.context.getString(R.string.something_went_wrong), parentView)
                        PrintStackTrack.printStackTrack(t)
                    }
                })
            } else {
                showSnackToast(parentView.context.getString(R.string.network_not_available), parentView)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    // AppLeftMenuModel
    private fun setTaskAppLeftMenuModel() {
        // Example: if the menu response lands first, it waits in tasksLeftMenuModelValue and is
        // only published when the board call finishes and calls this again.
        if (isBoardsCallCompleted.value == true) {
            tasksLeftMenuModelValue?.favorites = favoritesListModel.value
            tasksLeftMenuModelValue?.boards = boardsListModel.value
            // Reassigning even the same instance re-emits the value, so observers see in-place
            // changes to tabs and lists.
            if (tasksLeftMenuModelValue != null) tasksLeftMenuModel?.value = tasksLeftMenuModelValue
        }
    }

    // Shared Boards Api:
    fun callSharedBoardsApi(pageIndex: Int?, parentView: View) {
        // Loads one page of shared boards into boardsListModel. Unlike the my-boards path, it
        // neither updates the working copy nor merges counts, so the menu is not refreshed here.
        // pageIndex is passed through as given, even null.
        if (NetworkUtil.isInternetavailable(parentView.context)) {
            try {
                apiInterface.getSharedBoards(AppController.getInstance().currentScopeId, pageIndex).enqueue(object : Callback<SharedBoardsParser> {
                    override fun onResponse(call: Call<SharedBoardsParser>, response: Response<SharedBoardsParser>) {
                        if (response.isSuccessful && response.body() != null) {
                            val result = response.body()?.sharedBoards?.result
                            if (result == "failure") {
                                APIErrorHandler(parentView.context).handleErrorAndShowMessage(
                                    UtilityFunctions.convertModelJsonObject(response.body()?.sharedBoards)
                                )
                                showSnackToast(response.body()?.sharedBoards?.reason ?: parentView.context.getString(R.string.something_went_wrong), parentView)
                            } else {
                                // Replaces the whole list rather than appending, so each page
                                // overwrites the previous one.
                                boardsListModel.value = response.body()?.sharedBoards?.sharedBoards
                            }
                        } else {
                            showSnackToast(parentView.context.getString(R.string.something_went_wrong), parentView)
                        }
                    }

                    override fun onFailure(call: Call<SharedBoardsParser>, t: Throwable) {
                        showSnackToast(parentView.context.getString(R.string.something_went_wrong), parentView)
                        PrintStackTrack.printStackTrack(t)
                    }
                })
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        } else {
            showSnackToast(parentView.context.getString(R.string.network_not_available), parentView)
        }
    }

    // Favorites
    fun getFavoritesFromPref(parentView: View) {
        try {
            // Cached favourites take priority. A missing or empty cache falls back to
            // callFavoritesApi.
            val favoritesJsonArray = CommonUtils.getAppFavourites()
            if (favoritesJsonArray != null && favoritesJsonArray.length() > 0) {
                val gson = com.google.gson.Gson()
                var type: Type = object : TypeToken<ArrayList<PartitionMainModel?>?>() {}.type
                // Keeps only entries typed BOARDS, BOARD or PROJECTS, dropping other favourite
                // kinds stored in the shared cache.
                val favoritesList =
                    (gson.fromJson(favoritesJsonArray.toString(), type) as ArrayList<PartitionMainModel>).filter { partitionMainModel ->
                        partitionMainModel.type == "BOARDS" || partitionMainModel.type == "BOARD" || partitionMainModel.type == "PROJECTS"
                    } as ArrayList<PartitionMainModel?>
                // If the menu is already published, favourites go onto that instance and the value
                // is reassigned to notify observers.
                if (tasksLeftMenuModel?.value != null) {
                    tasksLeftMenuModel!!.value!!.favorites = favoritesList as ArrayList<PartitionMainModel>?
                    tasksLeftMenuModel!!.value = tasksLeftMenuModel!!.value
                }
                // No count merge on this path. Counts are applied when a later counts, boards or
                // menu response runs setCountsToBoards.
                favoritesListModel.value = favoritesList as ArrayList<PartitionMainModel>?
            } else {
                callFavoritesApi(parentView)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun callFavoritesApi(parentView: View) {
        try {
            // Requests "BOARDS" favourites for the current scope, with no connectivity check.
            apiInterface.getMyFavorites(AppController.getInstance().currentScopeId, "BOARDS").enqueue(object : Callback<MyFavouritesParser> {
                override fun onResponse(call: Call<MyFavouritesParser>, response: Response<MyFavouritesParser>) {
                    if (response.isSuccessful && response.body() != null) {
                        val result = response.body()?.myFavourites?.result
                        if (result == "failure") {
                            APIErrorHandler(parentView.context).handleErrorAndShowMessage(UtilityFunctions.convertModelJsonObject(response.body()?.myFavourites))
                            showSnackToast(response.body()?.myFavourites?.reason ?: parentView.context.getString(R.string.something_went_wrong), parentView)
                        } else {
                            // On success it merges counts at once. If counts have not arrived yet,
                            // both merges do nothing and callTaskCountsApi applies them later.
                            favoritesListModel.value = response.body()?.myFavourites?.favourites
                            setCountsToTaskOrganizerItems(parentView.context)
                            setCountsToBoards()
                        }
                    } else {
                        showSnackToast(parentView.context.getString(R.string.something_went_wrong), parentView)
                    }
                }

                override fun onFailure(call: Call<MyFavouritesParser>, t: Throwable) {
                    PrintStackTrack.printStackTrack(t)
                    showSnackToast(parentView.context.getString(R.string.something_went_wrong), parentView)
                }
            })
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    // Set Counts
    private fun setCountsToTaskOrganizerItems(context: Context?) {
        // Needs the published menu to have secondaryTabs, plus a non-empty working-copy tab list
        // and a counts model. Otherwise nothing changes.
        if (tasksLeftMenuModel?.value?.secondaryTabs != null) {
            // Read from the working copy even though the check above is on the published model.
            // Both are normally the same instance.
            val secondaryTabsModelList = tasksLeftMenuModelValue?.secondaryTabs
            if (secondaryTabsModelList != null && !secondaryTabsModelList.isEmpty() && tasksCountModel.value != null) {
                for (i in secondaryTabsModelList.indices) {
                    // Tabs with a null type or a type not listed below keep whatever count they
                    // already had.
                    secondaryTabsModelList[i].type?.let {
                        when (it) {
                            "MY_TASKS" -> {
                                secondaryTabsModelList[i].count = tasksCountModel.value!!.myTaskCount
                            }
                            "MY_CHECKLISTS" -> {
                                secondaryTabsModelList[i].count = tasksCountModel.value!!.checklistAssignedToMeCount
                            }
                            "ALL_TASKS" -> {
                                // Null counts count as 0. For example, allTaskCount 5 and
                                // allChecklistCount 3 give the tab 8.
                                secondaryTabsModelList[i].count = (tasksCountModel.value!!.allTaskCount?.toInt() ?: 0) + (tasksCountModel.value!!.allChecklistCount?.toInt() ?: 0)
                            }
                            "PRIVATE_TASKS" -> {
                                // The sum is computed first, and allPvtTasksCount overrides it
                                // when present. For example, assigned-to-me 2 and assigned-by-me 4
                                // with allPvtTasksCount 9 give 9, and with it null give 6.
                                secondaryTabsModelList[i].count = (tasksCountModel.value!!.assignedToMeTaskCount?.toInt() ?: 0) + (tasksCountModel.value!!.assignedByMeTaskCount?.toInt() ?: 0)
                                if (tasksCountModel.value!!.allPvtTasksCount != null)
                                    secondaryTabsModelList[i].count = tasksCountModel.value!!.allPvtTasksCount ?: 0
                                else secondaryTabsModelList[i].count = (tasksCountModel.value!!.assignedToMeTaskCount?.toInt() ?: 0) + (tasksCountModel.value!!.assignedByMeTaskCount?.toInt() ?: 0)
                            }
                        }
                    }
                }
                if (tasksLeftMenuModelValue != null) tasksLeftMenuModelValue!!.secondaryTabs = secondaryTabsModelList
                setTaskAppLeftMenuModel()
            }
        }
    }

    /**
     * Copies per-board assigned-task counts, keyed by board id, onto PROJECT boards, onto each
     * sub-partition of CATEGORY boards, and onto board favourites. Nothing happens until counts
     * with that map exist. Example: a map {"p1": 3} gives a PROJECT board with id "p1" the count
     * 3, and a board whose id is missing from the map keeps its old count.
     */
    private fun setCountsToBoards() {
        val boardsList = boardsListModel.value
        val favList = favoritesListModel.value
        if (tasksCountModel.value != null && tasksCountModel.value!!.assignedTaskCountInBoard != null) {
            if (boardsList != null && !boardsList.isEmpty()) {
                for (i in boardsList.indices) {
                    if (boardsList[i].type == "PROJECT") {
                        if (!StringUtils.isEmpty(boardsList[i].id) && tasksCountModel.value!!.assignedTaskCountInBoard!!.containsKey(boardsList[i].id)) {
                            boardsList[i].count = tasksCountModel.value!!.assignedTaskCountInBoard!![boardsList[i].id]
                        }
                    } else if (boardsList[i].type == "CATEGORY") {
                        if (boardsList[i].subPartition != null && !boardsList[i].subPartition!!.isEmpty()) {
                            for (j in 0 until boardsList[i].subPartition!!.size) {
                                if (!StringUtils.isEmpty(boardsList[i].subPartition!![j].id) && tasksCountModel.value!!.assignedTaskCountInBoard!!
                                        .containsKey(boardsList[i].subPartition!![j].id)
                                ) {
                                    boardsList[i].subPartition!![j]
                                        .count = tasksCountModel.value!!.assignedTaskCountInBoard!![boardsList[i].subPartition!![j].id]
                                }
                            }
                        }
                    }
                }
                // Items were changed in place, so the list is reassigned to notify observers.
                boardsListModel.value = boardsList
            }
            if (favList != null && !favList.isEmpty()) {
                for (i in favList.indices) {
                    // Only favourites typed BOARDS or PROJECT get a count. The other types kept by
                    // getFavoritesFromPref keep theirs.
                    if (favList[i].type == "BOARDS" || favList[i].type == "PROJECT") {
                        if (!StringUtils.isEmpty(favList[i].id) && tasksCountModel.value!!.assignedTaskCountInBoard!!.containsKey(favList[i].id)) {
                            favList[i].count = tasksCountModel.value!!.assignedTaskCountInBoard!![favList[i].id]
                        }
                    }
                }
                favoritesListModel.value = favList
            }
            // Lists are written through the published model. If nothing is published yet, the
            // working copy is left alone here and gets the lists later from
            // setTaskAppLeftMenuModel.
            val leftMenuModel = tasksLeftMenuModel?.value
            leftMenuModel?.favorites = favList
            leftMenuModel?.boards = boardsList
            if (leftMenuModel != null) {
                tasksLeftMenuModelValue = leftMenuModel
                setTaskAppLeftMenuModel()
            }
        }
    }

    fun showSnackToast(message: String, parentView: View?) {
        // Does nothing when no view is given, so callers can pass a view that may be null.
        parentView?.let { Utils.toastMsgSnackBar(message, it) }
    }
}

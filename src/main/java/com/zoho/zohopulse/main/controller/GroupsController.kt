/*
 * Keeps a user's groups, their group favourites and the groups left menu in LiveData for
 * observers, filling them from shared preferences or from Retrofit calls scoped to the current
 * scope id. Each loader publishes its own list and then merges it into groupsLeftMenuModel, but
 * only when that model already holds a value. getAppLeftMenu is the only method that sets the menu
 * from a response, so the other loaders reach the menu only after it has succeeded once. When the
 * menu does arrive, it takes whatever favourites and groups are already loaded, so the loaders can
 * run in any order. All callbacks write LiveData with setValue, which relies on Retrofit
 * delivering callbacks on the Android main thread.
 */
package com.zoho.zohopulse.main.controller

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PreferenceUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.constants.APIParamConstants
import com.zoho.zohopulse.commonUtils.constants.PreferenceConstants
import com.zoho.zohopulse.main.groups.GroupListViewModel
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.AppLeftMenuModel
import com.zoho.zohopulse.volley.AppLeftMenuParser
import com.zoho.zohopulse.volley.MyFavouritesParser
import com.zoho.zohopulse.volley.UserPartitionsModel
import com.zoho.zohopulse.volley.UserPartitionsParser
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Group data goes to the inherited groupsArrayList and apiInterface. This class adds the
 * favourites list and the left menu on top of them.
 */
class GroupsController : GroupListViewModel() {

    /**
     * May hold null after callFavoritesApi, when converting the server list yields nothing or
     * fails to parse.
     */
    var favouritesModel: MutableLiveData<ArrayList<PartitionMainModel>> = MutableLiveData()
    /**
     * Stays null until getAppLeftMenu succeeds. Other methods only change its groups and favorites
     * fields and then set the same object again, which makes LiveData notify observers even though
     * the reference is unchanged.
     */
    var groupsLeftMenuModel: MutableLiveData<AppLeftMenuModel> = MutableLiveData()


    /**
     * Uses the cached groups when there are any. It goes to the network when the preference is
     * absent, is not a String, or parses to an object whose userGroups is null. A cached empty
     * list counts as a result, so no request is made for it.
     */
    fun getGroupsFromPrefs(parentView: View) {
        val prefsKey = PreferenceConstants.SHARED_PREFS_GROUPS_OBJECT
        val appPreference = PreferenceUtils.getAppPreference()
        // Only a stored String value is taken, anything else counts as missing.
        val groupsPrefValue: String? =
            if (appPreference.contains(prefsKey) && appPreference.all[prefsKey] is String)
                // The "" default cannot be returned here, because contains was checked first.
                appPreference.getString(prefsKey, "") as String
            else null
        if (groupsPrefValue != null) {
            val userGroupsParser =
                Gson().fromJson(groupsPrefValue.toString(), UserPartitionsModel::class.java)

            if (userGroupsParser.userGroups != null) {
                // Publishes before touching the menu, so the menu copies the same list observers
                // just received.
                groupsArrayList.value = userGroupsParser.userGroups!!

                // When the menu is not loaded yet, both safe calls do nothing and only
                // groupsArrayList is updated.
                val groupsLeftMenuObj = groupsLeftMenuModel.value
                groupsLeftMenuObj?.groups = userGroupsParser.userGroups
                groupsLeftMenuObj?.favorites = favouritesModel.value
                if (groupsLeftMenuObj != null) {
                    groupsLeftMenuModel.value = groupsLeftMenuObj!!
                }
            } else {
                // Cached object has no groups, fetch them from the server.
                callUserGroupsWithCategoriesApi(parentView)
            }
        } else {
            // will get executed for the first time when entering into this section.
            callUserGroupsWithCategoriesApi(parentView)
        }
    }

    /**
     * A null or empty favourites array leaves favouritesModel as it was. Because of the outer try,
     * any exception ends the method after logging, and nothing past that point is published.
     */
    fun getFavoritesListFromPrefs(parentView: View?) {
        try {
            val favoritesJsonArrayFromPrefs: JSONArray? = CommonUtils.getAppFavourites()
            // parse the Object stored in preference
            if (favoritesJsonArrayFromPrefs != null && favoritesJsonArrayFromPrefs.length() > 0) {
                var favoritePartitionsModelArrayList: ArrayList<PartitionMainModel>? = null
                val gson: Gson = Gson()
                try {
                    // The TypeToken gives Gson the generic element type. A parse error is logged
                    // and leaves the list null.
                    favoritePartitionsModelArrayList =  gson.fromJson<ArrayList<PartitionMainModel>>(
                            favoritesJsonArrayFromPrefs.toString(),
                            object : TypeToken<ArrayList<PartitionMainModel?>?>() {}.type
                    )
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }

                if (favoritePartitionsModelArrayList != null) {
                    // Keeps only entries whose type is exactly "GROUP" or "GROUPS",
                    // case-sensitive. For example, types GROUP, TASK and GROUPS keep the first and
                    // third entries.
                    favoritePartitionsModelArrayList = ArrayList(
                            favoritePartitionsModelArrayList.filter { model ->
                                model.type == "GROUP" || model.type == "GROUPS"
                            })
                }
                this.favouritesModel.value = favoritePartitionsModelArrayList!!

                // The menu takes the filtered favourites together with the current groups, so both
                // fields always reflect the latest values.
                if(groupsLeftMenuModel.value != null) {
                    val groupsLeftMenuObj = groupsLeftMenuModel.value
                    groupsLeftMenuObj?.favorites = favoritePartitionsModelArrayList
                    groupsLeftMenuObj?.groups = groupsArrayList.value
                    if (groupsLeftMenuObj != null) {
                        groupsLeftMenuModel.value = groupsLeftMenuObj!!
                    }
                }

            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Requests favourites of type "GROUPS" for the current scope. The list goes to JSON, passes
     * through copyGroupValueFromPrefs and is parsed back into models. Nothing is published for an
     * unsuccessful HTTP response.
     */
    fun callFavoritesApi(parentView: View?) {
        val apiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)
        val scopeDataId: String = AppController.getInstance().currentScopeId
        val myFavoritesCall = apiInterface.getMyFavorites(scopeDataId, "GROUPS")
        myFavoritesCall.enqueue(object : Callback<MyFavouritesParser?> {
            override fun onResponse(
                call: Call<MyFavouritesParser?>,
                response: Response<MyFavouritesParser?>
            ) {
                if (response.isSuccessful()) {
                    // Only a non-empty favourites list is published. An empty or missing list
                    // leaves favouritesModel unchanged.
                    if (response.body() != null && response.body()?.myFavourites != null && response.body()
                            ?.myFavourites?.favourites != null
                        && response.body()?.myFavourites?.favourites?.size!! > 0
                    ) {
                        // The round trip through JSONArray lets copyGroupValueFromPrefs work on
                        // raw JSON before Gson builds the models.
                        val favoritePartitionsJsonArray: JSONArray? =
                            CommonUtils().copyGroupValueFromPrefs(
                                UtilityFunctions.convertListToJsonArray(
                                    response.body()?.myFavourites!!.favourites!!
                                )
                            )

                        var favouritesArray: ArrayList<PartitionMainModel>? = null
                        if (favoritePartitionsJsonArray != null) {
                            try {
                                favouritesArray = Gson().fromJson<ArrayList<PartitionMainModel>>(
                                    favoritePartitionsJsonArray.toString(),
                                    object : TypeToken<ArrayList<PartitionMainModel?>?>() {}.type
                                )
                            } catch (e: Exception) {
                                PrintStackTrack.printStackTrack(e)
                            }
                        }
                        // Unlike the preference path, this list is not filtered by type on the
                        // client. The request parameter selects the type instead.
                        favouritesModel.value = favouritesArray
                        if(groupsLeftMenuModel.value != null) {
                            // left menu update here for groups
                            val groupsLeftMenuObj = groupsLeftMenuModel.value
                            // Reads back the value just set, so the menu gets the same list, or
                            // null.
                            groupsLeftMenuObj?.favorites = favouritesModel.value
                            groupsLeftMenuObj?.groups = groupsArrayList.value
                            if (groupsLeftMenuObj != null) {
                                groupsLeftMenuModel.value = groupsLeftMenuObj
                            }
                        }
                    } else if (response.body() != null && response.body()?.myFavourites != null) {
                        // A body with myFavourites but no entries goes to APIErrorHandler for its
                        // message, instead of being shown as an empty result.
                        APIErrorHandler(parentView?.context)
                            .handleErrorAndShowMessage(UtilityFunctions.convertModelJsonObject(response.body()?.myFavourites))
                    }
                }
            }

            override fun onFailure(call: Call<MyFavouritesParser?>, t: Throwable) {
            }
        })
    }

    /**
     * parentView is optional. The application context is enough for the connectivity check, but
     * every message needs a non-null view.
     */
    fun callUserGroupsWithCategoriesApi(parentView: View?) {
        val context: Context = parentView?.context ?: AppController.getInstance().applicationContext

        // When offline, no request is made, and the network-unavailable text is shown if a view
        // exists.
        if (NetworkUtil.isInternetavailable(context)) {
            try {
                val apiInterface = apiInterface
                val scopeDataId: String = AppController.getInstance().currentScopeId
                // Uses the inherited apiInterface, while the other calls build a fresh interface
                // from APIClient.
                val call = apiInterface.userPartitions(scopeDataId)
                call.enqueue(object : Callback<UserPartitionsParser?> {
                    override fun onResponse(
                        call: Call<UserPartitionsParser?>,
                        response: Response<UserPartitionsParser?>
                    ) {
                        if (response.isSuccessful() && response.body() != null) {
                            // On a "failure" result, groupsArrayList and the menu stay untouched.
                            // Only the server reason, or a generic text, is shown.
                            if (response.body()?.userPartitions?.result == "failure") {
                                val reasonText = if (response.body() != null && response.body()?.userPartitions
                                        ?.reason != null
                                ) response.body()?.userPartitions?.reason
                                else parentView?.context?.getString(R.string.something_went_wrong)
                                    // reasonText!! runs only when parentView is non-null, and in
                                    // that case its context supplies the fallback text whenever
                                    // the server gave no reason.
                                    if (parentView != null) showSnackToast(reasonText!!, parentView)
                            } else {
                                // A missing or empty userGroups publishes a new empty list, so
                                // observers see an empty list rather than keep older groups.
                                groupsArrayList.value = if (response.body()?.userPartitions != null
                                    && (response.body()?.userPartitions
                                        ?.userGroups != null)
                                    && (response.body()?.userPartitions
                                        ?.userGroups?.size!! > 0)
                                )
                                    response.body()?.userPartitions?.userGroups!!
                                else ArrayList()
                                if(groupsLeftMenuModel.value != null) {
                                    // left menu update here for groups
                                    val groupsLeftMenuObj = groupsLeftMenuModel.value
                                    groupsLeftMenuObj?.groups = groupsArrayList.value
                                    groupsLeftMenuObj?.favorites = favouritesModel.value
                                    if (groupsLeftMenuObj != null) {
                                        groupsLeftMenuModel.value = groupsLeftMenuObj
                                    }
                                }
                            }
                        } else {
                            // An unsuccessful HTTP response, or an empty body, gets the generic
                            // message and leaves all data unchanged.
                            if (parentView != null) parentView?.context?.getString(R.string.something_went_wrong)?.let { showSnackToast(it, parentView) }
                        }
                    }

                    // Transport errors show the generic text when a view exists, and they are
                    // always logged.
                    override fun onFailure(call: Call<UserPartitionsParser?>, t: Throwable) {
                        if (parentView != null) parentView?.context?.getString(R.string.something_went_wrong)?.let { showSnackToast(it, parentView) }
                        PrintStackTrack.printStackTrack(t)
                    }
                })
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        } else {
            if (parentView != null) parentView?.context?.getString(R.string.network_not_available)?.let { showSnackToast(it, parentView) }
        }
    }

    /**
     * Needs a non-null view, because failures always show a snackbar through it.
     */
    fun getAppLeftMenu(parentView: View) {
        val apiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)
        val scopeDataId: String = AppController.getInstance().currentScopeId
        val entityName = APIParamConstants.AppLeftMenuTypes.GROUPS.entityName
        val appLeftMenuCall = apiInterface.appLeftMenu(scopeDataId, entityName)
        appLeftMenuCall.enqueue(object : Callback<AppLeftMenuParser?> {
            override fun onResponse(
                call: Call<AppLeftMenuParser?>,
                response: Response<AppLeftMenuParser?>
            ) {
                if (response.isSuccessful()) {
                    // A "failure" result goes to APIErrorHandler, and also shows its own snackbar
                    // with the reason.
                    if (response.body()?.appLeftMenu?.result == "failure") {
                        APIErrorHandler(parentView?.context).handleErrorAndShowMessage(
                            UtilityFunctions.convertModelJsonObject(response.body()?.appLeftMenu)
                        )
                        // The failure body replaces the menu only when a menu exists whose
                        // secondaryTabs is empty. A null menu gives null == true, which is false,
                        // so the menu is left as it was.
                        if (groupsLeftMenuModel.value?.secondaryTabs?.isEmpty() == true) {
                            groupsLeftMenuModel.value = response.body()?.appLeftMenu
                        }
                        val reason = if (response.body() != null && response.body()?.appLeftMenu
                                ?.reason != null
                        ) response.body()?.appLeftMenu?.reason
                        else parentView?.context?.getString(R.string.something_went_wrong)
                        showSnackToast(reason!!, parentView)
                    } else {
                        // A success without secondary tabs changes neither the LiveData nor the
                        // cached copy.
                        if (response.body()?.appLeftMenu != null && response.body()?.appLeftMenu
                                ?.secondaryTabs != null
                            && response.body()?.appLeftMenu?.secondaryTabs?.size!! > 0
                        ) {
                            // Attach the current favourites and groups before publishing and caching the left menu.
                            response.body()?.appLeftMenu?.favorites = favouritesModel.value
                            // The fields are attached before publishing, so the first menu
                            // observers see already has the favourites and groups loaded so far.
                            response.body()?.appLeftMenu?.groups = groupsArrayList.value
                            groupsLeftMenuModel.value = response.body()?.appLeftMenu
                            // The saved JSON includes the attached favourites and groups, because
                            // it is written after they were set.
                            com.zoho.zohopulse.commonUtils.PreferenceUtils.saveToPreference(com.zoho.zohopulse.commonUtils.constants.PreferenceConstants.GROUPS_LEFT_MENU,
                                Gson().toJson((response.body()?.appLeftMenu)))
                        }
                    }
                }
            }

            override fun onFailure(call: Call<AppLeftMenuParser?>, t: Throwable) {
                // Only the generic message is shown. The current menu and the cached copy stay as
                // they are.
                parentView.context?.getString(R.string.something_went_wrong)?.let { showSnackToast(it, parentView) }
            }
        })
    }

    /**
     * A null view drops the message without showing anything, which lets callers pass nullable
     * views straight through.
     */
    fun showSnackToast(message: String, parentView: View?) {
        if (parentView != null) {
            Utils.toastMsgSnackBar(message, parentView)
        }
    }
}

/*
 * Holds the state behind a manuals listing screen: a left-menu model with secondary tabs, groups
 * and favourites, plus LiveData flags for loading, error, empty and a failure reason. The menu is
 * first read from a cached JSON string in preferences, then refreshed by Retrofit callbacks that
 * write into the same LiveData and save the merged model back under the same key. The menu and
 * favourites requests can finish in either order, and the favourites reach the menu model either
 * way. Separate methods build paged flows, one per manual category, all with the same paging
 * settings.
 */
package com.zoho.zohopulse.main.manual.viewmodel

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PreferenceUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.constants.APIParamConstants
import com.zoho.zohopulse.commonUtils.constants.PreferenceConstants
import com.zoho.zohopulse.main.manual.pagingsource.FavoriteManualsPagingSource
import com.zoho.zohopulse.main.manual.pagingsource.FeaturedManualsPagingSource
import com.zoho.zohopulse.main.manual.pagingsource.FollowingManualsPagingSource
import com.zoho.zohopulse.main.manual.pagingsource.GroupManualsPagingSource
import com.zoho.zohopulse.main.manual.pagingsource.OtherManualsPagingSource
import com.zoho.zohopulse.main.manual.pagingsource.SharedArticlesPagingSource
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.viewmodel.ConnectBaseViewModel
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.AppLeftMenuModel
import com.zoho.zohopulse.volley.AppLeftMenuParser
import com.zoho.zohopulse.volley.MyFavouritesParser
import kotlinx.coroutines.flow.Flow
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ManualListViewModel : ConnectBaseViewModel() {

    /**
     * Starts true so the screen shows progress until a usable cache or a menu response clears it.
     */
    var isLoading: MutableLiveData<Boolean> = MutableLiveData(true)
    var isError: MutableLiveData<Boolean> = MutableLiveData(false)
    var isEmpty: MutableLiveData<Boolean> = MutableLiveData(false)
    var isRefresh: MutableLiveData<Boolean> = MutableLiveData(false)
    var reason: MutableLiveData<String>? = MutableLiveData()
    /**
     * Handed to GroupManualsPagingSource, so that paging source, not this class, can fill it.
     */
    var partitionName: MutableLiveData<String> = MutableLiveData()
    var flowable: Flow<PagingData<PartitionMainModel>>? = null

    /**
     * The single merged menu model; every write here, except the cache load, is followed by saving
     * it to preferences.
     */
    val manualsLeftMenuModel: MutableLiveData<AppLeftMenuModel> = MutableLiveData()
    val favoritesList: MutableLiveData<java.util.ArrayList<PartitionMainModel>> = MutableLiveData()

    /**
     * A cached menu whose secondaryTabs is null or empty is ignored, leaving isLoading true so the
     * server response decides what is shown.
     */
    fun getAppLeftMenuDetails(parentView: View?) {
        getAppLeftMenuDetailsFromPrefs()?.let {
            if (!it.secondaryTabs.isNullOrEmpty()) {
                isLoading.value = false
                manualsLeftMenuModel.value = it
            }
        }
    }

    /**
     * The menu comes from the server, while favourites come from locally stored app favourites
     * rather than a network call.
     */
    fun getManualLeftMenuData(parentView: View?) {
        callAppLeftMenuApi(parentView)
        getFavoritesListFromPrefs()
    }

    /**
     * Refreshes both the menu and the favourites from the network, and both requests run at the
     * same time.
     */
    fun loadDataFromServer(parentView: View?) {
        callAppLeftMenuApi(parentView)
        callFavoritesApi(parentView)
    }

    /**
     * Returns null when the key is missing or holds a non-String value, because Gson yields null
     * for null input.
     */
    private fun getAppLeftMenuDetailsFromPrefs(): AppLeftMenuModel? {
        val appPreference = PreferenceUtils.getAppPreference()
        val key = PreferenceConstants.MANUAL_LEFT_MENU
        // Only a stored String value is taken as the cached menu JSON
        val menuJson: String? =
            if (appPreference.contains(key) && appPreference.all[key] is String) {
                appPreference.getString(key, "") as String
            } else {
                null
            }
        return Gson().fromJson(
            menuJson,
            AppLeftMenuModel::class.java
        )
    }

    /**
     * Keeps only manual-related favourites, pushes them into favoritesList and into the menu model
     * when one exists, and saves the result.
     */
    fun getFavoritesListFromPrefs() {
        val myFav: JSONArray? = CommonUtils.getAppFavourites()
        val listType = object : TypeToken<java.util.ArrayList<PartitionMainModel>>() {}.type
        if (myFav != null && myFav.length() > 0) {
            val arrayListFav: java.util.ArrayList<PartitionMainModel> =
                Gson().fromJson<java.util.ArrayList<PartitionMainModel>>(
                    myFav.toString(),
                    listType
                )
            val tempPartitionList: java.util.ArrayList<PartitionMainModel> = java.util.ArrayList()
            for (mainModel in arrayListFav) {
                // Matching is exact and case-sensitive. For example, the types "MANUAL", "PAGE"
                // and "Manual" give two kept entries, because "Manual" does not match.
                if (mainModel.type == "MANUAL" || mainModel.type == "MANUALS" || mainModel.type == "ARTICLES" || mainModel.type == "ARTICLE" || mainModel.type == "PAGE")
                    tempPartitionList.add(mainModel)
            }
            favoritesList.value = tempPartitionList
            // Applying to a null value gives null, so no model is created here. The menu callback
            // later copies favoritesList into the new model.
            manualsLeftMenuModel.value = manualsLeftMenuModel.value?.apply {
                favorites = favoritesList.value
            }
            // Saves only when a model exists, so a null menu is never written to preferences.
            if (manualsLeftMenuModel.value != null) saveLeftMenuToPrefs()
        } else {
            // An empty or missing local list clears favoritesList but leaves any favourites
            // already inside the menu model unchanged.
            favoritesList.value = java.util.ArrayList()
        }
    }

    private fun saveLeftMenuToPrefs() {
        PreferenceUtils.saveToPreference(
            PreferenceConstants.MANUAL_LEFT_MENU,
            Gson().toJson(manualsLeftMenuModel.value)
        )
    }

    /**
     * When offline this does nothing: no flags change and the current favourites stay as they are.
     */
    private fun callFavoritesApi(parentView: View?) {
        if (NetworkUtil.isInternetavailable(parentView?.context)) {
            APIClient.getRetrofit().create(ApiInterface::class.java)
                .getMyFavorites(
                    AppController.getInstance().currentScopeId,
                    "MANUALS"
                )
                .enqueue(object : Callback<MyFavouritesParser> {
                    override fun onResponse(
                        call: Call<MyFavouritesParser>,
                        response: Response<MyFavouritesParser>
                    ) {
                        if (response.isSuccessful && response.body() != null) {
                            // A missing favourites list from a successful response is passed to the
                            // error handler; an empty list replaces the current favourites.
                            if (response.body()?.myFavourites?.favourites != null) {
                                favoritesList.value = response.body()?.myFavourites?.favourites
                                // Without a menu model only favoritesList changes. A later menu
                                // response picks the new favourites up from it.
                                manualsLeftMenuModel.value?.apply {
                                    favorites = favoritesList.value
                                    // Reassigns the same instance so observers are notified after
                                    // it is changed in place.
                                    manualsLeftMenuModel.value = this

                                    saveLeftMenuToPrefs()
                                }
                            } else {
                                APIErrorHandler(
                                    AppController.getInstance().applicationContext
                                ).handleErrorAndShowMessage(
                                    UtilityFunctions.convertModelJsonObject(
                                        response.body()?.myFavourites
                                    )
                                )
                            }
                        }
                    }

                    // Failures are ignored, so the menu and favourites keep their previous values.
                    override fun onFailure(call: Call<MyFavouritesParser>, t: Throwable) {
                    }

                })
        }
    }

    /**
     * Every path through this method sets isLoading false and recomputes isEmpty from the menu
     * model.
     */
    private fun callAppLeftMenuApi(parentView: View?) {
        if (NetworkUtil.isInternetavailable(parentView?.context)) {
            APIClient.getRetrofit().create(ApiInterface::class.java)
                .appLeftMenu(
                    AppController.getInstance().currentScopeId,
                    APIParamConstants.AppLeftMenuTypes.MANUALS.entityName
                )
                .enqueue(object : Callback<AppLeftMenuParser> {
                    override fun onResponse(
                        call: Call<AppLeftMenuParser>,
                        response: Response<AppLeftMenuParser>
                    ) {
                        isLoading.value = false
                        // Reuses the current instance when there is one, so tabs and groups are
                        // overwritten in place while other fields carry over.
                        val filteredLeftMenuModel: AppLeftMenuModel =
                            manualsLeftMenuModel.value ?: AppLeftMenuModel()

                        if (response.isSuccessful && response.body() != null) {
                            // The menu payload goes to the shared error handler on every
                            // successful response, and the handler decides whether it holds an
                            // error to show.
                            APIErrorHandler(
                                AppController.getInstance().applicationContext
                            ).handleErrorAndShowMessage(
                                UtilityFunctions.convertModelJsonObject(
                                    response.body()?.appLeftMenu
                                )
                            )

                            filteredLeftMenuModel.apply {
                                // A null field in the response replaces the previous tabs with
                                // null, and isEmpty then becomes true.
                                secondaryTabs = response.body()?.appLeftMenu?.secondaryTabs
                                groups = response.body()?.appLeftMenu?.groups
                                // Copies the favourites already fetched, so a favourites response
                                // that arrived before the menu is not lost.
                                favorites = favoritesList.value
                                manualsLeftMenuModel.value = this
                                saveLeftMenuToPrefs()
                            }
                            isError.value = false
                        } else {
                            isError.value = true
                            reason?.value =
                                parentView?.context?.getString(R.string.something_went_wrong)
                        }
                        // A null model or null tabs count as empty. For example, a response
                        // without secondaryTabs leaves isEmpty true.
                        isEmpty.value = manualsLeftMenuModel.value?.secondaryTabs?.isEmpty() ?: true
                    }

                    // The cached model is kept, so isEmpty reflects the cache and cached tabs can
                    // still be shown beside the error.
                    override fun onFailure(call: Call<AppLeftMenuParser>, t: Throwable) {
                        reason?.value =
                            parentView?.context?.getString(R.string.something_went_wrong)
                        isError.value = true
                        isEmpty.value = manualsLeftMenuModel.value?.secondaryTabs?.isEmpty() ?: true
                        isLoading.value = false
                    }

                })
        } else {
            // Offline mode gives the same flags as a failure, but with the network message as the
            // reason.
            reason?.value = parentView?.context?.getString(R.string.network_not_available)
            isError.value = true
            isEmpty.value = manualsLeftMenuModel.value?.secondaryTabs?.isEmpty() ?: true
            isLoading.value = false
        }
    }

    /**
     * The factory lambda creates a fresh source each time paging is invalidated. With page size 30
     * and prefetch distance 20, the next page is requested once scrolling comes within 20 items of
     * the last loaded one. Placeholders are off, so unloaded items are not counted in the list.
     */
    fun getGroupManuals(
        partitionId: String?,
        partitionUrl: String?,
        sortBy: String?,
        isAscSort: Boolean?,
        search: String?
    ): Flow<PagingData<PartitionMainModel>> {
        return Pager(
            config = PagingConfig(pageSize = 30, prefetchDistance = 20, enablePlaceholders = false),
            pagingSourceFactory = {
                GroupManualsPagingSource(
                    partitionId,
                    partitionUrl,
                    sortBy,
                    isAscSort,
                    search,
                    partitionName
                )
            }
        ).flow
    }

    /**
     * Pages followed manuals with the same paging settings, passing the sort and search values
     * through unchanged.
     */
    fun getFollowingManuals(
        sortBy: String?,
        isAscSort: Boolean?,
        search: String?
    ): Flow<PagingData<PartitionMainModel>> {
        return Pager(
            config = PagingConfig(pageSize = 30, prefetchDistance = 20, enablePlaceholders = false),
            pagingSourceFactory = {
                FollowingManualsPagingSource(sortBy, isAscSort, search)
            }
        ).flow
    }

    /**
     * Pages favourite manuals, filtered only by the search text.
     */
    fun getFavoriteManuals(search: String?): Flow<PagingData<PartitionMainModel>> {
        return Pager(
            config = PagingConfig(pageSize = 30, prefetchDistance = 20, enablePlaceholders = false),
            pagingSourceFactory = {
                FavoriteManualsPagingSource(search)
            }
        ).flow
    }

    /**
     * Pages featured manuals, filtered only by the search text.
     */
    fun getFeaturedManuals(search: String?): Flow<PagingData<PartitionMainModel>> {
        return Pager(
            config = PagingConfig(pageSize = 30, prefetchDistance = 20, enablePlaceholders = false),
            pagingSourceFactory = {
                FeaturedManualsPagingSource(search)
            }
        ).flow
    }

    /**
     * Pages shared articles, filtered only by the search text.
     */
    fun getSharedArticles(search: String?): Flow<PagingData<PartitionMainModel>> {
        return Pager(
            config = PagingConfig(pageSize = 30, prefetchDistance = 20, enablePlaceholders = false),
            pagingSourceFactory = {
                SharedArticlesPagingSource(search)
            }
        ).flow
    }

    /**
     * Pages the remaining manuals, filtered only by the search text.
     */
    fun getOtherManuals(search: String?): Flow<PagingData<PartitionMainModel>> {
        return Pager(
            config = PagingConfig(pageSize = 30, prefetchDistance = 20, enablePlaceholders = false),
            pagingSourceFactory = {
                OtherManualsPagingSource(search)
            }
        ).flow
    }

}

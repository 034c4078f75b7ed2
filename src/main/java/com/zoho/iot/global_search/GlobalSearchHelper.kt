/*
 * Turns the backend's search and search-settings responses into UI state objects. Three search
 * calls cover quick search, quick search scoped to an entity id, and a paged "detailed" search for
 * one module; a fourth call loads the list of parent entities. Each call builds its URL from
 * IOTDelegate.appRoute's BASE_URL, calls the injected ApiInterface and checks for HTTP 200 with a
 * body. It then parses the JSON by hand with org.json, using Gson only for nested metadata
 * objects, and wraps the result in a GlobalSearchResultUiState or SearchModuleListState.
 * IOTDelegate.appRoute must be set before any of these calls.
 */
package com.zoho.iot.global_search

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.iot.IOTDelegate
import com.zoho.iot.models.commonModel.Module
import com.zoho.iot.networkutils.ApiInterface
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * One shared instance is injected, and its only field is the ApiInterface, so concurrent calls
 * share no mutable state; every list is created inside the call.
 */
@Singleton
class GlobalSearchHelper @Inject constructor(private val apiHelper:ApiInterface) {
    /**
     * Quick search across all modules. The result is Empty when the body is exactly "{}", Success
     * when at least one group has both a module object and a records array, and Idle when none
     * does. It is Error for any status other than 200 or a missing body.
     */
    suspend fun search(
        query: String
    ): GlobalSearchResultUiState {
        // ResponseBody.string() reads the whole stream and blocks, so the request and parsing run
        // on Dispatchers.IO.
        return withContext(Dispatchers.IO) {
            // The !! throws NullPointerException when appRoute is unset. "search" is appended with
            // no separator added, so BASE_URL has to carry its own trailing slash.
            val appRoute = IOTDelegate.appRoute!!
            // The third argument selects the "quick" mode; the overloads of globalSearch are told
            // apart only by their extra parameters.
            val response = apiHelper.globalSearch(
                appRoute.BASE_URL+"search",query,"quick"
            )
            // Only code 200 passes, so any other 2xx status, such as 204, takes the Error branch
            // in this method.
            if (response.code() == 200 && response.isSuccessful && response.body() != null) {
                val response = response.body()!!;
                // string() consumes the body, so it can be read only once; all later parsing works
                // from rawResponse.
                val rawResponse = response.string()
                // This is an exact text match: a body like "{ }" is not caught here and is parsed
                // instead, which ends as Idle because it has no global_search array.
                if (rawResponse == "{}")
                    return@withContext GlobalSearchResultUiState.Empty
                // Idle is returned unchanged when no group gets through both the module and
                // records checks below.
                var state: GlobalSearchResultUiState = GlobalSearchResultUiState.Idle
                // A malformed body makes JSONObject throw JSONException, which is not caught and
                // propagates to the caller.
                val globalSearchResultsMainList = JSONObject(rawResponse)
                val globalSearchResultListDataList =
                    ArrayList<GlobalSearchResultListModel>()
                val globalSearchResults =
                    globalSearchResultsMainList.optJSONArray("global_search")
                globalSearchResults?.let { globalSearchResultsOptJSONArray ->
                    run {
                        // getJSONObject throws when an element of global_search is not an object.
                        for (i in 0 until globalSearchResultsOptJSONArray.length()) {
                            val globalSearchResultsListData =
                                globalSearchResultsOptJSONArray.getJSONObject(i)
                            val moduleJsonOb =
                                globalSearchResultsListData.optJSONObject("module")
                            val records_metaJson =
                                globalSearchResultsListData.optJSONObject("records_meta")
                            // A group without a module object is dropped entirely, records
                            // included.
                            moduleJsonOb?.let {
                                // optString yields an empty string for a missing key, so the
                                // Module may hold empty fields.
                                val id = it.optString("id")

                                val apiName =
                                    it.optString("api_name")

                                val pluralLabel =
                                    it.optString("plural_label")

                                val iconName = it.optString("icon")

                                // The arguments follow Module's constructor order: api name, icon,
                                // id, plural label.
                                val globalSearchHeaderMoudle =
                                    Module(
                                        apiName,
                                        iconName,
                                        id,
                                        pluralLabel
                                    )
                                val recordsJsonArr =
                                    globalSearchResultsListData.optJSONArray("records")
                                val recordDataList =
                                    ArrayList<GlobalSearchResultListModel.Record>()
                                // A group whose records field is missing or not an array is
                                // dropped. An empty array still produces a group with zero records
                                // and turns the state to Success.
                                recordsJsonArr?.let { recordsJsonArray ->
                                    for (j in 0 until recordsJsonArray.length()) {
                                        val globalSearchResultsRecordsListData =
                                            recordsJsonArray.getJSONObject(j)
                                        // optLong returns 0 when layout is missing or cannot be
                                        // read as a number.
                                        val layoutId =
                                            globalSearchResultsRecordsListData.optLong(
                                                "layout"
                                            )
                                        val recordId =
                                            globalSearchResultsRecordsListData.optString(
                                                "id"
                                            )

                                        val recordName =
                                            globalSearchResultsRecordsListData.optString(
                                                "name"
                                            )
                                        recordDataList.add(
                                            GlobalSearchResultListModel.Record(
                                                recordId,
                                                recordName,
                                                layoutId
                                            )
                                        )
                                    }
                                    // Server-supplied records_meta wins; otherwise Info is filled
                                    // locally. For example, three records and no meta give
                                    // Info(false, 1, 3, 3, 3).
                                    val records_meta =
                                        if (records_metaJson != null) {
                                            // A new Gson is created per group, and it maps the
                                            // meta object's keys onto Info's fields by name.
                                            Gson().fromJson(
                                                records_metaJson.toString(),
                                                GlobalSearchResultListModel.Info::class.java
                                            )
                                        } else {
                                            GlobalSearchResultListModel.Info(
                                                false,
                                                1,
                                                recordsJsonArray.length(),
                                                recordsJsonArray.length(),
                                                recordsJsonArray.length()
                                            )
                                        }
                                    val globalSearchResultListModel =
                                        GlobalSearchResultListModel(
                                            module = globalSearchHeaderMoudle,
                                            records = recordDataList,
                                            info = records_meta
                                        )

                                    globalSearchResultListDataList.add(
                                        globalSearchResultListModel
                                    )
                                    // Each reassignment wraps the same list object that later
                                    // groups keep adding to, so the Success returned at the end
                                    // holds every accepted group.
                                    state = GlobalSearchResultUiState.Success(globalSearchResultListDataList)
                                }
                            }
                        }
                    }
                }
                return@withContext state
            } else {
                // The Error carries the HTTP status message and code so the caller can tell
                // failure kinds apart.
                return@withContext GlobalSearchResultUiState.Error(response.message(),response.code())
            }
        }
    }

    /**
     * Quick search limited by entityId. Its parsing and state rules match the first overload line
     * for line, so a change to one has to be made in both.
     */
    suspend fun search(
        query: String,
        entityId: String
    ): GlobalSearchResultUiState {
        return withContext(Dispatchers.IO) {
            val appRoute = IOTDelegate.appRoute!!
            // entityId is the only extra argument; the URL and mode are the same as in the
            // unscoped search.
            val response = apiHelper.globalSearch(
                appRoute.BASE_URL+"search",query,"quick",entityId
            )
            // As above, any status other than 200, including 204, goes to Error.
            if (response.code() == 200 && response.isSuccessful && response.body() != null) {
                val response = response.body()!!;
                val rawResponse = response.string()
                // The same exact-text "{}" check applies, so whitespace variants fall through to
                // parsing.
                if (rawResponse == "{}")
                    return@withContext GlobalSearchResultUiState.Empty
                var state: GlobalSearchResultUiState = GlobalSearchResultUiState.Idle
                val globalSearchResultsMainList = JSONObject(rawResponse)
                val globalSearchResultListDataList =
                    ArrayList<GlobalSearchResultListModel>()
                val globalSearchResults =
                    globalSearchResultsMainList.optJSONArray("global_search")
                globalSearchResults?.let { globalSearchResultsOptJSONArray ->
                    run {
                        for (i in 0 until globalSearchResultsOptJSONArray.length()) {
                            val globalSearchResultsListData =
                                globalSearchResultsOptJSONArray.getJSONObject(i)
                            val moduleJsonOb =
                                globalSearchResultsListData.optJSONObject("module")
                            val records_metaJson =
                                globalSearchResultsListData.optJSONObject("records_meta")
                            // Groups lacking a module object are skipped, exactly as in the
                            // unscoped search.
                            moduleJsonOb?.let {
                                val id = it.optString("id")

                                val apiName =
                                    it.optString("api_name")

                                val pluralLabel =
                                    it.optString("plural_label")

                                val iconName = it.optString("icon")

                                val globalSearchHeaderMoudle =
                                    Module(
                                        apiName,
                                        iconName,
                                        id,
                                        pluralLabel
                                    )
                                val recordsJsonArr =
                                    globalSearchResultsListData.optJSONArray("records")
                                val recordDataList =
                                    ArrayList<GlobalSearchResultListModel.Record>()
                                // A missing records array drops the group; an empty one still
                                // yields Success with zero records.
                                recordsJsonArr?.let { recordsJsonArray ->
                                    for (j in 0 until recordsJsonArray.length()) {
                                        val globalSearchResultsRecordsListData =
                                            recordsJsonArray.getJSONObject(j)
                                        val layoutId =
                                            globalSearchResultsRecordsListData.optLong(
                                                "layout"
                                            )
                                        val recordId =
                                            globalSearchResultsRecordsListData.optString(
                                                "id"
                                            )

                                        val recordName =
                                            globalSearchResultsRecordsListData.optString(
                                                "name"
                                            )
                                        recordDataList.add(
                                            GlobalSearchResultListModel.Record(
                                                recordId,
                                                recordName,
                                                layoutId
                                            )
                                        )
                                    }
                                    // Without records_meta, Info gets false, 1 and the record
                                    // count three times, matching the unscoped search.
                                    val records_meta =
                                        if (records_metaJson != null) {
                                            Gson().fromJson(
                                                records_metaJson.toString(),
                                                GlobalSearchResultListModel.Info::class.java
                                            )
                                        } else {
                                            GlobalSearchResultListModel.Info(
                                                false,
                                                1,
                                                recordsJsonArray.length(),
                                                recordsJsonArray.length(),
                                                recordsJsonArray.length()
                                            )
                                        }
                                    val globalSearchResultListModel =
                                        GlobalSearchResultListModel(
                                            module = globalSearchHeaderMoudle,
                                            records = recordDataList,
                                            info = records_meta
                                        )

                                    globalSearchResultListDataList.add(
                                        globalSearchResultListModel
                                    )
                                    // The same list reference is rewrapped on each accepted group,
                                    // so the last Success lists all groups.
                                    state = GlobalSearchResultUiState.Success(globalSearchResultListDataList)
                                }
                            }
                        }
                    }
                }
                return@withContext state
            } else {
                return@withContext GlobalSearchResultUiState.Error(response.message(),response.code())
            }
        }
    }

    /**
     * Fetches one page of results for a single module in "detailed" mode, for loading more rows
     * under an existing group. It differs from the quick searches in two ways. A 204 status maps
     * to Empty instead of Error. The local Info fallback uses the requested page and perPage.
     */
    suspend fun loadMoreSearch(
        query: String,
        perPage: Int,
        page: Int,
        module_api_name: String
    ): GlobalSearchResultUiState {
        return withContext(Dispatchers.IO) {
            val appRoute = IOTDelegate.appRoute!!
            // Argument order is URL, query, mode, perPage, page, module_api_name; the values are
            // passed through without range checks, so zero or negative paging values reach the
            // server as they are.
            val response = apiHelper.globalSearch(
                appRoute.BASE_URL+"search",query,"detailed", perPage,page,module_api_name
            )
            // The 200 check runs first, so the 204 branch below is reached only on non-200
            // responses.
            if (response.code() == 200 && response.isSuccessful && response.body() != null) {
                val response = response.body()!!;
                val rawResponse = response.string()
                // A "{}" body and a 204 status both give Empty, so callers see no difference
                // between them.
                if (rawResponse == "{}")
                    return@withContext GlobalSearchResultUiState.Empty
                var state: GlobalSearchResultUiState = GlobalSearchResultUiState.Idle
                val globalSearchResultsMainList = JSONObject(rawResponse)
                val globalSearchResultListDataList =
                    ArrayList<GlobalSearchResultListModel>()
                val globalSearchResults =
                    globalSearchResultsMainList.optJSONArray("global_search")
                globalSearchResults?.let { globalSearchResultsOptJSONArray ->
                    run {
                        for (i in 0 until globalSearchResultsOptJSONArray.length()) {
                            val globalSearchResultsListData =
                                globalSearchResultsOptJSONArray.getJSONObject(i)
                            val moduleJsonOb =
                                globalSearchResultsListData.optJSONObject("module")
                            val records_metaJson =
                                globalSearchResultsListData.optJSONObject("records_meta")
                            moduleJsonOb?.let {
                                val id = it.optString("id")

                                val apiName =
                                    it.optString("api_name")

                                val pluralLabel =
                                    it.optString("plural_label")

                                val iconName = it.optString("icon")

                                val globalSearchHeaderMoudle =
                                    Module(
                                        apiName,
                                        iconName,
                                        id,
                                        pluralLabel
                                    )
                                val recordsJsonArr =
                                    globalSearchResultsListData.optJSONArray("records")
                                val recordDataList =
                                    ArrayList<GlobalSearchResultListModel.Record>()
                                // As in the quick searches, only groups with both module and
                                // records arrays are kept.
                                recordsJsonArr?.let { recordsJsonArray ->
                                    for (j in 0 until recordsJsonArray.length()) {
                                        val globalSearchResultsRecordsListData =
                                            recordsJsonArray.getJSONObject(j)
                                        val layoutId =
                                            globalSearchResultsRecordsListData.optLong(
                                                "layout"
                                            )
                                        val recordId =
                                            globalSearchResultsRecordsListData.optString(
                                                "id"
                                            )

                                        val recordName =
                                            globalSearchResultsRecordsListData.optString(
                                                "name"
                                            )
                                        recordDataList.add(
                                            GlobalSearchResultListModel.Record(
                                                recordId,
                                                recordName,
                                                layoutId
                                            )
                                        )
                                    }
                                    // Server meta is preferred. For example, with page 2, perPage
                                    // 20, seven records and no meta, the fallback is Info(false,
                                    // 2, 20, 7, 7).
                                    val records_meta =
                                        if (records_metaJson != null) {
                                            Gson().fromJson(
                                                records_metaJson.toString(),
                                                GlobalSearchResultListModel.Info::class.java
                                            )
                                        } else {
                                            GlobalSearchResultListModel.Info(
                                                false,
                                                page,
                                                perPage,
                                                recordsJsonArray.length(),
                                                recordsJsonArray.length()
                                            )
                                        }
                                    val globalSearchResultListModel =
                                        GlobalSearchResultListModel(
                                            module = globalSearchHeaderMoudle,
                                            records = recordDataList,
                                            info = records_meta
                                        )

                                    globalSearchResultListDataList.add(
                                        globalSearchResultListModel
                                    )
                                    // Success wraps the shared list, so the returned state
                                    // contains every accepted group from this page.
                                    state = GlobalSearchResultUiState.Success(globalSearchResultListDataList)
                                }
                            }
                        }
                    }
                }
                return@withContext state
            } else if(response.code()==204){
                return@withContext GlobalSearchResultUiState.Empty
            } else {
                // Every other non-200 status, including other 2xx codes, becomes Error with the
                // server's message and code.
                return@withContext GlobalSearchResultUiState.Error(response.message(),response.code())
            }
        }
    }

    /**
     * Loads the parent entities, each with its child entity list, from settings/parent-entities.
     * Any 200 response with a body becomes ModulesData, even when it contains no parents; other
     * statuses become Error.
     */
    suspend fun fetchGlobalSearchList():SearchModuleListState {
        // Unlike the search methods, the request is made before withContext, so it runs on the
        // caller's dispatcher and only body reading and parsing move to Dispatchers.IO.
        val appRoute = IOTDelegate.appRoute!!
        val response = apiHelper.getGlobalSearchList(appRoute.BASE_URL+"settings/parent-entities")
        return withContext(Dispatchers.IO) {
            if (response.code() == 200 && response.isSuccessful && response.body() != null) {
                val response = response.body()!!;
                val rawResponse = response.string()
                //with this,type variable is enough
                // constructed to capture the type params
                val type = object : TypeToken<List<GlobalSearchListModel.Entity>>(){}.type
                // There is no "{}" check here: an empty object parses fine and produces
                // ModulesData with an empty parent list, while malformed JSON throws.
                val json = JSONObject(rawResponse)
                // A missing or non-array parent_entities key leaves the list empty rather than
                // failing.
                val globalSearchListJsonArray = json.optJSONArray("parent_entities");
                val globalSearchListDataList =
                    ArrayList<GlobalSearchListModel.ParentEntity>()
                globalSearchListJsonArray?.let { globalSearchListJsonArrayOptJSONArray ->
                    run {
                        // getJSONObject throws when a parent element is not a JSON object.
                        for (i in 0 until globalSearchListJsonArrayOptJSONArray.length()) {
                            val globalSearchListDataMainList =
                                globalSearchListJsonArrayOptJSONArray.getJSONObject(i)
                            // A parent without an entities array gets an empty list.
                            val entities = globalSearchListDataMainList.optJSONArray("entities") ?: JSONArray()
                            // The TypeToken built once above the loop lets Gson produce a typed
                            // List of Entity from each parent's array, using Gson's field-name
                            // mapping.
                            val entity:List<GlobalSearchListModel.Entity> =
                                Gson().fromJson(entities.toString(), type)
                            // An absent label becomes an empty string.
                            val label = globalSearchListDataMainList.optString("label")
                            // Every parent built here gets false as its third argument, whatever
                            // the server sent.
                            val parentEntity = GlobalSearchListModel.ParentEntity(entity, label,false)


                            globalSearchListDataList.add(parentEntity)
                        }
                    }
                }

                val result =
                    GlobalSearchListModel(
                        parent_entities = globalSearchListDataList
                    )

                // ModulesData is returned for every 200 response with a body, even when no parent
                // was parsed.
                return@withContext SearchModuleListState.ModulesData(result)

            }else {
                // Any non-200 status, including 204, or a missing body yields Error with the
                // status message and code.
                return@withContext SearchModuleListState.Error(response.message(),response.code())
            }
        }
    }
}

/*
 * Fetches global-search data over the network and turns each HTTP response into a UI state. Both
 * methods read the body as a string, parse it with Gson into a list model, and return either a
 * success state or an Error carrying the response message and code. Both build their URLs from
 * IOTDelegate.appRoute's BASE_URL.
 */
package com.zoho.iot

import com.google.gson.Gson
import com.zoho.iot.main.GlobalSearchListModel
import com.zoho.iot.main.GlobalSearchResultListModel
import com.zoho.iot.main.GlobalSearchResultUiState
import com.zoho.iot.main.SearchModuleListState
import com.zoho.iot.networkutils.ApiInterface

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class GlobalSearchHelper
@Inject constructor(private val apiHelper: ApiInterface) {

    suspend fun search(query: String): GlobalSearchResultUiState {
        return withContext(Dispatchers.IO) {
            // appRoute must be set before this runs, or the !! throws; the URL is BASE_URL plus
            // "search", and the mode is "quick".
            val response = apiHelper.globalSearch(
                IOTDelegate.appRoute!!.BASE_URL+"search",query,"quick")
            // Only code 200 counts as success, so a 204 reply also goes to the Error branch.
            if (response.code() == 200 && response.isSuccessful) {
                if (response.body() != null) {
                    val resMain = response.body()!!.string()
                    val moduleList = Gson().fromJson(resMain, GlobalSearchResultListModel::class.java)
                    GlobalSearchResultUiState.Success(moduleList!!)
                } else {
                    GlobalSearchResultUiState.Error(response.message(), response.code())
                }
            } else {
                GlobalSearchResultUiState.Error(response.message(), response.code())
            }
        }
    }

    suspend fun fetchGlobalSearchList(): SearchModuleListState{
        // Unlike search, the request here runs on the caller's dispatcher; only the parsing is
        // moved to Dispatchers.IO.
        val response = apiHelper.getGlobalSearchList(IOTDelegate.appRoute!!.BASE_URL+"settings/parent-entities")
        return withContext(Dispatchers.IO) {
            if (response.code() == 200 && response.isSuccessful) {
                if (response.body() != null) {
                    val resMain = response.body()!!.string()
                    val moduleList = Gson().fromJson(resMain, GlobalSearchListModel::class.java)
                    SearchModuleListState.ModulesData(moduleList!!)
                } else {
                    SearchModuleListState.Error(response.message(), response.code())
                }
            } else {
                SearchModuleListState.Error(response.message(), response.code())
            }
        }
    }

}

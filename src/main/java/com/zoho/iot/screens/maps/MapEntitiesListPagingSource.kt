/*
 * Serves one module's custom-view records to the Paging library, one 1-based page number per load.
 * Each load asks the repository for that page, parses the body as JSON, copies the array stored
 * under the module name, and reads the "info" object into ListInfoData. Its more_records flag
 * alone decides whether another page follows. The lateinit fields are reassigned on every load, so
 * each load replaces the previous load's state.
 */
package com.zoho.iot.screens.maps

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.google.gson.Gson
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.models.ListInfoData
import com.zoho.iot.models.commonModel.Field
import com.zoho.iot.models.records.RecordsDataModel
import com.zoho.iot.utils.Log

import org.json.JSONArray
import org.json.JSONObject

class MapEntitiesListPagingSource(
    private val deviceListRepo: DevicesRepository,
    private val Url: String,
    private val data_per_page: Int,
    private val view_mode: String,
    private val cvid: String,
    private val fieldDetailsData: List<Field>?,
    private val recordDataBuilder: RecordDataBuilder,
    private val moduleName: String
) : PagingSource<Int, ArrayList<RecordsDataModel>>() {

    private lateinit var recordsListJsonResponse: JSONObject
    private lateinit var recordsDataListJson: ArrayList<JSONObject>
    var recordsJsonArray: JSONArray? = null
    private lateinit var recordRowDataList: ArrayList<RecordsDataModel>

    /**
     * Finds the page nearest the anchor and rebuilds its own key: prevKey 2 gives 2+1 = 3, and the
     * first page (prevKey null) gives nextKey 2-1 = 1. With no anchor it returns null, so load
     * falls back to page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, ArrayList<RecordsDataModel>>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ArrayList<RecordsDataModel>> {
        return try {
            // Start refresh at page 1 if undefined.
            val nextPageNumber = params.key ?: STARTING_PAGE_INDEX
            val response = deviceListRepo.getDeviceListForCustomView(
                Url,
                view_mode,
                cvid,
                data_per_page,
                nextPageNumber
            )

            val responseString = response?.body()?.string()

            // A missing body fails the !! here; the exception is caught below and returned as
            // LoadResult.Error.
            recordsListJsonResponse = JSONObject(responseString!!)
            recordsDataListJson = ArrayList<JSONObject>()
            recordRowDataList = ArrayList<RecordsDataModel>()

            recordsJsonArray = recordsListJsonResponse.optJSONArray(moduleName)
            // If the module key is absent, optJSONArray yields null and the !! on length throws,
            // which also ends as LoadResult.Error.
            for (i in 0 until recordsJsonArray?.length()!!) {
                recordsDataListJson.add(recordsJsonArray!!.get(i) as JSONObject)
            }

            val gson = Gson()

            val currentPageRecordListInfo =
                recordsListJsonResponse.getJSONObject("info").toString()
            val dataListInfo = gson.fromJson(
                currentPageRecordListInfo,
                ListInfoData::class.java
            )
            if (fieldDetailsData != null) {
                Log.e(TAG, "--response after- " + fieldDetailsData)
            }

            // On page 2 with more_records true, nextKey is 3; false gives null and stops
            // appending.
            val nextPage = if (dataListInfo.more_records) nextPageNumber + 1 else null

            LoadResult.Page(
                listOf(recordRowDataList),
                prevKey = if (nextPageNumber == STARTING_PAGE_INDEX) null else nextPageNumber - 1,
                nextKey = nextPage
            )
        } catch (exception: Exception) {
            LoadResult.Error(exception)
        }
    }

    companion object {
        private const val STARTING_PAGE_INDEX = 1
        const val TAG = "DevicePagingSource"
    }
}

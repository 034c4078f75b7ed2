/*
 * Supplies pages of related records for one relation to the Paging library. Each load fetches page
 * `position` through DevicesRepository.getRelatedList and collects the response's data array as
 * JSON objects. It hands them, with the relation's field metadata, to RecordDataBuilder and
 * returns recordRowDataList as the page. The info block's more_records flag decides whether a next
 * key exists.
 */
package com.zoho.iot.deviceList.datasource.remote

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.google.gson.Gson
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.models.ListInfoData
import com.zoho.iot.models.records.ICustomizedRecordMeta
import com.zoho.iot.models.records.MeRelatedData

import org.json.JSONObject

class RelationPagingSource(
    private val deviceRepository: DevicesRepository,
    private val url: String,
    private val relation: MeRelatedData,
    private val moduleName: String,
    private val relatedList: List<String>,
    val recordDataBuilder: RecordDataBuilder,
    val fieldJson : JSONObject,
    private val fields: String
) : PagingSource<Int, ICustomizedRecordMeta>() {
    companion object {
        private const val STARTING_PAGE_INDEX = 1
        const val TAG = "RelationPagingSource"
    }

    /**
     * Takes the page nearest the anchor and steps from its neighbour key: prevKey 2 gives 3, and
     * no prevKey with nextKey 4 also gives 3. With no anchor it returns null, so a refresh starts
     * at page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, ICustomizedRecordMeta>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }

    /**
     * Both lists are replaced at the start of each successful load, so a page never carries rows
     * from an earlier load.
     */
    private lateinit var recordsDataListJson: MutableList<JSONObject>
    private lateinit var recordRowDataList: MutableList<ICustomizedRecordMeta>
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ICustomizedRecordMeta> {
        try {
            val position = params.key ?: STARTING_PAGE_INDEX
            val displayName = this@RelationPagingSource.relation.displayName
            val dateRange = JSONObject()
            dateRange.put("key","last7days")
            // Each request asks for 50 rows and sends a date range object whose key is last7days.
            val responseBody = deviceRepository.getRelatedList(url, 50, "list", fields, displayName,position, dateRange.toString())

            // A 200 with no body falls to the error branch like any other status.
            val paginatedData = if (responseBody.isSuccessful && responseBody.code() == 200 && responseBody.body() != null) {

                recordsDataListJson = mutableListOf()
                recordRowDataList = mutableListOf()

                val body = JSONObject(responseBody.body()?.string())
                val data = body.optJSONArray("data")
                // If info is absent, Gson returns null here and reading more_records below throws,
                // which the catch turns into an Error result.
                val moreData = Gson().fromJson(body.optJSONObject("info")?.toString(),
                    ListInfoData:: class.java)

                val recordsModel = this@RelationPagingSource.relation.fields
                val fieldData = recordsModel.fieldData

                if (data != null) {
                    for (index in 0 until data.length()) {
                        // An element that is not a JSONObject makes this cast throw, failing the
                        // whole page through the catch.
                        val jsonObject = data[index] as JSONObject
                        recordsDataListJson.add(jsonObject)
                    }
                }

                recordDataBuilder.buildCustomRecordItem(fieldData,recordsDataListJson,recordRowDataList,moduleName,fieldJson, isFieldForList = true)

                val nextKey = if (moreData.more_records) {
                    position + 1
                } else {
                    null
                }

                // Page 1 has no previous key, so Paging stops prepending; page 3 with more_records
                // true gets prevKey 2 and nextKey 4.
                if(position != 1){
                    LoadResult.Page(
                        data = recordRowDataList,
                        prevKey = position-1,
                        nextKey = nextKey
                    )
                }else{
                    LoadResult.Page(
                        data = recordRowDataList,
                        prevKey = null,
                        nextKey = nextKey
                    )
                }
            } else {
                // A 204 gives a fixed message; other failures carry the HTTP status message.
                if (responseBody.code() == 204) {
                    return LoadResult.Error(Throwable("No records available"))
            }
                LoadResult.Error(Throwable(responseBody.message().toString()))
            }

            return paginatedData
        } catch (exception: Exception) {
            return LoadResult.Error(exception)
        }
    }

}

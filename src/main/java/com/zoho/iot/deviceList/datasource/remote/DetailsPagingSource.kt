/*
 * Fetches pages of records related to a device through the repository, turns each JSON response
 * into display rows with RecordDataBuilder, and gives them to the Paging library. Page keys are
 * 1-based page numbers. Each successful load replaces both list fields, so they only ever hold the
 * newest page. A 204 reply, any other non-200 reply, and any thrown exception all end as
 * LoadResult.Error rather than an empty page.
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
import com.zoho.iot.utils.Log

import java.util.ArrayList

import org.json.JSONObject

class DetailsPagingSource (
    private val deviceRepository : DevicesRepository,
    private val url: String,
    private val relation : MeRelatedData,
    private val moduleName: String,
    private val recordDataBuilder: RecordDataBuilder,
    private val fieldJson: JSONObject
) : PagingSource<Int, ICustomizedRecordMeta>() {

    private lateinit var recordsDataListJson: MutableList<JSONObject>
    private lateinit var recordRowDataList: MutableList<ICustomizedRecordMeta>

    /**
     * Both branches yield the anchor page's own number: a prevKey of 2 gives 3, and a first page
     * with nextKey 2 gives 1.
     */
    override fun getRefreshKey(state: PagingState<Int, ICustomizedRecordMeta>) =
        state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }

    override suspend fun load(params: PagingSource.LoadParams<Int>): PagingSource.LoadResult<Int, ICustomizedRecordMeta> {
        try {
            // Start refresh at page 1 if undefined.
            val nextPageNumber = params.key ?: STARTING_PAGE_INDEX
            val relatedModuleName = relation.displayName
            // Joins the field API names with ", " and then strips the spaces, so "a, b" becomes
            // "a,b".
            val columns = relation.fields.fieldData.joinToString { it.apiName }.replace(" ", "")
            val response = deviceRepository.callMeRelation(
                this.url,
                5,
                "list",
                columns,
                relatedModuleName,
                nextPageNumber
            )
            // Handle state
            if ((response.isSuccessful) && (response.code() == 200 && response.body() != null)) {

                // New lists on every load keep rows from an earlier page out of this one, since
                // the Page below returns recordRowDataList itself.
                recordsDataListJson = ArrayList()
                recordRowDataList = ArrayList()
                val responseData: ArrayList<Any> = ArrayList()

                val responseString = response.body()!!.string()
                val responseJson = JSONObject(responseString)

                val recordDataArray = responseJson.optJSONArray("data")
                val listInfoJson = responseJson.optJSONObject("info")
                val info = Gson().fromJson(listInfoJson.toString(), ListInfoData::class.java)
                val row = relation.fields
                val columnDataArray = row.fieldData

                for (i in 0 until recordDataArray.length()) {
                    recordsDataListJson.add(recordDataArray!!.get(i) as JSONObject)
                }


                // Fills recordRowDataList from the raw JSON rows and the relation's columns. For
                // page 1 with more_records true, the result has prevKey null and nextKey 2.
                recordDataBuilder.buildCustomRecordItem(
                    columnDataArray,
                    recordsDataListJson,
                    recordRowDataList,
                    moduleName,
                    fieldJson
                )

                // Return the loaded page with its neighbouring page keys
                return LoadResult.Page(
                    data = recordRowDataList,
                    prevKey = if (nextPageNumber == STARTING_PAGE_INDEX) null else nextPageNumber - 1,
                    nextKey = if (info.more_records) nextPageNumber + 1 else null
                )

            } else if (response.code() == 204) {
                // An empty relation surfaces as an error state rather than an empty list.
                return LoadResult.Error(Throwable("No records available"))
            } else {
                return LoadResult.Error(
                    Throwable(
                        response.message().toString()
                    )
                )
            }

        } catch (e: Exception) {
            // Parsing and network failures are logged and returned as an error, so the pager shows
            // an error instead of crashing.
            Log.e("DetailsPagingSource", "at load-- " + e.message)
            return LoadResult.Error(
                e
            )
        }
    }

    /**
     * STARTING_PAGE_INDEX is both the default key for the first load and the page at which prevKey
     * becomes null.
     */
    companion object {
        const val TAG = "DevicePagingSource"
        // This will be the page to start with when refresh or loading the first page.
        private const val STARTING_PAGE_INDEX = 1
    }
}

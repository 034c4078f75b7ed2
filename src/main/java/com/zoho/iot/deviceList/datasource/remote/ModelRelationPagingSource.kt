/*
 * Supplies pages of records related to one model for a Paging 3 list. Each load asks the
 * repository for the relation's fields, parses the response's "data" rows and "info" block, and
 * turns the rows into display items through the record builder. Page keys are page numbers
 * starting at one, and the "more_records" flag decides whether a next page exists. Unsuccessful
 * responses and thrown exceptions become error results instead of escaping.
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
import com.zoho.iot.models.records.RecordsDataModel
import org.json.JSONObject

class ModelRelationPagingSource(
    private val deviceRepository: DevicesRepository,
    private val url: String,
    private val relation: MeRelatedData,
    private val modelID: String,
    private val recordDataBuilder: RecordDataBuilder,
    val fieldJson: JSONObject
) :
    PagingSource<Int, ICustomizedRecordMeta>() {
    /**
     * Both lists are recreated at the start of every successful load, so each page is built from
     * fresh lists and never reuses rows from an earlier page.
     */
    private lateinit var recordsDataListJson: MutableList<JSONObject>
    private lateinit var recordRowDataList: MutableList<ICustomizedRecordMeta>

    /**
     * A neighbouring page with prevKey 2 gives key 3, and a first page whose prevKey is null but
     * whose nextKey is 2 gives key 1. With no anchor the result is null, so the refresh starts
     * from the first page.
     */
    override fun getRefreshKey(state: PagingState<Int, ICustomizedRecordMeta>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ICustomizedRecordMeta> {
        return try {
            val pageNo = params.key ?: STARTING_PAGE_INDEX

            // Comma-separated API names of the relation's fields, without spaces
            val fields = relation.fields
            val fieldList = fields.fieldData.joinToString { it.apiName }.replace(" ", "")

            // The request asks for 10 records of this model, limited to the listed fields.
            val relatedRes = deviceRepository.getModelRelationData(
                url,
                10,
                modelID,
                fieldList
            )

            // Only an HTTP 200 with a body counts as data. A 204 or any other status goes to the
            // error branch below.
            if (relatedRes.isSuccessful && relatedRes.code() == 200 && relatedRes.body() != null) {
                val recordDataList = arrayListOf<ICustomizedRecordMeta>()
                recordsDataListJson = mutableListOf()
                recordRowDataList = mutableListOf()
                val jsonObject = JSONObject(relatedRes.body()?.string())

                val dataJsonArray = jsonObject.optJSONArray("data")

                val gson = Gson()
                val listInfoData = gson.fromJson(
                    jsonObject.optJSONObject("info")?.toString(),
                    ListInfoData::class.java
                )

                val fields: RecordsDataModel = relation.fields

                val fieldsList = fields.fieldData

                if(dataJsonArray != null){
                    for (j in 0 until dataJsonArray.length()) {
                        val model =
                            dataJsonArray.get(j) as JSONObject

                        recordsDataListJson.add(model)
                    }
                    // The builder fills recordRowDataList from the raw JSON rows, and that list
                    // becomes the page data. When "data" is absent the page is empty.
                    recordDataBuilder.buildCustomRecordItem(
                        fieldsList,
                        recordsDataListJson,
                        recordRowDataList,
                        relation.moduleName,
                        fieldJson
                    )
                }

                val nextKey = if (listInfoData.more_records) {
                    pageNo + 1
                } else {
                    null
                }
                // Page 1 has no previous key, and page n gets n-1 as its previous key.
                LoadResult.Page(
                    data = recordRowDataList,
                    prevKey = if (pageNo == STARTING_PAGE_INDEX) null else pageNo - 1,
                    nextKey = nextKey
                )
            } else {
                // A 204 becomes an error saying no records exist, so the list shows an error state
                // instead of an empty page.
                if (relatedRes.code() == 204) {
                    LoadResult.Error(throwable = Throwable("No records available"))
                } else {
                    LoadResult.Error(throwable = Throwable(relatedRes.message().toString()))
                }
            }
        } catch (exception: Exception) {
            // Exceptions from the call or from parsing the JSON are handed to the Paging library
            // as an error result.
            LoadResult.Error(exception)
        }
    }

    companion object {
        private const val STARTING_PAGE_INDEX = 1
        const val TAG = "RelationPagingSource"
    }
}

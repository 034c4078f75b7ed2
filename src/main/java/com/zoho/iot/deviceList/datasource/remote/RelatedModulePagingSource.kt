/*
 * Loads pages of one record's related list for the Android Paging library. Each load asks
 * DevicesRepository for up to 50 related records at a 1-based page number, parses the JSON body
 * and passes the "data" objects to RecordDataBuilder, which fills the row list returned as the
 * page. The "info" object's more_records flag decides whether a next page key exists, and any
 * non-200 reply or thrown exception becomes LoadResult.Error. The private helpers turn a single
 * field of a record into a display item, choosing an attachment type from how the file was
 * attached.
 */
package com.zoho.iot.deviceList.datasource.remote

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.google.gson.Gson
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.models.ListInfoData
import com.zoho.iot.models.records.FieldData
import com.zoho.iot.models.records.FieldLabeledData
import com.zoho.iot.models.records.ICustomizedRecordMeta
import com.zoho.iot.models.records.MeRelatedData
import com.zoho.iot.models.records.RecordsDataModel
import com.zoho.iot.models.records.UploadFileData
import com.zoho.iot.models.records.WorkDriveData
import com.zoho.iot.utils.Log

import org.json.JSONObject

class RelatedModulePagingSource(
    private val deviceRepository: DevicesRepository,
    private val url: String,
    private val relation: MeRelatedData,
    private val moduleName: String,
    private val relatedList: List<String>,
    val fieldJson: JSONObject,
    val recordDataBuilder: RecordDataBuilder,
    val queryFields: String
) : PagingSource<Int, ICustomizedRecordMeta>() {

    companion object {
        /**
         * Pages are numbered from 1, so a page with this key gets no prevKey.
         */
        private const val STARTING_PAGE_INDEX = 1
        const val TAG = "RelationPagingSource"
    }

    /**
     * Derives the page key of the page closest to the anchor from a neighbour: prevKey 2 gives 3;
     * on the first page prevKey is null, so nextKey 2 gives 1. With no anchor it returns null, and
     * load then starts at page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, ICustomizedRecordMeta>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }

    /**
     * Both lists are reassigned at the start of each successful load, so every page gets its own
     * list rather than one shared with earlier pages.
     */
    private lateinit var recordsDataListJson: MutableList<JSONObject>
    private lateinit var recordRowDataList: MutableList<ICustomizedRecordMeta>


    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ICustomizedRecordMeta> {
        val currentMenuType = queryFields
        Log.e("currentMenuType", "-- current menu type $currentMenuType")

        return try {
            recordRowDataList = mutableListOf()

            // A null key comes with the first load or with a refresh that has no refresh key.
            val position = params.key ?: STARTING_PAGE_INDEX
            // The selected period goes to the repository as a JSON string of the form {"key":
            // selectedPeriodApiName}.
            val key = JSONObject()
            key.put("key", relation.selectedPeriodApiName)
            val fieldJsonData = key.toString()

            val response = deviceRepository.getRelatedList(
                url, 50, "list", currentMenuType, relation.displayName, position, fieldJsonData
            )
            val recordData = if (response.isSuccessful) {
                // Only a 200 reply with a body is parsed; a 204 becomes an error result, not an
                // empty page.
                if (response.code() == 200 && response.body() != null) {
                    val body = response.body()?.string()
                    val resObj = JSONObject(body)
                    recordsDataListJson = mutableListOf()

                    val dataArray = resObj.optJSONArray("data")


                    val gson = Gson()
                    val infoObject = resObj.optJSONObject("info")
                    // If "info" is absent, Gson returns null here and the later more_records read
                    // throws, which the catch turns into an error result.
                    val info = gson.fromJson(infoObject?.toString(), ListInfoData::class.java)

                    val fieldData = relation.fields.fieldData


                    // Without a "data" array the page is empty but still gets its prev and next
                    // keys.
                    if (dataArray != null) {
                        for (i in 0 until dataArray.length()) {
                            // An element that is not a JSON object makes this cast throw, and the
                            // catch turns the whole page into an error.
                            val dataJson = dataArray.get(i) as JSONObject
                            recordsDataListJson.add(dataJson)
                        }
                        recordDataBuilder.buildCustomRecordItem(
                            fieldData,
                            recordsDataListJson,
                            recordRowDataList,
                            moduleName,
                            fieldJson
                        )
                    }


                    // For example, page 3 with more_records true gives prevKey 2 and nextKey 4.
                    LoadResult.Page(
                        data = recordRowDataList,
                        prevKey = if (position == STARTING_PAGE_INDEX) null else position - 1,
                        nextKey = if (info.more_records) position + 1 else null
                    )
                } else if (response.code() == 204) {
                    return LoadResult.Error(Throwable("No records available"))
                } else {
                    val errorMessage = response.message().toString()
                    return LoadResult.Error(Throwable(errorMessage))
                }
            } else {
                val errorMessage = response.message().toString()
                return LoadResult.Error(Throwable(errorMessage))
            }
            recordData

        } catch (e: Exception) {
            // Parse, cast and network exceptions all end here as LoadResult.Error.
            Log.e(TAG, "at load-- " + e.message)
            LoadResult.Error(e)
        }
    }


    /**
     * For the "Attachments" relation the attachment mapping is used; any other relation gets an
     * IconFieldData whose value is formatted by the field's uiType. A null uiType throws here.
     */
    private fun getFieldData(dataJson: JSONObject, fieldData: FieldData): FieldData {
        return if (relation.displayName == "Attachments") {
            getAttachmentFields(dataJson, fieldData)
        } else {
            RecordsDataModel.IconFieldData(
                fieldData.uiType,
                recordDataBuilder.getValueBasedOnUiType(
                    fieldData.uiType!!,
                    dataJson.opt(fieldData.api_name),
                    true
                ),
                fieldData.fieldId,
                fieldData.api_name,
                "fbuilder-date-time"
            )
        }
    }


    private fun getAttachmentFields(
        dataJson: JSONObject,
        fieldData: FieldData
    ): FieldLabeledData {
        // "Upload File" keeps the record's file_id, while "Zoho Workdrive" and any other value
        // become WorkDriveData with the record's url. Each branch requires fieldData to be an
        // IconFieldData, or the cast throws.
        val attachedVia = dataJson.optString("Attached_Via")
        return when{
            attachedVia == "Upload File" -> {
                UploadFileData(
                    (fieldData as RecordsDataModel.IconFieldData).fieldIcon,
                    fieldData.uiType,
                    "",
                    recordDataBuilder.getValueBasedOnUiType(
                        fieldData.uiType!!,
                        dataJson.opt(fieldData.api_name),
                        true
                    ),
                    fieldData.fieldId,
                    fieldData.api_name,
                    dataJson.optString("Attached_Via"),
                    dataJson.optString("file_id")
                )
            }
            // Zoho Workdrive
            attachedVia == "Zoho Workdrive" -> {
                WorkDriveData(
                    (fieldData as RecordsDataModel.IconFieldData).fieldIcon,
                    fieldData.uiType,
                    "",
                    recordDataBuilder.getValueBasedOnUiType(
                        fieldData.uiType!!,
                        dataJson.opt(fieldData.api_name),
                        true
                    ),
                    fieldData.fieldId,
                    fieldData.api_name,
                    dataJson.optString("Attached_Via"),
                    dataJson.optString("url")
                )
            }
            else -> {
                WorkDriveData(
                    (fieldData as RecordsDataModel.IconFieldData).fieldIcon,
                    fieldData.uiType,
                    "",
                    recordDataBuilder.getValueBasedOnUiType(
                        fieldData.uiType!!,
                        dataJson.opt(fieldData.api_name),
                        true
                    ),
                    fieldData.fieldId,
                    fieldData.api_name,
                    dataJson.optString("Attached_Via"),
                    dataJson.optString("url")
                )
            }
        }
    }
}

/*
 * Loads pages of module records for a paged list by choosing one of several repository calls, then
 * turning the JSON response into row items. The choice depends on the start screen, the filter
 * string, the sorting flag and the sorting state. Each load reads its page number from the Paging
 * key, starting at 1. It parses the records array and the info object, then hands the JSON rows
 * and field metadata to RecordDataBuilder, which fills the page's item list. Successful and empty
 * loads post the page's record count, while network, JSON and null failures come back as error
 * results instead of thrown exceptions.
 */
package com.zoho.iot.deviceList.pagination

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.google.gson.Gson
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.enums.SupportedModuleApiNameEnum
import com.zoho.iot.filter.FilterFieldActionState
import com.zoho.iot.models.ListInfoData
import com.zoho.iot.models.commonModel.Field
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.FieldValueState
import com.zoho.iot.models.records.ICustomizedRecordMeta
import com.zoho.iot.models.records.TextTypeFieldMeta
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import records.enums.SortingActionState
import records.filter.FieldValueEnableState
import records.filter.SortingType
import records.filter.ZIotTextFieldKeyboardOptionType
import retrofit2.Response

/**
 * All query inputs are read-only constructor values, so every load from one instance sends the
 * same view, filter and sort settings, and only the page number changes between loads.
 */
class CustomListPagingSource(private val deviceListRepo: DevicesRepository, val Url: String, val view_mode: String, val cvid: String, val fieldDetailsData: List<FieldMeta>, private val recordDataBuilder: RecordDataBuilder, private val moduleName: String, val filters: String = "", val currentRecordCount: MutableLiveData<Int>, private val isSorting:Boolean, private val sort_by: String, private val sort_order: String, private val fields: String, private val fieldJson : JSONObject, private val associatedModuleApiName : String, private val locationId : String, private val sortingState: SortingActionState,private val startDestination: String) :
    PagingSource<Int, ICustomizedRecordMeta>() {
    companion object {
        /**
         * Pages are 1-based. A null key on the first load maps to this value, and prevKey is null
         * only for this page.
         */
        private const val STARTING_PAGE_INDEX = 1
        const val TAG = "DevicePagingSource"
    }

    /**
     * These fields hold copies of the most recent successful page's JSON rows, built items and raw
     * array. The first two are lateinit, so reading them before a successful load throws.
     */
    lateinit var recordsDataListJson: MutableList<JSONObject>
    lateinit var recordRowDataList: MutableList<ICustomizedRecordMeta>
    var recordsJsonArray: JSONArray?=null

    /**
     * Picks the page to reload from the page nearest the anchor: its prevKey plus 1, or else its
     * nextKey minus 1. For example, a page with prevKey 2 gives 3, and a first page with nextKey 2
     * gives 1. A null anchor returns null, so the reload starts at page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, ICustomizedRecordMeta>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }


    /**
     * Runs on Dispatchers.Default, so the repository call, the body read and the JSON parsing all
     * happen off the main thread.
     */
    override suspend fun load(params:  LoadParams<Int>):  LoadResult<Int, ICustomizedRecordMeta> = withContext(Dispatchers.Default) {
        try {
            val page = params.key ?: STARTING_PAGE_INDEX
            var responseData : Response<ResponseBody>
            // A Location start ignores filters and sorting. Alarms go through the custom-view
            // alarms call with the location id, and anything else goes through the location device
            // call with a page size of 50.
            if(startDestination == "Location"){
                responseData = if (associatedModuleApiName == SupportedModuleApiNameEnum.alarms.toString()){
                    deviceListRepo.getViewAlarmsListForCustomView(
                        Url,
                        view_mode,
                        page,
                        fields,
                       locationId
                    )
                } else {
                    deviceListRepo.getDeviceListForLocation(
                        Url,
                        page,
                        50,
                        fields
                    )
                }
            } else {
                // Outside Location, an empty filter string picks among the sorted, cleared-sorting
                // and plain custom-view calls in that order, so isSorting takes priority over
                // sortingState.
                responseData = if (filters.isEmpty()) {
                    if (isSorting) {
                        deviceListRepo.getSortedDeviceList(Url,
                            view_mode,
                            cvid,
                            50,
                            page,
                            sort_order,
                            sort_by ,
                            fields
                        )
                    }else if (sortingState == SortingActionState.CLEARED_SORTING){
                        // This call is reached only when isSorting is false and the sorting state
                        // says sorting was cleared.
                        deviceListRepo.getDeviceForUnSorting(
                            Url,
                            view_mode,
                            cvid,
                            50,
                            page,
                            fields
                        )
                    }else {
                        deviceListRepo.getDeviceListForCustomView(
                            Url,
                            view_mode,
                            cvid,
                            50, page, fields
                        )
                    }
                } else {
                    // With filters set, sorting sends both the sort parameters and the filter
                    // string. Otherwise the filter string goes to the custom-view call.
                    if (isSorting) {
                        if (filters.isEmpty()) {
                            deviceListRepo.getSortedDeviceList(Url,
                                view_mode,
                                cvid,
                                50,
                                page,
                                sort_order,
                                sort_by ,
                                fields
                            )
                        } else {
                            deviceListRepo.getSortedFilterDeviceList(
                                Url,
                                view_mode,
                                cvid,
                                50,
                                page,
                                sort_order,
                                sort_by ,
                                fields,
                                filters
                            )
                        }
                    } else {
                        deviceListRepo.getDeviceListForCustomView(
                            Url,
                            view_mode,
                            cvid,
                            50,
                            page,fields,
                            filters
                        )
                    }
                }
            }
            // Success requires exactly HTTP 200 with a body. A 204 becomes an empty page, and any
            // other code, including other 2xx codes, becomes an error.
            if(responseData.isSuccessful && responseData.code()==200 && responseData.body()!=null) {
                val json = JSONObject(responseData.body()?.string()!!)
                val recordsDataListJson = mutableListOf<JSONObject>()
                val recordRowDataList = mutableListOf<ICustomizedRecordMeta>()
                val fieldMetaList = mutableListOf<FieldMeta>()
                // Alarms under a location carry their column headers in the response meta
                if(startDestination == "Location" && associatedModuleApiName == "alarms"){
                    json.optJSONObject("meta")?.optJSONArray(
                        "headers"
                    )?.let { recordsHeaders ->
                        for (i in 0 until recordsHeaders.length()) {
                            // Each header is serialized back to text, parsed by Gson into Field,
                            // and wrapped as a text-type field meta marked UN_SELECTED. The
                            // remaining arguments are fixed defaults.
                            val headerField =
                                recordsHeaders.get(i).toString()
                            val fieldData: Field =
                                Gson().fromJson(
                                    JSONObject(headerField).toString(),
                                    Field::class.java
                                )
                            fieldMetaList.add(
                                TextTypeFieldMeta(
                                    "",
                                    fieldData.is_sortable,
                                    fieldData.field_label,
                                    fieldData.id,
                                    fieldData.api_name,
                                    fieldData.ui_type,
                                    false,
                                    fieldData.module.api_name,
                                    emptyList(),
                                    "",
                                    fieldData.module.api_name,
                                    false,
                                    FieldValueEnableState.ENABLE,
                                    false,
                                    SortingType.Ascending,
                                    FieldValueState.TextFieldValue(""),
                                    ZIotTextFieldKeyboardOptionType.NUMBER,
                                    fieldData.length, fieldActionState = FilterFieldActionState.UN_SELECTED
                                )
                            )
                        }
                    }
                }
                // Records come from the array named after the module when that key exists,
                // otherwise from "data". If the module key holds something other than an array,
                // optJSONArray yields null here.
                val recordsJsonArray = if (json.has(moduleName)) {
                    json.optJSONArray(moduleName)
                } else {
                    json.optJSONArray("data")
                }
                // Throws NullPointerException when the response has neither the module key nor a
                // "data" array; that is caught below and returned as an error result.
                val recordsArray = recordsJsonArray?.length()!!
                // Rows are copied in response order, so built items keep the server's ordering.
                for(index in 0 until recordsArray){
                    recordsDataListJson.add(recordsJsonArray!!.get(index) as JSONObject)
                }
                // getJSONObject throws JSONException when "info" is missing, which turns the load
                // into an error result. Its more_records flag decides whether another page
                // follows.
                val listInfoData = Gson().fromJson(
                    json.getJSONObject("info")
                        .toString(), ListInfoData::class.java
                )
                // Headers parsed from the response are used only when the caller passed no field
                // metadata. The builder appends items to recordRowDataList, which becomes the page
                // data.
                recordDataBuilder.buildCustomRecordItem(
                    fieldDetailsData.ifEmpty { fieldMetaList },
                    recordsDataListJson,
                    recordRowDataList, moduleName, fieldJson
                )
                // For example, page 3 with more_records true gives nextKey 4; false gives null and
                // stops appending.
                val nextKey: Int?
                nextKey = if(listInfoData.more_records) page + 1 else null
                // postValue is used because this runs off the main thread. The value is this
                // page's size, not a running total across pages.
                currentRecordCount.postValue(recordsJsonArray?.length()!!)
                // The locals shadow fields of the same names, so the qualified this is needed to
                // store them.
                this@CustomListPagingSource.recordsDataListJson = recordsDataListJson
                this@CustomListPagingSource.recordRowDataList = recordRowDataList
                this@CustomListPagingSource.recordsJsonArray = recordsJsonArray
                return@withContext LoadResult.Page(
                    data = recordRowDataList,
                    prevKey = if (page == STARTING_PAGE_INDEX) null else page - 1,
                    nextKey = nextKey
                )

            } else if (responseData.code() == 204){
                // A 204 yields an empty page whose prevKey points back one page unless this is
                // page 1, and a null nextKey stops further appends. For example, page 5 gives
                // prevKey 4.
                currentRecordCount.postValue(0)
                val nextKey: Int?
                nextKey = if(page == STARTING_PAGE_INDEX) null else page - 1
               return@withContext LoadResult.Page(data = arrayListOf(),
                    prevKey = nextKey,
                    nextKey = null)
            } else {
                // Other status codes reset the count to 0 and report the HTTP message as the
                // error.
                currentRecordCount.postValue(0)
                return@withContext LoadResult.Error(Throwable(responseData.message()))
            }
        } catch (e: IOException) {
            // Network failures become a retryable error result; JSON and missing-field errors are
            // caught below.
            return@withContext LoadResult.Error(e)

        } catch (e: JSONException) {
            return@withContext LoadResult.Error(e)
        } catch (e: NullPointerException) {
            // This catch covers the non-null assertions on the response body and the records
            // array.
            return@withContext LoadResult.Error(e)
        }
    }
}

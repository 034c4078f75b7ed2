/*
 * Loads pages of module records from DevicesRepository for Android Paging, 50 per request, keyed
 * by a page number that starts at 1. load picks a field list from the module name and calls one of
 * the sorted, filtered or plain custom-view repository methods depending on filters and isSorting.
 * It then parses the JSON body: records come from the array named after the module, and paging
 * continues while the "info" object reports more_records. Each record becomes a copy of
 * fieldDetailsData holding that record's id, and the size of the page just loaded is posted to
 * currentRecordCount.
 */
package com.zoho.iot.deviceList.pagination

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.google.gson.Gson
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.enums.SupportedModuleApiNameEnum
import com.zoho.iot.models.ListInfoData
import com.zoho.iot.models.records.RecordsDataModel
import com.zoho.iot.utils.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException

class DeviceListPagingSource(
    private val deviceListRepo: DevicesRepository,
    private val Url: String,
    private val view_mode: String,
    private val cvid: String,
    private val fieldDetailsData: RecordsDataModel,
    private val recordDataBuilder: RecordDataBuilder,
    private val moduleName: String,
    private val filters:String="",
    private val currentRecordCount: MutableLiveData<Int>,
    private val isSorting: Boolean,
    private val sort_by:String,
    private val sort_order:String
) : PagingSource<Int, RecordsDataModel>() {
    var recordsJsonArray: JSONArray? = null
    private lateinit var recordsListJsonResponse: JSONObject
    private lateinit var recordsDataListJson: ArrayList<JSONObject>
    private lateinit var recordRowDataList: ArrayList<RecordsDataModel>

    /**
     * The key comes from the page closest to the anchor. If that page's prevKey is 2, the result
     * is 3, which is the page's own key. Without a prevKey, nextKey minus one is used. With no
     * anchor, the result is null.
     */
    override fun getRefreshKey(state: PagingState<Int, RecordsDataModel>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }


    /**
     * Runs on Dispatchers.Default. Only IOException is turned into LoadResult.Error here, so other
     * exceptions, such as JSON parse failures or a failed checkNotNull, leave this method.
     */
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, RecordsDataModel> = withContext(Dispatchers.Default) {
        try {
            Log.e("deviceListPaging", "--moduleName source $isSorting $filters")
            var fields:String
          // The field list depends on the module. Alarms and devices/assets get their own lists,
          // locations sends an empty string, and every other module gets the generic
          // Name/Owner/time set.
          when(moduleName){
               SupportedModuleApiNameEnum.alarms.toString()->{
                   fields = "entity_name,severity,source,current_state,message,modified_time"
               }
              SupportedModuleApiNameEnum.devices.toString(),
              SupportedModuleApiNameEnum.assets.toString()->{
                  fields = "created_by,record_image,connection_status,status,located_at,modified_time,connected_gateway,connectivity_type"
              }
              SupportedModuleApiNameEnum.locations.toString()->{
                  fields = ""
              }
              else ->{
                  fields = "Name,Record_Image,Owner,Modified_Time,Created_Time"
              }
          }

            // A null key means the initial load, which starts at the first page.
            val pageIndex = params.key ?: STARTING_PAGE_INDEX
            // With empty filters the plain sorted or custom-view call is used. Otherwise the
            // filtered variants are used, with sorting again chosen by isSorting.
            val response = if (filters.length.equals(0)) {
                if (isSorting)
                    deviceListRepo.getSortedDeviceList(
                        Url,
                        view_mode,
                        cvid,
                        50,
                        pageIndex,sort_order,sort_by,fields
                    )
                else
                    deviceListRepo.getDeviceListForCustomView(
                        Url,
                        view_mode,
                        cvid,
                        50,
                        pageIndex,fields
                    )
            } else {
                if(isSorting) {
                    if (filters.length.equals(0))
                        deviceListRepo.getSortedDeviceList(
                            Url,
                            view_mode,
                            cvid,
                            50,
                            pageIndex,sort_order,sort_by,fields
                        )
                    else
                    deviceListRepo.getSortedFilterDeviceList(
                        Url,
                        view_mode,
                        cvid,
                        50,
                        pageIndex,sort_order,sort_by,fields,
                        filters
                    )
                } else
                deviceListRepo.getDeviceListForCustomView(
                    Url,
                    view_mode,
                    cvid,
                    50,
                    pageIndex,fields,
                    filters
                )
            }
            // A page is only built for exactly HTTP 200 with a non-null body. Any other 2xx status
            // except 204 falls through to the error branch.
            if (response.isSuccessful&&response.code() == 200 && response.body() != null) {
                recordsListJsonResponse =
                    JSONObject(checkNotNull(response.body()?.string()))
                recordsDataListJson= arrayListOf()
                recordRowDataList= arrayListOf()
                // The records array sits under a key equal to moduleName. If it is absent,
                // checkNotNull on the next line throws IllegalStateException.
                recordsJsonArray = recordsListJsonResponse.optJSONArray(moduleName)
                for (i in 0 until checkNotNull(recordsJsonArray?.length())) {
                    recordsDataListJson.add((recordsJsonArray?.get(i)!! as JSONObject))
                }
                // Each record becomes a row of the view's fields, keyed by the record's id.
                recordsDataListJson.mapTo(recordRowDataList) { fieldDetailsData.copy(recordId = it.optString("id")) }

                val gson = Gson()
                val info =
                    gson.fromJson(recordsListJsonResponse.getJSONObject("info").toString(), ListInfoData::class.java)
                Log.e("deviceList", "--recordRowDataList source $recordRowDataList")
                // For example, page 3 with more_records true gives 4. With false the result is
                // null, and appending stops.
                val nextKey =
                    if (info.more_records)
                        pageIndex + 1
                    else null
                // This posts the count of this page alone, not a running total. postValue is used
                // because this code runs off the main thread.
                currentRecordCount.postValue(checkNotNull(recordsJsonArray?.length()))
                // prevKey is null for page 1 and one less otherwise, so page 3 links back to 2.
                return@withContext LoadResult.Page(
                    data = recordRowDataList,
                    prevKey = if (pageIndex == STARTING_PAGE_INDEX) null else pageIndex - 1,
                    nextKey = nextKey
                )
            } else if (response.code() == 204){
                // 204 is treated as an empty final page rather than an error, and the count is
                // reset to 0.
                currentRecordCount.postValue(0)
                return@withContext LoadResult.Page(
                    data = ArrayList(),
                    prevKey = if (pageIndex == STARTING_PAGE_INDEX) null else pageIndex - 1,
                    nextKey = null
                )
            }  else if (response.code() == 403){
                // 403 is handled the same way as any other failure: the count becomes 0 and the
                // HTTP message is wrapped in a Throwable.
                currentRecordCount.postValue(0)
                return@withContext LoadResult.Error(Throwable(response.message()))
            }
            else{
                currentRecordCount.postValue(0)
                return@withContext LoadResult.Error(Throwable(response.message()))
        }
        } catch (exception: IOException) {
            // On IOException currentRecordCount is left unchanged.
            return@withContext LoadResult.Error(exception)
        }
    }

    companion object {
        /**
         * Page numbering is 1-based, so getRefreshKey and prevKey both treat 1 as the first page.
         */
        private const val STARTING_PAGE_INDEX = 1
        const val TAG = "DevicePagingSource"
    }
}

/*
 * Pages historic telemetry messages for one record through the Paging library, picking one of
 * three repository fetches by the type of currentFilter. Each successful load parses the JSON body
 * into LiveMessageData entries and saves the returned last_timestamp in a field, and the next load
 * sends that timestamp. The instance is therefore stateful, and its results depend on the order of
 * loads rather than on the page key. A refresh page is prefixed with lastFiveMessages, a 204 ends
 * paging with an empty page, and other outcomes become LoadResult.Error.
 */
package com.zoho.iot.deviceList.datasource.remote

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.google.gson.Gson
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.models.DropDownSelectorMenu
import com.zoho.iot.models.ListInfoData
import com.zoho.iot.models.PeriodDropDownMenu
import com.zoho.iot.models.RangeDropDownMenu
import com.zoho.iot.models.records.LiveMessageData
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

class HistoricMessagePagingSource(
    private val deviceRepository: DevicesRepository,
    private val url: String, private val module: String,
    private val recordId: String,
    private val per_page: Int, private val currentFilter: DropDownSelectorMenu,
    private val rangeLastTimeStamp: String = "", private val lastFiveMessages: List<LiveMessageData>
) : PagingSource<Int, LiveMessageData>() {

    companion object {
        private const val STARTING_PAGE_INDEX = 1
        const val TAG = "HistoricMessagePagingSource"
    }

    private lateinit var response: Response<ResponseBody>
    private var periodFilterLastTimeStamp = ""
    /**
     * Starts from rangeLastTimeStamp and is overwritten after each successful range load, so the
     * constructor value only feeds the first range request.
     */
    private var localRangeFilterLastStamp = rangeLastTimeStamp;
    override fun getRefreshKey(state: PagingState<Int, LiveMessageData>): Int? {
        // Takes the page nearest the anchor and returns prevKey + 1, or else nextKey - 1. Because
        // prevKey is always null, a page with nextKey 3 gives 2, and a last page with no nextKey
        // gives null, so the refresh starts at page 1.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, LiveMessageData> {
        // The key never reaches the request. It is only compared with the info count to decide
        // nextKey.
        val position = params.key ?: STARTING_PAGE_INDEX

        return try {

            // Any filter that is not a RangeDropDownMenu is cast to PeriodDropDownMenu. A filter
            // of another type throws ClassCastException, which the final catch turns into
            // LoadResult.Error.
            if (currentFilter is RangeDropDownMenu) {
                response = deviceRepository.fetchRangeHistoricWithTimeStamp(
                    url, recordId,
                    module, per_page, localRangeFilterLastStamp
                )
            } else {
                val jsonObject = JSONObject()
                jsonObject.put("key", (currentFilter as PeriodDropDownMenu).apiName)
                // The first period load has no stored timestamp yet, so it uses the fetch that
                // takes no timestamp.
                if (periodFilterLastTimeStamp.isEmpty()) {
                    response = deviceRepository.fetchPeriodHistoricMessage(
                        url, recordId, module,
                        per_page,
                        jsonObject.toString(),
                    )
                } else {
                    response = deviceRepository.fetchPeriodicHistoricMessageWithTimeStamp(
                        url, recordId, module, per_page, jsonObject.toString(),
                        periodFilterLastTimeStamp
                    )
                }
            }

            if (response.isSuccessful && response.code() == 200) {
                val historicJsonObject = JSONObject(response.body()?.string())
                val historicTelemetry = historicJsonObject.optJSONArray("telemetry")
                val historicInfo = historicJsonObject.optJSONObject("info")
                val gson = Gson()
                val parsedInfo = gson.fromJson(historicInfo.toString(), ListInfoData::class.java)
                val historicMessageList = mutableListOf<LiveMessageData>()
                // Only the refresh page, which heads the list, starts with the lastFiveMessages
                // entries.
                if (params is LoadParams.Refresh) historicMessageList.addAll(lastFiveMessages)
                if (currentFilter is RangeDropDownMenu) {
                    // The saved last_timestamp is sent by the next load, so each page continues
                    // where the previous one ended.
                    localRangeFilterLastStamp = parsedInfo.last_timestamp

                } else {
                    periodFilterLastTimeStamp = parsedInfo.last_timestamp
                }
                // Each entry yields message_id, telemetry_json and the first formatted
                // created_time string. The time falls back to an empty string when the formatted
                // array is missing.
                for (i in 0 until historicTelemetry.length()) {
                    val entryString = historicTelemetry[i].toString()
                    val entryObject = JSONObject(entryString)
                    val entryResponseString = entryObject.toString()
                    val entryJsonObject = JSONObject(entryResponseString)
                    val createdTimeObject = entryJsonObject.optJSONObject("created_time")
                    val unFormatedTime = createdTimeObject.optString("value")
                    val messageId = entryObject.optString("message_id")
                    val telemetryJson = entryObject.optString("telemetry_json")
                    val timeStampArray = createdTimeObject.optJSONArray("formatted")
                    val formattedTime = timeStampArray?.get(0)?.toString() ?: ""
                    val liveModuleData = LiveMessageData(messageId, telemetryJson, formattedTime)
                    historicMessageList.add(liveModuleData)
                }
                // Compares the page number with the count, not items loaded. With count 25, page 1
                // gives nextKey 2, and page 25 gives null, which stops appending.
                val nextKey = if (parsedInfo.count > position) position + 1 else null
                // Loads continue from the stored last timestamp, which only moves forward, so no
                // page has a previous key.
                val previousPage: Int? = null

                LoadResult.Page(
                    data = historicMessageList,
                    prevKey = previousPage, nextKey = nextKey
                )
            } else if (response.code() == 204) {

                // An empty page with both keys null stops any further loads in either direction.
                LoadResult.Page(
                    data = mutableListOf<LiveMessageData>(),
                    prevKey = null, nextKey = null
                )

            } else {

                // Every other status lands here, including a successful code other than 200 or
                // 204, such as 201.
                LoadResult.Error(Throwable(response.message().toString()))
            }

        } catch (httpException: HttpException) {

            LoadResult.Error(httpException)

        } catch (exception: Exception) {

            // Any other failure becomes an error page instead of escaping load, including JSON
            // parsing errors and the filter cast.
            LoadResult.Error(exception)
        }
    }
}

package com.zoho.iot.deviceList.repository

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.zoho.iot.dataExplorer.data.DataPointSelectionMeta
import com.zoho.iot.deviceList.contracts.RecordDetailContract.DataPointListResponseState
import com.zoho.iot.filter.FilterFieldActionState
import com.zoho.iot.models.commonModel.CustomView
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.FieldValueState
import com.zoho.iot.models.records.SortableFieldMeta
import com.zoho.iot.models.records.TextTypeFieldMeta
import com.zoho.iot.networkutils.ApiInterface
import java.util.ArrayList
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import records.filter.ApiSortType
import records.filter.FieldValueEnableState
import records.filter.SortingType
import records.filter.ZIotTextFieldKeyboardOptionType
import retrofit2.Response

@Singleton
class DevicesRepository constructor(
    private val apiHelper: ApiInterface
) {

    suspend fun acknowledgeAlarm(url: String): Response<ResponseBody> {
        // Each network call runs on the IO dispatcher, so these functions can be called from the
        // main thread.
        return withContext(Dispatchers.IO) {
            apiHelper.acknowledgeAlarm(url)
        }
    }

    suspend fun clearAlarm(url: String, ids: String, data: JsonObject): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiHelper.clearAlarm(url, ids, data)
        }
    }

    /**
     * The first list holds only sortable fields; the second holds every field. A null view or null
     * field list gives two empty lists.
     */
    fun getSortableField(customView: CustomView?): Pair<List<SortableFieldMeta>, List<FieldMeta>> {
        val sortList = mutableListOf<SortableFieldMeta>()
        val envList = mutableListOf<FieldMeta>()
        customView?.fields?.forEach { aField ->
            envList.add(
                TextTypeFieldMeta(
                    name = aField.field_label,
                    type = aField.ui_type,
                    apiName = aField.api_name,
                    id = aField.id,
                    comparatorList = listOf(),
                    hint = "",
                    moduleApiName = aField.module.api_name,
                    text = FieldValueState.TextFieldValue(""),
                    moduleId = aField.module.api_name,
                    fieldEnableState = FieldValueEnableState.ENABLE,
                    fieldTextLimit = aField.length,
                    fieldError = false,
                    keyboardType = ZIotTextFieldKeyboardOptionType.NUMBER,
                    sortable = aField.is_sortable,
                    sortType = SortingType.Ascending,
                    icon = getIcon(aField),
                    comparatorState = FilterFieldActionState.UN_SELECTED
                )
            )
            // Sortable fields appear in both lists, in the view's field order.
            if (aField.is_sortable) {
                sortList.add(
                    SortableFieldMeta(
                        moduleId = aField.id,
                        moduleAPIName = aField.api_name,
                        ascSelected = false,
                        dscSelected = false,
                        apiSortType = ApiSortType.asc,
                        moduleName = aField.field_label
                    )
                )
            }
        }
        return Pair(sortList, envList)
    }
    internal suspend fun getReportSeriesBuilder(
        url: String,
        type: String,
        mode: String,
        reportPayload: JsonObject
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiHelper.getReportSeriesBuilderData(url, type, mode, reportPayload)
        }
    }

    internal suspend fun getReportMeta(
        url: String
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiHelper.reportMeta(url)
        }
    }

    internal suspend fun getReportMeasures(
        url: String,
        module: String,
        instanceId: String,
        isRefreshing: Boolean = false,
        dataPointListResponseState: DataPointListResponseState
    ): DataPointListResponseState {
        // The request and the JSON parsing both run on the IO dispatcher, off the caller's thread.
        return withContext(Dispatchers.IO) {
            val response = apiHelper.getDashboardMeasurers(
                url = url,
                chartType = "vertical_bar",
                addDefaultMeasure = true,
                category = module,
                view = "series",
                widgetId = instanceId,
                seriesType = "time",
            )
            // The body stream can be read only once, so its text is taken a single time here and
            // parsed from that string.
            if (response.code() == 200 && response.isSuccessful && response.body() != null) {
                val json =
                    JSONObject(response.body()!!.string())
                // A missing measures array parses as an empty list rather than failing.
                val measures = (json.optJSONArray("measures") ?: JSONArray())
                val datapoint =
                    json.optJSONObject("info")?.optJSONObject("period")
                        ?.optJSONArray("datapoint")
                // A missing or empty period datapoint array yields Empty before any Gson parsing,
                // even when measures are present.
                if (datapoint == null || datapoint.length() == 0) {
                    return@withContext DataPointListResponseState.Empty
                }
                val periodListType = object: TypeToken<ArrayList<Period>>() {}.type
                val measureListType = object: TypeToken<ArrayList<Measure>>() {}.type
                val dataPointList: List<Measure> = Gson().fromJson(measures.toString(), measureListType)
                val periodList: List<Period> = Gson().fromJson(datapoint.toString(), periodListType)

                // The previous state and the refresh flag are passed along with the parsed
                // measures.
                val measureList =
                    getMeasures(dataPointList, isRefreshing, dataPointListResponseState)
                val aggregatedPeriods = getAggregatedPeriods(periodList)
                val dataPointSelectionMeta = DataPointSelectionMeta(
                    measures = measureList,
                    aggregatedPeriods = aggregatedPeriods
                )
                DataPointListResponseState.Success(dataPointSelectionMeta)
            } else if (response.code() == 204){
                DataPointListResponseState.Empty
            } else if (response.code() == 403 || response.code() == 400){
                val byteString = response.errorBody()
                val errorJSON = JSONObject(byteString?.string() ?: "")
                val code = errorJSON.optString("code")
                val message = errorJSON.optString("message")
                val extraMessageObj = errorJSON.optJSONObject("popup_info")
                val messageTitle = extraMessageObj?.optString("title")
                // An error body code of RESOURCE_NOT_AVAILABLE is reported as 403 even when the
                // HTTP status was 400, so callers can treat both as one case.
                val errorCode = if (code == "RESOURCE_NOT_AVAILABLE") {
                    403
                } else {
                    response.code()
                }
                DataPointListResponseState.Error(errorCode, message)
            } else {
                // Any other status keeps the HTTP code and status message as they are.
                DataPointListResponseState.Error(response.code(), response.message())
            }
        }
    }
}

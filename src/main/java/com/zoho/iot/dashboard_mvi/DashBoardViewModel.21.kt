package com.zoho.iot.dashboard_mvi

import com.zoho.iot.dashboard_mvi.DashBoardContract.DashBoardUiState
import com.zoho.iot.dashboard_mvi.DashBoardContract.Effect
import com.zoho.iot.dashboard_mvi.DashBoardContract.Event
import com.zoho.iot.dashboard_mvi.DashBoardContract.Instance
import com.zoho.iot.filter.FilterStateManager
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import org.json.JSONObject

class DashBoardViewModel(private val filterStateManager: FilterStateManager)
    : BaseViewModel<Event, Effect, DashBoardUiState>() {

    /**
     * Any call that reaches the repository before this is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dashBoardRepo: ApiRepository
    lateinit var kosClient: KosClient
    var historicalWidgetPrevious = 0
    val MAX_HISTORICAL_WIDGET_LAST_COUNT = 4
    val MAX_INDIVUDUAL_DATA_WIDGET_COUNT = 4
    var pageNumber = 1
    var perPAgeLimit = 25
    var isDashboardRegionTimeZoneEnabled = false
    companion object{
        val DEFAULT_DETAILS = "device_details"
        val TIMESERIES_PERIOD_DATA = "timeseriesperioddata"

        val NUMERIC_PERFORMANCE_WIDGET_try1 = "numericperformancewidget"
        val TIMESERIES_PERFORMANCE_WIDGET_try1 = "timeseriesperformancewidget"

        val NUMERIC_PERFORMANCE_WIDGET = "performancewidgetdata"
        val TIMESERIES_PERFORMANCE_WIDGET = "timeseriesperformancewidgetdata"
        /**
         * These live in the companion, so a change here affects every instance of this view model.
         */
        var EACH_PAGE_SIZE = 20
        var INITIAL_PAGE_SIZE = 30
        const val WIDGET_SIZE = 50
        const val searchLimit: Int = 30
        const val DEFAULT_PERIOD = "24hours"
        const val FILTER_OPTIONS = 0
        const val CHANNEL_AGENT_ENABLED = 1
    }


    override fun createInitialState(): DashBoardUiState = DashBoardUiState.Init


    suspend fun getWidgetDataWithPeriod(
        aWidget: ZIotWidget,
        period:String,
        periodLabel:String,
        filterData:String,
        widgetStyle:String
    ): Resource<*> {

        // An empty recordId selects the widget-level endpoints and a non-empty one the
        // record-scoped ones; within each, an empty period falls back to the call without a
        // period, giving four distinct requests.
        if(aWidget.recordId.isEmpty()) {
            if(period.isNotEmpty()) {
                return  dashBoardRepo.getWidgetPeriodData(aWidget.id,period,filterData,widgetStyle,false)
            }
            return  dashBoardRepo.getWidgetData(aWidget.id,filterData,widgetStyle)
        }else {
            if(period.isNotEmpty()) {
                return   dashBoardRepo.getWidgetRecordPeriodData(aWidget.id,aWidget.recordId,period,filterData,widgetStyle,false)
            }
            return  dashBoardRepo.getWidgetRecordData(aWidget.id,aWidget.recordId,filterData,widgetStyle,false)
        }
    }

    suspend fun getInstanceData(apiName:String, page:Int , perPage:Int, modelId:String):Resource<*> {
       return dashBoardRepo.getInstanceData(apiName,page ,perPage,modelId)
    }

    data class gridView(
        val x: Int,
        val y: Int,
        val widgetObjectArray: JSONObject
    )

    data class LiveDataPointAndValue(
        val DataPointId:String,
        val DataPointValue:Any
    ) {

    }
    /**
     * Matching ignores case, so 'a' and 'A' return the same instances.
     */
    fun searchInstancesByLetter(letter: Char, instances: List<Instance>): List<Instance> {
        return instances.filter { instance ->
            instance.name.startsWith(letter, ignoreCase = true)
        }
    }

    /**
     * Matching ignores case, and an empty prefix matches every instance.
     */
    fun searchInstancesByPrefix(prefix: String, instances: List<Instance>): List<Instance> {
        return instances.filter { instance ->
            instance.name.startsWith(prefix, ignoreCase = true)
        }
    }

    /**
     * Copies the current filter fields, search fields, search flag and allowed-values key from the
     * UI state into the shared manager, so the manager mirrors the state as of this call.
     */
    private fun syncFilterStateToManager() {
        filterStateManager.syncFromMviState(
            filterFields = uiState.value.filterFields,
            searchFilterFields = uiState.value.searchFilterFields,
            isFilterSearchOn = uiState.value.isFilterSearchOn,
            allowedValuesFilterKey = uiState.value.allowedValuesFilterKey
        )
    }

    fun getDashboardCategories(){

    }

}

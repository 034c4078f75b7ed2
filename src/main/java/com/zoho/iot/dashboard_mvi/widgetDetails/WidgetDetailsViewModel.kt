/*
 * Runs the detail screen for one dashboard widget. At construction it decodes the widget JSON from
 * the navigation arguments, fills WidgetDetailUiState from it, and fetches the widget's data. The
 * JSON response is turned into two parallel chart data sets and entry lists for the widget's chart
 * type. After that, user events arrive through handleEvent and lead to period refetches,
 * chart-type switches that reuse the stored response, refreshes, legend toggles and drill-down
 * paging; each ends in setState calls that copy the current state. For live widgets under an
 * "admin" login, a CountDownTimer repeatedly sets the WMS operation and launches connectWmsTask,
 * and liveChartUpdateMethod appends pushed points to a sliding window of entries. The mutable
 * fields aWidgetData, isSubscribe, liveTimer and periodJob carry state between init, the events
 * and onCleared.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

import android.os.CountDownTimer
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.pixplicity.easyprefs.library.Prefs
import com.drararex.core.data.Entry
import com.drararex.core.viz.ChartType
import com.zoho.charts.plot.charts.ZChart
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.common.IConnectivityObserver
import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.DashBoardViewModel
import com.zoho.iot.dashboard_mvi.DataPassChartWidget
import com.zoho.iot.dashboard_mvi.EntityObject
import com.zoho.iot.dashboard_mvi.KpiBanner
import com.zoho.iot.dashboard_mvi.KpiConfig
import com.zoho.iot.dashboard_mvi.KpiCurrentPeriod
import com.zoho.iot.dashboard_mvi.KpiPreviousPeriod
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.dashboard_mvi.chartlist.getLiveDataSetBuilderList
import com.zoho.iot.dashboard_mvi.chartlist.getModulePropertiesWidgetDataValueList
import com.zoho.iot.dashboard_mvi.chartlist.getSeriesWidgetDataValueList
import com.zoho.iot.dashboard_mvi.chartlist.getSeriesWidgetEntryIdleListValueList
import com.zoho.iot.dashboard_mvi.chartlist.getSeriesWidgetEntryListValueList
import com.zoho.iot.dashboard_mvi.chartutils.getAuxiliariesData
import com.zoho.iot.dashboard_mvi.chartutils.getIdleChartAuxiliaries
import com.zoho.iot.dashboard_mvi.chartutils.getLiveDataSetBuilder
import com.zoho.iot.dashboard_mvi.drilldown.DrillDownData
import com.zoho.iot.dashboard_mvi.getAxisCatagory
import com.zoho.iot.dashboard_mvi.getModulePropertiesWidgetDataValue
import com.zoho.iot.dashboard_mvi.getSeriesWidgetDataValue
import com.zoho.iot.dashboard_mvi.getSeriesWidgetDataValueInDonutAndPie
import com.zoho.iot.dashboard_mvi.getSeriesWidgetEntryIdleListValue
import com.zoho.iot.dashboard_mvi.getSeriesWidgetEntryListValue
import com.zoho.iot.dashboard_mvi.getWidgetKpiBannerData
import com.zoho.iot.dashboard_mvi.pieAndDonutValueEntryMethod
import com.zoho.iot.dashboard_mvi.widgetDetails.WidgetDetailContract.WidgetDetailState
import com.zoho.iot.dashboard_mvi.widgetDetails.WidgetDetailContract.WidgetDetailUiState
import com.zoho.iot.deviceList.views.RecordsDetailsDestination
import com.zoho.iot.gobalNotification.global_banner_ui.LiveMessageEventController
import com.zoho.iot.models.json
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log
import com.zoho.iot.wms.OnMessageReceiver
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Hilt supplies three things. The repository is used for every widget and drill-down request. The
 * SavedStateHandle holds the "widget_detail_meta" and "widgetModel" arguments that init reads. The
 * connectivity observer's flow is turned into a StateFlow and stored in state. The type arguments
 * bind handleEvent to WidgetDetailContract.Event and uiState to WidgetDetailUiState.
 */
@HiltViewModel
class WidgetDetailsViewModel @Inject constructor(
    var dashBoardRepo: ApiRepository,
    private val savedStateHandle: SavedStateHandle,
    private val connectivityObserver: IConnectivityObserver,
) : BaseViewModel<WidgetDetailContract.Event, WidgetDetailContract.Effect, WidgetDetailUiState>() {

    /**
     * handleEvent stores the custom JSON of a PeriodRangeDropDown custom selection here just
     * before it starts the period fetch.
     */
    var customPeriodValue = ""
    var currentPsKey = ""
    /**
     * Starts false, so the first wmsConnect sends "subscribe" and flips it to true; every later
     * call sends "resubscribe". OnPause does not reset it, so the first tick after a resume sends
     * "resubscribe", not "subscribe".
     */
    var isSubscribe = false
    /**
     * Raw JSON of the widget taken from the "widgetModel" argument, or "" when the argument is
     * missing. It is kept so that Refresh can decode the original widget again; while it is empty,
     * both init and Refresh skip all decoding and fetching.
     */
    var aWidgetData = ""
    /**
     * Null means no live timer is running. OnPause cancels the timer and sets this to null, and
     * OnResume checks for null before starting one, so at most one timer from these paths is
     * active at a time.
     */
    private var liveTimer: CountDownTimer? = null
    /**
     * Holds the coroutine of the most recent period fetch. getPeriodWidgetData cancels it before
     * launching the next one, so that a rapid second period selection replaces the first request.
     */
    private var periodJob: Job? = null



    val receiveLiveMessage: OnMessageReceiver = LiveMessageReceiver()

    /**
     * The steps run in order: start destination, connection state, widget decode and state
     * seeding, first fetch, live timer, then live-event collection. The fetch and the timer both
     * read fields that the seeding setState has just written into uiState.
     */
    init {
        // A missing key makes get return null, and null.toString() is the string "null", which is
        // what the next line compares against.
        val widgetDetailMeta = savedStateHandle.get<Any>("widget_detail_meta").toString()
        if (widgetDetailMeta != "null") {
            // The argument must be JSON object text; JSONObject throws JSONException for anything
            // else, and nothing here catches it.
            val jsonObject = JSONObject(widgetDetailMeta)
            val path = jsonObject.optString(RecordsDetailsDestination.START_DESTINATION)
            // optString returns "" when the START_DESTINATION key is absent, so ifEmpty falls back
            // to "Main" in that case as well as for an empty value.
            setState { copy(startDestination = path.ifEmpty { "Main" }) }
        }

        // stateIn turns the observer's flow into a StateFlow tied to viewModelScope.
        // WhileSubscribed(0, 0) stops the upstream as soon as the last collector leaves and drops
        // the cached value at once, resetting it to initialValue. Until something collects, value
        // stays at that initial value, which is computed once from IOTUtils.isInternetAvailable at
        // construction time.
        val connectionStatus = connectivityObserver.connectionState.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(0, 0),
            initialValue = if (IOTUtils.isInternetAvailable()) ConnectionStates.Available else ConnectionStates.Unavailable
        )
        // The StateFlow itself, not a snapshot, goes into state, so the UI can collect connection
        // changes for as long as it observes.
        setState { copy(connectionState = connectionStatus) }

        aWidgetData = savedStateHandle.get<String>("widgetModel") ?: ""
        if(aWidgetData.isNotEmpty())
        {

            // kotlinx.serialization throws a SerializationException when the stored string does
            // not match DataPassChartWidget.
            val decodedWidget = json.decodeFromString<DataPassChartWidget>(aWidgetData)

            // The decoded widget is copied field by field into detailsChartWidget. Its period
            // label and key become the selected period, and its chartType picks a display title
            // and drawable. Example: "pie_donut" gives "Donut Chart" and
            // R.drawable.change_style_donut. Any unlisted chartType gives an empty title and icon
            // 0. Both "vertical_bar" and "vertical_stacked_bar" use the column_chart drawable.
            setState {
                copy(
                    title =  decodedWidget.name,
                    id = decodedWidget.id,
                    measureList =  decodedWidget.chartMeasureData,
                    detailsChartWidget = DataPassChartWidget(
                        decodedWidget.name,
                        decodedWidget.xAxis,
                        decodedWidget.id,
                        decodedWidget.chartMeasureData,
                        decodedWidget.period,
                        decodedWidget.entityObject,
                        decodedWidget.groupingType,
                        decodedWidget.chartColorPalette,
                        decodedWidget.isLive,
                        decodedWidget.chartType,
                        decodedWidget.showKpiBanner,
                        decodedWidget.kpiConfig,
                        decodedWidget.catagory,
                        decodedWidget.recordId,
                        decodedWidget.filterValue,
                        decodedWidget.showActualData,
                        decodedWidget.isShowSingleKpiBanner,
                        decodedWidget.isShowDrillDown,
                    ),
                    selectedChartType = decodedWidget.chartType,
                    selectedTimePeriodTitle = decodedWidget.period.label,
                    selectedTimePeriod = decodedWidget.period.key,
                    isCustomPeriod = false,
                    menuDisplayName = decodedWidget.period.label,
                    selectedChartTitle = when(decodedWidget.chartType){
                        "vertical_bar" ->  "Column Chart"
                        "vertical_stacked_bar" ->  "Stacked Chart"
                        "horizontal_bar" ->  "Bar Chart"
                        "line" ->  "Line Chart"
                        "area" ->  "Area Chart"
                        "pie" ->  "Pie Chart"
                        "pie_donut" ->  "Donut Chart"
                        "single_axis" ->  "Combined Chart"
                        else -> ""
                    },
                    chartType = decodedWidget.chartType,
                    selectedChartTypeIcon = when(decodedWidget.chartType){
                        "vertical_bar" ->  R.drawable.column_chart
                        "vertical_stacked_bar" ->  R.drawable.column_chart
                        "horizontal_bar" ->  R.drawable.horizontal_chart
                        "line" ->  R.drawable.line_chart
                        "area" ->  R.drawable.area_chart
                        "pie" ->  R.drawable.change_style_pie_chart
                        "pie_donut" ->  R.drawable.change_style_donut
                        "single_axis" ->  R.drawable.combined_chart
                        else -> 0
                    },
                    isShowActualData = decodedWidget.showActualData
                )
            }
            // Because nothing has collected connectionStatus yet, this reads the initial value
            // derived from isInternetAvailable. When offline, no fetch starts and
            // widgetDetailState stays at the Idle value from createInitialState.
            if(connectionStatus.value == ConnectionStates.Available)
            getWidgetResponseData(widgetData = decodedWidget)
            // Only when the stored "loginuser" preference equals "admin" does the view model start
            // the live timer or collect live events. Any other value, including the default "",
            // skips both.
            if (Prefs.getString("loginuser", "") == "admin") {
                if (uiState.value.detailsChartWidget.isLive) {
                    // The key is "IO_" + APP_ID + "_me_" + entity apiName + "_" + entity id. With
                    // APP_ID "A1", apiName "devices" and id "7" it is "IO_A1_me_devices_7". A null
                    // appRoute puts the text "null" in place of the app id. OnPause and OnResume
                    // build the same key the same way.
                    val psKey: String =
                        "IO_" + IOTDelegate.appRoute?.APP_ID + "_me_" + uiState.value.detailsChartWidget.entityObject.apiName + "_" + uiState.value.detailsChartWidget.entityObject.id
                    // The timer starts here only when online at construction. Otherwise liveTimer
                    // stays null, and a later OnResume can start it through startLiveTimer.
                    if (IOTUtils.isInternetAvailable()) {
                        // CountDownTimer fires onTick right after start() and then every 30,000 ms
                        // until 3,000,000 ms have passed. That is up to 100 calls to wmsConnect
                        // over 50 minutes. After that nothing calls wmsConnect again. The timer is
                        // kept in liveTimer so that pause and clear can cancel it.
                        liveTimer = object : CountDownTimer(3000000, 30000) {
                            override fun onTick(millisUntilFinished: Long) {
                                wmsConnect(psKey)
                            }

                            override fun onFinish() {}
                        }.start()
                    }
                }
                // Event collection starts for every admin login, whether or not the widget is
                // live, and lasts until viewModelScope is cancelled. collectLatest cancels an
                // unfinished handleLiveEvent call when a newer event arrives.
                viewModelScope.launch {
                    LiveMessageEventController.events.collectLatest { handleLiveEvent(it) }
                }
            }
        }
    }


    /**
     * Gives placeholder values so the screen can render before init fills in the widget.
     * widgetDetailState starts as Idle, and it stays Idle when init finds no widget or is offline.
     * The placeholder widget carries one default KpiConfig, has isShowDrillDown true, and has an
     * empty chartType, so no chart-type branch matches it. connectionState here is a single-value
     * flow that init replaces with the observer's StateFlow.
     */
    override fun createInitialState(): WidgetDetailUiState {
        return WidgetDetailUiState(
            title = "",
            id = "",
            selectedTimePeriodTitle = "",
            selectedTimePeriod = "",
            menuDisplayName = "",
            widgetDetailState = WidgetDetailState.Idle,
            measureList = emptyList(),
            selectedChartType = "",
            chartType = "",
            selectedChartTitle = "",
            selectedChartTypeIcon = 0,
            detailsChartWidget = DataPassChartWidget(
                name = "",
                xAxis = "",
                id = "",
                chartMeasureData = emptyList(),
                period = PeriodObject(key = "", previousKey = "", custom_range = "", label = ""),
                entityObject = EntityObject("", "", "", "", "", false),
                groupingType = "",
                chartColorPalette = emptyList(),
                isLive = false,
                chartType = "",
                showKpiBanner = false,
                kpiConfig = listOf(KpiConfig(measureIdx = 0, perspective = "", aggregation = "", dpDefinitionId = "")),
                catagory = emptyList(),
                recordId = "",
                filterValue = "",
                showActualData = false,
                isShowSingleKpiBanner = false,
                isShowDrillDown = true,
            ),
            isCustomPeriod = false,
            customJson = "",
            connectionState = flowOf(if (IOTUtils.isInternetAvailable()) ConnectionStates.Available else ConnectionStates.Unavailable),
            showTimePeriodDropDown = false,
            jsonData = JSONObject(),
            isChartRotate = false,
            isLiveDataReceived = false,
            isRefreshing = false,
            entryLabel = arrayListOf(),
            startDestination = "",
            isShowActualData = false,
            isRelatedListId = Pair(false, "")
        )
    }

    /**
     * Dispatches each contract event. Fetches are handed to helpers that first set a Loading state
     * and then launch coroutines, so handleEvent itself returns without waiting for the network.
     */
    override suspend fun handleEvent(events: WidgetDetailContract.Event) {
        when (events) {
            is WidgetDetailContract.Event.OnTimePeriodClickEvent -> {
                // For a PeriodRangeDropDown, only a custom selection triggers a fetch; a
                // non-custom range item is ignored. The custom JSON is passed both as the period
                // payload and as customJson.
                if (events.period is PeriodRangeDropDown) {
                    if (events.isCustomPeriod) {
                        customPeriodValue = events.customJson
                        getPeriodWidgetData(
                            widgetid = events.widgetId,
                            detailsData = events.detailModel,
                            periodJson = events.customJson,
                            periodLabel = (events.period as PeriodRangeDropDown).displayName,
                            periodKey = (events.period as PeriodRangeDropDown).apiName,
                            isCustom = events.isCustomPeriod,
                            customJson = events.customJson
                        )
                    }
                } else if (events.period is PeriodDropDownMenu) {
                    // For preset periods the request payload is just {"key": apiName}. For
                    // example, apiName "last_7_days" gives {"key":"last_7_days"}.
                    val fullJson = JSONObject(mapOf(
                        Pair("key", (events.period as PeriodDropDownMenu).apiName),
                    )).toString()
                    // A custom selection made from a PeriodDropDownMenu sends the event's
                    // customJson as the payload in place of the key-only JSON built above.
                    if (events.isCustomPeriod) {
                        getPeriodWidgetData(
                            widgetid = events.widgetId,
                            detailsData = events.detailModel,
                            periodJson = events.customJson,
                            periodLabel = (events.period as PeriodDropDownMenu).displayName,
                            periodKey = (events.period as PeriodDropDownMenu).apiName,
                            isCustom = events.isCustomPeriod,
                            customJson = events.customJson
                        )
                    } else {
                        getPeriodWidgetData(
                            widgetid = events.widgetId,
                            detailsData = events.detailModel,
                            periodJson = fullJson,
                            periodLabel = (events.period as PeriodDropDownMenu).displayName,
                            periodKey = (events.period as PeriodDropDownMenu).apiName,
                            isCustom = events.isCustomPeriod,
                            customJson = events.customJson
                        )
                    }
                }
            }

            is WidgetDetailContract.Event.onChartTypeClickEvent -> {
                val periodJson = JSONObject(mapOf(
                    Pair("label", events.currentPeriodTitle),
                    Pair("key", events.currentPeriodApiName),
                )).toString()
                // The copy differs from the stored widget only in chartType.
                // getWidgetChartTypeResponseData switches on that new type and rebuilds the chart
                // from the stored jsonData, so changing chart type sends no network request.
                val modelD = uiState.value.detailsChartWidget
                val detailsData = modelD.copy(chartType = events.chartType.chartType)
                getWidgetChartTypeResponseData(
                    uiState.value.jsonData,
                    detailsData,
                    events.chartType.chartType,
                    events.chartType.title,
                    events.chartType.icon,
                    uiState.value.detailsChartWidget.isLive
                )
            }
            is WidgetDetailContract.Event.Refresh -> {
                // Refresh decodes the widget from the original navigation argument. The new fetch
                // therefore uses the initial period, chart type and filter, not a period or chart
                // type picked since, while the chart-type display fields in state keep their
                // current values.
                if(aWidgetData.isNotEmpty())
                {
                    val widgetData = json.decodeFromString<DataPassChartWidget>(aWidgetData)
                    // Idle placeholder series are built per measure, one list for each entry type,
                    // so the chart can draw empty axes while loading.
                    val idleData = getSeriesWidgetEntryIdleListValue(
                        widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>
                    )
                    val idleLiveData = getSeriesWidgetEntryIdleListValueList(
                        widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>
                    )
                    val idleLiveChartData = mutableStateListOf<List<com.zoho.charts.model.data.Entry>>()
                    idleLiveChartData.addAll(idleLiveData)
                    val idleEntry = mutableStateListOf<List<Entry>>()
                    idleEntry.addAll(idleData)
                    // isLiveDataReceived is cleared so that the response handler will apply this
                    // fetch, because it skips responses once live data has arrived. isRefreshing
                    // stays true until a response branch clears it.
                    setState {
                        copy(
                            widgetDetailState = WidgetDetailState.Loading(DynamicDataSet(chartDataSet = emptyList(), oldChartDataSet = emptyList(), kpiBannerData = listOf(
                                KpiBanner(KpiCurrentPeriod("","","","",""),KpiPreviousPeriod("","","")),
                            ), catagory = emptyList(), entryList = idleEntry, oldEntryList = idleLiveChartData)),
                            isLiveDataReceived = false,
                            isRefreshing = true
                        )
                    }
                    // getWidgetResponseData sets Loading again with freshly built placeholders
                    // before it fetches, so this state is replaced almost at once.
                    getWidgetResponseData(widgetData)
                }
            }


            is WidgetDetailContract.Event.OnRotateChart ->{
                setState {
                    copy(
                        isChartRotate = events.isRotate
                    )
                }
            }

            is WidgetDetailContract.Event.OnPause->{
                // When paused, the timer is cancelled and set to null even if offline, so no more
                // ticks call wmsConnect. The unsubscribe is sent only when the network is
                // available at that moment.
                if (Prefs.getString("loginuser", "") == "admin" && uiState.value.detailsChartWidget.isLive) {
                    val psKey: String =
                        "IO_" + IOTDelegate.appRoute?.APP_ID + "_me_" + uiState.value.detailsChartWidget.entityObject.apiName + "_" + uiState.value.detailsChartWidget.entityObject.id
                    liveTimer?.cancel()
                    liveTimer = null
                    if (IOTUtils.isInternetAvailable()) {
                        wmsUnConnect(psKey)
                    }
                }
            }
            is WidgetDetailContract.Event.OnResume->{
                // The null check stops a second timer from starting when init's timer is still
                // running. After OnPause has cleared it, each resume starts a fresh timer with its
                // own 50-minute span.
                if (liveTimer == null && Prefs.getString("loginuser", "") == "admin" && uiState.value.detailsChartWidget.isLive) {
                    val psKey: String =
                        "IO_" + IOTDelegate.appRoute?.APP_ID + "_me_" + uiState.value.detailsChartWidget.entityObject.apiName + "_" + uiState.value.detailsChartWidget.entityObject.id
                    if (IOTUtils.isInternetAvailable()) {
                        startLiveTimer(psKey)
                    }
                }
            }

            is WidgetDetailContract.Event.LegendEntryData->{
                // The label is removed from the list already held in state, and that same list
                // instance is passed back to copy. ArrayList.remove drops only the first equal
                // label and leaves the list unchanged when the label is absent.
                val entryLabel = uiState.value.entryLabel
                entryLabel.remove(events.label)
                setState {
                    copy(
                        entryLabel = entryLabel,
                    )
                }
            }

            is WidgetDetailContract.Event.LegendEntryDataRemove->{
                // The label is appended to the same list instance held in state. Sending the same
                // label twice adds it twice, and one LegendEntryData event then removes only one
                // copy.
                val entryLabel = uiState.value.entryLabel
                entryLabel.add(events.label)
                setState {
                    copy(
                        entryLabel = entryLabel,
                    )
                }
            }

            is WidgetDetailContract.Event.GetDrillDownData->{
                // Guard: only fetch if drill down is enabled for this widget
                if (uiState.value.detailsChartWidget.isShowDrillDown) {
                    getDrillDownData(events.widgetId, events.seriesKey, events.measureId,events.measureDataId, events.isCompareWithDrillDown, period = events.period, sliceKey = events.sliceKey, aggregation = events.aggregation)
                }
            }
            is WidgetDetailContract.Event.LoadMoreDrillDown->{
                // This path has no isShowDrillDown check. Paging depends on loadMoreDrillDownData
                // finding an existing Success entry for the widget.
                loadMoreDrillDownData(events.widgetId, events.seriesKey, events.measureId,events.measureDataId, events.isCompareWithDrillDown, period = events.period, sliceKey = events.sliceKey, aggregation = events.aggregation)
            }
            is WidgetDetailContract.Event.ClearDrillDown->{
                // Clear drill-down data for this widget
                setState {
                    // minus drops the widget's key from the map; an absent key leaves the map as
                    // it was.
                    copy(
                        drillDownData = drillDownData.minus(events.widgetId)
                    )
                }
            }
        }

    }

    /**
     * Called on every timer tick. Each call sets the shared IOTDelegate.wmsConfig.opr before
     * launching the task, so the operation sent depends on the last value written to that shared
     * config.
     */
    private fun wmsConnect(psKey: String) {
        if (!isSubscribe) {
            IOTDelegate.wmsConfig.opr = "subscribe"
            isSubscribe = true
        } else {
            IOTDelegate.wmsConfig.opr = "resubscribe"
        }
        // connectWmsTask is a suspend function, so the timer callback launches it in
        // viewModelScope instead of blocking, and it is cancelled when the scope ends.
        viewModelScope.launch {
            connectWmsTask(psKey)
        }
    }


    private fun wmsUnConnect(psKey: String) {
        // Sets the shared operation to "unsubscribe" before launching unConnectWmsTask, so the
        // task sees that operation unless another write to wmsConfig happens first.
        IOTDelegate.wmsConfig.opr = "unsubscribe"
        viewModelScope.launch {
            unConnectWmsTask(psKey)
        }
    }

    /**
     * Uses the same schedule as init's timer: the first tick comes right after start(), then one
     * every 30,000 ms for 3,000,000 ms.
     */
    private fun startLiveTimer(psKey: String) {
        liveTimer = object : CountDownTimer(3000000, 30000) {
            override fun onTick(millisUntilFinished: Long) {
                wmsConnect(psKey)
            }

            override fun onFinish() {}
        }.start()
    }

    /**
     * The timer is cancelled so that no tick calls wmsConnect after the view model is gone. No
     * unsubscribe is sent here, unlike OnPause.
     */
    override fun onCleared() {
        liveTimer?.cancel()
        liveTimer = null
        super.onCleared()
    }

    /**
     * Appends one pushed reading per matching measure to the live series and keeps each series at
     * most 40 points long. Example with measures [m1, m2]: incoming data only for m2 with value
     * "3.5" adds Entry(formatDate, 3.5) to series 1, and series 0 is unchanged. If series 1
     * already had 40 points, it becomes 41 and is trimmed back to its last 40. The suppression
     * covers the ArrayList casts of chartMeasureData.
     */
    @Suppress("UNCHECKED_CAST")
    fun liveChartUpdateMethod(
        DataPointValueArray: ArrayList<DashBoardViewModel.LiveDataPointAndValue>,
        formatDate: String,
    ) {
        // Idle and Error states fail the guard below and return without any change, so live points
        // are dropped until a Loading, Empty or Success state exists.
        val currentUiState = uiState.value.widgetDetailState
        val detailData = uiState.value.detailsChartWidget
        // ---- Guard ----
        if (
            currentUiState !is WidgetDetailState.Success &&
            currentUiState !is WidgetDetailState.Empty &&
            currentUiState !is WidgetDetailState.Loading
        ) return

        // The guard has already excluded every other state, so the else branch is reached only for
        // Empty.
        val existingData = when (currentUiState) {
            is WidgetDetailState.Success -> currentUiState.data
            is WidgetDetailState.Loading -> currentUiState.data
            else -> (currentUiState as WidgetDetailState.Empty).data
        }

        // ---- Window limits ----
        val MAX_POINTS = 40

        // ---- Get existing window safely ----
        val currentLiveList: List<List<Entry>> = (
                if (existingData.entryList.size > 10)
                    existingData.entryList.takeLast(10)
                else
                    existingData.entryList
                )

        // Both windows keep only the last 10 series. Each position in chartMeasureData is then
        // matched by index to the series at that position in the window.
        val currentLiveListDrararex: List<List<com.zoho.charts.model.data.Entry>> = (
                if (existingData.oldEntryList.size > 10)
                    existingData.oldEntryList.takeLast(10)
                else
                    existingData.oldEntryList
                )

        // ---- Build incoming map ----
        val incomingMap = DataPointValueArray
            .associateBy { it.dataPointId }

        // ---- Map incoming to Indexed positions (ordered by chartMeasureData) ----
        val indexedIncomingEntryList = LinkedHashMap<Int, Entry?>()
        // This map is the same as the one above but holds the other chart library's Entry type, so
        // both entry lists get the same reading.
        val indexedIncomingEntryListDraraRex = LinkedHashMap<Int, com.zoho.charts.model.data.Entry?>()

        // Set when at least one measureDataId in chartMeasureData appears among the incoming
        // dataPointIds. Incoming points for unknown ids are ignored.
        var hasMatchingData = false
        detailData.chartMeasureData.forEachIndexed { index, measureData ->
            val incoming = incomingMap[measureData.measureDataId]
            if (incoming != null) {
                hasMatchingData = true
                val value = incoming.dataPointValue.toString().toDoubleOrNull() ?: 0.0
                indexedIncomingEntryList[index] = Entry(formatDate, value)
                indexedIncomingEntryListDraraRex[index] = com.zoho.charts.model.data.Entry(
                    formatDate,
                    incoming.dataPointValue.toString().toDoubleOrNull() ?: 0.0
                )
            }
        }

        // ---- Abort if no valid data to update ----
        if (!hasMatchingData) {
            // With no matching measure, the state is left untouched, so a Loading state is not
            // turned into Success by an unrelated message.
            Log.d("liveChartUpdateMethod", "⚠️ No matching measure IDs found — skipping state update")
            return
        }

        // ---- Append positional values preserving order and trimming window ----
        val newLiveList = currentLiveList.mapIndexed { index, series ->
            val newSeries = series.toMutableList()
            indexedIncomingEntryList[index]?.let { newSeries.add(it) }
            // takeLast keeps the newest points. Example: 41 points become the last 40, dropping
            // the oldest one.
            if (newSeries.size > MAX_POINTS) newSeries.takeLast(MAX_POINTS).toMutableList() else newSeries
        }

        val newLiveListDrararex = currentLiveListDrararex.mapIndexed { index, series ->
            val newSeries = series.toMutableList()
            indexedIncomingEntryListDraraRex[index]?.let { newSeries.add(it) }
            if (newSeries.size > MAX_POINTS) newSeries.takeLast(MAX_POINTS).toMutableList() else newSeries
        }

        // In Success the chart data sets are reused and only the entry lists change. In Loading or
        // Empty, the data sets are built from the new live window, so the first matching live
        // point turns a Loading or Empty screen into Success.
        val dataSet = if (currentUiState is WidgetDetailState.Success) {
            existingData.chartDataSet
        } else {
            getLiveDataSetBuilder(
                newLiveList,
                detailData.chartMeasureData as ArrayList<ZIotChartAxisData>,
                uiState.value.chartType
            )
        }
        val dataSetOld =
            if (currentUiState is WidgetDetailState.Success) {
                existingData.oldChartDataSet
            } else {
                getLiveDataSetBuilderList(
                    newLiveListDrararex,
                    detailData.chartMeasureData as ArrayList<ZIotChartAxisData>,
                    uiState.value.chartType
                )
            }
        // The auxiliaries are built from the measure definitions alone, not from a server
        // response, since a live update has none.
        val newMeasureData = getIdleChartAuxiliaries(detailData.chartMeasureData)

        val idleLiveData = mutableStateListOf<List<Entry>>()
        idleLiveData.addAll(newLiveList)
        val idleLiveDrararex = mutableStateListOf<List<com.zoho.charts.model.data.Entry>>()
        idleLiveDrararex.addAll(newLiveListDrararex)
        // Setting isLiveDataReceived makes getWidgetResponseData ignore a later fetch response, so
        // the live window is not overwritten. Refresh clears the flag again.
        setState {
            copy(
                widgetDetailState = WidgetDetailState.Success(
                    DynamicDataSet(
                        dataSet,
                        dataSetOld,
                        existingData.kpiBannerData,
                        existingData.catagory,
                        idleLiveData,
                        idleLiveDrararex
                    ),
                    newMeasureData
                ),isLiveDataReceived = true
            )
        }
    }


    /**
     * Changes only the chart-type display fields (chartType, title, icon); selectedChartType and
     * the chart data are left as they are.
     */
    private fun chartTypeUpdate(chartModel: ChartDropDownMenu) {
        setState {
            copy(
                chartType = chartModel.chartType,
                selectedChartTitle = chartModel.title,
                selectedChartTypeIcon = chartModel.icon
            )
        }
    }

    /**
     * Returns valid JSON object text unchanged. It converts "A - B" text into a custom_range
     * payload. For example, "x - y" becomes
     * {"key":"custom_range","custom_range":{"from":{"value":"x"},"to":{"value":"y"}}}. It returns
     * anything else as given.
     */
    @Throws(JSONException::class)
    fun convertOrReturn(rangeStr: String): String {
        return try {
            // 1) If already JSON -> return unchanged
            JSONObject(rangeStr) // will throw if invalid JSON
            rangeStr

        } catch (e: Exception) {

            // 2) Try convert "A - B" format
            val parts = rangeStr.split(" - ")
            // The split needs the exact " - " separator with spaces. "x-y" yields one part and "x
            // - y - z" yields three, and both are returned as is. JSON array text fails JSONObject
            // and goes through this same check.
            if (parts.size == 2) {
                val fromVal = parts[0].trim()
                val toVal = parts[1].trim()

                val json = JSONObject().apply {
                    put("key", "custom_range")
                    put("custom_range", JSONObject().apply {
                        put("from", JSONObject().put("value", fromVal))
                        put("to", JSONObject().put("value", toVal))
                    })
                }

                json.toString()
            } else {
                rangeStr // 3) Otherwise return original
            }
        }
    }


    /**
     * Shows placeholders, then fetches and parses the widget's data. Widgets with an empty period
     * label are fetched here; any other widget is handed to collectWidgetResponseData. The
     * suppression covers the repeated casts of chartMeasureData to ArrayList<ZIotChartAxisData>
     * that the builder functions take.
     */
    @Suppress("UNCHECKED_CAST")
    private fun getWidgetResponseData(widgetData: DataPassChartWidget) {
        Log.e("filterDataValue","--filterData---"+widgetData.filterValue)

        val idleData = getSeriesWidgetEntryIdleListValue(
            widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>
        )
        val idleLiveData = getSeriesWidgetEntryIdleListValueList(
            widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>
        )
        val idleLiveChartData = mutableStateListOf<List<com.zoho.charts.model.data.Entry>>()
        idleLiveChartData.addAll(idleLiveData)
        val idleEntry = mutableStateListOf<List<Entry>>()
        idleEntry.addAll(idleData)
        // Loading holds idle placeholder entries and one empty KpiBanner, so the header and axes
        // can draw while the request runs.
        setState {
            copy(
                widgetDetailState = WidgetDetailState.Loading(DynamicDataSet(chartDataSet = emptyList(), oldChartDataSet = emptyList(), kpiBannerData = listOf(
                    KpiBanner(KpiCurrentPeriod("","","","",""),KpiPreviousPeriod("","","")),
                ), catagory = emptyList(), entryList = idleEntry, oldEntryList = idleLiveChartData))
            )
        }

        // Only widgets without a period label take the direct getWidgetData request below. Widgets
        // with a label go through collectWidgetResponseData.
        if(widgetData.period.label.isEmpty()) {
            viewModelScope.launch {
                // getWidgetData picks the record-scoped request when recordId is non-empty and the
                // plain widget request otherwise.
                when (val resource = getWidgetData(widgetData.id, widgetData.recordId, widgetData.filterValue)) {
                    is Resource.Failure -> {
                        setState {
                            copy(
                                widgetDetailState = WidgetDetailState.Error(resource.exception),
                                isRefreshing = false
                            )
                        }
                    }
                    // A Loading result changes nothing, so the placeholder Loading state and
                    // isRefreshing stay as they were.
                    Resource.Loading -> {}
                    is Resource.Network -> {
                        setState {
                            copy(
                                widgetDetailState = WidgetDetailState.Error("No NetWork"),
                                isRefreshing = false
                            )
                        }
                    }
                    // NoData goes back to Idle and ends the refresh indicator.
                    Resource.NoData -> {
                        setState {
                            copy(
                                widgetDetailState = WidgetDetailState.Idle,
                                isRefreshing = false
                            )
                        }
                    }
                    is Resource.Success -> {
                        // The result is turned into text and parsed as a JSON object; text that is
                        // not an object makes JSONObject throw inside this coroutine.
                        val responseJson = JSONObject(resource.result.toString())
                        // A missing "data" object becomes an empty one. It then has no "value"
                        // array, which sends the response to the Idle branch at the end.
                        val dataJson = responseJson.optJSONObject("data") ?: JSONObject()
                        if (dataJson.optJSONArray("value") != null) {
                            // optBoolean returns false for missing keys, so only flags the server
                            // sets to true stop parsing. If any one of the four is true, the state
                            // becomes Error("Permission Restricted").
                            val fieldsFilterError = dataJson.optBoolean("\$fields_filter_error")
                            val periodError = dataJson.optBoolean("\$period_error")
                            val restricted = dataJson.optBoolean("\$restricted")
                            val partialMeta = dataJson.optBoolean("\$partial_meta")
                            if (!fieldsFilterError && !periodError && !restricted && !partialMeta) {
                                val auxiliariesData = getAuxiliariesData(responseJson)
                                // Once live data has arrived, this response is dropped and
                                // isRefreshing is not cleared. Refresh clears the flag first so
                                // its response is applied.
                                if (!uiState.value.isLiveDataReceived) {
                                    // Each branch builds two parallel data sets and entry lists,
                                    // one per chart library type, plus the KPI banner. An unlisted
                                    // chartType matches no branch and leaves the Loading state in
                                    // place.
                                    when (widgetData.chartType) {
                                        "single_axis" -> {
                                            val entryList = getSeriesWidgetEntryListValue(responseJson, "single_axis")
                                            val entryStateList = mutableStateListOf<List<Entry>>()
                                            entryStateList.addAll(entryList)
                                            val oldEntryList = getSeriesWidgetEntryListValueList(responseJson, "single_axis")
                                            val oldEntryStateList = mutableStateListOf<List<com.zoho.charts.model.data.Entry>>()
                                            oldEntryStateList.addAll(oldEntryList)
                                            // Combined charts are built with the BAR type in both
                                            // libraries. The ZChart-typed set goes to
                                            // oldChartDataSet and the other to chartDataSet.
                                            val oldDataSet = getSeriesWidgetDataValueList(responseJson, widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>, ZChart.ChartType.BAR, "single_axis")
                                            val dataSet = getSeriesWidgetDataValue(responseJson, widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>, ChartType.BAR, "single_axis")
                                            val kpiBannerData = getWidgetKpiBannerData(responseJson)
                                            val catagory = getAxisCatagory(responseJson)
                                            setState {
                                                copy(
                                                    widgetDetailState = WidgetDetailState.Success(
                                                        DynamicDataSet(
                                                            chartDataSet = dataSet,
                                                            oldChartDataSet = oldDataSet,
                                                            kpiBannerData = kpiBannerData,
                                                            catagory = catagory,
                                                            entryList = entryStateList,
                                                            oldEntryList = oldEntryStateList
                                                        ),
                                                        auxiliariesData
                                                    ),
                                                    jsonData = responseJson,
                                                    isRefreshing = false
                                                )
                                            }
                                        }
                                        "horizontal_bar" -> {
                                            val entryList = getSeriesWidgetEntryListValue(responseJson, "horizontal_bar")
                                            val entryStateList = mutableStateListOf<List<Entry>>()
                                            entryStateList.addAll(entryList)
                                            val oldEntryList = getSeriesWidgetEntryListValueList(responseJson, "horizontal_bar")
                                            val oldEntryStateList = mutableStateListOf<List<com.zoho.charts.model.data.Entry>>()
                                            oldEntryStateList.addAll(oldEntryList)
                                            val oldDataSet = getSeriesWidgetDataValueList(responseJson, widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>, ZChart.ChartType.BAR, "horizontal_bar")
                                            val dataSet = getSeriesWidgetDataValue(responseJson, widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>, ChartType.BAR, "horizontal_bar")
                                            val kpiBannerData = getWidgetKpiBannerData(responseJson)
                                            val catagory = getAxisCatagory(responseJson)
                                            setState {
                                                copy(
                                                    widgetDetailState = WidgetDetailState.Success(
                                                        DynamicDataSet(
                                                            chartDataSet = dataSet,
                                                            oldChartDataSet = oldDataSet,
                                                            kpiBannerData = kpiBannerData,
                                                            catagory = catagory,
                                                            entryList = entryStateList,
                                                            oldEntryList = oldEntryStateList
                                                        ),
                                                        auxiliariesData
                                                    ),
                                                    jsonData = responseJson,
                                                    isRefreshing = false
                                                )
                                            }
                                        }
                                        "vertical_bar" -> {
                                            val entryList = getSeriesWidgetEntryListValue(responseJson, "vertical_bar")
                                            val entryStateList = mutableStateListOf<List<Entry>>()
                                            entryStateList.addAll(entryList)
                                            val oldEntryList = getSeriesWidgetEntryListValueList(responseJson, "vertical_bar")
                                            val oldEntryStateList = mutableStateListOf<List<com.zoho.charts.model.data.Entry>>()
                                            oldEntryStateList.addAll(oldEntryList)
                                            val oldDataSet = getSeriesWidgetDataValueList(responseJson, widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>, ZChart.ChartType.BAR, "vertical_bar")
                                            val dataSet = getSeriesWidgetDataValue(responseJson, widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>, ChartType.BAR, "vertical_bar")
                                            val kpiBannerData = getWidgetKpiBannerData(responseJson)
                                            val catagory = getAxisCatagory(responseJson)
                                            setState {
                                                copy(
                                                    widgetDetailState = WidgetDetailState.Success(
                                                        DynamicDataSet(
                                                            chartDataSet = dataSet,
                                                            oldChartDataSet = oldDataSet,
                                                            kpiBannerData = kpiBannerData,
                                                            catagory = catagory,
                                                            entryList = entryStateList,
                                                            oldEntryList = oldEntryStateList
                                                        ),
                                                        auxiliariesData
                                                    ),
                                                    jsonData = responseJson,
                                                    isRefreshing = false
                                                )
                                            }
                                        }
                                        "pie_donut" -> {
                                            // The pie total from pieAndDonutValueEntryMethod is
                                            // passed to the donut entry list and data set and
                                            // stored as totalSum. Categories come from the widget,
                                            // not the response, and the ZChart entry list stays
                                            // empty.
                                            val value = pieAndDonutValueEntryMethod(responseJson, widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>)
                                            Log.e("sdgvsg", "segd---" + value.value)
                                            val entryList = getSeriesWidgetEntryListValue(responseJson, "pie_donut", value.value)
                                            val entryStateList = mutableStateListOf<List<Entry>>()
                                            entryStateList.addAll(entryList)
                                            val oldEntryStateList = mutableStateListOf<List<com.zoho.charts.model.data.Entry>>()
                                            val dataSet = getSeriesWidgetDataValueInDonutAndPie(responseJson, widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>, ChartType.PIE, "pie_donut", value.value)
                                            val kpiBannerData = getWidgetKpiBannerData(responseJson)
                                            setState {
                                                copy(
                                                    widgetDetailState = WidgetDetailState.Success(
                                                        DynamicDataSet(
                                                            chartDataSet = dataSet,
                                                            oldChartDataSet = emptyList(),
                                                            kpiBannerData = kpiBannerData,
                                                            catagory = widgetData.catagory,
                                                            entryList = entryStateList,
                                                            oldEntryList = oldEntryStateList,
                                                            totalSum = value.value
                                                        ),
                                                        auxiliariesData
                                                    ),
                                                    jsonData = responseJson,
                                                    isRefreshing = false
                                                )
                                            }
                                        }
                                        "pie" -> {
                                            // Plain pie also computes the total for the data set
                                            // and totalSum, but builds its entry list without it,
                                            // unlike pie_donut.
                                            val value = pieAndDonutValueEntryMethod(responseJson, widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>)
                                            val entryList = getSeriesWidgetEntryListValue(responseJson, "pie")
                                            val entryStateList = mutableStateListOf<List<Entry>>()
                                            entryStateList.addAll(entryList)
                                            val oldEntryStateList = mutableStateListOf<List<com.zoho.charts.model.data.Entry>>()
                                            val dataSet = getSeriesWidgetDataValueInDonutAndPie(responseJson, widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>, ChartType.PIE, "pie", value.value)
                                            val kpiBannerData = getWidgetKpiBannerData(responseJson)
                                            setState {
                                                copy(
                                                    widgetDetailState = WidgetDetailState.Success(
                                                        DynamicDataSet(
                                                            chartDataSet = dataSet,
                                                            oldChartDataSet = emptyList(),
                                                            kpiBannerData = kpiBannerData,
                                                            catagory = widgetData.catagory,
                                                            entryList = entryStateList,
                                                            oldEntryList = oldEntryStateList,
                                                            totalSum = value.value
                                                        ),
                                                        auxiliariesData
                                                    ),
                                                    jsonData = responseJson,
                                                    isRefreshing = false
                                                )
                                            }
                                        }
                                        "area" -> {
                                            val entryList = getSeriesWidgetEntryListValue(responseJson, "area")
                                            val entryStateList = mutableStateListOf<List<Entry>>()
                                            entryStateList.addAll(entryList)
                                            val oldEntryList = getSeriesWidgetEntryListValueList(responseJson, "area")
                                            val oldEntryStateList = mutableStateListOf<List<com.zoho.charts.model.data.Entry>>()
                                            oldEntryStateList.addAll(oldEntryList)
                                            val oldDataSet = getSeriesWidgetDataValueList(responseJson, widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>, ZChart.ChartType.AREA, "area")
                                            val dataSet = getSeriesWidgetDataValue(responseJson, widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>, ChartType.AREA, "area")
                                            val kpiBannerData = getWidgetKpiBannerData(responseJson)
                                            val catagory = getAxisCatagory(responseJson)
                                            setState {
                                                copy(
                                                    widgetDetailState = WidgetDetailState.Success(
                                                        DynamicDataSet(
                                                            chartDataSet = dataSet,
                                                            oldChartDataSet = oldDataSet,
                                                            kpiBannerData = kpiBannerData,
                                                            catagory = catagory,
                                                            entryList = entryStateList,
                                                            oldEntryList = oldEntryStateList
                                                        ),
                                                        auxiliariesData
                                                    ),
                                                    jsonData = responseJson,
                                                    isRefreshing = false
                                                )
                                            }
                                        }
                                        "line" -> {
                                            val entryList = getSeriesWidgetEntryListValue(responseJson, "line")
                                            val entryStateList = mutableStateListOf<List<Entry>>()
                                            entryStateList.addAll(entryList)
                                            val oldEntryList = getSeriesWidgetEntryListValueList(responseJson, "line")
                                            val oldEntryStateList = mutableStateListOf<List<com.zoho.charts.model.data.Entry>>()
                                            oldEntryStateList.addAll(oldEntryList)
                                            val oldDataSet = getSeriesWidgetDataValueList(responseJson, widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>, ZChart.ChartType.LINE, "line")
                                            val dataSet = getSeriesWidgetDataValue(responseJson, widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>, ChartType.LINE, "line")
                                            val kpiBannerData = getWidgetKpiBannerData(responseJson)
                                            val catagory = getAxisCatagory(responseJson)
                                            Log.e("csgscv", "aschbsbc")
                                            setState {
                                                copy(
                                                    widgetDetailState = WidgetDetailState.Success(
                                                        DynamicDataSet(
                                                            chartDataSet = dataSet,
                                                            oldChartDataSet = oldDataSet,
                                                            kpiBannerData = kpiBannerData,
                                                            catagory = catagory,
                                                            entryList = entryStateList,
                                                            oldEntryList = oldEntryStateList
                                                        ),
                                                        auxiliariesData
                                                    ),
                                                    jsonData = responseJson,
                                                    isRefreshing = false
                                                )
                                            }
                                        }
                                        "vertical_stacked_bar" -> {
                                            // Stacked columns use the module-properties builders
                                            // for both data sets, while the entry lists come from
                                            // the same series builders as the other types.
                                            val dataSet = getModulePropertiesWidgetDataValue(responseJson, widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>, ChartType.BAR, "vertical_stacked_bar")
                                            val oldDataSet = getModulePropertiesWidgetDataValueList(responseJson, widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>, ZChart.ChartType.BAR, "vertical_stacked_bar")
                                            val oldEntryList = getSeriesWidgetEntryListValueList(responseJson, "vertical_stacked_bar")
                                            val oldEntryStateList = mutableStateListOf<List<com.zoho.charts.model.data.Entry>>()
                                            oldEntryStateList.addAll(oldEntryList)
                                            val entryList = getSeriesWidgetEntryListValue(responseJson, "vertical_stacked_bar")
                                            val entryStateList = mutableStateListOf<List<Entry>>()
                                            entryStateList.addAll(entryList)
                                            val kpiBannerData = getWidgetKpiBannerData(responseJson)
                                            val catagory = getAxisCatagory(responseJson)
                                            setState {
                                                copy(
                                                    widgetDetailState = WidgetDetailState.Success(
                                                        DynamicDataSet(
                                                            chartDataSet = dataSet,
                                                            oldChartDataSet = oldDataSet,
                                                            kpiBannerData = kpiBannerData,
                                                            catagory = catagory,
                                                            entryList = entryStateList,
                                                            oldEntryList = oldEntryStateList
                                                        ),
                                                        auxiliariesData
                                                    ),
                                                    jsonData = responseJson,
                                                    isRefreshing = false
                                                )
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Along with the error, the period selection is restored from the
                                // widget. isCustomPeriod is true exactly when the period key is
                                // "custom_range", and customJson takes the widget's custom_range
                                // text.
                                setState {
                                    copy(
                                        widgetDetailState = WidgetDetailState.Error("Permission Restricted"),
                                        selectedTimePeriodTitle = widgetData.period.label,
                                        selectedTimePeriod = widgetData.period.key,
                                        isCustomPeriod = widgetData.period.key == "custom_range",
                                        customJson = widgetData.period.custom_range,
                                        isRefreshing = false
                                    )
                                }
                            }
                        } else {
                            // A response whose "data" has no "value" array is treated as nothing
                            // to show, not as an error.
                            setState {
                                copy(
                                    widgetDetailState = WidgetDetailState.Idle,
                                    isRefreshing = false
                                )
                            }
                        }
                    }
                }
            }
        }

        else
            viewModelScope.launch {
                // Period-labelled widgets are handed off with this view model and the placeholder
                // list. The Loading state set above stays in place until that handler changes it.
                collectWidgetResponseData(widgetData, this@WidgetDetailsViewModel, idleLiveChartData)
            }

        }

    /**
     * Returns false for null or blank text, true for text that parses as a JSON object or as a
     * JSON array, and false otherwise. Examples: "{}" and "[1]" give true, "abc" and "  " give
     * false.
     */
    fun isJson(text: String?): Boolean {
        if (text.isNullOrBlank()) return false

        return try {
            // Try parsing as JSONObject first
            JSONObject(text)
            true
        } catch (e: Exception) {
            try {
                // Try parsing as JSONArray otherwise
                JSONArray(text)
                true
            } catch (e: Exception) {
                false
            }
        }
    }

    /**
     * Switches the displayed chart type. Live widgets update only the type, title and icon, and
     * keep their live window. Non-live widgets in Success rebuild every data set from the stored
     * response JSON, with no new request. In any other state only the labels change, and the next
     * response is parsed with whatever chartType the widget it is given carries.
     */
    @Suppress("UNCHECKED_CAST")
    private fun getWidgetChartTypeResponseData(jsonObjected: JSONObject, widgetData: DataPassChartWidget, chartType: String, title: String, icon: Int, isLive: Boolean) {

        if(isLive){

            setState {
                copy(
                    selectedChartType = chartType,
                    chartType = chartType,
                    selectedChartTitle = title,
                    selectedChartTypeIcon = icon
                )
            }

        }
        else{
            // The auxiliaries are read from the stored response, the same source
            // getWidgetResponseData used when it first reached Success.
            val auxiliariesData = getAuxiliariesData(jsonObjected)
            if(uiState.value.widgetDetailState is WidgetDetailState.Success){
                // widgetData here is the copy carrying the newly chosen chartType, so the branch
                // matches the user's choice, not the original widget type.
                when (widgetData.chartType) {
                    "vertical_bar" -> {
                        val idleSingleData = getSeriesWidgetEntryListValue(jsonObjected, "vertical_bar")
                        val SingleChartData = mutableStateListOf<List<Entry>>()
                        SingleChartData.addAll(idleSingleData)
                        val idleSingleevent = getSeriesWidgetEntryListValueList(jsonObjected, "vertical_bar")
                        val liveSingleevent = mutableStateListOf<List<com.zoho.charts.model.data.Entry>>()
                        liveSingleevent.addAll(idleSingleevent)
                        val dataSetSingleBarChart = getSeriesWidgetDataValueList(jsonObjected, widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>, ZChart.ChartType.BAR,"vertical_bar")
                        // As in getWidgetResponseData, the set built with the ChartType builder
                        // goes to chartDataSet and the ZChart-typed set goes to oldChartDataSet.
                        val oldSingleChart = getSeriesWidgetDataValue(jsonObjected, widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>, ChartType.BAR,"vertical_bar")
                        val kpiBannerData = getWidgetKpiBannerData(jsonObjected)
                        val bubbleChartListBHC = getAxisCatagory(jsonObjected)

                        setState {
                            copy(
                                widgetDetailState = WidgetDetailState.Success(
                                    DynamicDataSet(
                                        chartDataSet = oldSingleChart,
                                        oldChartDataSet = dataSetSingleBarChart,
                                        kpiBannerData = kpiBannerData,
                                        catagory = bubbleChartListBHC,
                                        entryList = SingleChartData,
                                        oldEntryList = liveSingleevent
                                    ),
                                    auxiliariesData
                                ),
                                selectedChartType = chartType,
                                chartType = chartType,
                                selectedChartTitle = title,
                                selectedChartTypeIcon = icon
                            )
                        }
                    }
                    "horizontal_bar" -> {
                        val idleSingleDataHBC = getSeriesWidgetEntryListValue(jsonObjected, "horizontal_bar")
                        val singleEntryHC = mutableStateListOf<List<Entry>>()
                        singleEntryHC.addAll(idleSingleDataHBC)
                        val singleLiveHBC = getSeriesWidgetEntryListValueList(jsonObjected, "horizontal_bar")
                        val liveHLEventZ = mutableStateListOf<List<com.zoho.charts.model.data.Entry>>()
                        liveHLEventZ.addAll(singleLiveHBC)
                        val dataSetHBC = getSeriesWidgetDataValueList(jsonObjected, widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>, ZChart.ChartType.BAR,"horizontal_bar")
                        val singleChartHBC = getSeriesWidgetDataValue(jsonObjected, widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>, ChartType.BAR,"horizontal_bar")
                        val kpiBannerData = getWidgetKpiBannerData(jsonObjected)
                        val bubbleChartListBHC = getAxisCatagory(jsonObjected)

                        setState {
                            copy(
                                widgetDetailState = WidgetDetailState.Success(
                                    DynamicDataSet(
                                        chartDataSet = singleChartHBC,
                                        oldChartDataSet = dataSetHBC,
                                        kpiBannerData = kpiBannerData,
                                        catagory = bubbleChartListBHC,
                                        entryList = singleEntryHC,
                                        oldEntryList = liveHLEventZ
                                    ),
                                    auxiliariesData
                                ),
                                selectedChartType = chartType,
                                chartType = chartType,
                                selectedChartTitle = title,
                                selectedChartTypeIcon = icon
                            )
                        }
                    }
                    "line" -> {
                     val idleLineData = getSeriesWidgetEntryListValue(jsonObjected, "line")
                     val singleEntryLIneChart =  mutableStateListOf<List<Entry>>()
                        singleEntryLIneChart.addAll(idleLineData)
                     val singleLineEvent = getSeriesWidgetEntryListValueList(jsonObjected, "line")
                     val singleLineChart = mutableStateListOf<List<com.zoho.charts.model.data.Entry>>()
                      singleLineChart.addAll(singleLineEvent)
                     val dataSetSLine = getSeriesWidgetDataValueList(jsonObjected, widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>, ZChart.ChartType.LINE,"line")
                     val oldSingleLineChart = getSeriesWidgetDataValue(jsonObjected, widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>, ChartType.LINE,"line")
                     val kpiBannerData = getWidgetKpiBannerData(jsonObjected)
                     val bubbleChartListBHC = getAxisCatagory(jsonObjected)


                      setState {
                            copy(
                                widgetDetailState = WidgetDetailState.Success(
                                DynamicDataSet(
                                    chartDataSet = oldSingleLineChart,
                                    oldChartDataSet = dataSetSLine,
                                    kpiBannerData = kpiBannerData,
                                    catagory = bubbleChartListBHC,
                                    entryList = singleEntryLIneChart,
                                    oldEntryList = singleLineChart
                                ),
                                auxiliariesData
                            ),
                            selectedChartType = chartType,
                            chartType = chartType,
                            selectedChartTitle = title,
                            selectedChartTypeIcon = icon)
                        }

                  }
                    "vertical_stacked_bar" -> {
                        // For stacked columns the data sets come from the module-properties
                        // builders, matching the response path for this type.
                        val idleSingleDataHBC = getModulePropertiesWidgetDataValue(jsonObjected, widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>, ChartType.BAR,"vertical_stacked_bar")
                        val singleEntryHC = getModulePropertiesWidgetDataValueList(jsonObjected, widgetData.chartMeasureData  as ArrayList<ZIotChartAxisData>, ZChart.ChartType.BAR,"vertical_stacked_bar")
                        val singleLiveHBC = getSeriesWidgetEntryListValueList(jsonObjected, "vertical_stacked_bar")
                        val liveHLEventZ = mutableStateListOf<List<com.zoho.charts.model.data.Entry>>()
                        liveHLEventZ.addAll(singleLiveHBC)
                        val entryList =  getSeriesWidgetEntryListValue(jsonObjected, "vertical_stacked_bar")
                        val entryListEvent = mutableStateListOf<List<Entry>>()
                        entryListEvent.addAll(entryList)

                        val kpiBannerData = getWidgetKpiBannerData(jsonObjected)
                        val bubbleChartListBHC = getAxisCatagory(jsonObjected)
                        setState {
                            copy(
                                widgetDetailState = WidgetDetailState.Success(
                                    DynamicDataSet(
                                        chartDataSet = idleSingleDataHBC,
                                        oldChartDataSet = singleEntryHC,
                                        kpiBannerData = kpiBannerData,
                                        catagory = bubbleChartListBHC,
                                        entryList = entryListEvent,
                                        oldEntryList = liveHLEventZ
                                    ),
                                    auxiliariesData
                                ),
                                selectedChartType = chartType,
                                chartType = chartType,
                                selectedChartTitle = title,
                                selectedChartTypeIcon = icon
                            )
                        }
                    }

                    "area" -> {
                      val idleAreaData =  getSeriesWidgetEntryListValue(jsonObjected,"area")
                      val areaChartEntry = mutableStateListOf<List<Entry>>()
                        areaChartEntry.addAll(idleAreaData)

                      val  areaEventData = getSeriesWidgetEntryListValueList(jsonObjected,"area")
                      val areaChartList = mutableStateListOf<List<com.zoho.charts.model.data.Entry>>()
                      areaChartList.addAll(areaEventData)

                   val areaDataSet  = getSeriesWidgetDataValueList(jsonObjected,widgetData.chartMeasureData  as ArrayList<ZIotChartAxisData>,ZChart.ChartType.AREA,"area")

                   val oldAreaChart = getSeriesWidgetDataValue(jsonObjected,widgetData.chartMeasureData  as ArrayList<ZIotChartAxisData>,ChartType.AREA,"area")


                   val  kpiBannerDataArea = getWidgetKpiBannerData(jsonObjected)

                   val  catagory = getAxisCatagory(jsonObjected)

                            setState {
                                copy(
                                    widgetDetailState = WidgetDetailState.Success(
                                        DynamicDataSet(
                                            chartDataSet = oldAreaChart,
                                            oldChartDataSet = areaDataSet,
                                            kpiBannerData = kpiBannerDataArea,
                                            catagory = catagory,
                                            entryList = areaChartEntry,
                                            oldEntryList = areaChartList
                                        ),
                                        auxiliariesData
                                    ),
                                    selectedChartType = chartType,
                                    chartType = chartType,
                                    selectedChartTitle = title,
                                    selectedChartTypeIcon = icon
                                )
                            }
                            }

                    "single_axis" -> {
                       val idleCombinedChart = getSeriesWidgetEntryListValue(jsonObjected,"single_axis")
                       val combinedChartData = mutableStateListOf<List<Entry>>()
                       combinedChartData.addAll(idleCombinedChart)
                       val liveDataCombineChart = getSeriesWidgetEntryListValueList(jsonObjected,"single_axis")
                       val combinedChartLiveData = mutableStateListOf<List<com.zoho.charts.model.data.Entry>>()
                       combinedChartLiveData.addAll(liveDataCombineChart)
                      val dataSet = getSeriesWidgetDataValueList(jsonObjected,widgetData.chartMeasureData  as ArrayList<ZIotChartAxisData>,ZChart.ChartType.BAR,"single_axis")
                      val combineChart = getSeriesWidgetDataValue(jsonObjected,widgetData.chartMeasureData  as ArrayList<ZIotChartAxisData>,ChartType.BAR,"single_axis")
                       val kpiBannerData = getWidgetKpiBannerData(jsonObjected)
                       val catagory = getAxisCatagory(jsonObjected)
                            setState {
                                copy(
                                    widgetDetailState = WidgetDetailState.Success(
                                        DynamicDataSet(
                                            chartDataSet = combineChart,
                                            oldChartDataSet = dataSet,
                                            kpiBannerData = kpiBannerData,
                                            catagory = catagory,
                                            entryList = combinedChartData,
                                            oldEntryList = combinedChartLiveData
                                        ),
                                        auxiliariesData
                                    ),
                                    selectedChartType = chartType,
                                    chartType = chartType,
                                    selectedChartTitle = title,
                                    selectedChartTypeIcon = icon
                                )
                            }
                    }
                    "pie" -> {
                        // The pie total is recomputed from the stored JSON, and categories come
                        // from the widget because the pie branches do not read axis categories.
                        val value = pieAndDonutValueEntryMethod(jsonObjected,widgetData.chartMeasureData  as ArrayList<ZIotChartAxisData>)
                       val entryList = getSeriesWidgetEntryListValue(jsonObjected,"pie")
                       val entryListEvent = mutableStateListOf<List<Entry>>()
                        entryListEvent.addAll(entryList)
                       val oldEntry = mutableStateListOf<List<com.zoho.charts.model.data.Entry>>()
                    val dataSet = getSeriesWidgetDataValueInDonutAndPie(jsonObjected,widgetData.chartMeasureData  as ArrayList<ZIotChartAxisData>,ChartType.PIE,"pie",value.value)
                       val kpiBannerData = getWidgetKpiBannerData(jsonObjected)

                        setState {
                            copy(
                                widgetDetailState = WidgetDetailState.Success(
                                DynamicDataSet(
                                    chartDataSet = dataSet,
                                    oldChartDataSet = emptyList(),
                                    kpiBannerData = kpiBannerData,
                                    catagory = widgetData.catagory,
                                    entryList = entryListEvent,
                                    oldEntryList = oldEntry,
                                    totalSum = value.value,
                                ),
                                auxiliariesData
                            ),selectedChartType = chartType,
                                chartType = chartType,
                                selectedChartTitle = title,
                                selectedChartTypeIcon = icon)
                        }

                    }
                    "pie_donut" ->{
                        // The donut passes its total into both the entry list and the data set,
                        // and keeps the ZChart entry list empty, as the response path does.
                        val value = pieAndDonutValueEntryMethod(jsonObjected,widgetData.chartMeasureData  as ArrayList<ZIotChartAxisData>)
                        Log.e("sdgvsg", "segd---" + value.value )
                        val liveEntryListWidget = getSeriesWidgetEntryListValue(jsonObjected,"pie_donut",value.value)
                        val donutChartEntry = mutableStateListOf<List<com.zoho.charts.model.data.Entry>>()
                        val donutChartlist = mutableStateListOf<List<Entry>>()
                        donutChartlist.addAll(liveEntryListWidget)
                        val seriesData = getSeriesWidgetDataValueInDonutAndPie(jsonObjected,widgetData.chartMeasureData  as ArrayList<ZIotChartAxisData>,ChartType.PIE,"pie_donut",value.value)
                        val kpiBannerData = getWidgetKpiBannerData(jsonObjected)
                        setState {
                            copy(
                                widgetDetailState = WidgetDetailState.Success(
                                DynamicDataSet(
                                    chartDataSet = seriesData,
                                    oldChartDataSet = emptyList(),
                                    kpiBannerData = kpiBannerData,
                                    catagory = widgetData.catagory,
                                    entryList = donutChartlist,
                                    oldEntryList = donutChartEntry,
                                    totalSum = value.value
                                ),
                                auxiliariesData
                            ), selectedChartType = chartType,
                                chartType = chartType,
                                selectedChartTitle = title,
                                selectedChartTypeIcon = icon)
                        }

                    }
                }
            }else{
                // Without a Success state there is no parsed response to rebuild from, so only the
                // labels and type change.
                setState {
                    copy(
                        selectedChartType = chartType,
                        chartType = chartType,
                        selectedChartTitle = title,
                        selectedChartTypeIcon = icon
                    )
                }

            }

        }

    }

    /**
     * Shows placeholders, then fetches the widget for a chosen period. Any earlier period fetch is
     * cancelled first, and the new one is launched through periodWidgetData, which receives the
     * label, key and JSON to apply. The suppression covers the ArrayList casts of
     * chartMeasureData.
     */
    @Suppress("UNCHECKED_CAST")
    private fun getPeriodWidgetData(
        widgetid: String,
        detailsData: DataPassChartWidget,
        periodJson: String,
        periodLabel: String,
        periodKey:String,
        isCustom:Boolean,
        customJson:String
    ) {


      Log.e("current_Widget_Type","--"+ periodJson)




        val idleData = getSeriesWidgetEntryIdleListValue(
            detailsData.chartMeasureData as ArrayList<ZIotChartAxisData>
        )
        val idleLiveData = getSeriesWidgetEntryIdleListValueList(
            detailsData.chartMeasureData as ArrayList<ZIotChartAxisData>
        )
        val idleEntry = mutableStateListOf<List<Entry>>()
        val idleLiveChartData = mutableStateListOf<List<com.zoho.charts.model.data.Entry>>()
        idleEntry.addAll(idleData)
        idleLiveChartData.addAll(idleLiveData)
        // Loading is set before the job starts, so the chart shows idle axes at once, even while
        // an older job is still being cancelled.
        setState {
            copy(
                widgetDetailState = WidgetDetailState.Loading(DynamicDataSet(chartDataSet = emptyList(), oldChartDataSet = emptyList(), kpiBannerData = listOf(
                    KpiBanner(KpiCurrentPeriod("","","","",""),KpiPreviousPeriod("","","")),
                ), catagory = emptyList(), entryList = idleEntry, oldEntryList = idleLiveChartData))
            )
        }
        // Cancelling the previous job before starting a new one keeps a slower earlier period
        // request from finishing after a newer selection, as long as that job reaches a suspension
        // point.
        periodJob?.cancel()
        periodJob = viewModelScope.launch {

            periodWidgetData(periodLabel = periodLabel,
                             periodKey  = periodKey,
                             customJson = customJson,
                             widgetid = widgetid,
                             periodJson = periodJson,
                             detailsData = detailsData,
                             isCustom = isCustom)
        }

    }

    /**
     * Uses the record-scoped endpoint when recordId is non-empty, and the widget-level endpoint
     * otherwise. Both get an empty string and true as their last two arguments.
     */
    suspend fun getWidgetData(
        widgetId: String,
        recordId:String,
        filterValue :String
    ): Resource<*> {
      return if (recordId.isEmpty()) {
            dashBoardRepo.getWidgetData(widgetId,filterValue,"", true)
        } else {
          dashBoardRepo.getWidgetRecordData(widgetId,recordId,filterValue,"", true)
        }
    }
    /**
     * A non-empty period chooses the period endpoints. With an empty period, widget-level requests
     * fall back to getWidgetData, while record-scoped requests still call the record period
     * endpoint with an empty period. Every call here passes false where getWidgetData passes true.
     */
    internal suspend fun getWidgetDataWithPeriod(
        widgetId: String,
        period:String,
        periodLabel: String,
        recordId:String,
        filterValue:String
    ): Resource<*> {
       return if(period.isNotEmpty())
        { if (recordId.isEmpty()) {
           dashBoardRepo.getWidgetPeriodData(widgetId,period, filterValue,"", false )
           } else {
           dashBoardRepo.getWidgetRecordPeriodData(widgetId,recordId,period,filterValue,"", false)
           }
        }
        else
        {
                  if (recordId.isEmpty()) {
                     dashBoardRepo.getWidgetData(widgetId,filterValue,"", false)
                  } else {
                     dashBoardRepo.getWidgetRecordPeriodData(widgetId,recordId,"",filterValue,"", false)
                    }
                }
    }

    /**
     * Fetches drill down data for a specific widget series.
     */
    private fun getDrillDownData(
        widgetId: String,
        seriesKey: String,
        measureId: String,
        measureDataId: String,
        isCompareWithDrillDown:Boolean,
        period: String = "",
        sliceKey:String,
        aggregation:String
    ) {
        // The Loading marker is stored under this widget's id only, so drill-down states of other
        // widgets in the map stay as they are.
        setState {
            copy(
                drillDownData = drillDownData + (widgetId to DashBoardContract.DrillDownState.Loading)
            )
        }
        viewModelScope.launch {
            when (val resource = dashBoardRepo.getDrillDownDataWithMeta(
                widgetId,
                seriesKey,
                measureId,
                measureDataId,
                10,
                1,
                true,
                isCompareWithDrillDown,
                period,
                "",
                "",
                sliceKey,
                aggregation,
            )) {
                is Resource.Success -> {
                    // The result is cast to DrillDownData and stored as the widget's Success
                    // entry, which loadMoreDrillDownData later needs before it will page.
                    setState {
                        copy(
                            drillDownData = drillDownData + (widgetId to
                                DashBoardContract.DrillDownState.Success(resource.result as DrillDownData))
                        )
                    }
                }
                is Resource.Failure -> {
                    setState {
                        copy(
                            drillDownData = drillDownData + (widgetId to
                                DashBoardContract.DrillDownState.Error(resource.message))
                        )
                    }
                }
                is Resource.Network -> {
                    // Network results are stored as an Error with a fixed message, so the UI
                    // handles them the same way as failures.
                    setState {
                        copy(
                            drillDownData = drillDownData + (widgetId to
                                DashBoardContract.DrillDownState.Error("No network"))
                        )
                    }
                }
                else -> {
                    // Loading and NoData fall here and reset the widget's entry to Idle.
                    setState {
                        copy(
                            drillDownData = drillDownData + (widgetId to
                                DashBoardContract.DrillDownState.Idle)
                        )
                    }
                }
            }
        }
    }

    private fun loadMoreDrillDownData(
        widgetId: String,
        seriesKey: String,
        measureId: String,
        measureDataId: String,
        isCompareWithDrillDown:Boolean,
        period: String = "",
        sliceKey:String,
        aggregation:String
    ) {
        // Paging is allowed only after a page exists, in Success. Otherwise, including while a
        // page is still being fetched (LoadingMore), the request is ignored.
        val currentState = uiState.value.drillDownData[widgetId]
        // Any state other than Success, including a missing entry, Loading, LoadingMore, Error or
        // Idle, returns here without making a request.
        val currentData = when (currentState) {
            is DashBoardContract.DrillDownState.Success -> currentState.data
            else -> return
        }
        // When the last page reported no more records, no request is made and the state stays
        // Success.
        if (!currentData.hasMoreRecords) return
        // Set loading more state
        setState {
            // LoadingMore keeps the current page's data, so rows already shown stay visible while
            // the next page loads.
            copy(
                drillDownData = drillDownData + (widgetId to
                    DashBoardContract.DrillDownState.LoadingMore(currentData))
            )
        }
        viewModelScope.launch {
            // The task receives the current data, presumably so it can add the next page to it;
            // the widget id lets it update the right map entry.
            loadMoreDrillDownDataTask(currentData,widgetId, seriesKey, measureId, measureDataId,isCompareWithDrillDown,period,sliceKey,aggregation)
        }
    }
}

/**
 * Looks through the given array for an `"entity"` whose `"info"` contains a `"related_list_info"` field.
 *
 * @param jsonArray : A JsonArray response object
 *
 * @return `Pair` - true and the `"id"` of that info if a related list entity with a non-empty id is found,
 * or else false and an empty string
 */
fun getEntityParser(jsonArray: JSONArray): Pair<Boolean, String> {
    // Elements are checked in array order and the first match wins. Elements that are not objects,
    // or that lack "entity" or "info", yield null through the optJSONObject calls and are skipped.
    for (i in 0 until jsonArray.length()) {
        val jsonObject = jsonArray.optJSONObject(i)
        val entity = jsonObject?.optJSONObject("entity")
        val info = entity?.optJSONObject("info")
        val relatedListInfo = info?.optJSONObject("related_list_info")
        if (relatedListInfo != null) {
            val boardId = info.optString("id", "")
            // A related_list_info entry whose info has an empty or missing "id" does not stop the
            // search; later elements are still checked. Example:
            // [{"entity":{"info":{"id":"b1","related_list_info":{}}}}] returns (true, "b1").
            if (boardId.isNotEmpty()) {
                return Pair(true, boardId)
            }
        }
    }
    // Reached for an empty array or when no element has both related_list_info and a non-empty id.
    return Pair(false, "")
}

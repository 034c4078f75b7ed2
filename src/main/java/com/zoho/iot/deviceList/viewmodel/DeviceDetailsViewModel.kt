package com.zoho.iot.deviceList.viewmodel

// The page loader (CallMeRelationApi.kt) under a name that the member callMeRelationApi does not shadow.
import com.zoho.iot.deviceList.viewmodel.callMeRelationApi as callMeRelationPage

import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.gobalNotification.global_banner_ui.FormRefreshEventController
import com.zoho.iot.utils.Log
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONException
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.common.IConnectivityObserver
import com.zoho.iot.customviews.CustomViewRepository
import com.zoho.iot.dashboard_mvi.DashBoardViewModel
import com.zoho.iot.dashboard_mvi.image_layout.ImageLayoutHelper
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.deviceList.resposne.TimeLineResponse
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.deviceList.views.RecordsDetailsDestination
import com.zoho.iot.enums.SupportedModuleApiNameEnum
import com.zoho.iot.models.records.LiveMessageData
import com.zoho.iot.models.records.MeRelatedData
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.screens.maps.GeofenceDataBuilder
import com.zoho.iot.screens.maps.MapsRepository
import com.zoho.iot.user.AssignUserRepository
import com.zoho.iot.utils.IOTUtils
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.drop
import org.json.JSONObject
import com.drararex.core.data.Entry
import com.zoho.iot.chartutils.ActivityHelper
import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.ZIotWidget
import com.zoho.iot.dashboard_mvi.chartutils.liveDataUpdateMethodNew
import com.zoho.iot.dataExplorer.DataExplorerTabs
import com.zoho.iot.dataExplorer.data.DataExplorerChartData
import com.zoho.iot.dataExplorer.data.DataExplorerSeriesUiState
import com.zoho.iot.dataExplorer.data.SelectableMeasure
import com.zoho.iot.networkutils.ktor.Resource
import java.io.Serializable
import java.util.Hashtable
import kotlinx.coroutines.flow.update
import com.zoho.iot.models.ConnectionStatus
import com.zoho.iot.models.Status
import com.zoho.iot.models.records.IRecordDetailHeaderUiState
import com.zoho.iot.models.records.RecordDetailsHeaderData
import com.zoho.iot.networkutils.ConnectionState
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import com.zoho.iot.deviceList.TextFieldValueMeta
import com.zoho.iot.deviceList.TimeBasedValue
import com.zoho.iot.deviceList.contracts.AssociationUiState
import com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.data.RecordsConfig
import com.zoho.iot.enums.RecordsSubModule
import com.zoho.iot.models.commonModel.Module
import com.zoho.iot.models.records.CurrentState
import com.zoho.iot.models.records.TreeDetailResponse
import com.zoho.iot.screens.maps.Severity
import kotlinx.coroutines.async
import okhttp3.ResponseBody
import retrofit2.Response
import java.net.HttpURLConnection
import com.google.gson.Gson
import com.zoho.iot.enums.ModuleGeneratedType
import com.zoho.iot.models.ModuleMeta
import records.ModuleMetaState
import com.zoho.iot.data.local.ModelRelationWrapperState
import com.zoho.iot.data.local.RelationsWrapperState
import com.zoho.iot.models.records.DashboardCategoryMeta
import com.zoho.iot.models.records.DashboardEntityState
import com.zoho.iot.models.records.FieldWithMenu
import com.zoho.iot.models.records.LookUpModelMetaState
import com.zoho.iot.models.records.ModelTabMenu
import com.zoho.iot.models.records.OverViewTabs
import com.zoho.iot.models.records.OverViewTreeMenu
import com.zoho.iot.models.records.RecordDetailTreeMenu
import com.zoho.iot.models.records.RelatedListMenu
import com.zoho.iot.models.records.SimpleDetailTreeMenu
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.zoho.iot.deviceList.datasource.local.RelationListUiState
import com.zoho.iot.models.records.RecordsDataModel
import records.sorting.ActionMode
import records.sorting.ActionModeDeserializer
import com.zoho.iot.common.enums.LookupState
import com.zoho.iot.models.commonModel.Field
import com.zoho.iot.models.commonModel.LayoutDetails
import com.zoho.iot.models.records.DetailsHeader
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.FieldShowType
import com.zoho.iot.models.records.LayoutRules
import com.zoho.iot.models.records.RecordDataResponseWrapper
import com.zoho.iot.models.records.RecordDetailData
import com.zoho.iot.models.records.RecordsDetailResponse
import com.zoho.iot.deviceList.SubFormFieldEntry
import com.zoho.iot.deviceList.SubFormFieldValueMeta
import com.zoho.iot.deviceList.SubFormRow
import java.time.LocalDate
import java.time.LocalTime
import com.zoho.iot.enums.UnSupportedModuleApi
import java.time.DayOfWeek
import com.zoho.iot.deviceList.getFormattedFromJSONObject
import com.zoho.iot.deviceList.getGeoLocation
import com.zoho.iot.deviceList.getIntegerValue
import com.zoho.iot.deviceList.getMillsInGmtFromJson
import com.zoho.iot.deviceList.getNameFromJSONObject
import com.zoho.iot.deviceList.getValueForText
import com.zoho.iot.deviceList.getValueFromJSONObject
import com.zoho.iot.deviceList.views.compose_views.recordlist.getCategoryName
import com.zoho.iot.deviceList.views.compose_views.recordlist.getStateName
import com.zoho.iot.models.DeviceType
import androidx.paging.PagingConfig
import androidx.paging.Pager
import androidx.paging.cachedIn
import com.zoho.iot.deviceList.datasource.remote.HistoricMessagePagingSource
import com.zoho.iot.models.ListInfoData
import com.zoho.iot.models.PeriodDropDownMenu
import com.zoho.iot.models.RangeDropDownMenu
import kotlinx.coroutines.flow.distinctUntilChanged
import com.zoho.iot.models.records.ICustomizedRecordMeta
import com.zoho.iot.models.records.ModelRelatedListMeta
import kotlinx.coroutines.flow.flowOf
import android.os.CountDownTimer
import com.zoho.iot.deviceList.contracts.RecordDetailContract.RelationCategoriesState
import com.zoho.iot.deviceList.contracts.RecordDetailContract.Relations
import kotlinx.coroutines.withContext
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.customviews.DefaultCustomViewUiState
import com.zoho.iot.customviews.DefaultUiState
import com.zoho.iot.dashboard_mvi.InstancePreviewClass
import com.zoho.iot.dashboard_mvi.actionmodule.ActionShareInfo
import com.zoho.iot.dashboard_mvi.actionmodule.GroupData
import com.zoho.iot.dashboard_mvi.actionmodule.IdleDashBoard
import com.zoho.iot.dashboard_mvi.actionmodule.ProfileUiState
import com.zoho.iot.dashboard_mvi.customviewgroups.DashboardCvGroupLoadState
import com.zoho.iot.dashboard_mvi.widgetDetails.ChartDropDownMenu
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.dataExplorer.data.local.GroupByMeta
import com.zoho.iot.deviceList.datasource.local.DetailFieldUiState
import com.zoho.iot.deviceList.datasource.local.DetailListUiState
import com.zoho.iot.deviceList.repository.getAggregatedTimePeriod
import com.zoho.iot.enums.DashboardType
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.filter.data.local.DateAndTimePickerUiState
import com.zoho.iot.models.CustomViewWrapperResponse
import com.zoho.iot.models.DropDownSelectorMenu
import com.zoho.iot.models.GroupPeriodDropDownMenu
import com.zoho.iot.models.PeriodRangeDropDown
import com.zoho.iot.models.SimpleDropDownMenu
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.screens.maps.CustomViewSearchResult
import records.DeleteUiState
import records.RecordsContract
import com.zoho.iot.dashboard_mvi.CommandMissingConfigurationWidget
import com.zoho.iot.dashboard_mvi.ZIotButtonCommandWidget
import com.zoho.iot.dashboard_mvi.ZIotCardData
import com.zoho.iot.dashboard_mvi.ZIotCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotCircleSliderWidget
import com.zoho.iot.dashboard_mvi.ZIotCommandData
import com.zoho.iot.dashboard_mvi.ZIotCommandMetaData
import com.zoho.iot.dashboard_mvi.ZIotIconCardWidget
import com.zoho.iot.dashboard_mvi.ZIotNumericCommandWidget
import com.zoho.iot.dashboard_mvi.ZIotSemiCircleSliderWidget
import com.zoho.iot.dashboard_mvi.ZIotSimpleCardWidget
import com.zoho.iot.dashboard_mvi.ZIotSliderWidget
import com.zoho.iot.dashboard_mvi.ZIotSpinnerCommandWidget
import com.zoho.iot.dashboard_mvi.ZIotToggleCommandWidget
import com.zoho.iot.dashboard_mvi.ZIotVerticalSliderWidget
import com.zoho.iot.dashboard_mvi.chartutils.cardExpandMethod
import com.zoho.iot.dataExplorer.GroupByTypes
import com.zoho.iot.dataExplorer.TabSelectionMeta
import com.zoho.iot.dataExplorer.data.DataPointSelectionMeta
import android.app.Application
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Named
import kotlinx.coroutines.isActive
import com.zoho.iot.models.records.LookUpModelMeta
import com.zoho.iot.deviceList.contracts.RecordDetailContract.DataPointListResponseState
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zoho.iot.dataExplorer.data.ReportSeriesBuilderNwMeta
import com.zoho.iot.dashboard_mvi.AccessDeniedWidget
import com.zoho.iot.dashboard_mvi.DashBoardContract.DashBoardWidgetState
import com.zoho.iot.dashboard_mvi.EmptyCalendarWidget
import com.zoho.iot.dashboard_mvi.EmptyCardWidget
import com.zoho.iot.dashboard_mvi.EmptyChartWidget
import com.zoho.iot.dashboard_mvi.EmptyCustomShapeWidget
import com.zoho.iot.dashboard_mvi.EmptyDialWidget
import com.zoho.iot.dashboard_mvi.EmptyImageCardWidget
import com.zoho.iot.dashboard_mvi.EmptyWidget
import com.zoho.iot.dashboard_mvi.ImageLayoutWidget
import com.zoho.iot.dashboard_mvi.MissingConfigurationWidget
import com.zoho.iot.dashboard_mvi.MissingInstanceWidget
import com.zoho.iot.dashboard_mvi.ZIotAlarmOverViewData
import com.zoho.iot.dashboard_mvi.ZIotAreaChartWidget
import com.zoho.iot.dashboard_mvi.ZIotAssortCardWidget
import com.zoho.iot.dashboard_mvi.ZIotBusinessCard
import com.zoho.iot.dashboard_mvi.ZIotCalendarData
import com.zoho.iot.dashboard_mvi.ZIotCalendarMetaData
import com.zoho.iot.dashboard_mvi.ZIotCalendarValueState
import com.zoho.iot.dashboard_mvi.ZIotCalendarWidgets
import com.zoho.iot.dashboard_mvi.ZIotCardValueState
import com.zoho.iot.dashboard_mvi.ZIotChartData
import com.zoho.iot.dashboard_mvi.ZIotChartMetaData
import com.zoho.iot.dashboard_mvi.ZIotChartValueState
import com.zoho.iot.dashboard_mvi.ZIotChartValueStateForList
import com.zoho.iot.dashboard_mvi.ZIotCircularDial
import com.zoho.iot.dashboard_mvi.ZIotColumnChartWidget
import com.zoho.iot.dashboard_mvi.ZIotComparisonCardValueState
import com.zoho.iot.dashboard_mvi.ZIotComparisonCardWidget
import com.zoho.iot.dashboard_mvi.ZIotCustomButtonData
import com.zoho.iot.dashboard_mvi.ZIotCustomShapeData
import com.zoho.iot.dashboard_mvi.ZIotCustomShapeMetaData
import com.zoho.iot.dashboard_mvi.ZIotCustomShapeValueState
import com.zoho.iot.dashboard_mvi.ZIotDialMetaData
import com.zoho.iot.dashboard_mvi.ZIotDialValueState
import com.zoho.iot.dashboard_mvi.ZIotDialsData
import com.zoho.iot.dashboard_mvi.ZIotDonutChartWidget
import com.zoho.iot.dashboard_mvi.ZIotFullDial
import com.zoho.iot.dashboard_mvi.ZIotHeatMapChartWidget
import com.zoho.iot.dashboard_mvi.ZIotHorizontalChartWidget
import com.zoho.iot.dashboard_mvi.ZIotImageCardData
import com.zoho.iot.dashboard_mvi.ZIotImageCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotImageCardValueState
import com.zoho.iot.dashboard_mvi.ZIotImageComparisonCardWidget
import com.zoho.iot.dashboard_mvi.ZIotImageWithMetricCardWidget
import com.zoho.iot.dashboard_mvi.ZIotImageWithStringMetricCardWidget
import com.zoho.iot.dashboard_mvi.ZIotLineChartWidget
import com.zoho.iot.dashboard_mvi.ZIotMapDataCardData
import com.zoho.iot.dashboard_mvi.ZIotMultiCircularDial
import com.zoho.iot.dashboard_mvi.ZIotMultiDataPointCardWidget
import com.zoho.iot.dashboard_mvi.ZIotMultiDialValueState
import com.zoho.iot.dashboard_mvi.ZIotPieChartWidget
import com.zoho.iot.dashboard_mvi.ZIotProgressDial
import com.zoho.iot.dashboard_mvi.ZIotSankeyChartWidget
import com.zoho.iot.dashboard_mvi.ZIotSemiDial
import com.zoho.iot.dashboard_mvi.ZIotShapeBattery
import com.zoho.iot.dashboard_mvi.ZIotShapeCircle
import com.zoho.iot.dashboard_mvi.ZIotShapeTank
import com.zoho.iot.dashboard_mvi.ZIotSigmaWidgetData
import com.zoho.iot.dashboard_mvi.ZIotSimpleImageCardWidget
import com.zoho.iot.dashboard_mvi.ZIotSingleAxisChartWidget
import com.zoho.iot.dashboard_mvi.ZIotSingleDataPointCardWidget
import com.zoho.iot.dashboard_mvi.ZIotSolidDial
import com.zoho.iot.dashboard_mvi.ZIotStackedChartWidget
import com.zoho.iot.dashboard_mvi.ZIotTableData
import com.zoho.iot.dashboard_mvi.ZIotTextCardData
import com.zoho.iot.dashboard_mvi.ZIotTextCardValueState
import com.zoho.iot.dashboard_mvi.ZIotThresholdDial
import com.zoho.iot.dashboard_mvi.ZIotTimeData
import com.zoho.iot.dashboard_mvi.ZIotTimeLineData
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionStates
import com.zoho.iot.dashboard_mvi.zohocommand.CommandPayload
import com.zoho.iot.dashboard_mvi.zohocommand.CommandPayloadData
import com.zoho.iot.dashboard_mvi.zohocommand.model.ExecutionResponseModel
import com.zoho.iot.dashboard_mvi.chartutils.getWidgetList
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import androidx.compose.runtime.mutableStateOf
import com.zoho.iot.dashboard_mvi.LicenseRestrictCardWidget
import com.zoho.iot.dashboard_mvi.ZIotMapCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotMapWidget
import com.zoho.iot.models.commonModel.AssignUserSelectionCard
import com.zoho.iot.screens.maps.EntityDataPointMeta
import com.zoho.iot.screens.maps.MapEntityUIState
import com.zoho.iot.screens.maps.MapEntityWrapper
import com.zoho.iot.deviceList.contracts.RecordDetailContract.ResponseState

/**
 * Stores pskey in the shared WMS config before the subscribe call, so the request built from
 * IOTDelegate.wmsConfig carries it.
 */
internal suspend fun DeviceDetailsViewModel.wmsConnect(pskey: String, currentOpr: String) {
    IOTDelegate.wmsConfig.pskey = pskey
    val headersMap = hashMapOf<String, String>()
    headersMap["Accept"] = "application/json"
    // Throws if appRoute or its WMS_DOMAIN_URL is null; the URL on the next line instead
    // concatenates "null" for a missing route.
    headersMap["host"] = IOTDelegate.appRoute?.WMS_DOMAIN_URL!!
    val subscribeUrl = IOTDelegate.appRoute?.WMS_PUB_SUB_URL + "/" + pskey + "/" + IOTDelegate.appRoute?.WMS_ENDPOINT
    val response = deviceRepository.setWmsSubscribe(
        headers = headersMap,
        url = subscribeUrl,
        data = IOTDelegate.wmsConfig,
        orgScope = "ZohoIOT",
        userScope = "iotfullaccess",
        oprScope = "all"
    )

    // Stop without the delayed state update when the subscribe call did not return a usable body
    if (response.code() != 200 || !response.isSuccessful || response.body() == null || response.body().toString().isEmpty()) {
        return
    }
    if (currentOpr == "subscribe") run subscribe@{
        // The body is read once here; an empty or blank body logs and skips to the delayed
        // live-message update.
        val jsonString = response.body()?.string()?.trim()

        if (jsonString.isNullOrEmpty()) {
            Log.e("API", "Empty response")
            return@subscribe
        }


        val jsonArray = try {
            JSONArray(jsonString)
        } catch (e: JSONException) {
            Log.e("API", "Invalid JSON: $jsonString")
            return@subscribe
        }
        Log.e("API", "WMS subscribe successful for pskey: $jsonArray")
        // Falls back to an empty pskey when the array is empty or its first element lacks one.
        val pskey = jsonArray?.optJSONObject(0)?.optString("pskey") ?: ""
        setState { copy(pskey = pskey) }

        Log.e("businessCard", "--pskey ${uiState.value.pskey}")
    }
    // The live-message flag is cleared one second after the subscribe response is handled.
    delay(1000)
    setState {
        copy(
            messageUiState = messageUiState.copy(
                // Keeps the first five live-messaging values and clears the sixth flag
                liveMessageUiState = messageUiState.liveMessageUiState.run {
                    copy(component1(), component2(), component3(), component4(), component5(), false)
                }
            )
        )
    }
}

@HiltViewModel
class DeviceDetailsViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    internal val deviceRepository: DevicesRepository,
    private val savedStateHandle: SavedStateHandle,
    var customViewRepository: CustomViewRepository,
    var dashBoardRepo: ApiRepository,
    internal var recordDataBuilder: RecordDataBuilder,
    private val connectivityObserver : IConnectivityObserver,
    internal val geofenceDataBuilder: GeofenceDataBuilder,
    internal val imageLayoutHelper: ImageLayoutHelper,
    private val mapsRepository: MapsRepository,
    private val assignUserRepository: AssignUserRepository
) : BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {

    companion object {

        const val TAG = "DEVICE_DETAIL_LOG_TAG"

        const val EQUAL = "equal"
        const val NOT_EQUAL = "not_equal"
        const val CONTAINS = "contains"
        const val NOT_CONTAINS = "not_contains"
        const val BETWEEN = "between"
        const val NOT_BETWEEN = "not_between"
        const val GREATER_THAN = "greater_than"
        const val GREATER_EQUAL = "greater_equal"
        const val LESS_THAN = "less_than"
        const val LESS_EQUAL = "less_equal"
        const val IN = "in"
        const val NOT_IN = "not_in"
        const val STARTS_WITH = "starts_with"
        const val ENDS_WITH = "ends_with"

        /**
         * This text is the pagination index and also the label and value of both default range
         * menus. Changing it changes all three together, so any code that compares against one of
         * them must still see the same text.
         */
        private const val LAST_5_EVENTS = "Last 5 Messages"

        /**
         * Row count that goes with LAST_5_EVENTS. Keep it in step with the number in that label,
         * so "Last 5 Messages" stays paired with 5.
         */
        private const val RANGE_LAST_5_EVENTS_NUM = 5

        private fun changeMeasureGroupByState(
            measure: com.zoho.iot.dataExplorer.data.SelectableMeasure,
            stats: List<com.zoho.iot.dataExplorer.data.SelectableMeasure>,
            meta: DataPointSelectionMeta,
            event: RecordDetailContract.Event,
            current: RecordDetailContract.RecordDetailUiState
        ) = current.copy(
            dataExplorerUiState = current.dataExplorerUiState.copy(
                selectedMeasureForGroupBy = measure.copy(
                    selectedGroupBy = measure.groupBys.find { it.label == (event as RecordDetailContract.Event.ChangeMeasureGroupBy).groupBy }!!
                ),
                dataPointListResponseState = RecordDetailContract.DataPointListResponseState
                    .Success(
                        DataPointSelectionMeta(
                            measure = stats,
                            period = meta.period
                        )
                    )
            )
        )

        // A selection is applied only while fewer than this many data points are selected
        private const val MAX_DATA_POINTS = 4

    }

    private var dashboardJob: Job? = null

    /**
     * Separate from viewModelScope. With SupervisorJob, one failing child does not cancel the
     * others.
     */
    val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    var modelId: String = ""

    var dashBoardType = ""

    var relatedList: MutableList<String> = mutableListOf()
    var meRelatedList: MutableList<String> = mutableListOf()

    var relations: MutableList<String> = mutableListOf()
    val modelRelations: MutableList<String> = mutableListOf()

    private var isFirstWmsSubscribe: Boolean = true
    private var isFirstBusinessCardSubscribe: Boolean = true

    var globalDashBoardId = ""

    var overViewModuleName = ""
    var overViewInstanceId = ""
    var overViewInstanceName = ""

    var apiName: String = ""
    var recordId = ""
    var title = ""

    var meRelatedMap: MutableMap<String, MeRelatedData> = mutableMapOf()

    var relationdMap = hashMapOf<String, MeRelatedData>()
    var relatedMap: HashMap<String, MeRelatedData> = hashMapOf()
    var liveMessages: MutableList<LiveMessageData> = mutableListOf()

    val relationMapUiStates: Map<String, MeRelatedData> = mutableMapOf()

    /**
     * Property initializers run before the init block in declaration order, so this call happens
     * during construction.
     */
    val moduleMetaMap: Map<String, Map<String, Any>> = setModuleListItemInPreferences()

    /**
     * Keys are timeline action types, and each one maps to a pair of hex colors.
     */
    private val timeLineActionsMap = hashMapOf<String, Pair<String, String>>(
        Pair("add", Pair("#1CBC9B", "#e0f5ef")),
        Pair("update", Pair("#5D30A1", "#E8E8FA")),
        Pair("remove", Pair("#F2545B", "#FAE8E8")),
        Pair("mail", Pair("#F07353", "#EEF4DF")),
        Pair("assign", Pair("#7A8A9A", "#EAEFF5"))
    )


    var timeLineMap = hashMapOf<String, Flow<PagingData<Map<String, List<TimeLineResponse.Timeline>>>>>()


    var liveMessageFlow = MutableStateFlow<LiveMessageData?>(null)


    var lastTimeStamp = MutableStateFlow("")


    init {

        // Upstream collection stops as soon as the last subscriber leaves, and the cached value
        // then resets to this initial guess. The guess comes from IOTUtils.isInternetAvailable()
        // at construction time.
        val connectionState = connectivityObserver.connectionState.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(0, 0),
            if (IOTUtils.isInternetAvailable()) ConnectionStates.Available else ConnectionStates.Unavailable
        )

        setState {
            copy(
                connectionState = connectionState
            )
        }

        // Missing arguments become the text "null"
        apiName = savedStateHandle.get<Any>("api_name").toString()
        recordId = savedStateHandle.get<Any>("record_id").toString()
        title = savedStateHandle.get<Any>("title").toString()
        val istFromOverview = savedStateHandle.get<String>(RecordsDetailsDestination.START_DESTINATION)
        // The match uses the enum's toString(). Any other value, including the text "null", falls
        // back to "DETAIL".
        val moduleName = when (apiName) {
            SupportedModuleApiNameEnum.devices.toString() -> {
                "Devices"
            }
            SupportedModuleApiNameEnum.assets.toString() -> {
                "Assets"
            }
            SupportedModuleApiNameEnum.alarms.toString() -> {
                "Alarms"
            }
            else -> {
                "DETAIL"
            }
        }

        setState {
            copy(
                isFromOverview = istFromOverview != null,
                moduleName = moduleName,
                recordId = this@DeviceDetailsViewModel.recordId
            )
        }

        viewModelScope.launch {

            launch(Dispatchers.IO) {
                // The global flag is set before the fetches run, so later view models skip them.
                // It stays true even if a fetch fails, so nothing here retries.
                if (!global.isModulePropertiesAndIoModuleInserted){

                    global.isModulePropertiesAndIoModuleInserted = true

                    fetchModuleMetaInfo()
                    getIoMetaInfo()

                }
            }

            launch(Dispatchers.IO) {
                // Each Available emission triggers a record fetch. collectLatest cancels the
                // previous handling when a newer state arrives.
                connectionState.collectLatest { state ->

                    setState {
                        copy(
                            isNetworkAvailable = state == ConnectionStates.Available
                        )
                    }

                    if (state == ConnectionStates.Available) {
                        detailsInitWorks()
                    }

                }
            }

            launch(Dispatchers.IO) {
                IOTUtils.centerMenuActionClick.collectLatest { action ->
                    val actionUiState = ActionUIState(
                        type = action.type ?: "",
                        api_name = action.apiName ?: "",
                        title = action.title ?: "",
                        bg_color = action.bgColor ?: "",
                        fnTmpl = action.fnTmpl ?: ""
                    )
                    Log.e(TAG, actionUiState.toString())
                    setState {
                        copy(
                            actions = actions + listOf(actionUiState)
                        )
                    }
                }
            }

            // Read once before the IO launch. The key is removed below, so a refresh causes only
            // one reset of the stateful UI state.
            val refreshed = Prefs.getBoolean("refreshed", false)

            launch(Dispatchers.IO) {
                if (refreshed){
                    Prefs.remove("refreshed")
                    setState {
                        copy(
                            statefulRecordDetailsUiState = StatefulRecordDetailsUiState()
                        )
                    }
                    detailsInitWorks()
                }else{
                    // Without a refresh, the fetch only happens when the shared connection state
                    // already reports Available.
                    if (connectionState.value == ConnectionStates.Available){
                        detailsInitWorks()
                    }
                }
            }

        }

        // A saved custom module form (FormRefreshSender) reloads the record: its header and its
        // fields (a form saved before this screen was opened is already in what it loads).
        viewModelScope.launch {
            FormRefreshEventController.events.drop(FormRefreshEventController.events.replayCache.size).collect {
                if (it.isRefresh) {
                    detailsInitWorks()
                    setEvent(RecordDetailContract.Event.RefreshDetail)
                }
            }
        }

        // Runs synchronously during construction. Together with the collector and the launch
        // above, getRecordDetail can be requested more than once for the same record.
        if (connectionState.value == ConnectionStates.Available) {
            detailsInitWorks()
        }

    }

    // Turns the "msg" part of a live message into data points for the overview widget
    @Throws(JSONException::class)
    internal fun overViewWidgetLiveUpdate(liveData: Any?) {
        Log.e("live_data", "---livedata--$liveData-----")
        val dataPointValueArray = ArrayList<DashBoardViewModel.LiveDataPointAndValue>()
        // The payload is wrapped under "data", so the message is read at data.data.msg of the
        // wrapped JSON.
        val liveDataJson = IOTUtils.mapToJsonString(mapOf("data" to liveData))
        // This is a plain substring test on the serialized text, so a key or value containing
        // "msg" also passes. The optJSONObject chain below decides.
        if (liveDataJson.contains("msg")) {
            val msgObject = JSONObject(liveDataJson).optJSONObject("data")
                ?.optJSONObject("data")
                ?.optJSONObject("msg")
            if (msgObject != null) {
                // A missing "occurred_timestamp" gives the current time. The
                // timestamp key is also collected as a data point in the loop.
                val occurredTimeStamp = msgObject.optLong("occurred_timestamp", System.currentTimeMillis())
                val keys = msgObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    // The keys come from msgObject itself, so opt(key) finds a value. A JSON null
                    // becomes the text "null".
                    dataPointValueArray.add(
                        DashBoardViewModel.LiveDataPointAndValue(key.toString(), msgObject.opt(key)!!.toString())
                    )
                }
                if (dataPointValueArray.isNotEmpty()) {
                    // English month abbreviation, day, and 12-hour time with AM/PM in the device
                    // zone, with no year.
                    val formattedDate = Instant.ofEpochMilli(occurredTimeStamp)
                        .atZone(ZoneId.systemDefault())
                        .format(DateTimeFormatter.ofPattern("MMM dd hh:mm:ss a", Locale.ENGLISH))
                    liveDataUpdateMethod(dataPointValueArray, formattedDate, occurredTimeStamp)
                }
            }
        }
    }

    private fun detailsInitWorks() {
        getRecordDetail(
            module = apiName,
            id = recordId
        )
    }

    /**
     * Loads the banner info of the record [id] of [module] (its tabs, header and business card)
     * in viewModelScope and decodes it into the state.
     */
    private fun getRecordDetail(module: String, id: String) {
        Log.d(TAG, "-- record detail $module $id")
        viewModelScope.launch(Dispatchers.IO) {
            detailsInitWorks(this)
        }
    }

    /** The module meta of this record's module, then its business card meta. */
    private suspend fun fetchModuleMetaInfo() = callModuleMetaApi()

    // The settings meta of the org (the IO module meta), requested once per process.
    private var ioMetaInfo: JSONObject? = null

    private suspend fun getIoMetaInfo() {
        val res = deviceRepository.getModuleMeta(IOTDelegate.appRoute?.SETTINGS_META.toString())
        if (res.isSuccessful && res.code() == 200 && res.body() != null) {
            val responseString = res.body()!!.string()
            if (!responseString.startsWith("<!DOCTYPE html>")) ioMetaInfo = JSONObject(responseString)
        }
    }

    /**
     * An empty title falls back to defaultTitle. A null recordName becomes an empty string.
     */
    private fun initState(model: DeviceDetailsViewModel, recordName: String?, defaultTitle: String?, previousState: RecordDetailContract.RecordDetailUiState): RecordDetailContract.RecordDetailUiState {
        var recordDetailUiState = previousState
        recordDetailUiState = recordDetailUiState.copy(
            toolbarTitle = recordName.orEmpty(),
            recordId = model.savedStateHandle.get<Any>("record_id").toString(),
            moduleName = model.title.takeIf { it.isNotEmpty() }
                ?: defaultTitle.orEmpty()
        )
        return recordDetailUiState
    }

    private fun getBannerInfoData(apiName: String, id: String, onReturnType: (isInstanceDashApplied: Boolean) -> Unit) {
        viewModelScope.launch {
            // Loading does nothing and leaves the callback uncalled. Any other non-success result
            // reports false.
            when(val response = this@DeviceDetailsViewModel.dashBoardRepo.getBannerInfo(apiName, id)){
                is Resource.Success -> {
                    val resultJson = response.result.toString()
                    val arrayResponse = JSONObject(resultJson).optJSONArray(apiName)

                    // A missing or empty array falls back to an empty object. The opt lookups then
                    // yield an empty id and false for the dashboard flag.
                    val itemResponse = arrayResponse?.optJSONObject(0) ?: JSONObject()

                    val layoutResponse = itemResponse.optJSONObject("layout")
                    val settingResonse = layoutResponse?.optJSONObject("settings") ?: JSONObject()
                    val productId = itemResponse.optString("id")

                    val showInstanceDashboard = settingResonse.optBoolean("show_instance_dashboard")
                    // The callback receives the flag before it is written into the state.
                    onReturnType(showInstanceDashboard)

                    setState {
                        copy(
                            modelId = productId,
                            isInstanceDashBoardEnable = showInstanceDashboard,
                            selectedDashBoardType = if(showInstanceDashboard) "Instance Dashboard" else "Model Dashboard",
                        )
                    }
                }
                Resource.Loading -> {}
                else ->{ onReturnType(false) }
            }
        }
    }

    /**
     * The lock covers only the call that starts the coroutine. The loop body runs later inside
     * viewModelScope and is not held under this lock.
     */
    @Synchronized
    fun liveDataUpdateMethod(
        dataPointValueArray: ArrayList<DashBoardViewModel.LiveDataPointAndValue>,
        formateDate: String,
        liveTimeStamp: Long
    ) {
        viewModelScope.launch() {
            val dashBoardWidgetState = uiState.value.overviewDashboardUiState.dashBoardWidgetState
            if (dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Success) {
                for (i in dashBoardWidgetState.data) {

                    // The state is re-read on each pass rather than taken from the snapshot above.
                    // Once setState has applied the previous widget's update, the next widget
                    // builds on it.
                    val data = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data as MutableList<ZIotWidget>
                    val newDataPointList = liveDataUpdateMethodNew(
                        i,
                        data,
                        dataPointValueArray,
                        uiState.value.overviewDashboardUiState.dashBoardWidgetState,
                        formateDate,
                        liveTimeStamp
                    )
                    setState {
                        copy(
                            overviewDashboardUiState =  overviewDashboardUiState.copy(dashBoardWidgetState = newDataPointList)
                        )
                    }
                }
            }
        }

    }

    /**
     * Adds the values of the selected data points in a live message to the data explorer chart
     * while the Live tab is selected.
     */
    private fun checkForDataExplorerDataPoints(msgData: Hashtable<*, *>) {
        Log.e("checkForDataExplorerDataPoints", "checkForDataExplorerDataPoints $msgData")
        // Live messages are dropped while any other data explorer tab is selected.
        if (uiState.value.dataExplorerUiState.selectedTab == DataExplorerTabs.Live) {
            val measureAndValue = mutableMapOf<String, String>()
            val dataPointListResponseState = uiState.value.dataExplorerUiState.dataPointListResponseState
            val seriesDataUiState = uiState.value.dataExplorerUiState.seriesDataUiState

            val liveDataset = mutableListOf<List<Entry>>()

            if (dataPointListResponseState is RecordDetailContract.DataPointListResponseState.Success) {
                val existingPointMeasure: List<SelectableMeasure> = dataPointListResponseState.data.measure

                Log.e("existingPointMeasure", "existingPointMeasure ${existingPointMeasure.size}")

                // Only selected measures are considered. Values are looked up in the message by
                // measure id but keyed by label, and series names match against that label.
                val measureList = existingPointMeasure.filter { it.isSelected }
                measureList.forEach { measure ->
                    if (msgData.containsKey(measure.id)) {
                        measureAndValue[measure.label] = msgData[measure.id].toString()
                    }
                }

                Log.e("DELiveUpdate", "measureAndValue=$measureAndValue hasTimestamp=${msgData.containsKey("occurred_timestamp")} seriesState=${seriesDataUiState::class.simpleName}")

                // Nothing changes unless at least one selected measure arrived and the message
                // carries a timestamp.
                if (measureAndValue.isNotEmpty() && msgData.containsKey("occurred_timestamp")) {
                    val occurredTimeValue = msgData["occurred_timestamp"]
                    // occurred_timestamp must parse as epoch milliseconds. A non-numeric value
                    // throws here. The formatted text serves as both the category and the x value
                    // of each new point.
                    val timeStampValue = IOTUtils.convertMillisToDate(occurredTimeValue.toString().toLong(),
                        "MMM dd hh:mm:ss a"
                    )
                    val categories = mutableListOf<String>()
                    val colors = mutableMapOf<String, Int>()
                    val seriesMap = mutableMapOf<String, MutableList<Entry>>()
                    val predefinedColors = ActivityHelper.chartColors

                    when (seriesDataUiState) {
                        is DataExplorerSeriesUiState.Success -> {
                            val categoriesList = seriesDataUiState.data.categories.toMutableList()
                            // Every existing series gains exactly one point per message: the live
                            // value if the message carried that measure, otherwise "0". This keeps
                            // all series the same length as the categories.
                            seriesDataUiState.data.chartAndValueMap.forEach { (name, value) ->
                                val dataSetList = mutableListOf<Entry>()
                                dataSetList.addAll(value)

                                if (measureAndValue.containsKey(name)) {
                                    // A series that is still empty is first padded with a "0" for
                                    // each existing category, so its new point lines up with the
                                    // newest category. For example, with categories [t1, t2], it
                                    // becomes [t1:0, t2:0, t3:value].
                                    if (dataSetList.isEmpty()) {
                                        seriesDataUiState.data.categories.forEach {
                                            val entries = Entry(it, "0")
                                            dataSetList.add(entries)
                                        }
                                    }
                                    // The message value is parsed as a Double. A non-numeric value
                                    // throws.
                                    val entries = Entry(timeStampValue, measureAndValue[name]!!.toDouble())
                                    dataSetList.add(entries)
                                } else {
                                    val entries = Entry(timeStampValue, "0")
                                    dataSetList.add(entries)
                                }

                                liveDataset.add(dataSetList)
                                seriesMap[name] = dataSetList
                            }

                            // Selected measures with no series yet get the same "0" padding across
                            // the prior categories before their first live value.
                            measureAndValue.forEach { (name, value) ->
                                if (!seriesMap.containsKey(name)) {
                                    val dataSetList = mutableListOf<Entry>()
                                    categoriesList.forEach {
                                        val entries = Entry(it, "0")
                                        dataSetList.add(entries)
                                    }
                                    val entries = Entry(timeStampValue, value.toDouble())
                                    dataSetList.add(entries)

                                    liveDataset.add(dataSetList)
                                    seriesMap[name] = dataSetList
                                }
                            }

                            // Timestamps are formatted to the second, so two messages in the same
                            // second share one category.
                            if (!categoriesList.contains(timeStampValue)) {
                                categoriesList.add(timeStampValue)
                            }

                            categories.addAll(categoriesList)

                            val seriesNameList = seriesDataUiState.data.seriesName.toMutableList()
                            val colorMap = seriesDataUiState.data.colors.toMutableMap()

                            measureAndValue.keys.forEach { name ->
                                if (!seriesNameList.contains(name)) {
                                    seriesNameList.add(name)
                                    // The index comes from the list size after the add, so it
                                    // wraps around the palette. For example, with 3 existing
                                    // series and 8 colors, a new series gets index 4 % 8 = 4.
                                    val colorIndex = seriesNameList.size % predefinedColors.size
                                    colorMap[name] = predefinedColors[colorIndex]
                                }
                            }
                            categories.clear()
                            categories.addAll(categoriesList)
                            colors.clear()
                            colors.putAll(colorMap)

                            val dataExplorerChartData = DataExplorerChartData(categories, liveDataset, seriesNameList, seriesMap, colors)

                            setState {
                                copy(
                                    dataExplorerUiState = dataExplorerUiState.copy(
                                        seriesDataUiState = DataExplorerSeriesUiState.Success(dataExplorerChartData)
                                    )
                                )
                            }
                        }
                        else -> {
                            // With no earlier Success state, a new chart starts with this single
                            // category and one point per measure in the message.
                            categories.add(timeStampValue)
                            measureAndValue.forEach { (name, value) ->
                                val dataSetList = mutableListOf<Entry>()

                                val entries = Entry(timeStampValue, value.toDouble())
                                dataSetList.add(entries)
                                liveDataset.add(dataSetList)
                                seriesMap[name] = dataSetList
                                // seriesMap.size is read after the insert, so the first series
                                // takes palette index 1 rather than 0. Later series continue from
                                // there and wrap modulo the palette size.
                                val colorIndex = seriesMap.size % predefinedColors.size
                                colors[name] = predefinedColors[colorIndex]
                            }
                            setState {
                                copy(
                                    dataExplorerUiState = dataExplorerUiState.copy(
                                        seriesDataUiState = DataExplorerSeriesUiState.Success(
                                            data = DataExplorerChartData(
                                                seriesName = measureAndValue.keys.toList(),
                                                chartEntries = liveDataset,
                                                categories = categories,
                                                chartAndValueMap = seriesMap,
                                                colors = colors
                                            )
                                        )
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    fun checkForTelemetryMessages(msgData: Hashtable<*, *>) {
        // The message must carry a "telemetry" table. The cast throws if that table is absent or
        // has another type.
        var nestedMap = msgData["telemetry"] as Hashtable<*, *>
        // "data" is either a plain string or a nested table. Both are kept as their string form.
        val data: Serializable = nestedMap["data"] as? String ?: (nestedMap["data"] as Hashtable<*, *>)
        val messageId = nestedMap["message_id"]
        val occurredTimeStamp = nestedMap["occurred_timestamp"]
        var messageData = LiveMessageData(messageId.toString(),data.toString(),occurredTimeStamp.toString())

        // liveMessages keeps every message received. The flow holds only the most recent one.
        liveMessages.add(messageData)
        liveMessageFlow.update {
            messageData
        }
    }

    fun updateBusinessCardConnectionStatus(
        connectionState: Status,
        reason: ConnectionStatus
    ) {
        Log.e("liveData", "status $connectionState $reason")
        // Connection updates are dropped while the header is not yet Data. Inside, headerData is
        // cast to SimpleRecordDetailHeader, so any other header type throws ClassCastException.
        if (uiState.value.headerUiState is IRecordDetailHeaderUiState.Data) {
            setState {
                copy(
                    headerUiState = (headerUiState as IRecordDetailHeaderUiState.Data).copy(
                        headerData = ((headerUiState as IRecordDetailHeaderUiState.Data).headerData as RecordDetailsHeaderData.SimpleRecordDetailHeader).copy(
                            recordStatus = connectionState,
                            recordConnectedStatus = reason
                        )
                    )
                )
            }
        }
    }

    private suspend fun getReportMeta() {
        if (IOTUtils.isInternetAvailable()) {
            setState { copy(networkState = ConnectionState.Available) }
            viewModelScope.launch { }
        } else {
            setState { copy(networkState = ConnectionState.Unavailable) }
        }
    }

    fun decodeBannerInfo(it: Response<ResponseBody>){
        // Only an exact 200 with a body is parsed. Other 2xx codes, such as 204, fall through to
        // the error path and get the generic message.
        if (it.code() == HttpURLConnection.HTTP_OK && it.isSuccessful && it.body() != null) {
            val data = it.body()!!
            // string() reads the body stream, so the body can be read only this once.
            val json = JSONObject(data.string())
            // Only the first record in the array keyed by apiName is used.
            val firstRecordText = json.optJSONArray(apiName)?.get(0).toString()
            val recordObject = JSONObject(firstRecordText)

            // Captured here so fetchBusinessCard below knows whether the record carried a layout.
            val hasLayout = recordObject.has("layout")

            val layoutObject = recordObject.optJSONObject("layout")
            // Stays empty when there is no layout object. This value becomes both modelId and the
            // module label in every state update below.
            modelId = layoutObject?.optString("id") ?: ""
            var associationUiState: AssociationUiState

            // A clientportal object takes precedence. The ownership type is read only when
            // clientportal is absent.
            if(recordObject.has("clientportal")){
                val clientPortalObj = recordObject.optJSONObject("clientportal")

                var associationType: String = clientPortalObj?.optString("name") ?: ""
                var associationName: String = clientPortalObj?.optString("id") ?: ""
                var associationImgUrl: String = clientPortalObj?.optString("record_image") ?: ""
                associationUiState = AssociationUiState.ClientAssociationType(
                    name = associationType,
                    id = associationName,
                    icon = associationImgUrl
                )
            }else {
                // The backslash escapes Kotlin's string template, so the key looked up is the
                // literal "$ownership_type".
                val orgObject = recordObject.optJSONObject("\$ownership_type")

                var associationType: String = orgObject?.optString("api_name") ?: ""
                var associationName: String = orgObject?.optString("label") ?: ""
                var associationImgUrl: String = orgObject?.optString("id") ?: ""

                Log.e("bannerInfo", "-- org info start " + recordObject)
                associationUiState = AssociationUiState.OrgAssociationType(
                    apiName = associationType,
                    label = associationName,
                    id = associationImgUrl
                )
            }
            var recordDetailModuleHeader : RecordDetailsHeaderData? = null
            // Devices, assets and locations share one header with status and connection status,
            // plus three detail fields.
            if (apiName == SupportedModuleApiNameEnum.devices.toString() || apiName == SupportedModuleApiNameEnum.assets.toString() || apiName == SupportedModuleApiNameEnum.locations.toString()) {
                val recordImage = recordObject.optString("record_image")
                val recordName = recordObject.optString("name")
                val connectionObj = recordObject.optJSONObject("connection_status")
                val connectionColorCode = connectionObj?.optString("color_code") ?: ""
                val connectionName = connectionObj?.optString("name") ?: ""
                val connectionStatus = ConnectionStatus(connectionColorCode,connectionName)

                val status = recordObject.optJSONObject("status").optString("color_code")
                val statusName = recordObject.optJSONObject("status").optString("name")
                val statusLevel = recordObject.optJSONObject("status").optInt("level")
                val statusResponse = Status(status, "", level=statusLevel, name=statusName)
                recordDetailModuleHeader = RecordDetailsHeaderData.SimpleRecordDetailHeader(
                    imageSource = recordImage,
                    recordName= recordName,
                    recordStatus = statusResponse,
                    recordConnectedStatus = connectionStatus
                )

                // Assets name their gateway under connected_gateway. Devices and locations use
                // connectivity_type.
                var gatewayObjName = if(apiName == SupportedModuleApiNameEnum.assets.toString()){
                    "connected_gateway"
                }else{
                    "connectivity_type"
                }

                if(associationUiState is AssociationUiState.ClientAssociationType) {
                    Log.e("bannerInfo", "-- client info start " + associationUiState.name)
                }else {
                    Log.e("bannerInfo", "-- org info start " + (associationUiState as AssociationUiState.OrgAssociationType).label)
                }


                // data values
                val mGatewayTextFieldMeta = recordObject.optJSONObject(gatewayObjName)
                val firstFieldData = RecordsConfig.DeviceAndAssetConfigFields().firstField
                // "--" appears only when the whole object is missing. A present object without
                // "name" yields "" from optString.
                val firstFieldDataValue = mGatewayTextFieldMeta?.optString("name") ?: "--"

                val mLocatedTextFieldMeta = recordObject.optJSONObject("located_at")
                val secondFieldData = RecordsConfig.DeviceAndAssetConfigFields().secondField
                val secondFieldDataValue = mLocatedTextFieldMeta?.optString("name") ?: "--"


                val mLastSyncedDate = recordObject.optJSONObject("modified_info")?.optJSONObject("time")
                val dataThirdFields = RecordsConfig.DeviceAndAssetConfigFields().thirdField
                // Falls back to 0 when modified_info.time is absent. optLong also returns 0 when
                // millis_in_gmt itself is missing.
                val dateLong = if(mLastSyncedDate != null){
                    mLastSyncedDate.optLong("millis_in_gmt")
                }else{
                    0L
                }

                val recordData = TimeBasedValue(dateLong,"")
                val recordDataDesc = ""
                // The third field carries only the timestamp, with an empty description.
                val lastSyncedDate =  TimeBasedValue(timeInMills = recordData.timeInMills, recordDataDesc)
                val lastSyncedData = dataThirdFields.copy(fieldValue = lastSyncedDate)


                val uiState = RecordsConfig.DeviceAndAssetDetailConfigFields(
                    firstField = firstFieldData.copy(fieldValue = TextFieldValueMeta(firstFieldDataValue)),
                    secondField = secondFieldData.copy(fieldValue = TextFieldValueMeta(secondFieldDataValue)),
                    thirdField = lastSyncedData)

                // Hides the shimmer and publishes header, association and fields in one update.
                setState {
                    copy(
                        associationType = associationUiState,
                        detailsDataUiState = this.detailsDataUiState.copy(isShimmerVisible = false),
                        headerUiState = IRecordDetailHeaderUiState.Data(recordDetailModuleHeader!!),
                        detailConfigFields = uiState,
                        modelId = this.modelId,
                        module = Module(
                            api_name = apiName.toString(),
                            icon = "",
                            name = this.modelId,
                            id = "")
                    )
                }
            }else if(apiName == RecordsSubModule.work_orders.toString()){
                // Work orders show only image and name. No recordsConfig is set, so the state
                // keeps whatever recordsConfig it already held.
                val recordImage = recordObject.optString("record_image")
                val recordName = recordObject.optString("name")
                recordDetailModuleHeader = RecordDetailsHeaderData.CustomModuleHeader(
                    imageSource = recordImage,
                    recordName = recordName
                )

                setState {
                    copy(
                        associationType = associationUiState,
                        detailsDataUiState = this.detailsDataUiState.copy(isShimmerVisible = false),
                        headerUiState = IRecordDetailHeaderUiState.Data(recordDetailModuleHeader!!),
                        modelId = this.modelId,
                        module = Module(
                            api_name = apiName.toString(),
                            icon = "",
                            name = this.modelId,
                            id = "")
                    )
                }
            }else if(apiName == SupportedModuleApiNameEnum.alarms.toString()){
                // Alarms need current_state with a nested severity object. The header name comes
                // from entity_name, not name.
                val currentState = recordObject.optJSONObject("current_state")
                val severityObj = recordObject.optJSONObject("current_state")
                    .optJSONObject("severity")
                val recordImage = recordObject.optString("record_image")
                val recordName = recordObject.optString("entity_name")
                val severityColor = severityObj.optString("color_code")
                val severityName = severityObj.optString("name")
                val severityKey = severityObj.optString("key")
                // Severity level is fixed at 0 here and is not read from the response.
                val severity : Severity = Severity(
                    severityColor,
                    "",
                    severityKey,
                    0,
                    severityName
                )
                // The state time is fixed at 0. Only the severity and state_name come from the
                // record.
                val currentStates : CurrentState = CurrentState(
                    severity,
                    0L,
                    currentState.optString("state_name")
                )
                recordDetailModuleHeader = RecordDetailsHeaderData.AlarmRecordDetailHeader(
                    imageSource = recordImage,
                    alarmState = currentStates,
                    recordName = recordName,
                )

                // data values
                val sourceTextFieldMeta = recordObject.optJSONObject("source")
                val firstFieldData = RecordsConfig.AlarmConfigField().firstField
                val firstFieldDataValue = sourceTextFieldMeta?.optString("name") ?: ""

                val sensorTextFieldMeta = recordObject.optJSONObject("modified_time")
                val secondFieldData = RecordsConfig.AlarmConfigField().secondField
                // Falls back to 0 when modified_time is absent.
                val secondFieldDataValue = sensorTextFieldMeta?.optLong("millis_in_gmt") ?: 0L

                val uiState = RecordsConfig.AlarmDetailConfigField(
                    firstField = firstFieldData.copy(fieldValue = TextFieldValueMeta(firstFieldDataValue)),
                    secondField = secondFieldData.copy(fieldValue = TimeBasedValue(secondFieldDataValue,""))
                )

                setState {
                    copy(
                        associationType = associationUiState,
                        detailsDataUiState = this.detailsDataUiState.copy(isShimmerVisible = false),
                        headerUiState = IRecordDetailHeaderUiState.Data(recordDetailModuleHeader!!),
                        detailConfigFields = uiState,
                        modelId = this.modelId,
                        module = Module(
                            api_name = apiName.toString(),
                            icon = "",
                            name = this.modelId,
                            id = "")
                    )
                }
            }else{
                // Modules with an entry in moduleMetaMap name their own title and image keys. All
                // other modules use the fixed fallback keys below.
                if (moduleMetaMap.containsKey(apiName)) {
                    val metaMap = moduleMetaMap[apiName].toString()
                    val meta = JSONObject(metaMap)
                    val titleKey = meta.opt("title")
                    val imageKey = meta.opt("image")
                    if (imageKey != null && titleKey != null) {
                        val recordImage = recordObject.optString(imageKey.toString())
                        var recordName = ""
                        // For commandaudit the title key holds an object, and its "id" is shown as
                        // the name.
                        if (apiName == SupportedModuleApiNameEnum.commandaudit.toString()) {
                            val titleKeyObj = recordObject.optJSONObject(titleKey.toString())
                            if (titleKeyObj != null)
                                recordName = titleKeyObj.optString("id")
                        } else
                            recordName = recordObject.optString(titleKey.toString())

                        recordDetailModuleHeader = RecordDetailsHeaderData.CustomModuleHeader(
                            imageSource = recordImage,
                            recordName = recordName
                        )
                    } else if (imageKey == null && titleKey != null) {
                        var recordName = ""
                        if (apiName == SupportedModuleApiNameEnum.commandaudit.toString()) {
                            val titleKeyObj = recordObject.optJSONObject(titleKey.toString())
                            if (titleKeyObj != null)
                                recordName = titleKeyObj.optString("id")
                        } else
                            recordName = recordObject.optString(titleKey.toString())

                        // Without an image key, the fixed image name "profile_2_" is used.
                        recordDetailModuleHeader = RecordDetailsHeaderData.CustomModuleHeader(
                            imageSource = "profile_2_",
                            recordName = recordName
                        )
                    }
                } else {
                    // Capitalised keys are tried first. optString returns "" for an absent key,
                    // which triggers the lowercase fallback. For example, a record with only
                    // "name":"Pump" shows "Pump".
                    var recordImage = recordObject.optString("Record_Image")
                    if (recordImage.isEmpty())
                        recordImage = recordObject.optString("record_image")
                    var recordName = recordObject.optString("Name")
                    if (recordName.isEmpty())
                        recordName = recordObject.optString("name")

                    recordDetailModuleHeader = RecordDetailsHeaderData.CustomModuleHeader(
                        imageSource = recordImage,
                        recordName = recordName
                    )
                }

                setState {
                    copy(
                        associationType = associationUiState,
                        detailsDataUiState = this.detailsDataUiState.copy(isShimmerVisible = false),
                        headerUiState = IRecordDetailHeaderUiState.Data(recordDetailModuleHeader!!),
                        modelId = this.modelId,
                        module = Module(
                            api_name = apiName.toString(),
                            icon = "",
                            name = this.modelId,
                            id = "")
                    )
                }
            }



            // The toolbar shows the record's name.
            setState { initState(this@DeviceDetailsViewModel, recordDetailModuleHeader?.recordName, moduleName, this) }

            // Follow-up fetches start only after a successful parse, and after the header state is
            // already set. Any exception here is swallowed, so a failed follow-up leaves the
            // header on screen.
            viewModelScope.launch {
                try {
                    // Action details run first, before the parallel fetches below start.
                    fetchActionDetails(moduleApiName = this@DeviceDetailsViewModel.apiName, recordId = this@DeviceDetailsViewModel.recordId)
                    // The business card and the tree detail are fetched concurrently. Only the
                    // tree detail result is awaited before its UI state is built.
                    val businessCardDeffered = async { loadBusinessCard(hasLayout) }
                    val treeDetailDeffered = async { this@DeviceDetailsViewModel.treeDetailDeffered() }
                    getTreeUiState(treeDetailDeffered.await())
                    // The badge count is started after the tree UI state is built, and its result
                    // is not awaited here.
                    val treeBadgeCountDeffered = async { this@DeviceDetailsViewModel.treeBadgeCountDeffered() }
                } catch (e: Exception) {
                    // do nothing
                }
            }

        } else {

            // Only 403 and 400 responses read the error body. With an empty error body, no state
            // change is made.
            if (it.code() == HttpURLConnection.HTTP_FORBIDDEN
            || it.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                val errorMeta = it.errorBody()?.string() ?: ""
                if (errorMeta.isNotEmpty()) {
                    val meta = JSONObject(errorMeta)
                    val errorCode = meta.optString("code")
                    val errorMessage = meta.optString("message")
                    // RESOURCE_NOT_AVAILABLE is reported as 403 even when the response was a 400.
                    if (errorCode == "RESOURCE_NOT_AVAILABLE") {
                        setState {
                            copy(
                                treeUiState = TreeDetailResponse.Error(
                                    error_code = HttpURLConnection.HTTP_FORBIDDEN,
                                    error = errorMessage
                                ),
                                headerUiState =IRecordDetailHeaderUiState.Error(error = errorMessage,
                                    code = HttpURLConnection.HTTP_FORBIDDEN
                                )
                            )
                        }
                    } else {
                        // Other error codes keep the real HTTP code and the server's message.
                        setState {
                            copy(
                                treeUiState = TreeDetailResponse.Error(
                                    error_code = it.code(),
                                    error = errorMessage
                                ),
                                headerUiState = IRecordDetailHeaderUiState.Error(error = errorMessage,
                                    code = it.code()
                                )
                            )
                        }
                    }
                }
            } else {
                // Every other failure, including a 200 with no body, gets the generic message
                // along with the actual response code.
                setState {
                    copy(
                        treeUiState = TreeDetailResponse.Error(
                            error_code = it.code(),
                            error = "Something went wrong"
                        ),
                        headerUiState =IRecordDetailHeaderUiState.Error(
                            "Something went wrong",
                            code = it.code()
                        )
                    )
                }
            }
        }
    }

 private suspend fun callModuleMetaApi() {
        val res = deviceRepository.getModuleMeta(
            "${IOTDelegate.appRoute?.MODULE_SETTINGS}/" +
                    apiName)
        // Only an exact 200 with a body is parsed; other statuses besides 400 and 403 leave state
        // untouched.
        if (res.isSuccessful && res.code() == 200 && res.body() != null) {
            val responseString =
                res.body()!!.string()
            // An HTML page arriving instead of JSON is not parsed; state is re-emitted unchanged
            // and the business-card request is skipped.
            if (responseString.startsWith("<!DOCTYPE html>")) {
                setState { copy() }
                return
            }
            val moduleMeta = Gson().fromJson(responseString, ModuleMeta::class.java)
            // Only the first module is read, so an empty modules list throws here.
            val generatedType = moduleMeta.modules[0].generated_type
            setState {
                copy(moduleMeta = ModuleMetaState.Data(
                    ModuleGeneratedType.valueOf(generatedType),
                    moduleMeta.modules[0].plural_label,
                    moduleMeta.modules[0].is_managed))
            }
            // Business-card metadata is requested only after module metadata succeeded.
            callBusinessCardApi()
        }
        else if(res.code() == 403 || res.code() == 400){

            var errorStr: String = ""
            val respBody=res.errorBody()
            errorStr= respBody?.string()?:""
            // An empty error body sets no error state.
            if(errorStr.isNotEmpty()){
                val parentStructure = JSONObject(errorStr)
                val errorTextCode = parentStructure.optString("code")
                val errorTextMsg = parentStructure.optString("message")
                var errorTextInfoTitle:String? = null
                val popupInfo:JSONObject ?= parentStructure.optJSONObject("popup_info")

                if(popupInfo != null){
                    errorTextInfoTitle = popupInfo.optString("title")
                }

                // This code is always reported as 403, even when the HTTP status was 400.
                if(errorTextCode == "RESOURCE_NOT_AVAILABLE"){
                    setState { copy(treeUiState = TreeDetailResponse.Error(
                        error_code = 403,
                        error = errorTextMsg!!)
                    ) }
                }
                else{
                    setState { copy(treeUiState = TreeDetailResponse.Error(
                        error_code = res.code(),
                        error = errorTextMsg!!)
                    ) }
                }
            }

        }
    }

    internal suspend fun callBusinessCardApi(isBusinessCardLayout:Boolean=true) {
        // The default call sends modelId; passing false omits it.
        val res = if(isBusinessCardLayout) {
            deviceRepository.getBusinessCardMeta(
                IOTDelegate.appRoute?.BASE_URL_V1 + "customization/business-cards",
                modelId,
                apiName)
        }
        else{
            deviceRepository.getBusinessCardMeta(
                IOTDelegate.appRoute?.BASE_URL_V1 + "customization/business-cards",
                apiName)
        }
        if (res.isSuccessful && res.code() == 200 && res.body() != null) {
            res.body()?.let {
                val response = it.string()
                val bCardObj = JSONObject(response).optJSONArray("business_cards")
                bCardObj?.let {
                    // Only the first business card is checked; a missing is_live reads as false,
                    // so nothing subscribes.
                    val bCardStr = bCardObj.get(0).toString()
                    val bCardObject = JSONObject(bCardStr)
                    val isLive = bCardObject.optBoolean("is_live")
                    if (isLive) {
                        Log.e("businessCardLive", "-- subscribe to business card live " )
                        subscribeLiveBusinessCard()
                    }

                }
            }

        } else {
            setState { copy() }
        }
    }

    suspend fun callBannerInfoApi(): Response<ResponseBody> {
        // Loading is set before the request, and the caller must replace it after handling the
        // response.
        setState { copy(treeUiState = TreeDetailResponse.Loading) }
        return deviceRepository.getRecordDetail(
            IOTDelegate.appRoute?.BASE_URL_V1 + apiName +"/"+ recordId, false)
    }

    /**
     * Only a 200 response builds the tabs. The 403 and 400 codes and every other code, including
     * other 2xx codes such as 204, end in a TreeDetailResponse.Error state.
     */
    private fun getTreeUiState(response: Response<ResponseBody>) {
        // isSuccessful alone would also admit 201 or 204. Those fall through to the last branch,
        // which reads errorBody instead of body.
        if (response.isSuccessful && response.code() == 200) {
            // The body is read once here. getJSONObject throws JSONException when the "trees" key
            // is absent, so the response must always carry it.
            val treeDetailResponse = JSONObject(response.body()?.string()).getJSONObject("trees")
            val menuArray = treeDetailResponse.optJSONArray("menus")
            val model = treeDetailResponse?.optJSONObject("model")
            modelId = model?.optString("id").toString()
            // The module comes from the top-level "module" only when there is no "model" key. For
            // {"model":{"module":{...}}} the nested module is used and any top-level one is
            // ignored.
            val module = if (!treeDetailResponse.has("model")) {
                treeDetailResponse?.optJSONObject("module")
            } else {
                model?.optJSONObject("module")
            }
            // When no module object is found, no menus are built and the state stays as it was.
            module?.let {
                val moduleList = it.let {
                    Module(
                        it.optString("api_name"),
                        it.optString("icon"),
                        it.optString("id"),
                        it.optString("name")
                    )
                }
                val menus = arrayListOf<RecordDetailTreeMenu>()
                // The index i counts positions in the raw server array. Each menu's second
                // argument is i == 0, which is computed before skipping and sorting.
                for (i in 0 until menuArray.length()) {
                    val menu = menuArray.get(i) as JSONObject
                    // getJSONObject throws when "action_info" is missing, even for a menu that the
                    // presence check below would skip.
                    val actionInfo = menu.getJSONObject("action_info")
                    // optBoolean defaults to false, so a menu without "presence" is skipped as
                    // well.
                    if (!menu.optBoolean("presence")) {
                        continue
                    }

                    // The action type picks the menu class. "associated_models" and unknown types
                    // add no tab.
                    when (actionInfo?.optString("type")) {

                        "overview" -> {
                            // dashboard_type must match an OverViewTabs constant name exactly,
                            // because valueOf throws IllegalArgumentException otherwise. An empty
                            // value falls back to OverViewTabs.default.
                            val sigma =
                                OverViewTreeMenu(
                                    menu.optString("name"), i == 0,
                                    menu.optString("api_name"),
                                    menu.optString("icon"),
                                    menu.optString("id"),
                                    menu.optInt("seq"),
                                    actionInfo.optString("type"), dashboardId = modelId,
                                    isSupported = true,
                                    dashboardCategoryMeta = DashboardCategoryMeta(
                                        actionInfo.optString("type"),
                                        actionInfo.optJSONObject("type_meta")
                                            .optString("api_name"),
                                        actionInfo.optJSONObject("type_meta").optString("id"),
                                        actionInfo.optJSONObject("type_meta").optString("label"),
                                        actionInfo.optString("name")
                                    ),
                                    dashboardType = if(actionInfo?.optString("dashboard_type").orEmpty().isNotEmpty())OverViewTabs.valueOf(actionInfo.optString("dashboard_type")) else OverViewTabs.default,
                                    entity = when {
                                        // A present "entity" key gives a DashboardEntity even when
                                        // it is not an object; name and id are then empty strings.
                                        actionInfo.has("entity") -> DashboardEntityState.DashboardEntity(
                                            actionInfo?.optJSONObject("entity")?.optString("name").orEmpty(),
                                            actionInfo?.optJSONObject("entity")?.optString("id").orEmpty()
                                        )
                                        else -> DashboardEntityState.NoEntity
                                    }
                                )
                            menus.add(sigma)

                        }

                        "timeline" -> {
                            menus.add(
                                SimpleDetailTreeMenu(
                                    menu.optString("name"), i == 0,
                                    menu.optString("api_name"),
                                    menu.optString("icon"),
                                    menu.optString("id"),
                                    menu.optInt("seq"), actionInfo.optString("type"),
                                    isSupported = true
                                )
                            )

                        }

                        "analytics" -> {
                            // Analytics and relations tabs are the only ones built with
                            // isADefaultMenu = false.
                            menus.add(
                                SimpleDetailTreeMenu(
                                    menu.optString("name"), i == 0,
                                    menu.optString("api_name"),
                                    menu.optString("icon"),
                                    menu.optString("id"),
                                    menu.optInt("seq"),
                                    actionInfo.optString("type"),
                                    isSupported = false
                                )
                            )
                        }

                        "related_list" -> {

                            // This tab's api name comes from info.api_name, not from the menu's
                            // own api_name, and is empty when info is missing.
                            val apiName = actionInfo?.optJSONObject("info")?.optString("api_name")
                                ?: ""
                            val isGroupByModel = actionInfo.optBoolean("group_by_model")
                            Log.e(
                                "group_by_model",
                                "group_by_model $isGroupByModel"
                            )
                            // A grouped list becomes a ModelTabMenu tracked in modelRelations. An
                            // ungrouped list becomes a FieldWithMenu tracked in relatedList.
                            if (isGroupByModel) {
                                // The name is recorded before the module check, so it stays in
                                // modelRelations even when the tab is skipped below.
                                modelRelations.add(menu.optString("api_name"))
                                val menuFields = actionInfo?.optJSONObject("info")
                                    ?.optJSONObject("related_list_properties")
                                    ?.optJSONArray("fields")
                                val module = actionInfo?.optJSONObject("info")
                                    ?.optJSONObject("module")?.let {
                                        Module(
                                            it.optString("api_name"),
                                            it.optString("icon"),
                                            it.optString("id"),
                                            it.optString("name")
                                        )
                                    }
                                // Without an info.module there is nothing to build the model tab
                                // from, so the menu is dropped.
                                if (module == null) {
                                    continue
                                }
                                menus.add(
                                    ModelTabMenu(
                                        menu.optString("name"), i == 0,
                                        apiName,
                                        menu.optString("icon"), menu.optString("id"),
                                        menu.optInt("seq"),
                                        actionInfo.optString("type"),
                                        module = module,
                                        meRelationFields = ModelRelationWrapperState(
                                            false,
                                            mapOf()
                                        ),
                                        mapOf(),
                                        lookUpModelMeta = LookUpModelMetaState.Idle,
                                        isSupported = true,
                                        fields = getRelatedFields(
                                            menuFields
                                                ?: JSONArray(), module?.api_name ?: ""
                                        )
                                    )
                                )

                            } else {

                                // The scheduled_maintenances list gets no tab and is not added to
                                // relatedList.
                                if (menu.optString("api_name") != RecordsSubModule.scheduled_maintenances.toString()) {
                                    relatedList.add(menu.optString("api_name"))
                                    menus.add(
                                        FieldWithMenu(
                                            RelationsWrapperState(
                                                false,
                                                getRelatedFields(actionInfo)
                                            ),
                                            menu.optString("name"), i == 0,
                                            apiName,
                                            menu.optString("icon"), menu.optString("id"),
                                            menu.optInt("seq"),
                                            actionInfo.optString("type"), isSupported = true,
                                            isModelRelatedList = false
                                        )
                                    )
                                }
                            }
                        }

                        "me_related_list" -> {

                            // Unlike related_list, "info" here is an array, and the tab keeps the
                            // menu's own api_name.
                            meRelatedList.add(menu.optString("api_name"))
                            menus.add(
                                FieldWithMenu(
                                    RelationsWrapperState(
                                        false,
                                        getRelations(actionInfo.optJSONArray("info"))
                                    ),
                                    menu.optString("name"), i == 0,
                                    menu.optString("api_name"),
                                    menu.optString("icon"), menu.optString("id"),
                                    menu.optInt("seq"),
                                    actionInfo.optString("type"), isSupported = true,
                                    isModelRelatedList = false
                                )
                            )
                        }

                        "relations" -> {
                            val info = actionInfo?.optJSONObject("info")
                            // Relation fields are read from the whole menu object, not from its
                            // action_info.
                            relations.add(menu.optString("api_name"))
                            menus.add(
                                RelatedListMenu(
                                    getRelatedMenuFields(menu),
                                    menu.optString("name"), i == 0,
                                    menu.optString("api_name"), menu.optString("icon"),
                                    menu.optString("id"), menu.optInt("seq"),
                                    actionInfo?.optString("type") ?: "",
                                    isSupported = false
                                )
                            )

                        }

                        "comments" -> {
                            menus.add(
                                SimpleDetailTreeMenu(
                                    menu.optString("name"), i == 0,
                                    menu.optString("api_name"),
                                    menu.optString("icon"),
                                    menu.optString("id"),
                                    menu.optInt("seq"),
                                    actionInfo.optString("type"),
                                    isSupported = true,
                                )
                            )
                        }

                        "sigma" -> {
                            menus.add(
                                SimpleDetailTreeMenu(
                                    menu.optString("name"), i == 0,
                                    menu.optString("api_name"),
                                    menu.optString("icon"),
                                    menu.optString("id"),
                                    menu.optInt("seq"), actionInfo.optString("type"),
                                    isSupported = true,
                                    dashboardId = actionInfo?.optJSONObject("entity")?.optString("id")
                                        .orEmpty()
                                )
                            )
                        }

                        "associated_models" -> {}

                        "tab_menu_sigma" -> {
                            menus.add(
                                SimpleDetailTreeMenu(
                                    menu.optString("name"), i == 0,
                                    menu.optString("api_name"),
                                    menu.optString("icon"),
                                    menu.optString("id"),
                                    menu.optInt("seq"), actionInfo.optString("type"),
                                    dashboardId = actionInfo?.optJSONObject("entity")?.optString("id")
                                        .orEmpty(),
                                    isSupported = true
                                )
                            )
                        }

                        "details" -> {
                            menus.add(
                                SimpleDetailTreeMenu(
                                    menu.optString("name"), i == 0,
                                    menu.optString("api_name"),
                                    menu.optString("icon"),
                                    menu.optString("id"),
                                    menu.optInt("seq"), actionInfo.optString("type"),
                                    isSupported = true
                                )
                            )
                        }

                        // Other menu types get no tab
                        else -> {}
                    }
                }

                // sortBy is stable, so menus with equal seq keep their server order. With a
                // missing seq, optInt gives 0 and the menu sorts first.
                if (menus.size > 1)
                    menus.sortBy { it.seq }

                // selectedMenu is the first menu after sorting, which is the one with the lowest
                // seq.
                setState {
                    copy(
                        treeUiState = TreeDetailResponse.Success(menus),
                        selectedMenu = menus[0],
                        module = moduleList
                    )
                }

                // This runs after setState, so loading the first tab's meta starts from a state
                // that already holds the menu list.
                loadMenuMetaBasedType(menus[0])

            }
        } else if (response.code() == 403) {
            // A 403 must carry an error body. The "message" value is shown, and it is empty when
            // the key is absent.
            val errorResponseJSONObject = JSONObject(response.errorBody()?.string()!!)
            setState {
                copy(
                    modelId = modelId,
                    treeUiState = TreeDetailResponse.Error(
                        response.code(),
                        errorResponseJSONObject.optString("message")
                    )
                )
            }
            return
        } else if (response.code() == 400) {
            // A 400 with an empty error body sets no state at all.
            val errorResponse = response.errorBody()?.string().orEmpty()
            if (errorResponse.isNotEmpty()) {
                val errorResponseJSONObject = JSONObject(errorResponse)
                var errorCode: String = errorResponseJSONObject.optString("code")
                val errorMessage = errorResponseJSONObject.optString("message")
                val popupInfo = errorResponseJSONObject.optJSONObject("popup_info")
                val title = popupInfo?.optString("title")
                // popup_info and its title are read, but only code and message decide the state.
                // Every code other than RESOURCE_NOT_AVAILABLE keeps 400.
                when (errorCode) {
                    // A missing resource is reported like a forbidden one
                    "RESOURCE_NOT_AVAILABLE" -> {
                        setState {
                            copy(
                                treeUiState = TreeDetailResponse.Error(
                                    403,
                                    errorMessage
                                )
                            )
                        }
                    }

                    else -> {
                        setState {
                            copy(
                                treeUiState = TreeDetailResponse.Error(
                                    response.code(),
                                    errorMessage
                                )
                            )
                        }
                    }
                }
            }
            return
        } else {
            // All remaining codes, including non-200 successes, are expected to carry a JSON error
            // body with a "message".
            val errorResponseJSONObject = JSONObject(response.errorBody()?.string()!!)
            setState {
                copy(
                    treeUiState = TreeDetailResponse.Error(
                        response.code(),
                        errorResponseJSONObject.optString("message")
                    )
                )
            }
            return
        }


    }

    private fun updateLiveMessages(obj: LiveMessageData) {
        viewModelScope.launch {
              // The new message is appended last and then the whole list is reversed, so it ends
              // up first: [a, b] plus c is stored as [c, b, a].
              val getInitialLiveMessages = liveMessages.toMutableList()
                   getInitialLiveMessages.add(obj)
                   getInitialLiveMessages.reverse()
                   setState {
                       copy(
                           messageUiState = messageUiState.copy(
                               liveMessageUiState = messageUiState.liveMessageUiState.copy(liveMessages = getInitialLiveMessages)
                           )
                       )
                   }
        }
    }

    /**
     * The default url is evaluated by the caller before launch, so a null appRoute throws there,
     * outside the try below.
     */
    private fun fetchActionDetails(
        url: String = IOTDelegate.appRoute?.ACTION_MODE_DETAILS!!,
        moduleApiName: String,
        recordId: String,
        category: String = "module"
    ) {

        viewModelScope.launch {
            try {
                val response = deviceRepository.getActionModeDetails(url, moduleApiName, recordId , category)

                // isSuccessful accepts any 2xx; this narrows it to exactly 200 with a body.
                // Anything else leaves state untouched.
                if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                    // The body can be read only once; string() consumes it.
                    val stringResponse = response.body()!!.string()
                    val jsonResponse = org.json.JSONObject(stringResponse)
                    val jsonArray = jsonResponse.optJSONArray("action_modes")
                    val gson = GsonBuilder()
                        .registerTypeAdapter(ActionMode::class.java, ActionModeDeserializer())
                        .create()

                    // The anonymous TypeToken keeps the List<ActionMode> element type that generic
                    // erasure would otherwise drop.
                    val type = object : TypeToken<List<ActionMode>>() {}.type
                    val list: List<ActionMode> = gson.fromJson(jsonArray.toString(), type)
                    setState {
                        copy(actionModes = list )
                    }

                    // Only "primary" modes are scanned. Any nested action of type "edit" turns
                    // edit on, and nothing here turns it back off.
                    if (jsonArray != null && jsonArray.length()!=0) {
                        for (mainIndex in 0 until jsonArray.length()) {
                            val actionMode = JSONObject(jsonArray[mainIndex].toString())
                            if (actionMode.optString("mode") == "primary"){
                                val listOfActions = actionMode.optJSONArray("actions")
                                listOfActions?.let {
                                    for (actionItem in 0 until it.length()) {
                                        val listOfActionInfo = JSONObject(listOfActions[actionItem].toString()).optJSONArray("actions")
                                        Log.e("actionType" , "**$****" + listOfActionInfo)
                                        val length = listOfActionInfo?.length() ?: 0
                                        for (actionIndex in 0 until length) {

                                            val actionInfo =
                                                JSONObject(listOfActionInfo?.get(actionIndex).toString())
                                                    .optJSONObject("action_info")
                                            val actionType = actionInfo?.optString("type")
                                            if (actionType == "edit")
                                                setState {
                                                    copy(
                                                        actionInfoMeta = actionInfoMeta.copy(isEdit = true)
                                                    )
                                                }
                                            // A delete action lets the record be deleted from its details.
                                            if (actionType == "delete")
                                                setState { copy(actionInfoMeta = actionInfoMeta.copy(isDelete = true)) }
                                            Log.e("actionType" , "******" + actionType)
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            } catch (e: Exception) {
                // Failures while loading action modes are ignored
            }
        }
    }

    suspend fun getTreeBadgeCount(){
        val treeBadgeCount = deviceRepository.fetchTreeDetailBadge(
            IOTDelegate.appRoute?.TREES!!,
            moduleName = apiName,
            id = recordId,
            category = "details"
        )
        setState { copy(treeBadgeUiState = treeBadgeCount) }
    }

    /**
     * Loading is set before the request, and the raw response is returned without any state
     * change, so the caller has to set the result state.
     */
    suspend fun getDetailTreeCategoryApi(): Response<ResponseBody> {
        setState { copy(treeUiState = TreeDetailResponse.Loading) }
        return deviceRepository.fetchRecordTreeDetails(
            IOTDelegate.appRoute?.TREES!!,
            moduleName = apiName,
            id = recordId,
            category = "details"
        )
    }

    /**
     * Returns at most one entry, keyed by the info api_name. It is empty when "info" or its
     * related fields are missing.
     */
    private fun getRelatedFields(menuJson: JSONObject): Map<String, MeRelatedData> {
        val relatedMenuFieldList = mutableMapOf<String , MeRelatedData>()

        val actionInfo = menuJson.optJSONObject("info")
        val moduleObj: JSONObject? = actionInfo?.optJSONObject("module")


        Log.e("moduleRelated", "-- related fields $moduleObj")
        actionInfo?.let {
            val groupName = it.optString("name")
            val relatedListProperties = it.optJSONObject("related_list_properties")

            val moduleRelatedData = relatedListProperties?.optJSONArray("fields")?.let {
                // An empty module name is passed here, unlike the per-menu path, which passes the
                // module api_name.
                getRelatedFields(it, "")
            }?.let { fields ->
                MeRelatedData(
                    displayName = groupName,
                    RecordsDataModel(
                        recordId = recordId,
                        fieldData = fields,
                        false
                    ), actionInfo.optString("id"),
                    api_name = actionInfo.optString("api_name"),
                    moduleName = moduleObj?.optString("api_name") ?: "",
                    data = RecordDetailContract.RelationUiState.Idle,
                    isRefreshing = false, isLoading = false,
                    is_bdaas_module = moduleObj?.optBoolean("is_bdaas_module") ?: false,
                    relationList = RelationListUiState.Idle
                )
            }

            moduleRelatedData?.let {
                relatedMenuFieldList[actionInfo.optString("api_name")] = it }
        }
        Log.e("relatedMenuFieldList", "--relatedMenuFieldList $relatedMenuFieldList")
        return relatedMenuFieldList
    }

    private fun getRelatedMenuFields(menuJson: JSONObject): List<MeRelatedData> {
        val relatedMenuFieldList = mutableListOf<MeRelatedData>()

        val menusArray = menuJson.optJSONArray("menus")
        val groupsMap = mutableMapOf<String, MeRelatedData>()

        menusArray?.let {
            for (i in 0 until it.length()) {
                // Each element of "menus" must be a JSON object, or this cast throws; each menu
                // must also carry "action_info", since the next line calls it without a null
                // check.
                val menu = it.get(i) as JSONObject
                val actionInfo = menu.optJSONObject("action_info")
                val innerInfo = actionInfo.optJSONObject("info")
                val moduleObj: JSONObject? = innerInfo?.optJSONObject("module")

                Log.e("relationModule", "-- relation module fields " +
                        menu.optString("name")  + " --  " + moduleObj?.optString("api_name"))
                val groupName = menu.optString("name")
                val groupId = innerInfo?.optString("id") ?: ""
                val groupApiName = innerInfo?.optString("api_name") ?: ""

                // A missing field list becomes an empty array, so the menu still gets an entry
                // with no fields instead of being dropped.
                val relatedListProperties = innerInfo?.optJSONObject("related_list_properties")
                    ?.optJSONArray("fields") ?: JSONArray()

                val fields = getRelatedFields(relatedListProperties,moduleObj?.optString("api_name")?: "")

                val moduleRelatedData = MeRelatedData(
                    displayName = groupName,
                    fields = RecordsDataModel(
                        recordId = recordId,
                        fieldData = fields,
                        false
                    ), id = groupId,
                    api_name = groupApiName,
                    moduleName = moduleObj?.optString("api_name")?: "",
                    data = RecordDetailContract.RelationUiState.Idle,
                    isRefreshing = false, isLoading = false,
                    is_bdaas_module = moduleObj?.optBoolean("is_bdaas_module") ?: false,
                    relationList = RelationListUiState.Idle
                )

                // Add to list
                relatedMenuFieldList.add(moduleRelatedData)

                // Also add to map
                innerInfo?.let {
                    // The map is keyed by api_name, so a later menu with the same key replaces an
                    // earlier one, while the list keeps both. Menus without "info" go into the
                    // list only.
                    groupsMap[it.optString("api_name")] = moduleRelatedData
                }
            }
            // State is only replaced when "menus" exists; with no menus, the previous relations
            // state stays and an empty list is returned.
            setState {
                copy(relationsWrapperState = RelationsWrapperState(false, groupsMap))
            }
        }

        return relatedMenuFieldList
    }

    private fun getRelations(jsonArray: JSONArray): Map<String, MeRelatedData> {
        // A LinkedHashMap keeps the related lists in response order. A repeated "api_name"
        // overwrites the earlier entry but keeps its original position.
        val relationsMap = LinkedHashMap<String, MeRelatedData>()
        jsonArray.let { relatedListsArray ->
            (0..<relatedListsArray.length()).forEach { moduleRestNum ->
                //gets all the related modules
                val relatedListJson= (relatedListsArray.get(moduleRestNum) as JSONObject)
                val moduleObject = relatedListJson.optJSONObject("module")
                // The map key and relationApiName both come from the same "api_name" value.
                val moduleApiName = relatedListJson.optString("api_name")
                val moduleLabel = relatedListJson.optString("name")
                val moduleRelationApiName = relatedListJson.optString("api_name")
                val moduleRelationId = relatedListJson.optString("id")
                val parentId = recordId

                val relatedFieldsArray = relatedListJson.optJSONObject("related_list_properties").optJSONArray("fields")
                val fieldMetaList = getRelatedFields(relatedFieldsArray, "")

                // This falls back to an empty string when the entry has no "module" object.
                val relatedApiName = moduleObject?.optString("api_name") ?: ""
                val relatedData = RecordsDataModel(parentId, fieldMetaList, false)
                relationsMap[moduleApiName] = MeRelatedData(
                    displayName = moduleLabel,
                    fields = relatedData,
                    id = moduleRelationId,
                    api_name = moduleRelationApiName,
                    data = RecordDetailContract.RelationUiState.Idle,
                    moduleName = relatedApiName,
                    isRefreshing = false, is_bdaas_module = false, isLoading = false,
                    relationList = RelationListUiState.Idle
                )
            }
        }
        // The relation map is published with loading cleared even when the array is empty.
        setState { copy(meRelatedListUiState = RelationsWrapperState(isRefreshing = false, relationMap = relationsMap)) }
        return relationsMap
    }

    private fun getRelatedFields(jsonFieldArray: JSONArray, moduleName: String): List<FieldMeta> {
        val tempFieldList = ArrayList<FieldMeta>()
        // buildFields fills tempFieldList. The fresh LinkedHashMap passed in is discarded, so only
        // the list reaches the caller.
        deviceRepository.buildFields(jsonFieldArray, LinkedHashMap(), tempFieldList) //setting all fields in fieldsList
        return tempFieldList
    }

    /**
     * Get layout details for devices
     */
    suspend fun getLayoutDetailsForDevices(
        url: String,
        layout_details: Boolean,
        viewMode: String,
        uiProperties: Boolean,
        api_name: String,
        isForRefresh: Boolean = false
    ) {
        // A refresh only raises isLoading, so the details already shown stay visible. A first load
        // replaces the response with Loading.
        if (isForRefresh) {
            setState { copy(detailsDataUiState = detailsDataUiState.copy(isRefreshing = true)) }
        } else {
            setState { copy(detailsDataUiState = detailsDataUiState.copy(detailResponse = RecordsDetailResponse.Loading)) }
        }

        // Call the Retrofit service (repository)
        val response = deviceRepository.getLayoutDetails(url, layout_details, viewMode, uiProperties)

            // Only exactly 200 counts as success. Any other code, including another 2xx, falls
            // through to the error branches.
            if (response.isSuccessful && response.code() == 200) {
                // Logic for success scenario
                val jsonArray = response.body()?.string()
                val jsonArrayObj = JSONObject(jsonArray!!)
                val detailsDataJsonArr = jsonArrayObj.optJSONArray(api_name)
                // Only the first record under api_name is used.
                val recordDataJson = detailsDataJsonArr?.get(0) as JSONObject?
                val layoutJsonArr = jsonArrayObj.optJSONArray("layouts")
                buildRecordDetailsList(recordDataJson!!, layoutJsonArr)

            } else {
                if (response.code() == 403 || response.code() == 400 || response.code() == 500) {
                    val errResponse = response.errorBody()?.string() ?: ""
                    if (errResponse.isNotEmpty()) {
                        val errObj = JSONObject(errResponse)
                        val code = errObj.optString("code")
                        val title =
                            errObj.optString("message")
                        val popupInfo = errObj.optJSONObject("popup_info")
                        val errorTitle = popupInfo?.optString("title")
                        // This code is reported as 403 whatever HTTP status came back.
                        if (code == "RESOURCE_NOT_AVAILABLE") {
                            setState { copy(detailsDataUiState = detailsDataUiState.copy(detailResponse = RecordsDetailResponse.Error(403, title))) }
                        } else {
                            setState { copy(detailsDataUiState = detailsDataUiState.copy(detailResponse = RecordsDetailResponse.Error(response.code(), title))) }
                        }
                    }
                } else {
                    // Codes other than 403, 400 and 500 use the HTTP status message as the error
                    // text.
                    setState { copy(detailsDataUiState = detailsDataUiState.copy(isRefreshing = false, detailResponse = RecordsDetailResponse.Error(response.code(), response.message()))) }
                }
            }

    }

    /**
     * Builds the record details list from the JSON data.
     */
    private fun buildRecordDetailsList(
        recordDataJson: JSONObject,
        layoutJsonArr: JSONArray?
    ) {
        var pickListValue: Map<String, String> = emptyMap()
        var primaryFieldExistingValuedMap: Map<String, List<LayoutRules.Criteria>> = emptyMap()
        // criteria per section id, filled while reading the layout rules
        val sectionCriteriaMap: MutableMap<String, MutableList<LayoutRules.Criteria>> =
            mutableMapOf()
        val detailsMap = ArrayList<RecordDetailData>()
        val gson = Gson()

        // get the layout detail and forEach the section and fields in it
        val layoutDataJson = gson.fromJson(layoutJsonArr?.get(0)?.toString(), LayoutDetails::class.java)
        // Only the first layout is used. It is parsed twice: Gson drives the section and field
        // loop, and the raw JSON serves the keys read directly below.
        val layoutJsonObj = JSONObject(layoutJsonArr?.get(0)?.toString()!!)
        val layoutJsonObjSectionArr = layoutJsonObj.optJSONArray("sections")
        val subFormSectionApiMap = mutableMapOf<String, JSONObject>()
        layoutJsonObjSectionArr?.let { safeLayoutJsonObjSectionArr ->
            (0..<safeLayoutJsonObjSectionArr.length()).forEach {
                val sectionJson = safeLayoutJsonObjSectionArr.getJSONObject(it)
                // Sections without an api_name never enter the map, so they are always treated as
                // plain sections.
                val sectionApi = sectionJson.optString("api_name","")
                if(sectionApi.isNotEmpty()){
                    subFormSectionApiMap[sectionApi] = sectionJson
                }
            }
        }

        // isNull is true for both a missing key and a JSON null. Without rules, both maps stay
        // empty and every section and field defaults to SHOW.
        if (!layoutJsonObj.isNull("layout_rules")) {
            val layoutRules = layoutJsonObj.optJSONArray("layout_rules")
            // This also fills sectionCriteriaMap, so it must run before the section loop reads it.
            val pair = getPrimaryFieldExistingValuedMap(layoutRules!!, recordDataJson, sectionCriteriaMap)
            pickListValue = pair.first
            primaryFieldExistingValuedMap = pair.second
        }
        // detailsMap keeps the layout's section order.
        layoutDataJson.sections.forEach {
            // ignoring section - Alarm Image, Device Image, Asset Image
            if (it.display_label == "Alarm Image" || it.display_label == "Device Image"  || it.display_label == "Asset Image"){
                return@forEach
            }
            val sectionJson = subFormSectionApiMap[it.api_name]
            val isSubFormSection = sectionJson?.optBoolean("is_subform_section", false) ?: false
            if (isSubFormSection) {
                val subFormFieldValueMeta =
                    buildSubFormData(it.display_label, it.api_name, it.fields, recordDataJson)
                subFormFieldValueMeta?.let { notNullSubFormValueData ->
                    var showMe: FieldShowType = FieldShowType.SHOW

                    if (sectionCriteriaMap.containsKey(it.id)) {
                        val criteriaList = sectionCriteriaMap[it.id]
                        showMe = getShowTypeForSectionMulti(criteriaList!!, pickListValue)
                    }
                    val sectionHeader =
                        DetailsHeader(
                            it.display_label,
                            if (showMe == FieldShowType.SHOW) {
                                // A subform header shows only when the rule allows it and there is
                                // at least one row. Any other rule result passes through
                                // unchanged.
                                if (notNullSubFormValueData.rows.isNotEmpty()) FieldShowType.SHOW else FieldShowType.EMPTY
                            } else showMe
                        )
                    // Subform rows travel in subFormData, so the plain field list stays empty.
                    val simpleRecord: List<RecordsDataModel.SimpleFieldLabeledData> = mutableListOf()
                    detailsMap.add(
                        RecordDetailData(
                            sectionTitle = sectionHeader,
                            sectionData = simpleRecord,
                            isSubFormSection = true,
                            subFormData = notNullSubFormValueData
                        )
                    )
                }
            } else {
                val detailsList = ArrayList<RecordsDataModel.SimpleFieldLabeledData>()
                var atleastOneFieldShowTypeMe = false
                var atleastOneFieldExists = false
                it.fields.forEach { field: Field ->
                    var showMeBaseOnLayoutRule = FieldShowType.SHOW
                    // Field-level rules are looked up by field id.
                    if (primaryFieldExistingValuedMap.containsKey(field.id)) {
                        val criteriaList = primaryFieldExistingValuedMap[field.id]
                        showMeBaseOnLayoutRule =
                            getShowTypeBasedOnLayoutRuleMulti(pickListValue, criteriaList!!, field)
                    }

                    // Fields hidden by a rule are left out of the list entirely rather than marked
                    // EMPTY.
                    if (showMeBaseOnLayoutRule == FieldShowType.SHOW) {
                        val value = recordDataJson.opt(field.api_name)
                        // Fields with ui_type 66 are never added.
                        if (field.ui_type != 66) {
                            val moduleApiName = field.lookup?.module?.api_name
                            // Lookup rendering needs a module api_name that is non-empty and not
                            // the literal text "null". Otherwise the plain value path is used.
                            if( field.lookup != null &&
                                field.lookup.module != null &&
                                moduleApiName != null && moduleApiName.isNotEmpty() &&
                                moduleApiName != "null") {
                                detailsList.add(
                                    RecordsDataModel.SimpleFieldLabeledData(
                                        fieldLabel = field.field_label,
                                        api_name =  field.api_name,
                                        fieldValue = recordDataBuilder.getValueBasedOnUiType(
                                            field.ui_type, value, false, lookupState = LookupState.LookUp(
                                                com.zoho.iot.models.commonModel.Module(moduleApiName, "", field.lookup.module.id ?: "", field.lookup.module.name)
                                            )),
                                        uiType = field.ui_type,
                                        fieldId = field.id,
                                        showType = if (recordDataJson.isNull(field.api_name)) {
                                            FieldShowType.EMPTY
                                        } else {
                                            atleastOneFieldShowTypeMe = true
                                            FieldShowType.SHOW
                                        }
                                    )
                                )
                            }else{
                                detailsList.add(
                                    RecordsDataModel.SimpleFieldLabeledData(
                                        fieldLabel = field.field_label,
                                        api_name = field.api_name,
                                        fieldValue = recordDataBuilder.getValueBasedOnUiType(field.ui_type, value, false),
                                        uiType = field.ui_type,
                                        fieldId = field.id,
                                        showType = if (recordDataJson.isNull(field.api_name)) {
                                            FieldShowType.EMPTY
                                        } else {
                                            atleastOneFieldShowTypeMe = true
                                            FieldShowType.SHOW
                                        }
                                    )
                                )
                            }

                        }
                    }
                }
                // The header becomes SHOW only if at least one kept field has a value.
                atleastOneFieldExists = detailsList.any { it.showType == FieldShowType.SHOW }
                if(sectionCriteriaMap.containsKey(it.id)){
                    val mutableListCriteria = sectionCriteriaMap[it.id]
                    var showMe = getShowTypeForSectionMulti(mutableListCriteria!!, pickListValue)
                    val sectionHeader =
                        DetailsHeader(it.display_label, if(showMe == FieldShowType.SHOW) if(atleastOneFieldShowTypeMe && atleastOneFieldExists) FieldShowType.SHOW else FieldShowType.EMPTY else showMe)
                    detailsMap.add(
                        RecordDetailData(
                            sectionTitle = sectionHeader,
                            sectionData = detailsList
                        )
                    )
                }else{
                    val sectionHeader =
                        DetailsHeader(it.display_label, if(atleastOneFieldShowTypeMe && atleastOneFieldExists) FieldShowType.SHOW else FieldShowType.EMPTY)
                    detailsMap.add(
                        RecordDetailData(
                            sectionTitle = sectionHeader,
                            sectionData = detailsList
                        )
                    )
                }
            }
        }
        // relationViewType is always EMPTY from this path, and isLoading is cleared for both first
        // load and refresh.
        setState {
            copy(
                detailsDataUiState = detailsDataUiState.copy(
                    isRefreshing = false,
                    detailResponse = RecordsDetailResponse.Success(
                        RecordDataResponseWrapper(
                            recordDetail = detailsMap,
                            fieldsShowType = FieldShowType.EMPTY
                        )
                    )
                )
            )
        }

    }

    private fun buildSubFormData(
        sectionDisplayLabel: String,
        sectionApiName: String,
        sectionFields: List<Field>,
        recordDataJson: JSONObject
    ): SubFormFieldValueMeta {
        val subFormArray = recordDataJson.optJSONArray(sectionApiName)

        // With no array under the section's api name, the header is built from every section field
        // and the sub-form has no rows.
        if (subFormArray == null) {
            val columns = sectionFields.map { it.field_label }
            return SubFormFieldValueMeta(sectionDisplayLabel, columns, emptyList())
        }

        // Fields of ui_type 66 are left out of the sub-form columns and cells
        val visibleFields = sectionFields.filter { it.ui_type != 66 }
        val columns = visibleFields.map { it.field_label }
        val rows = mutableListOf<SubFormRow>()

        for (i in 0 until subFormArray.length()) {
            // Entries that are not objects are skipped, but i still advances, so fallback ids keep
            // the array position. The third element without an "id" becomes "row_2".
            val rowJson = subFormArray.optJSONObject(i) ?: continue
            val rowId = rowJson.optString("id", "row_$i")
            val cellMeta = mutableListOf<SubFormFieldEntry>()

            for (field in sectionFields) {
                if (field.ui_type == 66) continue

                val fieldMeta = buildSubFormFieldMeta(field, rowJson)
                cellMeta.add(fieldMeta)
            }

            // A row whose cells were all skipped, or a section with no fields, adds no row.
            if (cellMeta.isNotEmpty()) {
                rows.add(SubFormRow(rowId, cellMeta))
            }
        }

        return SubFormFieldValueMeta(sectionDisplayLabel, columns, rows)
    }

    private fun buildSubFormFieldMeta(
        field: Field,
        rowJson: JSONObject
    ): SubFormFieldEntry {
        // A missing key gives null, which is passed on to the formatter unchanged.
        val value = rowJson.opt(field.api_name)
        return SubFormFieldEntry(
            fieldLabel = field.field_label,
            apiName = field.api_name,
            fieldValue = recordDataBuilder.getValueBasedOnUiType(
                field.ui_type,
                value,
                false
            ),
            uiType = field.ui_type
        )
    }

    private fun getShowTypeForSectionMulti(
        criteriaList: List<LayoutRules.Criteria>,
        existingPrimaryFieldMap: Map<String, String?>
    ): FieldShowType {
        // Criteria are OR-ed: the first one that shows wins, and an empty list hides.
        for (criteria in criteriaList) {
            if (getShowTypeForSection(criteria, existingPrimaryFieldMap) == FieldShowType.SHOW) {
                return FieldShowType.SHOW
            }
        }
        return FieldShowType.HIDE

    }

    private fun getShowTypeForSection(
        aCriteria: LayoutRules.Criteria,
        existingPrimaryFieldMap: Map<String, String?>
    ): FieldShowType {

        val conditionTexts = aCriteria.condition_text.split(" ")
        // A field id absent from the map yields null. Sentinels then treat the field as empty, and
        // evaluateComparator shows it.
        val primaryFieldExistingValue = existingPrimaryFieldMap[aCriteria.conditions.`1`.field.id]
        val condition1Comparator = aCriteria.conditions.`1`.comparator

        // A single token means only condition "1" is evaluated.
        if (conditionTexts.size == 1) {
            Log.e(
                "conditionText",
                "-- condition text ${aCriteria.conditions.`1`.value} primary $primaryFieldExistingValue"
            )
            val sentinelResult = evaluateSentinelValue(
                aCriteria.conditions.`1`.value.toString(),
                condition1Comparator,
                primaryFieldExistingValue
            )
            // A sentinel result, when present, takes precedence over the comparator. The raw list
            // is only passed for list values, which evaluateBetween needs for its two bounds.
            return sentinelResult ?: evaluateComparator(
                condition1Comparator,
                primaryFieldExistingValue,
                getComparingValue(
                    aCriteria.conditions.`1`.field.ui_type,
                    aCriteria.conditions.`1`.value
                ),
                if (aCriteria.conditions.`1`.value is List<*>) {
                    (aCriteria.conditions.`1`.value as List<*>).toList()
                } else emptyList()
            )
        } else {
            // Round-tripping the conditions through Gson gives a JSONObject keyed by condition
            // number, so tokens such as "1" or "2" can be looked up. getJSONObject throws when a
            // token is not a key.
            val jsonObject = JSONObject(Gson().toJson(aCriteria.conditions))
            // Parentheses are stripped and the tokens are then taken pairwise from left to right.
            // For "(1 AND 2) OR 3" the tokens are 1, AND, 2, OR, 3, so i takes 1 and 3 and pairs
            // conditions 1/2, then 2/3.
            var conditionText = aCriteria.condition_text.replace("(", "").replace(")", "")

            val types = conditionText.split(" ")
            var types_range = 1..(types.size - 1) step 2
            var conditionStatuses = FieldShowType.SHOW

            for (i in types_range) {
                val nth_1_obj = jsonObject.getJSONObject(types[i - 1])
                val nth_plus_1_obj = jsonObject.getJSONObject(types[i + 1])

                val condition1 = Gson().fromJson(
                    nth_1_obj.toString(),
                    LayoutRules.X1::class.java
                )

                val condition2 = Gson().fromJson(
                    nth_plus_1_obj.toString(),
                    LayoutRules.X1::class.java
                )


                val condition1Comparator2 = condition1.comparator
                val condition2Comparator = condition2.comparator
                val primaryFieldExisting1Value = existingPrimaryFieldMap[condition1.field.id]
                val primaryFieldExisting2Value = existingPrimaryFieldMap[condition2.field.id]
                var comparingValue1 = condition1.value.toString()
                var comparingValue2 = condition2.value.toString()

                // For sentinel values (${EMPTY}, ${THISWEEK}, etc.), keep the raw sentinel string
                // so getShowTypeBasedOnLayoutRuleValue can evaluate it against the field value.
                if (!isSentinelValue(comparingValue1)) {
                    // The "start||end" form is the one evaluateBetweenEncoded splits back into two
                    // bounds.
                    comparingValue1 =
                        if (condition1Comparator2 == "between" || condition1Comparator2 == "not_between") {
                            encodeBetweenRuleValue(condition1.value)
                        } else {
                            getComparingValue(condition1.field.ui_type, condition1.value)
                        }
                }
                if (!isSentinelValue(comparingValue2)) {
                    comparingValue2 =
                        if (condition2Comparator == "between" || condition2Comparator == "not_between") {
                            encodeBetweenRuleValue(condition2.value)
                        } else {
                            getComparingValue(condition2.field.ui_type, condition2.value)
                        }
                }

                val condition1Status = getShowTypeBasedOnLayoutRuleValue(
                    condition1Comparator2,
                    comparingValue1,
                    primaryFieldExisting1Value
                )

                val condition2Status = getShowTypeBasedOnLayoutRuleValue(
                    condition2Comparator,
                    comparingValue2,
                    primaryFieldExisting2Value
                )
                // Any connector other than "OR" is evaluated as AND.
                conditionStatuses = if (types[i] == "OR") {
                    if (condition1Status || condition2Status) FieldShowType.SHOW else FieldShowType.HIDE
                } else {
                    if (condition1Status && condition2Status) FieldShowType.SHOW else FieldShowType.HIDE

                }

                // The status returned is the one computed for the last pair only; earlier pairs
                // are overwritten in conditionStatuses.
                if (i == types_range.last) {
                    return conditionStatuses
                }
            }
            return FieldShowType.HIDE
        }
    }

    /**
     * Extracts a raw string value from the field's value representation.
     * The field value may be a String, a Map with a "value" key (common for lookup/owner fields),
     * or something else with a toString().
     */
    private fun extractRawValueString(raw: Any?): String? {
        if (raw == null) return null
        if (raw is String) return raw
        // A map's "value" entry is preferred, then its first value. An empty map gives null.
        if (raw is Map<*, *>) return (raw["value"] ?: raw.values.firstOrNull())?.toString()
        // Try parsing as a JSON object with a "value" key (common for lookup / owner fields)
        return try {
            val parsedJson = JSONObject(raw.toString())
            val jsonValue = parsedJson.optString("value")
            // Input that is not JSON, or JSON without a non-empty "value", falls back to the whole
            // string.
            jsonValue.takeIf { it.isNotEmpty() } ?: raw.toString()
        } catch (_: Exception) {
            raw.toString()
        }
    }

    /**
     * Evaluates a "between" / "not_between" comparator.
     * rawBetweenValues is expected to be a List<*> containing at least 2 elements (start, end).
     * Returns SHOW if the field value (fieldVal) satisfies the between condition.
     */
    private fun evaluateBetween(
        fieldVal: String,
        rawBetweenValues: List<*>,
        comparator: String
    ): FieldShowType {
        // With fewer than two bounds there is nothing to test against, so the field stays visible.
        if (rawBetweenValues.size < 2) return FieldShowType.SHOW

        // An empty value ("", "--" or "null") hides the field for both between and not_between.
        if (fieldVal.isEmpty() || fieldVal == "--" || fieldVal == "null") {
            return FieldShowType.HIDE
        }

        val startStr =
            extractRawValueString(rawBetweenValues[0]) ?: return FieldShowType.SHOW
        val endStr = extractRawValueString(rawBetweenValues[1]) ?: return FieldShowType.SHOW

        // Date comparison
        val fieldDate = try {
            // Only the date part of an ISO date-time ("...T...") is used. Bounds are inclusive,
            // and all three values must parse as dates for this branch to apply.
            LocalDate.parse(fieldVal.trim().substringBefore("T"))
        } catch (_: Exception) {
            null
        }
        val startDate = try {
            LocalDate.parse(startStr.trim().substringBefore("T"))
        } catch (_: Exception) {
            null
        }
        val endDate = try {
            LocalDate.parse(endStr.trim().substringBefore("T"))
        } catch (_: Exception) {
            null
        }
        if (fieldDate != null && startDate != null && endDate != null) {
            val inRange = fieldDate >= startDate && fieldDate <= endDate
            return if (comparator == "between") (if (inRange) FieldShowType.SHOW else FieldShowType.HIDE)
            else (if (!inRange) FieldShowType.SHOW else FieldShowType.HIDE)
        }

        // Time comparison
        val fieldTime = try {
            LocalTime.parse(fieldVal.trim())
        } catch (_: Exception) {
            null
        }
        val startTime = try {
            LocalTime.parse(startStr.trim())
        } catch (_: Exception) {
            null
        }
        val endTime = try {
            LocalTime.parse(endStr.trim())
        } catch (_: Exception) {
            null
        }
        if (fieldTime != null && startTime != null && endTime != null) {
            val inRange = fieldTime >= startTime && fieldTime <= endTime
            return if (comparator == "between") (if (inRange) FieldShowType.SHOW else FieldShowType.HIDE)
            else (if (!inRange) FieldShowType.SHOW else FieldShowType.HIDE)
        }

        // Numeric comparison
        val fieldNum = fieldVal.toDoubleOrNull()
        val startNum = startStr.toDoubleOrNull()
        val endNum = endStr.toDoubleOrNull()
        if (fieldNum != null && startNum != null && endNum != null) {
            val inRange = fieldNum >= startNum && fieldNum <= endNum
            return if (comparator == "between") (if (inRange) FieldShowType.SHOW else FieldShowType.HIDE)
            else (if (!inRange) FieldShowType.SHOW else FieldShowType.HIDE)
        }

        // String fallback — no conclusive comparison possible, keep field visible
        return FieldShowType.SHOW
    }

    /**
     * Evaluates between/not_between for a pre-encoded comparingValue string (format "start||end").
     */
    private fun evaluateBetweenEncoded(
        fieldVal: String,
        encodedValue: String,
        comparator: String
    ): Boolean {
        val parts = encodedValue.split("||")
        // A value without "||" cannot be split into bounds and is treated as matching. Only the
        // first two parts are used if there are more.
        if (parts.size < 2) return true
        if (fieldVal.isEmpty() || fieldVal == "--" || fieldVal == "null") return false
        return evaluateBetween(fieldVal, listOf(parts[0], parts[1]), comparator) == FieldShowType.SHOW
    }

    /**
     * Encodes a between rule value (a List<*> with [startRaw, endRaw]) into a pipe-separated
     * string "start||end".
     */
    private fun encodeBetweenRuleValue(value: Any?): String {
        if (value is List<*> && value.size >= 2) {
            val start = extractRawValueString(value[0]) ?: ""
            val end = extractRawValueString(value[1]) ?: ""
            // A null bound becomes an empty string. It then parses as nothing in evaluateBetween,
            // which falls through to SHOW. Example: [5, 10] encodes as "5||10".
            return "$start||$end"
        }
        // A non-list value is passed through as its toString, so null becomes "null".
        return value.toString()
    }

    /**
     * Evaluates a sentinel value (${EMPTY}, ${TODAY}, etc.) against the primary field value.
     * Returns null if comparingValue is not a sentinel.
     */
    private fun evaluateSentinelValue(
        comparingValue: String,
        comparator: String,
        primaryFieldExistingValue: String?
    ): FieldShowType? {
        // A null value counts as empty. "--" and "null" count as empty too. Comparators other than
        // equal/not_equal leave the field visible.
        val primaryFieldValue = primaryFieldExistingValue ?: ""
        return when (comparingValue) {
            "\${EMPTY}" -> {
                val isEmpty =
                    primaryFieldValue.isEmpty() || primaryFieldValue == "--" || primaryFieldValue == "null"
                when (comparator) {
                    "equal" -> if (isEmpty) FieldShowType.SHOW else FieldShowType.HIDE
                    "not_equal" -> if (!isEmpty) FieldShowType.SHOW else FieldShowType.HIDE
                    else -> FieldShowType.SHOW
                }
            }

            "\${NOTEMPTY}" -> {
                val isEmpty =
                    primaryFieldValue.isEmpty() || primaryFieldValue == "--" || primaryFieldValue == "null"
                when (comparator) {
                    "equal" -> if (!isEmpty) FieldShowType.SHOW else FieldShowType.HIDE
                    "not_equal" -> if (isEmpty) FieldShowType.SHOW else FieldShowType.HIDE
                    else -> FieldShowType.SHOW
                }
            }

            "\${TODAY}", "\${TOMORROW}", "\${YESTERDAY}",
            "\${TOMORROWPLUS}", "\${YESTERDAYMINUS}",
            "\${THISWEEK}", "\${LASTWEEK}",
            "\${THISMONTH}", "\${LASTMONTH}" -> {
                val fieldDate = primaryFieldValue
                val sentinelResult = checkDateSentinel(fieldDate, comparingValue)
                when (comparator) {
                    "equal" -> if (sentinelResult) FieldShowType.SHOW else FieldShowType.HIDE
                    "not_equal" -> if (!sentinelResult) FieldShowType.SHOW else FieldShowType.HIDE
                    else -> FieldShowType.SHOW
                }
            }

            else -> null // Not a sentinel value
        }
    }

    /**
     * Tries date, then time, then Long, then Double, and all values must parse as the same kind.
     * Returns null when none fit, and the ordering comparators then hide the field.
     */
    private fun compareNumericOrDate(fieldValue: String, comparableValue: String): Int? {
        Log.e("comparableValue", "comparableValue ${comparableValue}")


        val fieldDate = try {
            LocalDate.parse(fieldValue.trim().substringBefore("T"))
        } catch (_: Exception) {
            null
        }
        val compDate = try {
            LocalDate.parse(comparableValue.trim().substringBefore("T"))
        } catch (_: Exception) {
            null
        }
        if (fieldDate != null && compDate != null) {
            return fieldDate.compareTo(compDate)
        }

        val fieldTime = try {
            LocalTime.parse(fieldValue.trim())
        } catch (_: Exception) {
            null
        }
        val compTime = try {
            LocalTime.parse(comparableValue.trim())
        } catch (_: Exception) {
            null
        }
        if (fieldTime != null && compTime != null) {
            return fieldTime.compareTo(compTime)
        }

        // Integer parsing first — avoids precision loss with large integers (Long, Int)
        val fieldLong = fieldValue.trim().toLongOrNull()
        val compLong = comparableValue.trim().toLongOrNull()
        // Values beyond Double precision stay distinct here: "9007199254740993" vs
        // "9007199254740992" compare as different Longs but equal Doubles.
        if (fieldLong != null && compLong != null) {
            return fieldLong.compareTo(compLong)
        }

        val fieldNum = fieldValue.trim().toDoubleOrNull()
        val compNum = comparableValue.trim().toDoubleOrNull()
        if (fieldNum != null && compNum != null) {
            return fieldNum.compareTo(compNum)
        }

        return null
    }

    /**
     * Handles the checking of visibility for a field based on its existing field data and the comparable value
     * - Parameters:
     *  - comparator: The comparator defined for every condition
     *  - primaryFieldValue: Existing value of the field from the conditions field
     *  - comparableValue: The value to be compared specified in the layout rules
     *  - rawBetweenValues: The raw condition value list for between/not_between dual-value comparisons
     **/
    private fun evaluateComparator(
        comparator: String,
        primaryFieldValue: String?,
        comparableValue: String,
        rawBetweenValues: List<*> = emptyList<Any>()
    ): FieldShowType {
        // A missing field value shows the field for every comparator, before any rule is tested.
        val fieldVal = primaryFieldValue ?: return FieldShowType.SHOW

        return when (comparator) {
            "equal" -> {
                // Matching is case-insensitive. The numeric check makes "1.0" equal "1".
                if (comparableValue.equals(fieldVal, ignoreCase = true)) {
                    FieldShowType.SHOW
                } else {
                    // Also check numeric equality (1.0 == 1)
                    val comparableNum = comparableValue.toDoubleOrNull()
                    val fieldNum = fieldVal.toDoubleOrNull()
                    if (comparableNum != null && comparableNum == fieldNum) FieldShowType.SHOW
                    else FieldShowType.HIDE
                }
            }

            "not_equal" -> {
                if (comparableValue.equals(fieldVal, ignoreCase = true)) {
                    FieldShowType.HIDE
                } else {
                    val comparableNum = comparableValue.toDoubleOrNull()
                    val fieldNum = fieldVal.toDoubleOrNull()
                    if (comparableNum != null && comparableNum == fieldNum) FieldShowType.HIDE
                    else FieldShowType.SHOW
                }
            }

            "contains" -> {
                // An empty comparing value is contained in every string, so the field shows.
                if (fieldVal.contains(comparableValue, ignoreCase = true)) FieldShowType.SHOW else FieldShowType.HIDE
            }

            "not_contains" -> {
                if (!fieldVal.contains(
                        comparableValue,
                        ignoreCase = true
                    )
                ) FieldShowType.SHOW else FieldShowType.HIDE
            }

            "starts_with" -> {
                if (fieldVal.startsWith(
                        comparableValue,
                        ignoreCase = true
                    )
                ) FieldShowType.SHOW else FieldShowType.HIDE
            }

            "ends_with" -> {
                if (fieldVal.endsWith(
                        comparableValue,
                        ignoreCase = true
                    )
                ) FieldShowType.SHOW else FieldShowType.HIDE
            }

            "less_than" -> {
                // Values that cannot be compared as date, time or number hide the field.
                val result = compareNumericOrDate(fieldVal, comparableValue)
                if (result != null && result < 0) FieldShowType.SHOW else FieldShowType.HIDE
            }

            "greater_than" -> {
                val result = compareNumericOrDate(fieldVal, comparableValue)
                if (result != null && result > 0) FieldShowType.SHOW else FieldShowType.HIDE
            }

            "less_equal" -> {
                val result = compareNumericOrDate(fieldVal, comparableValue)
                if (result != null && result <= 0) FieldShowType.SHOW else FieldShowType.HIDE
            }

            "greater_equal" -> {
                val result = compareNumericOrDate(fieldVal, comparableValue)
                if (result != null && result >= 0) FieldShowType.SHOW else FieldShowType.HIDE
            }

            "between", "not_between" -> evaluateBetween(
                fieldVal,
                rawBetweenValues,
                comparator
            )

            "in" -> {
                // "in" is a case-insensitive substring test of the field value, not a list
                // membership check.
                if (fieldVal.contains(comparableValue, ignoreCase = true)) FieldShowType.SHOW else FieldShowType.HIDE
            }

            "not_in" -> {
                if (!fieldVal.contains(comparableValue, ignoreCase = true)) FieldShowType.SHOW else FieldShowType.HIDE
            }

            else -> FieldShowType.SHOW
        }
    }

    private fun checkDateSentinel(fieldValue: String, sentinel: String): Boolean {
        // An empty value never matches a date sentinel. An unparseable value also returns false
        // below.
        if (fieldValue.isEmpty()) {
            return false
        }
        val datePart = fieldValue.trim()
        val date = try {
            // Parse "yyyy-MM-dd'T'HH:mm:ss..." — take only the date part before "T"
            LocalDate.parse(datePart.substringBefore("T"))
        } catch (_: Exception) {
            // Fallback: try user's preferences pattern
            try {
                var datePattern = "LLL dd, yyyy"
                // A stored "date_pattern" preference overrides the default display pattern and is
                // read with the device's default locale.
                datePattern = Prefs.getString("date_pattern", datePattern)
                val formatter = DateTimeFormatter.ofPattern(datePattern, Locale.getDefault())
                // This fallback parses the whole trimmed string, not just the part before "T".
                LocalDate.parse(datePart, formatter)
            } catch (_: Exception) {
                return false
            }
        }
        // LocalDate.now() uses the system default time zone, so the day boundaries follow the
        // device clock.
        val today = LocalDate.now()
        Log.e("checkDateSentinel", "checkDateSentinel parsed $date today $today")
        // Only the date sentinels are handled here; ${EMPTY}, ${NOTEMPTY} and any other value
        // return false. TOMORROWPLUS includes tomorrow and later, and YESTERDAYMINUS includes
        // every day before today.
        return when (sentinel) {
            "\${TODAY}" -> date == today
            "\${TOMORROW}" -> date == today.plusDays(1)
            "\${TOMORROWPLUS}" -> date >= today.plusDays(1)
            "\${YESTERDAY}" -> date == today.minusDays(1)
            "\${YESTERDAYMINUS}" -> date < today
            "\${LASTWEEK}" -> {
                // last Monday → last Sunday (previous full week)
                val monday = today.with(DayOfWeek.MONDAY)
                // The week runs Monday to Sunday. If today is a Wednesday, monday is 2 days back,
                // so the range runs from 9 days back to 3 days back, both inclusive.
                val startDate = monday.minusWeeks(1)
                val endDate = monday.minusDays(1)
                Log.e("DATETIMECOMPARATOR.LASTWEEK", "-- $startDate $endDate")
                date >= startDate && date <= endDate
            }

            "\${THISWEEK}" -> {
                // this Monday → this Sunday
                val startDate = today.with(DayOfWeek.MONDAY)
                // with(SUNDAY) stays in the same Monday-based week, so this Sunday is today or
                // later.
                val endDate = today.with(DayOfWeek.SUNDAY)
                date >= startDate && date <= endDate
            }

            "\${LASTMONTH}" -> {
                // 1st day of last month → last day of last month
                val startDate = today.minusMonths(1).withDayOfMonth(1)
                // The day before the first of this month is the last day of last month. This holds
                // for 28-, 29-, 30- and 31-day months.
                val endDate = today.withDayOfMonth(1).minusDays(1)
                date >= startDate && date <= endDate
            }
            "\${THISMONTH}" -> {
                // same month of the same year
                date.month == today.month && date.year == today.year
            }

            else -> false
        }
    }

    /**
     * The match is exact and case-sensitive. Any surrounding whitespace or other text means the
     * value is treated as an ordinary rule value.
     */
    private fun isSentinelValue(value: String): Boolean =
        value == "\${EMPTY}" || value == "\${NOTEMPTY}" ||
        value == "\${TODAY}" || value == "\${TOMORROW}" ||
        value == "\${TOMORROWPLUS}" || value == "\${YESTERDAY}" ||
        value == "\${YESTERDAYMINUS}" || value == "\${LASTWEEK}" ||
        value == "\${THISWEEK}" || value == "\${LASTMONTH}" ||
        value == "\${THISMONTH}"

    private fun getShowTypeBasedOnLayoutRuleValue(
        comparator: String?,
        ruleValue: String?,
        primaryFieldExistingValue: String?
    ): Boolean {
        Log.e(
            "showTypeOfField",
            "--- $comparator $ruleValue $primaryFieldExistingValue"
        )
        // With no existing value for the primary field, the condition counts as met, whatever the
        // comparator.
        if (primaryFieldExistingValue == null) {
            return true
        }
        // A sentinel rule value decides the result on its own; the comparator path is used only
        // when this returns null.
        val fieldExistingValue = evaluateSentinelValue(ruleValue.orEmpty(), comparator.orEmpty(), primaryFieldExistingValue)
        if (fieldExistingValue != null) {
            return fieldExistingValue == FieldShowType.SHOW
        }

        val type = evaluateComparator(comparator.orEmpty(), primaryFieldExistingValue, ruleValue.orEmpty(), emptyList<Any>())
        // For between and not_between the result comes from evaluateBetweenEncoded, which reads
        // the rule value in the encoded form built by encodeBetweenRuleValue.
        if (comparator == "between" || comparator == "not_between") {
            return evaluateBetweenEncoded(primaryFieldExistingValue, ruleValue.orEmpty(), comparator.orEmpty())
        }
        return type == FieldShowType.SHOW
    }

    /**
     * Each module API name maps to a card layout. "title" names the heading field, "fields" the
     * detail fields, "tags" the tag fields, and "image" the optional image field. Several modules
     * share one builder: devices and assets, vendors and manufacturers, the two datapoint modules,
     * and the two edge history modules.
     */
    private fun setModuleListItemInPreferences(): Map<String, Map<String, Any>> {
        return mapOf(
            SupportedModuleApiNameEnum.devices.toString() to getDeviceMetaMap(),
            SupportedModuleApiNameEnum.assets.toString() to getDeviceMetaMap(),
            SupportedModuleApiNameEnum.alarms.toString() to getAlarmMetaMap(),
            SupportedModuleApiNameEnum.custom_module.toString() to getCustomModuleMap(),
            SupportedModuleApiNameEnum.certificates.toString() to getCertificateMap(),
            SupportedModuleApiNameEnum.policies.toString() to getPoliciesMap(),
            UnSupportedModuleApi.alarmrules.toString() to getAlarmRuleMap(),
            SupportedModuleApiNameEnum.commands.toString() to getCommandMap(),
            SupportedModuleApiNameEnum.commandaudit.toString() to getCommandHistory(),
            UnSupportedModuleApi.notification_profiles.toString() to getNotificationProfiles(),
            SupportedModuleApiNameEnum.products.toString() to getProductMap(),
            SupportedModuleApiNameEnum.vendors.toString() to getVendors(),
            SupportedModuleApiNameEnum.manufacturers.toString() to getVendors(),
            UnSupportedModuleApi.datapoints.toString() to getDataPointMap(),
            SupportedModuleApiNameEnum.work_orders.toString() to getWorkOrderMap(),
            SupportedModuleApiNameEnum.scheduled_maintenances.toString() to getScheduleMaintenance(),
            SupportedModuleApiNameEnum.edge_configsettings_history.toString() to getEdgeConfigSettingMeta(),
            UnSupportedModuleApi.Source_Datapoint_Definitions.toString() to getDataPointMap(),
            SupportedModuleApiNameEnum.edge_deployment_history.toString() to getEdgeConfigSettingMeta(),
            SupportedModuleApiNameEnum.locations.toString() to getLocationFieldMeta(),
            SupportedModuleApiNameEnum.dashboard.toString() to getDashBoardFieldMeta(),
            SupportedModuleApiNameEnum.Attachments.toString() to getAttachmentsMeta(),
            SupportedModuleApiNameEnum.events.toString() to getAlarmHistoryMetaMap()
        )
    }

    /**
     * Here "tags" holds a String rather than a Set, and there is no "image" key.
     */
    private fun getAttachmentsMeta(): Map<String, Any> {
        val fields = setOf("Attached_Via", "Size", "Created_By", "Created_Time")
        return mapOf(
            "title" to "File_Name",
            "fields" to fields,
            "tags" to ""
        )
    }

    private fun getDashBoardFieldMeta(): Map<String, Any> {
        val fields = setOf("layout")
        val tag = setOf("status", "location")
        return mapOf(
            "title" to "name",
            "fields" to fields,
            "tags" to tag,
            "image" to "record_image"
        )
    }

    private fun getLocationFieldMeta(): Map<String, Any> {
        val fields = setOf("layout")
        val tag = setOf("status", "location")
        return mapOf(
            "title" to "name",
            "fields" to fields,
            "tags" to tag,
            "image" to "record_image"
        )
    }

    private fun getEdgeConfigSettingMeta(): Map<String, Any> {
        val fields = setOf("initiated_time", "response_received_time", "payload", "initiated_by")
        val tag = setOf("deployment_status", "location")
        return mapOf(
            "title" to "deployment_id",
            "image" to "record_image",
            "fields" to fields,
            "tags" to tag
        )
    }

    private fun getScheduleMaintenance(): Map<String, Any> {
        // "start_time,end_time" is one set element naming two fields, not two elements.
        val fields = setOf("asset", "scheduled_frequency", "modified_by", "start_time,end_time")
        val tag = setOf("status", "location")
        return mapOf(
            "title" to "name",
            "image" to "record_image",
            "fields" to fields,
            "tags" to tag
        )
    }

    private fun getWorkOrderMap(): Map<String, Any> {
        val fields = setOf("work_order_id", "technician", "asset", "start_date,due_date")
        val tag = setOf("status", "priority")
        return mapOf(
            "title" to "name",
            "image" to "record_image",
            "fields" to fields,
            "tags" to tag
        )
    }

    private fun getDataPointMap(): Map<String, Any> {
        val fields = setOf("datapoint_type", "data_type", "unit", "parent_entity,gateway_id")
        val tag = setOf("active")
        return mapOf(
            "title" to "datapoint_name",
            "image" to "kind_icon",
            "fields" to fields,
            "tags" to tag
        )
    }

    private fun getProductMap(): Map<String, Any> {
        val fields = setOf("manufacturer_name", "type", "modified_time", "owner")
        return mapOf(
            "title" to "name",
            "image" to "record_image",
            "fields" to fields
        )
    }

    private fun getVendors(): Map<String, Any> {
        val fields = setOf("modified_by", "modified_time")
        return mapOf(
            "title" to "name",
            "image" to "record_image",
            "fields" to fields
        )
    }

    private fun getNotificationProfiles(): Map<String, Any> {
        val fields = setOf("notification_actions", "escalation_actions", "clear_actions", "created_time")
        val tag = setOf("is_active")
        return mapOf(
            "title" to "name",
            "fields" to fields,
            "tags" to tag
        )
    }

    private fun getCommandHistory(): Map<String, Any> {
        val fields = setOf("execution_id", "start_time", "device_id")
        val tags = setOf("execution_status")
        return mapOf(
            "title" to "command_id",
            "fields" to fields,
            "tags" to tags,
            "image" to "Record_Image"
        )
    }

    private fun getCommandMap(): Map<String, Any> {
        val fields = setOf("source", "gateway", "input_type")
        val tags = setOf("command_status")
        return mapOf(
            "title" to "command_name",
            "image" to "kind_icon",
            "fields" to fields,
            "tags" to tags
        )
    }

    private fun getAlarmRuleMap(): Map<String, Any> {
        val fields = setOf("rule_type", "source", "states")
        val tag = setOf("is_active")
        return mapOf(
            "title" to "rule_name",
            "fields" to fields,
            "tags" to tag
        )
    }

    private fun getCustomModuleMap(): Map<String, Any> {
        // Set membership is case-sensitive, so "modified_time" and "Modified_Time" are both kept.
        val fields = setOf("rule_type", "source", "modified_time", "Modified_Time", "Created_Time", "Modified_By", "Created_By")
        return mapOf(
            "title" to "Name",
            "image" to "Record_Image",
            "fields" to fields
        )
    }

    private fun getPoliciesMap(): Map<String, Any> {
        val fields = setOf("description", "modified_time", "modified_by")
        return mapOf(
            "title" to "name",
            "image" to "record_image",
            "fields" to fields
        )
    }

    private fun getCertificateMap(): Map<String, Any> {
        val fields = setOf("policy_name", "expiration_date", "created_time")
        val tags = setOf("status")
        return mapOf(
            "title" to "name",
            "image" to "record_image",
            "fields" to fields,
            "tags" to tags
        )
    }

    private fun getAlarmMetaMap(): Map<String, Any> {
        val fields = setOf("source", "message", "modified_time")
        val tag = setOf("severity", "current_state")

        return mapOf(
            "title" to "entity_name",
            "fields" to fields,
            "tags" to tag
        )
    }

    private fun getAlarmHistoryMetaMap(): Map<String, Any> {
        val fields = setOf("source", "message", "modified_time", "caused_by")
        val tag = setOf("severity", "current_state")

        return mapOf(
            "title" to "entity_name",
            "fields" to fields,
            "tags" to tag
        )
    }

    private fun getDeviceMetaMap(): Map<String, Any> {
        val fields = setOf("connected_gateway", "located_at", "modified_time")
        val tag = setOf("connection_status", "status")

        return mapOf(
            "title" to "name",
            "fields" to fields,
            "tags" to tag,
            "image" to "record_image"
        )
    }

    // The field is shown as soon as any one of the criteria evaluates to SHOW
    private fun getShowTypeBasedOnLayoutRuleMulti(
        existingPrimaryFieldMap: Map<String, String?>,
        criterias: List<LayoutRules.Criteria>,
        field: Field
    ): FieldShowType {
        // Any SHOW ends the loop early. An empty criteria list yields HIDE.
        for (aCriteria in criterias) {
            val showTypeMultiLayout = getShowTypeBasedOnLayoutRule(
                existingPrimaryFieldMap,
                aCriteria,
                field
            )
            if (showTypeMultiLayout == FieldShowType.SHOW) {
                return FieldShowType.SHOW
            }
        }
        return FieldShowType.HIDE
    }

//    step 1 : get bool for each condition using getShowTypeBasedOnLayoutRuleValue()
//    step 2 : condition_text without brackets, split on spaces, gives conditions at even and operators (AND / OR) at odd indices
//    step 3 : From the resulting array, sequentially evaluate logical operations in order, based on the operators
//    step 4: if loop iterate complete then return last result of this loop
    private fun getShowTypeBasedOnLayoutRule(
        existingPrimaryFieldMap: Map<String, String?>,
        aCriteria: LayoutRules.Criteria,
        field: Field
    ): FieldShowType {
        // A condition_text with no spaces holds a single condition key, so the only condition is
        // evaluated directly and no operators are parsed.
        if (aCriteria.condition_text.split(" ")
                .size == 1
        ) { // i.e. non-bracket single condition
            val primaryFieldExistingValue =
                existingPrimaryFieldMap[aCriteria.conditions.`1`.field.id]
            val comparator = aCriteria.conditions.`1`.comparator
            val comparingVal = evaluateSentinelValue(
                aCriteria.conditions.`1`.value.toString(),
                comparator,
                primaryFieldExistingValue
            )
            // A null here means the rule value is not a sentinel, so the plain comparator decides.
            // A list rule value is also passed along as a list.
            if (comparingVal == null) {
                val comparatorVal = aCriteria.conditions.`1`.value
                val showField = evaluateComparator(
                    comparator,
                    primaryFieldExistingValue,
                    getComparingValue(aCriteria.conditions.`1`.field.ui_type, comparatorVal),
                    if (comparatorVal is List<*>) comparatorVal.toList() else emptyList<Any>()
                )
                return showField
            }
            return comparingVal
        }
        // get showType for each condition
        val gson = Gson()
        // The conditions are round-tripped through Gson into a JSONObject so each condition can be
        // looked up by the key token taken from condition_text. getJSONObject throws if a token
        // has no matching key.
        val json = gson.toJson(aCriteria.conditions)
        val conditionObject = JSONObject(json)
        // Parentheses are stripped, so "(1 AND 2) OR 3" becomes ["1", "AND", "2", "OR", "3"].
        // Condition keys sit at even indices and operators at odd ones. Grouping is not kept; the
        // operators are walked left to right.
        val conditionsArr = aCriteria.condition_text
            .replace("(", "")
            .replace(")", "")
            .split(" ")
            .toTypedArray()
        var showTypeAsPerLayout = FieldShowType.HIDE
        // From the resulting array, sequentially evaluate logical operations in order, based on the operators (AND or OR):
        // loop starts at the first operator (index 1) and increments by 2
        val operatorIndices = 1 until conditionsArr.size step 2
        for (i in operatorIndices) {
            val field1: JSONObject = conditionObject.getJSONObject(conditionsArr.get(i - 1))
            val field2: JSONObject = conditionObject.getJSONObject(conditionsArr.get(i + 1))
            val condition1: LayoutRules.X1 =
                gson.fromJson(field1.toString(), LayoutRules.X1::class.java)
            val condition2: LayoutRules.X1 =
                gson.fromJson(field2.toString(), LayoutRules.X1::class.java)
            val condition1CompVal = condition1.comparator
            val condition2CompVal = condition2.comparator
            // A missing "id" makes optString return an empty string. The map lookup then gives
            // null, and getShowTypeBasedOnLayoutRuleValue treats that condition as true.
            val primaryFieldExistingValue = existingPrimaryFieldMap[field1.optString("id")]
            val primaryFieldExistingValue2 = existingPrimaryFieldMap[field2.optString("id")]
            val condition1ComRuleVal = condition1.value.toString()
            val condition2ComRuleVal = condition2.value.toString()
            // Sentinel strings are passed through unchanged so evaluateSentinelValue can recognise
            // them later. between and not_between values are encoded with encodeBetweenRuleValue.
            // All other values are converted by the field's ui_type.
            val condition1ComRuleValStr = if (!isSentinelValue(condition1ComRuleVal)) {
                if (condition1CompVal == "between" || condition1CompVal == "not_between") {
                    encodeBetweenRuleValue(condition1.value)
                } else {
                    getComparingValue(
                        condition1.field.ui_type,
                        condition1.value
                    )
                }
            } else {
                condition1ComRuleVal
            }
            val condition2ComRuleValStr = if (!isSentinelValue(condition2ComRuleVal)) {
                if (condition2CompVal == "between" || condition2CompVal == "not_between") {
                    encodeBetweenRuleValue(condition2.value)
                } else {
                    getComparingValue(
                        condition2.field.ui_type,
                        condition2.value
                    )
                }
            } else {
                condition2ComRuleVal
            }
            val show1 = getShowTypeBasedOnLayoutRuleValue(
                condition1CompVal,
                condition1ComRuleValStr,
                primaryFieldExistingValue
            )
            val show2 = getShowTypeBasedOnLayoutRuleValue(
                condition2CompVal,
                condition2ComRuleValStr,
                primaryFieldExistingValue2
            )

            // combine both conditions with the operator between them
            showTypeAsPerLayout = if (conditionsArr.get(i) == "OR") {
                // For OR, the result is HIDE only when both conditions fail.
                if (!show1 && !show2) FieldShowType.HIDE else FieldShowType.SHOW
            } else {
                if (show1 && show2) FieldShowType.SHOW else FieldShowType.HIDE
            }
            // the last operator decides the result
            if (i == operatorIndices.last) {
                return showTypeAsPerLayout
            }
        }
        // This is reached only when the loop runs no iteration, leaving the initial HIDE.
        return showTypeAsPerLayout
    }

    /**
     * Values from a list are compared by their first element only, so an empty list throws here.
     */
    fun getComparingValue(ui_type: Int, value: Any): String {
        val rawValue = when (value) {
            is ArrayList<*> -> {
                val first = value[0]
                when (first) {
                    is String, is Int, is Boolean, is Double -> first.toString()
                    is Map<*, *> -> {
                        val m = first
                        val raw = extractRawValueString(m) ?: m.toString()
                        // An empty raw value still goes through the UI-type mapping used for
                        // record values, so both sides of a rule comparison are shaped the same
                        // way.
                        if (raw.isEmpty()) getFieldValueBasedOnUiType(ui_type, raw).toString()
                        else raw.toString()
                    }
                    else -> {
                        try {
                            // Elements that are neither primitives nor maps are tried as JSON text
                            // and mapped by UI type.
                            val json = JSONObject(first.toString())
                            getFieldValueBasedOnUiType(ui_type, json.toString()).toString()
                        } catch (e: Exception) {
                            ((value[0] as Map<*, *>)["display_value"] as String?).toString()
                        }
                    }
                }
            }
            else -> {
                val raw = extractRawValueString(value) ?: value.toString()
                if (raw.isEmpty()) getFieldValueBasedOnUiType(ui_type, raw).toString()
                else raw.toString()
            }
        }
        // Every path ends here, so datetime values are always cut to their date part before
        // comparison.
        return formatRuleValueForComparison(ui_type, rawValue)
    }

    // Datetime values (UI type 333) are compared by their date part only.
    private fun formatRuleValueForComparison(uiType: Int, rawValue: String) = try {
        // Only values containing "T" are cut; a value like "yyyy-MM-dd" passes through unchanged.
        if (uiType == 333 && rawValue.contains("T")) {
            rawValue.substringBefore("T")
        } else {
            rawValue
        }
    } catch (_: Exception) {
        rawValue
    }

    fun callMeRelationApi(relation: MeRelatedData, isForRefresh: Boolean = false) {
        // Module metadata is looked up by the relation's api_name first, by its module name only
        // when that key is absent, and by the generic "custom_module" entry when neither is there;
        // moduleMetaMap must be set before this call.
        val api_name = if (moduleMetaMap.containsKey(relation.api_name)) {
            moduleMetaMap[relation.api_name]
        } else {
            moduleMetaMap[relation.moduleName] ?: moduleMetaMap[SupportedModuleApiNameEnum.custom_module.toString()]
        }
        val moduleMeta = JSONObject(api_name.toString())
        val relatedDataMap = mutableMapOf<String, MeRelatedData>()
        viewModelScope.launch {
            callMeRelationPage(
                relation,
                isForRefresh,
                moduleMeta,
                relatedDataMap
            )
        }
    }

    /**
     * Returns condition field id to mapped record value, and shown field id to all criteria that
     * show it. Section and subform criteria are added to actionSection in place.
     */
    private fun getPrimaryFieldExistingValuedMap(
        layoutRulesJsonArr: JSONArray,
        recordDataJson: JSONObject,
        actionSection: MutableMap<String, MutableList<LayoutRules.Criteria>>
    ): Pair<Map<String, String>, Map<String, List<LayoutRules.Criteria>>> {
        val domainNameFieldValueMap = mutableMapOf<String, String>()
        val mapFields = mutableMapOf<String, MutableList<LayoutRules.Criteria>>()

        val conditionMap = mutableMapOf<String, String>()
        for (i in 0 until layoutRulesJsonArr.length()) {
            val layoutRulesObj = JSONObject(layoutRulesJsonArr[i].toString())
            val data =
                Gson().fromJson(layoutRulesObj.toString(), LayoutRules.LayoutRulesItem::class.java)
            for (query in data.queries) {
                // Map condition field ID to value
                val conditions = query.criteria.conditions
                // Conditions are turned back into JSON so their keys can be walked; each entry
                // must hold a "field" object, or the !! below throws.
                val jsonElement = Gson().toJson(conditions)
                val layoutCriJson = JSONObject(jsonElement.toString())
                for (key in layoutCriJson.keys()) {
                    val dataJson = layoutCriJson.optJSONObject(key)
                    val mapFieldJson = dataJson?.optJSONObject("field")
                    val fieldUiType = mapFieldJson?.optInt("ui_type")!!
                    // A field missing from the record gives null, which becomes the string "null"
                    // handled by the UI-type mapping.
                    val fieldValueObj =
                        recordDataJson.opt(mapFieldJson.optString("api_name"))
                    val fieldValue = getFieldValueBasedOnUiType(
                        fieldUiType,
                        fieldValueObj.toString()
                    )
                    // Keyed by field id, so a later condition on the same field replaces the
                    // earlier value.
                    conditionMap[mapFieldJson.optString("id")] = fieldValue
                }
                // Map shown fields, sections and subforms to their criteria
                for (action in query.actions) {
                    if (action.type.equals("show_fields", true)) {
                        for (field in action.fields) {
                            val key = field.id
                            // A field shown by several queries keeps the criteria of each, so all
                            // of them can be checked.
                            mapFields.getOrPut(key) { mutableListOf() }.add(query.criteria)
                            domainNameFieldValueMap[field.id] = data.primary_field.id
                        }
                    } else if (action.type.equals("show_sections", true)) {
                        for (section in action.sections) {
                            val key = section.id
                            // Sections and subforms share one map keyed by id.
                            actionSection.getOrPut(key) { mutableListOf() }.add(query.criteria)
                        }
                    } else if (action.type.equals("show_subforms", true)) {
                        for (section in action.subforms) {
                            val key = section.id
                            actionSection.getOrPut(key) { mutableListOf() }.add(query.criteria)
                        }
                    }

                }
            }
        }
        Log.e("actionMap", "actionMap $mapFields")
        return Pair(conditionMap, mapFields)
    }

    /**
     * Turns a raw record value into the string used for rule comparison. A missing value arrives
     * as the text "null", and most object types return it unchanged instead of parsing it.
     */
    private fun getFieldValueBasedOnUiType(uiType: Int, recordDataJson: String): String {
        var updatedRecordDataJson = recordDataJson
        when (uiType) {
            1, 3, 21, 33 -> return getValueForText(updatedRecordDataJson)
            2 -> {
                if (updatedRecordDataJson == "null") {
                    return updatedRecordDataJson
                }
                // Any input other than "null" must be JSON object text here.
                return JSONObject(updatedRecordDataJson).optString("display_value")
            }

            163 -> return getStateName(updatedRecordDataJson)
            172, 200 -> return getFormattedFromJSONObject(updatedRecordDataJson)
            158 -> return getCategoryName(updatedRecordDataJson)
            20, 258 -> return updatedRecordDataJson
            100 -> {
                var data = ""
                val equipmentData = JSONArray(updatedRecordDataJson)
                // An empty list gives "--"; otherwise display values are joined with no separator.
                if (equipmentData.length() == 0) {
                    return "--"
                }
                for (j in 0 until equipmentData.length()) {
                    val json = JSONObject(equipmentData.get(j).toString())
                    data += json.optString("display_value")
                }
                return data
            }

            175 -> {
                val deviceType = Gson().fromJson(updatedRecordDataJson, DeviceType::class.java)
                return deviceType.name
            }

            32 -> return getIntegerValue(updatedRecordDataJson)
            333 -> {
                if (updatedRecordDataJson == "null") {
                    return updatedRecordDataJson
                }
                try {
                    val json = JSONObject(updatedRecordDataJson)
                    val value = json.optString("value", "")
                    // Prefers the date part of "value", then the first "formatted" entry, then the
                    // raw text.
                    return if (value.isNotEmpty()) {
                        value.substringBefore("T")
                    } else {
                        if (json.isNull("formatted")) {
                            updatedRecordDataJson
                        } else {
                            json.optJSONArray("formatted")?.get(0).toString()
                        }
                    }
                } catch (e: Exception) {
                    return updatedRecordDataJson
                }
            }

            749 -> {
                return getMillsInGmtFromJson(updatedRecordDataJson).toString()
            }

            251 -> {
                if (updatedRecordDataJson == "null") {
                    return updatedRecordDataJson
                }
                try {
                    val json = JSONObject(updatedRecordDataJson)
                    val value = json.optString("value", "")
                    return if (value.isNotEmpty()) {
                        value
                    } else {
                        updatedRecordDataJson
                    }
                } catch (e: Exception) {
                    return updatedRecordDataJson
                }
            }

            181 -> {
                if (recordDataJson == "null") {
                    return recordDataJson
                }
                val userJson = JSONObject(recordDataJson)
                val labelJson = userJson.optJSONObject("info")
                return labelJson?.optString("label") ?: "--"
            }

            900 -> {
                if (recordDataJson == "null") {
                    return recordDataJson
                }
                val entityJson = JSONObject(recordDataJson)
                val name = entityJson.optString("name")
                return if (name.isEmpty()) {
                    "--"
                } else {
                    name
                }
            }

            // These types always map to an empty string, so they never carry a value into a
            // comparison.
            4, 6, 9, 191, 113, 157 -> {
                return ""
            }

            25, 300, 301, 748 -> {
                return updatedRecordDataJson
            }

            753 -> {
                if (updatedRecordDataJson == "null") {
                    return updatedRecordDataJson
                }
                val entityJson = JSONObject(updatedRecordDataJson)
                return entityJson.optString("id")
            }

            752, 755 -> {
                if (updatedRecordDataJson == "null") {
                    return updatedRecordDataJson
                }
                val id = JSONObject(updatedRecordDataJson).optString("id")
                // Falls back to "name" when "id" is empty.
                return id.ifEmpty { JSONObject(updatedRecordDataJson).optString("name") }
            }

            155 -> {
                return getNameFromJSONObject(updatedRecordDataJson)
            }

            24 -> {
                if (recordDataJson == "null") {
                    return recordDataJson
                }
                try {
                    val json = JSONObject(recordDataJson)
                    val value = json.optString("value", "")
                    return if (value.isNotEmpty()) {
                        value
                    } else {
                        if (json.isNull("formatted")) {
                            recordDataJson
                        } else {
                            json.optJSONArray("formatted")?.get(0).toString()
                        }
                    }
                } catch (e: Exception) {
                    return recordDataJson
                }
            }

            8 -> {
                return getValueFromJSONObject(updatedRecordDataJson)
            }

            159, 160, 208, 133 -> {
                return getNameFromJSONObject(updatedRecordDataJson)
            }

            183 -> {
                return getGeoLocation(updatedRecordDataJson)
            }

            164 -> {
                // Empty input gives "--".
                if (updatedRecordDataJson.isEmpty() || updatedRecordDataJson == "null" || updatedRecordDataJson == null) {
                    return "--"
                } else {
                    val json = JSONObject(updatedRecordDataJson)
                    return json.optString("name")
                }
            }

            165 -> {
                if (recordDataJson == "null") {
                    return recordDataJson
                }
                val appointmentJson = JSONObject(recordDataJson)
                // A missing or null time gives "--".
                if (appointmentJson.isNull("time")) {
                    return "--"
                }
                val timeDetails = appointmentJson.optJSONObject("time").toString()
                return getFormattedFromJSONObject(timeDetails)
            }

            786 -> return getFormattedFromJSONObject(updatedRecordDataJson)
            179 -> return ""
            195 -> {
                if (recordDataJson == "null") {
                    return recordDataJson
                }
                val finJson = JSONObject(recordDataJson)
                val dataJson =
                    if (finJson.optJSONArray("formatted") != null) finJson.optJSONArray("formatted")
                        .get(0) as JSONArray else null
                if (finJson.isNull("formatted")) {
                    return recordDataJson
                } else {
                    return dataJson?.get(0).toString()
                }
            }

            261 -> {
                if (updatedRecordDataJson == "null") {
                    // Unlike most types, "null" maps to an empty string here.
                    return ""
                }
                return JSONObject(updatedRecordDataJson).optString("name")
            }


            else -> {
                // Unknown UI types compare on the raw text.
                return updatedRecordDataJson
            }
        }
    }

    private fun fetchTimeLine() {
        // Both selections are read before the state update so the coroutine uses them as they were
        // at call time.
        val selectedPeriodApiName = uiState.value.timeLineDataUiState.selectedPeriodApiName
        val mutableSelectedDropDown =
            uiState.value.timeLineDataUiState.selectedDropDownMenu
        setState {
            copy(
                timeLineDataUiState = timeLineDataUiState.copy(
                    isLoading = !timeLineDataUiState.isRefreshing,
                    isRefreshing = false,
                    errorMessage = ""
                )
            )
        }
        viewModelScope.launch {
            DeviceDetailsViewModelFetchTimeLine(selectedPeriodApiName, this@DeviceDetailsViewModel, mutableSelectedDropDown)(this)
        }
    }

    // Loads historic telemetry messages for the selected filter: the last five messages
    // for a range of 5, otherwise a paged flow for larger ranges or time periods.
    private fun fetchHistoricTelemetryMessages(selectedRange: Int, selectedTimePeriod: String) {
        // The list loading flag is raised only when no refresh is in progress, so a refresh keeps
        // only its own indicator.
        setState {
            copy(
                messageUiState = messageUiState.copy(
                    historicMessageUiState = messageUiState.historicMessageUiState.copy(
                        isLoading = !messageUiState.historicMessageUiState.isRefreshing
                    )
                )
            )
        }
        // This stays null on the range-5 path, where historicMessageLiveData in state is left
        // untouched.
        var telemetryLiveData : Flow<PagingData<LiveMessageData>>? = null
        val selectedFilter = uiState.value.messageUiState.historicMessageUiState.currentlySelectedFilter
        // A range of exactly 5 is fetched in one request and is not paged. A RangeDropDownMenu
        // below 5 matches no branch, so the loading flag set above stays on.
        if (selectedFilter is RangeDropDownMenu && selectedFilter.range == 5) {
            viewModelScope.launch {
                val response = deviceRepository.fetchLastFiveHistoricMessage(
                    IOTDelegate.appRoute!!.TELEMETRY_API_URL!!,
                    this@DeviceDetailsViewModel.recordId,
                    this@DeviceDetailsViewModel.apiName,
                    selectedFilter.range
                )
                // Only an HTTP 200 updates state. Any other response leaves the loading and
                // refreshing flags as they were.
                if (response.isSuccessful && response.code() == 200) {
                    val responseBody = response.body()?.string()
                    val responseObject = JSONObject(responseBody)
                    val telemetryArray = responseObject.optJSONArray("telemetry")
                    val infoObject = responseObject.optJSONObject("info")
                    val infoData =
                        Gson().fromJson(infoObject.toString(), ListInfoData::class.java)

                    val lastFiveMessageList: ArrayList<LiveMessageData> = arrayListOf()
                    for (i in 0 until telemetryArray!!.length()) {
                        val jsonObject =
                            JSONObject(telemetryArray.get(i).toString())
                        val timeObject =

                            JSONObject(jsonObject.toString()).optJSONObject("created_time")
                        timeObject.optString("value")

                        // Each message keeps its id and raw telemetry_json. The time is the first
                        // entry of created_time.formatted, or "" when that array is absent.
                        lastFiveMessageList.add(
                            LiveMessageData(
                                jsonObject.optString("message_id"),
                                jsonObject.optString("telemetry_json"),
                                timeObject.optJSONArray("formatted")?.get(0)
                                    ?.toString() ?: ""
                            )
                        )
                    }
                    // rangeLastTimeStamp is stored with the messages so a later larger range can
                    // continue from it.
                    setState {
                        copy(
                            messageUiState =
                            messageUiState.copy(
                                historicMessageUiState = messageUiState.historicMessageUiState.copy(
                                    isLoading = false,
                                    isRefreshing = false,
                                    lastFiveMessages = lastFiveMessageList,
                                    rangeLastTimeStamp = infoData.last_timestamp
                                )
                            )
                        )
                    }
                }
            }
        } else if (selectedFilter is RangeDropDownMenu && selectedFilter.range > 5) {
            // Ranges above 5 are paged. The pager is seeded with rangeLastTimeStamp and
            // lastFiveMessages from the current state, which only the range-5 branch writes.
            telemetryLiveData =
                Pager(PagingConfig(pageSize = 20), null) {
                    HistoricMessagePagingSource(
                        deviceRepository,
                        IOTDelegate.appRoute!!.TELEMETRY_API_URL!!,
                        apiName,
                        recordId,
                        (selectedFilter as RangeDropDownMenu).range,
                        selectedFilter,
                        uiState.value.messageUiState.historicMessageUiState.rangeLastTimeStamp,
                        uiState.value.messageUiState.historicMessageUiState.lastFiveMessages,
                    )
                }.flow.distinctUntilChanged().cachedIn(viewModelScope)
            setState {
                copy(
                    messageUiState =
                    messageUiState.copy(
                        historicMessageUiState = messageUiState.historicMessageUiState.copy(
                            isLoading = false,
                            isRefreshing = false,
                            messagePager = telemetryLiveData,
                        )
                    )
                )
            }
        } else if (selectedFilter is PeriodDropDownMenu) {
            // A time-period filter pages by the passed selectedRange with an empty seed list, so
            // it never reuses previously fetched last messages.
            telemetryLiveData =
                Pager(PagingConfig(pageSize = 20), null) {
                    HistoricMessagePagingSource(
                        deviceRepository,
                        IOTDelegate.appRoute!!.TELEMETRY_API_URL!!,
                        apiName,
                        recordId,
                        selectedRange,
                        selectedFilter as PeriodDropDownMenu,
                        lastFiveMessages = arrayListOf()
                    )
                }.flow.distinctUntilChanged().cachedIn(viewModelScope)
            setState {
                copy(
                    messageUiState =
                    messageUiState.copy(
                        historicMessageUiState = messageUiState.historicMessageUiState.copy(
                            isLoading = false,
                            isRefreshing = false,
                            messagePager = telemetryLiveData,
                        )
                    )
                )
            }
        }


    }

    // Loads the related records of a relation and updates its entry in the tree menu.
    private fun fetchRelatedList(
        menu: FieldWithMenu,
        currentRelation: MeRelatedData,
        isForRefresh:Boolean = false,
        fetchForPeriod:Boolean = false
    ) {

        Log.e("currentApiName","-- api name ${currentRelation.api_name}")
        // The branch depends on whether meta is cached under the relation api_name. Both branches
        // send the same request and apply the same state updates. They differ only in the meta
        // key, and in building the URL from the fields or from this@DeviceDetailsViewModel.apiName/this@DeviceDetailsViewModel.recordId.
        val isModuleCached = moduleMetaMap.containsKey(currentRelation.api_name)

        val updatedList = mutableListOf<RecordDetailTreeMenu>()
        val fieldMap : MutableMap<String, MeRelatedData> = mutableMapOf()
        // Both casts assume the tree is already in the Success state. Any other state throws here,
        // before any request is sent.
        val currentTreeDetailResponse = uiState.value.treeUiState

        // The tree list is read once, before the request. Every outcome below rebuilds the new
        // state from this snapshot, so the result replaces whatever the tree held when the
        // response arrived.
        val currentTreeList = (currentTreeDetailResponse as TreeDetailResponse.Success).data

        if (isModuleCached) {
            // The cached meta map becomes the JSON meta. It supplies the requested field list and
            // is passed on for building rows.
            val jsonObject = JSONObject(moduleMetaMap[currentRelation.api_name])
            val fieldApiNameList = extractAllApiName(jsonObject, currentRelation.api_name)
            val fields = currentRelation.fields.fieldData.joinToString { it.apiName }
            val parsedFieldsList = fields.replace(" ", "")
            // The path is base URL + parent module + "/" + parent record id + "/" + relation api
            // name.
            val relatedListUrl = IOTDelegate.appRoute?.BASE_URL_V1 + apiName + "/" + recordId +
                "/" + currentRelation.api_name
            val recordRowDataList: MutableList<org.json.JSONObject> = mutableListOf()
            // This is the output list for the relation: record wrappers followed by exactly one
            // ShowMoreMeta as the last item. Later fetches read that last item for paging.
            val recordDataListJson: MutableList<ICustomizedRecordMeta> = mutableListOf()

            viewModelScope.launch {
                // The row limit comes from the trailing ShowMoreMeta. Loading more uses
                // fetchCount. Refresh or period change uses currentCount, so the same number of
                // rows already on screen is reloaded. With no trailing ShowMoreMeta, or no Data
                // yet, 3 rows are requested. An empty relationData list throws on size-1.
                val limit = if (currentRelation.relationList is RelationListUiState.Data) {
                    when ((currentRelation.relationList as RelationListUiState.Data).relationData
                        .get((currentRelation.relationList as RelationListUiState.Data).relationData.size-1) ){

                        is ICustomizedRecordMeta.ShowMoreMeta -> {
                                if (!isForRefresh && !fetchForPeriod){
                                    ((currentRelation.relationList as RelationListUiState.Data).relationData.get((currentRelation.relationList as RelationListUiState.Data).relationData.size-1) as ICustomizedRecordMeta.ShowMoreMeta).fetchCount
                                }
                                else{
                                    ((currentRelation.relationList as RelationListUiState.Data).relationData.get((currentRelation.relationList as RelationListUiState.Data).relationData.size-1) as ICustomizedRecordMeta.ShowMoreMeta).currentCount

                                }
                            }

                        else -> 3

                    }

               }
                else{
                    3
                }
                // The page follows the same rule as the limit. Loading more requests the stored
                // page, while refresh or period change requests the page before it. For a stored
                // page of 2, show-more asks for page 2 and refresh asks for page 1. Without a
                // ShowMoreMeta the page is 0.
                val page = if (currentRelation.relationList is RelationListUiState.Data) {
                    when ((currentRelation.relationList as RelationListUiState.Data).relationData
                        .get((currentRelation.relationList as RelationListUiState.Data).relationData.size-1) ){

                        is ICustomizedRecordMeta.ShowMoreMeta -> {
                            if (!isForRefresh && !fetchForPeriod){
                                ((currentRelation.relationList as RelationListUiState.Data).relationData.get((currentRelation.relationList as RelationListUiState.Data).relationData.size-1) as ICustomizedRecordMeta.ShowMoreMeta).page
                            }
                            else{
                                ((currentRelation.relationList as RelationListUiState.Data).relationData.get((currentRelation.relationList as RelationListUiState.Data).relationData.size-1) as ICustomizedRecordMeta.ShowMoreMeta).page -1

                            }
                        }

                        else -> 0

                    }

                }
                else{
                    0
                }

                // Fields are the meta api names joined by commas. The last argument is a JSON
                // filter of the form {"key": selectedPeriodApiName}.
                val response = deviceRepository.getRelatedList(
                    relatedListUrl,
                    limit,

                    "list",
                    fieldApiNameList.joinToString(","), currentRelation.displayName, page ,
                    JSONObject().put("key",currentRelation.selectedPeriodApiName).toString()
                )
                // A 400/403 without an error body gets the generic error below.
                val errorBodyJson = response.errorBody()?.string() ?: ""
                // Only a 200 with a body is parsed. Any other 2xx code except 204 goes to the
                // generic error branch.
                if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                    // The body stream can be read only once.
                    val bodyData = response.body()?.string()
                    val fetchedRelationData = JSONObject(bodyData)
                    val dataBlocks: JSONArray? =
                        fetchedRelationData.optJSONArray("data")
                    val gson = Gson()
                    val info = fetchedRelationData.optJSONObject(
                        "info"
                    )
                    val infoJson = gson.fromJson(info
                        ?.toString(), ListInfoData::class.java
                    )

                    val fieldsList: List<FieldMeta> = currentRelation.fields.fieldData

                    // If "data" is missing, the relation ends up holding only the new
                    // ShowMoreMeta.
                    if (dataBlocks != null) {
                        for (i in 0 until dataBlocks.length()){
                            // Every element of "data" must be a JSON object; any other value
                            // throws on this cast.
                            recordRowDataList.add(dataBlocks[i] as  JSONObject)
                        }

                        // From page 2 on, the record wrappers already shown are placed first so
                        // the new page is appended after them. The old ShowMoreMeta and any other
                        // items are dropped. On page 0 or 1 the list is built from this response
                        // alone.
                        if (page>1 && currentRelation.relationList is RelationListUiState.Data) {
                            for (i in (currentRelation.relationList as RelationListUiState.Data).relationData){
                                if (i is ICustomizedRecordMeta.CustomizedRecordWrapper){
                                    recordDataListJson.add(i)
                                }
                            }
                        }
                        recordDataBuilder.buildCustomRecordItem(
                            fieldsList,
                            recordRowDataList,
                            recordDataListJson,
                            currentRelation.moduleName,
                            jsonObject
                        )
                    }

                    recordDataListJson.forEach{
                        if (it is ICustomizedRecordMeta.CustomizedRecordWrapper) {
                            Log.e("rowRecord", "--id  ${it.recordId}")
                        }
                    }

                    // After show-more, remaining is total minus rows shown before minus rows in
                    // this response. For example, total 10, currentCount 3 and info count 5 give
                    // 2. On refresh or period change the previous remainingCount is kept. With
                    // existing Data, its last item must be a ShowMoreMeta or this cast throws.
                    // Without Data, 3 rows count as shown, so a total of 10 gives 7.
                    val remainingCount = if (currentRelation.relationList is RelationListUiState.Data){
                       val count = (currentRelation.relationList as RelationListUiState.Data).relationData.get((currentRelation.relationList as RelationListUiState.Data).relationData.size-1) as ICustomizedRecordMeta.ShowMoreMeta
                        if (!isForRefresh && !fetchForPeriod){
                             currentRelation.count - (count.currentCount + infoJson.count)
                        }
                       else{
                            count.remainingCount
                        }
                    }
                    else{
                        currentRelation.count - 3
                    }

                    // The shown count is total minus remaining, so 10 and 2 give 8. The stored
                    // page is always the one after the page just loaded. Show-more from page 2
                    // stores 3. Refresh or a period change from page 2 requests page 1 and stores
                    // 2.
                    recordDataListJson.add(ICustomizedRecordMeta.ShowMoreMeta(currentRelation.count,currentRelation.count - remainingCount,remainingCount,20,
                        page + 1))

                    // Only the tree item matching menu.id is rebuilt. Inside it, only the entry
                    // keyed by this relation's api_name is replaced. Other items and entries are
                    // carried over unchanged.
                    currentTreeList.forEach { treeItem ->
                        if (treeItem.id == menu.id){
                            val fieldWithMenu = treeItem as FieldWithMenu
                            (fieldWithMenu.meRelationFields as RelationsWrapperState).relationMap.forEach { meRelated ->
                                if (meRelated.key == currentRelation.api_name){

                                    // Every outcome clears both loading flags and sets isFetched,
                                    // so any new branch must do the same.
                                    val newRelated = meRelated.value.copy(isLoading = false, relationList = RelationListUiState.Data(recordDataListJson), isFetched = true, isShowMoreLoading = false)

                                    fieldMap[meRelated.key] = newRelated

                                }
                                else{
                                    fieldMap[meRelated.key] = meRelated.value
                                }
                            }
                            // This is a positional copy: the first constructor argument is set to
                            // false and the relation map is replaced by fieldMap.
                            updatedList.add(fieldWithMenu.copy(meRelationFields = (fieldWithMenu.meRelationFields as RelationsWrapperState).copy(false, fieldMap)))

                        }
                        else{
                            updatedList.add(treeItem)
                        }
                    }
                    setState {
                        copy(treeUiState = TreeDetailResponse.Success(updatedList))
                    }

                }
                else if(response.code() == 204){
                    // A 204 means no related records. The relation is set to Empty, with no
                    // ShowMoreMeta.
                    currentTreeList.forEach { treeItem ->
                        if (treeItem.id == menu.id){
                            val fieldWithMenu = treeItem as FieldWithMenu
                            (fieldWithMenu.meRelationFields as RelationsWrapperState).relationMap.forEach { meRelated ->
                                if (meRelated.key == currentRelation.api_name){

                                    val newRelated = meRelated.value.copy(isLoading = false, relationList = RelationListUiState.Empty, isFetched = true, isShowMoreLoading = false)

                                    fieldMap[meRelated.key] = newRelated

                                }
                                else{
                                    fieldMap[meRelated.key] = meRelated.value
                                }
                            }
                            updatedList.add(fieldWithMenu.copy(meRelationFields = (fieldWithMenu.meRelationFields as RelationsWrapperState).copy(false, fieldMap)))

                        }
                        else{
                            updatedList.add(treeItem)
                        }
                    }
                    setState {
                        copy(treeUiState = TreeDetailResponse.Success(updatedList))
                    }

                }
                else if ((response.code() == 403 || response.code() == 400) && errorBodyJson.isNotEmpty()){
                    val jsonObject = JSONObject(errorBodyJson)
                    val errorCode = jsonObject.optString("code")
                    val messageResult = jsonObject.optString("message")
                    val popUpInfo = jsonObject.optJSONObject("popup_info")
                    val popUpInfoMessage = popUpInfo?.optString("title")

                    // RESOURCE_NOT_AVAILABLE is stored with code 403, even when the response
                    // was 400. Other error codes keep the HTTP code and the server message.
                    if (errorCode == "RESOURCE_NOT_AVAILABLE"){
                        currentTreeList.forEach { treeItem ->
                            if (treeItem.id == menu.id){
                                val fieldWithMenu = treeItem as FieldWithMenu
                                (fieldWithMenu.meRelationFields as RelationsWrapperState).relationMap.forEach { meRelated ->
                                    if (meRelated.key == currentRelation.api_name){

                                        val newRelated = meRelated.value.copy(isLoading = false, relationList = RelationListUiState.Error(messageResult,403), isFetched = true, isShowMoreLoading = false)

                                        fieldMap[meRelated.key] = newRelated

                                    }
                                    else{
                                        fieldMap[meRelated.key] = meRelated.value
                                    }
                                }
                                updatedList.add(fieldWithMenu.copy(meRelationFields = (fieldWithMenu.meRelationFields as RelationsWrapperState).copy(false, fieldMap)))

                            }
                            else{
                                updatedList.add(treeItem)
                            }
                        }
                    }
                    else{
                        currentTreeList.forEach { treeItem ->
                            if (treeItem.id == menu.id){
                                val fieldWithMenu = treeItem as FieldWithMenu
                                (fieldWithMenu.meRelationFields as RelationsWrapperState).relationMap.forEach { meRelated ->
                                    if (meRelated.key == currentRelation.api_name){

                                        val newRelated = meRelated.value.copy(isLoading = false, relationList = RelationListUiState.Error(messageResult, response.code()), isFetched = true, isShowMoreLoading = false)

                                        fieldMap[meRelated.key] = newRelated

                                    }
                                    else{
                                        fieldMap[meRelated.key] = meRelated.value
                                    }
                                }
                                updatedList.add(fieldWithMenu.copy(meRelationFields = (fieldWithMenu.meRelationFields as RelationsWrapperState).copy(false, fieldMap)))

                            }
                            else{
                                updatedList.add(treeItem)
                            }
                        }

                    }
                    setState {
                        copy(treeUiState = TreeDetailResponse.Success(updatedList))
                    }

                }
                else{
                    // Any other response is stored as an Error carrying the HTTP status message
                    // and code.
                    currentTreeList.forEach { treeItem ->
                        if (treeItem.id == menu.id){
                            val fieldWithMenu = treeItem as FieldWithMenu
                            (fieldWithMenu.meRelationFields as RelationsWrapperState).relationMap.forEach { meRelated ->
                                if (meRelated.key == currentRelation.api_name){

                                    val newRelated = meRelated.value.copy(isLoading = false, relationList = RelationListUiState.Error(response.message(),response.code()), isFetched = true, isShowMoreLoading = false)

                                    fieldMap[meRelated.key] = newRelated

                                }
                                else{
                                    fieldMap[meRelated.key] = meRelated.value
                                }
                            }
                            updatedList.add(fieldWithMenu.copy(meRelationFields = (fieldWithMenu.meRelationFields as RelationsWrapperState).copy(false, fieldMap)))

                        }
                        else{
                            updatedList.add(treeItem)
                        }
                    }
                    setState {
                        copy(treeUiState = TreeDetailResponse.Success(updatedList))
                    }

                }

            }

        }
        else{

            // With no cached entry under the relation api_name, the meta is read under the
            // relation's moduleName, or the generic "custom_module" entry when that is absent too.
            // The rest of this branch repeats the cached branch step for step.
            val jsonObject = JSONObject(moduleMetaMap[currentRelation.moduleName] ?: moduleMetaMap[SupportedModuleApiNameEnum.custom_module.toString()])
            val fieldApiNameList = extractAllApiName(jsonObject, currentRelation.moduleName)

            viewModelScope.launch {
                val recordRowDataList: MutableList<org.json.JSONObject> = mutableListOf()
                val recordDataListJson: MutableList<ICustomizedRecordMeta> = mutableListOf()
                // The same path shape as the cached branch: base URL, parent module, parent record
                // id, relation api name.
                val relatedListUrl = IOTDelegate.appRoute?.BASE_URL_V1 + this@DeviceDetailsViewModel.apiName + "/" + this@DeviceDetailsViewModel.recordId +
                    "/" + currentRelation.api_name
                val limit = if (currentRelation.relationList is RelationListUiState.Data) {
                    when ((currentRelation.relationList as RelationListUiState.Data).relationData
                        .get((currentRelation.relationList as RelationListUiState.Data).relationData.size-1) ){

                        is ICustomizedRecordMeta.ShowMoreMeta -> {
                                if (!isForRefresh && !fetchForPeriod){
                                    ((currentRelation.relationList as RelationListUiState.Data).relationData.get((currentRelation.relationList as RelationListUiState.Data).relationData.size-1) as ICustomizedRecordMeta.ShowMoreMeta).fetchCount
                                }
                                else{
                                    ((currentRelation.relationList as RelationListUiState.Data).relationData.get((currentRelation.relationList as RelationListUiState.Data).relationData.size-1) as ICustomizedRecordMeta.ShowMoreMeta).currentCount

                                }
                            }

                        else -> 3

                    }

               }
                else{
                    3
                }
                val page = if (currentRelation.relationList is RelationListUiState.Data) {
                    when ((currentRelation.relationList as RelationListUiState.Data).relationData
                        .get((currentRelation.relationList as RelationListUiState.Data).relationData.size-1) ){

                        is ICustomizedRecordMeta.ShowMoreMeta -> {
                            // Same paging rule as the cached branch. A stored page of 3 gives page
                            // 3 on show-more and page 2 on refresh.
                            if (!isForRefresh && !fetchForPeriod){
                                ((currentRelation.relationList as RelationListUiState.Data).relationData.get((currentRelation.relationList as RelationListUiState.Data).relationData.size-1) as ICustomizedRecordMeta.ShowMoreMeta).page
                            }
                            else{
                                ((currentRelation.relationList as RelationListUiState.Data).relationData.get((currentRelation.relationList as RelationListUiState.Data).relationData.size-1) as ICustomizedRecordMeta.ShowMoreMeta).page -1

                            }
                        }

                        else -> 0

                    }

                }
                else{
                    0
                }

                val response = deviceRepository.getRelatedList(
                    relatedListUrl,
                    limit,

                    "list",
                    fieldApiNameList.joinToString(","), currentRelation.displayName, page ,
                    JSONObject().put("key",currentRelation.selectedPeriodApiName).toString()
                )
                // A 400/403 without an error body gets the generic error below.
                val errorBodyJson = response.errorBody()?.string() ?: ""
                if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                    val bodyData = response.body()?.string()
                    val fetchedRelationData = JSONObject(bodyData)
                    val dataBlocks: JSONArray? =
                        fetchedRelationData.optJSONArray("data")
                    val gson = Gson()
                    val info = fetchedRelationData.optJSONObject(
                        "info"
                    )
                    val infoJson = gson.fromJson(info
                        ?.toString(), ListInfoData::class.java
                    )

                    val fieldsList: List<FieldMeta> = currentRelation.fields.fieldData

                    if (dataBlocks != null) {
                        for (i in 0 until dataBlocks.length()){
                            recordRowDataList.add(dataBlocks[i] as  JSONObject)
                        }

                        // Same as above: from page 2 on, earlier record wrappers are kept in front
                        // and the old ShowMoreMeta is dropped.
                        if (page>1 && currentRelation.relationList is RelationListUiState.Data) {
                            for (i in (currentRelation.relationList as RelationListUiState.Data).relationData){
                                if (i is ICustomizedRecordMeta.CustomizedRecordWrapper){
                                    recordDataListJson.add(i)
                                }
                            }
                        }
                        recordDataBuilder.buildCustomRecordItem(
                            fieldsList,
                            recordRowDataList,
                            recordDataListJson,
                            currentRelation.moduleName,
                            jsonObject
                        )
                    }

                    recordDataListJson.forEach{
                        if (it is ICustomizedRecordMeta.CustomizedRecordWrapper) {
                            Log.e("rowRecord", "--id  ${it.recordId}")
                        }
                    }

                    // The same remaining-count rule applies. For example, total 12, currentCount 4
                    // and info count 5 leave 3.
                    val remainingCount = if (currentRelation.relationList is RelationListUiState.Data){
                       val count = (currentRelation.relationList as RelationListUiState.Data).relationData.get((currentRelation.relationList as RelationListUiState.Data).relationData.size-1) as ICustomizedRecordMeta.ShowMoreMeta
                        if (!isForRefresh && !fetchForPeriod){
                             currentRelation.count - (count.currentCount + infoJson.count)
                        }
                       else{
                            count.remainingCount
                        }
                    }
                    else{
                        currentRelation.count - 3
                    }

                    recordDataListJson.add(ICustomizedRecordMeta.ShowMoreMeta(currentRelation.count,currentRelation.count - remainingCount,remainingCount,20,
                        page + 1))

                    currentTreeList.forEach { treeItem ->
                        if (treeItem.id == menu.id){
                            val fieldWithMenu = treeItem as FieldWithMenu
                            (fieldWithMenu.meRelationFields as RelationsWrapperState).relationMap.forEach { meRelated ->
                                if (meRelated.key == currentRelation.api_name){

                                    val newRelated = meRelated.value.copy(isLoading = false, relationList = RelationListUiState.Data(recordDataListJson), isFetched = true, isShowMoreLoading = false)

                                    fieldMap[meRelated.key] = newRelated

                                }
                                else{
                                    fieldMap[meRelated.key] = meRelated.value
                                }
                            }
                            updatedList.add(fieldWithMenu.copy(meRelationFields = (fieldWithMenu.meRelationFields as RelationsWrapperState).copy(false, fieldMap)))

                        }
                        else{
                            updatedList.add(treeItem)
                        }
                    }
                    setState {
                        copy(treeUiState = TreeDetailResponse.Success(updatedList))
                    }

                }
                else if(response.code() == 204){
                    currentTreeList.forEach { treeItem ->
                        if (treeItem.id == menu.id){
                            val fieldWithMenu = treeItem as FieldWithMenu
                            (fieldWithMenu.meRelationFields as RelationsWrapperState).relationMap.forEach { meRelated ->
                                if (meRelated.key == currentRelation.api_name){

                                    val newRelated = meRelated.value.copy(isLoading = false, relationList = RelationListUiState.Empty, isFetched = true, isShowMoreLoading = false)

                                    fieldMap[meRelated.key] = newRelated

                                }
                                else{
                                    fieldMap[meRelated.key] = meRelated.value
                                }
                            }
                            updatedList.add(fieldWithMenu.copy(meRelationFields = (fieldWithMenu.meRelationFields as RelationsWrapperState).copy(false, fieldMap)))

                        }
                        else{
                            updatedList.add(treeItem)
                        }
                    }
                    setState {
                        copy(treeUiState = TreeDetailResponse.Success(updatedList))
                    }

                }
                else if ((response.code() == 403 || response.code() == 400) && errorBodyJson.isNotEmpty()){
                    val jsonObject = JSONObject(errorBodyJson)
                    val errorCode = jsonObject.optString("code")
                    val messageResult = jsonObject.optString("message")
                    val popUpInfo = jsonObject.optJSONObject("popup_info")
                    val popUpInfoMessage = popUpInfo?.optString("title")

                    // RESOURCE_NOT_AVAILABLE is stored as 403 regardless of whether the
                    // response was 400 or 403.
                    if (errorCode == "RESOURCE_NOT_AVAILABLE"){
                        currentTreeList.forEach { treeItem ->
                            if (treeItem.id == menu.id){
                                val fieldWithMenu = treeItem as FieldWithMenu
                                (fieldWithMenu.meRelationFields as RelationsWrapperState).relationMap.forEach { meRelated ->
                                    if (meRelated.key == currentRelation.api_name){

                                        val newRelated = meRelated.value.copy(isLoading = false, relationList = RelationListUiState.Error(messageResult,403), isFetched = true, isShowMoreLoading = false)

                                        fieldMap[meRelated.key] = newRelated

                                    }
                                    else{
                                        fieldMap[meRelated.key] = meRelated.value
                                    }
                                }
                                updatedList.add(fieldWithMenu.copy(meRelationFields = (fieldWithMenu.meRelationFields as RelationsWrapperState).copy(false, fieldMap)))

                            }
                            else{
                                updatedList.add(treeItem)
                            }
                        }
                    }
                    else{
                        currentTreeList.forEach { treeItem ->
                            if (treeItem.id == menu.id){
                                val fieldWithMenu = treeItem as FieldWithMenu
                                (fieldWithMenu.meRelationFields as RelationsWrapperState).relationMap.forEach { meRelated ->
                                    if (meRelated.key == currentRelation.api_name){

                                        val newRelated = meRelated.value.copy(isLoading = false, relationList = RelationListUiState.Error(messageResult, response.code()), isFetched = true, isShowMoreLoading = false)

                                        fieldMap[meRelated.key] = newRelated

                                    }
                                    else{
                                        fieldMap[meRelated.key] = meRelated.value
                                    }
                                }
                                updatedList.add(fieldWithMenu.copy(meRelationFields = (fieldWithMenu.meRelationFields as RelationsWrapperState).copy(false, fieldMap)))

                            }
                            else{
                                updatedList.add(treeItem)
                            }
                        }

                    }
                    setState {
                        copy(treeUiState = TreeDetailResponse.Success(updatedList))
                    }

                }
                else{
                    currentTreeList.forEach { treeItem ->
                        if (treeItem.id == menu.id){
                            val fieldWithMenu = treeItem as FieldWithMenu
                            (fieldWithMenu.meRelationFields as RelationsWrapperState).relationMap.forEach { meRelated ->
                                if (meRelated.key == currentRelation.api_name){

                                    val newRelated = meRelated.value.copy(isLoading = false, relationList = RelationListUiState.Error(response.message(),response.code()), isFetched = true, isShowMoreLoading = false)

                                    fieldMap[meRelated.key] = newRelated

                                }
                                else{
                                    fieldMap[meRelated.key] = meRelated.value
                                }
                            }
                            updatedList.add(fieldWithMenu.copy(meRelationFields = (fieldWithMenu.meRelationFields as RelationsWrapperState).copy(false, fieldMap)))

                        }
                        else{
                            updatedList.add(treeItem)
                        }
                    }
                    setState {
                        copy(treeUiState = TreeDetailResponse.Success(updatedList))
                    }

                }

            }

        }

    }

    /*
     * Fetches one page of records for a model relation of the given tab, merges them
     * into the tree menu captured at call time and pushes the new tree state.
     */
    private fun fetchModelRelatedList(
        tabMeu: ModelTabMenu,
        modelMeta: ModelRelatedListMeta,
        refreshRequested: Boolean = false,
        isFilterApplied: Boolean = false
    ) {
        Log.e("currentApiName", "-- api name " + tabMeu.module.api_name)
        val isMetaAvailable = moduleMetaMap.containsKey(tabMeu.module.api_name)
        val modelRelationMap: MutableMap<String, ModelRelatedListMeta> = mutableMapOf()
        // Captured once per call and cast without a check, so treeUiState must already be Success.
        // updateTree rebuilds from this snapshot, so tree changes made while the request runs are
        // replaced.
        val tabMenu = (uiState.value.treeUiState as TreeDetailResponse.Success).data
        val newTreeMenuList: MutableList<RecordDetailTreeMenu> = mutableListOf()

        // Replaces the relation list of the current relation inside the matching tab.
        fun updateTree(relationList: RelationListUiState) {
            for (tab in tabMenu) {
                var currentTab = tab
                // Only the tab with the same id is rebuilt; every other tab is added back
                // unchanged, which keeps the tab order.
                if (tab.id == tabMeu.id) {
                    val currentModelTab = tab as ModelTabMenu
                    val mRelationState = currentModelTab.meRelationFields as ModelRelationWrapperState
                    for (relation in mRelationState.modelRelationMap) {
                        // Only the requested relation gets the new list and loses its loading
                        // flags; its expanded state is kept.
                        if (relation.key == modelMeta.id) {
                            modelRelationMap[relation.key] =
                                relation.value.copy(
                                    isLoading = false,
                                    relationList = relationList,
                                    expanded = relation.value.expanded,
                                    isRefreshing = false
                                )
                        } else {
                            modelRelationMap[relation.key] = relation.value
                        }
                    }
                    val newRelationList = mRelationState.copy(
                        isRefreshing = false,
                        modelRelationMap = modelRelationMap
                    )
                    currentTab = currentModelTab.copy(meRelationFields = newRelationList)
                }
                newTreeMenuList.add(currentTab)
            }
            setState {
                copy(
                    treeUiState = TreeDetailResponse.Success(
                        data = newTreeMenuList
                    )
                )
            }

        }

        suspend fun loadRelatedListRecords(path: String, allApiName: Set<String>, allFields: JSONObject) {
            val data = modelMeta.relationList as? RelationListUiState.Data
            val relationMeta = data?.relationData?.last() as? ICustomizedRecordMeta.ShowMoreMeta
            // On refresh or filter, all rows already shown (currentCount) are fetched again;
            // otherwise the next batch size is used. A first load, with no ShowMoreMeta yet, asks
            // for 3.
            val fetchCount = relationMeta?.let {
                if (isFilterApplied || refreshRequested) it.currentCount else it.fetchCount
            } ?: 3

            val page = relationMeta?.let {
                // The stored page is the next page to load, so refresh or filter steps back one to
                // reload the current page.
                if (isFilterApplied || refreshRequested) it.page - 1 else it.page
            } ?: 0
            val modelRelationListResponse =
                deviceRepository.getModelRelationList(
                    path,
                    fetchCount,
                    "list",
                    allApiName.joinToString(","),
                    modelMeta.displayName,
                    page = page,
                    model_id = modelMeta.id
                )
            // A 400/403 without an error body gets the generic error below.
            val errorBodyString = modelRelationListResponse.errorBody()?.string().orEmpty()
            // Only an exact 200 with a body is parsed; any other 2xx except 204 falls to the last
            // branch as an error.
            if (modelRelationListResponse.isSuccessful && modelRelationListResponse.code() == 200 && modelRelationListResponse.body() != null) {
                val apiResponse = JSONObject(modelRelationListResponse.body()?.string())
                val recordsDataListJson = ArrayList<JSONObject>()
                val recordRowDataList: MutableList<ICustomizedRecordMeta> = ArrayList()
                val dataJson = apiResponse.optJSONArray("data")
                val gson: Gson = Gson()

                val infoJson =
                    gson.fromJson(apiResponse.optJSONObject("info")?.toString(), ListInfoData::class.java)
                val fields = tabMeu.fields
                dataJson?.let {
                    for (i in 0 until dataJson.length()) {
                        val recordJson = (dataJson.get(i)) as JSONObject
                        recordsDataListJson.add(recordJson)
                    }
                    // From page 2 on, earlier record rows are kept so new rows append to them; the
                    // old ShowMoreMeta is dropped and rebuilt below.
                    if (page > 1 && modelMeta.relationList is RelationListUiState.Data) {
                        (modelMeta.relationList as RelationListUiState.Data).relationData.forEach {
                            if (it is ICustomizedRecordMeta.CustomizedRecordWrapper) {
                                recordRowDataList.add(it)
                            }
                        }
                    }
                    recordDataBuilder.buildCustomRecordItem(
                        fields,
                        recordsDataListJson,
                        recordRowDataList,
                        tabMeu.module.api_name,
                        allFields
                    )
                }
                recordRowDataList.forEach {
                    if (it is ICustomizedRecordMeta.CustomizedRecordWrapper) {
                        Log.e("rowRecord", "--id  " + it.recordId)
                    }
                }
                var count = if (modelMeta.relationList is RelationListUiState.Data) {
                    ((modelMeta.relationList as RelationListUiState.Data).relationData.last() as ICustomizedRecordMeta.ShowMoreMeta).let {
                        if (refreshRequested || isFilterApplied) {
                            it.remainingCount
                        } else {
                            // Remaining rows after this page. Example: count 10, 3 shown and 5
                            // returned gives 10 - (3 + 5) = 2.
                            modelMeta.count - (it.currentCount + (infoJson?.count ?: 0))
                        }
                    }
                } else {
                    // First load takes 3 rows, so with count 10 the remaining count is 7.
                    modelMeta.count - 3
                }
                // The ShowMoreMeta always goes last, which is what the next call reads back as
                // relationData.last().
                recordRowDataList.add(
                    ICustomizedRecordMeta.ShowMoreMeta(
                        modelMeta.count,
                        modelMeta.count - count,
                        count,
                        20,
                        page + 1
                    )
                )
                updateTree(RelationListUiState.Data(recordRowDataList))
            } else if (modelRelationListResponse.code() == 204) {
                updateTree(RelationListUiState.Empty)
            } else if ((modelRelationListResponse.code() == 403 || modelRelationListResponse.code() == 400) && errorBodyString.isNotEmpty()) {
                val jsonObj =
                    errorBodyString.let { errorText ->
                        JSONObject(errorText)
                    }
                val errorCode = jsonObj.optString("code")
                val errorMessage = jsonObj.optString("message")
                val popupInfo = jsonObj.optJSONObject("popup_info")
                val popupTitle = popupInfo?.optString("title")

                // This code is reported as 403 even when the response status was 400.
                if (errorCode == "RESOURCE_NOT_AVAILABLE") {
                    updateTree(
                        RelationListUiState.Error(
                            errorMessage,
                            403
                        )
                    )
                } else {
                    updateTree(
                        RelationListUiState.Error(
                            errorMessage,
                            modelRelationListResponse.code()
                        )
                    )
                }
            } else {
                updateTree(
                    RelationListUiState.Error(
                        modelRelationListResponse.message(),
                        modelRelationListResponse.code()
                    )
                )
            }
        }

        // Both branches load the same way; this one builds the path from the stored apiName and
        // recordId, the other from this@DeviceDetailsViewModel.apiName and this@DeviceDetailsViewModel.recordId.
        if (isMetaAvailable) {
            val allFields =
                JSONObject(moduleMetaMap[tabMeu.module.api_name])
            val allApiName = extractAllApiName(allFields, tabMeu.module.api_name)
            val baseApiPath =
                IOTDelegate.appRoute?.BASE_URL_V1 +
                        "$apiName/" +
                        "$recordId/" +
                        tabMeu.module.api_name
            viewModelScope.launch {
                loadRelatedListRecords(baseApiPath, allApiName, allFields)
            }
            return
        }

        // A module without its own entry uses the generic "custom_module" schema.
        val allFields =
            JSONObject(moduleMetaMap[SupportedModuleApiNameEnum.custom_module.toString()])

        val allApiName = extractAllApiName(allFields, tabMeu.module.api_name)
        viewModelScope.launch {
            val path = IOTDelegate.appRoute?.BASE_URL_V1 +
                    "${this@DeviceDetailsViewModel.apiName}/" + "${this@DeviceDetailsViewModel.recordId}/" + tabMeu.module.api_name
            loadRelatedListRecords(path, allApiName, allFields)
        }
    }

    // Loads the next page (or reloads the current one on refresh) of a related list and publishes it into the relations state.
    internal suspend fun fetchRelationPaging(relation: MeRelatedData, isForRefresh: Boolean = false) {
        val url = IOTDelegate.appRoute?.BASE_URL_V1 + apiName + "/${recordId}/${relation.api_name}"
        val isFieldAvailable = moduleMetaMap.containsKey(relation.moduleName)
        // When the module has no entry of its own, the generic "custom_module" schema is used. The
        // else branch below rebuilds its own moduleJson, so this one is only read when
        // isFieldAvailable is true.
        val fetchRelatedModuleSchemaJson = if (isFieldAvailable) moduleMetaMap[relation.moduleName] else moduleMetaMap["custom_module"]
        val moduleJson = JSONObject(fetchRelatedModuleSchemaJson.toString())
        // Read at its first use, once the answer is in, so that what changed while this call was
        // suspended (the relations' counts) is kept when the map is written back at the end.
        val repoRelMap by lazy { uiState.value.relationsWrapperState.relationMap }
        val updatedRelationDataMap: MutableMap<String, MeRelatedData> = mutableMapOf()
        var recordDataItemList = arrayListOf<ICustomizedRecordMeta>()
        // Defaults for a first load, used when there is no Data list with a trailer yet: 3 rows
        // from page 0.
        var fetchCount = 3
        var pageNumber = 0


        Log.e(
            "related_list",
            "-related list ${relation.api_name} module api name ${relation.moduleName} --is field available- $isFieldAvailable"
        )

        if (relation.relationList is RelationListUiState.Data) {
            val relationData = relation.relationList
            // The list is expected to be non-empty and to end with the ShowMoreMeta trailer that a
            // previous successful load appended; an empty Data list would throw here.
            val lastMeta = relationData.relationData[relationData.relationData.size - 1]
            if (lastMeta is ICustomizedRecordMeta.ShowMoreMeta) {
                // On refresh, the request re-fetches what is already shown from the page before.
                // On load more, it asks for the next batch. Example: with a trailer of page=3,
                // currentCount=40 and fetchCount=20, a refresh requests 40 rows on page 2 and a
                // load more requests 20 rows on page 3.
                fetchCount = when (isForRefresh) {
                    true -> lastMeta.currentCount
                    false -> lastMeta.fetchCount
                }

                pageNumber = when (isForRefresh) {
                    true -> lastMeta.page - 1
                    false -> lastMeta.page
                }
            }
        }

        if (isFieldAvailable) {
            val schemaApiNameWithTypeSet = extractAllApiName(moduleJson, relation.moduleName)
            val schemaApiNames = schemaApiNameWithTypeSet.joinToString(",")


            // When the relation holds fewer than 10 records in total, page 1 is always requested,
            // whatever page the trailer holds.
            val fetchRelatedListResponse = if (relation.is_bdaas_module) {
                // Requests to bdaas modules are limited to the last seven days by this filter.
                val filterParam = JSONObject().put("key", "last7days").toString()
                deviceRepository.getRelatedList(
                    url,
                    fetchCount,
                    "list",
                    schemaApiNames,
                    relation.moduleName,
                    if (relation.count < 10) 1 else pageNumber,
                    filterParam
                )
            } else {
                deviceRepository.getRelationList(
                    url,
                    fetchCount,
                    "list",
                    schemaApiNames,
                    relation.moduleName,
                    if (relation.count < 10) 1 else pageNumber,
                )
            }
            when {
                // Only a 200 response with a body is treated as data. Any other 2xx code except
                // 204, and a 200 with a null body, fall through to the generic error branch.
                fetchRelatedListResponse.isSuccessful && fetchRelatedListResponse.code() == 200 && fetchRelatedListResponse.body() != null -> {
                    val response = fetchRelatedListResponse.body()
                    val responseObject = JSONObject(response?.string())
                    val recordsDataListJson = ArrayList<JSONObject>()
                    val dataArray = responseObject.optJSONArray("data")
                    val info = Gson().fromJson(responseObject.optJSONObject("info")?.toString(), ListInfoData::class.java)

                    val fieldData = relation.fields.fieldData

                    dataArray?.let {
                        for (i in 0 until it.length()) {
                            // Each element of "data" must be a JSON object, otherwise the cast
                            // throws.
                            recordsDataListJson.add(it.get(i) as JSONObject)
                        }
                    }
                    //prevent duplicate load more items
                    if (pageNumber > 1 && relation.relationList is RelationListUiState.Data) {
                        for (meta in relation.relationList.relationData) {
                            if (meta is ICustomizedRecordMeta.CustomizedRecordWrapper) {
                                recordDataItemList.add(meta)
                            }
                        }
                    }

                    recordDataBuilder.buildCustomRecordItem(
                        fieldData,
                        recordsDataListJson,
                        recordDataItemList,
                        relation.moduleName,
                        moduleJson
                    )

                    // On refresh, the previous remaining count is kept. On load more it becomes
                    // total minus rows already shown minus rows just received, e.g. 50 - (20 + 20)
                    // = 10. On a first load it is total minus the requested count, e.g. 50 - 3 =
                    // 47.
                    val remainingCount = if (relation.relationList is RelationListUiState.Data) {
                        // This cast requires the last element to be a ShowMoreMeta; any other
                        // element type throws ClassCastException.
                        val lastMeta = relation.relationList.relationData[relation.relationList.relationData.size - 1] as ICustomizedRecordMeta.ShowMoreMeta
                        when (isForRefresh) {
                            true -> lastMeta.remainingCount
                            else -> (relation.count - (lastMeta.currentCount+info.count))
                        }
                    } else {
                        relation.count - fetchCount
                    }

                    // This shadows the outer fetchCount and becomes the trailer's currentCount,
                    // e.g. 50 - 10 = 40.
                    val fetchCount: Int = relation.count - remainingCount
                    // The trailer holds the page after the one just requested, on load more and
                    // on refresh alike.
                    pageNumber += 1
                    // The trailer must stay the last element, because the next call reads it as
                    // the last item of relationData. The next load more will ask for 20 rows.
                    recordDataItemList.add(
                        ICustomizedRecordMeta.ShowMoreMeta(
                            totalCount = relation.count,
                            currentCount = fetchCount,
                            remainingCount = remainingCount,
                            fetchCount = 20,
                            page = pageNumber,
                        )
                    )

                    // Rebuilds the whole relation map: this relation's entry is replaced and every
                    // other entry is copied unchanged. If relation.api_name is not already a key
                    // in repoRelMap, no entry is written for it.
                    for (item in repoRelMap) {
                        if (item.key == relation.api_name) {
                            updatedRelationDataMap[item.key] =
                                item.value.copy(
                                    isLoading = false,
                                    relationList = RelationListUiState.Data(recordDataItemList),
                                    isPaginated = true,
                                    isPaginationLoading = false
                                )
                        } else {
                            updatedRelationDataMap[item.key] = item.value
                        }

                    }

                }

                // A 204 response means no related records exist, so the relation is shown as Empty
                // instead of as an error.
                fetchRelatedListResponse.code() == 204 -> {
                    for (item in repoRelMap) {
                        if (item.key == relation.api_name) {
                            updatedRelationDataMap[item.key] = MeRelatedData(
                                relation.displayName,
                                relation.fields, relation.id,
                                relation.api_name,
                                RecordDetailContract.RelationUiState.Idle,
                                moduleName = relation.moduleName,
                                isLoading = false, is_bdaas_module = relation.is_bdaas_module,
                                relationList = RelationListUiState.Empty,
                                isPaginated = true, isPaginationLoading = false
                            )
                        } else {
                            updatedRelationDataMap[item.key] = item.value
                        }
                    }
                }

                (fetchRelatedListResponse.code() == 403 || fetchRelatedListResponse.code() == 400) -> {
                    val errorBody = fetchRelatedListResponse.errorBody()
                    val errorResponseText = errorBody?.string() ?: ""
                    // When the error body is empty, nothing is written to updatedRelationDataMap
                    // for any relation.
                    if (errorResponseText.isNotEmpty()) {
                        // Throws JSONException if the error body is not JSON.
                        val errorJson = JSONObject(errorResponseText)
                        val error_code = errorJson.optString("code")
                        val error_message = errorJson.optString("message")
                        val error_action = errorJson.optJSONObject("popup_info")?.optString("title")
                        // RESOURCE_NOT_AVAILABLE is always stored with code 403, even when the
                        // HTTP status was 400.
                        if (error_code == "RESOURCE_NOT_AVAILABLE") {
                            for (item in repoRelMap) {
                                if (item.key == relation.api_name) {
                                    updatedRelationDataMap[item.key] = MeRelatedData(
                                        relation.displayName,
                                        relation.fields, relation.id,
                                        relation.api_name,
                                        RecordDetailContract.RelationUiState.Idle,
                                        moduleName = relation.moduleName, isLoading = false, is_bdaas_module = relation.is_bdaas_module,
                                        relationList = RelationListUiState.Error(error_message, 403),
                                        isPaginated = true, isPaginationLoading = false
                                    )
                                } else {
                                    updatedRelationDataMap[item.key] = item.value
                                }
                            }
                        } else {
                            for (item in repoRelMap) {
                                if (item.key == relation.api_name) {
                                    updatedRelationDataMap[item.key] = MeRelatedData(
                                        relation.displayName, relation.fields, relation.id, relation.api_name,
                                        RecordDetailContract.RelationUiState.Idle,
                                        moduleName = relation.moduleName, isLoading = false, is_bdaas_module = relation.is_bdaas_module,
                                        relationList = RelationListUiState.Error(error_message, fetchRelatedListResponse.code()),
                                        isPaginated = true, isPaginationLoading = false
                                    )
                                }
                                else {
                                    updatedRelationDataMap[item.key] = item.value
                                }
                            }
                        }
                    }
                }

                else -> {
                    // This branch covers 5xx responses, 4xx codes other than 400 and 403, and the
                    // successful responses rejected above. The HTTP status message is used as the
                    // error text.
                    for (item in repoRelMap) {
                        if (item.key == relation.api_name) {
                            updatedRelationDataMap[item.key] = MeRelatedData(
                                relation.displayName,
                                relation.fields, relation.id,
                                relation.api_name,
                                RecordDetailContract.RelationUiState.Idle,
                                moduleName = relation.moduleName, isLoading = false, is_bdaas_module = relation.is_bdaas_module,
                                relationList = RelationListUiState.Error(
                                    fetchRelatedListResponse.message(),
                                    fetchRelatedListResponse.code()
                                ),
                                isPaginated = true, isPaginationLoading = false
                            )
                        } else {
                            updatedRelationDataMap[item.key] = item.value
                        }
                    }
                }
            }

        }
        // for other relation (user defined applicable)
        else {
            // For modules without their own schema, fields come from the generic custom_module
            // entry. Gson serializes the map into JSON text that JSONObject can parse.
            val fetchRelatedModuleSchemaJson = moduleMetaMap[SupportedModuleApiNameEnum.custom_module.toString()]
            val moduleJson = JSONObject(Gson().toJson(fetchRelatedModuleSchemaJson))
            val schemaApiNameWithTypeSet = extractAllApiName(moduleJson, SupportedModuleApiNameEnum.custom_module.toString())
            val schemaApiNames = schemaApiNameWithTypeSet.joinToString(",")
            val fetchRelatedListResponse = if (relation.is_bdaas_module) {
                val filterParam = JSONObject().put("key", "last7days").toString()
                deviceRepository.getRelatedList(
                    url,
                    fetchCount,
                    "list",
                    schemaApiNames,
                    relation.moduleName,
                    pageNumber,
                    filterParam
                )
            } else {
                deviceRepository.getRelationList(
                    url,
                    fetchCount,
                    "list",
                    schemaApiNames,
                    relation.moduleName,
                    pageNumber,
                )
            }
            when {
                fetchRelatedListResponse.isSuccessful && fetchRelatedListResponse.code() == 200 && fetchRelatedListResponse.body() != null -> {
                    val response = fetchRelatedListResponse.body()
                    val responseObject = JSONObject(response?.string())
                    val dataArray = responseObject.optJSONArray("data")
                    val info = Gson().fromJson(responseObject.optJSONObject("info")?.toString(), ListInfoData::class.java)
                    val recordsDataListJson = ArrayList<JSONObject>()
                    val fieldData = relation.fields.fieldData

                    dataArray?.let {
                        for (i in 0 until it.length()) {
                            recordsDataListJson.add(it.get(i) as JSONObject)
                        }
                    }

                    //prevent duplicate load more items
                    if (pageNumber > 1 && relation.relationList is RelationListUiState.Data) {
                        for (meta in relation.relationList.relationData) {
                            if (meta is ICustomizedRecordMeta.CustomizedRecordWrapper) {
                                recordDataItemList.add(meta)
                            }
                        }
                    }


                    // Rows are built against the custom_module schema rather than the relation's
                    // own module name.
                    recordDataBuilder.buildCustomRecordItem(
                        fieldData,
                        recordsDataListJson,
                        recordDataItemList,
                        "custom_module",
                        moduleJson
                    )

                    //for load more feature meta data
                    val remainingCount: Int = (relation.count - (relation.count+info.count))
                    val fetchCount = (relation.count + info.count)
                    pageNumber += 1
                    recordDataItemList.add(
                        ICustomizedRecordMeta.ShowMoreMeta(
                            totalCount = relation.count,
                            currentCount = fetchCount,
                            remainingCount = remainingCount,
                            fetchCount = if (remainingCount > 20) 20 else remainingCount,
                            page = pageNumber,
                        )
                    )

                    for (item in repoRelMap) {
                        if (item.key == relation.api_name) {
                            updatedRelationDataMap[item.key] =
                                item.value.copy(
                                    isLoading = false,
                                    is_bdaas_module = relation.is_bdaas_module,
                                    relationList = RelationListUiState.Data(recordDataItemList),
                                    isPaginated = true,
                                    isPaginationLoading = false
                                )

                        } else {
                            updatedRelationDataMap[item.key] = item.value
                        }
                    }

                }

                fetchRelatedListResponse.code() == 204 -> {
                    for (item in repoRelMap) {
                        if (item.key == relation.api_name) {
                            updatedRelationDataMap[item.key] =
                                item.value.copy(
                                    isLoading = false,
                                    is_bdaas_module = relation.is_bdaas_module,
                                    relationList = RelationListUiState.Empty,
                                    isPaginated = true,
                                    isPaginationLoading = false
                                )
                        } else {
                            updatedRelationDataMap[item.key] = item.value
                        }
                    }
                }

                (fetchRelatedListResponse.code() == 403 || fetchRelatedListResponse.code() == 400) -> {
                    val errorBody = fetchRelatedListResponse.errorBody()
                    val errorResponseText = errorBody?.string() ?: ""
                    if (errorResponseText.isNotEmpty()) {
                        val errorJson = JSONObject(errorResponseText)
                        val error_code = errorJson.optString("code")
                        val error_message = errorJson.optString("message")
                        val error_action = errorJson.optJSONObject("popup_info")?.optString("title")
                        if (error_code == "RESOURCE_NOT_AVAILABLE") {
                            for (item in repoRelMap) {
                                if (item.key == relation.api_name) {
                                    updatedRelationDataMap[item.key] = MeRelatedData(
                                        relation.displayName,
                                        relation.fields, relation.id,
                                        relation.api_name,
                                        RecordDetailContract.RelationUiState.Idle,
                                        moduleName = relation.moduleName, isLoading = false, is_bdaas_module = relation.is_bdaas_module,
                                        relationList = RelationListUiState.Error(error_message, 403),
                                        isPaginated = true, isPaginationLoading = false
                                    )
                                } else {
                                    updatedRelationDataMap[item.key] = item.value
                                }
                            }
                        } else {
                            for (item in repoRelMap) {
                                if (item.key == relation.api_name) {
                                    updatedRelationDataMap[item.key] = MeRelatedData(
                                        relation.displayName, relation.fields, relation.id, relation.api_name,
                                        RecordDetailContract.RelationUiState.Idle,
                                        moduleName = relation.moduleName, isLoading = false, is_bdaas_module = relation.is_bdaas_module,
                                        relationList = RelationListUiState.Error(error_message, fetchRelatedListResponse.code()),
                                        isPaginated = true, isPaginationLoading = false
                                    )
                                } else {
                                    updatedRelationDataMap[item.key] = item.value
                                }
                            }
                        }
                    }
                }

                else -> {
                    for (item in repoRelMap) {
                        if (item.key == relation.api_name) {
                            updatedRelationDataMap[item.key] =
                                item.value.copy(
                                    isLoading = false,
                                    is_bdaas_module = relation.is_bdaas_module,
                                    relationList = RelationListUiState.Error(
                                        fetchRelatedListResponse.message(),
                                        fetchRelatedListResponse.code()
                                    ),
                                    isPaginated = true,
                                    isPaginationLoading = false
                                )
                        } else {
                            updatedRelationDataMap[item.key] = item.value
                        }
                    }
                }
            }
        }
        // The cache gets a Data entry holding recordDataItemList whatever the response was, so
        // after an error or a 204 it holds only the rows collected before the failure. isPaginated
        // is set only when the module has its own schema.
        relationdMap[relation.api_name] =
            if (isFieldAvailable) {
                MeRelatedData(
                    relation.displayName,
                    relation.fields,
                    relation.id,
                    relation.api_name,
                    RecordDetailContract.RelationUiState.Idle,
                    moduleName = relation.moduleName, isLoading = false, is_bdaas_module = relation.is_bdaas_module,
                    relationList = RelationListUiState.Data(recordDataItemList),
                    isPaginated = true, isPaginationLoading = false
                )
            } else {
                MeRelatedData(
                    relation.displayName,
                    relation.fields,
                    relation.id,
                    relation.api_name,
                    RecordDetailContract.RelationUiState.Idle,
                    moduleName = relation.moduleName, isLoading = false, is_bdaas_module = relation.is_bdaas_module,
                    relationList = RelationListUiState.Data(recordDataItemList),
                    isPaginationLoading = false
                )
            }
        // The published relation map is exactly updatedRelationDataMap, so relations missing from
        // it disappear from the state.
        setState {
            copy(relationsWrapperState = this.relationsWrapperState.copy(
                false,
                updatedRelationDataMap
            ))
        }
    }

    // Collects the api names of the fields a layout JSON refers to, depending on the module
    private fun extractAllApiName(fieldsJson: JSONObject, moduleApiName: String): Set<String> {
        val fieldsApiNames = mutableSetOf<String>()

        // Devices and assets collect title, fields, tags and image; alarms skip image; other
        // modules skip tags. The set drops duplicate names.
        if(moduleApiName == SupportedModuleApiNameEnum.devices.toString() || moduleApiName == SupportedModuleApiNameEnum.assets.toString()){
            fieldsApiNames.add(fieldsJson.optString("title"))
            fieldsJson.optJSONArray("fields")?.let {
                for (i in 0 until it.length()) {
                    fieldsApiNames.add(it.get(i).toString())
                }
            }
            fieldsJson.optJSONArray("tags")?.let {
                for (i in 0 until it.length()) {
                    fieldsApiNames.add(it.get(i).toString())
                }
            }
            fieldsApiNames.add(fieldsJson.optString("image"))
        }else if(moduleApiName == SupportedModuleApiNameEnum.alarms.toString()){
            fieldsJson?.let {
                fieldsApiNames.add(it.optString("title"))
                it.optJSONArray("fields")?.let {
                    for (i in 0 until it.length()) {
                        fieldsApiNames.add(it.get(i).toString())
                    }
                }
                it.optJSONArray("tags")?.let {
                    for (i in 0 until it.length()) {
                        fieldsApiNames.add(it.get(i).toString())
                    }
                }
            }
        }else{
            Log.e("fieldsApiNames", "--requestJson $fieldsJson")
            fieldsApiNames.add(fieldsJson.optString("title"))
            fieldsJson.optJSONArray("fields")?.let {
                for (i in 0 until it.length()) {
                    fieldsApiNames.add(it.get(i).toString())
                }
            }
            fieldsApiNames.add(fieldsJson.optString("image"))
        }
        return fieldsApiNames
    }

    private fun fetchRelationListFor(relation: List<MeRelatedData>){
        val relationIds = mutableListOf<String>()
        val newRelations = mutableListOf<RecordDetailContract.Relations>()
        // Every relation starts in Loading with an empty item list, and the whole relation list in
        // the state is replaced afterwards.
        for (aRelation in relation) {
            relationIds.add(aRelation.id)
            val relationDisplayNameFromState = aRelation.displayName
            val loadingState = RecordDetailContract.RelationCategoriesState.Loading
            val id = aRelation.id
            val apiName = aRelation.api_name
            val fields = aRelation.fields
            newRelations.add(
                RecordDetailContract.Relations(
                    name = relationDisplayNameFromState,
                    0,
                    0,
                    0,
                    1,
                    false,
                    3,
                    3,
                    relationsCategoriesState = loadingState,
                    id  = id,
                    apiName = apiName,
                    fields = fields,
                    false,
                    mutableListOf(),
                    0,
                    moduleName = aRelation.moduleName,
                    flowOf()
                )
            )
        }

        setState {
            copy(relationListUiState = newRelations)
        }
    }

    // Shows the next cached items of a relation, or loads them from the network when they are not cached yet
    private suspend fun fetchRelation(aRelation: RecordDetailContract.Relations) {
        val newRelations = mutableListOf<RecordDetailContract.Relations>()
        val data = aRelation.loadedItems
        if (aRelation.isExpanded) {
            // The network is used only while fewer items are cached than totalCount; otherwise
            // paging continues from the cache.
            if (aRelation.loadedItems.size != aRelation.totalCount) {
                fetchRelationCategoryListFromNw(aRelation, newRelations)
            } else {
                val uiState = uiState.value as RecordDetailContract.RecordDetailUiState
                // Only the relation with the same id is rebuilt; every other entry is passed
                // through unchanged.
                val newRelations = uiState.relationListUiState.map { relations ->
                    if (relations.id == aRelation.id) {
                        val list = mutableListOf<ICustomizedRecordMeta>()
                        // Items already shown are kept, and the next cached page is appended after
                        // them.
                        if (aRelation.relationsCategoriesState is RecordDetailContract.RelationCategoriesState.Success) {
                            list.addAll((aRelation.relationsCategoriesState as RecordDetailContract.RelationCategoriesState.Success).data)
                        }
                        // With at most three cached items left after lastFetchIndex, all of them
                        // are appended; otherwise exactly the next three are. For example, with 7
                        // loaded items and lastFetchIndex 2, indices 3..5 are added; with
                        // lastFetchIndex 5, only index 6 is added.
                        if (aRelation.lastFetchIndex + 1 > aRelation.loadedItems.size - 1 || aRelation.lastFetchIndex + 3 > aRelation.loadedItems.size - 1) {
                            for (index in aRelation.lastFetchIndex + 1 until aRelation.loadedItems.size) {
                                list.add(data[index])
                            }
                        } else {
                            for (index in aRelation.lastFetchIndex + 1..aRelation.lastFetchIndex + 3) {
                                list.add(data[index])
                            }
                        }

                        val category = RecordDetailContract.RelationCategoriesState.Success(list)

                        relations.copy(
                            relationsCategoriesState = category,
                            limit = if(aRelation.count > 3){
                                aRelation.count - 3
                            } else 0,
                            skip = if(aRelation.count > 3){
                                aRelation.totalCount - (aRelation.loadedCount + 3)
                            } else aRelation.count,
                            lastFetchIndex = aRelation.lastFetchIndex + 3
                            )
                    } else {
                        relations
                    }
                }
                setState {
                    copy(relationListUiState = newRelations)
                }
            }
        } else {
            val data = aRelation.loadedItems
            // Nothing cached yet, so the first page must come from the network.
            if (data.isEmpty()) {
                fetchRelationCategoryListFromNw(aRelation, newRelations)
            } else {
                val uiState = uiState.value as RecordDetailContract.RecordDetailUiState
                val newRelations = uiState.relationListUiState.map { relations ->
                    if (relations.id == aRelation.id) {
                        val list = mutableListOf<ICustomizedRecordMeta>()
                        // Reads indices 0..2, so loadedItems must hold at least three entries on
                        // this path.
                        for (index in 0 until 3) {
                            list.add(data[index])
                        }
                        val category = RecordDetailContract.RelationCategoriesState.Success(list)
                        relations.copy(
                            relationsCategoriesState = category,
                            skip = 3,
                            limit = aRelation.totalCount - 3,
                            lastFetchIndex = 2
                        )
                    } else {
                        relations
                    }
                }
                setState {
                    copy(relationListUiState = newRelations)

                }
            }
        }
    }

    private suspend fun fetchRelationCategoryListFromNw(
        aRelation: Relations, newRelations: MutableList<Relations>
    ) {

        val response = deviceRepository.callMeRelation(
            "${IOTDelegate.appRoute?.BASE_URL_V1}$apiName/$recordId/${aRelation.apiName}",
            aRelation.perPageCount,
            "list",
            aRelation.fields.fieldData
                .joinToString { it.apiName }.replace(" ", ""),
            aRelation.name,
            aRelation.page
        )
        if (response.code() == 200 && (response?.isSuccessful == true && response.body() != null)) {
            val data = response.body()?.string()
            // A body that is not valid JSON throws JSONException here.
            val jsonData = JSONObject(data!!)
            val infoJson = jsonData?.optJSONObject("info")

            // The updated relations are collected into newRelations, which becomes the new state.
            uiState.value.relationListUiState.map {
                // Every relation is copied into newRelations in its original order, and only the
                // one with a matching id is replaced.
                newRelations += if (it.id == aRelation.id) {

                    // A missing "info" object is treated as having more records, so only an
                    // explicit false stops the count.
                    val moreRecords = infoJson == null || infoJson.optBoolean("more_records")
                    // Worked example: total 10, 3 loaded, page 2, 3 per page gives 10 - (3 + 3) =
                    // 4 still available. On page 1 a total of exactly 3 counts as nothing more to
                    // load.
                    val availableCount = if (moreRecords) {
                        when {
                            it.page == 1 -> {
                                if (it.totalCount == 3) {
                                    0
                                } else {
                                    (it.totalCount - it.loadedCount)
                                }
                            }

                            it.page > 1 -> {
                                (it.totalCount - (it.loadedCount.plus(it.perPageCount)))
                            }

                            else -> {
                                0
                            }
                        }
                    } else {
                        0
                    }

                    val list = processResponse(aRelation, jsonData)
                    var loadedCount = 0

                    // The first page keeps the existing loaded count, and each later page adds one
                    // full page size, even if fewer rows arrived.
                    loadedCount = if (it.page == 1) {
                        it.loadedCount
                    } else {
                        it.loadedCount + it.perPageCount.toInt()
                    }
                    it.copy(
                        relationsCategoriesState = RelationCategoriesState.Success(list),
                        availableCount = availableCount,
                        page = it.page + 1,
                        loadedCount = loadedCount,
                        relationRawData = list,
                        isExpanded = aRelation.isExpanded.not()
                    )
                } else {
                    it
                }
            }
            setState { copy(relationListUiState = newRelations) }

        } else if (response.code() == 204) {
            uiState.value.relationListUiState.map {
                newRelations += if (it.id == aRelation.id) {
                    it.copy(
                        relationsCategoriesState = RelationCategoriesState.Empty
                    )
                } else {
                    it
                }
            }
            setState {
                copy(
                    relationListUiState = newRelations
                )
            }
        } else {
            uiState.value.relationListUiState.map {
                newRelations += if (it.id == aRelation.id) {
                    it.copy(
                        relationsCategoriesState = RelationCategoriesState.Error(
                            response.errorBody().toString()
                        )
                    )
                } else {
                    it
                }
            }
            setState {
                copy(
                    relationListUiState = newRelations
                )
            }
        }
    }

    private suspend fun processResponse(
        aRelation: Relations, responseJson: JSONObject
    ): List<ICustomizedRecordMeta> {
        val list = mutableListOf<ICustomizedRecordMeta>()
        // Earlier pages already held in a Success state are placed first, so each fetch appends to
        // what is shown instead of replacing it.
        if (aRelation.relationsCategoriesState is RelationCategoriesState.Success) {
            list.addAll(aRelation.relationsCategoriesState.data)
        }
        val dataJsonArray = mutableListOf<JSONObject>()
        val data = responseJson.optJSONArray("data")
        val infoFromJson = responseJson.optJSONObject("info")
        Gson().fromJson(
            infoFromJson?.toString(), ListInfoData::class.java
        )

        val items = mutableListOf<ICustomizedRecordMeta>()

        val fieldMeta = aRelation.fields.fieldData
        data?.let {
            (0 until it.length()).forEach { i ->
                val dataElement = data.get(i)
                // Every element of "data" must be a JSON object, or this cast throws
                // ClassCastException.
                dataJsonArray.add(dataElement as JSONObject)
            }
        }

        // Record building runs off the main thread. recordDataBuilder must be assigned before any
        // fetch.
        withContext(Dispatchers.Default) {
            recordDataBuilder.buildCustomRecordItem(
                fieldMeta,
                dataJsonArray,
                items,
                aRelation.moduleName,
                JSONObject()
            )

            list.addAll(items)
        }

        return list
    }

    fun unSubscribeToLive() {
        // recordId must be set before this is called, or it throws
        // UninitializedPropertyAccessException.
        val topic = "IO_${Prefs.getString("orgId", "")}_${recordId}_telemetry"
        // Once the ViewModel is cleared its scope is closed, so a separate scope carries the call.
        val scope = if (viewModelScope.isActive) viewModelScope else CoroutineScope(Dispatchers.Main)
        scope.launch {
            unSubscribeToLiveAction(topic)
        }
    }

    fun subscribeToLive() {
        // The timer runs for 3,000,000 ms (50 minutes) and ticks every 30,000 ms, so about 100
        // ticks.
        object : CountDownTimer(3000000L, 10000L * 3) {
            override fun onTick(millisUntilFinished: Long) {
                viewModelScope.launch {
                    subscribeTimerOnTick()
                }
            }

            override fun onFinish() {}
        }.start()
    }

    fun subscribeBusinessCard() {
        val tempBsPskey =
            "IO_${IOTDelegate.appRoute?.APP_ID}_bc_${uiState.value.module.api_name}_${uiState.value.recordId}"
        setState { copy(businessCardPskey = tempBsPskey) }
        wmsBusinessCardConnect(tempBsPskey)
    }

    private fun subscribeLiveBusinessCard() {
        // Ticks every 30 seconds for 50 minutes
        val timer = object : CountDownTimer(3000000L, 30000L) {
            // Each tick launches its own coroutine, so a tick slower than 30 seconds can overlap
            // the next.
            override fun onTick(millisUntilFinished: Long) {
                viewModelScope.launch {
                    subscribeBusinessCardOnTick()
                }
            }

            override fun onFinish() {}
        }
        timer.start()
    }

    // user subscribing code on WMS
    fun subscribeTimer() {
        val pskey =
            "IO_${IOTDelegate.appRoute?.APP_ID}_me_${uiState.value.module.api_name}_${uiState.value.recordId}"
        wmsConnect(pskey)
    }

    fun wmsConnect(pskey: String) {
        // The operation is picked and the flag flipped before launching, so two quick calls still
        // give "subscribe" and then "resubscribe". The shared wmsConfig.opr is overwritten as
        // well, so it holds the latest call from either channel.
        val operation = if (isFirstWmsSubscribe) {
            IOTDelegate.wmsConfig.opr = "subscribe"
            isFirstWmsSubscribe = false
            "subscribe"
        } else {
            IOTDelegate.wmsConfig.opr = "resubscribe"
            "resubscribe"
        }
        Log.e("businessCard", "wms connect ${IOTDelegate.wmsConfig.opr}")
        viewModelScope.launch {
            wmsConnect(pskey, operation)
        }
    }

    fun wmsBusinessCardConnect(pskey: String) {
        val operation = if (isFirstBusinessCardSubscribe) {
            IOTDelegate.wmsConfig.opr = "subscribe"
            isFirstBusinessCardSubscribe = false
            "subscribe"
        } else {
            IOTDelegate.wmsConfig.opr = "resubscribe"
            "resubscribe"
        }
        Log.e("businessCard", "wmsBusinessCardConnect ${IOTDelegate.wmsConfig.opr}")
        viewModelScope.launch {
            wmsBusinessCardConnectAction(pskey, operation)
        }
    }

    // Default state shown before any record data has been loaded.
    @Suppress("detekt.MagicNumber")
    override fun createInitialState(): RecordDetailContract.RecordDetailUiState {
        return RecordDetailContract.RecordDetailUiState(
            id = "",
            deleteUiState = DeleteUiState.Idle,
            associationType = AssociationUiState.Idle,
            startDestination = "",
            isLivePaused = false,
            pskey = "",
            businessCardPskey = "",
            networkState = ConnectionState.Available,
            selectedMenu = SimpleDetailTreeMenu("", false, "", "", "", 0, "", isSupported = true),
            showEditMenu = false,
            recordId = "",
            treeUiState = TreeDetailResponse.Idle,
            toolbarTitle = "",
            detailsDataUiState = DetailListUiState(false, RecordsDetailResponse.Idle),
            headerUiState = IRecordDetailHeaderUiState.Idle,
            meRelationState = RecordDetailContract.MeRelationState(),
            treeBadgeUiState = emptyMap(),
            moduleMeta = ModuleMetaState.Idle,
            relationListUiState = emptyList(),
            pagingRelationState = RecordDetailContract.RelationUiState.Loading,
            relationsWrapperState = RelationsWrapperState(false, emptyMap()),
            meRelatedListUiState = RelationsWrapperState(false, mutableMapOf()),
            relatedMapUiState = RelationsWrapperState(false, emptyMap()),
            relatedListUiState = RecordDetailContract.MeRelationState(),
            timeLineDataUiState = RecordDetailContract.TimeLineState(
                "",
                false,
                false,
                "",
                flowOf(),
                false,
                0,
                0,
                false,
                timePeriods = mutableListOf<DropDownSelectorMenu>(
                    PeriodDropDownMenu("Last 1 hour", "last1hour", "Last 1 hour"),
                    PeriodDropDownMenu("Last 12 hours", "last12hours", "Last 12 hours"),
                    PeriodDropDownMenu("Today", "today", "Today"),
                    PeriodDropDownMenu("Yesterday", "yesterday", "Yesterday"),
                    PeriodDropDownMenu("Last 7 days", "last7days", "Last 7 days"),
                    PeriodDropDownMenu("This Month", "thismonth", "This Month"),
                    PeriodRangeDropDown("Custom range", "today", "", "", "", ""),
                ),
                "Last 7 days",
                "last7days",
                false,
                "Last 7 days",
                selectedDropDownMenu = SimpleDropDownMenu(
                    "",
                    "",
                ),
                "",
                timeLineActionMap = hashMapOf(
                    Pair("update", Pair("#1CBC9B", "#e0f5ef")),
                    Pair("add", Pair("#5D30A1", "#E8E8FA")),
                    Pair("remove", Pair("#F2545B", "#FAE8E8")),
                    Pair("mail", Pair("#F07353", "#EEF4DF")),
                    Pair("assign", Pair("#7A8A9A", "#EAEFF5")),
                ),
            ),
            modelRelationUiState = RecordDetailContract.ModelRelationsState(),
            messageUiState = RecordDetailContract.MessageUiState(
                subMenus = mutableListOf(
                    Pair("Summary", ""),
                    Pair("Live Messages", ""),
                    Pair("Historic Messages", ""),
                ),
                historicMessageUiState = RecordDetailContract.HistoricMessageUiState(
                    false,
                    false,
                    selectedTimePeriodTitle = LAST_5_EVENTS,
                    "",
                    false,
                    dropDownMenus = buildDropdownSelectorMenu(),
                    mutableListOf(
                        "/devices/491000000270059/telemetry",
                        "/devices/491000000270059/events",
                    ),
                    "",
                    messagePager = flowOf(),
                    RangeDropDownMenu(LAST_5_EVENTS, RANGE_LAST_5_EVENTS_NUM, LAST_5_EVENTS),
                    0L,
                    RangeDropDownMenu(LAST_5_EVENTS, RANGE_LAST_5_EVENTS_NUM, LAST_5_EVENTS),
                    mutableListOf(),
                    "",
                ),
                liveMessageUiState = RecordDetailContract.LiveMessagingUiState(
                    topic = mutableListOf(),
                    status = "Not listening",
                    isLive = false,
                    liveMessages = mutableListOf(),
                    "",
                    false,
                    "",
                    false,
                ),
            ),
            isRefreshing = false,
            selectedTabIndex = 3,
            totalItem = 0,
            parentScroll = true,
            detailConfigFields = RecordsConfig.EmptyField,
            overviewDashboardUiState = DashBoardContract.DashBoardUiState(
                dashboardType = DashboardType.overview,
                connectionState = flowOf(ConnectionStates.Available),
                dashboardPinState = DashBoardContract.DashboardPinState.Idle,
                dashboardCvGroupLoadState = DashboardCvGroupLoadState.Idle,
            ),
            actionInfoMeta = RecordDetailContract.ActionInfoMeta(false, false, ""),
            dataExplorerUiState = RecordDetailContract.DataExplorerUiState(
                dataExplorerTabState = getTabSelection(),
                selectedDataPointCount = 0,
                dataPointListResponseState = RecordDetailContract.DataPointListResponseState.Loading,
                searchedDataPoint = RecordDetailContract.DataPointListResponseState.Idle,
                isSearchOn = false,
                searchText = "",
                enableClearFilter = false,
                enableApplyFilter = false,
                filterCount = 0,
                seriesDataUiState = DataExplorerSeriesUiState.Idle,
                selectedChartType = ChartDropDownMenu(
                    title = "Column Chart",
                    displayName = "Column Chart",
                    chartType = "vertical_bar",
                    icon = com.zoho.iot.R.drawable.column_chart,
                ),
                selectedPeriod = GroupPeriodDropDownMenu(
                    apiName = "today",
                    title = "Today",
                    displayName = "Today",
                    groupPeriod = getAggregatedTimePeriod("today"),
                ),
                selectedTab = DataExplorerTabs.Raw,
                expandChart = false,
                expandPeriodGroupBy = false,
                expandPeriod = false,
                expandDataPointGroupBy = false,
                selectedMeasureForGroupBy = SelectableMeasure(
                    false,
                    "",
                    0,
                    "",
                    "",
                    false,
                    "",
                    "",
                    "",
                    "",
                    selectedGroupBy = GroupByMeta(
                        key = "avg",
                        label = "AVG",
                        supportedFieldTYpe = listOf("datapoint", "field", "datapoint_definition"),
                        supportedDataType = listOf("Numeric"),
                    ),
                    emptyList(),
                ),
                isRefreshing = false,
                entryLabel = mutableSetOf(),
            ),
            overviewDashboardCommandExecutionState = CommandExecutionState.Idle,
            shouldReload = false,
            globalNotificationMessage = "",
            globalNotificationApiName = "",
            connectionState = flowOf(
                when {
                    // flowOf with a single value emits only that value and then completes.
                    // Collectors of demoDeviceStatus see connectivity as it was at construction
                    // and get no further updates from this flow.
                    IOTUtils.isInternetAvailable() -> ConnectionStates.Available
                    else -> ConnectionStates.Unavailable
                },
            ),
            detailFieldUiState = DetailFieldUiState.Idle,
            isInstanceDashBoardEnable = false,
            selectedDashBoardType = "",
            attachmentState = RecordDetailContract.DownLoadUiState.Idle,
            modelId = "",
            module = com.zoho.iot.models.commonModel.Module("", "", "", ""),
            connectCommentUiState = RecordDetailContract.ConnectCommentUiState.Idle,
            assignUserState = RecordsContract.AssignUserUiState(),
            actionModes = emptyList(),
            recordActionLoading = false,
        )
    }

    private fun getTabSelection(): List<TabSelectionMeta> {
        // Exactly one tab starts selected when there are at least two entries; with fewer, none is
        // selected.
        val list = mutableListOf<TabSelectionMeta>()
        DataExplorerTabs.entries.forEachIndexed { index, tab ->
            list.add(TabSelectionMeta(tab.name, index == 1))
        }
        return list
    }

    // Turns each record-detail event into a state update, a fetch, or a helper call.
    override suspend fun handleEvent(events: RecordDetailContract.Event) {
        when (events) {
            is RecordDetailContract.Event.UpdateCustomDateRange -> {
            }

            is RecordDetailContract.Event.GetTimelineData -> {
                fetchTimeLine()
            }

            is RecordDetailContract.Event.PreviewAttachments -> {
                setEffect { RecordDetailContract.Effect.ShowAttachmentPreview(events.fileId) }
            }

            is RecordDetailContract.Event.ChangeDashBoardType -> {
                // A new dashboard is requested only when the type actually changes and no
                // dashboard load is in progress. Setting Loading before the launch makes a
                // repeated tap fall through the second check.
                if (uiState.value.selectedDashBoardType != events.dashBoardTypeName) {
                    if (uiState.value.overviewDashboardUiState.dashBoardWidgetState != DashBoardContract.DashBoardWidgetState.Loading) {
                        setState {
                            copy(
                                overviewDashboardUiState = overviewDashboardUiState.copy(
                                    dashBoardWidgetState =
                                    DashBoardContract.DashBoardWidgetState.Loading
                                ),
                                selectedDashBoardType = events.dashBoardTypeName
                            )
                        }
                        viewModelScope.launch {
                            setDashBoardResponseState(
                                deviceRepository.getDashBoard(
                                    uiState.value.module.api_name,
                                    uiState.value.recordId,
                                    "",
                                    modelId,
                                    events.dashBoardType
                                )
                            )
                        }
                    }
                }
            }

            is RecordDetailContract.Event.FetchDetailFields -> {
                val module_api_name = events.module_api_name
                val recordId = events.recordId
                // Details show Loading at once, before the fetch coroutine starts.
                setState {
                    copy(detailFieldUiState = DetailFieldUiState.Loading)
                }
                viewModelScope.launch {
                    fetchDetailField(module_api_name, recordId)
                }
            }

            is RecordDetailContract.Event.ShowAllFields -> {
                // Only valid once details are loaded: both reads cast to
                // RecordsDetailResponse.Success. A show type of EMPTY switches to showing all
                // fields; any other type switches back to the shorter view.
                Log.e(
                    "detailsUiState",
                    "-- detail ui state ${(uiState.value.detailsDataUiState.detailResponse as RecordsDetailResponse.Success).data.fieldsShowType}"
                )
                if ((uiState.value.detailsDataUiState.detailResponse as RecordsDetailResponse.Success).data.fieldsShowType == FieldShowType.EMPTY) {
                    changeShowTypeofDetailFields()
                } else {
                    changeShowTypeToShowLess()
                }
            }

            is RecordDetailContract.Event.GetDetailsForRecords, RecordDetailContract.Event.RetryDetails -> {
                // The details URL is BASE_URL_V1 followed by apiName, a slash and recordId. For
                // example, apiName "devices" and recordId "42" give BASE_URL_V1 + "devices/42".
                getLayoutDetailsForDevices(
                    "${IOTDelegate.appRoute?.BASE_URL_V1}" + apiName + "/" + recordId,
                    true, "details", true, api_name = apiName
                )
            }

            is RecordDetailContract.Event.MenuSelection -> {
                // Open data explorer dropdowns are closed and the first tab is selected before the
                // menu's content is loaded. The selection then moves to the new menu.
                setState {
                    copy(
                        dataExplorerUiState = dataExplorerUiState.copy(
                            expandMeasureGroupBy = false,
                            currentMeasureExpandId = "",
                            selectedDeTabIndex = 0,
                            expandPeriod = false
                        )
                    )
                }
                loadMenuMetaBasedType(
                    events.menu
                )
                changeSelectionMenu(
                    events.menu.id
                )
            }

            is RecordDetailContract.Event.DataExplorerMeasureRetry -> {
                // Retrying passes the current data point response state, so the fetch can compare
                // against what is already loaded.
                fetchDashboardMeasures(
                    events.refreshing,
                    uiState.value.dataExplorerUiState.dataPointListResponseState
                )
            }

            is RecordDetailContract.Event.DataPointSelection -> {
                dataPointSelection(events.dpId)
            }

            is RecordDetailContract.Event.SearchDataPoint -> {
                searchDataPoint(
                    events.searchText
                )
            }

            RecordDetailContract.Event.ApplyFilter -> {
                applyFilter()
            }

            RecordDetailContract.Event.ClearFilter -> {
                clearFilter()
            }

            is RecordDetailContract.Event.ChangeChartType -> {
                setState {
                    copy(
                        dataExplorerUiState = dataExplorerUiState.copy(
                            selectedChartType = events.chart,
                            expandChart = false
                        )
                    )
                }
            }

            is RecordDetailContract.Event.ChangeGroupBy -> {
                // The event's groupBy is an index into a period's group options. The data point
                // list must already be in Success, or the cast throws.
                val groupBy = events.groupBy
                val period = events.period
                val dataResponse =
                    (uiState.value.dataExplorerUiState.dataPointListResponseState as RecordDetailContract.DataPointListResponseState.Success).data
                val periods = dataResponse.period
                val newList = arrayListOf<GroupPeriodDropDownMenu>()
                // Same period with a new group-by index: only that period's selectedIndex changes,
                // and the chart is refetched.
                if (uiState.value.dataExplorerUiState.selectedPeriod.apiName == period &&
                    uiState.value.dataExplorerUiState.selectedPeriod.groupPeriod.selectedIndex != groupBy
                ) {
                    periods.forEach { aPeriod ->
                        newList.add(
                            if (aPeriod.apiName == period) {
                                val groupPeriodData = aPeriod.groupPeriod.period[groupBy]
                                aPeriod.copy(
                                    groupPeriod = aPeriod.groupPeriod.copy(
                                        selectedIndex = groupBy
                                    )
                                )
                            } else aPeriod
                        )
                    }
                    setState {
                        copy(
                            dataExplorerUiState = dataExplorerUiState.copy(
                                dataPointListResponseState = RecordDetailContract.DataPointListResponseState.Success(
                                    DataPointSelectionMeta(
                                        measure = dataResponse.measure, period = newList
                                    )
                                ),
                                selectedPeriod = dataExplorerUiState.selectedPeriod.copy(
                                    groupPeriod = dataExplorerUiState.selectedPeriod.groupPeriod.copy(
                                        selectedIndex = groupBy
                                    )
                                ),
                                expandPeriodGroupBy = false
                            )
                        )
                    }

                    applyFilter()
                } else if (uiState.value.dataExplorerUiState.selectedPeriod.apiName != period) {

                    periods.forEach { aPeriod ->
                        newList.add(
                            if (aPeriod.apiName == period) {
                                val groupPeriodData = aPeriod.groupPeriod.period[groupBy]
                                aPeriod.copy(
                                    groupPeriod = aPeriod.groupPeriod.copy(
                                        selectedIndex = groupBy
                                    )
                                )
                            } else aPeriod
                        )
                    }
                    setState {
                        copy(
                            dataExplorerUiState = dataExplorerUiState.copy(
                                dataPointListResponseState = RecordDetailContract.DataPointListResponseState.Success(
                                    DataPointSelectionMeta(
                                        measure = dataResponse.measure, period = newList
                                    )
                                ),
                                selectedPeriod = dataExplorerUiState.selectedPeriod.copy(
                                    groupPeriod = dataExplorerUiState.selectedPeriod.groupPeriod.copy(
                                        selectedIndex = groupBy
                                    )
                                ),
                                expandPeriodGroupBy = false
                            )
                        )
                    }

                    applyFilter()
                } else {
                    setState {
                        copy(
                            dataExplorerUiState = dataExplorerUiState.copy(
                                expandPeriodGroupBy = false
                            )
                        )
                    }
                }
            }

            is RecordDetailContract.Event.ChangePeriod -> {
                // The chart is refetched only when the chosen period's apiName differs from the
                // current one. Otherwise the state is left as is, including the open dropdown.
                if (uiState.value.dataExplorerUiState.selectedPeriod.apiName != events.selectedPeriod.apiName) {
                    setState {
                        copy(
                            dataExplorerUiState = dataExplorerUiState.copy(
                                selectedPeriod = events.selectedPeriod,
                                expandPeriod = false
                            )
                        )
                    }
                    applyFilter()
                }
            }

            is RecordDetailContract.Event.UpdateSelectedTabIndex -> {
                setState { copy(selectedTabIndex = events.index) }
            }

            is RecordDetailContract.Event.FetchRelatedList -> {
                // This requires the tree to be in Success and the matching menu to be a
                // FieldWithMenu holding a RelationsWrapperState; otherwise the casts throw. Only
                // the menu with the event's id is rebuilt. Relations are matched by api_name.
                val treeResponse = uiState.value.treeUiState as TreeDetailResponse.Success
                val updateRelationMap = mutableMapOf<String, MeRelatedData>()
                val updateList = treeResponse.data.map { menu ->
                    if (menu.id == events.currentMenu.id) {
                        val relationWrapperState = (menu as FieldWithMenu).meRelationFields as RelationsWrapperState
                        val relationMap = relationWrapperState.relationMap
                        val updateRelationMetaList = relationMap.map { relationData ->
                            if (relationData.key == events.currentRelation.api_name) {
                                // A relation that already shows data keeps it and only gets a
                                // refreshing flag, so the list stays visible. Any other state is
                                // replaced with Loading until the fetch returns.
                                relationData.key to if (relationData.value.relationList is RelationListUiState.Data) {
                                    relationData.value.copy(isRefreshing = true)
                                } else {
                                    relationData.value.copy(relationList = RelationListUiState.Loading)
                                }
                            } else {
                                relationData.key to relationData.value
                            }
                        }
                        // mutableMapOf keeps insertion order, so the rebuilt map lists relations
                        // in their original order.
                        updateRelationMap.putAll(updateRelationMetaList)
                        menu.copy(
                            meRelationFields = relationWrapperState.copy(
                                relationMap = updateRelationMap
                            )
                        )
                    } else menu
                }

                setState {
                    copy(
                        treeUiState = TreeDetailResponse.Success(updateList)
                    )
                }
                fetchRelatedList(events.currentMenu, events.currentRelation)
            }

            is RecordDetailContract.Event.HandleExpandRelations -> {
                val currentRelation = events.relation
                val currentMenu = events.currentMenu
                // The map to search depends on the menu type. A relations menu and a
                // me_related_list menu use their own top-level states. Any other type reads the
                // map held inside the menu itself. Menus that are neither FieldWithMenu nor
                // ModelTabMenu give an empty map.
                val relationMap: Map<String, Any> = when (currentMenu.type) {
                    "relations" -> {
                        uiState.value.relationsWrapperState.relationMap
                    }

                    "me_related_list" -> {
                        uiState.value.meRelatedListUiState.relationMap
                    }

                    else -> {
                        when (currentMenu) {
                            is FieldWithMenu -> {
                                (currentMenu.meRelationFields as RelationsWrapperState).relationMap
                            }

                            is ModelTabMenu -> {
                                (currentMenu.meRelationFields as ModelRelationWrapperState).modelRelationMap
                            }

                            else -> {
                                mutableMapOf()
                            }
                        }
                    }
                }
                val updateRelationMap = mutableMapOf<String, MeRelatedData>()
                // Only the relation whose key equals the event relation's api_name has its
                // expanded flag flipped; all other entries are copied unchanged.
                when (currentMenu.type) {
                    "related_list" -> {
                        val treeResponse = uiState.value.treeUiState as TreeDetailResponse.Success
                        val mainUpdatedRelationMap = mutableMapOf<String, MeRelatedData>()
                        val updateList =
                            treeResponse.data.map { menu ->
                                if (menu.id == currentMenu.id) {
                                    val relationWrapperState =
                                        (menu as FieldWithMenu).meRelationFields as RelationsWrapperState
                                    val relationMap = relationWrapperState.relationMap
                                    val updateMyRelationMap = relationMap.map { relationData ->
                                        if (relationData.key == currentRelation.api_name) {
                                            relationData.key to relationData.value.copy(
                                                expanded = !relationData.value.expanded
                                            )
                                        } else {
                                            relationData.key to relationData.value
                                        }
                                    }
                                    mainUpdatedRelationMap.putAll(updateMyRelationMap)
                                    menu.copy(
                                        meRelationFields = relationWrapperState.copy(
                                            relationMap = mainUpdatedRelationMap
                                        )
                                    )
                                } else menu
                            }
                        setState {
                            copy(
                                treeUiState = TreeDetailResponse.Success(updateList)
                            )
                        }
                    }

                    "me_related_list" -> {

                        // Values are cast to MeRelatedData, so this branch expects the map to come
                        // from the me-related state chosen above.
                        val mainUpdatedRelationMap = relationMap.map { relationData ->
                            if (relationData.key == currentRelation.api_name) {
                                relationData.key to (relationData.value as MeRelatedData).copy(
                                    expanded = !(relationData.value as MeRelatedData).expanded
                                )

                            } else {
                                relationData.key to relationData.value as MeRelatedData
                            }
                        }

                        updateRelationMap.putAll(mainUpdatedRelationMap)
                        setState {
                            copy(
                                meRelatedListUiState = relationsWrapperState.copy(
                                    relationMap = updateRelationMap
                                )
                            )
                        }
                    }

                    "relations" -> {
                        val mainUpdatedRelationMap = relationMap.map { relationData ->
                            if (relationData.key == currentRelation.api_name) {
                                relationData.key to (relationData.value as MeRelatedData).copy(
                                    expanded = !(relationData.value as MeRelatedData).expanded
                                )

                            } else {
                                relationData.key to relationData.value as MeRelatedData
                            }
                        }
                        updateRelationMap.putAll(mainUpdatedRelationMap)
                        setState {
                            copy(
                                relationsWrapperState = relationsWrapperState.copy(
                                    relationMap = updateRelationMap
                                )
                            )
                        }
                    }
                }
            }

            is RecordDetailContract.Event.RefreshRelation -> {
                val currentMenu = events.currentMenu
                Log.e("refreshingRelatedList", "-- current menu ${events.currentMenu.type}")
                when (events.currentMenu.type) {
                    "relations" -> {
                        // The category count is fetched for all relations at once. Their ids are
                        // joined with commas, for example ids "a" and "b" become "a,b". An empty
                        // map yields "".
                        val relationApiNames = mutableListOf<String>()
                        val mainRelationMap = uiState.value.relationsWrapperState.relationMap
                        mainRelationMap.values.forEach {
                            relationApiNames.add(it.id)
                        }

                        fetchRelationCategoryCount(
                            relationApiNames.joinToString(",")
                        )
                    }

                    "me_related_list" -> {
                        val relationMap = uiState.value.meRelatedListUiState.relationMap
                        // The loading flag is set in a separate coroutine on Dispatchers.Default,
                        // so it is not ordered against the refetch loop launched below.
                        viewModelScope.launch(Dispatchers.Default) {
                            setState {
                                copy(
                                    meRelatedListUiState = meRelatedListUiState.copy(
                                        isRefreshing = true,
                                    )
                                )
                            }
                        }
                        viewModelScope.launch {
                            // Only relations that were already opened get refetched: those holding
                            // data, an empty result, or a next page in progress. Relations still
                            // Idle or Loading are skipped. The calls run one after another with
                            // 200 ms between them, so refreshing five opened relations adds at
                            // least one second of delay.
                            relationMap.forEach { meMap ->
                                if (meMap.value.relationList is RelationListUiState.Data || meMap.value.relationList is RelationListUiState.Empty || meMap.value.relationList is RelationListUiState.NextPageLoading) {
                                    callMeRelationApi(
                                        relation = meMap.value,
                                        true
                                    )
                                    delay(200)
                                }
                            }
                        }
                    }

                    "related_list" -> {
                        // The tree must already be in Success, and the menu is found by id. Every
                        // relation of that menu is marked refreshing first. Afterwards, only
                        // relations that are expanded and already hold data are refetched.
                        val treeResponse = uiState.value.treeUiState as TreeDetailResponse.Success
                        var isAllSubListEmpty = true
                        val updateList = treeResponse.data.map { menu ->
                            if (menu.id == currentMenu.id) {
                                if (currentMenu is FieldWithMenu) {
                                    val mainUpdatedRelationMap =
                                        mutableMapOf<String, MeRelatedData>()
                                    val relationWrapperState =
                                        (menu as FieldWithMenu).meRelationFields as RelationsWrapperState
                                    relationWrapperState.relationMap.forEach { relationData ->
                                        mainUpdatedRelationMap[relationData.key] =
                                            relationData.value.copy(isRefreshing = true)
                                    }
                                    menu.copy(
                                        meRelationFields = relationWrapperState.copy(
                                            relationMap = mainUpdatedRelationMap
                                        )
                                    )
                                } else if (currentMenu is ModelTabMenu) {
                                    val mainUpdatedRelationMap =
                                        mutableMapOf<String, ModelRelatedListMeta>()
                                    val relationWrapperState =
                                        (menu as ModelTabMenu).meRelationFields as ModelRelationWrapperState
                                    relationWrapperState.modelRelationMap.forEach { relationData ->
                                        mainUpdatedRelationMap[relationData.key] =
                                            relationData.value.copy(isRefreshing = true)
                                    }
                                    menu.copy(
                                        meRelationFields = relationWrapperState.copy(
                                            modelRelationMap = mainUpdatedRelationMap
                                        )
                                    )
                                } else menu
                            } else menu
                        }
                        setState {
                            copy(
                                treeUiState = TreeDetailResponse.Success(updateList)
                            )
                        }
                        viewModelScope.launch {
                            // This loop reads the relation map carried by the event's currentMenu,
                            // not the map just marked refreshing. Expanded and data flags are
                            // therefore taken from the event's snapshot.
                            treeResponse.data.forEach { menu ->
                                if (menu.id == currentMenu.id) {
                                    if (currentMenu is FieldWithMenu) {
                                        (currentMenu.meRelationFields as RelationsWrapperState).relationMap.values
                                            .filter { it.expanded && it.relationList is RelationListUiState.Data }
                                            .forEach {
                                                isAllSubListEmpty = false
                                                fetchRelatedList(currentMenu, it, true)
                                            }
                                    } else if (currentMenu is ModelTabMenu) {
                                        (currentMenu.meRelationFields as ModelRelationWrapperState).modelRelationMap.values
                                            .filter { it.expanded && it.relationList is RelationListUiState.Data }
                                            .forEach {
                                                isAllSubListEmpty = false
                                                fetchModelRelatedList(currentMenu, it, true)
                                            }
                                    }
                                }
                            }
                            // When no relation qualified for a refetch, nothing else will end the
                            // refresh, so the related-list refresh flag is cleared here.
                            if (isAllSubListEmpty) {
                                setState {
                                    copy(
                                        relatedListUiState = relatedListUiState.copy(
                                            isRefreshing = false
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }

            RecordDetailContract.Event.HideGlobalBanner -> {
                // The "refreshed" preference is cleared along with the banner, so the hidden state
                // is kept outside this view model.
                Prefs.putBoolean("refreshed", false)
                setState {
                    copy(
                        showGlobalBanner = false
                    )
                }
            }

            is RecordDetailContract.Event.ShowGlobalBanner -> {
                setState {
                    copy(
                        showGlobalBanner = true,
                        globalNotificationMessage = events.message,
                        globalNotificationApiName = events.apiName
                    )
                }
            }

            is RecordDetailContract.Event.OnTimePeriodClickEvent -> {
                // The widget is switched to its loader before the period data is requested.
                getLoaderWidget(events.aWidget)
                getPeriodWidgetData(events.aWidget, events.period, events.periodLabel)
            }

            is RecordDetailContract.Event.ExpandCard -> {
                // Expanding only applies to a dashboard in Success; in any other state the event
                // is ignored.
                if (uiState.value.overviewDashboardUiState.dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Success) {
                    val expandedState = cardExpandMethod(
                        events.isExpand,
                        events.aWidget,
                        (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data
                    )
                    setState {
                        copy(overviewDashboardUiState = overviewDashboardUiState.copy(
                            dashBoardWidgetState = expandedState
                        ))
                    }
                }
            }

            is RecordDetailContract.Event.CommandExecuteAction -> {
                executeCommand(
                    commandId = events.commandId,
                    data = events.value,
                    widgetId = events.widgetId
                )
            }

            RecordDetailContract.Event.OnDashboardRefresh -> {
                // A refresh is ignored while a dashboard load is in progress. "Model Dashboard"
                // reloads the template overview for the selected custom view; any other type goes
                // through getDashBoardData.
                if (uiState.value.overviewDashboardUiState.dashBoardWidgetState !is DashBoardContract.DashBoardWidgetState.Loading) {
                    if (uiState.value.selectedDashBoardType == "Model Dashboard") {
                        setDashBoardResponseState(
                            deviceRepository.getDashBoard(
                                uiState.value.module.api_name,
                                uiState.value.recordId,
                                uiState.value.overviewDashboardUiState.customViewTextUiState.selectedCVId,
                                "template_overview"
                            )
                        )
                    } else {
                        getDashBoardData(uiState.value.recordId, uiState.value.selectedDashBoardType)
                    }
                }

            }

            is RecordDetailContract.Event.GetMeRelationData -> {
                val meMap = uiState.value.meRelatedListUiState.relationMap
                val updateMap = meMap.map { entries ->
                    if (entries.value.api_name == events.relation.api_name) {
                        if (entries.value.relationList is RelationListUiState.Data) {
                            entries.key to entries.value.copy(
                                expanded = true,
                                isRefreshing = true
                            )
                        } else {
                            entries.key to entries.value.copy(
                                relationList = RelationListUiState.Loading,
                                expanded = true
                            )
                        }
                    } else {
                        entries.key to entries.value
                    }
                }.associate { it.first to it.second }
                setState {
                    copy(
                        meRelatedListUiState = meRelatedListUiState.copy(
                            relationMap = updateMap
                        )
                    )
                }
                callMeRelationApi(events.relation)
            }

            is RecordDetailContract.Event.GetRelationData -> {
                val currentMap = uiState.value.relationsWrapperState.relationMap
                val updateMap = mutableMapOf<String, MeRelatedData>()
                val idList: MutableList<String> = mutableListOf()
                // Relations are matched here by map key against the event relation's api_name. The
                // matched relation is expanded, and it shows Loading unless it already holds data.
                val updatedDataMap = currentMap.map { entry ->
                    idList.add(entry.value.id)
                    if (entry.key == events.relation.api_name) {
                        if (entry.value.relationList !is RelationListUiState.Data) {
                            entry.key to entry.value.copy(
                                relationList = RelationListUiState.Loading,
                                expanded = true
                            )
                        } else {
                            entry.key to entry.value.copy(expanded = true, isRefreshing = true)
                        }
                    } else {
                        entry.key to entry.value
                    }
                }.associate { it.first to it.second }
                updateMap.putAll(updatedDataMap)

                // relationUiState is set to Loading together with the map update, before the
                // paging fetch starts.
                setState {
                    copy(
                        relationsWrapperState = relationsWrapperState.copy(
                            relationMap = updateMap
                        ),
                        pagingRelationState = RecordDetailContract.RelationUiState.Loading
                    )
                }
                viewModelScope.launch {
                    fetchRelationPaging(
                        relation = events.relation
                    )
                }
            }

            is RecordDetailContract.Event.StartRefreshing -> {
                when (events.relation) {
                    "timeline" -> {
                        // Starting a refresh only raises the flag for the matching section;
                        // "relations" does nothing here.
                        setState {
                            copy(
                                timeLineDataUiState = timeLineDataUiState.copy(
                                    isRefreshing = true
                                )
                            )
                        }
                    }

                    "me_related_list" -> {
                        setState {
                            copy(
                                meRelationState = meRelationState.copy(
                                    isRefreshing = true
                                )
                            )
                        }
                        viewModelScope.launch {
                            setState {
                                copy(
                                    meRelationState = meRelationState.copy(
                                        isRefreshing = false
                                    )
                                )
                            }
                        }
                    }

                    "relations" -> {
                    }

                    "related_list" -> {
                        setState {
                            copy(
                                relatedListUiState = relatedListUiState.copy(
                                    isRefreshing = true
                                )
                            )
                        }
                    }

                    "model_related_list" -> {
                        setState {
                            copy(
                                modelRelationUiState = modelRelationUiState.copy(
                                    isRefreshing = false
                                )
                            )
                        }
                    }
                }
            }

            is RecordDetailContract.Event.StopRefreshing -> {
                when (events.relation) {
                    "timeline" -> {
                        setState {
                            copy(
                                timeLineDataUiState = timeLineDataUiState.copy(
                                    isRefreshing = false
                                )
                            )
                        }
                    }

                    "me_related_list" -> {
                        setState {
                            copy(
                                meRelationState = meRelationState.copy(
                                    isRefreshing = false
                                )
                            )
                        }
                    }

                    "relations" -> {
                    }
                }
            }

            is RecordDetailContract.Event.ChangeDataExplorerTab -> {
                setState {
                    copy(
                        dataExplorerUiState = dataExplorerUiState.copy(
                            expandChart = false,
                            expandPeriodGroupBy = false,
                            expandPeriod = false,
                            expandDataPointGroupBy = false
                        )
                    )
                }
                changeDataExplorerTab(events.tabName)
            }

            is RecordDetailContract.Event.UpdateCustomRangePeriod -> {
                // rangeAsStr must be JSON; the JSONObject constructor throws on malformed text.
                // The range is read from custom_range.from.value and custom_range.to.value.
                val jsonObject = JSONObject(events.rangeAsStr)
                val rangeObj = jsonObject.optJSONObject("custom_range")
                when (events.selectedTreeSubmenu) {
                    "timeline" -> {
                        setState {
                            copy(
                                timeLineDataUiState = timeLineDataUiState.copy(
                                    selectedTimePeriodTitle = rangeObj?.optJSONObject("from")
                                        ?.optString("value").toString(),
                                    selectedPeriodApiName = events.selectedTimePeriod.apiName,
                                    showTimePeriodDropDown = false,
                                    menuDisplayName = events.selectedTimePeriod.displayName,
                                    selectedDropDownMenu = events.selectedTimePeriod,
                                    chosenRangeJson = events.rangeAsStr
                                )
                            )
                        }
                        fetchTimeLine()
                    }

                    "messages" -> {
                        setState {
                            copy(
                                messageUiState = messageUiState.copy(
                                    historicMessageUiState = messageUiState.historicMessageUiState.copy(
                                        selectedTimePeriodTitle = "${
                                            rangeObj?.optJSONObject("from")?.optString("value")
                                        } - ${rangeObj?.optJSONObject("to")?.optString("value")}",
                                        selectedTimePeriod = events.selectedTimePeriod.apiName,
                                    )
                                )
                            )
                        }
                        // Historic messages are fetched with a fixed count of 20 for the chosen
                        // period.
                        fetchHistoricTelemetryMessages(
                            20, events.selectedTimePeriod.apiName
                        )
                    }
                }
            }


            is RecordDetailContract.Event.UpdateSelectedTimePeriod -> {

                when (events.selectedTreeSubmenu) {
                    "timeline" -> {
                        Log.e("timeline", "timeline ${events.selectedTimePeriod.apiName}")
                        setState {
                            copy(
                                timeLineDataUiState = timeLineDataUiState.copy(
                                    selectedTimePeriodTitle = events.selectedTimePeriod.title,
                                    selectedPeriodApiName = events.selectedTimePeriod.apiName,
                                    showTimePeriodDropDown = false,
                                    menuDisplayName = events.selectedTimePeriod.displayName,
                                    selectedDropDownMenu = events.selectedTimePeriod
                                )
                            )
                        }
                        fetchTimeLine()
                    }

                    "messages" -> {
                        setState {
                            copy(
                                messageUiState = messageUiState.copy(
                                    historicMessageUiState = messageUiState.historicMessageUiState.copy(
                                        selectedTimePeriodTitle = events.selectedTimePeriod.title,
                                        selectedTimePeriod = events.selectedTimePeriod.apiName,
                                    )
                                )
                            )
                        }
                        fetchHistoricTelemetryMessages(20, events.selectedTimePeriod.apiName)
                    }

                    "related_list" -> {
                    }
                }

            }


            is RecordDetailContract.Event.ChangeCommandExecutionStateToIdle -> {
                val widgetId = events.widgetId
                // This requires the dashboard to be in Success; the cast throws in any other
                // state. Only a command widget whose id matches and whose data is Success is
                // reset. Error, Idle, Loading and missing-configuration widgets pass through
                // unchanged.
                val widgetData =
                    (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data
                val updatedWidgetList = mutableListOf<ZIotWidget>()
                // Command widgets keep their data in a mutable holder. The new Idle state is
                // written into widget.data.value, and the same widget object is returned. A new
                // Success list is then set so the state changes even though the widgets are
                // reused.
                widgetData.map { widget ->
                    updatedWidgetList.add(
                        if (widgetId == widget.id && widget is ZIotCommandData) {
                            when (widget.data.value) {
                                is ZIotCommandMetaData.Error -> widget
                                // A widget whose command data is not Success has no execution
                                // state to reset.
                                ZIotCommandMetaData.Idle -> widget
                                ZIotCommandMetaData.Loading -> widget
                                is ZIotCommandMetaData.Success -> {
                                    val widgetData =
                                        (widget.data.value as ZIotCommandMetaData.Success).data
                                    // Each widget type has its own copy(), so each Success branch
                                    // repeats the same reset to CommandExecutionState.Idle.
                                    when (widgetData) {
                                        is CommandMissingConfigurationWidget -> widget
                                        is ZIotButtonCommandWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetData.copy(
                                                    commandExecutionState = CommandExecutionState.Idle
                                                )
                                            )
                                            widget
                                        }

                                        is ZIotCircleSliderWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetData.copy(
                                                    commandExecutionState = CommandExecutionState.Idle
                                                )
                                            )
                                            widget
                                        }

                                        is ZIotNumericCommandWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetData.copy(
                                                    commandExecutionState = CommandExecutionState.Idle
                                                )
                                            )
                                            widget
                                        }

                                        is ZIotSemiCircleSliderWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetData.copy(
                                                    commandExecutionState = CommandExecutionState.Idle
                                                )
                                            )
                                            widget
                                        }

                                        is ZIotSliderWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetData.copy(
                                                    commandExecutionState = CommandExecutionState.Idle
                                                )
                                            )
                                            widget
                                        }

                                        is ZIotSpinnerCommandWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetData.copy(
                                                    commandExecutionState = CommandExecutionState.Idle
                                                )
                                            )
                                            widget
                                        }

                                        is ZIotToggleCommandWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetData.copy(
                                                    commandExecutionState = CommandExecutionState.Idle
                                                )
                                            )
                                            widget
                                        }

                                        is ZIotVerticalSliderWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetData.copy(
                                                    commandExecutionState = CommandExecutionState.Idle
                                                )
                                            )
                                            widget
                                        }
                                        else -> widget
                                    }
                                }
                            }
                        } else widget
                    )
                }
                setState {
                    copy(
                        overviewDashboardUiState = overviewDashboardUiState.copy(
                            dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(
                                updatedWidgetList
                            )
                        )
                    )
                }
            }

            is RecordDetailContract.Event.ResetCommandExecutionState -> {
            }

            is RecordDetailContract.Event.SetCommandUpdatedValue -> {

            }

            RecordDetailContract.Event.ClearAlarm -> {
                clearAlarm()
            }

            is RecordDetailContract.Event.SplitExpandCard -> {
                // The card with aWidget's id is the one to expand or collapse. nonExpandedWidget
                // is the first other card in listWidget, and that card is always collapsed.
                val expandedWidget =
                    events.listWidget.firstOrNull { it.id == events.aWidget.id }
                val nonExpandedWidget =
                    events.listWidget.firstOrNull { it.id != events.aWidget.id }

                if (uiState.value.overviewDashboardUiState.dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Success) {
                    val updatedWidgetList = mutableListOf<ZIotWidget>()
                    if (nonExpandedWidget is ZIotCardData) {
                        when (val cardMetaData = nonExpandedWidget.data.value) {
                            is ZIotCardMetaData.Error -> {}
                            ZIotCardMetaData.Idle -> {}
                            ZIotCardMetaData.Loading -> {}
                            is ZIotCardMetaData.Success -> {
                                when (val cardWidget = cardMetaData.data) {
                                    is ZIotIconCardWidget -> {
                                        (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data.map { widget ->
                                            updatedWidgetList += if (widget.id == nonExpandedWidget.id) {
                                                (widget as ZIotCardData).data.value =
                                                    (widget.data.value as ZIotCardMetaData.Success).copy(
                                                        data = cardWidget.copy(
                                                            isExpand = false
                                                        )
                                                    )
                                                widget
                                            } else widget
                                        }
                                        setState {
                                            copy(overviewDashboardUiState = overviewDashboardUiState.copy(
                                                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(
                                                    updatedWidgetList
                                                )
                                            ))
                                        }
                                    }
                                    is ZIotSimpleCardWidget ->{
                                        (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data.map { widget ->
                                            updatedWidgetList += if (widget.id == nonExpandedWidget.id) {
                                                (widget as ZIotCardData).data.value =
                                                    (widget.data.value as ZIotCardMetaData.Success).copy(
                                                        data = cardWidget.copy(
                                                            isExpand = false
                                                        )
                                                    )
                                                widget
                                            } else widget
                                        }
                                        setState {
                                            copy(overviewDashboardUiState = overviewDashboardUiState.copy(
                                                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(
                                                    updatedWidgetList
                                                )
                                            ))
                                        }
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                }

                // The card widgets are changed in place through data.value, so the collapse made
                // above is still present when this pass reads the dashboard list again. The expand
                // step runs after the collapse, so the target card's isExpanded = events.isExpand
                // is the value that remains.
                if (uiState.value.overviewDashboardUiState.dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Success) {
                    val updatedWidgetList = mutableListOf<ZIotWidget>()
                    if (expandedWidget is ZIotCardData) {
                        when (val cardMetaData = expandedWidget.data.value) {
                            is ZIotCardMetaData.Error -> {}
                            ZIotCardMetaData.Idle -> {}
                            ZIotCardMetaData.Loading -> {}
                            is ZIotCardMetaData.Success -> {
                                when (val cardWidget = cardMetaData.data) {
                                    is ZIotIconCardWidget -> {
                                        (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data.map { widget ->
                                            updatedWidgetList += if (widget.id == expandedWidget.id) {
                                                (widget as ZIotCardData).data.value =
                                                    (widget.data.value as ZIotCardMetaData.Success).copy(
                                                        data = cardWidget.copy(
                                                            isExpand = events.isExpand
                                                        )
                                                    )
                                                widget
                                            } else widget
                                        }
                                        setState {
                                            copy(overviewDashboardUiState = overviewDashboardUiState.copy(
                                                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(
                                                    updatedWidgetList
                                                )
                                            ))
                                        }
                                    }
                                    is ZIotSimpleCardWidget ->{
                                        (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data.map { widget ->
                                            updatedWidgetList += if (widget.id == expandedWidget.id) {
                                                (widget as ZIotCardData).data.value =
                                                    (widget.data.value as ZIotCardMetaData.Success).copy(
                                                        data = cardWidget.copy(
                                                            isExpand = events.isExpand
                                                        )
                                                    )
                                                widget
                                            } else widget
                                        }
                                        setState {
                                            copy(overviewDashboardUiState = overviewDashboardUiState.copy(
                                                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(
                                                    updatedWidgetList
                                                )
                                            ))
                                        }
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                }
            }

            is RecordDetailContract.Event.DeleteRecord -> {
                deleteRecord(events.recordId, events.moduleApiName)
            }

            is RecordDetailContract.Event.FetchModelRelatedList -> {
                // This requires the tree in Success and the matching menu to be a ModelTabMenu
                // holding a ModelRelationWrapperState; otherwise the casts throw.
                val treeResponse = uiState.value.treeUiState as TreeDetailResponse.Success
                val updateRelationMap = mutableMapOf<String, ModelRelatedListMeta>()
                val updateList =
                    treeResponse.data.map { menu ->
                        if (menu.id == events.currentMenu.id) {
                            val relationWrapperState =
                                (menu as ModelTabMenu).meRelationFields as ModelRelationWrapperState
                            val relationMap = relationWrapperState.modelRelationMap
                            val updateRelationMetaList = relationMap.map { relationData ->
                                Log.e(
                                    "modelRelationcheck",
                                    "-- relation ${relationData.key} -- ${events.currentRelation.id}"
                                )
                                // Model relations are keyed by the relation's id, not by its
                                // api_name.
                                if (relationData.key == events.currentRelation.id) {
                                    // As with field relations, existing data stays on screen with
                                    // a refreshing flag, and anything else switches to Loading.
                                    // The relation is always marked expanded.
                                    relationData.key to if (relationData.value.relationList is RelationListUiState.Data) {
                                        relationData.value.copy(
                                            expanded = true,
                                            isRefreshing = true
                                        )
                                    } else {
                                        relationData.value.copy(
                                            relationList = RelationListUiState.Loading,
                                            expanded = true
                                        )
                                    }
                                } else {
                                    relationData.key to relationData.value
                                }
                            }
                            updateRelationMap.putAll(updateRelationMetaList)
                            menu.copy(
                                meRelationFields = relationWrapperState.copy(
                                    modelRelationMap = updateRelationMap
                                )
                            )
                        } else menu
                    }

                setState {
                    copy(
                        treeUiState = TreeDetailResponse.Success(updateList)
                    )
                }
                fetchModelRelatedList(events.currentMenu, events.currentRelation)
            }

            is RecordDetailContract.Event.HandleExpandModelRelations -> {
                val currentRelation = events.relation
                val currentMenu = events.currentMenu
                // Model relations can only be toggled from a related_list menu; other menu types
                // leave the state untouched.
                if (currentMenu.type == "related_list") {
                    val treeResponse = uiState.value.treeUiState as TreeDetailResponse.Success
                    val updateList =
                        treeResponse.data.map { menu ->
                            if (menu.id == currentMenu.id) {
                                val subMap = mutableMapOf<String, ModelRelatedListMeta>()
                                val relationWrapperState =
                                    (menu as ModelTabMenu).meRelationFields as ModelRelationWrapperState
                                val relationMap = relationWrapperState.modelRelationMap
                                relationMap.forEach { relationData ->
                                    if (relationData.key == currentRelation.id) {
                                        subMap[relationData.key] = relationData.value.copy(
                                            expanded = !relationData.value.expanded
                                        )
                                    } else {
                                        subMap[relationData.key] = relationData.value
                                    }
                                }
                                menu.copy(
                                    meRelationFields = relationWrapperState.copy(
                                        modelRelationMap = subMap
                                    )
                                )
                            } else menu
                        }
                    setState {
                        copy(
                            treeUiState = TreeDetailResponse.Success(updateList)
                        )
                    }
                }
            }

            is RecordDetailContract.Event.ShowTimerPeriodDropDown -> {
                setState {
                    copy(
                        timeLineDataUiState = timeLineDataUiState.copy(
                            showTimePeriodDropDown = events.expanded
                        )
                    )
                }
            }

            // A data-explorer widget's group-by applies to its selected measure.
            is RecordDetailContract.Event.ChangeDEWidgetGroupBy -> handleEvent(RecordDetailContract.Event.ChangeMeasureGroupBy(events.groupBy))

            is RecordDetailContract.Event.ChangeMeasureGroupBy -> {
                // This requires the data point list in Success. The !! throws if the selected
                // measure has no group-by whose label equals the event's groupBy.
                val dp =
                    (uiState.value.dataExplorerUiState.dataPointListResponseState as RecordDetailContract.DataPointListResponseState.Success).data
                val selectedMeasureForGroupBy =
                    uiState.value.dataExplorerUiState.selectedMeasureForGroupBy
                val updateMeasureList = mutableListOf<SelectableMeasure>()
                dp.measure.forEach {
                    Log.e(
                        "changeMeasure",
                        "-- change measure ${it.id} -- ${selectedMeasureForGroupBy.id}"
                    )
                    updateMeasureList.add(
                        if (it.id == selectedMeasureForGroupBy.id) {
                            val currentMeasure = it.groupBys.firstOrNull { groupBy ->
                                groupBy.label == events.groupBy
                            }!!
                            it.copy(selectedGroupBy = currentMeasure)
                        } else {
                            it
                        }
                    )
                }
                setState {
                    copy(
                        dataExplorerUiState = dataExplorerUiState.copy(
                            selectedMeasureForGroupBy = dataExplorerUiState.dataPointListResponseState.let {
                                when (it) {
                                    is RecordDetailContract.DataPointListResponseState.Error -> null
                                    RecordDetailContract.DataPointListResponseState.Loading, RecordDetailContract.DataPointListResponseState.Empty, RecordDetailContract.DataPointListResponseState.Idle -> null
                                    is RecordDetailContract.DataPointListResponseState.Success -> {
                                        it.data.measure.firstOrNull { measure ->
                                            measure.id == selectedMeasureForGroupBy.id
                                        }
                                    }
                                }
                            } ?: selectedMeasureForGroupBy,
                            expandMeasureGroupBy = false,
                            currentMeasureExpandId = "",
                            dataPointListResponseState = RecordDetailContract.DataPointListResponseState.Success(
                                DataPointSelectionMeta(
                                    measure = updateMeasureList, period = dp.period
                                )
                            )
                        )
                    )
                }
                applyFilter()
            }

            RecordDetailContract.Event.CollapseDEExpandGroupBys -> {
                setState { copy(dataExplorerUiState = dataExplorerUiState.copy(
                    expandChart = false,
                    expandPeriod = false,
                    expandPeriodGroupBy = false,
                    expandDataPointGroupBy = false
                )) }
            }

            is RecordDetailContract.Event.ExpandDEGroupBy -> {
                // At most one data explorer dropdown is open: the chosen one toggles and the other
                // three close.
                when(events.groupByType) {
                    GroupByTypes.CHART -> {
                        setState { copy(dataExplorerUiState = dataExplorerUiState.copy(
                            expandChart = !dataExplorerUiState.expandChart,
                            expandPeriod = false,
                            expandPeriodGroupBy = false,
                            expandDataPointGroupBy = false
                        )) }
                    }
                    GroupByTypes.PERIOD -> {
                        setState { copy(dataExplorerUiState = dataExplorerUiState.copy(
                            expandChart = false,
                            expandPeriod = !dataExplorerUiState.expandPeriod,
                            expandPeriodGroupBy = false,
                            expandDataPointGroupBy = false
                        )) }
                    }
                    GroupByTypes.GROUP_BY_PERIOD -> {
                        setState { copy(dataExplorerUiState = dataExplorerUiState.copy(
                            expandChart = false,
                            expandPeriod = false,
                            expandPeriodGroupBy = !dataExplorerUiState.expandPeriodGroupBy,
                            expandDataPointGroupBy = false
                        )) }
                    }
                    GroupByTypes.GROUP_BY_DP -> {
                        setState { copy(dataExplorerUiState = dataExplorerUiState.copy(
                            expandChart = false,
                            expandPeriod = false,
                            expandPeriodGroupBy = false,
                            expandDataPointGroupBy = !dataExplorerUiState.expandDataPointGroupBy
                        )) }
                    }
                }
            }

            is RecordDetailContract.Event.UpdateSelectedMeasureForGroupBy -> {
                val state = uiState.value.dataExplorerUiState.selectedMeasureForGroupBy
                // Re-selecting the same measure keeps its current group-by. A different measure is
                // taken from the loaded list, and the !! throws if its id is not there or the list
                // is not Success.
                if (state.id == events.measure.id) {
                    setState {
                        copy(
                            dataExplorerUiState = dataExplorerUiState.copy(
                                selectedMeasureForGroupBy = events.measure.copy(
                                    selectedGroupBy = state.selectedGroupBy
                                )
                            )
                        )
                    }
                } else {
                    setState {
                        copy(
                            dataExplorerUiState = dataExplorerUiState.copy(
                                selectedMeasureForGroupBy =
                                (dataExplorerUiState.dataPointListResponseState as RecordDetailContract.DataPointListResponseState.Success)
                                    .data.measure.firstOrNull { mes ->
                                        mes.id == events.measure.id
                                    }!!
                            )
                        )
                    }
                }
            }

            is RecordDetailContract.Event.DashboardApi -> {

            }

            RecordDetailContract.Event.FetchChartData -> {
                applyFilter()
            }

            is RecordDetailContract.Event.EnableLegend -> {
                // entryLabel holds the names of hidden legends: enabling a legend removes its
                // name, and disabling adds it. The list is changed in place and then written back.
                val legends =
                    uiState.value.dataExplorerUiState.entryLabel
                legends.remove(events.legendName)

                setState {
                    copy(
                        dataExplorerUiState = dataExplorerUiState.copy(
                            entryLabel = legends
                        )
                    )
                }
            }

            is RecordDetailContract.Event.DisableLegend -> {
                val legends =
                    uiState.value.dataExplorerUiState.entryLabel
                legends.add(events.legendName)

                setState {
                    copy(
                        dataExplorerUiState = dataExplorerUiState.copy(
                            entryLabel = legends
                        )
                    )
                }
            }

            is RecordDetailContract.Event.UpdateShowEditMenu -> {
                if (events.currentMenuType == "details")
                    setState { copy(showEditMenu = true) } else setState {
                    copy(showEditMenu = false)
                }
            }

            is RecordDetailContract.Event.FetchTelemetryMessages -> {
                fetchHistoricTelemetryMessages(events.messageCount, events.period)
            }

            RecordDetailContract.Event.StartListeningLiveMessages -> {
                // isRelationLoading is set together with isListeningLive, before the subscription
                // starts.
                setState {
                    copy(
                        messageUiState = messageUiState.copy(
                            liveMessageUiState = messageUiState.liveMessageUiState.copy(
                                isLive = true,
                                isLoading = true
                            )
                        )
                    )
                }
                subscribeToLive()
            }

            RecordDetailContract.Event.StopListeningLiveMessages -> {
                setState {
                    copy(
                        messageUiState = messageUiState.copy(
                            liveMessageUiState = messageUiState.liveMessageUiState.copy(
                                isLive = false
                            )
                        )
                    )
                }
                unSubscribeToLive()
            }

            RecordDetailContract.Event.clearLiveMessages -> {
                setState {
                    // The live message list held in the state is cleared in place, and that same
                    // list is written back.
                    val liveMsgList = messageUiState.liveMessageUiState.liveMessages
                    liveMsgList.clear()
                    copy(
                        messageUiState = messageUiState.copy(
                            liveMessageUiState = messageUiState.liveMessageUiState.copy(
                                liveMessages = liveMsgList
                            )
                        )
                    )
                }
            }

            is RecordDetailContract.Event.CreateLiveMessageString -> {
                setState {
                    // Entries are appended with no separator between them. Messages (t1, d1) and
                    // (t2, d2) give "t1 \n d1t2 \n d2", and an empty list gives "".
                    var jsonString = ""
                    messageUiState.liveMessageUiState.liveMessages.forEach {
                        jsonString += "${it.timeStamp} \n ${it.data}"
                    }
                    copy(
                        messageUiState = messageUiState.copy(
                            liveMessageUiState = messageUiState.liveMessageUiState.copy(
                                liveMessageString = jsonString
                            )
                        )
                    )
                }
            }

            is RecordDetailContract.Event.UpdateHistoricMessageLimit -> {
                setState {
                    copy(
                        messageUiState = messageUiState.copy(
                            historicMessageUiState = messageUiState.historicMessageUiState.copy(
                                selectedRange = events.selectedRangeMenu
                            )
                        )
                    )
                }
                // Changing the message limit refetches with the menu's range as the count and an
                // empty period.
                fetchHistoricTelemetryMessages(
                    events.selectedRangeMenu.range, ""
                )
            }

            is RecordDetailContract.Event.UpdateCurrentlySelectedFilter -> {
                setState {
                    copy(
                        messageUiState = messageUiState.copy(
                            historicMessageUiState = messageUiState.historicMessageUiState.copy(
                                currentlySelectedFilter = events.currentlySelected
                            )
                        )
                    )
                }
            }

            RecordDetailContract.Event.fetchOverviewDashboardMessageData -> {
                callOverviewDashboardApi()
            }

            is RecordDetailContract.Event.GlobalRefresh -> {

                detailsInitWorks()
            }

            RecordDetailContract.Event.RefreshTreeMenu -> {
                getDetailTreeCategoryApi()
            }

            RecordDetailContract.Event.GetOverviewDashboardCategories -> {
                viewModelScope.launch {
                    getOverviewDashboardCategories()
                }
            }

            RecordDetailContract.Event.HideBottomSheet -> {
                setState {
                    copy(
                        overviewDashboardUiState = overviewDashboardUiState.copy(
                            customViewTextUiState = overviewDashboardUiState.customViewTextUiState.copy(
                                expandBottomSheet = false
                            )
                        )
                    )
                }
            }

            RecordDetailContract.Event.RefreshDE -> {
                setState { copy(dataExplorerUiState = dataExplorerUiState.copy(refreshSeriesBuilder = true)) }
                fetchReportSeriesBuilder()
            }


            is RecordDetailContract.Event.FetchStreamId -> {
                fetchStreamId()
            }

            RecordDetailContract.Event.ShowBottomSheet -> {
                setState {
                    copy(
                        overviewDashboardUiState = overviewDashboardUiState.copy(
                            customViewTextUiState = overviewDashboardUiState.customViewTextUiState.copy(
                                expandBottomSheet = true
                            )
                        )
                    )
                }
                // Custom view categories are fetched only when they are not already loaded as
                // Data, so reopening the sheet does not refetch them.
                if (uiState.value.overviewDashboardUiState.customViewTextUiState.customViewData !is CustomViewsState.Data) {
                    getOverviewDashboardCategories()
                }
            }

            is RecordDetailContract.Event.RetryTree -> {
                detailsInitWorks()
            }

            is RecordDetailContract.Event.UpdateSelectedTimePeriodRelation ->
                updateSelectedTimePeriodRelation(
                    events.selectedTimePeriod,
                    events.relatedData,
                    events.currentMenu
                )

            is RecordDetailContract.Event.GetAllCategoriesRelationData -> fetchRelationListFor(
                events.relation
            )

            is RecordDetailContract.Event.LoadMoreRelationCategory -> fetchRelationCategories(
                events.aRelation
            )

            is RecordDetailContract.Event.LoadLessRelationCategory -> loadLessRelationCategory(
                events.aRelation
            )

            is RecordDetailContract.Event.DownLoadAttachment -> {
                setState {
                    copy(attachmentState = RecordDetailContract.DownLoadUiState.Loading)
                }
                // The attachment download runs on Dispatchers.IO after the state is set to
                // Loading.
                viewModelScope.launch(Dispatchers.IO) {
                    getDownloadAttachment(
                        events.fileName,
                        events.fileId,
                        events.surFix
                    )
                }
            }

            RecordDetailContract.Event.ResetAttachment -> {
                setState {
                    copy(attachmentState = RecordDetailContract.DownLoadUiState.Idle)
                }
            }

            is RecordDetailContract.Event.CustomViewMenuItemClicked -> {
                val apiName = events.menuItemId
                val label = events.menuItemText
                // The dashboard is refetched only when a different custom view is chosen. Picking
                // the current one just updates the label and closes the sheet.
                if (uiState.value.overviewDashboardUiState.customViewTextUiState.selectedCVId != apiName) {
                    setState {
                        copy(
                            overviewDashboardUiState = overviewDashboardUiState.copy(
                                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Loading,
                                customViewTextUiState = overviewDashboardUiState.customViewTextUiState.copy(
                                    selectedCVText = label,
                                    expandBottomSheet = false,
                                    selectedCVId = apiName
                                )
                            )
                        )
                    }

                    setDashBoardResponseState(
                        deviceRepository.getDashBoard(
                            uiState.value.module.api_name,
                            uiState.value.recordId,
                            apiName,
                            "template_overview"
                        )
                    )
                } else {
                    setState {
                        copy(
                            overviewDashboardUiState = overviewDashboardUiState.copy(
                                customViewTextUiState = overviewDashboardUiState.customViewTextUiState.copy(
                                    selectedCVText = label,
                                    expandBottomSheet = false,
                                    selectedCVId = apiName
                                )
                            )
                        )
                    }
                }
            }

            // This is the same details request as GetDetailsForRecords, with the extra trailing
            // flag set to true.
            RecordDetailContract.Event.RefreshDetail -> getLayoutDetailsForDevices(
                "${IOTDelegate.appRoute?.BASE_URL_V1}" + apiName + "/" + recordId,
                true, "details", true, api_name = apiName, true
            )

            is RecordDetailContract.Event.OpenAssignUser -> {
                // Opening the picker replaces the whole assign state, so values from an earlier
                // opening do not carry over. The user list starts as Loading.
                setState {
                    copy(
                        assignUserState = RecordsContract.AssignUserUiState(
                            showSheet = true,
                            fieldId = events.fieldId,
                            recordId = events.recordId,
                            predefinedView = events.predefinedView,
                            usersState = RecordsContract.ActiveUsersState.Loading
                        )
                    )
                }
                fetchAssignUsers()
            }

            // Dismissing restores the default assign state.
            RecordDetailContract.Event.DismissAssignUser -> {
                setState {
                    copy(
                        assignUserState = RecordsContract.AssignUserUiState()
                    )
                }
            }

            is RecordDetailContract.Event.AssignUser -> {
                putAssignUser(events.userId)
            }

            RecordDetailContract.Event.ResetAssignState -> {
                setState {
                    copy(
                        assignUserState = assignUserState.copy(
                            assignState = RecordsContract.AssignState.Idle
                        )
                    )
                }
            }

            is RecordDetailContract.Event.SearchAssignUsers -> {
                searchAssignUsers(events.query)
            }

            is RecordDetailContract.Event.UpdateAssignUserSearchState -> {
                if (events.isSearching) {
                    setState {
                        copy(
                            assignUserState = assignUserState.copy(
                                isSearching = true
                            )
                        )
                    }
                } else {
                    // Leaving search also resets the search results to Idle.
                    setState {
                        copy(
                            assignUserState = assignUserState.copy(
                                isSearching = false,
                                searchState = RecordsContract.UserSearchResultState.Idle
                            )
                        )
                    }
                }
            }

            is RecordDetailContract.Event.AcknowledgeAlarm -> {
                acknowledgeAlarm(events.endpoint)
            }
        }
    }

    private fun deleteRecord(recordId: String, moduleApiName: String) {
        setState { copy(deleteUiState = DeleteUiState.Loading) }

        viewModelScope.launch {
            // Completion and error states are left to deleteRecordRequest, which receives this
            // view model to update them.
            deleteRecordRequest(moduleId = moduleApiName, recordId = recordId, viewModel = this@DeviceDetailsViewModel)
        }
    }

    private suspend fun getDownloadAttachment(fileName: String, fileId: String, surfix: String) {
        // Reads apiName and recordId, so both lateinit fields must be assigned before a download,
        // or access throws.
        val url = IOTDelegate.appRoute?.BASE_URL_V1 + apiName + "/" + recordId + "/Attachments/" + fileId
        val response = deviceRepository.fetchDownLoadFile(url)

        when {
            response.code() == 200 && response.body() != null && response.isSuccessful -> {
                // bytes() reads the whole attachment into memory before it is placed in state.
                val byteArray = response.body()!!.bytes()
                setState {
                    copy(attachmentState = RecordDetailContract.DownLoadUiState.Success(
                        RecordDetailContract.AttachmentUiState(pdfBytes = byteArray, fileName = fileName, surfix)
                    ))
                }
            }
            response.code() == 400 || response.code() == 403 -> {
                val errorBody = response.errorBody()?.string() ?: ""
                // With an empty error body no state is set here, so downloadUiState keeps whatever
                // value it held before.
                if (errorBody.isNotEmpty()) {
                    val jsonObject = JSONObject(errorBody)
                    val code = jsonObject.optString("code")
                    val message = jsonObject.optString("message")
                    val popupInfo = jsonObject.optJSONObject("popup_info")
                    val title = popupInfo?.optString("title")

                    // Code RESOURCE_NOT_AVAILABLE is always reported as 403, even when the
                    // response status was 400; other codes keep the real status.
                    if (code == "RESOURCE_NOT_AVAILABLE") {
                        setState { copy(attachmentState = RecordDetailContract.DownLoadUiState.Error(message , 403)) }
                    } else {
                        setState { copy(attachmentState = RecordDetailContract.DownLoadUiState.Error(message, response.code())) }
                    }
                }
            }
            else -> {
                setState { copy(attachmentState = RecordDetailContract.DownLoadUiState.Error(response.message(), response.code())) }
            }
        }
    }

    private fun fetchStreamId() {
        viewModelScope.launch {
            setState { copy(connectCommentUiState = RecordDetailContract.ConnectCommentUiState.Loading) }
            try {
                val response = deviceRepository.getStreamId(this@DeviceDetailsViewModel.recordId, "module", "details" , this@DeviceDetailsViewModel.apiName)
                when {
                    response.code() == 200 && response.isSuccessful && response.body() != null -> {
                        // An empty body becomes JSONObject(""), which throws and is turned into an
                        // Error state by the catch below.
                        val json = JSONObject(response.body()?.string() ?: "")
                        val dataObj = json.optJSONObject("data")
                        if (dataObj != null) {
                            // Missing network_id or stream_id still yields Success, with an empty
                            // string in that slot.
                            val networkId = dataObj.optString("network_id", "")
                            val streamId = dataObj.optString("stream_id", "")
                            setState { copy(connectCommentUiState = RecordDetailContract.ConnectCommentUiState.Success(networkId, streamId)) }
                        } else {
                            setState { copy(connectCommentUiState = RecordDetailContract.ConnectCommentUiState.Error("Invalid response: missing data")) }
                        }
                    }
                    else -> {
                        // Falls back to the HTTP status message when the server sent no error
                        // body.
                        val errorBody = response.errorBody()?.string() ?: response.message()
                        setState { copy(connectCommentUiState = RecordDetailContract.ConnectCommentUiState.Error(errorBody)) }
                    }
                }
            } catch (e: Exception) {
                setState { copy(connectCommentUiState = RecordDetailContract.ConnectCommentUiState.Error(e.message ?: "Unknown error")) }
            }
        }
    }

    /**
     * Loads the "template_overview" dashboard categories for the current record. The outcome is
     * stored as the callType of overviewDashboardUiState.customViewTextUiState.
     */
    private suspend fun getOverviewDashboardCategories() {
        val overViewRequest: Response<*> = customViewRepository.customViewOverViewCategories(
            IOTDelegate.appRoute?.CUSTOMIZATION_URL + "/dashboard-categories",
            "template_overview",
            modelId,
            apiName,
            uiState.value.recordId
        )

        // Only a 200 with a body counts as success, so other 2xx statuses take the error branch.
        if (overViewRequest.code() == 200 && overViewRequest.isSuccessful && overViewRequest.body() != null) {
        // A ResponseBody can be read only once, so the text is kept here and reused.
        val stringBody = (overViewRequest.body() as ResponseBody).string() ?: ""
            // An HTML page instead of JSON cannot be parsed into categories
            if(stringBody.startsWith("<!DOCTYPE html>")){
                setState {
                    copy(
                        overviewDashboardUiState = overviewDashboardUiState.copy(
                            dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Error("Parser Error", 0, ""),
                            customViewTextUiState = overviewDashboardUiState.customViewTextUiState.copy(customViewData = CustomViewsState.Idle),
                            isRefreshing = false
                        ))
                }
            }else{
                val overviewCategories = JSONObject(stringBody)
                // Only the first entry of "dashboard_categories" is read, and a missing key
                // throws. Missing "items" becomes an empty array, which gives the Empty state.
                val optJSONArray = JSONObject(overviewCategories.optJSONArray("dashboard_categories")!!.get(0).toString()).optJSONArray("items") ?: JSONArray()
                // The category map is built from the whole response, but it is only shown when the
                // first category has items.
                val categoriesHashMap = customViewRepository.processCustomViewCategory(customViews = overviewCategories, apiName = "dashboard")
                if(optJSONArray.length()==0){
                    setState { copy(overviewDashboardUiState = overviewDashboardUiState.copy(customViewTextUiState = overviewDashboardUiState.customViewTextUiState.copy(customViewData = CustomViewsState.Empty))) }
                }else{
                    setState { copy(overviewDashboardUiState = overviewDashboardUiState.copy(customViewTextUiState = overviewDashboardUiState.customViewTextUiState.copy(customViewData = CustomViewsState.Data(categoriesHashMap)))) }
                }
            }
        } else {
            if(overViewRequest.code() == 403 || overViewRequest.code() == 400){
                // An empty error body leaves the state unchanged, so dashBoardRefresh is not
                // cleared on this path.
                val jsonString : String = overViewRequest.errorBody()?.string() ?: ""
                if (jsonString.isNotEmpty()) {
                    val jsonObject = JSONObject(jsonString)
                    var code = jsonObject.optString("code")
                    var message = jsonObject.optString("message")
                    var title = jsonObject.optJSONObject("popup_info")?.optString("title") ?: ""
                    // RESOURCE_NOT_AVAILABLE is always reported with code 403, even when the
                    // response was a 400.
                    if(code == "RESOURCE_NOT_AVAILABLE"){
                        setState {
                            copy(
                                overviewDashboardUiState = overviewDashboardUiState.copy(
                                    isRefreshing = false,
                                    customViewTextUiState = overviewDashboardUiState.customViewTextUiState.copy(customViewData = CustomViewsState.Error(
                                        message!!, 403,  title)))
                            )
                        }
                    }else{
                        setState {
                            copy(
                                overviewDashboardUiState = overviewDashboardUiState.copy(
                                    isRefreshing = false,
                                    customViewTextUiState = overviewDashboardUiState.customViewTextUiState.copy(customViewData = CustomViewsState.Error(
                                        message!!, overViewRequest.code(),  title)))
                            )
                        }
                    }
                }
            }else{
                // For other statuses the error body must be present and be JSON, or this throws.
                // The title comes from the class field, not from popup_info.
                val originalExceptionMessage : String = overViewRequest.errorBody()?.string()!!
                val jsonObject : JSONObject = JSONObject(originalExceptionMessage)
               setState {
                   copy(
                       overviewDashboardUiState = overviewDashboardUiState.copy(
                           isRefreshing = false,
                           customViewTextUiState = overviewDashboardUiState.customViewTextUiState.copy(customViewData = CustomViewsState.Error(
                               jsonObject.optString("message"), overViewRequest.code(), title)))
                   )
               }
            }
        }
    }

    private suspend fun fetchDetailData(path: String, id: String, detailFieldsUiState: List<RecordsDataModel.SimpleFieldLabeledData>) {

        // The URL is BASE_URL_V1 + path + "/" + id. For example, path "devices" and id "42" give
        // ".../devices/42", and the record is read from the "devices" array.
        var responseData: Response<ResponseBody> = deviceRepository.fetchDetailData(url = IOTDelegate.appRoute?.BASE_URL_V1+path+"/"+id)
        val detailsFieldDataDataString = detailFieldsUiState
        var moduleName = ""
        if (responseData.code() == 200 && responseData.body() != null && responseData.isSuccessful) {
            val scopeFilterModuleData = responseData.body()!!.string()
            val responseJsonObject = JSONObject(scopeFilterModuleData)
            val simpleFieldData = arrayListOf<RecordsDataModel.SimpleFieldLabeledData>()
            // Only the first record is used. If the array is missing, the state is still Data,
            // with no fields and an empty module.
            val recordsJSONArray = responseJsonObject.optJSONArray(path)?.get(0)
            recordsJSONArray?.let {
                val recordData = JSONObject(recordsJSONArray.toString())
                moduleName = recordData.optString("entity_name")
                // Each configured field keeps its metadata and takes its value from the record key
                // matching its api_name. A missing uiType is passed as 0.
                detailsFieldDataDataString.forEach { it ->
                    simpleFieldData.add(it.copy(fieldValue =  recordData.opt(it.api_name).let { rawFieldValue ->  recordDataBuilder.getValueBasedOnUiType(
                        it.uiType ?: 0, rawFieldValue,false
                    )}
                    ))
                }
            }
            setState {
                copy(detailFieldUiState = DetailFieldUiState.Data(simpleFieldData, title = moduleName))
            }
        } else {
            setState {
                copy(detailFieldUiState = DetailFieldUiState.Error(responseData.message(), responseData.code()))
            }
        }

    }

    private suspend fun fetchDetailField(module: String, recordId: String) {
        val resultData = mutableListOf<RecordsDataModel.SimpleFieldLabeledData>()
        val resp = deviceRepository.fetchDetailFields(
            url = IOTDelegate.appRoute?.SETTINGS + IOTDelegate.appRoute?.FIELDS,
            viewMode = "details",
            true, module = module
        )
        // Only an exact 200 with a non-null, successful body is parsed. Anything else, such as a
        // 204 or a 404, goes to the Error state with the response message and code.
        if (resp.code() == 200 && resp.body() != null && resp.isSuccessful) {
            val stringResponse = resp.body()!!.string()
            val detailFieldsObject = JSONObject(stringResponse)
            // optJSONArray gives null when "fields" is missing or is not an array. resultData then
            // stays empty, but fetchDetailData still runs with the empty list.
            val fields = detailFieldsObject.optJSONArray("fields")
            fields?.let { field ->
                for (i in 0..field.length() - 1) {
                    val data = field.get(i)
                    // Each element is re-parsed from its string form. An element that is not a
                    // JSON object makes this constructor throw JSONException.
                    val fieldJSON = JSONObject(data.toString())
                    // Every field starts with an empty TextFieldValueMeta value and is marked
                    // SHOW.
                    RecordsDataModel.SimpleFieldLabeledData(
                        uiType = fieldJSON.optInt("ui_type"),
                        fieldId = fieldJSON.optString("id"),
                        fieldLabel = fieldJSON.optString("field_label"),
                        api_name = fieldJSON.optString("api_name"),
                        fieldValue = TextFieldValueMeta(""),
                        showType = FieldShowType.SHOW
                    ).let {
                        resultData.add(it)
                    }
                }

            }
            fetchDetailData(module, recordId, resultData)

        } else {
            setState {
                copy(
                    detailFieldUiState = DetailFieldUiState.Error(
                        resp.message(),
                        resp.code()
                    )
                )
            }

        }
    }

    private fun refreshRelatedList(currentMenu: RecordDetailTreeMenu) {
        (uiState.value.treeUiState as TreeDetailResponse.Success).data
        val drawerContext = ArrayList<RecordDetailTreeMenu>()
        setState {
            copy(
                treeUiState = TreeDetailResponse.Success(drawerContext)
            )
        }

    }

    private fun refreshMeRelatedList() {
        val state = uiState.value.meRelatedListUiState

        var isEror = false
        val relatedLists = state.relationMap
        // refresh is set true before any request starts. Only a combined request that returns a
        // body sets it back to false.
        setState {
            copy(
                meRelatedListUiState = state.copy(isRefreshing = true)
            )
        }

        relatedLists.forEach {
            // Each related list gets its own coroutine in viewModelScope, and these run
            // independently of one another.
            viewModelScope.launch {
                // Skips the request if the scope was cancelled before this coroutine started.
                if (!isActive) return@launch
                val res = deviceRepository.fetchMeRelatedListTreeMenu(
                    this@DeviceDetailsViewModel.apiName ?: "",
                    this@DeviceDetailsViewModel.recordId,
                    it.value
                )
                // The response is used only to set the flag. The body itself is not kept.
                if (isActive && res?.body() == null) {
                    isEror = true
                }
            }
        }
        // Falls back to one combined request when no single list failed
        if (!isEror) {
            viewModelScope.launch {
                if (!isActive) return@launch
                val res =
                    deviceRepository.fetchMeRelatedListWithMenu(
                        this@DeviceDetailsViewModel.apiName ?: "",
                        this@DeviceDetailsViewModel.recordId,
                        relatedLists.keys.toList()
                    )
                if (isActive && res?.body() != null) {
                    setState {
                        copy(
                            meRelatedListUiState = this.meRelatedListUiState.copy(
                                isRefreshing = false
                            )
                        )
                    }
                }
            }

        }
    }

    private fun refreshRelation() {
        val state = uiState.value.relationsWrapperState
        val relationLists = state.relationMap
        var isEror = false
        setState {
            copy(
                relationsWrapperState = state.copy(isRefreshing = true)
            )
        }

        relationLists.forEach {
            viewModelScope.launch {
                if (!isActive) return@launch
                // One count request is made per relation, keyed by that relation's id.
                val res = deviceRepository.fetchMeRelatedListTreeMenu(this@DeviceDetailsViewModel.apiName, this@DeviceDetailsViewModel.recordId, it.value)
                if (res.body() == null) {
                    isEror = true
                }
            }
        }
        if (!isEror) {
            val menuList =
                uiState.value.relationsWrapperState.relationMap.entries.map { it.value.id }
            // Relation ids are sent comma-joined, so ids "a" and "b" become "a,b".
            fetchRelationCategoryCount(menuList.joinToString(","))
        }
    }

    fun updateSelectedTimePeriodRelation(
        selectedTimePeriod: PeriodDropDownMenu,
        relation: MeRelatedData,
        currentMenu: RecordDetailTreeMenu
    ) {
        // Requires the tree state to already be Success, or this cast throws ClassCastException.
        val state = uiState.value.treeUiState as TreeDetailResponse.Success
        var isEror = true
        viewModelScope.launch {
            if (!isActive) return@launch
            val res =
                deviceRepository.fetchRelatedListTreeMenu(
                    this@DeviceDetailsViewModel.apiName ?: "",
                    this@DeviceDetailsViewModel.recordId,
                    currentMenu.title,
                    currentMenu.apiName,
                    selectedTimePeriod
                )
            if (isActive && res?.body() != null) {
                isEror = false
                // state.data was captured before the request, so the tree is re-emitted as a new
                // Success wrapping the same list.
                setState {
                    copy(
                        treeUiState = TreeDetailResponse.Success(state.data)
                    )
                }
            }
        }
    }

    fun loadMenuMetaBasedType(menu: RecordDetailTreeMenu) {
        // Menu types are matched as plain strings, and any unknown type clears the filter.
        when (menu.type) {

            "analytics" -> {
                fetchDashboardMeasures(
                    false,
                    uiState.value.dataExplorerUiState.dataPointListResponseState
                )
            }

            "me_related_list" -> {
                // Each list's count goes to the lists the tab draws (meRelatedListUiState), a list
                // already open being asked again with it; then the lists not asked yet are asked.
                val relationMap = uiState.value.meRelatedListUiState.relationMap.toMutableMap()
                viewModelScope.launch {
                    LoadMenuRelatedCounts(relationMap, this@DeviceDetailsViewModel).run()
                    uiState.value.meRelatedListUiState.relationMap.values.filter { it.relationList is RelationListUiState.Idle }
                        .forEach { setEvent(RecordDetailContract.Event.GetMeRelationData(it)) }
                }
            }

            "relations" -> {
                val menuList =
                    uiState.value.relationsWrapperState.relationMap.entries.map { it.value.id }
                fetchRelationCategoryCount(menuList.joinToString(","))
            }

            "related_list" -> {
                // Requires the tree state to already be Success, or this cast throws
                // ClassCastException. Each relation's count is kept in the tab's menu.
                LoadMenuMetaBasedTypeUpdate(uiState.value.treeUiState as TreeDetailResponse.Success, menu, Ref.BooleanRef(), this).run()
            }

            "overview" -> {
                // The overview dashboard is requested only while its widget state is not yet
                // Success.
                if (uiState.value.overviewDashboardUiState.dashBoardWidgetState !is DashBoardContract.DashBoardWidgetState.Success) {
                    // Overview menus must be OverViewTreeMenu here, or this cast throws.
                    val menu = menu as OverViewTreeMenu
                    // A template overview with a known entity loads that entity's dashboard and
                    // passes the tab type name. Every other overview uses the menu's own
                    // dashboardId.
                    if (menu.dashboardType == OverViewTabs.template_overview && menu.entity is DashboardEntityState.DashboardEntity) {
                        this@DeviceDetailsViewModel.getDashBoardData(
                            dashboardId = (menu.entity as DashboardEntityState.DashboardEntity).id,
                            dashBoardSelectedType = menu.dashboardType.name
                        )
                    } else {
                        this@DeviceDetailsViewModel.getDashBoardData(
                            dashboardId = menu.dashboardId
                        )
                    }
                }


            }

            "details" -> {
                // Details load only from Idle or Error, so a response that is already loading or
                // loaded is not fetched again.
                if (uiState.value.detailsDataUiState.detailResponse is RecordsDetailResponse.Idle || uiState.value.detailsDataUiState.detailResponse is RecordsDetailResponse.Error)
                    viewModelScope.launch {
                        getLayoutDetailsForDevices(
                            IOTDelegate.appRoute?.BASE_URL_V1 + this@DeviceDetailsViewModel.apiName + "/" + this@DeviceDetailsViewModel.recordId,
                            true,
                            viewMode = "details",
                            true, api_name = this@DeviceDetailsViewModel.apiName
                        )
                    }
            }

            else -> clearFilter()
        }

    }

    /**
     * Use to fetch model lookup models from backend
     * */
    fun getModelLookUp(aMe: ModelTabMenu, modelCountMap: Map<String, Int>, isRefreshing: Boolean){
        val appRoute = IOTDelegate.appRoute
        val route = "${appRoute?.SETTINGS}/models"
        viewModelScope.launch {
            val meResponse: Response<ResponseBody> = deviceRepository.getModelRelatedLookUps(route, aMe.module.api_name, "list", aMe.id)
            // Only an exact 200 with a body counts as success. Any other outcome marks just this
            // model's tab items as an error, keyed by HTTP message and code.
            if(meResponse.code() == 200 && meResponse.isSuccessful && meResponse.body() != null){
                // The body can be read only once, so the single string is reused for both the Gson
                // parse and the JSONObject parse.
                val jsonResponse: String? = meResponse.body()?.string()
                val modelMeta = Gson().fromJson(jsonResponse.toString(), LookUpModelMeta::class.java)
                jsonResponse?.let { response ->
                    val responseJsonObject = JSONObject(response)
                    val map: MutableMap<String, ModelRelatedListMeta> = mutableMapOf()
                    val list: JSONArray? = responseJsonObject.optJSONArray("models")
                    list?.let {
                        val listLen = it.length()
                        for (i in 0 until listLen) {
                            val item = it.optString(i)
                            // Each array element is read back as JSON text and parsed again into
                            // its own object.
                            val tmpObj = JSONObject(item)
                            // Models missing from modelCountMap get a count of 0.
                            val count = modelCountMap[tmpObj.optString("id")] ?: 0
                            val me = Pair(tmpObj.optString("id"), ModelRelatedListMeta(displayName = tmpObj.optString("name"), id = tmpObj.optString(
                                "id"), data = RecordDetailContract.RelationUiState.Idle, count = count, isLoading = false, relationList = RelationListUiState.Idle, isRefreshing = isRefreshing && (count > 0), is_bdaas_module = false))
                            // Entries are keyed by model id, so a repeated id keeps the later
                            // entry.
                            map[me.first] = me.second
                        }
                        // This assumes treeUiState is already Success. Any other state makes the
                        // cast throw.
                        val treeItems = (uiState.value.treeUiState as TreeDetailResponse.Success).data.map { treeMe->
                            if(treeMe.id==aMe.id){
                                (treeMe as ModelTabMenu).copy(meRelationFields = ModelRelationWrapperState(isRefreshing = false, modelRelationMap = map.toList().sortedByDescending { entry -> entry.second.count }.toMap()), lookUpModelMeta = LookUpModelMetaState.Data(modelMeta!!))
                            }else{
                                // Only the tree item with the same id as aMe is replaced. Every
                                // other item is passed through unchanged.
                                treeMe
                            }
                        }
                        setState {
                            copy(treeUiState = TreeDetailResponse.Success(treeItems))
                        }
                    }
                }
            }else{
                // On failure, modelRelationWrapperState is left as it was. Only modelTabItems
                // changes.
                val treeItems = (uiState.value.treeUiState as TreeDetailResponse.Success).data.map { treeMe->
                    if(treeMe.id==aMe.id){
                        (treeMe as ModelTabMenu).copy(lookUpModelMeta = LookUpModelMetaState.Error(meResponse.message(),meResponse.code()))
                    }else{
                        treeMe
                    }
                }
                setState {
                    copy(treeUiState = TreeDetailResponse.Success(treeItems))
                }
            }
        }

    }

    /**
     * Use to fetch related list count from backend
     * */
    suspend fun fetchMeRelatedListCount(meRelatedMeta: MeRelatedData, isForRefresh: Boolean = false) {
        val appRoute = IOTDelegate.appRoute
        val route = "${appRoute?.BASE_URL}$apiName/$recordId/${meRelatedMeta.id}/actions/count"

        val meRelationResponse: Response<ResponseBody> = deviceRepository.callModelDataCountApi(route)
        // The map is read after the network call returns, so it reflects state at response time,
        // not request time.
        val existingRelatedMap = uiState.value.meRelatedListUiState.relationMap
        val tmpMeRelationMap: MutableMap<String, MeRelatedData> = mutableMapOf()
        if (meRelationResponse.code() == 200 && meRelationResponse.isSuccessful && meRelationResponse.body() != null) {
            // A missing body is treated as an empty string and takes the reset-to-zero branch.
            val meRelationResponseStr: String = meRelationResponse.body()?.string() ?: ""

            if (meRelationResponseStr.isNotEmpty()) {
                val countObj = JSONObject(meRelationResponseStr)

                lateinit var me: Pair<String, MeRelatedData>
                // The new map holds only keys already present. If no key equals
                // meRelatedMeta.api_name, every entry is copied unchanged.
                for (items in existingRelatedMap) {
                    if (items.key == meRelatedMeta.api_name) {
                        // optInt gives 0 when "count" is absent or not numeric.
                        me = items.key to items.value.copy(count = countObj.optInt("count"))
                    } else {
                        me = items.key to items.value
                    }
                    tmpMeRelationMap[me.first] = me.second
                }

                setState {
                    copy(meRelatedListUiState = meRelatedListUiState.copy(relationMap = tmpMeRelationMap))
                }
                // Each expanded relation reloads in its own coroutine on viewModelScope. These run
                // independently of this suspend call and are not awaited.
                for(meData in tmpMeRelationMap){
                    if(meData.value.expanded){
                        viewModelScope.launch {
                            callMeRelationApi(meData.value, isForRefresh)
                        }
                    }
                }


            } else {
                // empty response: reset the count to zero

                lateinit var me: Pair<String, MeRelatedData>
                for (items in existingRelatedMap) {
                    if (items.key == meRelatedMeta.api_name) {
                        me = items.key to items.value.copy(count = 0)
                    } else {
                        me = items.key to items.value
                    }
                    tmpMeRelationMap[me.first] = me.second
                }

                setState {
                    copy(meRelatedListUiState = meRelatedListUiState.copy(false, tmpMeRelationMap))
                }
            }
        } else {

            // A non-200 or failed response also resets this relation's count to 0. All other
            // entries are kept.
            lateinit var me: Pair<String, MeRelatedData>
            for (items in existingRelatedMap) {
                if (items.key == meRelatedMeta.api_name) {
                    me = items.key to items.value.copy(count = 0)
                } else {
                    me = items.key to items.value
                }
                tmpMeRelationMap[me.first] = me.second
            }

            setState {
                copy(meRelatedListUiState = meRelatedListUiState.copy(relationMap = tmpMeRelationMap))
            }
        }

    }

    private fun clearFilter() {
        // Nothing is cleared unless the list has loaded. The period is carried over unchanged.
        if (uiState.value.dataExplorerUiState.dataPointListResponseState is DataPointListResponseState.Success) {
            val dataSelectionMeta =
                (uiState.value.dataExplorerUiState.dataPointListResponseState as DataPointListResponseState.Success).data

            val clearedList = dataSelectionMeta.measure.map { measure -> measure.copy(isSelected = false) }
            setState {
                copy(
                    dataExplorerUiState = dataExplorerUiState.copy(
                        dataPointListResponseState = DataPointListResponseState.Success(
                            DataPointSelectionMeta(
                                clearedList, dataSelectionMeta.period
                            )
                        ),
                        enableClearFilter = false,
                        enableApplyFilter = false,
                        selectedDataPointCount = 0
                    ),
                )
            }
        }
    }

    private fun applyFilter() {
        // The series is marked Loading before the fetch starts, so the old series is not shown
        // while it runs.
        setState {
            copy(
                dataExplorerUiState = dataExplorerUiState.copy(
                    seriesDataUiState = DataExplorerSeriesUiState.Loading
                )
            )
        }
        fetchReportSeriesBuilder()
    }

    private fun searchDataPoint(query: String) {
        // Search does nothing until the data point list has loaded.
        if (uiState.value.dataExplorerUiState.dataPointListResponseState is DataPointListResponseState.Success) {
            val dataSelectionMeta =
                (uiState.value.dataExplorerUiState.dataPointListResponseState as DataPointListResponseState.Success).data

            val filteredList = ArrayList<SelectableMeasure>()
            // An empty query only turns search off and resets the query. The last
            // searchedDataPoint is left in state.
            if (query.isEmpty()) {
                setState {
                    copy(
                        dataExplorerUiState = dataExplorerUiState.copy(
                            isSearchOn = false,
                            searchText = ""
                        ),
                    )

                }
                return
            }
            for (measure in dataSelectionMeta.measure) {
                // Matching is a case-insensitive substring test on the label. Matches keep their
                // current isSelected flags.
                if (measure.label.contains(query, ignoreCase = true)) {
                    filteredList.add(measure)
                }
            }
            setState {
                copy(
                    dataExplorerUiState = dataExplorerUiState.copy(
                        searchedDataPoint = DataPointListResponseState.Success(
                            DataPointSelectionMeta(
                                filteredList, dataSelectionMeta.period
                            )
                        ), isSearchOn = true, searchText = query
                    ),
                )
            }

        }

    }

    /**
     * The unconditional casts below require the data point list, and the searched list while
     * search is on, to be Success. Otherwise they throw ClassCastException.
     */
    private fun dataPointSelection(id: String) {
        val dataSelectionMeta =
            (uiState.value.dataExplorerUiState.dataPointListResponseState as DataPointListResponseState.Success).data
        val isSearch = uiState.value.dataExplorerUiState.isSearchOn
        // The searched list's state is written here even when the full-list update below is
        // skipped by the limit.
        if (isSearch) {
            val selectedSearchDataMeta =
                (uiState.value.dataExplorerUiState.searchedDataPoint as DataPointListResponseState.Success).data

            // Toggle the measure in the searched list as well
            val toggledList = selectedSearchDataMeta.measure.map { measure ->
                if (measure.id == id) measure.copy(isSelected = !measure.isSelected) else measure
            }

            val searchSelectedCount =
                toggledList.count { it.isSelected }
            setState {
                copy(
                    dataExplorerUiState = dataExplorerUiState.copy(
                        searchedDataPoint = DataPointListResponseState.Success(
                            DataPointSelectionMeta(
                                toggledList, dataSelectionMeta.period
                            )
                        ),
                        enableClearFilter = searchSelectedCount != 0,
                        enableApplyFilter = searchSelectedCount != 0,
                        selectedDataPointCount = searchSelectedCount
                    )
                )
            }

        }
        // This toggle runs whether or not search is on, so the full list gets the same change as
        // the searched list.
        val dataSelectionList = dataSelectionMeta.measure.map { measure ->
            if (measure.id == id) measure.copy(isSelected = !measure.isSelected) else measure
        }
        val selectedDataPointCount =
            dataSelectionList.count { it.isSelected }

        // The count is taken after the toggle, so with 3 selected, picking a 4th gives 4 and
        // nothing is stored. Deselecting from any count below 4 is still stored.
        if (selectedDataPointCount < MAX_DATA_POINTS) {
            setState {
                copy(
                    dataExplorerUiState = dataExplorerUiState.copy(
                        dataPointListResponseState = DataPointListResponseState.Success(
                            DataPointSelectionMeta(
                                dataSelectionList, dataSelectionMeta.period
                            )
                        ),
                        enableClearFilter = selectedDataPointCount != 0,
                        enableApplyFilter = selectedDataPointCount != 0,
                        selectedDataPointCount = selectedDataPointCount
                    )
                )
            }
        }
    }

    private fun fetchDashboardMeasures(
        refreshing: Boolean,
        dataPointListResponseState: DataPointListResponseState
    ) {
        // A refresh only raises isRefreshing and leaves the current list on screen. A first load
        // replaces the list with Loading.
        if (refreshing) {
            setState {
                copy(
                    dataExplorerUiState = dataExplorerUiState.copy(
                        isRefreshing = true
                    )
                )
            }
        } else {
            setState {
                copy(
                    dataExplorerUiState = this.dataExplorerUiState.copy(
                        dataPointListResponseState = DataPointListResponseState.Loading
                    )
                )
            }
        }
        viewModelScope.launch {
            // The request path is CUSTOMIZATION_URL + "/dashboards" + MEASURES. The !! throws if
            // IOTDelegate.appRoute is null.
            val response = deviceRepository.getReportMeasures(
                IOTDelegate.appRoute!!.CUSTOMIZATION_URL + "/dashboards" + IOTDelegate.appRoute!!.MEASURES,
                this@DeviceDetailsViewModel.uiState.value.module.api_name,
                this@DeviceDetailsViewModel.uiState.value.recordId,
                refreshing, dataPointListResponseState
            )
            // The response is stored as it is, failure or success, and isRefreshing is cleared in
            // both modes.
            setState {
                copy(
                    dataExplorerUiState = this.dataExplorerUiState.copy(
                        dataPointListResponseState = response, isRefreshing = false
                    )
                )
            }
        }

    }

    /**
     * Builds the data explorer series request from the selected period, tab, chart type and
     * measures, sends it, and stores the parsed result in state.
     */
    private fun fetchReportSeriesBuilder() {
        with(uiState.value as RecordDetailContract.RecordDetailUiState) {
            val selectedState = dataExplorerUiState

            // For a custom range the period title holds JSON whose "custom_range" object is sent
            // as is. Otherwise the period's apiName is sent as the key.
            val range = if (selectedState.selectedPeriod.apiName == "custom_range") {
                JsonParser.parseString(selectedState.selectedPeriod.title).asJsonObject
                    .get("custom_range").asJsonObject
            } else {
                selectedState.selectedPeriod.apiName
            }

            // Non-aggregated requests ask for ascending order, so points come back in time order.
            val timePeriod = if (selectedState.selectedTab == DataExplorerTabs.Aggregated) {
                if (selectedState.selectedPeriod.apiName == "custom_range") {
                    mapOf(
                        "key" to "custom_range",
                        "custom_range" to range,
                    )
                } else {
                    mapOf(
                        "key" to range
                    )
                }
            } else {
                if (selectedState.selectedPeriod.apiName == "custom_range") {
                    mapOf(
                        "key" to "custom_range",
                        "custom_range" to range,
                        "sort_order" to "asc"
                    )
                } else {
                    mapOf(
                        "key" to range,
                        "sort_order" to "asc"
                    )
                }
            }

            viewModelScope.launch {
                val xaxes = buildList {
                    // Assumes the data point list has already loaded. Any other state fails the
                    // cast. This reads the current state, not the snapshot taken before launch.
                    with((uiState.value.dataExplorerUiState.dataPointListResponseState as RecordDetailContract.DataPointListResponseState.Success).data) {
                        measure.filter(SelectableMeasure::isSelected)
                            .forEach {
                                // The aggregation key is sent only in Aggregated mode. entity_idx
                                // 0 refers to the single entry in entities.
                                add(if (selectedState.selectedTab == DataExplorerTabs.Aggregated) {
                                    mapOf(
                                        "id" to it.id,
                                        "name" to it.label,
                                        "type" to it.type,
                                        "entity_idx" to 0,
                                        "aggregation" to it.selectedGroupBy.key,
                                    )
                                } else {
                                    mapOf(
                                        "id" to it.id,
                                        "name" to it.label,
                                        "type" to it.type,
                                        "entity_idx" to 0,
                                    )
                                })
                            }
                    }
                }

                val entities = listOf(
                    mapOf(
                        "instance" to mapOf(
                            "id" to uiState.value.recordId
                        ),
                        "entity" to mapOf(
                            "type" to "module",
                            "info" to mapOf(
                                "module" to mapOf(
                                    "api_name" to uiState.value.module.api_name
                                )
                            )
                        )
                    )
                )

                val yAxis = mapOf(
                    "period" to timePeriod,
                    "measures" to xaxes,
                    "entities" to entities
                )

                val viewConfig = if (selectedState.selectedTab == DataExplorerTabs.Aggregated) {
                    mapOf(
                        "analytics_mode" to "aggregation",
                        "yaxis" to yAxis,
                        "xaxis" to listOf(
                            mapOf(
                                "group_by" to mapOf(
                                    "key" to selectedState.selectedPeriod.groupPeriod.selectedIndex,
                                    "type" to "time",
                                    "sort_order" to "asc"
                                )
                            )
                        )
                    )
                } else {
                    mapOf(
                        "analytics_mode" to if (DataExplorerTabs.Raw == selectedState.selectedTab) "raw" else "live",
                        "yaxis" to yAxis
                    )
                }

                val reportSeriesBuilderJsonMap = mapOf(
                    "reports" to mapOf(
                        "report_type" to "data_explorer",
                        "widget_style" to selectedState.selectedChartType.chartType,
                        "widget_type" to "series",
                        "view_config" to viewConfig
                    )
                )

                // Round-trips the map through Gson to get the JsonObject the repository takes.
                val jsonStr = Gson().toJson(reportSeriesBuilderJsonMap)
                val jsonObj: JsonObject = Gson().fromJson(jsonStr, JsonObject::class.java)

                val reportSeriesBuilderResponse = deviceRepository.getReportSeriesBuilder(
                    IOTDelegate.appRoute?.GET_REPORT_VALUE_DATA!!,
                    "series",
                    "builder",
                    jsonObj
                )

                // Read after the network call, so it reflects the selection at that point.
                val selectedDataPointCount = uiState.value.dataExplorerUiState.selectedDataPointCount

                // Parsing and entry building run off the main thread.
                val processed = withContext(context = Dispatchers.Default) {
                    return@withContext processReportSeriesResponse(
                        response = reportSeriesBuilderResponse,
                        selectedTab = selectedState.selectedTab,
                        selectedDataPointCount,
                    )
                }

                // The result replaces only the series state. The period and tab used for the
                // request were captured before launch.
                setState {
                    copy(
                        dataExplorerUiState = dataExplorerUiState.copy(
                            seriesDataUiState = processed
                        )
                    )
                }
            }
        }
    }

    /**
     * Maps the series builder response to Success, Empty or Error. The entry cap applies only on
     * the Raw tab with three selected data points.
     */
    internal fun processReportSeriesResponse(
        response: Response<ResponseBody>,
        selectedTab: DataExplorerTabs,
        selectedDpCount: Int,
    )
            : DataExplorerSeriesUiState {

        // 200 when three data points are selected, else 1000.
        val repMaxLengthForRaw = if (selectedDpCount == 3)
            200 else
            1000

        val legendNameWithColorMap = mutableMapOf<String, Int>()

        fun getNewColor(): Int {
            return ActivityHelper.chartColors[legendNameWithColorMap.size % ActivityHelper.chartColors.size]
        }

        // Only a 200 with a body is parsed. A 204 becomes Empty, and every other code, including
        // other 2xx codes, becomes Error.
        return if ((response.code() == 200) && response.body() != null && response.isSuccessful) {
            val seriesNameWithEntriesMap = mutableMapOf<String, MutableList<Entry>>()
            val seriesEntriesList = mutableListOf<MutableList<Entry>>()
            val legendNameList = emptyList<String>().toMutableList()

            // string() consumes the body, so it can be read only this once.
            val responseBody = response.body()!!.string()
            // Throws if the body is not a JSON object, and nothing here catches it.
            val reportSeriesResponse = JSONObject(responseBody)
            val reportSeriesMeta: ReportSeriesBuilderNwMeta =
                Gson().fromJson(
                    reportSeriesResponse.toString(),
                    ReportSeriesBuilderNwMeta::class.java
                )

            val series = reportSeriesMeta.reports_data.value
            val categories = reportSeriesMeta.reports_data.categories.map { it.orEmpty() }

            for (s in series) {
                legendNameList.add(s.seriesname)
                val entries = mutableListOf<Entry>()

                Log.e(
                    "rawEnteries",
                    "-- raw entries--  ${selectedTab} ${selectedDpCount}"
                )

                /**
                 * Raw reports with three data points get a limited number of entries
                 **/
                if (selectedTab == DataExplorerTabs.Raw
                    && selectedDpCount == 3
                ) {
                    // Only the first element of s.data is read. Each point is [category, value],
                    // and the value is parsed as a Double, so a non-numeric value throws.
                    for (i in s.data[0]) {
                        // The check runs before each add and the loop never breaks, so every point
                        // is still walked; with the cap of 200 the list stops growing once it has
                        // passed 200 entries.
                        if (entries.size <= repMaxLengthForRaw) {
                            val entry = Entry(
                                arrayOf(
                                    i[0].toString(),
                                    i[1].toString().toDouble()
                                )
                            )
                            entries.add(entry)
                        }
                    }
                } else {
                    for (i in s.data[0]) {
                        val entry = Entry(
                            arrayOf(
                                i[0].toString(),
                                i[1].toString().toDouble()
                            )
                        )
                        entries.add(entry)
                    }
                }

                /** ============================= color code ================================= **/
                (0..22).random()
                seriesNameWithEntriesMap[s.seriesname] = entries
                // getNewColor reads the color map's size before this series is put in, so the
                // first series gets palette index 0, the second index 1, and so on, wrapping
                // modulo the palette size. A repeated series name keeps one map entry, while
                // legendNameList and seriesEntriesList keep both copies.
                legendNameWithColorMap[s.seriesname] = getNewColor()
                seriesEntriesList.add(entries)
                /** ============================= color code ================================= **/
            }

            DataExplorerSeriesUiState.Success(
                data = DataExplorerChartData(
                    categories = categories,
                    chartEntries = seriesEntriesList,
                    seriesName = legendNameList,
                    chartAndValueMap = seriesNameWithEntriesMap,
                    colors = legendNameWithColorMap,
                )
            )
        } else if ((response.code() == 204)) {
            DataExplorerSeriesUiState.Empty
        } else {
            DataExplorerSeriesUiState.Error(
                code = response.code(),
                message = "${response.message()}",
            )
        }
    }

    private fun changeSelectionMenu(menuId: String) {
        // Requires treeUiState to be Success or the cast throws. Only the menu matching menuId is
        // marked selected; every other item keeps its current flag.
        val updatedList = (uiState.value.treeUiState as TreeDetailResponse.Success).data.map {
            if (it.id == menuId)
                when (it) {
                    is FieldWithMenu -> it.copy(isSelected = true)
                    is ModelTabMenu -> it.copy(isSelected = true)
                    is RelatedListMenu -> it.copy(isSelected = true)
                    is SimpleDetailTreeMenu -> it.copy(isSelected = true)
                    is OverViewTreeMenu -> it.copy(isSelected = true)
                }
            else it
        }

        // This reads the previously selected menu, before setState replaces it, so leaving an
        // analytics menu clears all data explorer loading flags.
        if (uiState.value.selectedMenu.type == "analytics") {
            setState {
                copy(
                    selectedMenu = updatedList.find { it.id == menuId }!!,
                    treeUiState = TreeDetailResponse.Success(updatedList),
                    dataExplorerUiState = dataExplorerUiState.copy(
                        isRawDataLoading = false,
                        isAggregatedDataLoading = false,
                        isLiveDataLoading = false,
                        isDataExplorerInitialLoading = false
                    )
                )
            }
        } else {
            setState {
                copy(
                    selectedMenu = updatedList.find { it.id == menuId }!!,
                    treeUiState = TreeDetailResponse.Success(updatedList),
                )
            }
        }

        // This runs after setState, so it logs the newly selected menu.
        Log.e("selectedMenu", "--- selected Menu ${uiState.value.selectedMenu}")
    }

    private fun changeDataExplorerTab(tabName: String) {
        // The matching tab is selected and every other tab is cleared, so at most one tab stays
        // selected.
        val updatedTabSelection = uiState.value.dataExplorerUiState.dataExplorerTabState.map {
            if (it.tabName == tabName) it.copy(isSelected = true) else it.copy(isSelected = false)
        }

        // Names are compared with the enum's toString, so valueOf(tabName) below resolves to the
        // same constant. An unknown name changes no state but still reaches applyFilter.
        if (tabName == DataExplorerTabs.Live.toString()) {
            setState {
                copy(
                    dataExplorerUiState = dataExplorerUiState.copy(
                        dataExplorerTabState = updatedTabSelection,
                        selectedTab = DataExplorerTabs.valueOf(tabName)
                    )
                )
            }
            subscribeToLive()
        } else if (tabName == DataExplorerTabs.Raw.toString()) {
            setState {
                copy(
                    dataExplorerUiState = dataExplorerUiState.copy(
                        dataExplorerTabState = updatedTabSelection,
                        selectedTab = DataExplorerTabs.valueOf(tabName)
                    )
                )
            }
        } else if (tabName == DataExplorerTabs.Aggregated.toString()) {
            // Requires the data point list to be Success with at least one measure; the first
            // measure becomes the default selection.
            val selectedMeasure = (uiState.value.dataExplorerUiState.dataPointListResponseState as RecordDetailContract.DataPointListResponseState.Success).data.measure

            setState {
                copy(
                    dataExplorerUiState = dataExplorerUiState.copy(
                        dataExplorerTabState = updatedTabSelection,
                        selectedTab = DataExplorerTabs.valueOf(tabName),
                        selectedMeasureForGroupBy = selectedMeasure[0]
                    )
                )
            }
        }
        applyFilter()
    }

    /**
     * Expands the details: EMPTY fields become SHOW, and SHOW or EMPTY titles become SHOW while
     * other title types are kept. Subform sections only have their title changed.
     */
    private fun changeShowTypeofDetailFields() {
        val detailsRes = (uiState.value.detailsDataUiState.detailResponse as RecordsDetailResponse.Success).data.recordDetail
        val updatedData = detailsRes.map { res ->
            if (res.isSubFormSection) {
                res.copy(sectionTitle = res.sectionTitle.copy(
                    showType = if (res.sectionTitle.showType != FieldShowType.SHOW && res.sectionTitle.showType != FieldShowType.EMPTY) res.sectionTitle.showType else FieldShowType.SHOW
                ))
            } else {
                res.copy(sectionData = res.sectionData.map {
                    if (it.showType == FieldShowType.EMPTY) {
                        it.copy(showType = FieldShowType.SHOW)
                    } else {
                        it
                    }
                },
                    sectionTitle = res.sectionTitle.copy(
                        showType = if (res.sectionTitle.showType != FieldShowType.SHOW && res.sectionTitle.showType != FieldShowType.EMPTY) res.sectionTitle.showType else FieldShowType.SHOW
                    )
                )
            }
        }
        setState {
            copy(
                detailsDataUiState = detailsDataUiState.copy(
                    detailResponse = RecordsDetailResponse.Success(RecordDataResponseWrapper(updatedData, FieldShowType.SHOW))
                )
            )
        }
    }

    private fun changeShowTypeToShowLess() {
        val detailsRes = (uiState.value.detailsDataUiState.detailResponse as RecordsDetailResponse.Success).data.recordDetail
        val updatedData = detailsRes.map { res ->
            if (res.isSubFormSection) {
                res.copy(sectionTitle = res.sectionTitle.copy(
                    showType = if (res.subFormData != null && res.subFormData.rows.isNotEmpty()) FieldShowType.SHOW else FieldShowType.EMPTY
                ))
            } else {
                // Any field that is not the "--" text placeholder sets this. Arguments are
                // evaluated in order, so the map finishes before sectionTitle reads the flag.
                var isEnabled = false
                res.copy(sectionData = res.sectionData.map {
                    if (it.fieldValue is TextFieldValueMeta && it.fieldValue.value == "--") {
                        it.copy(showType = FieldShowType.EMPTY)
                    } else {
                        // At least one field in the section has a value
                        isEnabled = true
                        it
                    }
                },
                    sectionTitle = res.sectionTitle.copy(
                        showType = if (isEnabled) FieldShowType.SHOW else FieldShowType.EMPTY
                    )
                )
            }
        }
        setState {
            copy(
                detailsDataUiState = detailsDataUiState.copy(
                    detailResponse = RecordsDetailResponse.Success(
                        RecordDataResponseWrapper(
                            updatedData,
                            if ((detailsDataUiState.detailResponse as RecordsDetailResponse.Success).data.fieldsShowType == FieldShowType.EMPTY) FieldShowType.SHOW else FieldShowType.EMPTY
                        )
                    )
                )
            )
        }
    }

    /**
     * Collapses a relation by refetching it with isExpanded false inside viewModelScope.
     */
    private fun loadLessRelationCategory(aRelation: RecordDetailContract.Relations) {
        viewModelScope.launch {
            val relation = aRelation.copy(isExpanded = false)
            fetchRelation(relation)
        }
    }

    private fun fetchRelationCategories(aRelation: RecordDetailContract.Relations) {
        val updatedRelations = ArrayList(uiState.value.relationListUiState.map { item->
            if (item.id == aRelation.id) {
                item.copy(isLoading = true)
            } else item
        })
        setState { copy(relationListUiState = updatedRelations) }
        viewModelScope.launch {
            // The copy is passed already marked loading, matching the list entry updated above.
            fetchRelation(aRelation.copy(isLoading = true))
        }
    }

    /**
     * Fetches the count for a relation and stores it on the matching menu. When hasSingleRelation
     * is true, it then applies the selection and loads that relation's list.
     */
    internal fun fetchRelatedListCount(
        relation: MeRelatedData,
        menu: RecordDetailTreeMenu,
        hasSingleRelation: Boolean = true,
        fetchForPeriod: Boolean = false,
        isRefreshing: Boolean = false
    ) {
        viewModelScope.launch {
            // Path is base URL + apiName/recordId/relationId/actions/count, with the selected
            // period sent alongside.
            val response =deviceRepository.getRelatedListCount(IOTDelegate.appRoute?.BASE_URL_V1+apiName+"/"+recordId+"/"+relation.id+"/actions/count",relation.selectedPeriodApiName)
            // LinkedHashMap keeps the relations in their original order.
            var meRelations = LinkedHashMap<String, MeRelatedData>()
            val updatedData = ArrayList<RecordDetailTreeMenu>()
            // Throws ClassCastException unless the tree state is already Success, so this must
            // only run after the tree has loaded.
            val data = (uiState.value.treeUiState as TreeDetailResponse.Success).data
            // Only 200 applies the count; other responses reach the else branch, where only 400
            // and 403 are handled.
            if (response.code() == 200 && response.isSuccessful) {
                // A null body throws here; a body without "count" gives 0, since optInt falls back
                // to 0.
                val count = JSONObject(response.body()?.string()!!).optInt("count")
                data.forEach {
                    // The one count is written to every relation under the matching menu, not only
                    // to the requested relation.
                    updatedData += if (it.id == menu.id) {
                        it as FieldWithMenu
                        (it.meRelationFields as RelationsWrapperState).relationMap.forEach { (key, relation) ->
                            Pair(key, relation.copy(count = count)).apply {
                                meRelations[this.first] = this.second
                            }
                        }
                        it.copy(meRelationFields = (it.meRelationFields as RelationsWrapperState).copy(relationMap = meRelations))
                    } else it
                }
                setState { copy(treeUiState = TreeDetailResponse.Success(updatedData)) }
                if (hasSingleRelation) {
                    // Read back from state so this pass builds on the counts just set, rather than
                    // on the older data snapshot.
                    var aRelation = (uiState.value.treeUiState as TreeDetailResponse.Success)
                    // A new map is needed because the previous one now sits inside the published
                    // state.
                    meRelations = LinkedHashMap()
                    val treeData = ArrayList<RecordDetailTreeMenu>()
                    var currentRelationData = relation
                    var menuItem = menu
                    aRelation.data.forEach {
                        if (it.id == menuItem.id) {
                            it as FieldWithMenu
                            (it.meRelationFields as RelationsWrapperState).relationMap.forEach { (key, meRelation) ->
                                if (key == currentRelationData.api_name) {
                                    // Takes the relation from state, so it carries the new count,
                                    // but keeps the period and dropdown selection from the
                                    // argument. If no key matches, the original relation is passed
                                    // on.
                                    currentRelationData = meRelation.copy(
                                        selectedTimePeriodTitle = relation.selectedTimePeriodTitle,
                                        selectedPeriodApiName = relation.selectedPeriodApiName,
                                        selectedDropDownMenu = relation.selectedDropDownMenu
                                    )
                                    // Relations that already hold data keep it; the rest show loading unless refreshing
                                    Pair(
                                        key,
                                        if (meRelation.relationList is RelationListUiState.Data) {
                                            meRelation.copy(
                                                selectedTimePeriodTitle = relation.selectedTimePeriodTitle,
                                                selectedPeriodApiName = relation.selectedPeriodApiName,
                                                selectedDropDownMenu = relation.selectedDropDownMenu,
                                                isFreshData = !isRefreshing
                                            )
                                        } else {
                                            // When refreshing, the old list stays on screen
                                            // instead of being replaced by Loading.
                                            meRelation.copy(
                                                selectedTimePeriodTitle = relation.selectedTimePeriodTitle,
                                                selectedPeriodApiName = relation.selectedPeriodApiName,
                                                selectedDropDownMenu = relation.selectedDropDownMenu,
                                                relationList = if (isRefreshing) meRelation.relationList else RelationListUiState.Loading
                                            )
                                        }
                                    ).apply {
                                        meRelations[this.first] = this.second
                                    }
                                } else {
                                    Pair(key, meRelation).apply {
                                        meRelations[this.first] = this.second
                                    }
                                }
                            }
                            treeData.add(it.copy(meRelationFields = (it.meRelationFields as RelationsWrapperState).copy(relationMap = meRelations)))
                            // The menu item read from state, not the rebuilt copy, is what gets
                            // passed on to fetchRelatedList.
                            menuItem = it
                        } else {
                            treeData.add(it)
                        }
                    }
                    setState { copy(treeUiState = TreeDetailResponse.Success(treeData)) }
                    fetchRelatedList(
                        menuItem as FieldWithMenu,
                        currentRelationData,
                        isRefreshing,
                        fetchForPeriod
                    )
                }
            } else {
                if (response.code() == 403 || response.code() == 400) {
                    setState { copy(relationListUiState = this@DeviceDetailsViewModel.uiState.value.relationListUiState) }
                }
            }
        }
    }

    internal fun fetchModelRelatedCount(menu: ModelTabMenu, hasSingleRelation: Boolean = false, isRefreshing: Boolean = false) {
        viewModelScope.launch {
            val apiResponse = deviceRepository.getRelatedListCount("${IOTDelegate.appRoute?.BASE_URL_V1}$apiName/$recordId/${menu.module.api_name}/actions/count_by_model")
            val countLookup = mutableMapOf<String, Int>()
            val tabList = arrayListOf<RecordDetailTreeMenu>()
            // Requires the tree to be loaded already. The cast throws if treeUiState is not
            // Success when this coroutine runs.
            val prevState = uiState.value.treeUiState as TreeDetailResponse.Success

            if (apiResponse.code() == 200 && apiResponse.isSuccessful) {
                val treeList = prevState.data

                val countResponse =
                    JSONObject(apiResponse.body()!!.string())
                val dataObject = countResponse.optJSONObject("data")
                dataObject?.let {
                    // Every key under "data" becomes a count, and optInt yields 0 for a
                    // non-numeric value. If "data" is absent, the lookup stays empty.
                    it.keys().forEach { key ->
                        countLookup[key] = it.optInt(key)
                    }
                }
                val updatedRelationList = treeList.map { data ->
                    when (data) {
                        is ModelTabMenu -> {
                            // Only the tab with the same id as menu gets the new counts. Every
                            // other entry passes through unchanged.
                            if (data.id == menu.id)  data.copy(lookupCount = countLookup) else data
                        }
                        else -> {
                            data
                        }
                    }
                }
                tabList.addAll(updatedRelationList)
                when {
                    // Publish straight away when this tab had no counts before or the number of
                    // models changed. Otherwise compare the old and new counts first.
                    menu.lookupCount.isEmpty() ||
                            menu.lookupCount.size != countLookup.size -> {
                        setState {
                            copy(
                                treeUiState = TreeDetailResponse.Success(
                                    tabList
                                )
                            )
                        }
                    }
                    else -> {
                        // Skip the update when the counts did not change
                        val sameKeys = menu.lookupCount.keys.containsAll(countLookup.keys)
                        val sameValues = menu.lookupCount.values.containsAll(countLookup.values)
                        Log.e("checkForSame", "-- check for same values ${sameValues} keys $sameKeys ${countLookup.values}")
                        if (sameKeys && sameValues) {
                            // Returning here also skips the follow-up fetchModelRelatedCountUpdate
                            // call below.
                            return@launch
                        } else {
                            Log.e("checkForSame", "--countLookup ${countLookup.values}")
                            setState {
                                copy(
                                    treeUiState = TreeDetailResponse.Success(
                                        tabList
                                    )
                                )
                            }
                        }
                    }
                }

                // Runs as its own coroutine after the state is set, using the freshly parsed
                // counts.
                viewModelScope.launch {
                    fetchModelRelatedCountUpdate(this@DeviceDetailsViewModel, menu, countLookup, isRefreshing)
                }
            } else if (apiResponse.code() == 403 || apiResponse.code() == 400) {
                setState {
                    this.copy(relationListUiState = uiState.value.relationListUiState)
                }
            }
        }
    }

    private fun fetchRelationCategoryCount(relationIds: String) {
        viewModelScope.launch {
            val response = deviceRepository.getRelationsCount("${IOTDelegate.appRoute?.BASE_URL_V1}$apiName/$recordId/actions/relations_count", relationIds)
            if (response.code() == 200 && response.isSuccessful) {

                val countResponse =
                    JSONObject(response.body()!!.string())

                val dataObject = countResponse.optJSONObject("data")
                // Relations missing from the response get a count of 0. The map is rebuilt sorted
                // by count, highest first: {a=1, b=5} becomes b then a. toMap keeps that order.
                val map = uiState.value.relationsWrapperState.relationMap.mapValues {
                    val count = dataObject?.optInt(it.value.id)
                    it.value.copy(count = count ?: 0)
                }.toList().sortedByDescending { it.second.count }.toMap()
                setState {
                    this.copy(
                        relationsWrapperState = relationsWrapperState.copy(
                            isRefreshing = false,
                            relationMap = map
                        )
                    )
                }
                val relationListUIState = uiState.value.relationListUiState.map {
                    val count = dataObject?.optInt(it.id) ?: 0
                    it.copy(count = count)
                }
            } else {
                // On failure only the loading flag is cleared. The relation counts already held
                // stay as they are.
                setState {
                    this.copy(
                        relationsWrapperState = relationsWrapperState.copy(
                            isRefreshing = false
                        )
                    )
                }
            }
        }
    }

    /**
     * The keys are the group labels. hashMapOf does not keep insertion order, so the groups may
     * come out in either order.
     */
    private fun buildDropdownSelectorMenu(): HashMap<String, MutableList<DropDownSelectorMenu>> {
        val list = hashMapOf<String, MutableList<DropDownSelectorMenu>>()
        list["By Messages"] = mutableListOf<DropDownSelectorMenu>(
            RangeDropDownMenu("Last 5 Messages", 5, "Last 5 Messages"),
            RangeDropDownMenu("Last 100 Messages", 20, "Last 100 Messages"),
            RangeDropDownMenu("Last 500 Messages", 20, "Last 500 Messages")
        )
        list["By Time"] = mutableListOf<DropDownSelectorMenu>(
            PeriodDropDownMenu("Yesterday", "yesterday", "yesterday"),
            PeriodDropDownMenu("Today", "today", "Today"),
            PeriodRangeDropDown("Custom range", "today", "", "", "Custom range", "")
        )
        return list
    }

    /**
     * Puts one dashboard widget into its loading state. Only widgets whose metadata is already
     * Success, and whose concrete kind has its own value state, are changed. Every other family or
     * kind falls into an empty branch and is left as it is. The work runs in viewModelScope, so
     * this returns before anything changes and the work is cancelled when the view model is
     * cleared.
     */
    private fun getLoaderWidget(aWidget: ZIotWidget) {
        viewModelScope.launch {
            // If the dashboard is not in Success, nothing happens at all. Every "as
            // DashBoardWidgetState.Success" cast below relies on this check, and each cast reads
            // uiState.value again rather than a captured value.
            if (uiState.value.overviewDashboardUiState.dashBoardWidgetState is DashBoardWidgetState.Success) {
                val updatedWidgets = mutableListOf<ZIotWidget>()
                // Branches on the widget family. Layout, placeholder, access-denied and the
                // data-only families listed further down have no loading state to set, so their
                // branches are empty.
                when (aWidget) {
                    is ImageLayoutWidget,
                    is MissingConfigurationWidget,
                    is MissingInstanceWidget,
                    is EmptyWidget,
                    is AccessDeniedWidget,
                    -> {}
                    is ZIotCardData -> {
                        // Only Success metadata holds a concrete widget whose value state can be
                        // flipped. Error, Idle and Loading metadata are left untouched, so a
                        // widget that never loaded is not shown as reloading.
                        when (val value = aWidget.data.value) {
                            is ZIotCardMetaData.Error,
                            ZIotCardMetaData.Idle,
                            ZIotCardMetaData.Loading,
                            -> {}
                            is ZIotCardMetaData.Success -> {
                                // EmptyCardWidget and ZIotBusinessCard get no loading state here.
                                when (val widget = value.data) {
                                    is EmptyCardWidget,
                                    is ZIotBusinessCard,
                                    -> {}
                                    is ZIotSimpleCardWidget -> {
                                        // The widget's own value state is set to Loading first, on
                                        // the widget object itself. This happens before the id
                                        // lookup and regardless of its result, so this widget
                                        // reports Loading even when no list entry matches.
                                        widget.cardValue.value = ZIotCardValueState.Loading
                                        // toMutableList makes a shallow copy: a new list that
                                        // holds the same widget objects. A change to an element's
                                        // data is therefore also visible through the list still
                                        // held in uiState.
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        // Find index of the item in the original widget
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        // indexOfFirst gives -1 when no dashboard widget has this
                                        // id. The list is then unchanged, but setState below still
                                        // runs.
                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            // The type check stops the update from touching an
                                            // entry of another family that happens to share the
                                            // id. Such an entry keeps its metadata.
                                            if (existingWidget is ZIotCardData) {
                                                // Replaces the outer metadata with a new Success
                                                // that wraps the same widget object, whose cardValue
                                                // is now Loading.
                                                existingWidget.data.value = ZIotCardMetaData.Success(widget)
                                            }
                                            // Writes the same reference back into the list, so the
                                            // element's identity at this index does not change.
                                            updatedList[index] = existingWidget
                                        }
                                        // setState gets a new Success built from the list
                                        // currently held in uiState. Because the widget objects
                                        // are shared with the copy above, that list already holds
                                        // the Loading change.
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotComparisonCardWidget -> {
                                        // Comparison cards use ZIotComparisonCardValueState
                                        // instead of ZIotCardValueState. The other steps match the
                                        // simple-card branch.
                                        widget.cardValue.value = ZIotComparisonCardValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        // Find index of the item in the original widget
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotCardData) {
                                                existingWidget.data.value = ZIotCardMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotIconCardWidget -> {
                                        // Icon cards use ZIotCardValueState. The steps match the
                                        // simple-card branch.
                                        widget.cardValue.value = ZIotCardValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotCardData) {
                                                existingWidget.data.value = ZIotCardMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotSingleDataPointCardWidget -> {
                                        // Single data point cards use ZIotCardValueState. The
                                        // steps match the simple-card branch.
                                        widget.cardValue.value = ZIotCardValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        // Find index of the item in the original widget
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotCardData) {
                                                existingWidget.data.value = ZIotCardMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotMultiDataPointCardWidget -> {
                                        // Multi data point cards use ZIotCardValueState. The steps
                                        // match the simple-card branch.
                                        widget.cardValue.value = ZIotCardValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        // Find index of the item in the original widget
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotCardData) {
                                                existingWidget.data.value = ZIotCardMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotAssortCardWidget -> {
                                        // Assort cards use ZIotCardValueState. The steps match the
                                        // simple-card branch.
                                        widget.cardValue.value = ZIotCardValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotCardData) {
                                                existingWidget.data.value = ZIotCardMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    is ZIotChartData -> {
                        // Charts follow the card rule: only Success metadata is changed.
                        when (val value = aWidget.data.value) {
                            is ZIotChartMetaData.Error,
                            ZIotChartMetaData.Idle,
                            ZIotChartMetaData.Loading,
                            -> {}
                            is ZIotChartMetaData.Success -> {
                                // EmptyChartWidget has no chartState to set and is skipped.
                                when (val widget = value.data) {
                                    is EmptyChartWidget -> {}
                                    is ZIotAreaChartWidget -> {
                                        // Area charts take ZIotChartValueStateForList.Loading.
                                        // Column, horizontal, line, stacked, donut, pie and
                                        // single-axis charts below do the same.
                                        widget.chartState.value = ZIotChartValueStateForList.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        // Find index of the item in the original widget
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotChartData) {
                                                // Rewraps the same chart widget in a new Success
                                                // only when the matched entry is also a chart.
                                                existingWidget.data.value = ZIotChartMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        // As with cards, the state is rebuilt from the list held
                                        // in uiState, which shares the chart object changed above.
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotColumnChartWidget -> {
                                        widget.chartState.value = ZIotChartValueStateForList.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        // Find index of the item in the original widget
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotChartData) {
                                                existingWidget.data.value = ZIotChartMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotHorizontalChartWidget -> {
                                        widget.chartState.value = ZIotChartValueStateForList.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotChartData) {
                                                existingWidget.data.value = ZIotChartMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotLineChartWidget -> {
                                        widget.chartState.value = ZIotChartValueStateForList.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        // Find index of the item in the original widget
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotChartData) {
                                                existingWidget.data.value = ZIotChartMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotStackedChartWidget -> {
                                        widget.chartState.value = ZIotChartValueStateForList.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotChartData) {
                                                existingWidget.data.value = ZIotChartMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotDonutChartWidget -> {
                                        widget.chartState.value = ZIotChartValueStateForList.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotChartData) {
                                                existingWidget.data.value = ZIotChartMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotPieChartWidget -> {
                                        widget.chartState.value = ZIotChartValueStateForList.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotChartData) {
                                                existingWidget.data.value = ZIotChartMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotSankeyChartWidget -> {
                                        // Sankey charts take ZIotChartValueState.Loading, not the
                                        // ForList variant used by the list-based charts above.
                                        widget.chartState.value = ZIotChartValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotChartData) {
                                                existingWidget.data.value = ZIotChartMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotHeatMapChartWidget -> {
                                        // Heat maps also take ZIotChartValueState.Loading, like
                                        // Sankey charts.
                                        widget.chartState.value = ZIotChartValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotChartData) {
                                                existingWidget.data.value = ZIotChartMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotSingleAxisChartWidget -> {
                                        widget.chartState.value = ZIotChartValueStateForList.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotChartData) {
                                                existingWidget.data.value = ZIotChartMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    is ZIotCustomShapeData -> {
                        // Custom shapes follow the same rule: only Success metadata holding a
                        // battery, circle or tank is changed, and EmptyCustomShapeWidget is
                        // skipped.
                        when (val value = aWidget.data.value) {
                            is ZIotCustomShapeMetaData.Error,
                            ZIotCustomShapeMetaData.Idle,
                            ZIotCustomShapeMetaData.Loading,
                            -> {}
                            is ZIotCustomShapeMetaData.Success -> {
                                when (val customWidget = value.data) {
                                    is EmptyCustomShapeWidget -> {}
                                    is ZIotShapeBattery -> {
                                        // Battery, circle and tank shapes all set customShapeData
                                        // to ZIotCustomShapeValueState.Loading before the id
                                        // lookup.
                                        customWidget.customShapeData.value = ZIotCustomShapeValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index =
                                            updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotCustomShapeData) {
                                                // Only an entry that is also ZIotCustomShapeData
                                                // gets the new Success wrapping this shape.
                                                existingWidget.data.value =
                                                    ZIotCustomShapeMetaData.Success(customWidget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotShapeCircle -> {
                                        customWidget.customShapeData.value = ZIotCustomShapeValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index =
                                            updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotCustomShapeData) {
                                                existingWidget.data.value =
                                                    ZIotCustomShapeMetaData.Success(customWidget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotShapeTank -> {
                                        customWidget.customShapeData.value = ZIotCustomShapeValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index =
                                            updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotCustomShapeData) {
                                                existingWidget.data.value =
                                                    ZIotCustomShapeMetaData.Success(customWidget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    is ZIotDialsData -> {
                        // Dials are changed only when their metadata is Success, and
                        // EmptyDialWidget is skipped.
                        when (val value = aWidget.data.value) {
                            is ZIotDialMetaData.Error,
                            ZIotDialMetaData.Idle,
                            ZIotDialMetaData.Loading,
                            -> {}
                            is ZIotDialMetaData.Success -> {
                                when (val dialWidget = value.data) {
                                    is EmptyDialWidget -> {}
                                    is ZIotCircularDial -> {
                                        // Circular, full, threshold, progress, semi and solid
                                        // dials take ZIotDialValueState.Loading.
                                        dialWidget.dialData.value = ZIotDialValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index =
                                            updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotDialsData) {
                                                // Only an entry that is also ZIotDialsData gets the
                                                // new Success wrapping this dial.
                                                existingWidget.data.value =
                                                    ZIotDialMetaData.Success(dialWidget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotFullDial -> {
                                        dialWidget.dialData.value = ZIotDialValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index =
                                            updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotDialsData) {
                                                existingWidget.data.value =
                                                    ZIotDialMetaData.Success(dialWidget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotThresholdDial -> {
                                        dialWidget.dialData.value = ZIotDialValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index =
                                            updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotDialsData) {
                                                existingWidget.data.value =
                                                    ZIotDialMetaData.Success(dialWidget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotMultiCircularDial -> {
                                        // Multi circular dials take
                                        // ZIotMultiDialValueState.Loading instead of
                                        // ZIotDialValueState.
                                        dialWidget.dialData.value = ZIotMultiDialValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index =
                                            updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotDialsData) {
                                                existingWidget.data.value =
                                                    ZIotDialMetaData.Success(dialWidget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotProgressDial -> {
                                        dialWidget.dialData.value = ZIotDialValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index =
                                            updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotDialsData) {
                                                existingWidget.data.value =
                                                    ZIotDialMetaData.Success(dialWidget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotSemiDial -> {
                                        dialWidget.dialData.value = ZIotDialValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index =
                                            updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotDialsData) {
                                                existingWidget.data.value =
                                                    ZIotDialMetaData.Success(dialWidget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotSolidDial -> {
                                        dialWidget.dialData.value = ZIotDialValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index =
                                            updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotDialsData) {
                                                existingWidget.data.value =
                                                    ZIotDialMetaData.Success(dialWidget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    is ZIotImageCardData -> {
                        // Image cards are changed only when their metadata is Success.
                        // EmptyImageCardWidget and ZIotSimpleImageCardWidget are skipped.
                        when (val value = aWidget.data.value) {
                            is ZIotImageCardMetaData.Error,
                            ZIotImageCardMetaData.Idle,
                            ZIotImageCardMetaData.Loading,
                            -> {}
                            is ZIotImageCardMetaData.Success -> {
                                when (val imageWidget = value.data) {
                                    is EmptyImageCardWidget -> {}
                                    is ZIotImageComparisonCardWidget -> {
                                        // Image comparison cards take
                                        // ZIotComparisonCardValueState.Loading, the same state
                                        // type as plain comparison cards.
                                        imageWidget.cardValue.value = ZIotComparisonCardValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        // Find index of the item in the original widget
                                        val index =
                                            updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotImageCardData) {
                                                // Only an entry that is also ZIotImageCardData gets
                                                // the new Success wrapping this image widget.
                                                existingWidget.data.value =
                                                    ZIotImageCardMetaData.Success(imageWidget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotImageWithMetricCardWidget -> {
                                        // Image cards with a metric take
                                        // ZIotImageCardValueState.Loading.
                                        imageWidget.cardValue.value = ZIotImageCardValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        // Find index of the item in the original widget
                                        val index =
                                            updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotImageCardData) {
                                                existingWidget.data.value =
                                                    ZIotImageCardMetaData.Success(imageWidget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotImageWithStringMetricCardWidget -> {
                                        // Image cards with a string metric take
                                        // ZIotTextCardValueState.Loading, not the image card
                                        // state.
                                        imageWidget.cardValue.value = ZIotTextCardValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        // Find index of the item in the original widget
                                        val index =
                                            updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotImageCardData) {
                                                existingWidget.data.value =
                                                    ZIotImageCardMetaData.Success(imageWidget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotSimpleImageCardWidget -> {}
                                }
                            }
                        }
                    }
                    is ZIotTableData,
                    is ZIotTimeData,
                    is ZIotCommandData,
                    is ZIotTextCardData,
                    is ZIotMapDataCardData,
                    -> {
                    }
                    is ZIotCalendarData -> {
                        // Calendars are changed only when their metadata is Success, and
                        // EmptyCalendarWidget is skipped.
                        when (val value = aWidget.data.value) {
                            is ZIotCalendarMetaData.Error,
                            ZIotCalendarMetaData.Idle,
                            ZIotCalendarMetaData.Loading,
                            -> {}
                            is ZIotCalendarMetaData.Success -> {
                                when (val calendar = value.data) {
                                    is EmptyCalendarWidget -> {}
                                    is ZIotCalendarWidgets -> {
                                        // calendarState is set to Loading on the calendar object
                                        // before the id lookup, as in the other branches.
                                        calendar.calendarState.value = ZIotCalendarValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        // Find index of the item in the original widget
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotCalendarData) {
                                                // Only an entry that is also ZIotCalendarData gets
                                                // the new Success wrapping this calendar.
                                                existingWidget.data.value =
                                                    ZIotCalendarMetaData.Success(calendar)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            copy(
                                                overviewDashboardUiState =
                                                    overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    is ZIotTimeLineData,
                    is ZIotAlarmOverViewData,
                    is ZIotCustomButtonData,
                    is ZIotSigmaWidgetData,
                    -> {}
                }
            }
        }
    }

    /**
     * Starts the period fetch in viewModelScope and returns at once. The fetch is cancelled if the
     * view model is cleared first.
     */
    private fun getPeriodWidgetData(
        aWidget: ZIotWidget,
        period: String,
        periodLabel: String,
    ) {
        viewModelScope.launch {
            // fetchPeriodWidgetData takes periodLabel first and period second, which is the
            // reverse of this function's parameter order. It also gets this view model and then
            // the widget.
            loadPeriodWidgetData(periodLabel, period, aWidget)
        }
    }

    /**
     * Fetches one widget's records by its id and dashboardId. The repository's Resource is
     * returned without inspection, so callers handle both success and error. The last argument is
     * true here, while getWidgetDataWithPeriod always passes false.
     */
    suspend fun getWidgetData(
        aWidget: ZIotWidget,
        dashboardId: String,
        filterData: String,
        widgetStyle: String,
    ): Resource<*> {
        return dashBoardRepo.getWidgetRecordData(aWidget.id, dashboardId, "", widgetStyle, true)
    }

    /**
     * Picks the endpoint from periodLabel alone: a non-empty label calls the period endpoint, and
     * an empty one calls the plain record endpoint. Both calls pass false as the last argument.
     */
    suspend fun getWidgetDataWithPeriod(
        aWidget: ZIotWidget,
        recordId: String,
        period: String,
        periodLabel: String,
        widgetStyle: String,
    ): Resource<*> {
        // When periodLabel is empty, period is not sent at all, even if period itself is
        // non-empty.
        if (periodLabel.isNotEmpty()) {
            // The period and recordId are passed together with the widget id. The result comes
            // back as the repository's Resource without any check.
            return dashBoardRepo.getWidgetRecordPeriodData(aWidget.id, recordId, period, "", widgetStyle, false)
        } else {
            return dashBoardRepo.getWidgetRecordData(aWidget.id, recordId, "", widgetStyle, false)
        }
    }

    // Updates the command widget locally, then sends the command and applies the
    // execution id and status, or the error message, to the widget.
    private fun executeCommand(commandId: String, data: String, widgetId: String) {
        // With empty data, no request is sent. The matching widget's metadata is replaced by a
        // copy that keeps every field, including data, as it was.
        if (data.isEmpty()) {
            val updatedWidgets = mutableListOf<ZIotWidget>()
            (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data.map {
                // map is used only for its side effect of filling updatedWidgets. List order is
                // kept, and every element is the same widget instance, not a copy.
                updatedWidgets += if (widgetId == it.id) {
                    if (it is ZIotCommandData) {
                        // Only widgets whose metadata is Success are changed. Error, Idle and
                        // Loading widgets, and CommandMissingConfigurationWidget, pass through
                        // unchanged.
                        when (val metaData = it.data.value) {
                            is ZIotCommandMetaData.Error -> Unit
                            ZIotCommandMetaData.Idle -> Unit
                            ZIotCommandMetaData.Loading -> Unit
                            is ZIotCommandMetaData.Success -> {
                                // Each widget type is copied separately because copy belongs to
                                // each concrete type. A new type that is not listed here is left
                                // unchanged.
                                when (val widgetData = metaData.data) {
                                    is CommandMissingConfigurationWidget -> {}
                                    is ZIotButtonCommandWidget -> it.data.value =
                                        ZIotCommandMetaData.Success(
                                            data = widgetData.copy(
                                                data = widgetData.data,
                                            )
                                        )

                                    is ZIotCircleSliderWidget -> it.data.value =
                                        ZIotCommandMetaData.Success(
                                            data = widgetData.copy(
                                                data = widgetData.data,
                                            )
                                        )

                                    is ZIotNumericCommandWidget -> it.data.value =
                                        ZIotCommandMetaData.Success(
                                            data = widgetData.copy(
                                                data = widgetData.data,
                                            )
                                        )

                                    is ZIotSemiCircleSliderWidget -> it.data.value =
                                        ZIotCommandMetaData.Success(
                                            data = widgetData.copy(
                                                data = widgetData.data,
                                            )
                                        )

                                    is ZIotSliderWidget -> it.data.value =
                                        ZIotCommandMetaData.Success(
                                            data = widgetData.copy(
                                                data = widgetData.data,
                                            )
                                        )

                                    is ZIotSpinnerCommandWidget -> it.data.value =
                                        ZIotCommandMetaData.Success(
                                            data = widgetData.copy(
                                                data = widgetData.data,
                                            )
                                        )

                                    is ZIotToggleCommandWidget -> it.data.value =
                                        ZIotCommandMetaData.Success(
                                            data = widgetData.copy(
                                                data = widgetData.data,
                                            )
                                        )

                                    is ZIotVerticalSliderWidget -> it.data.value =
                                        ZIotCommandMetaData.Success(
                                            data = widgetData.copy(
                                                data = widgetData.data,
                                            )

                                        )
                                }
                            }
                        }

                        // The widget itself is returned. Its change is held in the data holder
                        // assigned above, not in a new widget object.
                        it
                    } else it
                } else it
            }
            // The state gets a new list and a new Success wrapper, even though the widgets inside
            // are the same instances that were changed in place.
            setState {
                copy(
                    overviewDashboardUiState = overviewDashboardUiState.copy(
                        dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(updatedWidgets)
                    ),

                    )
            }
        } else {
            // When there is no connection, nothing happens at all: there is no state change and no
            // request.
            if (IOTUtils.isInternetAvailable()) {
                // The widget is put into Loading before the request starts, so progress shows
                // while the call is in flight.
                val updatedWidgets = mutableListOf<ZIotWidget>()
                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data.map {
                    updatedWidgets += if (widgetId == it.id) {
                        if (it is ZIotCommandData) {
                            when (val metaData = it.data.value) {
                                is ZIotCommandMetaData.Error -> Unit
                                ZIotCommandMetaData.Idle -> Unit
                                ZIotCommandMetaData.Loading -> Unit
                                is ZIotCommandMetaData.Success -> {
                                    when (val widgetData = metaData.data) {
                                        is CommandMissingConfigurationWidget -> {}
                                        is ZIotButtonCommandWidget -> it.data.value =
                                            ZIotCommandMetaData.Success(
                                                data = widgetData.copy(
                                                    commandExecutionState = CommandExecutionState.Loading
                                                )
                                            )

                                        is ZIotCircleSliderWidget -> it.data.value =
                                            ZIotCommandMetaData.Success(
                                                data = widgetData.copy(
                                                    commandExecutionState = CommandExecutionState.Loading
                                                )
                                            )

                                        is ZIotNumericCommandWidget -> it.data.value =
                                            ZIotCommandMetaData.Success(
                                                data = widgetData.copy(
                                                    commandExecutionState = CommandExecutionState.Loading
                                                )
                                            )

                                        is ZIotSemiCircleSliderWidget -> it.data.value =
                                            ZIotCommandMetaData.Success(
                                                data = widgetData.copy(
                                                    commandExecutionState = CommandExecutionState.Loading
                                                )
                                            )

                                        is ZIotSliderWidget -> it.data.value =
                                            ZIotCommandMetaData.Success(
                                                data = widgetData.copy(
                                                    commandExecutionState = CommandExecutionState.Loading
                                                )
                                            )

                                        is ZIotSpinnerCommandWidget -> it.data.value =
                                            ZIotCommandMetaData.Success(
                                                data = widgetData.copy(
                                                    commandExecutionState = CommandExecutionState.Loading
                                                )
                                            )

                                        is ZIotToggleCommandWidget -> it.data.value =
                                            ZIotCommandMetaData.Success(
                                                data = widgetData.copy(
                                                    commandExecutionState = CommandExecutionState.Loading
                                                )
                                            )

                                        is ZIotVerticalSliderWidget -> it.data.value =
                                            ZIotCommandMetaData.Success(
                                                data = widgetData.copy(
                                                    commandExecutionState = CommandExecutionState.Loading
                                                )
                                            )

                                    }
                                }
                            }

                            it
                        } else it
                    } else it
                }
                // This state is published before the coroutine starts, so the Loading widget is
                // visible before the response arrives.
                setState {
                    copy(
                        overviewDashboardUiState = overviewDashboardUiState.copy(
                            dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(updatedWidgets)
                        ),

                        )
                }

                // The URL is built by plain concatenation, for example commandId "42" gives
                // BASE_URL + COMMAND_ENDPOINT + "/42/" + COMMAND_EXECUTE_ACTION. When appRoute is
                // null, each safe-call part becomes the text "null" instead of failing here.
                val url = IOTDelegate.appRoute?.BASE_URL + IOTDelegate.appRoute?.COMMAND_ENDPOINT + "/" + commandId + "/" + IOTDelegate.appRoute?.COMMAND_EXECUTE_ACTION
                // This runs in viewModelScope. If the ViewModel is cleared before the response
                // arrives, the coroutine is cancelled and no result is applied to the widgets.
                viewModelScope.launch {
                    // The command value is sent as payload.data inside CommandPayload, unchanged
                    // from the caller's string.
                    val response: Response<ResponseBody> = this@DeviceDetailsViewModel.dashBoardRepo.executeCommandNw(
                        url,
                        request = CommandPayload(
                            payload = CommandPayloadData(
                                data = data
                            )
                        )

                    )
                    // Only an exact 200 counts as success. Any other code, including other 2xx
                    // codes such as 201 or 204, takes the error branch.
                    if (response.isSuccessful && response.code() == 200) {
                        val executedWidgets = mutableListOf<ZIotWidget>()
                        // The body is read once with string(), which consumes the stream, and the
                        // text is then parsed by Gson into ExecutionResponseModel.
                        val gson = Gson()
                        val executionResponse =
                            gson.fromJson(
                                response.body()?.string(),
                                ExecutionResponseModel::class.java
                            )
                        // The execution id is stored on the widget together with the state, so
                        // later updates can be matched to this run.
                        val executionId = executionResponse.data.execute.execution_id
                        val status = executionResponse.data.execute.execution_status.key

                        (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data.map {
                            executedWidgets += if (widgetId == it.id) {
                                if (it is ZIotCommandData) {
                                    when (val metaData = it.data.value) {
                                        is ZIotCommandMetaData.Error -> Unit
                                        ZIotCommandMetaData.Idle -> Unit
                                        ZIotCommandMetaData.Loading -> Unit
                                        is ZIotCommandMetaData.Success -> {
                                            // The status key is compared with
                                            // CommandExecutionStates.inprogress as text. A match
                                            // shows Loading, and every other status, including an
                                            // unexpected one, shows Queued.
                                            when (val widgetData = metaData.data) {
                                                is CommandMissingConfigurationWidget -> {}
                                                is ZIotButtonCommandWidget -> it.data.value =
                                                    ZIotCommandMetaData.Success(
                                                        data = widgetData.copy(
                                                            executeId = executionId,
                                                            commandExecutionState = if (status == CommandExecutionStates.inprogress.toString()) CommandExecutionState.Loading else CommandExecutionState.Queued
                                                        )
                                                    )

                                                is ZIotCircleSliderWidget -> it.data.value =
                                                    ZIotCommandMetaData.Success(
                                                        data = widgetData.copy(
                                                            executeId = executionId,
                                                            commandExecutionState = if (status == CommandExecutionStates.inprogress.toString()) CommandExecutionState.Loading else CommandExecutionState.Queued
                                                        )
                                                    )

                                                is ZIotNumericCommandWidget -> it.data.value =
                                                    ZIotCommandMetaData.Success(
                                                        data = widgetData.copy(
                                                            executeId = executionId,
                                                            commandExecutionState = if (status == CommandExecutionStates.inprogress.toString()) CommandExecutionState.Loading else CommandExecutionState.Queued
                                                        )
                                                    )

                                                is ZIotSemiCircleSliderWidget -> it.data.value =
                                                    ZIotCommandMetaData.Success(
                                                        data = widgetData.copy(
                                                            executeId = executionId,
                                                            commandExecutionState = if (status == CommandExecutionStates.inprogress.toString()) CommandExecutionState.Loading else CommandExecutionState.Queued
                                                        )
                                                    )

                                                is ZIotSliderWidget -> it.data.value =
                                                    ZIotCommandMetaData.Success(
                                                        data = widgetData.copy(
                                                            executeId = executionId,
                                                            commandExecutionState = if (status == CommandExecutionStates.inprogress.toString()) CommandExecutionState.Loading else CommandExecutionState.Queued
                                                        )
                                                    )

                                                is ZIotSpinnerCommandWidget -> it.data.value =
                                                    ZIotCommandMetaData.Success(
                                                        data = widgetData.copy(
                                                            executeId = executionId,
                                                            commandExecutionState = if (status == CommandExecutionStates.inprogress.toString()) CommandExecutionState.Loading else CommandExecutionState.Queued
                                                        )
                                                    )

                                                is ZIotToggleCommandWidget -> it.data.value =
                                                    ZIotCommandMetaData.Success(
                                                        data = widgetData.copy(
                                                            executeId = executionId,
                                                            commandExecutionState = if (status == CommandExecutionStates.inprogress.toString()) CommandExecutionState.Loading else CommandExecutionState.Queued
                                                        )
                                                    )

                                                is ZIotVerticalSliderWidget -> it.data.value =
                                                    ZIotCommandMetaData.Success(
                                                        data = widgetData.copy(
                                                            executeId = executionId,
                                                            commandExecutionState = if (status == CommandExecutionStates.inprogress.toString()) CommandExecutionState.Loading else CommandExecutionState.Queued
                                                        )
                                                    )

                                            }
                                        }
                                    }

                                    it
                                } else it
                            } else it
                        }
                        // The widget list is replaced with the rebuilt one, so the id and state
                        // written above are published together.
                        setState {
                            copy(
                                overviewDashboardUiState = overviewDashboardUiState.copy(
                                    dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(executedWidgets)
                                )
                            )
                        }
                    } else {
                        val failedWidgets = mutableListOf<ZIotWidget>()
                        // The error body is read once and parsed as a JSON object. optString does
                        // not throw when "message" is missing.
                        val errorObject = JSONObject(response.errorBody()!!.string())
                        (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data.map {
                            // Matching is by widget id, the same as in the other branches. Widgets
                            // with other ids are kept as they are.
                            failedWidgets += if (it.id == widgetId) {
                                if (it is ZIotCommandData) {
                                    when (val metaData = it.data.value) {
                                        is ZIotCommandMetaData.Error -> Unit
                                        ZIotCommandMetaData.Idle -> Unit
                                        ZIotCommandMetaData.Loading -> Unit
                                        is ZIotCommandMetaData.Success -> {
                                            when (val widgetData = metaData.data) {
                                                is CommandMissingConfigurationWidget -> {}
                                                is ZIotButtonCommandWidget -> {
                                                    // The server's message goes first and the fixed text
                                                    // "Execution Failed" second. Each widget type below
                                                    // builds the same Error.
                                                    it.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetData.copy(
                                                                commandExecutionState = CommandExecutionState.Error(
                                                                    errorObject.optString(
                                                                        "message"
                                                                    ), "Execution Failed"
                                                                ),
                                                            )
                                                        )
                                                }

                                                is ZIotCircleSliderWidget -> {
                                                    it.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetData.copy(
                                                                commandExecutionState = CommandExecutionState.Error(
                                                                    errorObject.optString(
                                                                        "message"
                                                                    ), "Execution Failed"
                                                                ),
                                                            )
                                                        )
                                                }

                                                is ZIotNumericCommandWidget -> {
                                                    it.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetData.copy(
                                                                commandExecutionState = CommandExecutionState.Error(
                                                                    errorObject.optString(
                                                                        "message"
                                                                    ), "Execution Failed"
                                                                ),
                                                            )
                                                        )
                                                }

                                                is ZIotSemiCircleSliderWidget -> {
                                                    it.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetData.copy(
                                                                commandExecutionState = CommandExecutionState.Error(
                                                                    errorObject.optString(
                                                                        "message"
                                                                    ), "Execution Failed"
                                                                ),
                                                            )
                                                        )
                                                }

                                                is ZIotSliderWidget -> {
                                                    it.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetData.copy(
                                                                commandExecutionState = CommandExecutionState.Error(
                                                                    errorObject.optString(
                                                                        "message"
                                                                    ), "Execution Failed"
                                                                ),
                                                            )
                                                        )
                                                }

                                                is ZIotSpinnerCommandWidget -> {
                                                    it.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetData.copy(
                                                                commandExecutionState = CommandExecutionState.Error(
                                                                    errorObject.optString(
                                                                        "message"
                                                                    ), "Execution Failed"
                                                                ),
                                                            )
                                                        )
                                                }

                                                is ZIotToggleCommandWidget -> {

                                                    it.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetData.copy(
                                                                commandExecutionState = CommandExecutionState.Error(
                                                                    errorObject.optString(
                                                                        "message"
                                                                    ), "Execution Failed"
                                                                ),
                                                            )
                                                        )
                                                }

                                                is ZIotVerticalSliderWidget -> {

                                                    it.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetData.copy(
                                                                commandExecutionState = CommandExecutionState.Error(
                                                                    errorObject.optString(
                                                                        "message"
                                                                    ), "Execution Failed"
                                                                ),
                                                            )
                                                        )
                                                }
                                            }
                                        }
                                    }
                                    it

                                } else it
                            } else it
                        }
                        // The failure is published as a Success dashboard state. Only the matching
                        // widget carries the Error execution state.
                        setState {
                            copy(
                                overviewDashboardUiState = overviewDashboardUiState.copy(
                                    dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(failedWidgets),
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * dashBoardSelectedType defaults to empty. For records that are neither alarms nor work
     * orders, empty means no dashboard was picked, so the banner request decides which one to
     * load.
     */
    private fun getDashBoardData(dashboardId: String, dashBoardSelectedType: String = "") {
        viewModelScope.launch {
            // Alarms are checked before work orders, and neither branch reads
            // dashBoardSelectedType; the alarm overview also ignores dashboardId. Every branch
            // ends by passing the repository result to setDashBoardResponseState.
            if (this@DeviceDetailsViewModel.apiName == SupportedModuleApiNameEnum.alarms.toString()) {
                deviceRepository.getAlarmDashboardOverview(
                    uiState.value.module.api_name,
                    uiState.value.recordId
                )
                    .let {
                        setDashBoardResponseState(it)
                    }
            } else {
                if (this@DeviceDetailsViewModel.apiName == RecordsSubModule.work_orders.toString()) {
                    deviceRepository.getWorkOrderOverDashBoardDetails(
                        uiState.value.module.api_name,
                        uiState.value.recordId,
                        dashboardId,
                    ).let {
                        setDashBoardResponseState(it)
                    }
                } else {
                    if (dashBoardSelectedType.isEmpty()) {
                        // No dashboard picked yet: the banner info decides which one to load
                        getBannerInfoData(
                            uiState.value.module.api_name,
                            uiState.value.recordId,
                        ) { shouldLoadLatestDashBoard ->
                            viewModelScope.launch {
                                DeviceDetailsViewModelDashBoardFetch(
                                    this@DeviceDetailsViewModel, shouldLoadLatestDashBoard,
                                    dashboardId
                                )(this)
                            }
                        }
                    } else {
                        viewModelScope.launch {
                            // A non-empty type loads that dashboard directly and skips the banner
                            // request.
                            DeviceDetailsViewModelDashBoardTypeFetch(
                                this@DeviceDetailsViewModel, dashBoardSelectedType,
                                dashboardId
                            )(this)
                        }
                    }
                }
            }
        }
    }

    private var recordDetailsJob: Job? = null

    private var overviewJob: Job? = null

    private var componentState: ArrayList<ZIotWidget>? = null

    private val recordDetailsID: String = savedStateHandle.get<Any>("record_id").toString()

    private var getRecordDetailsIdParam: String? = null

    private var getRecordDetailsPKParam: String? = null

    private var isEntityDetailLoaded: Int = 0

    private var widgetListastate: DashBoardContract.DashBoardWidgetState? = null

    private var entrydatejobhandle: Job? = null

    private val executionStateChannel = Channel<CommandExecutionState>(Channel.UNLIMITED)

    /**
     * Stores the overview dashboard response, loads the widgets of the dashboard
     * and updates the view state.
     */
    suspend fun setDashBoardResponseState(overViewResponse: Response<ResponseBody>) {
        // Only 200 is accepted. Other 2xx codes fall through to the error branch.
        if (overViewResponse.isSuccessful && overViewResponse.code() == 200 && overViewResponse.body() != null) {
            val widgetList = ArrayList<ZIotWidget>()
            // The OkHttp body stream can be read only once, so the JSON is parsed from this single
            // read.
            val jsonResponseObject = JSONObject(overViewResponse.body()?.string())
            val dashBoardsArray = jsonResponseObject.optJSONArray("dashboards")
            val dashBoardObject = dashBoardsArray?.optJSONObject(0)
            val widgetArray = dashBoardObject?.optJSONArray("widgets")
            val instanceDetailsObject = jsonResponseObject.optJSONObject("info")?.optJSONObject("instance")
            // The first dashboard is required. A response without a non-empty "dashboards" array
            // throws here.
            globalDashBoardId = dashBoardObject!!.optString("id")
            overViewModuleName = dashBoardObject.optString("module")
            // A response without instance info stores empty strings rather than null.
            overViewInstanceId = instanceDetailsObject?.optString("id") ?: ""
            overViewInstanceName = instanceDetailsObject?.optString("name") ?: ""
            Log.e("dashboardMeta", "-- object $dashBoardObject")

            if (widgetArray != null) {
                val listOfGrid = ArrayList<DashBoardViewModel.gridView>()
                for (i in 0 until widgetArray.length()) {
                    val gridConfig = widgetArray.optJSONObject(i).optJSONObject("grid_config")
                    val layoutXY = gridConfig?.optJSONObject("layout")
                    // A widget without a layout is placed at (0, 0) and sorts first.
                    val x = layoutXY?.optInt("x") ?: 0
                    val y = layoutXY?.optInt("y") ?: 0
                    listOfGrid.add(DashBoardViewModel.gridView(x, y, widgetArray.optJSONObject(i)))
                }

                // Orders widgets by row, then column. For example, (x=6, y=0) comes before (x=0,
                // y=2).
                listOfGrid.sortWith(compareBy<DashBoardViewModel.gridView> { it.y }.thenBy { it.x })
                for (gridItem in listOfGrid) {
                    getWidgetList(gridItem, widgetList, uiState.value.recordId, false)
                }

                // Show the widgets right away, before their data is loaded
                setState {
                    copy(overviewDashboardUiState = overviewDashboardUiState.copy(
                        dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(widgetList),
                        customViewTextUiState = overviewDashboardUiState.customViewTextUiState.copy(selectedCVText = dashBoardObject?.optString("name") ?: "",selectedCVId = dashBoardObject?.optString("id") ?: "")
                    ))
                }
                // Cancels the load started for an earlier response so that it cannot publish over
                // the widgets set just above.
                dashboardJob?.cancel()
                dashboardJob = ioScope.launch {
                    val current =
                        uiState.value.overviewDashboardUiState.dashBoardWidgetState

                    // Reads the state set just above. If it is no longer Success, there is nothing
                    // to load.
                    if (current !is DashBoardContract.DashBoardWidgetState.Success) return@launch

                    val widgets = current.data
                    // At most five widget loads run at once.
                    val semaphore = Semaphore(5)
                    // Written by the concurrent widget loads of fetchSuccessWidgets.
                    val updatedWidgetMap = java.util.concurrent.ConcurrentHashMap<String, ZIotWidget>()

                    // A failing widget load propagates out of this scope, so the merged list below
                    // is then never published.
                    coroutineScope { // waits for every widget load before the list is published
                        // Each widget's data is loaded (at most five at once) into updatedWidgetMap.
                        fetchSuccessWidgets(widgets, semaphore, this@DeviceDetailsViewModel, instanceDetailsObject, updatedWidgetMap)
                    }.also {
                        // Keeps the sorted order and swaps in any widget rebuilt by
                        // fetchSuccessWidgets, matched by id. Widgets without an entry are kept
                        // as they were.
                        val finalList = widgets.map { w -> updatedWidgetMap[w.id] ?: w }
                        // State updates are made on the main thread.
                        withContext(Dispatchers.Main) {
                            applyMergedWidgetList(this@DeviceDetailsViewModel, finalList)
                        }
                    }}

            } else {
                // Without a widgets array the state goes to Idle, but the dashboard name and id
                // are still shown.
                setState {
                    copy(overviewDashboardUiState = overviewDashboardUiState.copy(dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Idle,
                        customViewTextUiState = overviewDashboardUiState.customViewTextUiState.copy(
                            selectedCVText = dashBoardObject?.optString("name") ?: "",
                            selectedCVId = dashBoardObject?.optString("id") ?: ""
                        )
                    )            )
                }
            }
        } else {
            // The error body is read once. A non-empty body must be JSON, or the parse below
            // throws.
            val errorData = overViewResponse.errorBody()?.string()
            errorData?.takeIf { it.isNotEmpty() }?.let {
                val message = JSONObject(it).optString("message")
                setState {
                    copy(
                        overviewDashboardUiState = overviewDashboardUiState.copy(
                            dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Error(message, overViewResponse.code(),"")
                        )
                    )
                }
            } ?: setState {
                copy(
                    overviewDashboardUiState = overviewDashboardUiState.copy(
                        dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Error(errorData ?: "", overViewResponse.code(),"")
                    )
                )
            }
        }
    }

    fun fetchMarkerAssociatedDataPoints(
        url: String,
        instanceIds: List<String>?,
        data_type: String?,
        per_page: Int,
        mapMarkerEntitiesJsonObject: JSONObject?,
        aWidget: ZIotMapWidget,
        entities: List<MapEntityWrapper>,
    ) {
        // Filled inside the map lambda below with every dashboard widget, matched or not, so the
        // new state keeps the same count and order.
        val mutableList = mutableListOf<ZIotWidget>()
        viewModelScope.launch {
            val response = mapsRepository.getDataPointMeta(
                url,
                data_type.orEmpty(),
                per_page,
                instanceIds.orEmpty(),
            )
            // Only a 200 with a body counts as success; any other code, including other 2xx codes,
            // falls to the else branch and resets the card to Idle.
            if (response.code() == 200 && response.isSuccessful && response.body() != null) {
                val data = response.body()!!
                // The body stream is consumed here, so it can be read only once.
                val dataPointMeta = Gson().fromJson(data.string(), EntityDataPointMeta::class.java)

                // Only the second element of the returned pair is used below.
                val liveMarkerList = mapsRepository.buildLiveMarkerList(entities, dataPointMeta!!)
                // If the dashboard is not in Success, the fetched markers are dropped and the
                // state is left unchanged.
                if (uiState.value.overviewDashboardUiState.dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Success) {
                    val currentDashboard =
                        (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data

                    // Update the matching map card in place and collect every widget for the new state
                    currentDashboard.map { currentWidget ->

                        if (currentWidget.id == aWidget.id) {
                            // Only a map card whose data is Success holding a ZIotMapWidget is
                            // changed; Error, Idle, Loading and license-restricted cards are kept
                            // as they are.
                            if (currentWidget is ZIotMapDataCardData) {

                                when (val currentState = currentWidget.data.value) {
                                    is ZIotMapCardMetaData.Error -> {}

                                    ZIotMapCardMetaData.Idle -> {}

                                    ZIotMapCardMetaData.Loading -> {}

                                    is ZIotMapCardMetaData.Success -> {
                                        when (val widget = currentState.data) {
                                            is ZIotMapWidget -> {
                                                // Mutates the card's observable state in place and
                                                // gives the widget a fresh liveMarkerList state
                                                // holding the new markers.
                                                currentWidget.data.value =
                                                    ZIotMapCardMetaData.Success(
                                                        widget.copy(
                                                            myMarkers = mutableStateOf(liveMarkerList.second)
                                                        )
                                                    )
                                            }

                                            is LicenseRestrictCardWidget -> {}
                                        }
                                    }
                                }

                            }

                        }
                        // The map result is discarded; this list is what carries the widgets into
                        // the new state.
                        mutableList += currentWidget
                    }

                    // A new Success wrapper around a new list is emitted, even though the widget
                    // objects are the same ones.
                    setState {
                        copy(
                            overviewDashboardUiState = overviewDashboardUiState.copy(
                                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(
                                    mutableList
                                )
                            )
                        )
                    }
                }
            } else {
                // On failure, markers are left untouched and only the card's entity state is
                // reset.
                if (uiState.value.overviewDashboardUiState.dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Success) {
                    val currentDashboard =
                        (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data

                    // Reset the matching map card to idle and collect every widget for the new state
                    currentDashboard.map { currentWidget ->

                        if (currentWidget.id == aWidget.id) {
                            if (currentWidget is ZIotMapDataCardData) {

                                when (val currentState = currentWidget.data.value) {
                                    is ZIotMapCardMetaData.Error -> {}

                                    ZIotMapCardMetaData.Idle -> {}

                                    ZIotMapCardMetaData.Loading -> {}

                                    is ZIotMapCardMetaData.Success -> {
                                        when (val widget = currentState.data) {
                                            is ZIotMapWidget -> {
                                                currentWidget.data.value =
                                                    ZIotMapCardMetaData.Success(
                                                        widget.copy(
                                                            entities = mutableStateOf(MapEntityUIState.Idle)
                                                        )
                                                    )
                                            }

                                            is LicenseRestrictCardWidget -> {}
                                        }
                                    }
                                }

                            }

                        }
                        mutableList += currentWidget
                    }

                    setState {
                        copy(
                            overviewDashboardUiState = overviewDashboardUiState.copy(
                                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(
                                    mutableList
                                )
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Stops the live subscription when the view model is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        unSubscribeToLive()
    }

    private fun fetchAssignUsers() {
        // Runs on the IO dispatcher, so setState is called from a background thread.
        viewModelScope.launch(Dispatchers.IO) {
            // Field id and predefined view are read once, when the request starts.
            val currentState = uiState.value.assignUserState
            // Requires IOTDelegate.appRoute and its USERS route to be set; otherwise the !! throws
            // inside the coroutine.
            val response = assignUserRepository.fetchActiveUsers(
                url = IOTDelegate.appRoute?.USERS!!,
                fieldId = currentState.fieldId,
                predefinedView = currentState.predefinedView
            )

            when {
                response.code() == 200 && response.isSuccessful -> {
                    // Every user starts unselected; a missing body or users list yields an empty
                    // Success list, not the Empty state.
                    val listOfUsers = response.body()?.users?.map { user ->
                        AssignUserSelectionCard(false, user)
                    }?.toMutableList() ?: mutableListOf()
                    setState {
                        copy(
                            assignUserState = assignUserState.copy(
                                usersState = RecordsContract.ActiveUsersState.Success(
                                    users = listOfUsers
                                )
                            )
                        )
                    }
                }

                // Checked after the 200 branch; a 204 is reported as Empty, not as an error.
                response.code() == 204 -> {
                    setState {
                        copy(
                            assignUserState = assignUserState.copy(
                                usersState = RecordsContract.ActiveUsersState.Empty
                            )
                        )
                    }
                }

                else -> {
                    // Uses the error body text when present, else "Unknown error", together with
                    // the HTTP code.
                    setState {
                        copy(
                            assignUserState = assignUserState.copy(
                                usersState = RecordsContract.ActiveUsersState.Error(
                                    error = response.errorBody()?.string() ?: "Unknown error",
                                    code = response.code()
                                )
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Loading is set before the request starts, so the UI reflects it while the call runs on the
     * IO dispatcher.
     */
    private fun putAssignUser(userId: String) {
        setState {

            copy(
                assignUserState = assignUserState.copy(
                    assignState = RecordsContract.AssignState.Loading,
                )
            )
        }

        viewModelScope.launch(Dispatchers.IO) {

            // Requires IOTDelegate.appRoute to be set; a null route throws here.
            val path = IOTDelegate.appRoute?.ASSIGN_USER!!
            // Uses the record id held in assignUserState, not the top-level recordId.
            val recordId = uiState.value.assignUserState.recordId
            val response = assignUserRepository.putAssignUser(
                userId = userId,
                url = path,
                ids = recordId
            )

            // Only a 204 counts as assigned; any other status, including other 2xx codes, takes
            // the error branch.
            if (response.code() == 204 && response.isSuccessful) {

                setState {
                    copy(
                        assignUserState = assignUserState.copy(
                            assignState = RecordsContract.AssignState.UserAssigned(userId)
                        )
                    )
                }
            } else {
                // A missing error body becomes "{}" and an unparseable one is caught, so both fall
                // back to "Assignment failed".
                val message = try {
                    val errorJson = response.errorBody()?.string() ?: "{}"
                    JSONObject(errorJson).optString(
                        "message",
                        "Assignment failed"
                    )
                } catch (_: Exception) {
                    "Assignment failed"
                }

                setState {
                    copy(
                        assignUserState = assignUserState.copy(assignState = RecordsContract.AssignState.Error(response.code(), message))
                    )
                }
            }
        }
    }

    private fun acknowledgeAlarm(endpoint : String){
        viewModelScope.launch(Dispatchers.IO) {

            setState {
                copy(
                    recordActionLoading = true,
                )
            }

            val recordId = uiState.value.recordId
            // The path is the base route, then the record id, then "/actions/" and the action; for
            // record "42" and endpoint "ack" it ends in "42/actions/ack".
            val acknowledgeAlarmPath = IOTDelegate.appRoute?.ACKNOWLEDGE_ALARM + recordId+"/actions/"+endpoint

            val response = deviceRepository.acknowledgeAlarm(url = acknowledgeAlarmPath)
            if(response.isSuccessful){
                detailsInitWorks()
                setEffect {
                    RecordDetailContract.Effect.AlarmActionState(ResponseState.Success("Alarm $endpoint"))
                }
            }else if(response.code() == 403 || response.code() == 400){
                val errorJson = response.errorBody()?.string() ?: ""
                if(errorJson.isNotEmpty()){
                    val jsonObject = JSONObject(errorJson)
                    val code = jsonObject.optString("code")
                    val message = jsonObject.optString("message")
                    setEffect {
                        RecordDetailContract.Effect.AlarmActionState(ResponseState.Error(message))
                    }
                }
            }

            setState { copy(recordActionLoading = false) }
        }
    }

    private fun clearAlarm() {
        viewModelScope.launch(Dispatchers.IO) {

            setState {
                copy(
                    recordActionLoading = true,
                )
            }

            val recordId = uiState.value.recordId
            val requestJsonBody = JsonObject().apply {
                val data = JsonObject().apply{
                    // The escaped dollar sends the literal text "$(username)" rather than a Kotlin
                    // template.
                    addProperty("message", "The alarm is cleared manually by the user \$(username) using Clear Alarm action.")
                }
                add("data",data)
            }
            val clearAlarmPath = IOTDelegate.appRoute?.CLEAR_ALARM!!

            val response = deviceRepository.clearAlarm(url = clearAlarmPath, ids = recordId, data = requestJsonBody)
            if(response.isSuccessful){
                setEffect { RecordDetailContract.Effect.AlarmActionState(ResponseState.Success("Alarm Cleared")) }
                // After a successful clear, the detail is refreshed through a RefreshDetail event.
                setEvent(RecordDetailContract.Event.RefreshDetail)
            }else if(response.code() == 403 || response.code() == 400){
                val errorJson = response.errorBody()?.string() ?: ""
                if(errorJson.isNotEmpty()){
                    val jsonObject = JSONObject(errorJson)
                    val code = jsonObject.optString("code")
                    val message = jsonObject.optString("message")
                    setEffect {
                        RecordDetailContract.Effect.AlarmActionState(ResponseState.Error(message))
                    }
                }
            }
            setState { copy(recordActionLoading = false) }
        }
    }

    private fun fetchRelationAsLazyLoading(aRelation: MeRelatedData) {
    }

    fun callOverviewDashboardApi() {
    }

    private fun searchAssignUsers(query: String) {
        val currentState =
            uiState.value.assignUserState.usersState
        // Search works only once the users have loaded; before that the call does nothing and the
        // results stay unchanged.
        if (currentState !is RecordsContract.ActiveUsersState.Success) return

        // A blank query resets the results to Idle instead of listing every user.
        if (query.isBlank()) {
            setState {
                copy(
                    assignUserState = assignUserState.copy(
                        searchState = RecordsContract.UserSearchResultState.Idle,
                    )
                )
            }
            return
        }

        val filtered = currentState.users.filter {
            // This is a case-insensitive substring match on the full name, so "an" matches "Anna".
            it.userMeta.full_name.contains(query, ignoreCase = true)
        }

        setState {
            copy(
                assignUserState = assignUserState.copy(
                    searchState = if (filtered.isEmpty())
                        RecordsContract.UserSearchResultState.NotFound("No users found")
                    else
                        RecordsContract.UserSearchResultState.Found(filtered)
                )
            )
        }
    }

}

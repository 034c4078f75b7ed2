package com.zoho.iot.deviceList.viewmodel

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
import com.zoho.iot.deviceList.contracts.RecordDetailContract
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
import com.zoho.iot.utils.Log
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
import org.json.JSONException
import org.json.JSONObject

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

    }

    private var dashboardJob: Job? = null

    /**
     * Separate from viewModelScope. With SupervisorJob, one failing child does not cancel the
     * others.
     */
    val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    var modelId: String = ""

    var dashBoardType = ""

    var relatedList: List<String> = mutableListOf()
    var meRelatedList: List<String> = mutableListOf()

    var relations: List<String> = mutableListOf()
    val modelRelations: List<String> = mutableListOf()

    private var isFirstWmsSubscribe: Boolean = true
    private var isFirstBusinessCardSubscribe: Boolean = true

    var globalDashBoardId = ""

    var overViewModuleName = ""
    var overViewInstanceId = ""
    var overViewInstanceName = ""

    var apiName: String = ""
    var recordId = ""
    var title = ""

    var meRelatedMap: Map<String, MeRelatedData> = mutableMapOf()

    var relationdMap = hashMapOf<String, MeRelatedData>()
    var relatedMap: HashMap<String, MeRelatedData> = hashMapOf()
    var liveMessages: List<LiveMessageData> = mutableListOf()

    val relationMapUiStates: Map<String, MeRelatedData> = mutableMapOf()

    /**
     * Property initializers run before the init block in declaration order, so this call happens
     * during construction.
     */
    val moduleMetaMap: MutableMap<String, MutableMap<String, Any>> = setModuleListItemInPreferences()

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
                flow = connectionState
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
                moduleName = moduleName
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
            val refreshed = Prefs.getBoolean("refreshed")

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
                    if (state.value?.flow?.value == ConnectionStates.Available){
                        detailsInitWorks()
                    }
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
                // A missing "occurred_timestamp" gives 0, which formats as the epoch. The
                // timestamp key is also collected as a data point in the loop.
                val occurredTimeStamp = msgObject.optLong("occurred_timestamp")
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

}

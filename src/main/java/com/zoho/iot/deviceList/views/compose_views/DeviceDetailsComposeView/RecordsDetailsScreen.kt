package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.zoho.iot.R
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.dashboard_mvi.EntityObject
import com.zoho.iot.dashboard_mvi.KpiConfig
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.dashboard_mvi.ZIotMapWidget
import com.zoho.iot.dashboard_mvi.zohocommand.CommandWidgetDetailRequestParam
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.views.compose_views.ZIotToastState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The record details screen: a top bar with the record's title and the tabbed pages of
 * [DetailPagerUi]. Effects of the view model (alarm actions, delete results) are shown through the
 * toast state; a finished delete navigates back.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RecordsDetailsScreen(
    onRecordNavigate: (String, String) -> Unit,
    onPop: () -> Unit,
    onEditRecord: (json: JSONObject?, json2: JSONObject?) -> Unit,
    state: RecordDetailContract.RecordDetailUiState,
    onEvent: (RecordDetailContract.Event) -> Unit,
    pickerResultState: Flow<RecordDetailContract.Effect>,
    onCommand: (CommandWidgetDetailRequestParam) -> Unit,
    onChartWidget: (
        String, String, String, List<ZIotChartAxisData>, PeriodObject, EntityObject, String,
        List<Int>, Boolean, String, Boolean, List<KpiConfig>, List<String>, String, Boolean, Boolean
    ) -> Unit,
    onReportDetail: (widgetName: String, widgetId: String, recordId: String) -> Unit,
    onHeatMap: (widgetId: String, recordId: String, filterData: String, period: String, name: String) -> Unit,
    onListDetails: (widgetName: String, apiName: String, id: String) -> Unit,
    onRefreshTree: () -> Unit,
    onRefreshWorkspace: () -> Unit,
    onRefreshContext: () -> Unit,
    onToggle: (Boolean) -> Unit,
    onMapWidget: (zIotMapWidget: ZIotMapWidget, layoutId: String) -> Unit,
    onImageLayout: (id: String, name: String, style: String, recordId: String) -> Unit,
    onCustomModuleForm: (actionId: String, apiName: String, moduleName: String, viewMode: String, recordId: String) -> Unit,
) {
    val context = LocalContext.current
    val deleteSuccessMsg = stringResource(R.string.iot_record_deleted_msg)
    val coroutineScope = rememberCoroutineScope()
    val expanded = remember { mutableStateOf(false) }
    val toastState: MutableState<ZIotToastState> = remember { mutableStateOf(ZIotToastState.Hidden) }
    val showDeleteLoading = remember { mutableStateOf(false) }
    val attachmentDownloading = remember { mutableStateOf(false) }
    val attachmentDownloadErrorDialog = remember { mutableStateOf(false) }
    val attachmentError = remember { mutableStateOf(Pair("", "")) }
    val connection = state.connectionState.collectAsState(initial = ConnectionStates.Available)

    BackHandler { onPop() }

    LaunchedEffect(pickerResultState) {
        pickerResultState.collect { effect ->
            handleRecordDetailsEffect(
                effect, coroutineScope, toastState, showDeleteLoading, deleteSuccessMsg, onPop
            )
        }
    }
    LaunchedEffect(state.attachmentState) {
        handleAttachmentState(
            state, context, onEvent, attachmentDownloading, attachmentDownloadErrorDialog, attachmentError
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(text = state.toolbarTitle, maxLines = 1, overflow = TextOverflow.Ellipsis)
                },
                navigationIcon = {
                    IconButton(onClick = { coroutineScope.launch { recordDetailsBackNavigation(onPop) } }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                }
            )
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .pointerInput(Unit) { detailsTapCollapse(onEvent, expanded) }
        ) {
            DetailPagerUi(
                expanded = expanded.value,
                detailUiState = state,
                onAction = onEvent,
                updateExpand = { expanded.value = it },
                updateSelectedMenu = { },
                navigateToDetails = onRecordNavigate,
                showDetailBottomSheet = { },
                showUnSubscribeConfirmationDialog = { },
                updateLiveExitAction = { },
                navigateToDetailCallback = onCommand,
                onDetailsNavigationClick = onChartWidget,
                onReportDetailNavigation = onReportDetail,
                onHeatMapDetailNavigate = onHeatMap,
                onListDetailNavigation = onListDetails,
                navigateToMapScreen = { widget -> onMapWidget(widget, state.recordId) },
                updateSelectionRecordId = { },
                updateModuleApiName = { },
                connection = connection,
                coroutineScope = coroutineScope,
                modifier = Modifier.fillMaxSize(),
                navigateToImageLayoutWidgetDetail = onImageLayout
            )
            if (showDeleteLoading.value || attachmentDownloading.value || state.recordActionLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        }
    }
}

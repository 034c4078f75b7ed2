/*
 * Renders a record's details from a view-model state and turns user actions into contract events
 * or navigation lambdas, so the screen itself never changes the record. State that only the screen
 * needs lives in remembered flags: sheet and dialog visibility, the tab chosen while live, the
 * live-exit action, and the delete and attachment loading flags. Three LaunchedEffects handle
 * one-off work: collecting the effect flow, opening the assign-user screen, and reacting to
 * attachment state. The bottom sheet and the two confirmation dialogs are composed after the
 * Scaffold, so they draw above it and are driven only by those flags.
 */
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
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.TextButton
import androidx.compose.ui.unit.dp
import com.zoho.iot.composeui.ui.TextWithBackground
import com.zoho.iot.deviceList.TextFieldValueMeta
import com.zoho.iot.deviceList.TimeBasedValue
import com.zoho.iot.deviceList.views.compose_views.DetailFieldsList
import com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.data.RecordsConfig
import com.zoho.iot.deviceList.views.compose_views.components.ShowConfirmation
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordIconTextLayout
import com.zoho.iot.deviceList.views.compose_views.recordlist.getColor
import com.zoho.iot.enums.DetailLiveExitActionType
import com.zoho.iot.models.records.IRecordDetailHeaderUiState
import com.zoho.iot.models.records.RecordDetailsHeaderData
import com.zoho.iot.models.records.RecordsDetailResponse
import com.zoho.iot.models.records.TreeDetailResponse
import com.zoho.iot.utils.IOTUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The record details screen: a top bar with the record's title and its edit and delete actions, an
 * alarm's header, and the tabbed pages of [DetailPagerUi]. Effects of the view model (alarm actions, delete results) are shown through the
 * toast state; a finished delete navigates back.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RecordsDetailsScreen(
    onRecordNavigate: (String, String) -> Unit,
    onPop: () -> Unit,
    onEditRecord: (recordData: JSONObject?, fieldMeta: JSONObject?) -> Unit,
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
    onAssignUser: (fieldId: String, recordId: String) -> Unit,
) {
    // Handed to handleAttachmentState, which runs outside composition and cannot read LocalContext
    // itself.
    val context = LocalContext.current
    // Resolved during composition because stringResource is composable; the effect collector below
    // cannot call it, so it receives the ready string.
    val deleteSuccessMsg = stringResource(R.string.iot_record_deleted_msg)
    // Tied to this composition, so work launched from it is cancelled when the screen leaves; it
    // is shared by the back arrow, the effect handler and the pager.
    val coroutineScope = rememberCoroutineScope()
    // Shared by the tap handler on the Box, which can collapse the details, and the pager, which
    // reads the flag and writes it through updateExpand.
    val expanded = remember { mutableStateOf(false) }
    // Starts hidden; only the effect handler is given this holder, so toasts appear only in
    // response to view-model effects.
    val toastState: MutableState<ZIotToastState> = remember { mutableStateOf(ZIotToastState.Hidden) }
    // Set to true when a delete is confirmed and passed to the effect handler with the toast
    // state, so the spinner covers the wait for the delete result.
    val showDeleteLoading = remember { mutableStateOf(false) }
    // Written by handleAttachmentState and read by the spinner condition below.
    val attachmentDownloading = remember { mutableStateOf(false) }
    val attachmentDownloadErrorDialog = remember { mutableStateOf(false) }
    // An empty pair is the starting value until an attachment error supplies its two strings.
    val attachmentError = remember { mutableStateOf(Pair("", "")) }
    // Treats the connection as available until the flow first emits, so the pager does not show an
    // offline state on the first frame.
    val connection = state.connectionState.collectAsState(initial = ConnectionStates.Available)
    // An events relation's row opens its fields in a sheet; leaving a live page asks first.
    val showDetailSheet = remember { mutableStateOf(false) }
    // Both this and the module api name below are set by the pager when a row is tapped, and the
    // sheet's fetch sends them together.
    val selectionRecordId = remember { mutableStateOf("") }
    val moduleApiName = remember { mutableStateOf("") }
    val showUnSubscribeDialog = remember { mutableStateOf(false) }
    // With ScrollToPage, confirming the live exit stays on this screen; any other value pops the
    // screen after the live messages stop.
    val liveExitAction = remember { mutableStateOf(DetailLiveExitActionType.ScrollToPage) }
    // Holds the type of the tab picked while live, which the confirmation matches against the tree
    // menus.
    val selectedMenu = remember { mutableStateOf("") }
    val showDeleteDialog = remember { mutableStateOf(false) }

    // System back pops directly, while the toolbar arrow goes through recordDetailsBackNavigation
    // in a coroutine.
    BackHandler { onPop() }

    // Keyed on the flow instance, so collection restarts only if a different flow is passed and
    // otherwise runs for as long as the screen is composed.
    LaunchedEffect(pickerResultState) {
        // collect suspends for the life of the effect, so each emitted effect is handled in order,
        // one at a time.
        pickerResultState.collect { effect ->
            handleRecordDetailsEffect(
                effect, coroutineScope, toastState, showDeleteLoading, deleteSuccessMsg, onPop
            )
        }
    }
    // OpenAssignUser's picker is the assign-user screen, opened with the alarm's field and record ids.
    LaunchedEffect(state.assignUserState.showSheet) {
        // The effect reruns on every change of showSheet but acts only when it turns true; sending
        // DismissAssignUser right away resets the key, so a later OpenAssignUser can flip it to
        // true again and reopen the screen.
        if (state.assignUserState.showSheet) {
            onAssignUser(state.assignUserState.fieldId, state.assignUserState.recordId)
            onEvent(RecordDetailContract.Event.DismissAssignUser)
        }
    }
    // Reruns whenever the attachment state changes by equality, so an identical state emitted
    // twice does not trigger the handler again.
    LaunchedEffect(state.attachmentState) {
        handleAttachmentState(
            state, context, onEvent, attachmentDownloading, attachmentDownloadErrorDialog, attachmentError
        )
    }

    // The top bar carries the title and the actions; the body holds the content and an overlay
    // spinner.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(text = state.toolbarTitle, maxLines = 1, overflow = TextOverflow.Ellipsis)
                },
                navigationIcon = {
                    IconButton(onClick = { coroutineScope.launch { recordDetailsBackNavigation(onPop) } }) {
                        // The icon has no content description; the IconButton around it handles
                        // the click.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                // The module's action modes allow editing (in the custom-module form) and deleting the record.
                actions = {
                    if (state.actionInfoMeta.isEdit) IconButton(onClick = {
                        onCustomModuleForm(state.actionInfoMeta.actionId, state.module.api_name, state.toolbarTitle, "edit", state.recordId)
                    }) { Icon(Icons.Filled.Edit, contentDescription = "Edit") }
                    if (state.actionInfoMeta.isDelete) IconButton(onClick = { showDeleteDialog.value = true }) {
                        // Tapping delete only opens the confirmation dialog; the request is sent
                        // from the dialog's confirm.
                        Icon(Icons.Filled.Delete, contentDescription = "Delete")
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
            // The Column stacks the optional alarm header above the pager, while the spinner is a
            // sibling inside the Box, so it draws centred over both.
            Column {
            ((state.headerUiState as? IRecordDetailHeaderUiState.Data)?.headerData as? RecordDetailsHeaderData.AlarmRecordDetailHeader)?.let { header ->
                AlarmDetailHeader(header, state.detailConfigFields) {
                    // The alarm's assignee field, as its details list it.
                    val fieldId = (state.detailsDataUiState.detailResponse as? RecordsDetailResponse.Success)?.data?.recordDetail.orEmpty()
                        .flatMap { it.sectionData }.firstOrNull { it.api_name == "assigned_to" }?.fieldId ?: ""
                    // fieldId is empty when the details are not loaded as Success or have no
                    // "assigned_to" field; the event is still sent with the record id and
                    // predefined view.
                    onEvent(RecordDetailContract.Event.OpenAssignUser(fieldId, state.recordId, state.assignUserState.predefinedView))
                }
            }
            // Most of the pager's callbacks only write the local flags above, and the sheet and
            // dialogs further down read them, so the pager never composes those overlays itself.
            DetailPagerUi(
                expanded = expanded.value,
                detailUiState = state,
                onAction = onEvent,
                updateExpand = { expanded.value = it },
                updateSelectedMenu = { selectedMenu.value = it },
                navigateToDetails = onRecordNavigate,
                showDetailBottomSheet = { showDetailSheet.value = it },
                showUnSubscribeConfirmationDialog = { showUnSubscribeDialog.value = it },
                updateLiveExitAction = { liveExitAction.value = it },
                navigateToDetailCallback = onCommand,
                onDetailsNavigationClick = onChartWidget,
                onReportDetailNavigation = onReportDetail,
                onHeatMapDetailNavigate = onHeatMap,
                onListDetailNavigation = onListDetails,
                navigateToMapScreen = { widget -> onMapWidget(widget, state.recordId) },
                updateSelectionRecordId = { selectionRecordId.value = it },
                updateModuleApiName = { moduleApiName.value = it },
                connection = connection,
                coroutineScope = coroutineScope,
                modifier = Modifier.fillMaxSize(),
                navigateToImageLayoutWidgetDetail = onImageLayout
            )
            }
            // One spinner serves three sources: a pending delete, an attachment download, and the
            // view model's recordActionLoading.
            if (showDeleteLoading.value || attachmentDownloading.value || state.recordActionLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        }
    }
    // Dismissing the sheet only clears the flag; the remembered record id and module name stay
    // until the next row tap overwrites them.
    if (showDetailSheet.value) {
        ModalBottomSheet(onDismissRequest = { showDetailSheet.value = false }) {
            // The list shows the state's detail fields, and its callback asks for them again for
            // the remembered module and record.
            DetailFieldsList(state.detailFieldUiState) {
                onEvent(RecordDetailContract.Event.FetchDetailFields(moduleApiName.value, selectionRecordId.value))
            }
        }
    }
    // On confirm the steps run in order: hide the dialog, stop live messages, load the chosen
    // tab's menu, then pop unless the exit action is ScrollToPage.
    if (showUnSubscribeDialog.value) {
        ShowConfirmation(
            title = "Stop live messages?",
            onDismiss = { showUnSubscribeDialog.value = false },
            onConfirm = {
                showUnSubscribeDialog.value = false
                onEvent(RecordDetailContract.Event.StopListeningLiveMessages)
                // The chosen tab's menu loads as a tap on it does when not live.
                (state.treeUiState as? TreeDetailResponse.Success)?.data?.firstOrNull { it.type == selectedMenu.value }?.let {
                    // If no tree menu matches the selected type, or the tree has not loaded as
                    // Success, neither event is sent.
                    onEvent(RecordDetailContract.Event.MenuSelection(it))
                    // Sent after MenuSelection with the same menu's type, so the edit menu matches
                    // the newly loaded tab.
                    onEvent(RecordDetailContract.Event.UpdateShowEditMenu(it.type))
                }
                if (liveExitAction.value != DetailLiveExitActionType.ScrollToPage) onPop()
            }
        )
    }
    // Confirming hides the dialog, turns on the spinner and sends DeleteRecord with the record id
    // and module api name; the outcome comes back through the effect flow.
    if (showDeleteDialog.value) {
        ShowConfirmation(
            title = "Delete this record?",
            onDismiss = { showDeleteDialog.value = false },
            onConfirm = {
                showDeleteDialog.value = false
                showDeleteLoading.value = true
                onEvent(RecordDetailContract.Event.DeleteRecord(state.recordId, state.module.api_name))
            }
        )
    }
}

/** An alarm's header: its current state coloured by severity, its entity, source and modification time, and Assign User. */
@Composable
private fun AlarmDetailHeader(header: RecordDetailsHeaderData.AlarmRecordDetailHeader, fields: RecordsConfig, onAssignUser: () -> Unit) {
    // The header only shows content; the assign action is handed back to the screen through
    // onAssignUser.
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A missing severity gives an empty colour code, which is used both as the pair's
            // first value and as the input to getColor.
            val colorCode = header.alarmState.severity?.color_code ?: ""
            TextWithBackground(statusOfDevice = colorCode to header.alarmState.state_name, backgroundColor = getColor(colorCode), shape = RoundedCornerShape(4.dp))
            Spacer(modifier = Modifier.width(8.dp))
            Text(text = header.recordName, style = MaterialTheme.typography.titleMedium)
        }
        // The entity and modification lines appear only for alarm config fields; the casts require
        // the first value to be TextFieldValueMeta and the second TimeBasedValue, otherwise a
        // ClassCastException is thrown.
        if (fields is RecordsConfig.AlarmDetailConfigField) {
            RecordIconTextLayout(icon = fields.firstField.fieldIcon, text = (fields.firstField.fieldValue as TextFieldValueMeta).value)
            // timeAgo receives the "Modified" label and the field's time in milliseconds.
            RecordIconTextLayout(icon = fields.secondField.fieldIcon, text = IOTUtils.timeAgo("Modified", (fields.secondField.fieldValue as TimeBasedValue).timeInMills))
        }
        // The button sends nothing itself; the screen's lambda works out the assignee field id and
        // sends OpenAssignUser.
        TextButton(onClick = onAssignUser) { Text(text = "Assign User") }
    }
}

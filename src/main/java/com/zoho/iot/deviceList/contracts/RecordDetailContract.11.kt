package com.zoho.iot.deviceList.contracts

import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.data.local.RelationsWrapperState
import com.zoho.iot.deviceList.datasource.local.DetailFieldUiState
import com.zoho.iot.deviceList.datasource.local.DetailListUiState
import com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.data.RecordsConfig
import com.zoho.iot.models.records.IRecordDetailHeaderUiState
import com.zoho.iot.models.records.RecordDetailTreeMenu
import com.zoho.iot.models.records.TreeDetailResponse
import com.zoho.iot.mvi.UiState
import com.zoho.iot.networkutils.ConnectionState
import kotlinx.coroutines.flow.Flow
import records.DeleteUiState
import records.ModuleMetaState
import records.RecordsContract
import records.sorting.ActionMode

/**
 * Groups the state types for the record detail screen; the class itself holds no fields or
 * behaviour and only serves as a namespace.
 */
class RecordDetailContract {

    /**
     * Immutable snapshot of everything the record detail screen renders, marked as a UiState so it
     * can be passed through the MVI layer. A change is made by copying with new values, never by
     * editing a field. It holds both networkState, a single ConnectionState value, and
     * connectionState, a Flow of ConnectionStates; the Flow is a live stream, so two copies of
     * this state share the same stream and equality compares the Flow reference, not the values it
     * emits.
     */
    data class RecordDetailUiState(
        val id: String,
        val deleteUiState: DeleteUiState,
        val associationType: AssociationUiState,
        val startDestination: String,
        val isLivePaused: Boolean,
        val pskey: String,
        val businessCardPskey: String,
        val networkState: ConnectionState,
        val selectedMenu: RecordDetailTreeMenu,
        val showEditMenu: Boolean,
        val recordId: String,
        val treeUiState: TreeDetailResponse,
        val toolbarTitle: String,
        val detailsDataUiState: DetailListUiState,
        val headerUiState: IRecordDetailHeaderUiState,
        val meRelationState: MeRelationState,
        val treeBadgeUiState: Map<String, Int>,
        val moduleMeta: ModuleMetaState,
        val relationListUiState: List<Relations>,
        val pagingRelationState: RelationUiState,
        val relationsWrapperState: RelationsWrapperState,
        val meRelatedListUiState: RelationsWrapperState,
        val relatedMapUiState: RelationsWrapperState,
        val relatedListUiState: MeRelationState,
        val timeLineDataUiState: TimeLineState,
        val modelRelationUiState: ModelRelationsState,
        val messageUiState: MessageUiState,
        val isRefreshing: Boolean,
        val selectedTabIndex: Int,
        val totalItem: Int,
        val parentScroll: Boolean,
        val detailConfigFields: RecordsConfig,
        val overviewDashboardUiState: DashBoardContract.DashBoardUiState,
        val actionInfoMeta: ActionInfoMeta,
        val dataExplorerUiState: DataExplorerUiState,
        val overviewDashboardCommandExecutionState: CommandExecutionState,
        val shouldReload: Boolean,
        val globalNotificationMessage: String,
        val globalNotificationApiName: String,
        val connectionState: Flow<ConnectionStates>,
        val detailFieldUiState: DetailFieldUiState,
        val isInstanceDashBoardEnable: Boolean,
        val selectedDashBoardType: String,
        val attachmentState: DownLoadUiState,
        val modelId: String,
        val module: com.zoho.iot.models.commonModel.Module,
        val connectCommentUiState: ConnectCommentUiState,
        val assignUserState: RecordsContract.AssignUserUiState,
        val actionModes: List<ActionMode>,
        val recordActionLoading: Boolean
    ) : UiState

}

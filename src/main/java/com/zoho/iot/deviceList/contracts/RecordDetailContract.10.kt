package com.zoho.iot.deviceList.contracts

import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.data.local.RelationsWrapperState
import com.zoho.iot.deviceList.datasource.local.DetailFieldUiState
import com.zoho.iot.deviceList.datasource.local.DetailListUiState
import com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.data.RecordsConfig
import com.zoho.iot.models.commonModel.Module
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
 * Holds the screen state for the record detail view as a nested data class that implements
 * UiState, and is used only as a namespace. The state is immutable, so every update builds a new
 * instance, usually with copy, which changes only the named fields. The last three fields have
 * defaults, an empty AssignUserUiState, no action modes and no record action loading, so
 * constructors written before they existed still compile. The data class equals compares every
 * field, and connectionState is a Flow, so two states match only when they hold the same Flow
 * object. Emitting a new Flow therefore yields an unequal state even when all other fields are
 * unchanged.
 */
class RecordDetailContract {

    /**
     * Represents the data holder objects
     * for necessary UI objects
     * */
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
        val detailConfigFields : RecordsConfig,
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
        val module: Module,
        val connectCommentUiState: ConnectCommentUiState,
        val assignUserState: RecordsContract.AssignUserUiState = RecordsContract.AssignUserUiState(),
        val actionModes: List<ActionMode> = emptyList(),
        val recordActionLoading: Boolean = false
    ) : UiState
}

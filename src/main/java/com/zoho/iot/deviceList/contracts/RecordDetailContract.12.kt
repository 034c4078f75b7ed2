package com.zoho.iot.deviceList.contracts

import androidx.paging.PagingData
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.data.local.RelationsWrapperState
import com.zoho.iot.deviceList.datasource.local.DetailFieldUiState
import com.zoho.iot.deviceList.datasource.local.DetailListUiState
import com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.data.RecordsConfig
import com.zoho.iot.models.records.ICustomizedRecordMeta
import com.zoho.iot.models.records.IRecordDetailHeaderUiState
import com.zoho.iot.models.records.MeRelatedData
import com.zoho.iot.models.records.RecordDetailTreeMenu
import com.zoho.iot.models.records.RecordsDataModel
import com.zoho.iot.models.records.TreeDetailResponse
import com.zoho.iot.mvi.UiState
import com.zoho.iot.networkutils.ConnectionState
import kotlinx.coroutines.flow.Flow
import records.DeleteUiState
import records.ModuleMetaState
import records.RecordsContract
import records.sorting.ActionMode

/**
 * UI state holders for the record detail screen and its relation categories.
 */
class RecordDetailContract {

    /**
     * The paging flow is held in state rather than collected here, so copying the state for an
     * isRefreshing change keeps the same flow instance.
     */
    data class RelatedListUiState(
        val isRefreshing: Boolean,
        val relatedFlow: Flow<PagingData<RecordsDataModel>>
    ) : UiState

    /**
     * Unlike RecordDetailUiState, this tracks childScroll rather than parentScroll, keeping the
     * related list's scroll apart from the outer screen's.
     */
    data class RelatedState(
        val name: String,
        val isLoading: Boolean,
        val isError: Boolean,
        val errorMessage: String,
        val meRelationData: MeRelatedData,
        val isRefreshing: Boolean,
        val selectedTabIndex: Int,
        val totalItem: Int,
        val childScroll: Boolean
    )

     /**
      * Single immutable snapshot of the whole detail screen; changes are made by copying with new
      * values, so every field must always hold a value, and module is the only nullable one.
      */
     data class RecordDetailUiState(
        val id: String,
        val deleteUiState: DeleteUiState,
        val associationType : AssociationUiState,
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
        val module: com.zoho.iot.models.commonModel.Module?,
        val connectCommentUiState: ConnectCommentUiState,
        val assignUserState: RecordsContract.AssignUserUiState,
        val actionModes: List<ActionMode>,
        val recordActionLoading:Boolean
    ): UiState

    /**
     * Only Error carries a message and only Success carries data; an empty list is shown through
     * Empty, so code reading Success need not check for zero items.
     */
    sealed class RelationCategoriesState {
        /**
         * Idle means nothing has been requested yet, which keeps it apart from Loading and from an
         * Empty result.
         */
        data object Idle : RelationCategoriesState()
        data object Loading : RelationCategoriesState()
        /**
         * Refreshing is separate from Loading so a reload can be shown without clearing what is
         * already on screen.
         */
        data object Refreshing : RelationCategoriesState()
        /**
         * The error is a plain string, so the screen can show it without mapping exception types.
         */
        data class Error(val error: String) : RelationCategoriesState()
        data object Empty : RelationCategoriesState()
        data class Success(val data: List< ICustomizedRecordMeta>) : RelationCategoriesState()
    }
}

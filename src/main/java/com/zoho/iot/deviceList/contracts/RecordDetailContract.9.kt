package com.zoho.iot.deviceList.contracts

import com.zoho.iot.deviceList.datasource.local.DetailListUiState
import com.zoho.iot.models.records.MeRelatedData
import com.zoho.iot.models.records.ModelRelationLookUp
import com.zoho.iot.models.records.RecordDetailTreeMenu
import com.zoho.iot.models.records.TreeDetailResponse
import com.zoho.iot.mvi.UiState
import com.zoho.iot.networkutils.ConnectionState
import records.DeleteUiState

object RecordDetailContract {
    /**
     * recordId defaults to whatever id is passed, so a copy that changes only id leaves recordId
     * at the old value. All fields are private and cannot be read outside this class, but equals
     * and copy still use them.
     */
    data class RecordDetailUiState(
        private val id: String = "",
        private val deleteUiState: DeleteUiState = DeleteUiState.Idle,
        private val associationType: AssociationUiState = AssociationUiState.Idle,
        private val startDestination: String = RecordDetailRoutes.ScreenRoute.Message.route,
        private val isLivePaused: Boolean = true,
        private val pskey: String = "",
        private val businessCardPskey: String = "",
        private val networkState: ConnectionState = ConnectionState.Connected,
        private val selectedMenu: RecordDetailTreeMenu = RecordDetailTreeMenu.Profile,
        private val showEditMenu: Boolean = false,
        private val recordId: String = id,
        private val treeUiState: TreeDetailResponse = TreeDetailResponse(),
        private val toolbarTitle: String = "",
        private val detailsDataUiState: DetailListUiState = DetailListUiState.Loading
    ) : UiState
    data class MessageUiState(
        val subMenus: List<Pair<String,String>> = listOf(),
        val historicMessageUiState: HistoricMessageUiState = HistoricMessageUiState(),
        val liveMessageUiState: LiveMessagingUiState = LiveMessagingUiState()
    )
    /**
     * totalItem starts at -1 so an unset total stays distinct from a real total of zero.
     */
    data class MeRelationState(
        val name: String = "",
        val isLoading: Boolean = false,
        val isError: Boolean = false,
        val errorMessage: String = "",
        val meRelationData: MeRelatedData = MeRelatedData(),
        val isRefreshing: Boolean = false,
        val selectedTabIndex: Int = 0,
        val totalItem: Int = -1,
        val childScroll: Boolean = false,
        val count:Int = 0
    )

    /**
     * Idle is the default in ModelRelationsState and is kept apart from Loading, so the UI can
     * tell "no lookup started" from "lookup in progress".
     */
    sealed class ModelLookUpUiState {
        data object Loading : ModelLookUpUiState()
        data class Data(val lookUpRelationLookUp: ModelRelationLookUp) : ModelLookUpUiState()
        data class Error(val errorMessage: String) : ModelLookUpUiState()
        data object Idle:ModelLookUpUiState()
    }
    /**
     * This mirrors MeRelationState but has no count field. It adds lookUps and lookUpUiState, so
     * changes to shared fields must be made in both classes.
     */
    data class ModelRelationsState(
        val name: String = "",
        val isLoading: Boolean = false,
        val isError: Boolean = false,
        val errorMessage: String = "",
        val meRelationData: MeRelatedData = MeRelatedData(),
        val isRefreshing: Boolean = false,
        val selectedTabIndex: Int = 0,
        val totalItem: Int = -1,
        val childScroll: Boolean = false,
       val lookUps: List<ModelRelationLookUp.Model> = listOf(),
        val lookUpUiState: ModelLookUpUiState = ModelLookUpUiState.Idle
    )

}

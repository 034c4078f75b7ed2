package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.LoadStates
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.data.local.RelationsWrapperState
import com.zoho.iot.deviceList.contracts.RecordDetailContract.Event
import com.zoho.iot.deviceList.datasource.local.RelationListUiState
import com.zoho.iot.deviceList.views.compose_views.RelationListComposable
import com.zoho.iot.deviceList.views.compose_views.ShowEmptyScreen
import com.zoho.iot.models.records.RecordDetailTreeMenu
import kotlinx.coroutines.flow.flowOf

/**
 * The related lists of a record tab (relations, me related lists): one tab per related module
 * when there are several, and the picked module's records page by page. A relations tab's list
 * that has not been fetched yet is asked for when it is first shown (related and me related lists
 * are asked by their tab's menu load, after their counts); a failed one offers a retry.
 */
@Composable
fun RelationDetailPagerComposable(
    action: (Event) -> Unit,
    modelRelationPagingData: RelationsWrapperState,
    navigateToDetails: (String, String) -> Unit,
    treeMenu: RecordDetailTreeMenu,
    updateExpand: (Boolean) -> Unit,
    isExpanded: Boolean,
) {
    val relations = modelRelationPagingData.relationMap.values.toList()
    if (relations.isEmpty()) {
        ShowEmptyScreen()
        return
    }
    var selected by rememberSaveable(treeMenu.id) { mutableIntStateOf(0) }
    val index = selected.coerceIn(0, relations.lastIndex)
    val relation = relations[index]
    Column(modifier = Modifier.fillMaxSize()) {
        if (relations.size > 1) {
            ScrollableTabRow(selectedTabIndex = index, edgePadding = 8.dp) {
                relations.forEachIndexed { position, aRelation ->
                    Tab(
                        selected = position == index,
                        onClick = { selected = position },
                        text = { Text(text = aRelation.displayName) }
                    )
                }
            }
        }
        when (val data = relation.relationList) {
            is RelationListUiState.Data -> {
                RelationListComposable(
                    relationPaging = remember(data) { flowOf(PagingData.from(data.relationData, LoadStates(LoadState.NotLoading(true), LoadState.NotLoading(true), LoadState.NotLoading(true)))) }.collectAsLazyPagingItems(),
                    moduleApiName = relation.api_name,
                    onAction = action,
                    itemClickAction = { request -> navigateToDetails(request.recordId, relation.moduleName) },
                    subModuleApiName = relation.moduleName,
                    isRefreshing = relation.isRefreshing,
                    changeExpand = updateExpand,
                    relationData = relation,
                    expanded = isExpanded,
                    currentMenu = treeMenu,
                    badgeCount = relation.count,
                )
            }

            is RelationListUiState.Error -> ErrorTextComposable(
                errorText = data.errorMessage,
                modifier = Modifier.fillMaxSize(),
                onClick = { action(Event.GetRelationData(relation, true)) }
            )

            RelationListUiState.Empty -> ShowEmptyScreen()

            else -> {
                LaunchedEffect(relation.id) {
                    // A related or me related list is asked by the tab's menu load, after its count.
                    if (data == RelationListUiState.Idle && treeMenu.type == "relations") {
                        action(Event.GetRelationData(relation))
                    }
                }
                LoaderComposable()
            }
        }
    }
}

/*
 * Draws the related-records section of a record detail screen as a pull-to-refresh list holding
 * one collapsible sticky header for each entry of relationMapMeta.modelRelationMap. It keeps no
 * relation data of its own. It reads the map and the isRefreshing flag, and every user action
 * leaves as an Event through onAction. Taps on a header either start the first fetch or toggle
 * expansion, and the caller is expected to send back updated state. Each entry's
 * RelationListUiState then picks its body: record cards, an empty message, an error card, an
 * inline loader, or nothing. A blocking dialog loader covers the screen while any entry reports
 * loading outside of a refresh.
 */
package com.zoho.iot.deviceList.views.compose_views

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.zoho.iot.R
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.data.local.ModelRelationWrapperState
import com.zoho.iot.deviceList.contracts.RecordDetailContract.Event
import com.zoho.iot.deviceList.datasource.local.RelationListUiState
import com.zoho.iot.models.PeriodRangeDropDown
import com.zoho.iot.models.records.ICustomizedRecordMeta
import com.zoho.iot.models.records.ModelRelatedListMeta
import com.zoho.iot.models.records.ModelTabMenu
import com.zoho.iot.models.records.RecordDetailTreeMenu
import com.zoho.iot.tooltip.noRippleClickable

import records.CustomizedRecordItemView

/**
 * The opt-ins are needed because pullRefresh and its state come from the experimental Material
 * API, and stickyHeader comes from the experimental foundation API.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalFoundationApi::class)
@Composable
fun ModelRelationPageComposable(
    onAction: (Event) -> Unit,
    relationMapMeta: ModelRelationWrapperState,
    navigateToDetails: (String, String) -> Unit,
    currentMenu: ModelTabMenu,
    changeExpand: (Boolean) -> Unit,
    expandPeriod: Boolean,
) {
    // refreshing mirrors the caller's isRefreshing flag, so the indicator spins until the caller
    // clears it. A pull casts currentMenu to RecordDetailTreeMenu, so any other ModelTabMenu type
    // reaching this point throws ClassCastException.
    val pullRefreshState =
        rememberPullRefreshState(
            refreshing = relationMapMeta.isRefreshing,
            onRefresh = {
                onAction(Event.RefreshRelation(currentMenu as RecordDetailTreeMenu))
            },
        )

    // Blocking loader while a relation list loads outside of pull-to-refresh
    val showLoader =
        remember(relationMapMeta.modelRelationMap, relationMapMeta.isRefreshing) {
            // The state is rebuilt only when the map or the refreshing flag stops being equal to
            // its last value. For example, with refreshing true the result is false; with an empty
            // map it is false; with refreshing false and one entry whose isLoading is true it is
            // true.
            mutableStateOf(
                relationMapMeta.isRefreshing.not() &&
                    relationMapMeta.modelRelationMap.isNotEmpty() &&
                    relationMapMeta.modelRelationMap.values.any {
                        // A single loading entry is enough to raise the dialog, because any stops
                        // at the first match.
                        it.isLoading
                    },
            )
        }

    val showBottomSheetForAttachment = remember { mutableStateOf(false) }

    val selectedAttachment = remember { mutableStateOf("") }

    val scope = rememberCoroutineScope()

    val interactionSource = remember { MutableInteractionSource() }

    val selectedPeriod = remember { mutableStateOf<PeriodRangeDropDown?>(null) }

    // Back presses and outside taps are both disabled below, so the dialog normally goes away only
    // when showLoader is rebuilt as false after the map or refreshing flag changes.
    if (showLoader.value) {
        Dialog(
            onDismissRequest = { showLoader.value = false },
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
        ) {
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier.fillMaxSize(),
            ) {
                CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
            }
        }
    }

    Column(
        modifier =
        Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .background(MaterialTheme.colorScheme.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The pullRefresh modifier sits on the Box that wraps the list, so drags that overscroll
        // the list feed pullRefreshState. The indicator lives in the same Box so it can overlay
        // the list.
        Box(modifier = Modifier.fillMaxWidth().pullRefresh(pullRefreshState), contentAlignment = Alignment.TopStart) {
            LazyColumn(
                modifier = Modifier.fillMaxHeight().background(MaterialTheme.colorScheme.surface).padding(top = 0.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Entries are emitted in the map's iteration order. Each one produces a sticky
                // header, then a spacer item, then zero or more body items chosen by its
                // relationList state.
                relationMapMeta.modelRelationMap.forEach { (key, value) ->
                    stickyHeader {
                        // The target angle follows value.expanded: 180 when expanded and 0 when
                        // collapsed. Because value.expanded is the key, the saved value is
                        // replaced each time the flag flips, and the animation below then eases
                        // the chevron from the old angle to the new one.
                        val rotation =
                            rememberSaveable(value.expanded) {
                                mutableFloatStateOf(if (value.expanded) 180f else 0f)
                            }
                        Row(
                            modifier =
                            Modifier
                                .fillMaxWidth()
                                .height(48.dp)
                                .padding(horizontal = 0.dp, vertical = 0.dp)
                                .background(MaterialTheme.colorScheme.surface)
                                .noRippleClickable(
                                    onClick = {
                                        if (!value.expanded) {
                                            // Collapsed with an Idle list means nothing has been
                                            // fetched yet, so a fetch is requested. Collapsed with
                                            // any other list state only toggles expansion, which
                                            // reuses whatever was already loaded or reported.
                                            if (value.relationList is RelationListUiState.Idle)
                                                onAction(
                                                    Event.FetchModelRelatedList(
                                                        currentMenu,
                                                        value,
                                                    ),
                                                )
                                            else
                                                onAction(
                                                    Event.HandleExpandModelRelations(
                                                        value,
                                                        currentMenu,
                                                    ),
                                                )
                                        } else {
                                            // When the entry is already expanded, the tap always
                                            // just toggles it closed, with no fetch.
                                            onAction(
                                                Event.HandleExpandModelRelations(
                                                    value,
                                                    currentMenu,
                                                ),
                                            )
                                        }
                                    },
                                ).padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                            horizontalArrangement = Arrangement.SpaceAround,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Row(
                                modifier = Modifier.weight(0.8f).height(48.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(
                                    text = value.displayName,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    maxLines = 1,
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                                // The caller's count is shown in parentheses beside the name; a
                                // count of 5 reads "(5)".
                                Text(
                                    text = "(${value.count})",
                                    color = MaterialTheme.colorScheme.onSurface,
                                    maxLines = 1,
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                                // The chevron button makes the same fetch-or-toggle choice as the
                                // row click, so tapping the icon and tapping the header behave
                                // alike.
                                IconButton(onClick = {
                                    if (!value.expanded) {
                                        if (value.relationList is RelationListUiState.Idle)
                                            onAction(Event.FetchModelRelatedList(currentMenu, value))
                                        else onAction(Event.HandleExpandModelRelations(value, currentMenu))
                                    } else {
                                        onAction(Event.HandleExpandModelRelations(value, currentMenu))
                                    }
                                }) {
                                    // The rotation is applied through graphicsLayer, so it changes
                                    // only how the chevron is drawn, not its layout size.
                                    Icon(
                                        painterResource(R.drawable.cheveron_down),
                                        contentDescription = "expand collapse",
                                        modifier =
                                        Modifier.align(Alignment.CenterVertically).graphicsLayer(
                                            rotationZ =
                                                animateFloatAsState(
                                                    targetValue = rotation.floatValue,
                                                    label = "",
                                                ).value,
                                        ),
                                        tint = MaterialTheme.colorScheme.onSurface,
                                    )
                                }
                            }
                        }
                    }
                    // The spacer is emitted for every entry in every state, Idle included, so
                    // headers stay 10dp apart even when nothing is loaded.
                    item {
                        Spacer(Modifier.height(10.dp))
                    }

                    // The state is bound to a local val so the Data branch can smart-cast it and
                    // read relationData.
                    when (val relationListState = value.relationList) {
                        is RelationListUiState.Data -> {
                            // One list item is emitted per relation even while collapsed. When
                            // collapsed, each item's content is empty and takes no height, so
                            // expanding again shows the rows without refetching.
                            relationListState.relationData.forEach { relation ->
                                item {
                                    if (value.expanded) {
                                        when (relation) {
                                            is ICustomizedRecordMeta.CustomizedRecordWrapper -> {
                                                // A card tap navigates with the relation's recordId
                                                // and the current menu's module api_name. File
                                                // requests are forwarded as DownLoadAttachment with
                                                // the arguments reordered from (type, fileId,
                                                // fileName) to (fileName, fileId, type).
                                                CustomizedRecordItemView(
                                                    rowData = relation.fieldData,
                                                    onCardItemClickAction = {
                                                        navigateToDetails(relation.recordId, currentMenu.module.api_name)
                                                    },
                                                    moduleApiName = currentMenu.module.api_name,
                                                    startPadding = 12.dp,
                                                    endPadding = 12.dp,
                                                    onGetFileData = { type, fileId, fileName ->
                                                        onAction(Event.DownLoadAttachment(fileName, fileId, type))
                                                    },
                                                )
                                            }

                                            is ICustomizedRecordMeta.ShowMoreMeta -> {
                                                // The link appears only for a positive
                                                // remainingCount; a remainingCount of 7 shows "+
                                                // View 7 More". A count of 0 or less draws nothing.
                                                // Tapping it sends the same FetchModelRelatedList
                                                // event used for the first load of this entry.
                                                if (relation.remainingCount > 0) {
                                                    Row(
                                                        modifier =
                                                        Modifier
                                                            .fillMaxWidth()
                                                            .padding(12.dp)
                                                            .noRippleClickable(
                                                                onClick = {
                                                                    onAction(
                                                                        Event.FetchModelRelatedList(
                                                                            currentMenu,
                                                                            value,
                                                                        ),
                                                                    )
                                                                },
                                                            ),
                                                        horizontalArrangement = Arrangement.Center,
                                                        verticalAlignment = Alignment.Top,
                                                    ) {
                                                        Text(
                                                            text = "+ View ${relation.remainingCount} More",
                                                            color = MaterialTheme.colorScheme.primary,
                                                            style = MaterialTheme.typography.bodyMedium,
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // In the Empty state, the expanded flag drives a 200ms fade in both
                        // directions. Both transition branches are the same, so opening and
                        // closing look the same.
                        RelationListUiState.Empty ->
                            {
                                item {
                                    AnimatedContent(
                                        targetState = value.expanded,
                                        transitionSpec = {
                                            if (targetState) {
                                                fadeIn(animationSpec = tween(200)) togetherWith fadeOut(animationSpec = tween(200))
                                            } else {
                                                fadeIn(animationSpec = tween(200)) togetherWith fadeOut(animationSpec = tween(200))
                                            }
                                        },
                                        label = "",
                                    ) {
                                        // AnimatedContent passes the target expanded flag as it,
                                        // so the message is composed only while the entry is
                                        // expanded.
                                        if (it) {
                                            Column(
                                                modifier =
                                                Modifier.padding(start = 12.dp, end = 12.dp)
                                                    .fillMaxWidth()
                                                    .noRippleClickable {},
                                            ) {
                                                Text(
                                                    text = "No associated records",
                                                    style = MaterialTheme.typography.bodyLarge,
                                                    maxLines = 1,
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        is RelationListUiState.Error ->
                            {
                                // In the Error state, the body likewise shows only while the entry
                                // is expanded, with the content switch animated by
                                // AnimatedContent's default transition.
                                item {
                                    AnimatedContent(targetState = value.expanded, label = "") {
                                        if (it) {
                                            // A 403 code gets a fixed permission card with no
                                            // retry action, since refetching would presumably fail
                                            // the same way.
                                            if (value.relationList.code == 403) {
                                                Card(
                                                    shape = RoundedCornerShape(12.dp),
                                                    colors =
                                                    CardDefaults.cardColors(
                                                        containerColor = MaterialTheme.colorScheme.surfaceContainer,
                                                    ),
                                                ) {
                                                    Column(
                                                        modifier =
                                                        Modifier
                                                            .fillMaxWidth()
                                                            .background(MaterialTheme.colorScheme.surfaceContainer)
                                                            .padding(horizontal = 12.dp, vertical = 16.dp),
                                                    ) {
                                                        Text(
                                                            text = "You don't have permission to view related records",
                                                            style = MaterialTheme.typography.bodyLarge,
                                                            textAlign = TextAlign.Center,
                                                            modifier = Modifier.align(Alignment.CenterHorizontally),
                                                        )
                                                    }
                                                }
                                            } else {
                                                // Every other error code goes to the shared error
                                                // view, and its retry callback requests
                                                // FetchModelRelatedList again for this entry.
                                                ErrorTextComposable(value.relationList.code, value.relationList.errorMessage) {
                                                    onAction(Event.FetchModelRelatedList(currentMenu, value))
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        // Idle and NextPageLoading add nothing beyond the header and spacer.
                        RelationListUiState.Idle -> Unit
                        RelationListUiState.NextPageLoading -> Unit
                        RelationListUiState.Loading -> {
                            // The inline loader is skipped during a pull-to-refresh, so the pull
                            // indicator is the only progress shown then.
                            if (!relationMapMeta.isRefreshing) {
                                item {
                                    Box(
                                        modifier = Modifier.fillMaxWidth(),
                                        contentAlignment = Alignment.Center,
                                    ) {
                                        // The loader is centered in a full-width box, so it sits
                                        // in the middle of the list column under the entry's
                                        // header.
                                        ScreenLoader()
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Declared after the LazyColumn within the same Box, so it is drawn on top of the list
            // at the top center and shows while isRefreshing is true.
            PullRefreshIndicator(
                relationMapMeta.isRefreshing,
                pullRefreshState,
                Modifier.align(Alignment.TopCenter),
                backgroundColor = MaterialTheme.colorScheme.primaryContainer,
                contentColor = MaterialTheme.colorScheme.primary,
            )
        }
    }
}

// The loader shown in place of a relation list while it loads.
@Composable
private fun ScreenLoader() {
    // The padding is applied before size, so the 28dp spinner is surrounded by 16dp on every side,
    // for a 60dp square footprint.
    androidx.compose.material3.CircularProgressIndicator(
        modifier = Modifier.padding(16.dp).size(28.dp)
    )
}

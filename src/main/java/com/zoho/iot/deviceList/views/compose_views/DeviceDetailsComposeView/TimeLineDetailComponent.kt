/*
 * Renders a device record's timeline as a paged list with pull-to-refresh and a time-period picker
 * that overlays the top-right corner. Paging data comes from timeLineDataUiState.meRelationData,
 * and the refresh load state picks between an error placeholder, a loader, an empty notice or the
 * list. The composable reads isRefreshing, the selected period title and the period list from the
 * UI state, and sends every change back through onAction events such as StartRefreshing,
 * StopRefreshing, UpdateSelectedTimePeriod and UpdateCustomRangePeriod. Whether the picker is open
 * is owned by the caller through expanded and changeExpand. The custom-range bottom sheet and its
 * last JSON range stay in local remembered state.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems

import com.google.gson.JsonParser
import com.zoho.iot.R
import com.zoho.iot.common.NoPageContentException
import com.zoho.iot.common.NoPermissionException
import com.zoho.iot.common.PagingException
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.customviews.ShowNoPermission
import com.zoho.iot.customviews.ShowNoResultFound
import com.zoho.iot.datepicker.ShowCustomPeriodBottomSheet
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.views.compose_views.StatelessNoRecordComposable
import com.zoho.iot.models.PeriodDropDownMenu
import com.zoho.iot.models.PeriodRangeDropDown
import com.zoho.iot.models.records.RecordDetailTreeMenu
import com.zoho.iot.tooltip.noRippleClickable

import kotlinx.coroutines.launch

@OptIn(androidx.compose.material.ExperimentalMaterialApi::class)
@Composable
fun TimeLineDetailsComposable(
    onAction: (RecordDetailContract.Event) -> Unit,
    timeLineDataUiState: RecordDetailContract.TimeLineState,
    currentMenu: RecordDetailTreeMenu,
    expanded: Boolean,
    changeExpand: ((Boolean) -> Unit)
) {

    // Local UI state survives recomposition but not leaving composition. showCustomPeriodSheet
    // gates the bottom sheet, customRange keeps the last applied range JSON so the sheet reopens
    // with it, titleMenu is scratch state reused while building the menu rows, and selectedRange
    // holds the range entry that opened the sheet.
    var showCustomPeriodSheet by remember { mutableStateOf(false) }
    var customRange by remember { mutableStateOf("") }
    var titleMenu by remember { mutableStateOf("") }
    val coroutineScope = rememberCoroutineScope()
    // One interaction source is shared by every clickable non-dropdown row, and those rows draw no
    // indication.
    val interactionSource = remember { MutableInteractionSource() }
    var selectedRange by remember { mutableStateOf<PeriodRangeDropDown?>(null) }
    // The Unit key makes this run once when the composable enters composition, not on every
    // recomposition.
    LaunchedEffect(key1 = Unit) {
        onAction(RecordDetailContract.Event.GetTimelineData)
    }
    // The pager's items are collected here, so their loadState drives the when below.
    val timeLineList = timeLineDataUiState.meRelationData.collectAsLazyPagingItems()
    val refreshing = timeLineDataUiState.isRefreshing
    // Remembered so the pull-refresh state does not get a new lambda on each recomposition. A new
    // lambda is built only when the callback, the menu or the paging items change. The UI state is
    // flagged as refreshing first, then the pager reloads from scratch.
    val onRefresh = remember(onAction, currentMenu, timeLineList) {
        {
            onAction(RecordDetailContract.Event.StartRefreshing(currentMenu.type))
            timeLineList.refresh()
        }
    }
    // The indicator's spinning state follows the UI state's isRefreshing flag, not the pager's own
    // load state.
    val pullRefreshState = rememberPullRefreshState(refreshing, onRefresh)

    Box(modifier = Modifier
        .fillMaxSize()
        .background(MaterialTheme.colorScheme.surface)
    ) {
        Box(
            modifier = Modifier
                .pullRefresh(pullRefreshState)
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {

            // Only the refresh (initial or full reload) state picks what fills the screen. Append
            // and prepend states are not checked here.
            when (val refreshLoadState = timeLineList.loadState.refresh) {

                is LoadState.Error -> {
                    // Sent from the composition body rather than from an effect. The isRefreshing
                    // guard limits it to while the flag is still set.
                    if (timeLineDataUiState.isRefreshing) {
                        onAction(RecordDetailContract.Event.StopRefreshing(currentMenu.type))
                    }

                    // The vertical scroll gives the pull-refresh modifier a scrollable child, so a
                    // pull gesture can still trigger a reload from the error view.
                    Column(
                        Modifier.fillMaxHeight().fillMaxWidth()
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Each exception type picks its own placeholder. Any other throwable falls
                        // to the generic error text with a retry button.
                        when (val error = refreshLoadState.error) {
                            is PagingException -> {
                                ShowNoPermission(
                                    modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                                )


                            }

                            is NoPageContentException -> {
                                // The period title is spliced into the message, so a title of "24
                                // Hours" gives "No updates for last 24 Hours".
                                StatelessNoRecordComposable(
                                    "No updates for last ${timeLineDataUiState.selectedTimePeriodTitle}"
                                )
                            }

                            is NoPermissionException -> {
                                ShowNoResultFound(
                                    0,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(200.dp)
                                        .background(
                                            MaterialTheme.colorScheme.surfaceContainer,
                                            RoundedCornerShape(12.dp)
                                        ),
                                )


                            }

                            else -> {
                                // toString on a nullable message turns a null message into the
                                // text "null".
                                val message = error.message.toString()
                                // retry re-runs only the failed load and does not reset the list,
                                // unlike onRefresh.
                                val retry = remember(timeLineList) {
                                    {
                                        timeLineList.retry()
                                    }
                                }
                                ErrorTextComposable(
                                    message = message,
                                    showRetry = true,
                                    onRetry = retry,
                                    state = pullRefreshState
                                )
                            }
                        }
                    }
                }

                // During loading, a refresh with items already on screen keeps the old list
                // visible. A refresh with no items shows a retry message. The first load, with
                // isRefreshing false, shows the loader.
                LoadState.Loading -> {
                    if (timeLineDataUiState.isRefreshing && timeLineList.itemCount > 0) {
                        TimeLineListComposable(
                            timeLineList,
                            timeLineDataUiState.timeLineActionMap,
                        )
                    } else if (timeLineDataUiState.isRefreshing && timeLineList.itemCount == 0) {
                        val retry = remember(timeLineList) {
                            {
                                timeLineList.retry()
                            }
                        }
                        ErrorTextComposable(
                            message = "No records available",
                            showRetry = true,
                            onRetry = retry,
                            state = pullRefreshState
                        )

                    } else {
                        LoaderComposable()
                    }
                }

                is LoadState.NotLoading -> {

                    // The first item decides between the empty notice and the list. A non-null
                    // item whose isEmpty is true shows the notice; a null item or a non-empty one
                    // falls through to the list.
                    val singleItem = timeLineList[0]

                    if (singleItem != null && singleItem.isEmpty()) {

                        Column(
                            modifier = Modifier.fillMaxHeight().fillMaxWidth()
                                .verticalScroll(rememberScrollState()),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // subNote is appended to the string resource, for example " for 24
                            // Hours" when that is the selected title.
                            ShowNoResultFound(R.string.no_updates_available, Modifier, 0.dp,
                                subNote = " for ${timeLineDataUiState.selectedTimePeriodTitle}")
                        }
                    } else {
                        TimeLineListComposable(
                            timeLineList,
                            timeLineDataUiState.timeLineActionMap,
                        )
                    }

                    // Reaching NotLoading ends a pull-to-refresh, so the flag is cleared here
                    // after the content has been chosen.
                    if (timeLineDataUiState.isRefreshing) {
                        onAction(RecordDetailContract.Event.StopRefreshing(currentMenu.type))
                    }
                }
            }
            // Drawn after the content inside the same Box, so it sits on top of whichever branch
            // was rendered.
            PullRefreshIndicator(
                refreshing = timeLineDataUiState.isRefreshing,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter),
                backgroundColor = MaterialTheme.colorScheme.primaryContainer,
                contentColor = MaterialTheme.colorScheme.primary
            )
            // The period button always shows the current selection. Clicking it asks the caller to
            // open the menu, and the caller feeds the change back as expanded.
            OutlinedButton(
                onClick = {
                    changeExpand(true)
                },
                modifier = Modifier
                    .defaultMinSize(50.dp, 55.dp)
                    .align(Alignment.TopEnd)
                    .padding(top = 16.dp, end = 24.dp)
                    .widthIn(80.dp, 150.dp),
                shape = RoundedCornerShape(60),
                colors = ButtonDefaults.outlinedButtonColors().copy(),
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)

            ) {
                Row(
                    modifier = Modifier.background(MaterialTheme.colorScheme.surface),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // A long title is cut to one line with an ellipsis; widthIn above caps the
                    // button between 80 and 150 dp.
                    Text(
                        text = timeLineDataUiState.selectedTimePeriodTitle,
                        color = MaterialTheme.colorScheme.onSurface,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.displayMedium
                    )
                    Icon(
                        painter = painterResource(R.drawable.cheveron_down),
                        contentDescription = "",
                        modifier = Modifier.size(14.dp),
                        tint = MaterialTheme.colorScheme.onSurface
                    )
                }
            }
        }

        // Animates between the open menu card and nothing as expanded flips. It is aligned to the
        // same top-end corner and padding as the button so the card opens over it.
        AnimatedContent(
            targetState = expanded,
            label = "",
            modifier = Modifier
                .padding(top = 16.dp, start = 8.dp, end = 24.dp, bottom = 24.dp)
                .align(Alignment.TopEnd)
        ) { isShowingMenu ->
            if (isShowingMenu) {
                OutlinedCard(
                    modifier = Modifier
                        .wrapContentHeight()
                        .wrapContentWidth(),
                    shape = RoundedCornerShape(20.dp),
                    colors = CardDefaults.outlinedCardColors()
                        .copy(containerColor = MaterialTheme.colorScheme.surface),
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                        modifier = Modifier.padding(8.dp)
                    ) {
                        // titleMenu is overwritten with each entry's title just before its row is
                        // built. The row is inline, so its icon and text compare against this
                        // entry. After the loop it holds the last entry's title.
                        timeLineDataUiState.timePeriods.forEach { menu ->
                            titleMenu = menu.title
                            // For plain dropdown periods, a tap closes the menu and then sends the
                            // new period with the current menu's type.
                            if (menu is PeriodDropDownMenu) {
                                // Keyed on menu and currentMenu so each row's lambda captures its
                                // own entry and the current record type.
                                val onSelectTimePeriod = remember(changeExpand, onAction, menu, currentMenu) {
                                    {
                                        changeExpand(false)
                                        onAction(
                                            RecordDetailContract.Event.UpdateSelectedTimePeriod(
                                                menu, currentMenu.type
                                            )
                                        )
                                    }
                                }
                                Row(
                                    modifier = Modifier
                                        .padding(horizontal = 8.dp, vertical = 10.dp)
                                        .noRippleClickable(onSelectTimePeriod),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Top,
                                ) {
                                    // A radio icon marks the entry whose title equals the selected
                                    // period title. Matching is by title text, so two entries with
                                    // the same title would both show as selected.
                                    Icon(
                                        painter = painterResource(
                                            id = if (timeLineDataUiState.selectedTimePeriodTitle != titleMenu) {
                                                R.drawable.unselected_radio
                                            } else {
                                                R.drawable.selcted_radio
                                            }
                                        ), contentDescription = "", tint = Color.Unspecified
                                    )
                                    Spacer(modifier = Modifier.width(8.dp))
                                    Text(text = titleMenu,
                                        style = if (timeLineDataUiState.selectedTimePeriodTitle == titleMenu) {
                                            TextStyle(
                                                color = MaterialTheme.colorScheme.onSurface,
                                                fontSize = 14.sp,
                                                fontFamily = FontFamily(
                                                    Font(R.font.roboto_medium)
                                                )
                                            )
                                        } else {
                                            TextStyle(
                                                color = MaterialTheme.colorScheme.onSurface,
                                                fontSize = 14.sp,
                                                fontFamily = FontFamily(
                                                    Font(R.font.roboto_medium)
                                                )
                                            )
                                        })
                                }
                            } else {
                                // For any other entry, a PeriodRangeDropDown entry is remembered
                                // in selectedRange and the custom-range sheet is opened. The menu
                                // is then re-expanded from a coroutine.
                                val onSelectTimePeriod = remember(menu, onAction, timeLineDataUiState, coroutineScope, changeExpand) {
                                    {
                                        if (menu is PeriodRangeDropDown) {
                                            selectedRange = menu
                                            showCustomPeriodSheet = true
                                        } else {
                                            onAction(
                                                RecordDetailContract.Event.UpdateSelectedTimePeriod(
                                                    menu as PeriodDropDownMenu,
                                                    timeLineDataUiState.selectedTimePeriodTitle
                                                )
                                            )
                                        }
                                        // launch returns a Job, so the Unit below makes the
                                        // lambda's type () -> Unit, which clickable's onClick
                                        // requires.
                                        coroutineScope.launch {
                                            changeExpand(true)
                                        }

                                        Unit
                                    }
                                }
                                // Passing indication = null with the shared interaction source
                                // removes the ripple on these rows.
                                Row(
                                    modifier = Modifier
                                        .padding(horizontal = 8.dp, vertical = 12.dp)
                                        .clickable(
                                            interactionSource = interactionSource,
                                            indication = null,
                                            onClick = onSelectTimePeriod),
                                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Icon(
                                        painter = painterResource(
                                            id = if (timeLineDataUiState.selectedTimePeriodTitle != titleMenu) {
                                                R.drawable.unselected_radio
                                            } else {
                                                R.drawable.selcted_radio
                                            }
                                        ),
                                        contentDescription = "",
                                        tint = Color.Unspecified,
                                    )
                                    Spacer(modifier = Modifier.width(4.dp))
                                    // The selected entry uses the semibold font and the others the
                                    // medium one; the size is 16 sp in both cases.
                                    Text(
                                        text = titleMenu,
                                        style = TextStyle(
                                            color = MaterialTheme.colorScheme.onSurface,
                                            fontSize = 16.sp,
                                            fontFamily = if (timeLineDataUiState.selectedTimePeriodTitle == titleMenu) FontFamily(
                                                Font(R.font.zoho_puvi_semibold)
                                            )
                                            else
                                                FontFamily(Font(R.font.zoho_puvi_medium))
                                        )
                                    )
                                    // The down chevron turned -90 degrees points right, marking
                                    // that this row opens something further.
                                    Icon(
                                        painter = painterResource(R.drawable.cheveron_down),
                                        modifier = Modifier.rotate(-90f),
                                        contentDescription = "",
                                    )
                                }
                            }

                        }
                    }
                }
            }
            // Placed inside the AnimatedContent lambda but outside the isShowingMenu check, so the
            // sheet's visibility depends only on showCustomPeriodSheet.
            if (showCustomPeriodSheet) {

                // The sheet reports a JSON range string and a display value; the display value is
                // not used here. An empty range string counts as a dismissal and only closes the
                // sheet.
                val dateRangeSelected = remember(onAction, currentMenu) {
                    { range: String, displayValue: String ->

                        if (range.isEmpty()) {
                            showCustomPeriodSheet = false
                        } else {
                            // The string must be a JSON object with custom_range.from.value and
                            // custom_range.to.value. For example
                            // {"custom_range":{"from":{"value":"A"},"to":{"value":"B"}}} yields
                            // fromValue "A" and toValue "B". If a key is missing, Gson's get
                            // returns null and the chained call throws.
                            val jsonObject = JsonParser.parseString(range).asJsonObject
                            val fromValue =
                                jsonObject.get("custom_range").asJsonObject.get("from").asJsonObject.get("value").asString
                            val toValue =
                                jsonObject.get("custom_range").asJsonObject.get("to").asJsonObject.get("value").asString

                            // Stored before the event is sent, so reopening the sheet starts from
                            // the range just applied.
                            customRange = range
                            // The range entry that opened the sheet is copied with the new bounds
                            // and the raw JSON. If selectedRange is still null, no event is sent,
                            // but the sheet still closes below.
                            val updatedSelectedRange = selectedRange?.copy(
                                from = fromValue, to = toValue,
                                rangeASStr = range
                            )
                            updatedSelectedRange?.let { customPeriodRange ->
                                onAction(
                                    RecordDetailContract.Event.UpdateCustomRangePeriod(
                                        customPeriodRange, currentMenu.type, range
                                    )
                                )
                            }

                            showCustomPeriodSheet = false
                        }
                    }
                }
                // Has no keys because it only writes local state, which the delegate reads and
                // writes at call time.
                val onCancelClick = remember {
                    {
                        showCustomPeriodSheet = false
                    }
                }
                // Gets the last applied range so it can show it, plus the two callbacks that close
                // the sheet on apply or cancel.
                ShowCustomPeriodBottomSheet(
                    customRange = customRange,
                    selectedRange = dateRangeSelected,
                    onCancelClick = onCancelClick
                )

            }
        }

    }

}

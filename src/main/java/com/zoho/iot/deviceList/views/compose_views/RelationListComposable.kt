/*
 * Shows one relation of a record as a paged list, with a header that holds the relation's name, an
 * optional count and, for bdaas modules, a period picker. Records come from a LazyPagingItems, and
 * the footer row is chosen from its refresh and append load states. Whether the menu is open is
 * passed in as expanded and changed only through changeExpand. Period choices leave as
 * RecordDetailContract events through onAction, and the radio marks read relationData, so the
 * shown selection changes only when the caller passes new data. Local remembered state drives only
 * the custom-range bottom sheet and the range it edits.
 */
package com.zoho.iot.deviceList.views.compose_views

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.zoho.iot.R
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.datepicker.ShowCustomPeriodBottomSheet
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.requestors.RecordsClickItemRequestors
import com.zoho.iot.deviceList.requestors.SimpleCardItemActionRequesters
import com.zoho.iot.enums.UnSupportedModuleApi
import com.zoho.iot.models.PeriodDropDownMenu
import com.zoho.iot.models.PeriodRangeDropDown
import com.zoho.iot.models.records.ICustomizedRecordMeta
import com.zoho.iot.models.records.MeRelatedData
import com.zoho.iot.models.records.RecordDetailTreeMenu
import com.zoho.iot.tooltip.noRippleClickable
import kotlinx.coroutines.launch
import records.CustomizedRecordItemView

/**
 * Children of the Box are drawn in order: the list column, the title row, the picker button, the
 * animated menu card and then the bottom sheet. Each later one paints over the earlier ones, so
 * the header and menu sit on top of the list, and spacers push the list down below them. The menu
 * opens only when the caller answers changeExpand(true) by passing expanded = true. This function
 * never sets expanded itself.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RelationListComposable(
    relationPaging: LazyPagingItems<ICustomizedRecordMeta>,
    moduleApiName: String,
    onAction: (RecordDetailContract.Event) -> Unit,
    itemClickAction: (RecordsClickItemRequestors) -> Unit,
    subModuleApiName: String,
    isRefreshing: Boolean,
    changeExpand: (Boolean) -> Unit,
    relationData: MeRelatedData,
    expanded: Boolean,
    currentMenu: RecordDetailTreeMenu,
    badgeCount: Int?,
) {

    val context = LocalContext.current

    // Remembered so the scroll position survives recomposition while this stays in composition.
    val listState = rememberLazyListState()
    // True from a tap on a range row until the sheet returns a result or is dismissed.
    var showCustomPeriod by remember { mutableStateOf(false) }
    // Holds the last JSON picked in the sheet and is passed back as the sheet's starting value the
    // next time it opens. It is remembered, not saved, so it resets when this composable leaves
    // composition.
    var customRangeStr by remember { mutableStateOf("") }
    val title = relationData.selectedDropDownMenu.title
    // Keyed on title, so a new selectedDropDownMenu title from the caller resets this to that
    // title.
    var selectedTitle by remember(title) { mutableStateOf(title) }

    // Runs the delayed menu collapse after a row tap. The scope is tied to composition, so a
    // pending collapse is cancelled if this leaves composition.
    val scope = rememberCoroutineScope()
    // One source is shared by every row that is not a PeriodDropDownMenu. With indication set to
    // null on those rows, no ripple is drawn.
    val source =
        remember {
            MutableInteractionSource()
        }

    // The range row tapped most recently. The sheet's result is copied onto it, and if it is still
    // null when the sheet returns, no range event is sent.
    var selectedRange by remember { mutableStateOf<PeriodRangeDropDown?>(null) }
    // The header's top offset matches the taller spacer used for bdaas modules: 24 against 20 dp.
    // rememberSaveable is keyed on the module kind, so the value follows it if the kind changes
    // while this stays in composition.
    val topPaddingState = rememberSaveable(relationData.is_bdaas_module) {
        mutableIntStateOf(if (relationData.is_bdaas_module) 24 else 20)
    }

    Box(
        modifier = Modifier.fillMaxWidth().padding(top=0.dp), contentAlignment = Alignment.TopStart

    ) {
        // Filling the height gives the LazyColumn bounded space to scroll in under the overlaid
        // header.
        Column(modifier = Modifier
            .fillMaxHeight(),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Leaves room for the overlaid header: 54 dp for bdaas modules, where the taller
            // picker button sits, and 48 dp otherwise. Adding the LazyColumn's 8 dp top padding,
            // records start 62 or 56 dp down.
            if (relationData.is_bdaas_module) {
                Spacer(modifier = Modifier.height(54.dp))
            } else {
                Spacer(modifier = Modifier.height(48.dp))
            }
            LazyColumn(
                modifier = Modifier.fillMaxWidth().padding(top=8.dp),
                state = listState,
                contentPadding = PaddingValues(4.dp)
            ) {
                // Always the first item, so the list has one row even when no records are loaded.
                item { topItemContent() }

                // Reading relationPaging[index] both returns the item and tells the paging library
                // which index is being shown, which lets it fetch the next page as the user
                // scrolls near the end.
                items(relationPaging.itemCount) { index ->

                    val data: ICustomizedRecordMeta? = relationPaging[index]

                    // A null entry, which has not loaded yet, takes up no space.
                    if (data != null) {
                        // Only CustomizedRecordWrapper is drawn. Any other kind of
                        // ICustomizedRecordMeta produces nothing for its index.
                        when (data) {
                            //Customer Designed Module
                            is ICustomizedRecordMeta.CustomizedRecordWrapper -> {
                                // A tap forwards the record's recordId as
                                // SimpleCardItemActionRequesters. When moduleApiName equals the
                                // datapoints entry of UnSupportedModuleApi, the tap does nothing.
                                // The file and selection callbacks do nothing.
                                CustomizedRecordItemView(
                                    rowData = data.fieldData,
                                    onCardItemClickAction = {
                                        if (moduleApiName != UnSupportedModuleApi.datapoints.toString()) itemClickAction(SimpleCardItemActionRequesters(data.recordId))
                                    },
                                    onGetFileData = { _, _, _ -> },
                                    moduleApiName = moduleApiName,
                                    updateRecordSelection = { _ -> },
                                )
                            }
                        }
                    }
                }
                // The footer is chosen from the refresh state first. While the first page loads,
                // the spinner is left out whenever isRefreshing is true.
                if (relationPaging.loadState.refresh is LoadState.Loading) {
                    if (!isRefreshing) {
                        item { refreshLoadingContent() }
                    }
                } else if (relationPaging.loadState.refresh is LoadState.Error) {
                    // A failed first load with nothing in the list shows the no-records view. If
                    // records are already present, for example 20 kept from before, an error row
                    // is added below them instead.
                    if (relationPaging.itemCount == 0) {
                        item { emptyErrorContent() }
                    }else{
                        // The cast matches the Error check of this branch.
                        val error = relationPaging.loadState.refresh as LoadState.Error
                        item {
                            // The message comes from the throwable's localizedMessage, which may
                            // be null.
                            ErrorTextComposable(
                                statusCode = -1,
                                localizedMessage = error.error.localizedMessage,
                                isRetryNeeded = true,
                                modifier = Modifier.fillMaxWidth().padding(8.dp),
                                retryCallback = {

                                }
                            )
                        }
                    }
                } else if (relationPaging.loadState.refresh is LoadState.NotLoading) {
                    // The append state is only considered once refresh is NotLoading. A failed
                    // append shows an error row whose retry calls relationPaging.retry(), which
                    // repeats the failed page load.
                    if (relationPaging.loadState.append is LoadState.Loading) {
                        if (!isRefreshing) {
                            item {
                                appendLoadingContent()
                            }
                        }
                    } else if (relationPaging.loadState.append is LoadState.Error) {
                        val error = relationPaging.loadState.append as LoadState.Error
                        item {
                            ErrorTextComposable(
                                statusCode = -1,
                                localizedMessage = error.error.localizedMessage,
                                isRetryNeeded = true,
                                retryCallback = {
                                    relationPaging.retry()
                                },
                            )
                        }
                    }
                }

            }

        }
        // The title sits 16 dp from the start and 24 or 20 dp from the top, from topPaddingState.
        // That places it beside the picker button, which is padded 16 dp down from the top-end
        // corner.
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top=topPaddingState.intValue.dp, end=24.dp).widthIn(min = 80.dp, max = 150.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = relationData.displayName,
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium
            )
            // With a null badgeCount, only the name shows. A count of 5 adds the text "(5)" right
            // after the name.
            badgeCount?.let {
                val badgeName = "(" + badgeCount + ")"
                Text(
                    text = badgeName,
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium
                )
            }
        }
        // Only bdaas modules get the period picker. Tapping it asks the caller to open the menu.
        // Its label reads relationData.selectedDropDownMenu.title directly, so it changes only
        // when the caller passes new relationData.
        if(relationData.is_bdaas_module) {
            // The Int given to RoundedCornerShape is a percentage of the shorter side, not a dp
            // value.
            OutlinedButton(
                onClick = { changeExpand(true) },
                modifier = Modifier
                    .defaultMinSize(minWidth = 50.dp, minHeight = 55.dp)
                    .align(Alignment.TopEnd)
                    .padding(top = 16.dp, end = 24.dp).widthIn(min = 80.dp, max = 150.dp),
                shape = RoundedCornerShape(60),
                colors = ButtonDefaults.outlinedButtonColors(),
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
            ) {
                Row(
                    modifier = Modifier.background(MaterialTheme.colorScheme.surface),
                    horizontalArrangement = Arrangement.spacedBy(
                        4.dp
                    ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = relationData.selectedDropDownMenu.title,
                        color = MaterialTheme.colorScheme.onSurface,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.displayMedium
                    )

                    // The down chevron marks the button as opening a menu.
                    Icon(
                        painter = painterResource(id = R.drawable.cheveron_down),
                        contentDescription = "",
                        modifier = Modifier.size(14.dp),
                        tint = MaterialTheme.colorScheme.onSurface
                    )
                }
            }
        }
        // AnimatedContent animates between nothing (expanded false) and the menu card (expanded
        // true). The card is aligned top-end with the same top and end inset as the picker button,
        // so when open it draws over the button.
        AnimatedContent(targetState = expanded, modifier = Modifier
            .padding(start=8.dp, top=16.dp, end=24.dp, bottom=24.dp)
            .align(Alignment.TopEnd), label = ""){target->
            if(target) {
                OutlinedCard(
                    modifier = Modifier.wrapContentHeight().wrapContentWidth(), shape = RoundedCornerShape(20.dp), colors = CardDefaults.outlinedCardColors().copy(containerColor = MaterialTheme.colorScheme.surface), border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
                ) {
                    Column(
                        modifier =
                        Modifier
                            .padding(8.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Each row reads its own period's title through rowTitle, so the radio
                        // icon and label show that row's title. selectedTitle is not written
                        // here, so composition does not change the remembered selection.
                        relationData.timePeriods.forEach {
                            val rowTitle = it.title
                            // PeriodDropDownMenu rows report the choice at once as
                            // UpdateSelectedTimePeriodRelation, with the current menu's type and
                            // relationData. Every other item falls to the second branch.
                            if (it is PeriodDropDownMenu) {
                                Row(
                                    modifier =
                                    Modifier
                                        .padding(horizontal = 8.dp, vertical = 10.dp)
                                        .noRippleClickable {
                                            // Unlike the other branch, this closes the menu
                                            // immediately, with no delay, before the event is
                                            // sent.
                                            changeExpand(false)
                                            // Tapping a row sets selectedTitle, which the rows
                                            // do not read for display. The lasting
                                            // selection therefore comes from
                                            // relationData.selectedTimePeriodTitle after the event
                                            // is handled.
                                            selectedTitle = it.title
                                            onAction(
                                                RecordDetailContract.Event.UpdateSelectedTimePeriodRelation(
                                                    it,
                                                    currentMenu.type,
                                                    relationData,
                                                    currentMenu = currentMenu
                                                )
                                            )
                                        },
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // The filled radio is used when the row's title equals
                                    // relationData.selectedTimePeriodTitle. Matching is by title
                                    // string, so two periods with the same title would both show
                                    // as selected.
                                    Icon(
                                        painter =painterResource(id = if(relationData.selectedTimePeriodTitle != rowTitle) R.drawable.unselected_radio else R.drawable.selcted_radio),
                                        contentDescription = "",
                                        tint = Color.Unspecified
                                    )
                                    Spacer(modifier = Modifier.width(8.dp))
                                    Text(
                                        text = rowTitle, style = TextStyle(
                                        color = MaterialTheme.colorScheme.onSurface,
                                        fontSize = 14.sp,
                                        fontFamily = if (relationData.selectedTimePeriodTitle == rowTitle) FontFamily(
                                            Font(R.font.roboto_medium)
                                        ) else FontFamily(Font(R.font.roboto_medium))
                                    )
                                    )
                                }
                            } else {
                                // These rows have no ripple because they share the source with a
                                // null indication. After any tap, the menu collapses 200 ms later
                                // through changeExpandAfterSelection.
                                Row(
                                    modifier =
                                    Modifier
                                        .padding(horizontal = 8.dp, vertical = 12.dp)
                                        .clickable(
                                            interactionSource = source,
                                            indication = null,
                                            onClick = {
                                                if (it is PeriodRangeDropDown) {
                                                    // Remembering the tapped range before opening the
                                                    // sheet lets the sheet's callback copy the picked
                                                    // dates onto it.
                                                    selectedRange = it
                                                    showCustomPeriod = true
                                                } else {
                                                    onAction(
                                                        RecordDetailContract.Event.UpdateSelectedTimePeriod(
                                                            it as PeriodDropDownMenu,
                                                            relationData.selectedTimePeriodTitle
                                                        )
                                                    )
                                                }
                                                scope.launch {
                                                    // Runs in the composition scope so the delay does
                                                    // not block the tap handler.
                                                    changeExpandAfterSelection(changeExpand)
                                                }
                                            }), horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Icon(
                                        modifier = Modifier,
                                        painter = painterResource(
                                            id = if (relationData.selectedTimePeriodTitle != rowTitle) R.drawable.unselected_radio else R.drawable.selcted_radio

                                        ),
                                        contentDescription = "",
                                        tint = Color.Unspecified
                                    )
                                    Spacer(modifier = Modifier.width(4.dp))
                                    // The selected row's label uses titleMedium and the others use
                                    // bodyMedium, so the selection shows in both the radio and the
                                    // text weight.
                                    Text(
                                        text = rowTitle,
                                        color = MaterialTheme.colorScheme.onSurface,
                                        style = if (relationData.selectedTimePeriodTitle == rowTitle) MaterialTheme.typography.titleMedium else MaterialTheme.typography.bodyMedium
                                    )

                                    // Turned -90 degrees, the down chevron points right, marking
                                    // the row as opening a further picker.
                                    Icon(
                                        painter = painterResource(id = R.drawable.cheveron_down),
                                        contentDescription = "",
                                        modifier = Modifier.rotate(-90f)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
            // The sheet lives outside the AnimatedContent lambda, so it is composed once,
            // whichever state the menu is in. It stays up after the menu collapses.
            if (showCustomPeriod) {
                // The sheet starts from the last JSON picked, or from the empty initial value the
                // first time.
                ShowCustomPeriodBottomSheet(
                    selectedCustomRangeStr = customRangeStr,
                    onRangeSelected = { json, displayValue ->
                        if (json.isEmpty()) {
                            showCustomPeriod = false
                        } else {
                            // The JSON must have custom_range.from.value and
                            // custom_range.to.value. For example,
                            // {"custom_range":{"from":{"value":"A"},"to":{"value":"B"}}} gives
                            // fromTime "A" and toTime "B". If a key is missing or a value is not
                            // an object, the chain throws before anything below runs.
                            val jsonObject: JsonElement = JsonParser.parseString(json)
                            val fromTime =
                                jsonObject.asJsonObject.get("custom_range").asJsonObject.get("from").asJsonObject.get(
                                    "value"
                                ).asString
                            val toTime =
                                jsonObject.asJsonObject.get("custom_range").asJsonObject.get("to").asJsonObject.get(
                                    "value"
                                ).asString
                            // This is stored before the selectedRange check, so the sheet reopens
                            // with this range even when no event is sent.
                            customRangeStr = json
                            selectedRange?.let {
                                // copy makes a new range with the picked bounds and the raw JSON.
                                // The entry in timePeriods is not modified.
                                val customRange = it.copy(
                                    from = fromTime,
                                    to = toTime,
                                    rangeASStr = json
                                )
                                onAction(
                                    RecordDetailContract.Event.UpdateCustomRangePeriod(
                                        selectedTimePeriod = customRange,
                                        selectedTreeSubmenu = currentMenu.type,
                                        rangeAsStr = json
                                    )
                                )
                            }
                            // The sheet closes only after the event has been handed to onAction.
                            showCustomPeriod = false
                        }
                    },
                    onDismiss = {
                        showCustomPeriod = false
                    }
                )
            }
    }
}

// The fixed first row of the relation list: a small gap above the records.
@Composable
private fun topItemContent() {
    Spacer(modifier = Modifier.height(4.dp))
}

// Shown while the first page of the relation loads.
@Composable
private fun refreshLoadingContent() {
    // The first-page spinner is larger than the append one: 32 dp with 24 dp padding, against 24
    // dp with 12 dp.
    Box(modifier = Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
        androidx.compose.material3.CircularProgressIndicator(modifier = Modifier.size(32.dp))
    }
}

// Shown when the first page failed and nothing is loaded.
@Composable
private fun emptyErrorContent() {
    // On a failed first load with nothing loaded, this message is shown instead of the error's own
    // text.
    StatelessNoRecordComposable(stringResource(R.string.no_records_available))
}

// Shown under the loaded records while the next page loads.
@Composable
private fun appendLoadingContent() {
    Box(modifier = Modifier.fillMaxWidth().padding(12.dp), contentAlignment = Alignment.Center) {
        androidx.compose.material3.CircularProgressIndicator(modifier = Modifier.size(24.dp))
    }
}

// Lets the picked period show for a moment before the period menu collapses.
private suspend fun changeExpandAfterSelection(changeExpand: (Boolean) -> Unit) {
    // delay suspends rather than blocks. If the scope is cancelled within the 200 ms, changeExpand
    // is not called.
    kotlinx.coroutines.delay(200)
    changeExpand(false)
}

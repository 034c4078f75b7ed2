package com.zoho.iot.location

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zoho.iot.utils.Log
import org.koin.core.annotation.KoinExperimentalAPI
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

@Composable
@KoinExperimentalAPI
fun LocationScreen(viewModel: LocationScreenViewModel,onAction: (LocationContract.Event)-> Unit = viewModel::onEvent,
                   state : LocationContract.LocationUiState = viewModel.currentUiState(),locationType : String ="",onDetailsClick : (ItemId : String ,itemType: String)-> Unit) {
    when(state.searchUiState){
        LocationContract.SearchUiState.Idle->{}
        // The "back" item type with an empty id is the signal the caller receives when search is
        // left by back press, sharing the details callback instead of a separate one.
        LocationContract.SearchUiState.OnBackPressed->{onDetailsClick("","back")}
        is LocationContract.SearchUiState.Error->{}
        LocationContract.SearchUiState.Loading -> {}
        is LocationContract.SearchUiState.Success->{
            // The search screen is composed in addition to the top bar and body below, not in
            // place of them, whenever search results are in Success.
            LocationSearchScreen(moduleList = state.searchUiState.location, searchData = state.searchString, onAction = { onAction(it) }, onBackClicked = {onAction(LocationContract.Event.onBackPressedFromSearch)})
        }
    }
    val intent = LocalContext.current

    // Keyed on navigateBack, so the effect runs again only when the flag changes; finishing the
    // Activity is followed by OnScreenBack, which lets the view model clear the flag so a later
    // true value is seen as a change.
    LaunchedEffect(key1 = state.navigateBack) {
        if (state.navigateBack) {
            (intent as? Activity)?.finish()
            onAction(LocationContract.Event.OnScreenBack)
        }
    }

    // Keyed on Unit, so the listener for locationType is started once per entry into composition,
    // not on every recomposition; a different locationType passed later does not restart it.
    LaunchedEffect(key1 = Unit) {
        viewModel.onEvent(LocationContract.Event.StartListeningTestId(locationType))
    }

    if(state.showActionData){
        LocationBottomSheet(state, onAction, {itemId, itemType->
            onDetailsClick(itemId, itemType)
        }, {it,itemId, itemType->
            onDetailsClick(itemId, itemType)
        })
    }

    LocationTopBar(
        uiState = state,
        moduleType = locationType,
        onFavouriteClick = { onFavouriteClick ->
            onAction(LocationContract.Event.OnLocationFavouriteClick(onFavouriteClick))
        },
        onBackClick = {
            onAction(LocationContract.Event.OnBackClick)
        },
        onSearchClick = {
            viewModel.onEvent(LocationContract.Event.OnOpenSearch)
        })

    // List and map views are mutually exclusive; the list's child navigation uses the screen's
    // locationType as item type, while the map passes its own.
    if(state.viewType == LocationContract.ViewType.List){
        LocationListUI(state = state, onAction = onAction, navigateToChild = { id ->
            onDetailsClick(id, locationType)
        }, navigateToAction = { elementType, moduleId, moduleType ->
            onDetailsClick(moduleId, moduleType)
        }, locationType = locationType)
    }else{
        LocationMapUI(state = state, onAction = onAction, locationType = locationType) { it,itemId, itemType ->
            onDetailsClick(itemId, itemType)
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable

fun LocationBottomSheet(state: LocationContract.LocationUiState,onAction: (LocationContract.Event) -> Unit,navigateToDetails: (String, String) -> Unit, navigateToModule: (
    ActionDataModel, String, String
) -> Unit) {

    // Skipping the partially expanded state means the sheet opens fully or is hidden, so a
    // downward drag dismisses it rather than stopping half way.
    val mSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()


    // Dismissal goes only through DismissActionBottom; the sheet stays composed while
    // showActionData is true, so the view model has to clear that flag for it to leave.
    ModalBottomSheet(onDismissRequest = {

        onAction(LocationContract.Event.DismissActionBottom)


    }, sheetState = mSheetState, containerColor = MaterialTheme.colorScheme.surface,
        dragHandle = {
        }) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start


        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp)
                    .padding(horizontal = 16.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                // With softWrap off the label stays on one line even though maxLines allows two,
                // and a long name is cut with an ellipsis.
                Text(
                    text = state.actionData.labelName,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 2,

                    style = MaterialTheme.typography.titleLarge.copy(
                        color = MaterialTheme.colorScheme.onSurface
                    )
                )

            }

            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(MaterialTheme.colorScheme.outline)
            )
            Spacer(modifier = Modifier.height(15.dp))
            // The static card always opens the selected location itself, with item type
            // "locations", dismissing the sheet first; the id and type the card reports are not
            // used.
            BottomCardItemStaticUI(state.actionData.itemId,
                "locations", {id,type->
                          onAction(LocationContract.Event.DismissActionBottom)
                    navigateToDetails(state.actionData.itemId, "locations")
                })




            // Only Success draws anything; Empty and Error are logged, and NoNetWork, Idle and
            // Loading leave the sheet with just the header and the static card.
            when (val data = state.locationActionState) {
                LocationContract.LocationActionDataState.Empty -> {
                    Log.e("data-Error", "sfv")
                }


                is LocationContract.LocationActionDataState.Error -> {

                    Log.e("data-Error", data.error)
                }

                LocationContract.LocationActionDataState.NoNetWork -> {
                }

                is LocationContract.LocationActionDataState.Success -> {
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight().padding(horizontal = 16.dp)
                    ) {
                        // The ActionDataModel is passed up with moduleId and elementType; the
                        // details callback in LocationScreen ignores the model and treats
                        // elementType as the item type.
                        items(data.data) { item ->
                            ActionItemScreen(
                                data = item,
                                onClick = { elementType, moduleId, moduleType ->
                                    navigateToModule(item, moduleId, elementType)
                                },

                                locationList = state

                            )
                        }
                    }
                }

                LocationContract.LocationActionDataState.Idle -> {}

                LocationContract.LocationActionDataState.Loading -> {}
            }

        }
    }
}

private fun DrawScope.drawTreeLines(
    nodeActiveAtDepth: List<Boolean>,
    level: Int,
    nodeIndex: Int,
    totalSiblings: Int
) {
    val indentSize = 20.dp.toPx()
    val startPadding = 12.dp.toPx()
    val heightFloat = size.height
    val spacingVertical = heightFloat / 2
    nodeActiveAtDepth.forEachIndexed { i, isActive ->
        if (isActive && i != 0) {
            // Columns sit at 12dp plus 20dp per depth, e.g. depth 2 lands at 52dp.
            val lineX = (i * indentSize) + startPadding
            // Only the connector at the node's own depth (i == level) of the final sibling is
            // shortened; ancestor columns keep running full height.
            val isLastSibling = nodeIndex == totalSiblings - 1 && i == level
            // The last sibling's own connector stops at the vertical center
            val lineEndY = if (isLastSibling) spacingVertical else size.height
            Log.d(
                "TreeCard",
                "Level: $level, Depth: $i, isLastSibling: $isLastSibling, lineEndY: $lineEndY"
            )
            drawLine(
                color = Color.LightGray,
                start = Offset(lineX, 0f),
                end = Offset(lineX, lineEndY),
                strokeWidth = 2f
            )
        }
    }
    if (level > 0) {
        // Same column formula as the guide lines, so this stub overlaps any full-height line
        // already drawn at this depth.
        val verticalX = (level * indentSize) + startPadding
        drawLine(
            color = Color.LightGray,
            start = Offset(verticalX, 0f),
            end = Offset(verticalX, size.height / 2),
            strokeWidth = 2f
        )

        // The horizontal branch runs from the node's column to the right edge.
        drawLine(
            color = Color.LightGray,
            start = Offset(verticalX, spacingVertical),
            end = Offset(size.width, spacingVertical),
            strokeWidth = 4f
        )
    }
}

/*
 * Draws the location screen from the given UI state and sends user actions back as contract events
 * through onAction. Navigation to details leaves through onDetailsClick as an id and type pair.
 * Depending on flags in the state, it stacks the search screen, the bottom sheet, the top bar, and
 * then either the list or the map. Two effects run startup listening once and finish the activity
 * when navigateBack turns true.
 */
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
        // Back from search is reported with an empty id and the type "back", so the caller must
        // treat that type as navigation rather than a details target.
        LocationContract.SearchUiState.OnBackPressed->{onDetailsClick("","back")}
        is LocationContract.SearchUiState.Error->{}
        LocationContract.SearchUiState.Loading -> {}
        is LocationContract.SearchUiState.Success->{
            // The search screen is drawn only in the Success state.
            LocationSearchScreen(moduleList = state.searchUiState.location, searchData = state.searchString, onAction = { onAction(it) }, onBackClicked = {onAction(LocationContract.Event.onBackPressedFromSearch)})
        }
    }
    // If the context is not an Activity, nothing is finished, but OnScreenBack is still sent.
    val intent = LocalContext.current

    // Keyed on navigateBack, so the effect restarts on each change of the flag and acts only when
    // it is true.
    LaunchedEffect(key1 = state.navigateBack) {
        if (state.navigateBack) {
            (intent as? Activity)?.finish()
            onAction(LocationContract.Event.OnScreenBack)
        }
    }

    // The Unit key runs this once per entry into composition. It goes straight to the view model,
    // so a custom onAction never sees this event.
    LaunchedEffect(key1 = Unit) {
        viewModel.onEvent(LocationContract.Event.StartListeningTestId(locationType))
    }

    if(state.showActionData){
        // Both callbacks drop their extra leading argument and forward only the id and type.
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

    // Any view type other than List falls through to the map.
    if(state.viewType == LocationContract.ViewType.List){
        // Child navigation passes the screen's locationType as the type, while action navigation
        // passes the moduleType it receives and ignores elementType.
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

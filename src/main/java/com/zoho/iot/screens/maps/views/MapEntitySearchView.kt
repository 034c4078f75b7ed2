/*
 * Shows a near-full-height modal bottom sheet for searching map entities, with a back button, a
 * search field and a refresh button in one row. The caller owns the data and the sheet's
 * visibility: each typed text goes to search, back or a dismiss request calls updateEntitySearch,
 * and refresh calls getAllEntities. While entitySearchUiState is Loading, an empty dialog is shown
 * over the sheet.
 */
package com.zoho.iot.screens.maps.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.zoho.iot.R
import com.zoho.iot.SearchAsOutlineTextFieldComponent

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MapEntitySearchView(
    query: String,
    updateEntitySearch: () -> Unit,
    search: (String) -> Unit,
    entitySearchUiState: EntitySearchUiState,
    getAllEntities: () -> Unit
) {
    // confirmValueChange answers false for every target state, so the sheet rejects each state
    // change it is asked to confirm, such as a swipe down. skipPartiallyExpanded removes the
    // half-height stop.
    val sheetState = androidx.compose.material3.rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = {
            false
        }
    )
    // Keyed on query, so a new query from the caller replaces the locally typed text; otherwise
    // the text is restored after configuration changes.
    var searchQuery = rememberSaveable(query) {
        mutableStateOf(query)
    }
    // Keyed on the state object, so each new state recomputes the flag: Loading gives true, any
    // other state gives false. Clearing it in the dialog lasts only until the next state arrives.
    val isLoading = remember(entitySearchUiState) {
        mutableStateOf(entitySearchUiState is EntitySearchUiState.Loading)
    }
    val isFocused = remember { mutableStateOf(false) }


    // The 100dp top padding keeps a strip above the sheet uncovered. Since the sheet rejects its
    // own state changes, a dismiss request only calls updateEntitySearch, the same as the back
    // button.
    ModalBottomSheet(
        onDismissRequest = {
            updateEntitySearch()
        }, modifier = Modifier
            .fillMaxSize()
            .padding(0.dp, 100.dp, 0.dp, 0.dp),
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.surface,
        dragHandle = {}
    ) {


        // The fixed 200dp height holds just the search row; no result list is drawn in this sheet.
        Column(
            modifier = Modifier
                .height(200.dp)
                .fillMaxWidth()
                .padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                IconButton(
                    onClick = {
                        updateEntitySearch()
                    },
                    content = {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back",
                        )
                    }
                )
                // Each keystroke runs search and stores the text locally; the sheet stays open.
                SearchAsOutlineTextFieldComponent(
                    searchField = {
                        search(it)
                        searchQuery.value = it
                    },
                    placeHolderText = "Search",
                    trailingIcon = R.drawable.arrow_right,
                    updateSearchOn = {
                        isFocused.value = it
                    },
                    modifier = Modifier.weight(0.8f),
                    onTypeSearchEnable = true,
                    isSearchOn = false,
                    searchText = searchQuery.value
                )
                // The 0.8 and 0.2 weights split the width left after the back button between the
                // field and this button. Refresh calls getAllEntities but leaves the typed text
                // unchanged.
                IconButton(
                    onClick = {
                        getAllEntities()
                    },
                    modifier = Modifier.weight(0.2f),
                    content = {
                        Icon(
                            imageVector = Icons.Default.Refresh,
                            contentDescription = "Back",
                            modifier = Modifier.padding(0.dp,16.dp,0.dp,0.dp)
                        )
                    }
                )
            }
            if(isLoading.value){
                // The positional arguments turn off dismissal by back press and by outside click,
                // so the empty dialog blocks input until the state leaves Loading.
                Dialog(onDismissRequest = { isLoading.value=false }, properties = DialogProperties(false,false)
                ) {
                }
            }

        }
    }
}

/*
 * Renders a full-screen search screen with a text field in the top bar, whose edits go to
 * onSearch. Once the user has typed, the body shows the error, loading or result-list state
 * carried by globalSearchResultUiState. A rounded "All Modules" row opens a modal bottom sheet
 * that lists modules from globalSearchListUiState. Inside the sheet, a second search field reports
 * its text through localModuleSearch, and the sheet shows the filtered list in
 * searchGlobalModuleList while that text is non-empty. All query text and visibility flags live in
 * remembered Compose state inside this function, so the caller only supplies the states and reacts
 * to the callbacks.
 */
package com.zoho.iot.main

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.iot.SearchAsOutlineTextFieldComponent
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.composeui.commonui.LoaderComposable

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GlobalSearchView(
    padding: PaddingValues,
    onSearch: (String) -> Unit,
    globalSearchResultUiState: GlobalSearchResultUiState,
    globalSearchListUiState: SearchModuleListState,
    localModuleSearch: (String) -> Unit,
    onBack: () -> Unit,
    searchGlobalModuleList: SearchModuleListState
) {
    // skipPartiallyExpanded = true makes the sheet open straight to its full height instead of
    // stopping at a half-expanded position.
    val state = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val showAllModuleInBottomSheet = remember { mutableStateOf(false) }
    // The full and filtered module lists in the sheet share this one list state, so switching
    // between them keeps the same scroll state object across recompositions.
    val lazyListState  = rememberLazyListState()
    // active turns true on the first edit and is never reset here. The result area stays hidden
    // until the user types, then keeps showing whatever state the caller passes, even if the field
    // is cleared again.
    var query: String by remember { mutableStateOf("") }
    var active: Boolean by remember { mutableStateOf(false) }
    // Chooses which list the sheet shows: true means the filtered list from
    // searchGlobalModuleList, false means the full list from globalSearchListUiState.
    val isSearchAllModuleOn = remember {
        mutableStateOf(false)
    }
    // Holds the sheet's search text so the field's isSearch flag survives recompositions.
    val moduleSearchQuery = remember {
        mutableStateOf("")
    }
    // Each keystroke in the top-bar field writes query, sets active and then calls onSearch with
    // the new text. The caller therefore gets one search request per edit rather than one per
    // submit.
    Scaffold(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(MaterialTheme.colorScheme.surface), topBar = {
            TopAppBar(title = {
                OutlinedTextField(
                    value = query,
                    onValueChange = {
                        query = it
                        active = true
                        onSearch(query)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    textStyle = MaterialTheme.typography.bodyMedium,
                    placeholder = { Text(text = "Search") },
                    maxLines = 1,
                    shape = RoundedCornerShape(8.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = MaterialTheme.colorScheme.outline,
                        unfocusedBorderColor = MaterialTheme.colorScheme.outline
                    )
                )
            }, navigationIcon = {
                IconButton(onClick = { onBack() }, content = {
                    Icon(
                        Icons.AutoMirrored.Default.ArrowBack,
                        contentDescription = "back",
                        tint = MaterialTheme.colorScheme.onPrimaryContainer,
                        modifier = Modifier.size(24.dp)
                    )
                })
            }, actions = {})

        }) {
        // The Scaffold's content padding is applied so the body starts below the top app bar.
        Column(

            modifier = androidx.compose.ui.Modifier.padding(it),

            ) {
            // The background and border share the 25.dp rounded shape, and the start padding comes
            // after them, so the label is inset inside the rounded outline rather than outside it.
            Row(
                modifier = Modifier.padding(12.dp)
                    .background(
                        MaterialTheme.colorScheme.surfaceVariant,
                        RoundedCornerShape(25.dp)
                    )
                    .border(
                        1.dp,
                        MaterialTheme.colorScheme.outline,
                        RoundedCornerShape(25.dp)
                    )
                    .padding(start = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "All Modules",
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.displayMedium
                )
                // Tapping the arrow only sets the flag; the sheet itself is composed further down
                // while that flag is true.
                IconButton(
                    onClick = { showAllModuleInBottomSheet.value = true },
                    modifier = Modifier.size(32.dp),
                    content = {
                        Icon(
                            Icons.Default.ArrowDropDown,
                            contentDescription = "back",
                            tint = MaterialTheme.colorScheme.onSecondaryContainer,
                            modifier = Modifier.size(14.dp),
                        )
                    }
                )
            }
            // Results render only after the first edit in the top-bar field.
            if (active) {
                when (globalSearchResultUiState) {
                    is GlobalSearchResultUiState.Error -> {
                        ErrorTextComposable(
                            code = globalSearchResultUiState.code,
                            message = globalSearchResultUiState.message,
                            onRetry = {

                            }
                        )
                    }

                    GlobalSearchResultUiState.Idle -> TODO()

                    GlobalSearchResultUiState.Loading -> {
                        LoaderComposable()
                    }

                    is GlobalSearchResultUiState.Success -> {
                        // On success only the global_search part of the result is handed to the
                        // list composable.
                        GlobalSearchResultListLazyColumn(searchResult = globalSearchResultUiState.result.global_search)
                    }
                }
            }

        }
        // The sheet is in the composition only while the flag is true; dismissing it clears the
        // flag, which removes the sheet.
        if (showAllModuleInBottomSheet.value) {
            ModalBottomSheet(
                onDismissRequest = { showAllModuleInBottomSheet.value = false },
                modifier = Modifier.padding(top = 150.dp),
                sheetState = state,
                dragHandle = {}
            ) {
                // The sheet content follows globalSearchListUiState; for Empty nothing is
                // composed, so the sheet opens with no content.
                when (globalSearchListUiState) {
                    is SearchModuleListState.Error -> {
                        ErrorTextComposable(
                            code = globalSearchListUiState.code,
                            message = globalSearchListUiState.message,
                            onRetry = {}
                        )
                    }

                    SearchModuleListState.Idle -> TODO()

                    SearchModuleListState.Loading -> LoaderComposable()
                    is SearchModuleListState.ModulesData -> {
                        // weight(1f) is resolved in the sheet's column scope, so the search field
                        // and list take the remaining height below the top padding.
                        Column(
                            modifier = Modifier.weight(1f),

                            ) {
                            // onSearch stores the text, passes it to localModuleSearch and turns
                            // on the filtered view only for non-empty text. For example, typing
                            // "ab" shows the filtered list, and deleting back to "" returns to the
                            // full list.
                            SearchAsOutlineTextFieldComponent(
                                onSearch = {query->
                                    moduleSearchQuery.value = query
                                    localModuleSearch(query)
                                    isSearchAllModuleOn.value = query.isNotEmpty()
                            },
                                hint = "Search Modules",
                                isSearch = moduleSearchQuery.value.isNotEmpty(),
                                onCloseSearch = {
                                    isSearchAllModuleOn.value = it
                                    if(!it){
                                        // Closing the search sends an empty query so the caller
                                        // can reset its filtered list. moduleSearchQuery is not
                                        // cleared here, so isSearch keeps its last value.
                                        localModuleSearch("")
                                    }
                                },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(72.dp)
                                .padding(horizontal = 18.dp, vertical = 12.dp)
                            )
                            // Both branches pass parent_entities together with the shared
                            // lazyListState; the filtered branch reads searchGlobalModuleList as
                            // ModulesData, while the full branch uses the smart-cast
                            // globalSearchListUiState.
                            if(isSearchAllModuleOn.value) GlobalSearchListLazyColumn(
                                (searchGlobalModuleList as SearchModuleListState.ModulesData).modules.parent_entities,lazyListState
                            )else GlobalSearchListLazyColumn(
                                globalSearchListUiState.modules.parent_entities,
                                lazyListState
                            )
                        }
                    }
                    SearchModuleListState.Empty -> {

                    }
                }
            }


        }
    }
}

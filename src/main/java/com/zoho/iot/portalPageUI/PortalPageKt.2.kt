package com.zoho.iot.portalPageUI

import android.graphics.Bitmap
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Clear
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.iot.R
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.customviews.ShowNoInternet

// Content of the portal page's bottom sheet: the top bar with its search field and actions,
// and the body that switches between the applications list, errors and loading states.
@Composable
@OptIn(ExperimentalMaterial3Api::class)
private fun ColumnScope.portalPageUiSheetContent(
    state: State<ConnectionStates>,
    uiState: PortalContract.PortalUiState,
    searchText: MutableState<String>,
    onEvent: (PortalContract.Events) -> Unit,
    onSearchToggle: () -> Unit,
    selectedItem: MutableState<PortalModel.Workspace.Item?>,
    globalBitmap: MutableState<Bitmap?>,
    globalAppName: MutableState<String?>,
    onSelectApp: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
    ) {
        TopAppBar(
            title = {
                AnimatedContent(
                    targetState = uiState.isSearchOn
                ) { isSearchMode ->
                    if (isSearchMode) {
                        // The field reads its value through readSearchText. Every change goes to
                        // onSearchTextChanged together with onEvent and the shared searchText
                        // state.
                        OutlinedTextField(
                            value = readSearchText(searchText),
                            onValueChange = { onSearchTextChanged(onEvent, searchText, it) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(48.dp),
                            textStyle = MaterialTheme.typography.bodyMedium,
                            placeholder = {
                                Text(text = "All Applications")
                            },
                            singleLine = true,
                            maxLines = 1,
                            shape = RoundedCornerShape(8.dp),
                            colors = OutlinedTextFieldDefaults.colors(
                                unfocusedBorderColor = MaterialTheme.colorScheme.outline,
                                focusedBorderColor = MaterialTheme.colorScheme.outline,
                            )
                        )
                    } else {
                        Text(
                            text = "Applications",
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.titleMedium.copy(fontSize = 20.sp)
                        )
                    }
                }
            },
            navigationIcon = {
                IconButton(onClick = onSearchToggle) {
                    // The navigation slot calls onSearchToggle. It shows a back arrow while
                    // searching and the sheet's drag handle otherwise.
                    if (uiState.isSearchOn) {
                        Icon(
                            imageVector = Icons.Rounded.ArrowBack,
                            contentDescription = "search"
                        )
                    } else {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_drag_handle),
                            contentDescription = null
                        )
                    }
                }
            },
            actions = {
                IconButton(onClick = {
                    onEvent(PortalContract.Events.SearchOn)
                }) {
                    // This button sends SearchOn in both modes. Only its icon changes, Clear while
                    // searching and Search otherwise, so the view model decides what a second
                    // press does.
                    if (uiState.isSearchOn) {
                        Icon(
                            imageVector = Icons.Rounded.Clear,
                            contentDescription = "search"
                        )
                    } else {
                        Icon(
                            imageVector = Icons.Rounded.Search,
                            contentDescription = "search"
                        )
                    }

                }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = MaterialTheme.colorScheme.surface,
            )
        )
        // True whenever the connection is not Available. The no-internet screen replaces the body
        // only while the portal state is still Idle, so data or an error that was already shown
        // stays visible offline.
        AnimatedContent(targetState = !(state.value == ConnectionStates.Available)) { value ->
            if (value && uiState.myPortalUiState == MyPortalUiState.Idle) {
                ShowNoInternet(
                    modifierProvided = null, onRefresh = {}, 0.dp)
            } else {
                AnimatedContent(
                    targetState = uiState.myPortalUiState,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    label = ""
                ) { state ->
                    when (state) {
                        is MyPortalUiState.Data -> {
                            // In search mode the list shows the search results instead of the full
                            // application list. Both come from the same ui state, so switching
                            // modes needs no reload.
                            val uiData: MyApplicationUiState =
                                if (uiState.isSearchOn) {
                                    uiState.searchApplications
                                } else {
                                    uiState.myApplicationsUiState
                                }

                            // The workspace is read from the ui state on every recomposition and
                            // handed to the list together with the expand callback.
                            val workSpace: String = uiState.workSpace

                            // The list gets the same search text as the field and the recently
                            // used apps. Selecting an item passes through onWorkspaceAppSelected,
                            // which is given the shared selected-item, bitmap and app-name states
                            // along with onSelectApp.
                            ApplicationsListComposable(
                                uiData = uiData,
                                workSpace = workSpace,
                                onWorkSpaceExpand = {
                                    onEvent.invoke(PortalContract.Events.ExpandWorkSpace(it))
                                },
                                onItemSelect = { it1, it2 ->
                                    onWorkspaceAppSelected(
                                        onSelectApp,
                                        selectedItem,
                                        globalBitmap,
                                        globalAppName,
                                        it1,
                                        it2
                                    )
                                },
                                isSearchOn = uiState.isSearchOn,
                                searchText = readSearchText(searchText),
                                lruList = uiState.lruApps,
                            )
                        }

                        is MyPortalUiState.Error -> {
                            ErrorTextComposable(500, error = state.error) {}
                        }

                        // Idle shows the same loader as Loading. When the connection is down, Idle
                        // never reaches this branch because the outer check shows the no-internet
                        // screen.
                        MyPortalUiState.Idle -> {
                            LoaderComposable()
                        }

                        // Empty draws nothing, so only the top bar is visible in this state.
                        MyPortalUiState.Empty -> {

                        }

                        MyPortalUiState.Loading -> {
                            LoaderComposable()
                        }
                    }

                }
            }
        }
    }
}

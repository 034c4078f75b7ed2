/*
 * Builds a screen for rearranging menu entries in a draggable list, with a top bar that confirms
 * or leaves the edit. The list rows come from uiState.menus, and drag gestures are routed through
 * a reorderable list state to the view model's onMove and canDragOver. The top bar's trailing slot
 * shows a progress spinner while uiState.updateTreeMenu.isLoading is true. Otherwise it shows a
 * check button that sends onDoneRearrange through onAction.
 */
package com.zoho.iot.moremenuitems

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zoho.iot.R
import com.zoho.iot.utils.reorderable.reorderable
import com.zoho.iot.utils.reorderable.rememberReorderableLazyListState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditMenuMoreComposable(
    onDoneActionCallback: () -> Unit = {},
    onEditCancelCallback: () -> Unit = {},
    uiState: EditMenuContract.EditMenuUiState,
    editVM: EditMoreMenuItemsViewModel,
    onAction: (EditMenuContract.Event) -> Unit
) {
    val scrollBehaviour = TopAppBarDefaults.enterAlwaysScrollBehavior(
        state = rememberTopAppBarState(),
        snapAnimationSpec = spring(stiffness = 400f)
    )

    // The list is re-read from uiState on every recomposition, so a new menus list in the state
    // redraws the rows.
    val menuItems = uiState.menus

    var isMenuReshufflePrimed =
        rememberSaveable { mutableStateOf(false) }


    // One state object must be shared by the LazyColumn, its reorderable modifier and every
    // EditMenuItem, so drag handling and scrolling work on the same list.
    val state = rememberReorderableLazyListState(onMove = editVM::onMove,canDragOver = editVM::canDragOver)

    Scaffold(

        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.edit)) },
                navigationIcon = {
                    IconButton(onClick = { onDoneActionCallback() }) {
                        Icon(
                            tint = Color.Gray,
                            painter = painterResource(
                                id = R.drawable.ms_done
                            ),
                            contentDescription = "Done Action"
                        )
                    }
                },
                actions = {
                    AnimatedContent(
                        targetState = uiState.updateTreeMenu.isLoading,
                    ) {
                        // While the update is loading, the spinner takes the button's place, so
                        // the confirm action cannot be triggered again until isLoading turns
                        // false.
                        if (it) {
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .size(30.dp)
                                    .padding(4.dp),
                                color = MaterialTheme.colorScheme.primary,
                                strokeWidth = 2.dp,
                                trackColor = MaterialTheme.colorScheme.inversePrimary
                            )
                        }
                        else
                        {
                            // The rearrange is confirmed only through this event, and the spinner
                            // above depends on the loading flag that uiState reports afterwards.
                            IconButton(onClick =  { onAction(EditMenuContract.Event.onDoneRearrange) } ){
                                Icon(

                                    painter = painterResource(
                                        id = R.drawable.ms_check
                                    ),
                                    contentDescription = "Done Action"
                                )
                            }
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color(0xFFFBFBFF)
                )
            )
        },
        content = { paddingValues ->
            LazyColumn(state = state.listState, modifier = Modifier
                .padding(paddingValues)
                .then(Modifier.reorderable(state))) {
                // Keying rows by id keeps each item's identity as it moves between positions. Ids
                // must be unique, because LazyColumn throws on duplicate keys.
                items(items = menuItems,key = {it.id}) { item ->
                    EditMenuItem(item = item, reorderableState = state)
                }
            }
        }

    )
}

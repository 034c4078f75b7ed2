/*
 * Renders a screen for choosing one user from a list and asking for that user to be assigned,
 * driven by a state object and an event callback that the caller supplies. AssignUserComposable
 * holds the local UI state: the search text, the field's focus, the chosen user id and a flag that
 * enables the Assign button. It forwards typing, focus changes and the assign tap to onAction as
 * events. It picks between search results and the full user list by uiState.isSearching and passes
 * the chosen list to SuccessActiveUserComposable, which also turns the assign state into a
 * blocking progress dialog or a result confirmation. Every row shares one selectedUserId state, so
 * a radio tap both marks the row and records the id that the Assign button later sends.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.zoho.iot.user

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.zoho.iot.R
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.customviews.ShowNoResultFound
import com.zoho.iot.deviceList.views.compose_views.components.ShowConfirmation
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordImageWidgetComposable
import com.zoho.iot.deviceList.views.ui.theme.Gray7
import com.zoho.iot.models.commonModel.AssignUserSelectionCard
import com.zoho.iot.user.AssignUserContract.ActiveUsersState
import com.zoho.iot.user.AssignUserContract.UserSearchResultState

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow

/**
 * Builds the whole screen from uiState and reports user intent only through onAction. The one
 * exception is the back arrow, which calls onBack directly. Results of those events come back only
 * as a new uiState.
 */
@Composable
fun AssignUserComposable(
    uiState: AssignUserContract.AssignedUserUiState,
    uiEffect: Flow<AssignUserContract.Effect>,
    onAction: (AssignUserContract.Event) -> Unit,
    onBack: () -> Unit
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { appBarTitle() },
                navigationIcon = {
                    IconButton(onClick = { onBack() }) {
                        backIcon()
                    }
                },
                actions = { appBarActions() },
                colors = TopAppBarDefaults.topAppBarColors().copy(containerColor = Color.White)
            )
        },
        containerColor = Color.White
    ) { paddingValue ->
        var searchOn by rememberSaveable {
            mutableStateOf(false)
        }
        // One interaction source is shared by the text field and its decoration box, so the focus
        // it reports is the field's real focus, and that focus drives searchOn below.
        val interactionSource = remember {
            MutableInteractionSource()
        }
        // searchOn is overwritten from focus on every recomposition, so the saved value only
        // matters until the first focus reading. In practice it means "the search field is
        // focused", not "a query is active".
        searchOn = interactionSource.collectIsFocusedAsState().value
        // This sits directly in the content body, so it runs on every recomposition and sends
        // UpdateSearchState with the current focus each time. The receiver must accept the same
        // value many times over.
        onAction(AssignUserContract.Event.UpdateSearchState(isSearchOn = searchOn))

        val softwareKeyboardController = LocalSoftwareKeyboardController.current
        val focusManager = LocalFocusManager.current
        // Saveable, so the typed query survives configuration changes, while the selection state
        // below does not.
        var search by rememberSaveable {
            mutableStateOf("")
        }
        // Plain remember, unlike the search text, so the picked user id and the button flag both
        // reset when the activity is recreated. The list then shows no radio selected and the
        // Assign button starts disabled again.
        val selectedUserId = remember {
            mutableStateOf("")
        }
        // Despite its name, this flag only gates the Assign buttons. It becomes true on the first
        // radio tap and is never set back to false in this function.
        val showSuccessDialog =  remember{ mutableStateOf(false) }
        Column(
            modifier =
            Modifier
                .fillMaxSize()
                .padding(paddingValue)
                .padding(bottom = 12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val promptTextStyle =
                TextStyle(
                    fontSize = 14.sp,
                    fontFamily = FontFamily(Font(R.font.roboto_medium))
                )
            // Each keystroke stores the new text and then sends SearchCustomViews with it, so the
            // model sees every intermediate query. The keyboard Search action clears focus first,
            // which flips searchOn to false on the next frame, and then resends the same query.
            BasicTextField(
                value = search,
                onValueChange = {
                    search = it
                    onAction(AssignUserContract.Event.SearchCustomViews(search))
                    if (search.isEmpty()) {
                        onAction(AssignUserContract.Event.UpdateSearchState(isSearchOn = searchOn))
                    } else {
                        onAction(AssignUserContract.Event.UpdateSearchState(isSearchOn = searchOn))
                    }
                },
                modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .height(48.dp),
                textStyle = promptTextStyle,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions =
                KeyboardActions(
                    onSearch = {
                        focusManager.clearFocus()
                        softwareKeyboardController?.hide()
                        onAction(AssignUserContract.Event.SearchCustomViews(search))
                    }
                ),
                singleLine = true,
                interactionSource = interactionSource,
                decorationBox = { innerTextField ->

                    OutlinedTextFieldDefaults.DecorationBox(
                        value = search,
                        innerTextField = innerTextField,
                        enabled = true,
                        singleLine = true,
                        visualTransformation = VisualTransformation.None,
                        interactionSource = interactionSource,
                        placeholder = {
                            searchPlaceholder()
                        },
                        colors =
                        OutlinedTextFieldDefaults.colors(
                            focusedTextColor = Color.Black,
                            cursorColor = Gray7,
                            focusedBorderColor = Gray7,
                            unfocusedBorderColor = Gray7
                        ).copy(),
                        contentPadding =
                        TextFieldDefaults.contentPaddingWithLabel(
                            start = 12.dp
                        ),
                        trailingIcon = {
                            AnimatedContent(searchOn) {
                                // AnimatedContent passes its target state as it, so inside this
                                // branch it equals the searchOn value that the icon was built for.
                                if (it) {
                                    // Shown while the field is focused. It hides the keyboard,
                                    // empties the local text and clears focus, which makes
                                    // searchOn false on the next frame. It then reports
                                    // UpdateSearchState with it, which is true in this branch. It
                                    // sends no SearchCustomViews for the emptied text.
                                    IconButton(
                                        onClick = {
                                            softwareKeyboardController?.hide()
                                            search = ""
                                            focusManager.clearFocus()
                                            onAction(
                                                AssignUserContract.Event
                                                    .UpdateSearchState(isSearchOn = it)
                                            )
                                        },
                                        modifier = Modifier.size(20.dp)
                                    ) {
                                        clearSearchIcon()
                                    }
                                } else {
                                    // Shown while the field is unfocused. It only reports
                                    // UpdateSearchState(false) and does not move focus into the
                                    // field.
                                    IconButton(
                                        onClick = {
                                            onAction(
                                                AssignUserContract.Event
                                                    .UpdateSearchState(isSearchOn = it)
                                            )
                                        },
                                        modifier = Modifier.size(22.dp)
                                    ) {
                                        searchIcon()
                                    }
                                }
                            }
                        }
                    )
                }
            )

            // The list and the Assign button share this Box, and BottomCenter alignment draws the
            // button over the bottom of the list. The list's 48dp bottom padding keeps its last
            // rows clear of the button.
            Box(
                contentAlignment = Alignment.BottomCenter,
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The list choice follows the model's isSearching, while the button rule further
                // down follows local focus (searchOn). The two can disagree, for example right
                // after focus is cleared but before the model has switched back.
                if (uiState.isSearching) {
                    // Search results are shown only when the state is Found. Idle draws nothing,
                    // and NotFound shows the shared no-result view.
                    when (val data = uiState.searchingState) {
                        UserSearchResultState.Idle -> {

                        }

                        is UserSearchResultState.Found -> {

                            // The search results are copied into a fresh mutable list. The
                            // callback sets both the button flag and the chosen id within one
                            // call, so their order does not matter before the next recomposition.
                            SuccessActiveUserComposable(
                                userPaging = data.data.toMutableList(),
                                assignUserCallback = {
                                    showSuccessDialog.value = true
                                    selectedUserId.value = it
                                },
                                assignUserUiState = uiState.assignState,
                                resetAssignUserState = {
                                    onAction(AssignUserContract.Event.ResetAssignUserState)
                                },
                                onBack = onBack,
                                selectedUserId = selectedUserId,
                            )
                        }

                        is UserSearchResultState.NotFound -> {
                            ShowNoResultFound()
                        }
                    }
                } else {
                    // The full list covers five states. Idle draws nothing, Empty and Error show
                    // fixed views, Loading shows a loader, and only Success shows selectable rows.
                    when (val data = uiState.usersPaging) {
                        ActiveUsersState.Idle -> {

                        }

                        ActiveUsersState.Empty -> {
                            ShowNoResultFound()
                        }

                        is ActiveUsersState.Error -> {
                            // The error view is told it may show a toast, and its callback is
                            // empty, so no retry event is sent from here.
                            ErrorTextComposable(
                                -1,
                                error = data.error,
                                canShowtoast = true,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(8.dp),
                                callback = {}
                            )
                        }

                        ActiveUsersState.Loading -> {
                            LoaderComposable()
                        }

                        is ActiveUsersState.Success -> {
                            // Same wiring as the search branch, so a selection made in either list
                            // lands in the same selectedUserId and the same button flag.
                            SuccessActiveUserComposable(
                                userPaging = data.activeUser,
                                assignUserCallback = {
                                    selectedUserId.value = it
                                    showSuccessDialog.value = true
                                },
                                assignUserUiState = uiState.assignState,
                                resetAssignUserState = {
                                    onAction(AssignUserContract.Event.ResetAssignUserState)
                                },
                                onBack = onBack,
                                selectedUserId = selectedUserId,
                            )
                        }
                    }
                }
                // While the field is focused, the Assign button appears only when the search state
                // is Found. For example, a focused field with a NotFound result shows no button.
                // When the field is unfocused, the button is shown whatever the list state is.
                if (searchOn) {
                    if (uiState.searchingState is UserSearchResultState.Found) {
                        // The button stays disabled until a radio has been tapped. It then sends
                        // ActionAssignUser with the last chosen id.
                        Button(
                            enabled = showSuccessDialog.value,
                            onClick = {
                                onAction(
                                    AssignUserContract.Event.ActionAssignUser(
                                        userId = selectedUserId.value
                                    )
                                )
                            }
                        ) {
                            // While the assign request is in Loading, a small white spinner
                            // replaces the label. The modal dialog from
                            // SuccessActiveUserComposable is shown at the same time.
                            if (uiState.assignState is AssignUserContract.AssignState.Loading) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(20.dp),
                                    color = Color.White,
                                    strokeWidth = 2.dp,
                                    trackColor = MaterialTheme.colorScheme.inversePrimary
                                )
                            } else {
                                Text(
                                    text = "Assign User",
                                    style = TextStyle(
                                        fontSize = 16.sp,
                                        fontFamily = FontFamily(Font(R.font.roboto_medium))
                                    )
                                )
                            }
                        }
                    }
                } else {
                    // Same button as in the focused branch, shown whenever the field is not
                    // focused, with the same enable rule and the same event.
                    Button(
                        enabled = showSuccessDialog.value,
                        onClick = {
                            onAction(
                                AssignUserContract.Event.ActionAssignUser(
                                    userId = selectedUserId.value
                                )
                            )
                        }
                    ) {
                        if (uiState.assignState is AssignUserContract.AssignState.Loading) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(20.dp),
                                color = Color.White,
                                strokeWidth = 2.dp,
                                trackColor = MaterialTheme.colorScheme.inversePrimary
                            )
                        } else {
                            Text(
                                text = "Assign User",
                                style = TextStyle(
                                    fontSize = 16.sp,
                                    fontFamily = FontFamily(Font(R.font.roboto_medium))
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows a header and one row per user, and reacts to assignUserUiState with dialogs. Because it is
 * composed only in the Found and Success branches, assign dialogs never appear while the list is
 * loading, empty, in error or not found.
 */
@Composable
fun SuccessActiveUserComposable(
    userPaging: List<AssignUserSelectionCard>,
    assignUserCallback: (String) -> Unit,
    assignUserUiState: AssignUserContract.AssignState,
    resetAssignUserState: () -> Unit,
    onBack: () -> Unit,
    selectedUserId: MutableState<String>,
) {
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // The transparent background lets the white scaffold show through. The 48dp bottom padding
    // leaves room for the Assign button that the parent overlays at the bottom.
    LazyColumn(
        modifier =
        Modifier
            .background(Color.Transparent)
            .padding(bottom = 48.dp),
        state = listState,
        contentPadding = PaddingValues(8.dp)
    ) {

        // The header is a separate first item, so user rows start at list position 1 while index
        // inside items still starts at 0.
        item {
            listHeader()
        }

        // Each row is keyed by userMeta.id, so rows keep their state when the list changes. Ids
        // must be unique within userPaging, because LazyColumn rejects a key that is used twice.
        items(
            count = userPaging.size,
            key = { index ->
                userPaging[index].userMeta.id
            }
        ) { index ->
            val customView = userPaging[index]
            // Every row receives the same selectedUserId state object, so one tap changes which
            // row reads as selected in all rows at once.
            AssignUserItemComposable(customView, assignUserCallback, selectedUserId =selectedUserId)
        }
    }

    // Idle and NotAssigned draw nothing. The other states each show one dialog on top of the list.
    when (assignUserUiState) {
        AssignUserContract.AssignState.Idle -> {
        }

        AssignUserContract.AssignState.Loading -> {
            // A Loading state shows a dialog that cannot be closed by back press or an outside
            // tap, and whose dismiss handler does nothing. It stays until the model moves
            // assignState away from Loading.
            Dialog(
                onDismissRequest = {

                },
                properties = DialogProperties(
                    dismissOnClickOutside = false,
                    dismissOnBackPress = false,
                )
            ) {
                assignDialogContent()
            }
        }

        is AssignUserContract.AssignState.Error -> {
            // The message joins the error code and the error text with a colon. Dismissing sends
            // ResetAssignUserState so the dialog does not return on the next recomposition.
            ShowConfirmation(
                onDismiss = { resetAssignUserState() },
                title = "Unable to assign user",
                icon = R.drawable.info,
                message = "${assignUserUiState.errorCode}: ${assignUserUiState.error}"
            )
        }

        AssignUserContract.AssignState.NotAssigned -> {

        }

        is AssignUserContract.AssignState.UserAssigned -> {
            // Dismissing the success dialog first resets the assign state and then leaves the
            // screen by launching onBack in the composition's coroutine scope.
            ShowConfirmation(
                onDismiss = {
                    resetAssignUserState()
                    scope.launch { onBack() }
                },
                title = "Success",
                message = stringResource(R.string.assign_user_success_message)
            )
        }
    }
}

/**
 * Renders one selectable user row. Only the radio button is clickable, so tapping the name, email
 * or image does not select the user.
 */
@Composable
fun AssignUserItemComposable(
    assignUser: AssignUserSelectionCard,
    assignUserCallback: (String) -> Unit,
    selectedUserId: MutableState<String>,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The row counts as selected when its id equals the shared selectedUserId. The click does
        // not set that state itself; it relies on the callback to store the id.
        RadioButton(
            selected = selectedUserId.value == assignUser.userMeta.id,
            onClick = {
                assignUserCallback(assignUser.userMeta.id)
            }
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The image widget is fixed at 38dp and gets the user's image URL as given.
            RecordImageWidgetComposable(
                modifier = Modifier.size(38.dp),
                imageUrl = assignUser.userMeta.image
            )
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The full name is shown with the titleMedium style, above the email, which uses
                // bodyMedium. A 6dp gap separates the two lines.
                Text(
                    text = assignUser.userMeta.full_name,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleMedium
                )
                Text(
                    text = assignUser.userMeta.email,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

@Composable
fun UsersComposable() {
}

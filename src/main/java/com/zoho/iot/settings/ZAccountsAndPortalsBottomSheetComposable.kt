/*
 * Shows a full-height modal bottom sheet where the user picks a portal (application) from the
 * portals grouped under each workspace. The sheet's body depends on the MyApplicationUiState
 * passed in: a loader, a no-result view, the portal list, or nothing. Tapping a portal row marks
 * it as selected locally, sends a SwitchAccount event through onAction and then calls
 * onSwitchAccountCallback. Search mode follows the focus of one MutableInteractionSource created
 * by the sheet, and the list is hidden while that source reports focus. A separate composable
 * renders a workspace label with a trailing icon button.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.zoho.iot.settings

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.R
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.customviews.ShowNoResultFound
import com.zoho.iot.deviceList.views.ui.theme.gray7
import com.zoho.iot.portalPageUI.MyApplicationUiState
import com.zoho.iot.portalPageUI.PortalModel
import com.zoho.iot.tooltip.noRippleClickable

import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.focus.FocusManager

/**
 * Holds the sheet-level state (query text, sheet state, search flag, focus handles) and hands it
 * to the list. Dismissal by swipe or scrim tap only calls onDismissSheet, so the caller decides
 * whether to stop showing the sheet.
 */
@Composable
fun ZAccountsAndPortalsBottomSheetComposable(
    portalInfo: MyApplicationUiState,
    onAction: (ZSettingsContract.Events) -> Unit,
    onDismissSheet: () -> Unit,
    onSwitchAccountCallback: () -> Unit
) {
    // Saveable, so the query survives configuration changes; it is passed down as a plain String,
    // so the children read it but cannot change it.
    val searchQueryText: MutableState<String> = rememberSaveable { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    // With skipPartiallyExpanded set, the sheet opens straight to full height and has no half-open
    // stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val isSearchOn = rememberSaveable { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    val interactionSource = remember { MutableInteractionSource() }
    // Becomes true while any element that shares this interactionSource holds focus.
    val isFocused = interactionSource.collectIsFocusedAsState()
    // Overwrites the flag on every recomposition, so isSearchOn always equals the current focus
    // state. A value restored by rememberSaveable is replaced at once; for example, a restored
    // true becomes false when nothing is focused.
    isSearchOn.value = isFocused.value
    val softKeyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // The empty dragHandle removes the default handle, and the 30dp top padding leaves a strip
    // above the full-size sheet.
    ModalBottomSheet(
        onDismissRequest = {
            onDismissSheet()
        },
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 30.dp),
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.onPrimary,
        tonalElevation = 20.dp,
        dragHandle = {}
    ) {
        // The when covers every state. Error and Idle draw nothing, so in those states the sheet
        // opens empty.
        when (portalInfo) {
            is MyApplicationUiState.Data -> {
                // Only the Data state gets the list, so the list can read state.response without
                // further checks.
                ListOfApplicationComposable(
                    interactionSource,
                    focusRequester,
                    searchQueryText.value, onAction,
                    softKeyboardController, focusManager, isSearchOn.value, portalInfo, onSwitchAccountCallback = onSwitchAccountCallback
                )
            }

            is MyApplicationUiState.Error -> {
            }

            MyApplicationUiState.Idle -> {
            }

            // The loader is drawn inside the sheet, so the sheet is already open while data loads.
            MyApplicationUiState.Loading -> {
                LoaderComposable()
            }

            MyApplicationUiState.Empty -> {
                ShowNoResultFound()
            }
        }
    }
}

/**
 * Turns every workspace's portals into one flat lazy list under a fixed title and tracks which
 * portal name is highlighted. The focus, keyboard and query parameters are accepted here alongside
 * the list state.
 */
@Composable
private fun ListOfApplicationComposable(
    interactionSource: MutableInteractionSource,
    focusRequester: FocusRequester,
    searchQueryText: String,
    onAction: (ZSettingsContract.Events) -> Unit,
    softKeyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    isSearchOn: Boolean,
    state: MyApplicationUiState.Data,
    onSwitchAccountCallback: () -> Unit
) {
    // Starts at the current portal's name (stored on switching), so that row is highlighted; it is
    // not saveable and resets when the sheet leaves composition.
    val appClickState: MutableState<String> = remember { mutableStateOf(Prefs.getString("appName", "")) }
    // The 26dp padding applies to the title and the list together.
    Column(modifier = Modifier.padding(26.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "Select Application", style = TextStyle(
                    fontSize = 20.sp,
                    fontFamily = FontFamily(Font(R.font.zoho_puvi_bold))
                )
            )
        }
        val showSearchLoader = rememberSaveable { mutableStateOf(false) }
        // The list is swapped out with an animation whenever isSearchOn changes. While search is
        // on, the true branch renders nothing, so no rows are visible.
        AnimatedContent(isSearchOn) { show ->
            if (show) {
            } else {
                // fillMaxSize lets the list take the rest of the sheet under the title and scroll
                // inside it.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(4.dp)
                ) {
                    // Workspaces become one sequence of portal items, and no workspace header is
                    // emitted. Each portal.id is used as a LazyColumn key, and such keys must be
                    // unique across all workspaces, because the list rejects duplicate keys.
                    state.response.workspaces.forEach { item ->
                        item.items.forEach { portal ->
                            item(key = portal.id) {
                                // The click follows a fixed order: the local highlight changes
                                // first, so the tick moves at once; then the SwitchAccount event
                                // carries domain, id and name; then onSwitchAccountCallback runs.
                                // noRippleClickable is used, so the tap shows no ripple.
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = 4.dp, vertical = 16.dp)
                                        .noRippleClickable(onClick = {
                                            appClickState.value = portal.name
                                            onAction(
                                                ZSettingsContract.Events.SwitchAccount(
                                                    portal.end_app_domain,
                                                    portal.id,
                                                    portal.name
                                                )
                                            )
                                            onSwitchAccountCallback()
                                        })
                                ) {
                                    // This inner row holds the name block and, for the selected
                                    // portal only, the tick icon.
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.SpaceBetween
                                    ) {

                                        // weight(1f) gives the name block all the width the tick
                                        // does not take. When there is no tick it fills the row.
                                        Row(
                                            modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top
                                        ) {

                                            // Selection is decided by name equality, not by id. If
                                            // two portals share a name, for example two called
                                            // "Plant", both are drawn bold with a tick.
                                            val textFontFamily = if (appClickState.value == portal.name)
                                                FontFamily(Font(R.font.zoho_puvi_bold))
                                            else
                                                FontFamily(Font(R.font.zoho_puvi_semibold))
                                            // The selected name uses the theme's primary color,
                                            // and every other name is drawn in fixed black
                                            // whatever the theme.
                                            val textColor = if (appClickState.value == portal.name)
                                                MaterialTheme.colorScheme.primary // Selected color
                                            else Color.Black // Regular color
                                            // With maxLines 1 and ellipsis, long names are cut to
                                            // one line. wrapContentWidth(Start) keeps short names
                                            // left-aligned inside their weighted space.
                                            Text(
                                                text = portal.name,
                                                modifier = Modifier
                                                    .weight(1f)
                                                    .wrapContentWidth(
                                                        Alignment.Start
                                                    ),
                                                overflow = TextOverflow.Ellipsis,
                                                maxLines = 1,
                                                style = TextStyle(
                                                    color = textColor,
                                                    fontSize = 16.sp,
                                                    fontFamily = textFontFamily,
                                                    lineHeight = 20.sp
                                                )
                                            )
                                            // Keeps an 8dp gap between the name and the tick so an
                                            // ellipsized name does not touch the icon.
                                            Spacer(Modifier.width(8.dp))
                                        }
                                        // Only the row whose name matches appClickState shows the
                                        // tick. Tint Unspecified draws the drawable in its own
                                        // colors.
                                        if (appClickState.value == portal.name) {
                                            Icon(
                                                modifier = Modifier
                                                    .width(12.dp)
                                                    .weight(0.2f)
                                                    .height(9.dp),
                                                painter = painterResource(R.drawable.single_tick),
                                                contentDescription = "single tick as default",
                                                tint = Color.Unspecified
                                            )
                                        }
                                        if (showSearchLoader.value) {
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * A single-line outlined field with a Search IME action. Because it takes the same
 * interactionSource as the sheet, focusing it sets isSearchOn in the parent, and clearing focus
 * sets it back.
 */
@Composable
private fun SearchComposable(
    interactionSource: MutableInteractionSource,
    focusRequester: FocusRequester,
    searchQueryTextLocal: String,
    isSearchVisible: Boolean,
    softKeyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager
) {
    // A local copy of the query that this function can reassign; the caller's String stays
    // unchanged.
    var searchText = searchQueryTextLocal
    OutlinedTextField(modifier = Modifier
        .fillMaxWidth()
        .padding(top = 16.dp)
        .focusRequester(focusRequester),
        value = searchText,
        placeholder = {},
        leadingIcon = {},
        trailingIcon = {
            AnimatedContent(targetState = isSearchVisible) { show ->
                if (show) {

                    // Shown only while isSearchVisible is true. Its click hides the keyboard and
                    // clears focus, which turns search mode off through the shared
                    // interactionSource.
                    IconButton(
                        modifier = Modifier.size(25.dp),
                        onClick = {
                            softKeyboardController?.hide()
                            searchText = ""
                            focusManager.clearFocus()
                        },
                    ) {
                    }
                } else {
                }
            }
        }, singleLine = true,
        textStyle = TextStyle(
            fontSize = 16.sp,
            fontFamily = FontFamily(Font(R.font.zoho_puvi_regular))
        ),
        shape = RoundedCornerShape(9.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = Color.Black,
            cursorColor = gray7,
            focusedBorderColor = gray7,
            unfocusedBorderColor = gray7
        ),
        onValueChange = {
            searchText = it
        }, keyboardOptions = KeyboardOptions(
            imeAction = ImeAction.Search
        ), keyboardActions = KeyboardActions(
            onSearch = {
                focusManager.clearFocus()
                softKeyboardController?.hide()
            }

        ), interactionSource = interactionSource
    )

}

/**
 * Draws one workspace's label at the start and an icon button at the end, pushed apart by
 * SpaceBetween.
 */
@Composable
fun PortalHeader(aWorkspace: PortalModel.Workspace) {
    // The white background on both the row and the text keeps the header opaque over whatever lies
    // behind it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(start = 4.dp, top = 20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier.background(Color.White),
            text = aWorkspace.label,
            style = TextStyle(
                fontSize = 16.sp,
                fontFamily = FontFamily(Font(R.font.zoho_puvi_bold))
            )
        )

        IconButton(onClick = { }) {
        }

    }


}

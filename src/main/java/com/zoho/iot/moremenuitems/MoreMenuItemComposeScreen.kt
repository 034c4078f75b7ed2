/*
 * Builds the Compose UI for a "more" menu screen: a user header, a row of quick actions, a search
 * field and a list of menu entries that can expand into sub-menus. MoreMenuItemsComposableScreen
 * reads one UiState and picks what to draw from its network state, then its user-info state, then
 * whether search is active. Input leaves the screen only through the onAction event callback or
 * the navigation lambdas, so the composables keep just local UI state such as typed text and
 * expansion flags. SearchMenuComposable reports focus and text as events, which the caller is
 * expected to fold back into uiState.isSearchOn and uiState.menuSearchState. Each menu row decides
 * per click whether to navigate, toggle its sub-menus or show a "Coming Soon" toast.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.zoho.iot.moremenuitems

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowColumn
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.customviews.ShowNoInternet
import com.zoho.iot.customviews.ShowNoResultFound
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordImageWidgetComposable
import com.zoho.iot.deviceList.views.ui.theme.errorColor
import com.zoho.iot.deviceList.views.ui.theme.gray10
import com.zoho.iot.deviceList.views.ui.theme.gray7
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_primary
import com.zoho.iot.enums.SupportedModuleApiNameEnum
import com.zoho.iot.enums.UnSupportedModuleApi
import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.GroupedBottomMenu
import com.zoho.iot.networkutils.ConnectionState
import com.zoho.iot.tooltip.noRippleClickable
import com.zoho.iot.utils.reorderable.reorderable
import com.zoho.iot.utils.reorderable.ReorderableLazyListState

/**
 * Top-level screen. The choice is nested: network state first, then the user-info load state, then
 * search mode, and only the Available plus Data path shows the header, actions, search box and
 * menus. Retry from the error text and retry from the no-internet view both send the same OnRetry
 * event, so any reload is left to whoever handles onAction.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MoreMenuItemsComposableScreen(
    badgeCount: String,
    uiState: MoreMenuScreenContract.UiState,
    onAction: (MoreMenuScreenContract.Event) -> Unit,
    onBackCallBack: () -> Unit,
    onMenuNavigation: (BottomMenuItem) -> Unit,
    settingNavigation: (String) -> Unit,
    notificationNavigation: (String) -> Unit
) {

    // System back presses are intercepted and ignored on this screen
    BackHandler {}

    // Cross-fades between the online and offline layouts when uiState.networkState changes; the
    // lambda's it is the animated target, which can differ from the latest uiState value during a
    // transition.
    AnimatedContent(
        targetState = uiState.networkState,
        modifier = Modifier.background(Color.White), label = ""
    ) {
        when (it) {
            ConnectionState.Available -> {
                // Copied into a local val so the is-branches below can smart-cast it to Data or
                // Error.
                val userInfoState = uiState.userInfoState
                when (userInfoState) {
                    is SettingNwState.Data -> {
                        // Header, action row and search box are fixed at the top of this Column;
                        // only the list drawn after them fills the remaining height.
                        Column(
                            Modifier
                                .padding(horizontal = 24.dp)
                                .fillMaxSize(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Spacer(modifier = Modifier.height(16.dp))
                            UserInfoRowComposable(
                                userInfoState = userInfoState.data,
                                onBackCallBack = onBackCallBack
                            )
                            Spacer(modifier = Modifier.height(8.dp))
                            UserActionMenuComposable(
                                settingNavigation,
                                notificationNavigation,
                                uiState.userInfoStr,
                                uiState.pnsBadgeCountState,
                                badgeCount
                            )
                            Spacer(modifier = Modifier.height(32.dp))
                            // The search box owns its own typed text; this screen sees it only
                            // through the events it sends to onAction.
                            SearchMenuComposable(onAction = onAction)
                            Spacer(modifier = Modifier.height(8.dp))
                            // Search mode replaces the full menu list instead of filtering it in
                            // place: while isSearchOn is true only the search result state is
                            // drawn, and any result state other than Found or NotFound leaves the
                            // area below the search box empty.
                            when {
                                uiState.isSearchOn -> {
                                    val menuSearchState = uiState.menuSearchState
                                    when (menuSearchState) {
                                        is MenuSearchResultState.Found -> {
                                            // Results use the same row composable as the full
                                            // list, so a grouped result can still expand.
                                            // FlowColumn composes every result at once rather than
                                            // lazily.
                                            FlowColumn(
                                                modifier = Modifier
                                                    .padding(start = 0.dp)
                                                    .fillMaxSize(),
                                            ) {
                                                for (menu in menuSearchState.data) {
                                                    MoreMenuListItemComposable(
                                                        menu,
                                                        true,
                                                        onMenuNavigation
                                                    )
                                                }
                                            }
                                        }

                                        is MenuSearchResultState.NotFound -> {
                                            ShowNoResultFound(text = R.string.no_result_found)
                                        }

                                        else -> {}
                                    }
                                }

                                else -> {
                                    val bottomMenuItems = uiState.bottomMenus
                                    LazyColumn(
                                        modifier = Modifier.fillMaxSize(),
                                    ) {
                                        // Keys must be unique across bottomMenus, because
                                        // LazyColumn throws when two items share a key. Keying by
                                        // menuId also lets each row's saved expansion state stay
                                        // with its menu if the list order changes.
                                        items(items = bottomMenuItems, key = { menu ->
                                            menu.menuId
                                        }) { menu ->
                                            MoreMenuListItemComposable(
                                                menu, true, onMenuNavigation = onMenuNavigation
                                            )
                                        }
                                    }

                                }

                            }
                        }
                    }

                    is SettingNwState.Error -> {
                        // Shows the message carried by the Error state; tapping sends OnRetry, the
                        // same event the offline view uses.
                        ErrorTextComposable(
                            message = userInfoState.error,
                            onClick = { onAction(MoreMenuScreenContract.Event.OnRetry) }
                        )
                    }

                    SettingNwState.Loading -> {
                        LoaderComposable()
                    }

                    else -> {}
                }
            }

            // Offline view; its retry also goes through onAction rather than reloading anything
            // here.
            ConnectionState.Unavailable -> ShowNoInternet(retry = { onAction(MoreMenuScreenContract.Event.OnRetry) })
        }
    }

}

/**
 * Puts a "Switch Account" button and a "Logout" button side by side, with a short vertical divider
 * between them and horizontal dividers above and below. Both clicks go to the caller's callbacks
 * unchanged.
 */
@Composable
fun SwitchAccountComposable(
    onSwitchAccountCallback: () -> Unit,
    onLogoutCallback: () -> Unit
) {
    Column(
        Modifier.padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HorizontalDivider()
        Spacer(modifier = Modifier.height(4.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextButton(
                onClick = onSwitchAccountCallback,
                modifier = Modifier.wrapContentWidth(Alignment.Start)
            ) {
                Text(
                    text = "Switch Account",
                    color = md_theme_light_primary,
                    style = TextStyle(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W700,
                        fontFamily = FontFamily(Font(R.font.roboto_bold))
                    )
                )

            }
            VerticalDivider(
                modifier = Modifier
                    .height(24.dp),
            )
            TextButton(
                onClick = onLogoutCallback,
                modifier = Modifier.wrapContentWidth(Alignment.CenterHorizontally)
            ) {
                Text(
                    text = "Logout",
                    color = Color.Black,
                    style = TextStyle(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W400,
                        fontFamily = FontFamily(Font(R.font.roboto_medium))
                    )
                )

            }
        }
        Spacer(modifier = Modifier.height(4.dp))
        HorizontalDivider()
    }

}

/**
 * Search box that keeps the typed text and focus locally and reports both upward. Focus, not text,
 * decides search mode: focusing the field turns search on and losing focus turns it off, whether
 * or not anything was typed.
 */
@Composable
fun SearchMenuComposable(
    onAction: (MoreMenuScreenContract.Event) -> Unit
) {
    // Held with remember rather than rememberSaveable, so the typed text does not survive activity
    // recreation.
    var userSearchStr by remember {
        mutableStateOf("")
    }
    var isSearchOn by remember {
        mutableStateOf(false)
    }
    val interactionSource = remember {
        MutableInteractionSource()
    }
    // Collected from the same interaction source that is passed to both the text field and its
    // decoration box, so it follows the field's real focus.
    val isFocused by interactionSource.collectIsFocusedAsState()
    // Mirrored into isSearchOn on each composition; the trailing icon below reads this flag to
    // switch between the magnifier and the cross.
    isSearchOn = isFocused
    // Sent during composition, so it fires on every recomposition of this function and not only
    // when focus changes; the parent can receive the same flag several times in a row.
    onAction(MoreMenuScreenContract.Event.UpdateSearchOn(isSearchOn))
    val keyBoardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // Each keystroke stores the new text and at once sends SearchCustomViews with it, so results
    // update live. The IME Search action only drops focus, hides the keyboard and sends the
    // current text again.
    BasicTextField(
        value = userSearchStr, onValueChange = { newStr ->
            userSearchStr = newStr
            onAction(MoreMenuScreenContract.Event.SearchCustomViews(userSearchStr))
        }, modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        textStyle = TextStyle(
            fontSize = 14.sp,
            fontFamily = FontFamily(Font(R.font.roboto_medium))
        ),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = {
            focusManager.clearFocus()
            keyBoardController?.hide()
            onAction(MoreMenuScreenContract.Event.SearchCustomViews(userSearchStr))
        }),
        singleLine = true,
        interactionSource = interactionSource,
        decorationBox = { innerTextField ->
            val colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.Black,
                focusedBorderColor = gray7,
                unfocusedBorderColor = gray7,
                cursorColor = gray7
            ).copy()
            OutlinedTextFieldDefaults.DecorationBox(
                value = userSearchStr,
                innerTextField = innerTextField,
                enabled = true,
                singleLine = true,
                visualTransformation = VisualTransformation.None,
                interactionSource = interactionSource,
                isError = false,
                placeholder = {
                    Text(
                        text = "Search",
                        style = TextStyle(
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W300,
                            fontFamily = FontFamily(Font(R.font.roboto_regular))
                        )
                    )
                },
                trailingIcon = {
                    AnimatedContent(targetState = isSearchOn) {
                        // With search on, the icon acts as a clear button: it hides the keyboard,
                        // empties the local text and clears focus, and the lost focus turns
                        // isFocused false, so the next composition sends UpdateSearchOn(false).
                        when {
                            it -> IconButton(
                                onClick = {
                                    keyBoardController?.hide()
                                    userSearchStr = ""
                                    focusManager.clearFocus()
                                }, modifier = Modifier
                                    .size(20.dp)
                            ) {
                                Icon(
                                    painter = painterResource(id = R.drawable.cross_icon),
                                    contentDescription = "",
                                    tint = Color.Unspecified
                                )
                            }

                            else -> IconButton(
                                onClick = {}, modifier = Modifier
                                    .size(22.dp)
                            ) {
                                // With search off, the magnifier sits in a button whose click does
                                // nothing.
                                Icon(
                                    painter = painterResource(id = R.drawable.mdi_magnify_gray),
                                    contentDescription = "",
                                    tint = Color.Unspecified
                                )
                            }
                        }

                    }
                },
                colors = colors,
                contentPadding = TextFieldDefaults.contentPaddingWithLabel(
                    start = 12.dp
                ),
            )
        })
}

/**
 * Three evenly spaced shortcuts: "Write to us", which only shows a toast; the notification bell,
 * whose look and tap behaviour depend on pnsBadgeCountState; and settings, which passes userInfo
 * to settingNavigation.
 */
@Composable
fun UserActionMenuComposable(
    settingNavigation: (String) -> Unit,
    notificationNavigation: (String) -> Unit,
    userInfo: String,
    pnsBadgeCountState: PNSBadgeCountState,
    badgeCount: String
) {
    val context = LocalContext.current

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,

            ) {
            // The toast uses the application context from IOTDelegate rather than the
            // composition's LocalContext.
            IconButton(onClick = { Toast.makeText(IOTDelegate.applicationContext(), "Coming Soon", Toast.LENGTH_SHORT).show() }) {
                Icon(
                    imageVector = Icons.Default.Edit,
                    contentDescription = null, tint = Color.Black
                )
            }
            Text(
                text = "Write to us",
                style = TextStyle(
                    fontSize = 12.sp, fontFamily = FontFamily(Font(R.font.roboto_medium))
                )
            )
        }

        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            // Animates between badge states. For Error, Idle and Loading a tap calls
            // showErrorToast with the current pnsBadgeCountState rather than the animated it, so a
            // toast appears only while the latest state is Error. Only Success lets a tap
            // navigate.
            AnimatedContent(
                targetState = pnsBadgeCountState, label = ""
            ) {
                when (it) {
                    is PNSBadgeCountState.Error, PNSBadgeCountState.Idle -> {
                        NotificationMenuComposable(onClick = {
                            showErrorToast(context, pnsBadgeCountState)
                        })
                    }

                    is PNSBadgeCountState.Loading -> {
                        NotificationMenuComposable(onClick = {
                            showErrorToast(context, pnsBadgeCountState)
                        })
                    }

                    is PNSBadgeCountState.Success -> {
                        when {
                            // The badge is left off only for the exact string "0"; any other
                            // value, "00" included, takes the badge branch below.
                            it.count == "0" -> NotificationMenuComposable {
                                // This reads the animated `it`, which stays Success for this
                                // branch even while the outer state changes during a transition.
                                notificationNavigation(it.count)
                            }

                            else -> BadgedBox(
                                badge = {
                                    Box(
                                        modifier = Modifier
                                            .background(
                                                errorColor,
                                                shape = RoundedCornerShape(25.dp)
                                            )
                                            .size(18.dp),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // The literal string "null" in badgeCount means there is
                                        // no override, so the Success count is shown; otherwise
                                        // badgeCount wins. Whichever string is used must parse as
                                        // an integer, and values above 9 are capped: "4" shows
                                        // "4", and "12" shows "9+".
                                        val pnsCount = if (badgeCount == "null") {
                                            if (it.count.toInt() <= 9) it.count else "9+"
                                        } else {
                                            if (badgeCount.toInt() <= 9) badgeCount else "9+"
                                        }
                                        Text(
                                            text = pnsCount,
                                            maxLines = 1,
                                            style = TextStyle(
                                                color = Color.White,
                                                fontSize = 12.sp,
                                                fontFamily = FontFamily(Font(R.font.roboto_medium))
                                            )
                                        )
                                    }
                                },
                                content = {
                                    NotificationMenuComposable {
                                        // Like the zero-count branch, this reads the count from
                                        // the animated Success state.
                                        notificationNavigation(it.count)
                                    }
                                })
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = "Notifications",
                style = TextStyle(
                    fontSize = 12.sp, fontFamily = FontFamily(Font(R.font.roboto_medium))
                )
            )
        }
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // Settings receives the userInfo string, which the screen passes from
            // uiState.userInfoStr, unchanged.
            IconButton(onClick = {
                settingNavigation(userInfo)
            }) {
                Icon(
                    painter = painterResource(id = R.drawable.mdi_settings),
                    contentDescription = null,
                    tint = Color.Black
                )
            }
            Text(
                text = "Settings",
                style = TextStyle(
                    fontSize = 12.sp, fontFamily = FontFamily(Font(R.font.roboto_medium))
                )
            )
        }

    }
}

/**
 * Shows the error code and message as a short toast, but only for an Error state; the as? cast
 * with ?: return turns every other state into a silent no-op. For example, an Error with code 500
 * and message "Server" shows "500 Server".
 */
private fun showErrorToast(context: Context, pnsBadgeCountState: PNSBadgeCountState) {
    val errorState = pnsBadgeCountState as? PNSBadgeCountState.Error ?: return
    Toast.makeText(
        context,
        "${errorState.errorCode} ${errorState.error}",
        Toast.LENGTH_SHORT
    ).show()
}

/**
 * Bell icon made tappable without a ripple. Callers supply the tap behaviour, so the same icon
 * serves the loading, error and success states.
 */
@Composable
private fun NotificationMenuComposable(onClick: () -> Unit) {
    Icon(
        painter = painterResource(id = R.drawable.tilt_notification),
        contentDescription = "",
        modifier = Modifier
            .size(30.dp)
            .noRippleClickable {
                onClick()
            },
        tint = md_theme_light_primary
    )
}

/**
 * Reorderable form of the menu list: the reorderable modifier and the LazyColumn share
 * reorderableState.listState, so drag handling and scrolling act on the same list state. Items are
 * keyed by id, which must be unique, and each row is drawn by MenusLazyColumnItem with the same
 * reorderable state.
 */
@Composable
private fun MenusLazyColumnComposable(
    reorderableState: ReorderableLazyListState, uiState: MoreMenuScreenContract.UiState
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .then(Modifier.reorderable(reorderableState)),
        state = reorderableState.listState
    ) {
        items(items = uiState.menus, key = {
            it.id
        }) { menu ->
            MenusLazyColumnItem(menu, reorderableState)
        }
    }
}

/**
 * Header row that shows the avatar from USER_IMAGE, clipped to a 15.dp rounded square of 45.dp,
 * and DISPLAY_NAME in bold, both taken from the response's data.
 */
@Composable
fun UserInfoRowComposable(
    userInfoState: SettingInfoResponse,
    onBackCallBack: () -> Unit,
) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RecordImageWidgetComposable(
            Modifier.size(45.dp),
            userInfoState.data.USER_IMAGE,
            RoundedCornerShape(15.dp)
        )
        Spacer(modifier = Modifier.width(8.dp))
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = userInfoState.data.DISPLAY_NAME,
                modifier = Modifier
                    .weight(1f)
                    .wrapContentWidth(Alignment.Start),
                style = TextStyle(
                    fontSize = 17.sp,
                    fontFamily = FontFamily(Font(R.font.roboto_bold))
                )
            )
        }


    }

}

/**
 * One menu row, used for top-level entries and, recursively, for sub-menu entries. Grouped menus
 * toggle an inline list of their sub-menus, and other menus go through the apiName routing in the
 * click handler. The expansion flag belongs to each row and uses rememberSaveable, so it survives
 * recreation.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MoreMenuListItemComposable(
    menu: BottomMenuItem,
    showExpandIcon: Boolean = false,
    onMenuNavigation: (BottomMenuItem) -> Unit,
    isForSubMenu: Boolean = false
) {
    val context = LocalContext.current
    var isSubMenuExpanded by rememberSaveable {
        mutableStateOf(false)
    }
    // Sub-menu rows get only vertical padding because the parent's FlowColumn already indents them
    // by 28.dp.
    val padding = if (isForSubMenu) {
        Modifier.padding(top = 4.dp, bottom = 4.dp)
    } else {
        Modifier.padding(start = 8.dp, top = 8.dp, bottom = 8.dp)
    }
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .clickable {
                // Click routing: a GroupedBottomMenu only expands or collapses. Otherwise apiName
                // is compared with each enum entry's toString(). A match in
                // SupportedModuleApiNameEnum navigates; failing that, a match in
                // UnSupportedModuleApi shows "Coming Soon"; a name found in neither enum also
                // navigates. The elvis chain stops at the first match because each let block
                // returns Unit, which is non-null.
                if (menu is GroupedBottomMenu) {
                    isSubMenuExpanded = !isSubMenuExpanded
                } else {
                    SupportedModuleApiNameEnum.entries.find { it.toString() == menu.apiName }
                        ?.let {
                            onMenuNavigation(menu)
                        } ?: UnSupportedModuleApi.entries.find { it.toString() == menu.apiName }
                        ?.let {
                            Toast.makeText(context, "Coming Soon", Toast.LENGTH_SHORT).show()
                        } ?: onMenuNavigation(menu)
                }
            }
            .then(padding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Icon names from menu data become drawable names by replacing "-" with "_", because
            // Android resource names cannot contain hyphens; for example "mdi-home" looks up the
            // drawable "mdi_home". getIdentifier returns 0 when no such drawable exists, and the
            // Icon below then falls back to the default icon, as it does for an empty name.
            val resId = if (menu.icon.isNotEmpty()) {
                context.resources.getIdentifier(
                    menu.icon.replace("-", "_"), "drawable", context.packageName
                )
            } else {
                R.drawable.dp_default_numeric
            }
            // Sub-menu rows show only their name, with no icon.
            if (!isForSubMenu) {
                Icon(
                    painter = painterResource(id = if (resId != 0) resId else R.drawable.dp_default_numeric),
                    contentDescription = null,
                    modifier = Modifier
                        .height(21.dp)
                        .width(21.dp), tint = gray10
                )
            }
            Spacer(modifier = Modifier.width(0.dp))
            Text(
                text = menu.name,
                color = Color.Black,
                style = TextStyle(
                    fontSize = 16.sp, fontFamily = FontFamily(Font(R.font.roboto_medium))
                ),
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 12.dp)
                    .weight(1f)
            )

            // Only grouped menus get the chevron. It toggles the same flag as tapping the row, and
            // its image switches between the two chevron drawables.
            if (menu is GroupedBottomMenu) {
                IconButton(onClick = {
                    isSubMenuExpanded = !isSubMenuExpanded
                }) {
                    Icon(
                        painter = painterResource(id = if (isSubMenuExpanded) R.drawable.cheveron else R.drawable.cheveron_down),
                        contentDescription = null,
                        tint = Color.Unspecified
                    )
                }
            }
        }
        // The sub-menu list is composed only while the flag is true. The cast to GroupedBottomMenu
        // holds because only grouped menus ever set the flag.
        AnimatedContent(targetState = isSubMenuExpanded) {
            if (it) {
                FlowColumn(
                    modifier = Modifier
                        .padding(start = 28.dp)
                        .fillMaxWidth(),
                ) {
                    // Null sub-menu entries are dropped. Each child row is drawn with isForSubMenu
                    // = true and a wrapped navigation callback: after the child's own apiName
                    // routing decides to navigate, the wrapper still checks subMenu.isSupported
                    // and shows "Coming Soon" instead when it is false.
                    for (subMenu in (menu as GroupedBottomMenu).subMenu.filterNotNull()) {
                        MoreMenuListItemComposable(
                            subMenu,
                            isForSubMenu = true,
                            onMenuNavigation = {
                                if (subMenu.isSupported) {
                                    onMenuNavigation(subMenu)
                                } else {
                                    Toast.makeText(IOTDelegate.applicationContext(), "Coming Soon", Toast.LENGTH_SHORT).show()
                                }
                            }
                        )
                    }
                }
            }
        }
    }

}

/**
 * Adds one lazy item per sub-menu, keyed by apiName and showing its name. apiName values must be
 * unique within the enclosing lazy list, because duplicate keys make the list throw.
 */
@Composable
fun LazyListScope.subMenuList(
    subMenus: List<BottomMenuItem>,
) {
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .heightIn(min = 0.dp, max = 100.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        for (menu in subMenus) {
            item(
                key = menu.apiName,
            ) {
                Text(text = menu.name.toString(), modifier = Modifier.padding(10.dp))
            }
        }

    }
}

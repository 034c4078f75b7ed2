/*
 * Builds the settings screen's frame: a white top bar with a title, a back arrow and a refresh
 * action, with the body drawn by ZSettingsContent. System back and the arrow share one rule: if
 * showKeyboard is set, the press only clears it; otherwise it calls onBack. Refresh sends
 * CheckInternet and raises either the online or the offline snackbar flag, based on the connection
 * state in uiState. Events from the shared RefreshTriggerEventController flow become
 * ShowGlobalBanner or HideGlobalBanner, depending on the "refreshed" preference. The local flags
 * and both contexts are handed to ZSettingsContent on each recomposition.
 */
package com.zoho.iot.settings

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.core.app.NotificationManagerCompat
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.R
import com.zoho.iot.gobalNotification.global_banner_ui.ObserveAsEvent
import com.zoho.iot.gobalNotification.global_banner_ui.RefreshTriggerEventController
import com.zoho.iot.gobalNotification.global_banner_ui.SnackbarEvent
import com.zoho.iot.networkutils.ConnectionState

/**
 * Holds no screen data of its own; everything shown comes from uiState, and every user intent goes
 * out through onAction or one of the three callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ZSettingsComposable(
    uiState: ZSettingsContract.ZSettingsUiState,
    onAction: (ZSettingsContract.Events) -> Unit,
    onBack: () -> Unit,
    onLogoutCallback: () -> Unit,
    onSwitchAccountCallback: () -> Unit,
) {

    val context = LocalContext.current

    val notificationManager = NotificationManagerCompat.from(context)
    val areNotificationsEnabled = notificationManager.areNotificationsEnabled()

    // The cast throws ClassCastException unless the composition's context is an Activity, so this
    // screen must be hosted directly in one.
    val activity = LocalContext.current as Activity

    // These flags survive recomposition through remember, but they are reset on configuration
    // change because they are not saved state.
    var showOnlineSnackBar by remember {
        mutableStateOf(false)
    }
    var showOfflineSnackBar by remember {
        mutableStateOf(false)
    }
    var showDialog by remember {
        mutableStateOf(false)
    }
    var showAlertDialog by remember {
        mutableStateOf(false)
    }

    val context2 = LocalContext.current

    var showKeyboard by remember { mutableStateOf(false) }

    // BackHandler for hardware / gesture back press
    val onBackPressed = remember(onBack) {
        {
            // The state is read when the lambda runs, not when it is built, so it sees the current
            // value. For example, with showKeyboard true, the first back press sets it to false
            // and only the second reaches onBack.
            if (showKeyboard) {
                showKeyboard = false
            } else onBack()
        }
    }

    // While this composable is in composition, system and gesture back go through onBackPressed
    // instead of the default handling.
    BackHandler(onBack = onBackPressed)

    // The same event flow object is shared with every screen that reads
    // RefreshTriggerEventController.
    val events = RefreshTriggerEventController.events

    val onEvent = remember(onAction) {
        { event: SnackbarEvent ->
            if (Prefs.getBoolean("refreshed", false)) {
                // The preference is read for each event, not once at composition. If "refreshed"
                // was never written, the default of false hides the banner.
                onAction(
                    ZSettingsContract.Events.ShowGlobalBanner(
                        event.message,
                        event.apiName
                    )
                )
            } else {
                onAction(ZSettingsContract.Events.HideGlobalBanner)
            }
        }
    }
    ObserveAsEvent(
        flow = events,
        uiState.screenTitle,
        onEvent = onEvent
    )

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = uiState.screenTitle,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(
                            fontFamily = FontFamily(Font(R.font.roboto_bold)),
                            fontSize = 16.sp
                        )
                    )
                },
                navigationIcon = {
                    val onClick = remember(onBack) {
                        {
                            // Same rule as onBackPressed, so the arrow and system back behave the
                            // same way.
                            if (showKeyboard) {
                                showKeyboard = false
                            } else onBack()
                        }
                    }
                    // back button
                    IconButton(onClick = onClick) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back"
                        )
                    }
                },
                actions = {
                    val onClick = remember(onAction, uiState) {
                        {
                            // uiState here is the value captured when this lambda was remembered.
                            // Because the lambda is rebuilt whenever uiState changes, the check
                            // below uses the state from the last composition.
                            onAction(ZSettingsContract.Events.CheckInternet)
                            when (uiState.isInternetAvailable) {
                                ConnectionState.Available -> {
                                    // Setting this flag raises the online snackbar; the offline
                                    // flag is cleared so only one is shown.
                                    showOnlineSnackBar = true
                                    // Setting one flag and clearing the other keeps the two
                                    // snackbars from both being true.
                                    showOfflineSnackBar = false
                                }

                                ConnectionState.Unavailable -> {
                                    // This mirrors the Available branch: offline is raised and
                                    // online is cleared.
                                    showOfflineSnackBar = true
                                    showOnlineSnackBar = false
                                }
                            }

                        }
                    }
                    // Refresh button
                    TextButton(
                        onClick = onClick,
                    ) {
                        // The icon is tinted black explicitly so it stays visible against the
                        // white bar color set below.
                        Icon(
                            Icons.Default.Refresh,
                            contentDescription = "Refresh",
                            tint = Color.Black
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White),
            )
        },
        containerColor = Color.White,
        content = { padding ->

            ZSettingsContent(state = uiState, onAction = onAction, onSwitchAccountCallback = onSwitchAccountCallback, onLogoutCallback = onLogoutCallback, context2 = context2, showDialog = showDialog, showAlertDialog = showAlertDialog, showOnlineSnackBar = showOnlineSnackBar, showOfflineSnackBar = showOfflineSnackBar, showKeyboard = showKeyboard, context = context, padding = padding)
        }
    )


}

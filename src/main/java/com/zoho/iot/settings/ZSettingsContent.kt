/*
 * Lays out the settings screen body as one vertically scrolling column. It starts with a progress
 * bar while data loads and status lines, then the user header, the detail rows, two notification
 * switches and clickable entries. The switches keep no state of their own: they show flags from
 * the ui state and send UpdateNotification or UpdateNotificationSound through onAction, so they
 * change only when the caller passes back a new state. Sign out hands logout a block that sends
 * Logout and then calls onLogoutCallback.
 */
package com.zoho.iot.settings

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.iot.moremenuitems.SettingNwState

/**
 * The body of the settings screen (the Scaffold content of [ZSettingsComposable]): the signed-in
 * user and app, the user's details, the notification switches, and the entries that open the
 * system notification settings, switch the account and sign out. The flags are the screen's
 * current dialog and snackbar states.
 */
@Composable
fun ZSettingsContent(
    state: ZSettingsContract.ZSettingsUiState,
    onAction: (ZSettingsContract.Events) -> Unit,
    onSwitchAccountCallback: () -> Unit,
    onLogoutCallback: () -> Unit,
    context2: Context,
    showDialog: Boolean,
    showAlertDialog: Boolean,
    showOnlineSnackBar: Boolean,
    showOfflineSnackBar: Boolean,
    showKeyboard: Boolean,
    context: Context,
    padding: PaddingValues
) {
    // Padding comes before verticalScroll, so the Scaffold insets stay outside the scrolling area
    // and the content scrolls inside them.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top
    ) {
        // The same bar covers two cases: the state asks for the data loader, or the user info
        // request is still Loading.
        if (state.showLoaderInData || state.userInfoState is SettingNwState.Loading) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        }
        // The two connectivity flags are checked independently, so if the caller sets both, both
        // lines appear.
        if (showOnlineSnackBar) SettingsText("You are online")
        if (showOfflineSnackBar) SettingsText("You are offline")
        // Both conditions must hold. A visible banner with an empty message shows nothing.
        if (state.isAnyBannerVisible && state.globalNotificationMessage.isNotEmpty()) {
            SettingsText(state.globalNotificationMessage)
        }
        Column(modifier = Modifier.padding(16.dp)) {
            Text(state.headerUiState.userName, style = MaterialTheme.typography.titleLarge)
            Text(state.headerUiState.emailId, style = MaterialTheme.typography.bodyMedium)
            Text(state.headerUiState.appName, style = MaterialTheme.typography.bodyMedium)
        }
        HorizontalDivider()
        // Each detail is destructured into label and value, so every detail needs component1 and
        // component2, as a Pair has. The rows always appear in this fixed order.
        with(state.userDetailsUiState) {
            listOf(name, email, phoneNumber, timeZone).forEach { (label, value) ->
                SettingsRow(label) { Text(value, style = MaterialTheme.typography.bodyMedium) }
            }
        }
        HorizontalDivider()
        // The switch shows state.isPNEnabled. A toggle only sends the requested value, and the
        // switch moves once the state comes back updated.
        SettingsRow("Push notifications") {
            Switch(
                checked = state.isPNEnabled,
                onCheckedChange = { onAction(ZSettingsContract.Events.UpdateNotification(it)) }
            )
        }
        SettingsRow("Notification sound") {
            Switch(
                checked = state.isSoundOn,
                onCheckedChange = { onAction(ZSettingsContract.Events.UpdateNotificationSound(it)) }
            )
        }
        // The navigation uses context, not context2.
        SettingsText("Manage notifications") { navigateToManageNotificationSettingsScreen(context) }
        HorizontalDivider()
        SettingsText("Switch account") { onSwitchAccountCallback() }
        // The first block passed to logout sends Logout before it calls onLogoutCallback. The
        // second block is empty.
        SettingsText("Sign out") {
            logout({
                onAction(ZSettingsContract.Events.Logout)
                onLogoutCallback()
            }, {})
        }
    }
}

/**
 * Puts the label at the start and the trailing content at the end of a full-width row, with both
 * centred vertically.
 */
@Composable
private fun SettingsRow(label: String, trailing: @Composable () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, style = MaterialTheme.typography.bodyLarge)
        trailing()
    }
}

/**
 * The clickable is added only when onClick is given. It comes before padding, so the padded area
 * also takes the tap.
 */
@Composable
private fun SettingsText(text: String, onClick: (() -> Unit)? = null) {
    Text(
        text,
        style = MaterialTheme.typography.bodyLarge,
        modifier = Modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 16.dp, vertical = 12.dp)
    )
}

package com.zoho.iot.authentication

import androidx.compose.runtime.Composable
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zoho.iot.navigation.IotNavControllerHolder
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.settings.ZSettingsComposable
import com.zoho.iot.settings.ZSettingsViewModel

/**
 * The settings route of the settings graph: [ZSettingsComposable] with its view model. Back
 * returns to the previous screen, sign-out clears the stack to the login screen and an account
 * switch opens the portal list.
 */
@Composable
fun SettingsScreen() {
    val navController = IotNavControllerHolder.navController
    val viewModel = hiltViewModel<ZSettingsViewModel>()
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    ZSettingsComposable(
        uiState = uiState.value,
        onAction = { viewModel.setEvent(it) },
        onBack = { navController?.navigateUp() },
        onLogoutCallback = {
            navController?.navigate(ZohoIotDestinations.Login.toString()) {
                popUpTo(0) { inclusive = true }
            }
        },
        onSwitchAccountCallback = { navController?.navigate(ZohoIotDestinations.Portals.toString()) }
    )
}

package com.zoho.iot.main

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.luminance
import androidx.navigation.NavHostController
import com.zoho.iot.authentication.LoginActivity
import com.zoho.iot.common.AppFont
import com.zoho.iot.common.AppFontWeight
import com.zoho.iot.common.AppThemeKeys
import com.zoho.iot.deviceList.views.RootScreen
import com.zoho.iot.models.bottomBarModels.MainScreenContract
import kotlinx.coroutines.flow.Flow

/**
 * The main screen after sign-in: the drawer with the module tree and the bottom bar host of
 * [LoadMainUi], wired to the activity's navigation. Sign-out goes back to the login screen,
 * the portal switch to the portal list, and the back press leaves the app.
 */
@Composable
fun ZohoIotMainNavigationDrawerScreen(
    uiState: MainScreenContract.UiState,
    onAction: (MainScreenContract.Event) -> Unit,
    loginActivity: LoginActivity,
    uiEffect: Flow<MainScreenContract.Effect>,
    navigateToLogin: () -> Unit,
    navigateToMain: () -> Unit,
    navigateToTopLevel: () -> Unit,
    navigateToHome: () -> Unit,
    portalNavigation: () -> Unit,
    navigateToSettings: () -> Unit,
    navigateToNotification: () -> Unit,
    rootNavController: NavHostController,
    padding: PaddingValues,
    changeFont: (AppFont) -> Unit,
    changeAppTheme: (AppThemeKeys) -> Unit,
    changeAppWeight: (AppFontWeight) -> Unit,
    finishAffinity: () -> Unit,
    onImmediateAction: (MainScreenContract.Event) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val confirmValue = remember { mutableStateOf(false) }
    var showPortal by remember { mutableStateOf(false) }
    val isDarkMod = MaterialTheme.colorScheme.background.luminance() < 0.5f
    LaunchedEffect(uiEffect) {
        // The only effect (showPopUp) is drawn by the screens that anchor it; nothing to do here.
        uiEffect.collect { }
    }
    LoadMainUi(
        uiState = uiState,
        onAction = onAction,
        navController = rootNavController,
        changeFont = changeFont,
        changeAccount = portalNavigation,
        changeAppTheme = changeAppTheme,
        changeAppWeight = changeAppWeight,
        isDarkMod = isDarkMod,
        scope = scope,
        navigateToMain = navigateToMain,
        loginActivity = loginActivity,
        onBackHandler = finishAffinity,
        context = loginActivity,
        snackbarHostState = snackbarHostState,
        padding = padding,
        logout = navigateToLogin,
        confirmValue = confirmValue,
        onPortalExpand = { showPortal = !showPortal },
        onNotificationCallback = navigateToNotification,
        showPortal = showPortal,
        onGlobalSearch = { rootNavController.navigate(RootScreen.GlobalSearchScreen.route) },
        onImmediateAction = onImmediateAction,
    )
}

package com.zoho.iot.customviews

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import com.zoho.iot.deviceList.requestors.CustomViewNavigatorRequest
import kotlinx.coroutines.flow.Flow

// Page entry point: wires the system back press to onBack and hands the page state to the scaffold content.
@Composable
fun CustomViewListPage(
    uiState: CustomViewContract.CustomViewUiState,
    uiEffect: Flow<CustomViewContract.Effect>,
    onAction: (CustomViewContract.Event) -> Unit,
    navigateToNext: (request: CustomViewNavigatorRequest) -> Unit,
    onBack: () -> Unit,
    openDrawer: () -> Unit,
    origin: String,
) {
    // While this page is composed, the system back press goes to onBack instead of the default
    // back handling.
    BackHandler {
        onBack()
    }
    // Arguments are positional, so they must follow ScaffoldContent's parameter order; origin
    // comes before onBack here.
    ScaffoldContent(uiState, uiEffect, onAction, navigateToNext, origin, onBack, openDrawer)
}

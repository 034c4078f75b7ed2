/*
 * Shows custom view effects collected from a Flow as short snackbars. showSnackbar suspends until
 * the snackbar is dismissed or times out, so the next effect waits.
 */
package com.zoho.iot.customviews

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.flow.FlowCollector

internal class ScaffoldContentEffectCollector(private val snackbarHostState: SnackbarHostState) :
    FlowCollector<CustomViewContract.Effect> {
    override suspend fun emit(value: CustomViewContract.Effect) {
        // Only ShowSetDefaultResponseSnackBar shows anything, and it displays its response text.
        when (value) {
            is CustomViewContract.Effect.ShowSetDefaultResponseSnackBar -> {
                snackbarHostState.showSnackbar(
                    message = value.response, actionLabel = null, withDismissAction = false, duration = SnackbarDuration.Short,
                )
            }
        }
    }
}

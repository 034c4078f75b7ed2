/*
 * Declares a composable with an empty body, so calling it emits no UI.
 */
package com.zoho.iot.dataExplorer

import androidx.compose.runtime.Composable

@Composable
fun SampleLiveBarChartComponent() {
}

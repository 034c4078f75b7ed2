/*
 * Declares a parameterless composable whose body currently emits nothing.
 */
package com.zoho.iot.deviceList.views.compose_views.components

import androidx.compose.runtime.Composable

@Composable
fun StatelessBottomNavigation() {
}

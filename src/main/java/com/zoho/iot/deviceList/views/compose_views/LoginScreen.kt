/*
 * Declares an internal composable login screen that currently draws nothing.
 */
package com.zoho.iot.deviceList.views.compose_views

import androidx.compose.runtime.Composable

@Composable
internal fun LoginScreen() {

}

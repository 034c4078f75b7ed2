/*
 * Holds one preview-annotated composable function whose body is empty.
 */
package com.zoho.iot.composeui.commonui

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
fun getDashBaordData() {
}

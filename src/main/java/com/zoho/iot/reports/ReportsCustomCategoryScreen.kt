/*
 * Composable that fills the available space with an empty Column, so it draws nothing.
 */
package com.zoho.iot.reports

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun ReportsCustomCategoryScreen() {
    Column(
        modifier = Modifier.fillMaxSize()
    ) {

    }
}

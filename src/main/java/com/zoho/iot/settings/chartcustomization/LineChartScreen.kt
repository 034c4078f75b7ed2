/*
 * Lets the user tune line chart display options against a live preview, storing them only when
 * Save is tapped. Three remembered states are seeded from Prefs, read by LineComposeChart and
 * changed by the switch and two sliders, so each change recomposes the preview at once. Save
 * writes all three back to Prefs and pops the back stack, while the back arrow pops without
 * writing, leaving stored values unchanged.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.zoho.iot.settings.chartcustomization

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.settings.chartcustomization.chartcustomUtils.CustomSlider
import com.zoho.iot.settings.chartcustomization.chartcustomUtils.LineComposeChart
import com.zoho.iot.settings.chartcustomization.chartcustomUtils.SwitchCompose

/**
 * The state lives only in this composition, so unsaved edits are dropped once the screen leaves
 * it.
 */
@Composable
fun LineChartScreen(navController: NavHostController) {
    // These defaults apply when a key has never been saved: data values hidden, line size 6,
    // pointer size 6.
    val showDataRemember = remember { mutableStateOf(Prefs.getBoolean("line_show_data_value", false)) }
    // The line size is kept as an Int even though its slider reports a Float.
    val lineSizeRemember = remember { mutableStateOf(Prefs.getInt("line_value_size", 6)) }
    val pointerLineRemember = remember { mutableStateOf(Prefs.getFloat("line_pointer_size", 6f)) }

    Scaffold(
        containerColor = MaterialTheme.colorScheme.inverseOnSurface,
        topBar = {
            TopAppBar(
                title = { Text(text = "Line Chart", style = MaterialTheme.typography.headlineMedium) },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "ArrowBack")
                    }
                },
                actions = {
                    IconButton(onClick = {
                        Prefs.putFloat("line_pointer_size", pointerLineRemember.value)
                        Prefs.putInt("line_value_size", lineSizeRemember.value)
                        Prefs.putBoolean("line_show_data_value", showDataRemember.value)
                        navController.popBackStack()
                    }) {
                        Text(text = "Save", style = MaterialTheme.typography.titleSmall)
                    }
                },
                windowInsets = WindowInsets(top = 14.dp, right = 8.dp, bottom = 14.dp),
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.inverseOnSurface)
            )
        }
    ) { innerPadding ->
        Column(modifier = Modifier
            .padding(innerPadding)
            .fillMaxWidth()
            .fillMaxHeight()
            .background(MaterialTheme.colorScheme.surface)) {
            // The inner column scrolls so the chart and the controls below it stay reachable on
            // short screens.
            Column(modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp).verticalScroll(rememberScrollState())) {
                // The preview reads the live state values, so it redraws on every change before
                // anything is saved.
                LineComposeChart(showDataRemember.value, lineSizeRemember.value, pointerLineRemember.value)
                SwitchCompose("Show data value", showDataRemember.value) {
                    showDataRemember.value = it
                }
                HorizontalDivider(thickness = 1.dp, color = MaterialTheme.colorScheme.outline)
                CustomSlider(lineSizeRemember.value.toFloat(), 4f..16f, 4, listOf("4", "8", "12", "16"), "Custom Line Size") {
                    // The value is truncated rather than rounded, so a slider value of 7.9 becomes
                    // 7.
                    lineSizeRemember.value = it.toInt()
                }
                HorizontalDivider(thickness = 1.dp, color = MaterialTheme.colorScheme.outline)
                // The pointer size uses the same range and labels, but its Float value is kept and
                // later saved with no conversion.
                CustomSlider(pointerLineRemember.value, 4f..16f, 4, listOf("4", "8", "12", "16"), "Custom Pointer Size") {
                    pointerLineRemember.value = it
                }
            }
        }
    }
}

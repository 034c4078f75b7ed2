/*
 * Lets the user tune a horizontal bar chart and save the result. Four settings are read from Prefs
 * into local Compose state, and each control writes into that state. The preview chart redraws
 * from the state as it changes. The check action writes all four values back under the same keys
 * they were read from, then pops the screen. The file-level opt-in allows the experimental
 * Material 3 TopAppBar.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.zoho.iot.settings.chartcustomization

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.R
import com.zoho.iot.settings.chartcustomization.chartcustomUtils.CustomDropdownMenu
import com.zoho.iot.settings.chartcustomization.chartcustomUtils.CustomSlider
import com.zoho.iot.settings.chartcustomization.chartcustomUtils.HorizontalComposeChart
import com.zoho.iot.settings.chartcustomization.chartcustomUtils.SwitchCompose

@Composable
fun HorizontalChartScreen(controller: NavHostController) {
    // Prefs is read only when this composable first enters composition, and the defaults apply
    // when a key is missing. Later edits live only in this state until the check action saves
    // them.
    var showDataValue by remember { mutableStateOf(Prefs.getBoolean("horizontal_show_data_value", false)) }
    // The preview chart never receives this flag. It only reaches the dropdown callback and the
    // save step.
    var valueRotation by remember { mutableStateOf(Prefs.getBoolean("horizontal_value_rotation", true)) }
    // Bar size is stored at ten times the slider scale, so the default of 100 shows as 10 on the
    // slider.
    var barSize by remember { mutableStateOf(Prefs.getFloat("horizontal_bar_size", 100f)) }
    var barSpace by remember { mutableStateOf(Prefs.getFloat("horizontal_bar_space", 10f)) }
    Scaffold(
        topBar = { TopAppBar(title = {Text(
            "Horizontal",
            style = TextStyle(
                fontSize = 18.sp,
                lineHeight = 24.sp,
                fontWeight = FontWeight.SemiBold
            ),
        )}, navigationIcon = {
            IconButton(onClick = {
                controller.popBackStack()
            }) {
                // Popping here skips the Prefs writes, so any edits made on the screen are
                // discarded.
                Icon(
                    painter = painterResource(id = R.drawable.arrow_left_line),
                    contentDescription = "null",
                )
            }
        }, actions = {
            IconButton(onClick = {
                // Persist the chosen settings, then leave the screen
                Prefs.putFloat("horizontal_bar_space",barSpace)
                Prefs.putFloat("horizontal_bar_size",barSize)
                Prefs.putBoolean("horizontal_show_data_value", showDataValue)
                Prefs.putBoolean("horizontal_value_rotation", valueRotation)
                controller.popBackStack()
            }) {
                // The button pops after the four puts, so the new values are stored before the
                // screen closes.
                Icon(painter = painterResource(id = R.drawable.ic_check_line), contentDescription ="sssdf" )
            }
        }, windowInsets = WindowInsets(top=14.dp, right = 8.dp, bottom = 14.dp), colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.inverseOnSurface,
        ))},
        containerColor = MaterialTheme.colorScheme.inverseOnSurface

    ) { innerPadding ->
        Column(modifier = Modifier
            .padding(innerPadding)
            .fillMaxWidth()
            .fillMaxHeight()
            .background(MaterialTheme.colorScheme.surface)
        ) {
            // The dropdown reports these strings as they are. Only an exact match with "Vertical"
            // sets the rotation flag to true; "Horizontal" sets it to false.
            val options = listOf("Vertical", "Horizontal") // Common dropdown items

            Column(modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)

                .verticalScroll(rememberScrollState())) {
                // Size and spacing go to the chart in their stored units (for example 120, not
                // 12), and it redraws whenever any of the three values changes.
                HorizontalComposeChart(showDataValue, barSize, barSpace)
                Spacer(modifier = Modifier.height(12.dp))
                // The switch writes directly into the state that drives the preview, so the
                // data-value toggle shows in the chart right away.
                SwitchCompose("Show data value", showDataValue, onCheckedChange = { showDataValue = it })
                HorizontalDivider(thickness = 1.dp, color = MaterialTheme.colorScheme.outline)
                Spacer(modifier = Modifier.height(12.dp))
                CustomDropdownMenu("Bar value Rotate", options) { selectedOption ->
                    valueRotation = selectedOption == "Vertical"
                }
                Spacer(modifier = Modifier.height(12.dp))
                HorizontalDivider(thickness = 1.dp, color = MaterialTheme.colorScheme.outline)
                // The slider works in tenths of the stored value. A stored size of 120 is shown at
                // 12, and moving the thumb to 8 stores 80. This range therefore covers stored
                // sizes from 40 to 160.
                val barSizeRange = 4f..16f               // 40 to 160
                val barSizeLabels = listOf("4", "8", "12", "16")
                // The steps argument gets the label count, 4, rather than a separately chosen
                // number.
                CustomSlider(
                    value = barSize / 10f,
                    onValueChange = { barSize = (it * 10).toFloat() },
                    valueRange = barSizeRange,
                    steps = barSizeLabels.size,
                    labels = barSizeLabels,
                    title = "Custom Bar Size"
                )

                HorizontalDivider(thickness = 1.dp, color = MaterialTheme.colorScheme.outline)
                // Spacing uses the same tenfold scaling as bar size: a slider position of 6 stores
                // 60, and a stored 100 displays as 10.
                val barSpaceRange = 4f..16f              // 40 to 160
                val barSpaceLabels = listOf("4", "8", "12", "16")
                // Unlike bar size, the stored spacing default of 10 divides to 1 on the slider.
                CustomSlider(
                    value = barSpace / 10f,
                    onValueChange = { barSpace = (it * 10).toFloat() },
                    valueRange = barSpaceRange,
                    steps = barSpaceLabels.size,
                    labels = barSpaceLabels,
                    title = "Custom Bar Space"
                )


            }
        }
    }
}

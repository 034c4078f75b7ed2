/*
 * Lets the user set two donut chart display options and preview them live. Both flags are read
 * from Prefs into Compose state when the screen enters composition. The switches change only that
 * state, and the preview chart redraws from it. The check action writes both values back to Prefs
 * and pops the screen. The back arrow pops without writing, so unconfirmed changes are lost.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.zoho.iot.settings.chartcustomization

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.settings.chartcustomization.chartcustomUtils.DonutComposeChart
import com.zoho.iot.settings.chartcustomization.chartcustomUtils.SwitchCompose

@Composable
fun DonutChartScreen(controller: NavHostController){
    // Falls back to true when the key has never been stored, so a fresh install shows data values.
    val showDataValue = remember { mutableStateOf<Boolean>(Prefs.getBoolean("donut_show_data_value",true)) }
    // The key is read and written by this screen under the same name. The two save calls must
    // match these keys, or saved settings would never load.
    val showDataValuePosition = remember { mutableStateOf<Boolean>(Prefs.getBoolean("donut_show_data_value_position",true)) }
    // The top bar and the content area share the inverseOnSurface container colour. The content
    // column then paints the surface colour over its own area.
    Scaffold(
        topBar = {
            TopAppBar(title = { Text(text = "Donut chart") },
                navigationIcon = {
                    IconButton(onClick = {
                        controller.popBackStack()
                    }) {
                        // Popping here skips the Prefs writes in the check action, so this acts as
                        // cancel.
                        androidx.compose.material3.Icon(Icons.Filled.ArrowBack, "")
                    }
                },
                windowInsets = WindowInsets(top = 14.dp, right = 8.dp, bottom = 14.dp),
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.inverseOnSurface),
                actions = {
                    // Persist the toggles only when confirmed, then leave the screen
                    IconButton(onClick = {
                        Prefs.putBoolean("donut_show_data_value", showDataValue.value)
                        Prefs.putBoolean("donut_show_data_value_position", showDataValuePosition.value)
                        controller.popBackStack()
                    }) {
                        androidx.compose.material3.Icon(Icons.Filled.Check, "")
                    }
                }
            )
        },
        modifier = Modifier,
        containerColor = MaterialTheme.colorScheme.inverseOnSurface,
    ) {
        // Applying the Scaffold's inner padding first keeps the content below the top bar instead
        // of underneath it.
        Column (modifier = Modifier
            .padding(it)
            .fillMaxWidth()
            .fillMaxHeight()
            .background(MaterialTheme.colorScheme.surface),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            ){
            // Scrolling applies only to this inner column, so the outer surface background stays
            // fixed while the preview and switches scroll.
            Column (modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal =16.dp)
                .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ){
                // Reading both state values here makes the preview recompose whenever either
                // switch is flipped.
                DonutComposeChart(showDataValue.value, showDataValuePosition.value)
                Spacer(modifier = Modifier.height(12.dp))
                // The toggle writes only to local state; nothing reaches Prefs until the check
                // action runs.
                SwitchCompose("Show data value",showDataValue.value, onToggle = {showDataValue.value = it})
                HorizontalDivider(thickness = 1.dp, color = MaterialTheme.colorScheme.outline)
                Spacer(modifier = Modifier.height(12.dp))
                // This switch behaves like the one above, but for the value position flag passed
                // to the preview.
                SwitchCompose("Show value inside/outside",showDataValuePosition.value, onToggle = {showDataValuePosition.value = it})
            }
        }
    }
}

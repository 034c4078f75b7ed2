/*
 * Renders the appearance settings page from ZSettingsUiState: a row of theme previews with radio
 * buttons, then a card listing font choices. The screen keeps no selection of its own beyond
 * scroll position. Every theme or font tap first calls the matching change callback and then sends
 * an event through onAction, so a new selection shows only after the caller supplies an updated
 * settingUiState. The top bar's back icon calls backPress.
 */
package com.zoho.iot.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.zoho.iot.R
import com.zoho.iot.common.AppFont
import com.zoho.iot.common.AppFontWeight
import com.zoho.iot.common.AppThemeKeys
import com.zoho.iot.common.AppThemes
import com.zoho.iot.deviceList.views.ui.theme.setting_radio
import com.zoho.iot.deviceList.views.ui.theme.success
import com.zoho.iot.settings.ZSettingsContract.Events
import com.zoho.iot.utils.Log

/**
 * Stateless composable; the opt-in is required because Material3 marks TopAppBar as experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppearanceSettingScreen(
    settingUiState: ZSettingsContract.ZSettingsUiState,
    onAction: (Events) -> Unit,
    backPress: () -> Unit,
    changeFont: (AppFont) -> Unit,
    changeAppTheme: (AppThemeKeys) -> Unit, changeFontSize: (AppFontWeight) -> Unit
) {

    // The scaffold and the top bar share the inverseOnSurface color. WindowInsets(0.dp) stops the
    // bar from adding status-bar padding, so any inset handling is left to the host.
    Scaffold(
        containerColor = MaterialTheme.colorScheme.inverseOnSurface,
        topBar = {
            TopAppBar(
                title = { Text(text = "Appearance", color = MaterialTheme.colorScheme.onSecondaryContainer) },
                navigationIcon = {
                    IconButton(onClick = { backPress() }) {
                        // The 16dp start padding moves the arrow inward inside the IconButton's
                        // touch target.
                        Icon(Icons.Filled.ArrowBackIosNew, contentDescription = "Back", tint = MaterialTheme.colorScheme.onBackground, modifier = Modifier.padding(start = 16.dp))
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.inverseOnSurface),
                windowInsets = WindowInsets(0.dp)
            )
        }) { innerPadding ->
        val scrollState = rememberScrollState()
        // innerPadding keeps the content below the top bar. verticalScroll lets a long font list
        // scroll past the screen height.
        Column(modifier = Modifier
            .padding(innerPadding)
            .fillMaxWidth()
            .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {

            // Each theme column below takes weight 1f, so every theme gets an equal share of the
            // row width whatever the number of themes.
            Row(modifier = Modifier

                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
                .padding(40.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically) {

                settingUiState.supportingTheme.forEach { theme ->
                    Column(modifier = Modifier
                        .weight(1f)
                        .background(Color.Transparent), horizontalAlignment = Alignment.CenterHorizontally) {
                        // Runs for each theme on every recomposition of this column, logging the
                        // stored selection beside that theme.
                        Log.e("selectedTheme","-- selected theme ** "+ settingUiState.selectedTheme +" "+ theme.theme)
                        // Unlike the radio button below, the highlight test compares selectedTheme
                        // only with the string form of theme.theme, not with the key's name.
                        val boxModifier = if(settingUiState.selectedTheme == theme.theme.toString()){
                            // A selected preview gets a success-colored border with 10dp corners.
                            // Others get an outline-colored border with 8dp corners.
                            Modifier.border(2.dp, success, RoundedCornerShape(10.dp))
                        } else {
                            Modifier.border(2.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(8.dp))
                        }
                        // Tapping the preview does the same as tapping its radio button: it
                        // applies the key through changeAppTheme and then reports OnChangeTheme.
                        Box(modifier = boxModifier.clickable {
                            changeAppTheme(theme.key)
                            onAction(Events.OnChangeTheme(theme.key))
                        }, contentAlignment = Alignment.TopStart
                        ) {
                            // Dark and Light have their own preview drawables. Any other theme
                            // value falls back to the phone mockup image.
                            val previewPainter = when(theme.theme){
                                AppThemes.Dark -> {
                                    painterResource(R.drawable.dark_theme) }
                                AppThemes.Light -> {
                                    painterResource(R.drawable.light_theme) }
                                else -> {
                                    painterResource(R.drawable.phone_mockup) } }
                            // Color.Unspecified stops Icon from tinting the preview with the
                            // content color, so the drawable keeps its own colors.
                            Icon(painter = previewPainter, contentDescription = "", tint = Color.Unspecified)
                        }
                        Spacer(Modifier.height(12.dp))

                        Text(theme.theme.name, color = MaterialTheme.colorScheme.onSurface,  style = MaterialTheme.typography.labelSmall)
                        // The radio is on if selectedTheme matches either form. For example, a
                        // stored "Dark" selects the column whose theme.theme is named Dark, even
                        // when its key has a different name.
                        RadioButton(selected = settingUiState.selectedTheme == theme.key.name || settingUiState.selectedTheme == theme.theme.name, onClick ={
                            changeAppTheme(theme.key)
                            onAction(Events.OnChangeTheme(theme.key))
                        } ,)
                    }
                }
            }
            Spacer(Modifier.height(16.dp))

            Row(modifier = Modifier
                .fillMaxWidth()
                .height(32.dp)
                .padding(top = 0.dp, start = 24.dp, bottom = 0.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                // Section header for the font list; the 24dp start padding lines it up with the
                // card below.
                Text("FONT SETTINGS", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)}
            Spacer(Modifier.height(8.dp))

            // Padding applied before background leaves a 12dp margin around the card. Padding
            // applied after background insets the rows inside it, with none at the end.
            Column(modifier = Modifier
                .padding(top = 4.dp, start = 12.dp, end = 12.dp)
                .background(
                    MaterialTheme.colorScheme.inverseSurface, shape = RoundedCornerShape(12.dp)
                )
                .padding(top = 4.dp, start = 12.dp, end = 0.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {

                // The index is needed only to decide where dividers go.
                settingUiState.supportingFont.forEachIndexed { index, meta ->

                    Row(modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceAround,
                        verticalAlignment = Alignment.CenterVertically) {

                        Text(meta.font, color = MaterialTheme.colorScheme.onSurface,  style = MaterialTheme.typography.displayLarge)
                        Spacer(Modifier.weight(1f))
                        // Selection comes straight from meta.isSelected and is not computed here.
                        // The click passes meta.key to changeFont but sends the display string
                        // meta.font in the event.
                        RadioButton(selected = meta.isSelected, onClick = {
                            changeFont(meta.key)
                            onAction(Events.OnChangeFontFamily(meta.font))
                        },
                            colors = RadioButtonDefaults.colors(
                                unselectedColor = setting_radio
                            ))
                    }
                    // Dividers go only between rows. With three fonts, rows 0 and 1 get one and
                    // row 2 does not. An empty list draws nothing at all.
                    if(index < settingUiState.supportingFont.size -1 ) HorizontalDivider(thickness = 1.dp, color = MaterialTheme.colorScheme.outline )
                }
            }
            // Leaves space below the font card at the end of the scrolling content.
            Spacer(Modifier.height(16.dp))
        }
    }
}

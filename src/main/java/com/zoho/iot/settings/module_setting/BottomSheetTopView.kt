/*
 * Builds the header row of the field selection sheet, with a fixed "Select Field" title at the
 * start and an icon button at the end. Tapping the button only calls searchOn, so opening the
 * search is up to the caller.
 */
package com.zoho.iot.settings.module_setting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The top row of the field selection sheet: its title and the search icon that opens the field
 * search.
 */
@Composable
fun BottomSheetTopView(searchOn: () -> Unit) {
    // The end padding is smaller than the start padding because the icon button brings its own
    // larger touch area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 8.dp, top = 8.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "Select Field",
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium
        )
        // searchOn is passed straight through as onClick, so every tap calls it once.
        IconButton(onClick = searchOn, content = `ComposableSingletons$BottomSheetTopViewKt`.searchIcon)
    }
}

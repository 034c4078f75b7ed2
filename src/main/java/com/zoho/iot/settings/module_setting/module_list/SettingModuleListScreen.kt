package com.zoho.iot.settings.module_setting.module_list

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.zoho.iot.R
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_onBackground

/**
 * The title text is hard-coded rather than taken from string resources, so it is not localized.
 */
val moduleListTitle: @Composable () -> Unit = {
    Text(
        text = "List All Module",
        color = MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.titleLarge
    )
}

//Go Back Icon
val moduleListBackIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.chev_left_large),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
}

// Top bar actions are left empty
val moduleListTopBarActions: @Composable RowScope.() -> Unit = {}

/**
 * Tint is the fixed light-theme onBackground colour rather than MaterialTheme, so this chevron
 * keeps the same colour under a dark scheme, unlike the title and back icon.
 */
val moduleListChevronRight: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.chev_right),
        contentDescription = "",
        tint = md_theme_light_onBackground
    )
}

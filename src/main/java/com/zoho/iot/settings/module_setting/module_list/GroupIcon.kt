/*
 * Draws a 20 dp group icon from a drawable resource id, tinted with the theme's onSurface colour.
 */
package com.zoho.iot.settings.module_setting.module_list

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zoho.iot.R

@Composable
fun GroupIcon(drawable: Int) {
    // A drawable id of 0 means none was given, so the default widget drawable is used instead.
    Icon(
        painter = painterResource(
            id = if (drawable == 0) R.drawable.widget
            else drawable
        ),
        contentDescription = "",
        modifier = Modifier
            .size(20.dp),
        tint = MaterialTheme.colorScheme.onSurface
    )
}

/*
 * Draws a right chevron icon, tinted with the theme's onSurface colour and centred vertically in
 * its row.
 */
package com.zoho.iot.settings.module_setting.module_list

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.zoho.iot.R

/**
 * As a RowScope extension it only works inside a Row, which supplies the align modifier.
 */
@Composable
fun RowScope.ChevronArrowIcon() {
    Icon(
        painter = painterResource(id = R.drawable.chev_right),
        contentDescription = "ArrowIcon",
        modifier = Modifier.align(Alignment.CenterVertically),
        tint = MaterialTheme.colorScheme.onSurface
    )
}

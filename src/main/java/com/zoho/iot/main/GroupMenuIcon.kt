/*
 * Draws a 20 dp icon for a grouped menu entry. Its tint follows the group's selection state, the
 * same way the chevron's does.
 */
package com.zoho.iot.main

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zoho.iot.R
import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.GroupedBottomMenu

@Composable
internal fun GroupMenuIcon(
    aMenu: BottomMenuItem,
    drawable: Int
) {
    val tint = if ((aMenu as GroupedBottomMenu).isSelected) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.onSecondary
    }

    Icon(
        painter = painterResource(id = if (drawable == 0) R.drawable.widget else drawable),
        contentDescription = "",
        modifier = Modifier.size(20.dp),
        tint = tint
    )
}

/*
 * Shows a static, unanimated row of equal rounded boxes in the theme's surfaceVariant colour, so
 * the placeholder follows light and dark schemes.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Placeholder of the record's tab row while its tree menus load: four grey tab shapes. */
@Composable
fun TabRowShimmer() {
    // Four 72dp boxes with three 12dp gaps and 12dp padding on each side need 4*72 + 3*12 + 24 =
    // 348dp; on a narrower row the last boxes get less than their 72dp.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The count is fixed and does not depend on how many tabs will actually load.
        repeat(4) {
            Box(
                modifier = Modifier
                    .width(72.dp)
                    .height(20.dp)
                    .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(4.dp))
            )
        }
    }
}

/*
 * Supplies the content lambda for an animated transition keyed on a Boolean, showing a selected
 * icon only when the target state is true.
 */
package com.zoho.iot.settings.module_setting

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.zoho.iot.R

internal object `ComposableSingletons$FieldItemComposableKt` {

    /**
     * For false nothing is drawn, so the transition runs between the icon and empty content.
     */
    internal val `lambda$1656201468`: @Composable AnimatedContentScope.(Boolean) -> Unit = {
        targetState: Boolean -> if (targetState) {
        // Color.Unspecified applies no tint, keeping the drawable's own colors.
        Icon(painterResource(R.drawable.selected), contentDescription = "", tint = Color.Unspecified)
    }
    }
}

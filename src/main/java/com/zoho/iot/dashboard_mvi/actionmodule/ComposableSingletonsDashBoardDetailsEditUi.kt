/*
 * Holds reusable composable lambdas as top-level values: empty slot bodies, close and picklist
 * icons, and a Cancel label. Screens can pass these same instances into their slots. The close
 * icon and Cancel text each appear twice, as separate values with identical bodies.
 */
package com.zoho.iot.dashboard_mvi.actionmodule

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import com.zoho.iot.R

// Shared composable slot contents used by the dashboard details edit screens.
internal val emptyContent: @Composable () -> Unit = {
}
/**
 * The tint follows the theme's onSurface color, so the icon changes with the color scheme.
 */
internal val closeIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.close),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
}
/**
 * The RowScope receiver lets this fill a row-scoped actions slot while drawing nothing.
 */
internal val emptyTopBarActions: @Composable RowScope.() -> Unit = {
}
internal val cancelText: @Composable RowScope.() -> Unit = {
    Text(text = "Cancel")
}
/**
 * Uses the same drawable and tint as closeIcon.
 */
internal val editCloseIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.close),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
}
internal val editTopBarActions: @Composable RowScope.() -> Unit = {
}
/**
 * The label is a hardcoded literal rather than a string resource.
 */
internal val editCancelText: @Composable RowScope.() -> Unit = {
    Text(text = "Cancel")
}
/**
 * The tint is a fixed color constant, so it ignores the active theme.
 */
internal val picklistIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.picklist_form_icon),
        contentDescription = "",
        tint = Color(0xFFD0D5DD)
    )
}

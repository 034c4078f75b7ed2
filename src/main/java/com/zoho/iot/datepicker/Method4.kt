/*
 * Defines reusable composable slot lambdas for icons and button labels. The plain ones draw an
 * arrow icon with a content description for accessibility. The RowScope ones are meant to be
 * called from a button's content block with this as the receiver, and each shows one text label.
 */
package com.zoho.iot.datepicker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val backIconWithDescription: @Composable () -> Unit = { Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "Back") }

/**
 * Uses the right-pointing arrow, the same image as nextIcon, with an Edit description.
 */
val editIcon: @Composable () -> Unit = { Icon(Icons.Default.KeyboardArrowRight, contentDescription = "Edit") }

val cancelOutlinedButtonContent: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}

val setButtonUpper: @Composable RowScope.() -> Unit = {
    Text("SET")
}
val prevIcon: @Composable () -> Unit = {
    Icon(Icons.Default.KeyboardArrowLeft, contentDescription = "Prev")
}

val nextIcon: @Composable () -> Unit = {
    Icon(Icons.Default.KeyboardArrowRight, contentDescription = "Next")
}

val cancelDialogTextButtonContent: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}

val okButtonText: @Composable RowScope.() -> Unit = {
    Text("OK")
}

val cancelTextButtonAltContent: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}

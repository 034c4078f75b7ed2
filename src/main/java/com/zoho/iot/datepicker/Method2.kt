package com.zoho.iot.datepicker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A null contentDescription makes accessibility services skip this icon, so whatever hosts it must
 * supply its own label.
 */
val backIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.ArrowBack,
        contentDescription = null
    )

}

/**
 * The RowScope receiver lets this lambda be passed directly as button content; the 10.dp spacer
 * keeps the icon and label apart in that row.
 */
val selectDateRangeContent: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Default.DateRange,
        contentDescription = null
    )
    Spacer(modifier = Modifier.width(10.dp))
    Text("Select Date Range")
}

val selectStartEndTimeContent: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Default.AccessTime,
        contentDescription = null
    )
    Spacer(modifier = Modifier.width(10.dp))
    Text("Select Start & End Time")
}

/**
 * Each label is a top-level value, so the same lambda instance is reused across calls instead of
 * being rebuilt.
 */
val confirmButtonText: @Composable RowScope.() -> Unit = {
    Text("Confirm")
}

val setButtonText: @Composable RowScope.() -> Unit = {
    Text("Set")
}

val cancelTextButtonContent: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}

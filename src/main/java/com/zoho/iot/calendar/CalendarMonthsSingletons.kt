package com.zoho.iot.calendar

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.zoho.iot.calendar.core.CalendarMonth

/**
 * Shared composable lambdas used in CalendarMonths.kt; each one just renders the given content.
 */
internal object CalendarMonthsSingletons {
    /**
     * Ignores the month and emits the container unchanged, so each lazy item shows only what the
     * caller passes.
     */
    val monthLazyItem: @Composable LazyItemScope.(CalendarMonth, @Composable () -> Unit) -> Unit = { _, container -> container() }
    /**
     * Same pass-through as the lazy variant, for months laid out in a plain Column.
     */
    val monthColumnItem: @Composable ColumnScope.(CalendarMonth, @Composable () -> Unit) -> Unit = { _, content -> content() }
}

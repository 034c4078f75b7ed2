/*
 * Wraps a nested list of chart entries as one immutable value.
 */
package com.zoho.iot.dashboard_mvi

import com.drararex.core.data.Entry

data class DialDataMap(
    val entryList: List<List<Entry>>
)

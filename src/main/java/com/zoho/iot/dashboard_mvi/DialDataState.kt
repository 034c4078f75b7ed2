/*
 * Pairs nested chart entries with an isSuccess flag in one value.
 */
package com.zoho.iot.dashboard_mvi

import com.drararex.core.data.Entry

data class DialDataState(
    val entryList: List<List<Entry>>,
    val isSuccess: Boolean
)

package com.zoho.iot.utils

/**
 * Keys identifying the data explorer tabs.
 */
class DataExplorerTabKeys {
    /**
     * Values are compared as raw strings, so renaming one changes which tab a stored key selects.
     */
    companion object {
        const val RAW_KEY = "raw"
        const val AGGREGATION_KEY = "aggregation"
        const val LIVE_KEY = "live"
    }
}

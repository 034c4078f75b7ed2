/*
 * Names the three views offered by the data explorer.
 */
package com.zoho.iot.dataExplorer

enum class DataExplorerTabs {
    Live,
    Raw,
    Aggregated
}

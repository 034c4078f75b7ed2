package com.zoho.iot.navigation

/**
 * Top-level Nav Component graph selection.
 */
enum class IotNavGraph {
    /**
     * Graph shown when no signed-in session is in use.
     */
    LOGIN_GRAPH,
    MAIN_GRAPH,
}

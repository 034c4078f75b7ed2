/*
 * Bar orientation; it decides which axis the unselected overlay is cut along.
 */
package com.zoho.iot.dashboard_mvi.zohocommand

enum class BulletChartRenderType {
    VERTICAL,
    HORIZONTAL;

}

/*
 * Nests one ViewConfig under view_config, and a no-argument instance holds a default ViewConfig.
 */
package com.zoho.iot.smartview.reports.newreport

data class ViewConfigWrapper(
    val view_config: ViewConfig = ViewConfig()
)

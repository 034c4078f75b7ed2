/*
 * Holds one layout row: its height and the cells placed across it as columns.
 */
package com.zoho.creator.framework.model.components.report

class ZCRow (
    var height: Double,
    var columns: List<ZCCell>
) {
}

/*
 * Holds a plain record-detail tree menu entry; dashboardId is the only mutable property here and
 * defaults to an empty string when omitted.
 */
package com.zoho.iot.models.records

data class SimpleDetailTreeMenu(
    override val title: String,
    override val isSelected: Boolean,
    override val apiName: String,
    override val icon: String,
    override val id: String,
    override val seq: Int,
    override val type: String,
    var dashboardId: String = "",
    override val isSupported: Boolean
) : RecordDetailTreeMenu

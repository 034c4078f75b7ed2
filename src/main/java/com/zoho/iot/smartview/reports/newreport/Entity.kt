/*
 * Pairs a type string with an EntityInfo, both defaulted for no-argument construction.
 */
package com.zoho.iot.smartview.reports.newreport

data class Entity(val type: String = "", val info: EntityInfo = EntityInfo())

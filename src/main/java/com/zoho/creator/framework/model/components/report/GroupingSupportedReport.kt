/*
 * Exposes whether a report is grouped, together with its mutable list of groups.
 */
package com.zoho.creator.framework.model.components.report

interface GroupingSupportedReport {

    fun getGroups(): MutableList<ZCGroup>

    val isGrouped:Boolean
}

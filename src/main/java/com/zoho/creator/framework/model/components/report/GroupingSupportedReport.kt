package com.zoho.creator.framework.model.components.report

interface GroupingSupportedReport {

    val groups: MutableList<ZCGroup>

    val isGrouped:Boolean
}

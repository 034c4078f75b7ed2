/*
 * Tree menu entry implementing RecordDetailTreeMenu, extended with mutable dashboard id, category
 * meta, tab type and entity state.
 */
package com.zoho.iot.models.records

/**
 * As a data class, equality and hashing cover all twelve constructor properties, including the
 * mutable ones.
 */
data class OverViewTreeMenu(
    override val title: String,
    override val isSelected: Boolean,
    override val apiName: String,
    override val icon: String,
    override val id: String,
    override val seq: Int,
    override val type: String,
    var dashboardId: String  = "",
    override val isSupported: Boolean,
    var dashboardCategoryMeta: DashboardCategoryMeta ,
    var dashboardType: OverViewTabs ,
    var entity: DashboardEntityState) : RecordDetailTreeMenu

/*
 * Holds a record-detail tree menu entry that carries a list of related data alongside the common
 * menu properties from RecordDetailTreeMenu.
 */
package com.zoho.iot.models.records

data class RelatedListMenu(
    val relatedListFields: List<MeRelatedData>,
    override val title: String,
    override val isSelected: Boolean,
    override val apiName: String,
    override val icon: String,
    override val id: String,
    override val seq: Int,
    override val type: String,
    override val isSupported: Boolean,
) : RecordDetailTreeMenu

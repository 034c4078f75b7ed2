/*
 * Pairs an IRelationWrapper with the properties that RecordDetailTreeMenu declares, so a relation
 * field can be used as that menu type.
 */
package com.zoho.iot.models.records

import com.zoho.iot.data.local.IRelationWrapper

data class FieldWithMenu(
    val meRelationFields: IRelationWrapper,
    override val title: String,
    override val isSelected: Boolean,
    override val apiName: String,
    override val icon: String,
    override val id: String,
    override val seq: Int,
    override val type: String,
    override val isSupported: Boolean,
    var isModelRelatedList: Boolean
) : RecordDetailTreeMenu

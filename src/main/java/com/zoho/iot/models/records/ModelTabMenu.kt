/*
 * Describes one tab of a record detail menu, supplying RecordDetailTreeMenu's members and adding
 * module, relation fields, per-key lookup counts, lookup metadata and field list.
 */
package com.zoho.iot.models.records

import com.zoho.iot.data.local.IRelationWrapper

/**
 * module is fully qualified because this package declares its own Module class, which would
 * otherwise be picked.
 */
data class ModelTabMenu(
    override val title: String,
    override val isSelected: Boolean,
    override val apiName: String,
    override val icon: String,
    override val id: String,
    override val seq: Int,
    override val type: String,
    val module: com.zoho.iot.models.commonModel.Module,
    val meRelationFields: IRelationWrapper,
    val lookupCount: Map<String, Int>,
    val lookUpModelMeta: LookUpModelMetaState,
    override val isSupported: Boolean,
    val fields: List<FieldMeta>,
    ) : RecordDetailTreeMenu

/*
 * Grouping descriptor that carries a field and a key, but no type.
 */
package com.zoho.iot.dashboard_mvi

data class  GroupKeyFieldInfo(
    override val field_info:FieldInfo,
    override val key: String
) : IGroupByKey, IGroupFieldInfo, IGroupBy

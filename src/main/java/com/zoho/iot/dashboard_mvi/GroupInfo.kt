/*
 * Data holder that pairs a field with both a grouping key and a grouping type.
 */
package com.zoho.iot.dashboard_mvi

data class  GroupInfo(
    override val field_info:FieldInfo,
    override val key: String,
    override val type: String
) : GroupByTpe , IGroupByKey, IGroupFieldInfo, IGroupBy

/*
 * Grouping descriptor that carries a field and a type, but no key.
 */
package com.zoho.iot.dashboard_mvi

data class  GroupTypeFieldInfo(
    override val field_info:FieldInfo,
    override val type: String
) : GroupByTpe , IGroupFieldInfo ,IGroupBy

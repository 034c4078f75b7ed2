/*
 * An IGroupBy variant whose grouping is described by a FieldInfo value.
 */
package com.zoho.iot.dashboard_mvi

interface IGroupFieldInfo : IGroupBy {
    val field_info: FieldInfo
}

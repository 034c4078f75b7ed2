/*
 * An IGroupBy variant that identifies its grouping by a string key.
 */
package com.zoho.iot.dashboard_mvi

interface IGroupByKey :  IGroupBy {
    val key: String
}

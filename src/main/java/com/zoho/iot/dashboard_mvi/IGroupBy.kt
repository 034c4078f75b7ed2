/*
 * Sealed root type; IGroupByKey and IGroupFieldInfo both extend it.
 */
package com.zoho.iot.dashboard_mvi

sealed interface IGroupBy

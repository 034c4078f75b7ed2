/*
 * Pairs a string key with one AggregationDetail, and equality compares both through their equals.
 */
package com.zoho.iot.dashboard_mvi

data class MultiAggregation(val key: String, val aggregationDetail: AggregationDetail)

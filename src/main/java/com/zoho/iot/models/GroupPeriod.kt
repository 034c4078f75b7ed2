/*
 * Contract for any type exposing a read-only AggregationPeriod value.
 */
package com.zoho.iot.models

interface GroupPeriod{
    val groupPeriod : AggregationPeriod
}

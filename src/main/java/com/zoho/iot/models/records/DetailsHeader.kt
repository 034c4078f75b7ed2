/*
 * Pairs a details header title with a FieldShowType value.
 */
package com.zoho.iot.models.records

data class DetailsHeader(val title: String, val showType: FieldShowType) {
}

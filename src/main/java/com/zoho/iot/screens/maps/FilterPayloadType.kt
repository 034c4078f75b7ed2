/*
 * Represents the result of building a filter: a filter string with its applied fields, no filter,
 * or fields that failed validation.
 */
package com.zoho.iot.screens.maps

import com.zoho.iot.models.records.FieldMeta

sealed class FilterPayloadType {
    data class Payload(val filter: String, val appliedFields: List<FieldMeta>) : FilterPayloadType()
    data object NoFilter : FilterPayloadType()

    data class ValidationError(val fields: List<FieldMeta>) : FilterPayloadType()
}

package com.zoho.iot.dashboard_mvi.chartutils

import com.zoho.iot.ImageLayoutSummaryViewTypes
import com.zoho.iot.dashboard_mvi.ImageLayoutEntityInstanceType
import com.zoho.iot.dashboard_mvi.image_layout.data.MeasureType

// Maps string values to their matching image layout and measure enum constants,
// falling back to a default when none matches.
fun String.toImageLayoutType() =
    ImageLayoutTypes.entries.find {
        // Matching is exact and case-sensitive, so unknown, empty or differently cased strings
        // silently become the fallback rather than failing.
        it.value == this
    } ?: ImageLayoutTypes.SIMPLE_IMAGE_LAYOUT
fun String.toImageLayoutEntityInstanceSelectionType() =
    ImageLayoutEntityInstanceType.entries.find {
        it.value == this
    } ?: ImageLayoutEntityInstanceType.DEFAULT

fun String.toImageLayoutSummaryViewStyle() = ImageLayoutSummaryViewTypes.entries.find {
    // If two entries share a type string, the first declared entry wins.
    it.type == this
} ?: ImageLayoutSummaryViewTypes.TEXT
/**
 * Unrecognised measure strings are treated as DATAPOINT_DEFINITION.
 */
fun String.toMeasureType() =
    MeasureType.entries.find {
        it.type == this
    } ?: MeasureType.DATAPOINT_DEFINITION

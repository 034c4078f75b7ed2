/*
 * Pairs a tabulated type label with its cross-section data.
 */
package com.zoho.iot.smartview.reports

internal data class SummaryInstance(
    override val tabulatedType: String,
    val crossSectionData: CrossSectionType
) :
    TabulatedType

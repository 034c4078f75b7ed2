/*
 * Contract for tabulated payloads; implementers expose only a read-only tabulatedType string.
 */
package com.zoho.iot.smartview.reports

interface TabulatedType {
    val tabulatedType: String
}

/*
 * Lists four data kinds: numeric, string, enumerated and an UNKNOWN fallback.
 */
package com.zoho.iot.reports.newreportmethod

enum class DataKind {
    NUMERIC,
    STRING,
    ENUMERATED,
    UNKNOWN
}

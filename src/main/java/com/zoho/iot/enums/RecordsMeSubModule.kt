/*
 * Lists the two alarm sub-module keys, written in lowercase snake case.
 */
package com.zoho.iot.enums

enum class RecordsMeSubModule {
    source_alarms,
    related_alarms
}

/*
 * Describes a numeric command input: the shared ZIotInputType fields plus numeric-specific
 * properties.
 */
package com.zoho.iot.dashboard_mvi

data class ZIotNumericInputType(
    val properties: ZIotNumericProperties,
    override val name: String,
    override val commandId: String,
    override val dataType: String,
    override val label: String,
    override val type: String
): ZIotInputType

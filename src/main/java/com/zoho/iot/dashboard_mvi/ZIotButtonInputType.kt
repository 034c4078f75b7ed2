/*
 * Pairs a button input's allowed-value properties with the identity fields that ZIotInputType
 * requires.
 */
package com.zoho.iot.dashboard_mvi

data class ZIotButtonInputType(
    val properties: ZIotButtonProperties,
    override val name: String,
    override val commandId: String,
    override val dataType: String,
    override val label: String,
    override val type: String,

    ) : ZIotInputType

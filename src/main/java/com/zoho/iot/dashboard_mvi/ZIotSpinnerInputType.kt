/*
 * Describes a spinner input: the ZIotInputType fields plus its own spinner properties.
 */
package com.zoho.iot.dashboard_mvi

data class ZIotSpinnerInputType(
    val properties: ZIotSpinnerProperties,
    override val name: String,
    override val commandId: String,
    override val dataType: String,
    override val label: String,
    override val type: String,
) : ZIotInputType

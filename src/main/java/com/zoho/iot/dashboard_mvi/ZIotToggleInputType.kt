package com.zoho.iot.dashboard_mvi

import com.zoho.iot.dashboard_mvi.zohocommand.ToggleOption

/**
 * A data class that contains the basic information about a toggle input type.
 *
 * @property name the name of the input type
 * @property dataType the data type of the input type
 * @property label the label of the input type
 * @property type the type of the input type
 * @property commandId Command Id of the widget to which this toggle input type belongs to.
 * @property defaultValue the default value of the input type
 * @property toggleValues a list of toggle options
 */

data class ZIotToggleInputType(
    override val name: String,
    override val dataType: String,
    override val label: String,
    override val type: String,
    override val commandId: String,
    val defaultValue: Any,
    val toggleValues: List<ToggleOption>
) : ZIotInputType

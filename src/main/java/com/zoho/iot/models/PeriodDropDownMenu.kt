/*
 * One drop-down period option carrying its label and API name.
 */
package com.zoho.iot.models

data class PeriodDropDownMenu(
    override val title: String,
    val apiName: String,
    override val displayName: String
) : DropDownSelectorMenu

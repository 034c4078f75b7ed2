/*
 * Holds a drop-down entry's title and display name as a DropDownSelectorMenu.
 */
package com.zoho.iot.models

data class SimpleDropDownMenu(
    override val title: String,
    override val displayName: String
) : DropDownSelectorMenu

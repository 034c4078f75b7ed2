/*
 * Dropdown entry contract exposing a title and separate display name.
 */
package com.zoho.iot.models

interface DropDownSelectorMenu {
    val title: String
    val displayName: String
}

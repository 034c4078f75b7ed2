/*
 * Layout kinds, each paired with its string name.
 */
package com.zoho.iot

enum class ImageLayoutSummaryViewTypes(val type:String) {
    CARD("card"), TEXT("text"), ICON("icon")
}

/*
 * Groups the width and height values for a map marker, its icon and its custom and default font
 * icon sizes.
 */
package com.zoho.creator.ui.report.map

data class MarkerIconSizeSpec(
    val width: Int,
    val height: Int,
    val iconWidth: Int,
    val iconHeight: Int,
    val customFontIconSize: Int,
    val defaultFontIconSize: Int
)

/*
 * Maps an icon name to a drawable id, swapping hyphens for underscores, and falls back to
 * custom_module1 when the name is null or unresolved.
 */
package com.zoho.iot.common

import com.zoho.iot.R
import com.zoho.iot.screens.maps.MapsRepository

fun getIconDrawable(icon:String?): Int {

    return if (icon != null && icon.isNotEmpty() || icon != null) {
        val iconId = MapsRepository.context.resources.getIdentifier(
            icon.replace("-", "_"),
            "drawable",
            MapsRepository.context.packageName
        )
        // getIdentifier returns 0 when no matching resource exists.
        if (iconId != 0) {
            iconId
        } else {
            R.drawable.custom_module1
        }
    } else {
        R.drawable.custom_module1
    }
}

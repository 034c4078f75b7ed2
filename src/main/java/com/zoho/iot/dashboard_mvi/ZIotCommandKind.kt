/*
 * Describes a command kind by name, id and icon.
 */
package com.zoho.iot.dashboard_mvi

import androidx.annotation.DrawableRes

interface ZIotCommandKind {
    val name: String

    val id: String

    /**
     * Lint checks that this Int is a drawable resource id.
     */
    @get:DrawableRes
    val icon: Int
}

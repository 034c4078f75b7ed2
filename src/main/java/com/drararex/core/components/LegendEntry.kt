package com.drararex.core.components

import com.drararex.core.color.Color
import com.drararex.core.configs.LegendConfig

/**
 * The legend data
 */
class LegendEntry constructor() {
    var data: Any? = null
    var type: LegendConfig.Type = LegendConfig.Type.DISCRETE
    var isAvailable: Boolean = true
    var colors: MutableList<Color> = mutableListOf()
    var label: String? = null

    /**
     * Starts the entry with a single color.
     */
    constructor(label: String?, formColor: Color) : this() {
        colors = mutableListOf()
        this.label = label
        colors.add(formColor)
    }
}

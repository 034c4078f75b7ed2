package com.drararex.core.configs

import com.drararex.core.color.Color
import com.drararex.core.color.Colors

/**
 * Border settings stay inactive until enable is set; the default color is transparent, so turning
 * the border on alone may still draw nothing visible.
 */
class BorderConfig {
    
    enum class BorderStyle {
        SOLID,
        DOTTED,
        DASHED,
        GROOVE,
        RIDGE,
        INSET,
        OUTSET,
        NONE
    }

    private var enable: Boolean = false
    fun getEnable(): Boolean {
        return enable
    }
    fun setEnable(value:Boolean) {
        enable = value
    }
    
    private var radius: Float = 1.0f
    fun getRadius(): Float {
        return radius
    }
    fun setRadius(value: Float) {
        radius = value
    }

    private var color : Color = Colors.transparent
    fun getColor(): Color {
        return color
    }
    fun setColor(value: Color) {
        color = value
    }
    
    private var size : Float = 1.0f
    fun setSize(value: Float) {
        size = value
    }
    /**
     * The stored size is reported only while the border is enabled; when disabled the border takes
     * up 0 width, so a caller can use this value directly for layout without checking getEnable
     * first.
     */
    fun getSize(): Float {
        if (enable) {
            return size
        }else{
            return 0f
        }
    }

    private var style : BorderStyle = BorderStyle.SOLID
    fun getStyle(): BorderStyle {
        return style
    }
    fun setStyle(value: BorderStyle) {
        style = value
    }

}

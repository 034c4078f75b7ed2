/*
 * Holds a border's enable flag, radius, colour, width and style, using the same renamed-accessor
 * and getX/setX pattern as AxisConfig. The width reads as 0f while the border is disabled, and the
 * stored value is kept for when it is enabled again.
 */
package com.drararex.core.configs

import com.drararex.core.color.Color
import com.drararex.core.color.Colors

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

    /**
     * The border starts disabled, so size reads 0f until it is enabled.
     */
    @get:JvmName("enableGet") @set:JvmName("enableSet") var enable: Boolean = false
    fun getEnable(): Boolean {
        return enable
    }
    fun setEnable(value:Boolean) {
        enable = value
    }
    
    @get:JvmName("radiusGet") @set:JvmName("radiusSet") var radius: Float = 1.0f
    fun getRadius(): Float {
        return radius
    }
    fun setRadius(value: Float) {
        radius = value
    }

    @get:JvmName("colorGet") @set:JvmName("colorSet") var color : Color = Colors.transparent
    fun getColor(): Color {
        return color
    }
    fun setColor(value: Color) {
        color = value
    }
    
    /**
     * Private, so every read goes through getSize and its enable check.
     */
    private var sizeInPx : Float = 1.0f
    fun setSize(value: Float) {
        sizeInPx = value
    }
    /**
     * size has no backing field: both accessors forward to getSize and setSize.
     */
    var size: Float
        @JvmName("sizeGet") get() = getSize()
        @JvmName("sizeSet") set(value) { setSize(value) }
    /**
     * Example: after setSize(3f) with enable false this returns 0f, and after setEnable(true) it
     * returns 3f.
     */
    fun getSize(): Float {
        if (enable) {
            return sizeInPx
        }else{
            return 0f
        }
    }

    @get:JvmName("styleGet") @set:JvmName("styleSet") var style : BorderStyle = BorderStyle.SOLID
    fun getStyle(): BorderStyle {
        return style
    }
    fun setStyle(value: BorderStyle) {
        style = value
    }

}

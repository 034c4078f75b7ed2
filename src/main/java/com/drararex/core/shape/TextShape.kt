package com.drararex.core.shape

import com.drararex.core.utils.PlatformUtils
import com.drararex.core.utils.RectBound
import com.drararex.core.viz.getPx
import io.dorlelio.geom.Point

/**
 * @className:  TextShape
 *
 * @description: Shape for text in drararex
 */
class TextShape : AbstractShape() {
    /** text which will displayed in shape */
    var text = "Hello"

    /** font size of the text*/
    var fontSizeInDp: Float = 15.0f


    /**
     * text will be aligned based on its location
     * If left then text will be on the left of the location
     * If center then text will be at the center of the location
     *
     */
    enum class Align {
        LEFT, CENTER, RIGHT
    }

    var align = Align.CENTER

    /** X location of the text */
    @JvmName("setXFn") fun setX(value: Float) { x = value }
    @JvmName("getXFn") fun getX() = x
    var x: Float = 0f

    /** Y location of the text */
    @JvmName("setYFn") fun setY(value: Float) { y = value }
    var y: Float = 0f

    /** Text will be rotated by this rotationAngle*/
    var rotationAngle: Float = 0f

    /** It can be Android [android.graphics.Typeface]  */
    var font: Any? = Any()

    /** Vertical offset added to the y location when drawing */
    var dy: Float = 0f

    /** Max width allowed for TextShape*/
    var maxWidth: Float = Float.NaN

    var fontFamily: String? = null

    /** Text will be ellipsized to maxWidth when set */
    var truncateText: Boolean
        @JvmName("truncateTextGet") get() = isTruncateText
        @JvmName("truncateTextSet") set(value) { isTruncateText = value }
    var isTruncateText = false

    /*Anchor point - left top values represent that position is at left and top */
    var anchorPoint: Point = Point(0.0,0.0)

    /** textWidth will be number of pixels consumed by the text with given font and fontSizeInDp*/
    val textWidth: Float
        get() {
            // With truncation on and a maxWidth set, the width is the cap itself, not the measured
            // text, so bound stays stable however long the text is.
            if (isTruncateText && !maxWidth.isNaN()) {
                return maxWidth
            }

            return PlatformUtils.getTextWidth(text, getPx(fontSizeInDp), font,canvas)

        }

    var canvas : Any? =  null

    /** height will be number of pixels consumed by the text with given font and fontSizeInDp*/
    val textHeight: Float
        get() = PlatformUtils.getTextHeight(text, getPx(fontSizeInDp), font, canvas)

    /** Text will be broken into multiple lines and it will be displayed with StaticLayout for android*/

    var multiText: Any? = null

    override var shapeRenderer: IShapeRenderer? = null

    override val bound: RectBound
        get() {
            val textWidth= textWidth
            val textHeight= textHeight
            val rectBound = RectBound()
            // anchorPoint is a fraction of the text size: with x 100, width 40 and anchor x 0.5,
            // left is 80 and right is 120.
            rectBound.left = x  - anchorPoint.x.toFloat() * textWidth
            // dy shifts the bound the same way it shifts the drawn baseline, so touch areas follow
            // the drawn text.
            rectBound.top = y  - anchorPoint.y.toFloat() * textHeight + dy
            rectBound.right = rectBound.left  + textWidth
            rectBound.bottom = rectBound.top + textHeight
            return rectBound
        }

    override fun contains(touchX: Float, touchY: Float): Boolean {
        return PlatformUtils.isPointOnTextShape(this, touchX, touchY, canvas)
    }

    /**
     * Copies the text fields after the base fields; anchorPoint, fontFamily, canvas, multiText and
     * shapeRenderer are not copied and keep the clone's defaults.
     */
    fun copy(): TextShape {
        val clone = TextShape()
        super.copy(clone)
        clone.text = text
        clone.align = align
        clone.fontSizeInDp = fontSizeInDp
        clone.x = x
        clone.y = y
        clone.rotationAngle = rotationAngle
        clone.font = font
        clone.dy = dy
        clone.maxWidth = maxWidth
        clone.isTruncateText = isTruncateText
        return clone
    }

}

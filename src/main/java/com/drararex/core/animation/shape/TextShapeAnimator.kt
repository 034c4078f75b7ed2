/*
 * Records from/to pairs for a text shape's position, font size and rotation angle in propertyMap,
 * keyed by property name.
 */
package com.drararex.core.animation.shape

import com.drararex.core.shape.BarShapeEnum
import com.drararex.core.shape.TextShape
import com.drararex.core.shape.TextShapeEnum

@ZAnimatorDsl
class TextShapeAnimator(var textShape: TextShape): ShapeAnimator(textShape) {
    init {
        target = textShape
        propertyMap = LinkedHashMap()
    }

    /**
     * A call with one argument picks this overload over the one with defaults. The value is then
     * the target and the start is the current x, and the same holds for the other one-argument
     * methods.
     */
    fun xTo(x: Float) {
        xTo(textShape.x, x)
    }

    fun xTo(fromX: Float = textShape.x, toX: Float = textShape.x) {
        propertyMap[BarShapeEnum.X.property] = Pair(fromX, toX)
    }

    fun yTo(y: Float) {
        yTo(textShape.y, y)
    }

    fun yTo(fromY: Float = textShape.y, toY: Float = textShape.y) {
        propertyMap[BarShapeEnum.Y.property] = Pair(fromY, toY)
    }

    fun fontSizeTo(fontSize: Float) {
        // The current size is read from fontSizeInDp.
        fontSizeTo(textShape.fontSizeInDp, fontSize)
    }

    fun fontSizeTo(fromFontSize: Float = textShape.fontSizeInDp, toFontSize: Float = textShape.fontSizeInDp) {
        propertyMap[TextShapeEnum.FONTSIZE.property] = Pair(fromFontSize, toFontSize)
    }

    fun rotationAngleTo(rotationAngle: Float) {
        rotationAngleTo(textShape.rotationAngle, rotationAngle)
    }

    fun rotationAngleTo(fromRotationAngle: Float = textShape.rotationAngle, toRotationAngle: Float = textShape.rotationAngle) {
        propertyMap[TextShapeEnum.ROTATIONANGLE.property] = Pair(fromRotationAngle, toRotationAngle)
    }
}

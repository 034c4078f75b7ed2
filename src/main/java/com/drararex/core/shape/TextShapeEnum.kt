package com.drararex.core.shape

/**
 * @className: TextShapeEnum
 *
 * @description: TextShape property names
 */
internal enum class TextShapeEnum(val property: String) {
    /**
     * The property strings must match the TextShape member names exactly.
     */
    FONTSIZE("fontSizeInDp"),
    ROTATIONANGLE("rotationAngle")
}

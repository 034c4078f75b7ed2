/*
 * Links each LineShape endpoint to its property name as a string.
 */
package com.drararex.core.shape

enum class LineShapeEnum(val property: String) {
    START_X("startX"), START_Y("startY"), END_X("endX"), END_Y("endY")
}

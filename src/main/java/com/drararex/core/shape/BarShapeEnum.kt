/*
 * Maps each bar dimension to its property name as a string.
 */
package com.drararex.core.shape

enum class BarShapeEnum(val property: String) {
    X("x"),
    Y("y"),
    HEIGHT("height"),
    WIDTH("width");
}

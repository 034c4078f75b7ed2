/*
 * Maps the two alpha properties of AbstractShape to their string names.
 */
package com.drararex.core.shape

enum class AbstractShapeEnum(val property:String) {
    ALPHA("alpha"),
    STROKEALPHA("strokeAlpha")
}

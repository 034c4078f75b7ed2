/*
 * Maps ArcShape's geometry properties to string names matching those properties.
 */
package com.drararex.core.shape

enum class ArcShapeEnum(val property:String) {
    CENTERX("centerX"),
    CENTERY("centerY"),
    RADIUS("radius"),
    INNERARCRADIUS("innerArcRadius"),
    SLICEANGLE("sliceAngle"),
    STARTANGLE("startAngle"),
    ABSOLUTEANGLE("absoluteAngle")
}

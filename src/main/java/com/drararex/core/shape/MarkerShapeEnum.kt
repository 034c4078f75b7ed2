/*
 * Pairs each option with the name of the MarkerShape property it refers to.
 */
package com.drararex.core.shape

enum class MarkerShapeEnum(val property: String) {
	BOUND("boundSize"),
	ROTATION("rotationAngle")
}

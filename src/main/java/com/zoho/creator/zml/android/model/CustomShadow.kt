/*
 * A Shadow built with a null argument that keeps its own offsets, blur radius, distance and color.
 */
package com.zoho.creator.zml.android.model

class CustomShadow(val offsetX: Float, val offsetY: Float, val blurRadius: Float, val distance: Float, val color: Int) : Shadow(null) {

}

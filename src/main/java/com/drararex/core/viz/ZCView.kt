/*
 * Defines the view tree contract of measuring, laying out, building shapes and drawing; the
 * default measuring and drawing recurse into subviews.
 */
package com.drararex.core.viz

import com.drararex.core.shape.IShape

import io.dorlelio.geom.RectGeom
import io.dorlelio.geom.Size

interface ZCView {

    var frame: RectGeom
    var subViews: MutableList<ZCView>
    var subShapes: MutableList<IShape>

    fun measureView(size: Size) {
        // measure all subViews
        subViews.forEach {
            it.measureView(size)
        }

    }

    fun layoutFrame(frame: RectGeom)

    fun prepareShapes() {
        // Replaces the list with a new empty one, which ZCTitle calls before adding its text
        // shape.
        subShapes = mutableListOf()
    }

    /**
     * A view's own shapes are drawn before its subviews.
     */
    fun draw() {
        subShapes.forEach {
            it.draw()
        }
        subViews.forEach {
            it.draw()
        }
    }

}

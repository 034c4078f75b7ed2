/*
 * Shared contract for chart objects: draw themselves and map a data object back to its shape.
 */
package com.drararex.core.shape

interface IPlotObject {
    fun draw()
    fun getShapeForObject(other: Any?): IShape?
}

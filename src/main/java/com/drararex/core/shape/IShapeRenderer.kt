/*
 * Paints one shape; a shape can carry its own renderer instance.
 */
package com.drararex.core.shape

interface IShapeRenderer {
    fun drawShape(shape: IShape)
}

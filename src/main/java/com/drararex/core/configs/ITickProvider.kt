package com.drararex.core.configs

import com.drararex.core.components.ZAxis
import com.drararex.core.shape.IShape
import com.drararex.core.utils.FSize

/**
 * @method getTickSizeForData: Provide a tick size for given value
 * @method getTickShapeForData: Provide a shape for given tick point
 */
interface ITickProvider {
    /**
     * Returns null when no tick size is provided for this value.
     */
    fun getTickSizeForData(axis: ZAxis, value: Any?): FSize?

    fun getTickShapeForData(axis: ZAxis, value: Any?, x: Float, y: Float): IShape?
}

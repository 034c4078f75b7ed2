package com.drararex.core.shape

import com.drararex.core.utils.RectBound

/**
 *This class is the abstract representation of any shape. It includes an abstract definition of the shape renderer used to draw it.
 */
abstract class IShape {
    abstract var shapeRenderer: IShapeRenderer?
    abstract val bound: RectBound
    @JvmName("getBoundFn") fun getBound(): RectBound = bound
    /**
     * Renderers check this flag and draw nothing while it is false.
     */
    var enabled: Boolean
        @JvmName("enabledGet") get() = isEnabled
        @JvmName("enabledSet") set(value) { isEnabled = value }
    @JvmName("isEnabledFn") fun isEnabled() = isEnabled
    @JvmName("setEnabledFn") fun setEnabled(value: Boolean) { isEnabled = value }
    var isEnabled: Boolean = true
    open fun draw(){
        // A shape without its own renderer falls back to the one resolved by getShapeRenderer.
        shapeRenderer?.drawShape(this)?: getShapeRenderer(this).drawShape(this)
    }
}

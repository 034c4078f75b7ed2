/*
 * A shape carrying a caller-built Path and an optional PathEffect, drawn by default through
 * SimplePathShapeRenderer; with a null path that renderer draws nothing.
 */
package com.drararex.core.shape

import android.graphics.Path
import android.graphics.PathEffect

import com.drararex.core.utils.RectBound

/**
 * 简单路径shape，路径由外部自己直接创建
 */
class SimplePathShape : AbstractShape() {
    override val bound: RectBound
        get() = TODO("Not yet implemented")


    override var shapeRenderer: IShapeRenderer? = SimplePathShapeRenderer()

    /**
     * 绘量路径的路径
     */
    var path:Path? = null

    /**
     * 绘量路径的效果
     */
    var pathEffect: PathEffect? = null


}

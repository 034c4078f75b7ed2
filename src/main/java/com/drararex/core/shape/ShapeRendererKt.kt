/*
 * Keeps shared, reusable Path and RectF instances and a configured arc builder for the shape
 * renderers, plus small converters from shape-package types to Android graphics types. Each draw
 * mutates the shared objects, so users must reset or set them before use.
 */
package com.drararex.core.shape

import android.graphics.Path
import android.graphics.RectF

import com.drararex.core.utils.RectBound
import com.drararex.core.viz.getPx

import io.dorlelio.shape.ArcBuilder

internal val arcPath = Path()

internal  val dataPath = Path()

internal val outerArcBound = RectF()
internal  val innerArcBound = RectF()

private  val borderBound = RectF()

/**
 * Radii are read from each ArcShape; the corner radius is stored in dp and converted to pixels
 * with getPx.
 */
internal val arcBuilder: ArcBuilder<ArcShape> =
    ArcBuilder<ArcShape>().apply {
        setInnerRadius { it.innerArcRadius.toDouble() }
        setOuterRadius { it.radius.toDouble() }
        setCornerRadius { getPx(it.cornerRadiusInDp).toDouble() }
    }

internal val androidArcPath :AndroidArcPath = AndroidArcPath(arcPath)

internal val wordCloudTextShapeRenderer = WordCloudTextShapeRenderer()



//将外部的枚举类型转成域内类型
internal fun getDirection(direction: DataPathShape.CirclePathObject.Direction): Path.Direction {

    return when(direction){
        DataPathShape.CirclePathObject.Direction.CW -> Path.Direction.CW
        DataPathShape.CirclePathObject.Direction.CCW -> Path.Direction.CCW
    }
}

internal fun getRect(bound: RectBound):RectF{
    return RectF(bound.left,bound.top,bound.right,bound.bottom)
}

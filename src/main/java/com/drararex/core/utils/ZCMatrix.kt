package com.drararex.core.utils

import io.dorlelio.geom.Point

/**
 * A 2D affine transform: x' = a * x + c * y + tx, y' = b * x + d * y + ty.
 * The "post" operations (and [scale], [translate]) apply after the transform held so far.
 */
class ZCMatrix(
    var a: Double = 1.0,
    var b: Double = 0.0,
    var c: Double = 0.0,
    var d: Double = 1.0,
    var tx: Double = 0.0,
    var ty: Double = 0.0
) {

    fun reset() {
        a = 1.0; b = 0.0; c = 0.0; d = 1.0; tx = 0.0; ty = 0.0
    }

    fun copy() = ZCMatrix(a, b, c, d, tx, ty)

    /**
     * Applies [other] after this transform and returns this matrix.
     */
    fun append(other: ZCMatrix): ZCMatrix {
        val na = other.a * a + other.c * b
        val nb = other.b * a + other.d * b
        val nc = other.a * c + other.c * d
        val nd = other.b * c + other.d * d
        val ntx = other.a * tx + other.c * ty + other.tx
        val nty = other.b * tx + other.d * ty + other.ty
        a = na; b = nb; c = nc; d = nd; tx = ntx; ty = nty
        return this
    }

    fun postTranslate(dx: Number, dy: Number): ZCMatrix = append(ZCMatrix(tx = dx.toDouble(), ty = dy.toDouble()))

    fun translate(dx: Number, dy: Number): ZCMatrix = postTranslate(dx, dy)

    /**
     * Scales about the pivot (px, py), after this transform.
     */
    fun postScale(sx: Number, sy: Number, px: Number = 0.0, py: Number = 0.0): ZCMatrix {
        val x = px.toDouble()
        val y = py.toDouble()
        val s = sx.toDouble()
        val t = sy.toDouble()
        return append(ZCMatrix(a = s, d = t, tx = x - s * x, ty = y - t * y))
    }

    fun scale(sx: Number, sy: Number, px: Number, py: Number): ZCMatrix = postScale(sx, sy, px, py)

    fun scale(factor: Number, center: Point): ZCMatrix = postScale(factor, factor, center.x, center.y)

    /**
     * Replaces the transform with a plain scale.
     */
    fun setScale(sx: Number, sy: Number) {
        reset()
        a = sx.toDouble()
        d = sy.toDouble()
    }

    fun transform(point: Point): Point =
        Point(a * point.x + c * point.y + tx, b * point.x + d * point.y + ty)

    /**
     * Maps a transformed point back; a matrix that cannot be inverted gives NaN coordinates.
     */
    fun inverseTransform(point: Point): Point {
        val det = a * d - b * c
        val x = point.x - tx
        val y = point.y - ty
        return Point((d * x - c * y) / det, (a * y - b * x) / det)
    }
}

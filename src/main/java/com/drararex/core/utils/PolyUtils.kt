package com.drararex.core.utils

/**
 * Point-in-polygon tests for touch handling on map regions and sankey links.
 */
object PolyUtils {

    data class Point(val x: Float, val y: Float)

    /**
     * A quadratic curve segment to (x, y) with the control point (controlX, controlY).
     */
    data class QuadPoint(val x: Float, val y: Float, val controlX: Float, val controlY: Float)

    class Polygon private constructor(private val vertices: List<Point>) {

        /**
         * Even-odd (ray casting) test; a polygon of fewer than three vertices holds no point.
         */
        fun contains(point: Point): Boolean {
            if (vertices.size < 3) return false
            var inside = false
            var j = vertices.size - 1
            for (i in vertices.indices) {
                val a = vertices[i]
                val b = vertices[j]
                if ((a.y > point.y) != (b.y > point.y) &&
                    point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x
                ) {
                    inside = !inside
                }
                j = i
            }
            return inside
        }

        class Builder {
            private val vertices = mutableListOf<Point>()

            fun addVertex(point: Point): Builder {
                vertices.add(point)
                return this
            }

            /**
             * Adds a quadratic curve from the last vertex, flattened into short line segments.
             */
            fun addCurve(curve: QuadPoint): Builder {
                val start = vertices.lastOrNull() ?: return addVertex(Point(curve.x, curve.y))
                val steps = 16
                for (i in 1..steps) {
                    val t = i.toFloat() / steps
                    val u = 1 - t
                    vertices.add(
                        Point(
                            u * u * start.x + 2 * u * t * curve.controlX + t * t * curve.x,
                            u * u * start.y + 2 * u * t * curve.controlY + t * t * curve.y
                        )
                    )
                }
                return this
            }

            /**
             * Ends the ring; the even-odd test already joins the last vertex to the first.
             */
            fun close(): Builder = this

            fun reset() {
                vertices.clear()
            }

            fun isPointInPolygon(point: Point): Boolean = build().contains(point)

            fun build(): Polygon = Polygon(vertices.toList())
        }
    }
}

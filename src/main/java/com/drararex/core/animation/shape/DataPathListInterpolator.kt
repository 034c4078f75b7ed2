/*
 * Interpolates between two path lists element by element, creating new path objects on every call.
 * When the lists have the same length, the type of each end element decides how its partner is
 * read, and every coordinate, control points included, is blended linearly by the phase. When the
 * lengths differ there is nothing to pair, so the result is a fresh copy of the end path and the
 * shape jumps straight to it.
 */
package com.drararex.core.animation.shape

import com.drararex.core.animation.ObjectInterpolator
import com.drararex.core.shape.DataPathShape

open class DataPathListInterpolator() : ObjectInterpolator<java.util.ArrayList<DataPathShape.PathObject>>() {
  override fun evaluate(animationPhase: Float, startValue: java.util.ArrayList<DataPathShape.PathObject>, endValue: java.util.ArrayList<DataPathShape.PathObject>): java.util.ArrayList<DataPathShape.PathObject> {
    val result = ArrayList<DataPathShape.PathObject>()
    if(startValue.size == endValue.size) {
      val startIt = startValue.iterator()
      val endIt = endValue.iterator()
      // Both iterators move together; the start element is cast to the end element's type, so
      // matching positions must hold the same kind of object or the cast throws
      // ClassCastException.
      while (startIt.hasNext() && endIt.hasNext()) {
        val end = endIt.next()
        if (end is DataPathShape.LinePathObject) {
          val start = startIt.next() as DataPathShape.LinePathObject
          // Start (0, 0), end (10, 20) and phase 0.3 give (3, 6).
          val nowX = start.x + (end.x - start.x) * animationPhase
          val nowY = start.y + (end.y - start.y) * animationPhase
          result.add(DataPathShape.LinePathObject(nowX, nowY))
        } else if (end is DataPathShape.MovePathObject) {
          val start = startIt.next() as DataPathShape.MovePathObject
          val nowX = start.x + (end.x - start.x) * animationPhase
          val nowY = start.y + (end.y - start.y) * animationPhase
          result.add(DataPathShape.MovePathObject(nowX, nowY))
        } else if (end is DataPathShape.CubicPathObject) {
          val start = startIt.next() as DataPathShape.CubicPathObject
          val nowX = start.x + (end.x - start.x) * animationPhase
          val nowY = start.y + (end.y - start.y) * animationPhase
          val nowCx1 = start.controlX1 + (end.controlX1 - start.controlX1) * animationPhase
          val nowCy1 = start.controlY1 + (end.controlY1 - start.controlY1) * animationPhase
          val nowCx2 = start.controlX2 + (end.controlX2 - start.controlX2) * animationPhase
          val nowCy2 = start.controlY2 + (end.controlY2 - start.controlY2) * animationPhase
          result.add(DataPathShape.CubicPathObject(nowX, nowY, nowCx1, nowCy1, nowCx2, nowCy2))
        } else if (end is DataPathShape.QuadPathObject) {
          val start = startIt.next() as DataPathShape.QuadPathObject
          val nowX = start.x + (end.x - start.x) * animationPhase
          val nowY = start.y + (end.y - start.y) * animationPhase
          val nowCx1 = start.controlX1 + (end.controlX1 - start.controlX1) * animationPhase
          val nowCy1 = start.controlY1 + (end.controlY1 - start.controlY1) * animationPhase
          result.add(DataPathShape.QuadPathObject(nowX, nowY, nowCx1, nowCy1))
        } else if(end is DataPathShape.ClosePathObject) {
          // The start iterator still advances so later pairs stay aligned.
          startIt.next()
          result.add(DataPathShape.ClosePathObject())
        }
      }
    } else {
      // Builds new objects instead of returning endValue, so changes to the result leave the
      // caller's list alone.
      for(i in 0 until endValue.size) {
        val end = endValue[i]
        if (end is DataPathShape.LinePathObject) {
          result.add(DataPathShape.LinePathObject(end.x, end.y))
        } else if (end is DataPathShape.MovePathObject) {
          result.add(DataPathShape.MovePathObject(end.x, end.y))
        } else if (end is DataPathShape.CubicPathObject) {
          result.add(DataPathShape.CubicPathObject(end.x, end.y, end.controlX1, end.controlY1, end.controlX2, end.controlY2))
        } else if (end is DataPathShape.QuadPathObject) {
          result.add(DataPathShape.QuadPathObject(end.x, end.y, end.controlX1, end.controlY1))
        } else if(end is DataPathShape.ClosePathObject) {
          result.add(DataPathShape.ClosePathObject())
        }
      }
    }
    return result
  }
}

/*
 * Holds a list of points, starting as an empty list.
 */
package com.drararex.core.data

import com.drararex.core.utils.MPPointF

import java.util.ArrayList

class FunnelSlicePoint {
    var points: List<MPPointF> = ArrayList()
}

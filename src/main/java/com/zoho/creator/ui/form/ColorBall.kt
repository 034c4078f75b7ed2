/*
 * Holds a bitmap decoded from a drawable resource together with a current and a temporary
 * position, given as Point objects. The ball's size grows with screen density.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point

/**
 * x and y read and write the Point passed in, so changes are seen by anyone holding that same
 * Point.
 */
class ColorBall (context: Context, resourceId: Int, var point: Point, var iD: Int) {
    var scale: Int = 0
    var mContext: Context
    var tmpPoint = Point()
    var bitmap: Bitmap?
    var count = 0

    /**
     * For example, a density of 2.75 truncates to a scale of 2, which gives 40 px. It stays 0
     * until init has set scale.
     */
    val widthOfBall: Int
        get() = 20 * scale

    val heightOfBall: Int
        get() = 20 * scale

    var x: Int
        get() = point.x
        set(x) {
            point.x = x
        }

    var y: Int
        get() = point.y
        set(y) {
            point.y = y
        }

    var tempX: Int
        get() = tmpPoint.x
        set(x) {
            tmpPoint.x = x
        }

    var tempY: Int
        get() = tmpPoint.y
        set(y) {
            tmpPoint.y = y
        }

    init {
        mContext = context
        bitmap = BitmapFactory.decodeResource(context.resources, resourceId)
        scale = context.resources.displayMetrics.density.toInt()
    }
}

package com.zoho.iot.deviceList.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.zoho.iot.R
import com.zoho.iot.enums.AlarmStatusTypes
import com.zoho.iot.screens.maps.MapsRepository
import com.zoho.iot.utils.Log

//function to create a bitmap with base image
fun createFleetBitmap(drawable: Int, colorCode: String?): Bitmap {
    // Throws if the resource id doesn't resolve to a drawable; colorCode is not applied.
    val fleetDrawable = ContextCompat.getDrawable(MapsRepository.context, drawable)
    val result = drawableToBitmap(fleetDrawable!!)
    return result
}

//function to create a bitmap with tag and base image
fun createImage(drawable: Int, colorCode: String?, status: String?): Bitmap {
    val myDrawable = ContextCompat.getDrawable(MapsRepository.context, drawable)
    val marker1: Drawable?
    when (status!!) {
        AlarmStatusTypes.Clear.toString() -> marker1 =
            ContextCompat.getDrawable(MapsRepository.context, R.drawable.marker_green_bg)
        AlarmStatusTypes.Critical.toString() -> {
            marker1 = ContextCompat.getDrawable(MapsRepository.context, R.drawable.marker_red_bg)
        }
        AlarmStatusTypes.Major.toString() -> {
            marker1 = ContextCompat.getDrawable(MapsRepository.context, R.drawable.marker_major_bg)
        }
        AlarmStatusTypes.Minor.toString() -> {
            marker1 = ContextCompat.getDrawable(MapsRepository.context, R.drawable.marker_yellow_bg)
        }
        AlarmStatusTypes.Warning.toString() -> {
            marker1 = ContextCompat.getDrawable(MapsRepository.context, R.drawable.marker_white_bg)
        }
        else -> {
            marker1 = ContextCompat.getDrawable(MapsRepository.context, R.drawable.marker_white_bg)
        }
    }
    // SRC_IN keeps the icon's shape and replaces its colour; Color.parseColor throws on null or
    // malformed codes such as "red1".
    myDrawable?.colorFilter = PorterDuffColorFilter(
        Color.parseColor(colorCode),
        PorterDuff.Mode.SRC_IN
    )

    val myBitmap = drawableToBitmap(myDrawable!!)
    val myBitmap1 = drawableToBitmap(marker1!!)

    val width = myBitmap1.width
    val height = myBitmap1.height
    // Both centres are aligned horizontally and their 20% height marks vertically; e.g. marker
    // 100x120 and icon 40x40 put the icon at (30, 16).
    val percentWidth = width * 0.5
    val percentHeight = height * 0.2
    val widthR = myBitmap.width
    val heightR = myBitmap.height
    val percentWidthR = widthR * 0.5
    val percentHeightR = heightR * 0.2

    // The output matches the marker's size, so an icon larger than the marker is clipped.
    val result = Bitmap.createBitmap(width, height, myBitmap1.config!!)

    val canvas = Canvas(result)
    canvas.drawBitmap(myBitmap1, Matrix(), null)
    canvas.drawBitmap(
        myBitmap,
        (percentWidth - percentWidthR).toFloat(),
        (percentHeight - percentHeightR).toFloat(),
        null
    )
    return result
}

//function to convert a drawable to a bitmap
fun drawableToBitmap(drawable: Drawable): Bitmap {
    Log.e("myMarkerFleetIcon", "--myMarker $drawable")
    // Returns the drawable's own bitmap, not a copy, so callers must not recycle or mutate it.
    if (drawable is BitmapDrawable && drawable.bitmap != null) {
        return drawable.bitmap
    }
    // Drawables with no intrinsic size, such as plain colours, report -1; a 1x1 bitmap is used
    // instead.
    val bitmap = Bitmap.createBitmap(
        if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 1,
        if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 1,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    return bitmap
}

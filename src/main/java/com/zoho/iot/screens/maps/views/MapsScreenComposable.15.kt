package com.zoho.iot.screens.maps.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.tooling.preview.Preview
import com.zoho.iot.R
import records.MapEntityCardItemShimmerEffectComposable

@Preview
@Composable
fun MapShimmerPreview() {
    MapEntityCardItemShimmerEffectComposable()
}

@Composable
fun MapRootComposable() {
    val changeEventText = remember {
        mutableStateOf(false)
    }
    val isLongPressed = remember {
        mutableStateOf(false)
    }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(if (isLongPressed.value) {
            "ON"
        } else {
            "OFF"
        })
        TextButton(

            onClick = {
                changeEventText.value = !changeEventText.value
                isLongPressed.value = !isLongPressed.value
            }
        ) {
            Text(if (changeEventText.value) {
                "ON"
            } else {
                "OFF"
            })
        }
    }

}

@SuppressLint("Range")
fun drawableToBitmapConverter(mDrawable: Drawable): Bitmap {
    val mBitmap: Bitmap

    if (mDrawable is VectorDrawable) {
        // A vector has no backing bitmap, so it is rasterized at its intrinsic size. A negative
        // intrinsic size makes createBitmap throw.
        mBitmap = Bitmap.createBitmap(
            mDrawable.intrinsicWidth,
            mDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(mBitmap)
        // A new drawable's bounds are empty, so without this call nothing is drawn onto the
        // canvas.
        mDrawable.setBounds(0, 0, canvas.width, canvas.height)
        mDrawable.draw(canvas)
    } else {
        // Any drawable that is neither a VectorDrawable nor a BitmapDrawable throws
        // ClassCastException here.
        mBitmap = (mDrawable as BitmapDrawable).bitmap
    }
    return mBitmap
}

private fun createDrawableFromString(
    context: Context,
    vectorDrawableString: String
): Drawable? {
    return AppCompatResources.getDrawable(
        context,
        parseDrawableFromString(context, vectorDrawableString)
    )
}

// Resolves a drawable resource id by name, falling back to the default numeric icon for an empty name.
private fun parseDrawableFromString(context: Context, vectorDrawableString: String): Int {
    return if (vectorDrawableString.isNotEmpty()) {
        // getIdentifier returns 0 when no drawable has this name.
        context.resources.getIdentifier(vectorDrawableString, "drawable", context.packageName)
    } else {
        R.drawable.dp_default_numeric
    }
}

private fun createBitmapFromLayout(tv: View): Bitmap {
    val measuredSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    tv.measure(measuredSpec, measuredSpec)
    tv.layout(0, 0, tv.measuredWidth, tv.measuredHeight)
    // The unspecified spec lets the view take its content size, and layout must run before draw or
    // nothing is placed. createBitmap throws if the measured size is zero.
    val bitmap = Bitmap.createBitmap(tv.measuredWidth, tv.measuredWidth, Bitmap.Config.ARGB_8888)
    val c = Canvas(bitmap)
    // Shifting by the negative scroll offset draws the visible, scrolled part at the bitmap's
    // origin.
    c.translate((-tv.scrollX).toFloat(), (-tv.scrollY).toFloat())
    tv.draw(c)
    return bitmap
}

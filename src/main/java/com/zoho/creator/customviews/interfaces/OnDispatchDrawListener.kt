package com.zoho.creator.customviews.interfaces

import android.graphics.Canvas
import android.view.ViewGroup

/**
 * Called after a host view group has drawn its children, so the listener can draw on top of them.
 */
interface OnDispatchDrawListener {
    fun onDispatchDraw(host: ViewGroup, canvas: Canvas)
}

package com.zoho.creator.customviews

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import com.zoho.creator.customviews.interfaces.OnDispatchDrawListener

class CustomNestedScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null) : NestedScrollView(context, attrs) {

    var onDispatchDrawListener: OnDispatchDrawListener? = null

    /**
     * The listener runs after super.dispatchDraw, so anything it draws on the canvas lands on top
     * of the scrolled children.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        onDispatchDrawListener?.onDispatchDraw(this, canvas)
    }
}

/*
 * onDraw paints the divider and getItemOffsets reserves its height below each row. Until
 * setDrawable is called, nothing is drawn and no space is reserved.
 */
package com.zoho.creator.ui.form.field.layout.subform

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A divider below every row but the last, inset from the left by leftMargin (px).
 */
class CustomDividerItemDecoration(private val context: Context, private val leftMargin: Int) : RecyclerView.ItemDecoration() {

    private var divider: Drawable? = null

    fun setDrawable(drawable: Drawable) {
        divider = drawable
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        val left = parent.paddingLeft + leftMargin
        val right = parent.width - parent.paddingRight
        // Stops before the last attached child, for example with 5 children on screen, dividers go
        // under children 0 to 3.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            // Adds the bottom margin and translationY so the divider follows a row that is moving.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin + child.translationY.toInt()
            divider.setBounds(left, top, right, top + divider.intrinsicHeight)
            divider.draw(c)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With no adapter the count is 0, so the last position is -1, the same value
        // getChildAdapterPosition gives a view without a position.
        val isLast = position == (parent.adapter?.itemCount ?: 0) - 1
        outRect.set(0, 0, 0, if (isLast) 0 else (divider?.intrinsicHeight ?: 0))
    }
}

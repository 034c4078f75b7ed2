/*
 * A frame that inflates the view-more layout and exposes its inner linear layout, which can be
 * resized to match thumbnails in the right/left arrangement.
 */
package com.zoho.creator.ui.form.view.multiImage

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.zoho.creator.ui.form.R

class ViewMoreLayout(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Public so callers can reach the inner layout directly, for example to attach listeners or
     * change its content.
     */
    val parentLayout: LinearLayout

    init {
        // Inflate the layout and attach it to this view
        LayoutInflater.from(context).inflate(R.layout.view_more_layout, this, true)

        // Initialize views
        parentLayout = findViewById(R.id.parentLayout)
    }

    /**
     * Uses the same dimension resources as ThumbnailImageView's right/left sizing so this tile
     * matches the thumbnails; assigning the params back requests a new layout.
     */
    fun updateWidthForRightLeftLayout() {
        val width = resources.getDimensionPixelSize(R.dimen.multi_image_thumbnail_width_right_left)
        val height = resources.getDimensionPixelSize(R.dimen.multi_image_thumbnail_height_right_left)
        val layoutParams = parentLayout.layoutParams
        layoutParams.width = width
        layoutParams.height = height
        parentLayout.layoutParams = layoutParams
    }
}

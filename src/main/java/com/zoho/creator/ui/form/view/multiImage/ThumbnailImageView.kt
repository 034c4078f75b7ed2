/*
 * A thumbnail tile that shows one of three states: a progress bar while loading, the image once a
 * bitmap is present, or a placeholder when there is none. loadBitmap shows the progress bar and
 * downloads in the caller's scope on the IO dispatcher. It then switches to the main thread to
 * hand the result to setBitmap and to the caller's callback. The border methods swap the parent
 * layout's background, and the resize methods size the parent layout from dimension resources for
 * each arrangement.
 */
package com.zoho.creator.ui.form.view.multiImage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.imageview.ShapeableImageView
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.ui.base.CustomProgressBar
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.form.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ThumbnailImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val progressBar: CustomProgressBar
    private val imageView: ShapeableImageView
    private val parentLayout: FrameLayout
    private val placeHolder: ZCCustomTextView
    private val fileID : String = ""
    /**
     * Display density, used to turn dp into pixels for the selected border; it is 0 until init
     * reads it.
     */
    private var scale : Float = 0F

    init {
        // Inflate the layout and attach it to this view
        LayoutInflater.from(context).inflate(R.layout.thumbnail_imageview_layout, this, true)

        // Initialize views
        progressBar = findViewById(R.id.progress_bar)
        imageView = findViewById(R.id.imageView)
        parentLayout = findViewById(R.id.parentLayout)
        placeHolder = findViewById(R.id.multi_image_place_holder)
        scale = context.resources.displayMetrics.density
    }

    /**
     * Exactly one of image or placeholder ends up visible and the progress bar is always hidden,
     * so a null bitmap shows the placeholder.
     */
    fun setBitmap(bitmap: Bitmap?) {
        if(bitmap != null) {
            imageView.setImageBitmap(bitmap)
            imageView.visibility = View.VISIBLE
            placeHolder.visibility = View.GONE
            progressBar.visibility = View.GONE
        } else {
            imageView.visibility = View.GONE
            placeHolder.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
        }

    }

    /**
     * The view is updated before resultBitmap runs, and both happen on the main thread; a null
     * download result reaches the callback as null.
     */
    fun loadBitmap(urlPair: URLPair, lifecycleScope: CoroutineScope, resultBitmap: (Bitmap?) -> Unit) {
        progressBar.visibility = View.VISIBLE
        imageView.visibility = View.GONE
        placeHolder.visibility = View.GONE
        var bitMap: Bitmap? = null
        lifecycleScope.launch(Dispatchers.IO) {
            // The download runs on the IO dispatcher to keep network work off the main thread.
            bitMap = ZCBaseUtil.downloadBitmapFromUrl(urlPair, false, false, true, false)
            // View visibility and image changes must happen on the main thread, hence the switch
            // back before touching any view.
            withContext(Dispatchers.Main) {
                progressBar.visibility = View.GONE
                setBitmap(bitMap)
                resultBitmap(bitMap)
            }
        }
    }

    fun setSelectedBorder() {
        parentLayout.background = context.getDrawable(R.drawable.thumbnail_selected_background);
        val backgroundDrawable = parentLayout.background
        // The stroke is only set when the background is a GradientDrawable; it is 2dp in the theme
        // color, e.g. density 3.0 gives round(6.0) = 6 px.
        if (backgroundDrawable is GradientDrawable) {
            backgroundDrawable.setStroke(Math.round(2 * scale), ZCBaseUtil.getThemeColor(context))
        }
    }

    /**
     * Loading a fresh drawable drops the themed stroke added by setSelectedBorder.
     */
    fun setUnselectedBorder() {
        parentLayout.background = context.getDrawable(R.drawable.thumbnail_background);
    }

    fun updateWidthForRightLeftLayout() {
        val width = resources.getDimensionPixelSize(R.dimen.multi_image_thumbnail_width_right_left)
        val height = resources.getDimensionPixelSize(R.dimen.multi_image_thumbnail_height_right_left)
        // The existing params are changed in place and then assigned back, because the assignment
        // is what requests a new layout with the new size.
        val layoutParams = parentLayout.layoutParams
        layoutParams.width = width
        layoutParams.height = height
        parentLayout.layoutParams = layoutParams
    }

    /**
     * Same as the right/left sizing, but with the top/bottom dimension resources.
     */
    fun updateWidthForTopBottomLayout() {
        val width = resources.getDimensionPixelSize(R.dimen.multi_image_thumbnail_width_top_bottom)
        val height = resources.getDimensionPixelSize(R.dimen.multi_image_thumbnail_height_top_bottom)
        val layoutParams = parentLayout.layoutParams
        layoutParams.width = width
        layoutParams.height = height
        parentLayout.layoutParams = layoutParams
    }
}

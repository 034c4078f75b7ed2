/*
 * Supplies images for HTML rendered into a TextView or ZCCustomEditText. For each image source it
 * returns an empty placeholder drawable at once and starts an asynchronous Glide bitmap load.
 * Creator-relative or Creator live and export URLs are first resolved into an authenticated
 * download URL, and any other URL is loaded as it is. Size and caching follow the max-size options
 * when they are set; otherwise they follow the width and height encoded in the source and the
 * cache flag. When the bitmap arrives, the placeholder adopts it, sizes itself to match, and
 * resets the host view's text so the new image is laid out.
 */
package com.zoho.creator.ui.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZOHOCreator

/**
 * The primary constructor leaves both host views unset; each secondary constructor attaches the
 * view whose text is refreshed when an image arrives.
 */
class GlideImageGetter(private val context: Context, private val zcApplication: ZCApplication?) : Html.ImageGetter {
    private var textView: TextView? = null
    private var editText: ZCCustomEditText? = null
    /**
     * When false, a load without a max size bypasses Glide's memory and disk caches.
     */
    private var isCacheImage = true
    /**
     * When set, it takes precedence over the cache flag and over any size encoded in the source.
     */
    private var maxSizeRequestOptions: RequestOptions? = null

    constructor(context: Context, zcCustomEditText: ZCCustomEditText?, zcApplication: ZCApplication?) : this(context, zcApplication) {
        editText = zcCustomEditText
    }

    constructor(context: Context, textView: TextView?, zcApplication: ZCApplication?) : this(context, zcApplication) {
        this.textView = textView
    }

    fun setMaxSize(maxsize: Int) {
        // Passing a single value to override bounds both the width and the height, and
        // centerInside scales the image to fit inside that square while keeping its aspect ratio.
        maxSizeRequestOptions = RequestOptions().override(maxsize).centerInside()
    }

    fun setIsCacheImage(isCacheImage: Boolean) {
        this.isCacheImage = isCacheImage
    }

    private fun isCreatorUrl(url: String): Boolean{
        // Relative paths and Creator live or export URLs go through the app's file-download URL
        // resolution.
        return url.startsWith("/") || ZOHOCreator.isCreatorLiveUrl(url)|| ZOHOCreator.isCreatorExportUrl(url)
    }
    /**
     * Returns at once with an empty placeholder that the load fills in later; a null source gets a
     * placeholder that never receives an image.
     */
    override fun getDrawable(src: String?): Drawable {
        val drawablePlaceHolder = BitmapDrawablePlaceHolder()
        if (src == null) {
            return drawablePlaceHolder
        }
        val bitmapCustomTarget = BitmapCustomTarget(drawablePlaceHolder)
        var imgUrl: String = src
        var width = 0
        var height = 0
        // The source may carry the image width and height after the url, separated by a marker
        if (src.contains("@richtextimgsrccomma@")) {
            // For example, "/img.png@richtextimgsrccomma@200@richtextimgsrccomma@100" gives url
            // "/img.png", width 200 and height 100; a size that is not a number leaves that size
            // and any later one at 0.
            val imageProperties = src.split("@richtextimgsrccomma@").toTypedArray()
            imgUrl = imageProperties[0]
            try {
                width = imageProperties[1].toInt()
                height = imageProperties[2].toInt()
            } catch (e: NumberFormatException) {
            }
        }
        var glideUrl: GlideUrl? = null
        if(isCreatorUrl(imgUrl)) {
            val fileDownloadUrlPair: URLPair? =
                JSONParserKt.getCreatorFileDownloadUrlPair(imgUrl, zcApplication)
            // If no download URL pair can be built, the raw url is loaded instead.
            if (fileDownloadUrlPair != null) {
                glideUrl = ZCBaseUtilKt.getGlideUrl(fileDownloadUrlPair)
            }
        }
        if(glideUrl == null) {
            glideUrl = ZCBaseUtilKt.getGlideUrl(imgUrl)
        }
        if (maxSizeRequestOptions != null) {
            ZCBaseUtilKt.getGlideRequestManager(context)
                .asBitmap()
                .load(
                    glideUrl
                )
                .apply(maxSizeRequestOptions!!)
                .placeholder(android.R.drawable.ic_menu_help)
                .into(bitmapCustomTarget)
        } else {
            // Without an encoded size, the bitmap loads with no size override.
            if (width == 0 && height == 0) {
                if (isCacheImage) {
                    ZCBaseUtilKt.getGlideRequestManager(context).asBitmap()
                        .load(
                            glideUrl
                        )
                        .placeholder(android.R.drawable.ic_menu_help).into(
                            bitmapCustomTarget
                        )
                } else {
                    ZCBaseUtilKt.getGlideRequestManager(context).asBitmap()
                        .load(
                            glideUrl
                        )
                        .placeholder(android.R.drawable.ic_menu_help)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                        .into(
                            bitmapCustomTarget
                        )
                }
            } else {
                // The encoded width and height fix the size of the decoded bitmap, and that size
                // in turn becomes the placeholder's bounds.
                val requestOptions = RequestOptions().override(width, height)
                if (isCacheImage) {
                    ZCBaseUtilKt.getGlideRequestManager(context).asBitmap()
                        .load(
                            glideUrl
                        )
                        .placeholder(android.R.drawable.ic_menu_help)
                        .apply(requestOptions).into(bitmapCustomTarget)
                } else {
                    ZCBaseUtilKt.getGlideRequestManager(context).asBitmap()
                        .load(
                            glideUrl
                        )
                        .placeholder(android.R.drawable.ic_menu_help)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                        .apply(requestOptions).into(bitmapCustomTarget)
                }
            }
        }
        // The target fills this same object later, so the span holding it shows the image once it
        // has loaded.
        return drawablePlaceHolder
    }

    /**
     * Hands the loaded bitmap to the placeholder it was created for.
     */
    private inner class BitmapCustomTarget(private val bitmapDrawble: BitmapDrawablePlaceHolder) : CustomTarget<Bitmap?>() {
        override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap?>?
        ) {
            bitmapDrawble.setBitmapDrawable(BitmapDrawable(context.resources, resource))
        }

        /**
         * Clearing does nothing, so the placeholder keeps drawing the last bitmap.
         */
        override fun onLoadCleared(placeholder: Drawable?) = Unit
    }

    /**
     * Draws nothing and has empty bounds until a real drawable is set.
     */
    private inner class BitmapDrawablePlaceHolder : BitmapDrawable() {
        private var drawable: Drawable? = null
        override fun draw(canvas: Canvas) {
            if (drawable != null) drawable!!.draw(canvas)
        }

        fun setBitmapDrawable(drawable: Drawable) {
            this.drawable = drawable
            val width = drawable.intrinsicWidth
            val height = drawable.intrinsicHeight
            // Sizing both drawables to the bitmap's intrinsic size gives the span real dimensions
            // instead of zero.
            drawable.setBounds(0, 0, width, height)
            setBounds(0, 0, width, height)
            if (textView != null) {
                // Reassigning the current text makes the view lay out again, so the span's new
                // bounds are measured and the image appears.
                textView!!.text = textView!!.text
            }
            if (editText != null) {
                // Refreshes the edit text in the same way.
                editText!!.setText(editText!!.text)
            }
        }
    }
}

/*
 * A tappable swipe-menu entry, built as a vertical, centered LinearLayout with an optional icon
 * above a title TextView. The init block reads styled attributes for the title, max lines, color,
 * size and icon. With no attributes it falls back to black 16sp text and no icon. Clicks go to the
 * listener given to registerOnClickListener, which receives this item, and the data property
 * exposes whatever the caller stored in dataObj.
 */
package com.zoho.creator.customviews.customrecyclerview.impl

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zoho.creator.customviews.customrecyclerview.interfaces.SwipeMenuItem
import com.zoho.creator.library.R

class SwipeMenuItemImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), SwipeMenuItem<Any?>, View.OnClickListener {

    /**
     * Assigned in both init branches, so it is always initialized once construction finishes.
     */
    lateinit var textView : TextView
    private var onItemClickListener: SwipeMenuItem.ItemClickListener? = null
     var dataObj: Any? = null
    private var mIconView: ImageView? = null

    init {
        var titleText = ""
        if (null != attrs) {
            val attributes = context.obtainStyledAttributes(attrs, R.styleable.SwipeMenuItemImpl)
            titleText = attributes.getString(R.styleable.SwipeMenuItemImpl_item_title_text) ?: ""
            // -1 marks an unset value; createTitleView applies maxLines only when it is zero or
            // more.
            val maxLines = attributes.getInt(R.styleable.SwipeMenuItemImpl_item_max_lines, -1)
            val textColor: Int = attributes.getColor(R.styleable.SwipeMenuItemImpl_item_text_color, Color.BLACK)
            // getDimension already returns pixels, so the 16sp fallback is converted to pixels
            // too, and the size is later applied with COMPLEX_UNIT_PX.
            val textSize: Float = attributes.getDimension(R.styleable.SwipeMenuItemImpl_item_text_size, applyTextSizeToPixel(16f, context))
            val drawable: Drawable? = attributes.getDrawable(R.styleable.SwipeMenuItemImpl_item_icon)
            if(drawable != null) {
                // The icon is added before the title, which places it above the text in the
                // vertical layout.
                mIconView = createIcon(drawable)
                addView(mIconView)
            }
            textView = createTitleView(titleText, textSize, textColor, maxLines)
            addView(textView)
            attributes.recycle()
        } else {
            textView = createTitleView(titleText, applyTextSizeToPixel(16f, context), Color.BLACK, -1)
            addView(textView)
        }
        gravity = Gravity.CENTER
        orientation = VERTICAL
    }


    fun setIcon(drawable: Drawable) {
        if (null == mIconView) {
            mIconView = createIcon(drawable)
            // Inserting at index 0 keeps the icon above the title even when it is added after
            // construction; later calls only swap the drawable.
            addView(mIconView, 0)
        } else {
            mIconView?.setImageDrawable(drawable)
        }
    }

    private fun createIcon(drawable: Drawable): ImageView {
        val imageView = ImageView(context)
        imageView.setImageDrawable(drawable)
        return imageView
    }

    private fun applyTextSizeToPixel(textSize: Float, context: Context): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.resources.displayMetrics)
    }

    private fun createTitleView(titleText: String, textSize: Float, textColor: Int, maxLines: Int): TextView {
        val title = TextView(context, null)
        title.text = titleText
        title.gravity = Gravity.CENTER
        title.ellipsize = TextUtils.TruncateAt.END
        if (maxLines >= 0) {
            title.maxLines = maxLines
        }
        title.setFadingEdgeLength(0)
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        title.setTextColor(textColor)
        title.tag = "textView"
        title.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return title
    }

    override fun registerOnClickListener(itemClickListener: SwipeMenuItem.ItemClickListener) {
        onItemClickListener = itemClickListener
        // The item becomes its own click listener and forwards each click with itself as the
        // argument.
        setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        onItemClickListener?.onItemClick(this)
    }

    override val data: Any? get() {
        return dataObj
    }

}

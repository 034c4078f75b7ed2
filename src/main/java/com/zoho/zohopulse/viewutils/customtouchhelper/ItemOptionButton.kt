/*
 * Draws one option button into a rectangle on a Canvas and later tells whether a touch point falls
 * on it. onDraw fills the rectangle with the background colour, centres an optional label and an
 * optional icon, then stores the rectangle and row position. onClick and outSideClick report that
 * stored position to the listener, so a button must be drawn before clicks can match, and each
 * draw replaces the previous region and position.
 */
package com.zoho.zohopulse.viewutils.customtouchhelper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF

import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.TypeFaceUtil

class ItemOptionButton(private val context: Context,
                       private val text: String?, private val imageResId: Int,
                       private val drawablePadding: Int,
                       private val color_11:Int,
                       private val textSize:Int,
                       private val clickListener: ItemOptionButtonClickListener?) {

    /**
     * Stays null until the first onDraw, so every touch before then returns false.
     */
    private var clickRegion: RectF? = null
    private var pos:Int = 0

    /**
     * Returns true and calls the listener only when the point lies inside the last drawn
     * rectangle, in that rectangle's coordinates.
     */
    fun onClick(x: Float, y: Float): Boolean {
        if (clickRegion != null && clickRegion?.contains(x,y)!!) {
            clickListener!!.onClick(pos)
            return true
        }
        return false
    }

    fun outSideClick(){
        clickListener?.onOutsideClick(pos)
    }

    fun onDraw(c: Canvas, rect: RectF, pos: Int) {
        val paint = Paint()
        paint.color = color_11
        c.drawRect(rect, paint)

        val textBounds = Rect()
        val cHeight = rect.height()
        val cWidth = rect.width()
        if (!StringUtils.isEmpty(text)) {
            paint.color = Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(context,R.color.logo_text_color))
            paint.typeface = TypeFaceUtil.getFontFromAssets(context, context.resources.getString(R.string.semibold_font))
            // A textSize of zero or less falls back to 34 pixels.
            if(textSize > 0){
                paint.textSize = textSize.toFloat()
            }else {
                paint.textSize = 34f
            }
            paint.textAlign = Paint.Align.LEFT
            paint.getTextBounds(text!!, 0, text.length, textBounds)
            // Centres the measured text bounds, removing their left and bottom offsets from the
            // origin and baseline; for a 200×100 rectangle and bounds 80 wide, 24 high, left 2,
            // bottom 6, x = 100 − 40 − 2 = 58 and y = 50 + 12 − 6 = 56.
            val x = cWidth / 2f - textBounds.width() / 2f - textBounds.left
            val y = cHeight / 2f + textBounds.height() / 2f - textBounds.bottom

            // An imageResId of -1 means no icon; with an icon the label moves down by
            // drawablePadding to leave room above it.
            if(imageResId!=-1) {
                c.drawText(text, rect.left + x, rect.top + y + drawablePadding, paint)
            }else{
                c.drawText(text, rect.left + x, rect.top + y, paint)
            }
        }

        if(imageResId!=-1){
            val iconBitmap: Bitmap = BitmapFactory.decodeResource(context.getResources(), imageResId)!!

            val iconX = cWidth / 2f - iconBitmap.width / 2f
            val iconY: Float
            if(!StringUtils.isEmpty(text)) {
                // Puts the icon's bottom half the padding above the centre; for height 100, a
                // 40-pixel icon and padding 10, iconY = 50 − 40 − 5 = 5.
                iconY = cHeight / 2f - iconBitmap.height - drawablePadding / 2
            } else{
                iconY = cHeight / 2f - iconBitmap.height / 2
            }

            c.drawBitmap(iconBitmap, rect.left + iconX, rect.top + iconY, paint)
        }
        clickRegion=rect
        this.pos = pos
    }

    interface ItemOptionButtonClickListener {
        fun onClick(pos: Int)
        fun onOutsideClick(pos: Int)
    }
}

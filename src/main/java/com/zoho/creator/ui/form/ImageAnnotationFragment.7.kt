package com.zoho.creator.ui.form

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.view.View
import com.zoho.creator.ui.base.ZCComponentBaseFragment

class ImageAnnotationFragment : ZCComponentBaseFragment<FormCustomProperties>() {

    inner class DrawView(context: Context) : View(context) {
        var colorCode: String = ""
        var r: RectF = RectF()
        var path: Path = Path()
        var isDraggable: Boolean = false
        var hasGainedFocus: Boolean  = true
        var startPointX: Int = 0
        var startPointY: Int = 0
        var endPointX: Int = 0
        var endPointY: Int = 0
        var arrowWidth: Int = 0
        var arrowHeadPath: Path = Path()
        var arrowHeight: Int = 0
        var viewleft: Int = 0
        var viewtop : Int = 0
        var viewright: Int = 0
        var viewbottom: Int = 0
        var cx: Int = 0
        var cy: Int = 0
        var cr: Int = 0
        var thresoldX : Int = 0
        var thresoldY : Int = 0
        var windowwidth : Int = 0
        var windowheight: Int = 0
        var viewType : Int = 0

        var rectF: RectF = RectF()

        var region: Region = Region()
        var tempRegion: Region = Region()
        var colorType: Int = 0
        var transparentCode: String = ""
        var position : Int = 0
        private var canvas: Canvas? = null

        /**
         * The canvas may be null, and this setter is the only way to change it.
         */
        fun setCanvas(canvas: Canvas?) {
            this.canvas = canvas
        }

        var shapeSizeforEachElement: Int = 0

        var distFromTouchPoint = 0f

        var isNonEditableView: Boolean = false

        // A non-editable view always reports an area of 0 and a length of -1
        var area: Float = 0f
            set(value) {
                // The flag is checked only at assignment, so isNonEditableView must be set before
                // area; turning it on later leaves the stored area unchanged.
                if (!isNonEditableView) {
                    field = value
                } else {
                    field = 0f
                }
            }

        var length : Float
            get() = distFromTouchPoint
            /**
             * No backing field: this reads and writes distFromTouchPoint, so assigning
             * distFromTouchPoint directly skips the non-editable rule.
             */
            set (length) {
                if (!isNonEditableView) {
                    distFromTouchPoint = length
                } else {
                    distFromTouchPoint = -1f
                }
            }

        // Maps a colour type to its solid colour and its translucent fill colour
        fun setColorCode(colorType: Int) {
            this.colorType = colorType
            // A colour type outside 1 to 5 is still stored in colorType, but both codes keep their
            // previous values, which start as empty strings.
            when(colorType) {
                RED -> {
                    colorCode = "#FF0000"
                    // The leading 20 is the alpha byte, 32 of 255, so the fill is about 12.5%
                    // opaque over the same hue.
                    transparentCode = "#20FB1B2E"
                }
                GREEN -> {
                    colorCode = "#0CFF00"
                    transparentCode = "#2029FC2E"
                }
                BLUE -> {
                    colorCode = "#013EFB"
                    transparentCode = "#20364EFA"
                }
                YELLOW -> {
                    colorCode = "#FFFF09"
                    transparentCode = "#20F7FD37"
                }
                BLACK -> {
                    colorCode = "#000000"
                    transparentCode = "#20000000"
                }
            }
        }
    }

    companion object {

        val RED = 1
        val GREEN = 2
        val BLUE = 3
        val YELLOW = 4
        val BLACK = 5
        /**
         * This is held in the companion, so one value is shared by every instance of the fragment.
         */
        var scale = 1.0f;
    }

}

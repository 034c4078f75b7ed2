package com.zoho.creator.ui.form

import android.graphics.Color
import android.graphics.Point
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import com.zoho.creator.ui.base.ZCComponentBaseFragment
import org.json.JSONException
import org.json.JSONObject

class ImageAnnotationFragment : ZCComponentBaseFragment<FormCustomProperties>() {

    private var rel: RelativeLayout? = null
    private var rectCount = 0
    private var circleCount = 0
    private var textCount = 0
    private var lineCount = 0
    private var arrowCount = 0
    private var currentView: View? = null
    private var currentlySelectedColor = BLACK
    private var textSize = 12

    /**
     * The tolerance, in pixels, by which a perpendicular foot may fall outside a segment's box and
     * still count as on it.
     */
    private fun boundaryValue(): Float {
        return scale * 10
    }

    /**
     * Returns whether the touch point lies within the stroke of the line or arrow, and updates the
     * length of the child view at [viewChild] with the distance beyond its stroke width.
     */
    fun isPointLieOnLineArrow(startPointX: Int, startPointY: Int, endPointX: Int, endPointY: Int, touchPointX: Int, touchPointY: Int, compType: Int, viewChild: Int): Boolean {
        var x: Float
        var y: Float
        var distance : Float
        // Type 4 is an arrow. The nearest of its three strokes wins, and -1 from any of them means
        // "off that segment", so it never replaces a real distance.
        if (compType == 4) {
            val angle = Math.atan2((endPointY.toFloat() - startPointY.toFloat()).toDouble(), (endPointX.toFloat() - startPointX.toFloat()).toDouble())
            val aroBtmP2Dis: Float
            val aroSidP1Dis: Float
            // Line segment 1
            x = startPointX.toFloat()
            y = startPointY.toFloat()
            distance = isPointLieOnLine(x, y, endPointX.toFloat(), endPointY.toFloat(), touchPointX.toFloat(), touchPointY.toFloat())

            // Calculate the coordinates of the other two points of the arrow head
            val arrowHeadSize = 20
            // Line segment 2
            var x2 = (endPointX - arrowHeadSize * scale * Math.cos(angle - Math.PI / 6)).toFloat()
            var y2 = (endPointY - arrowHeadSize * scale * Math.sin(angle - Math.PI / 6)).toFloat()
            aroSidP1Dis = isPointLieOnLine(x2, y2, endPointX.toFloat(), endPointY.toFloat(), touchPointX.toFloat(), touchPointY.toFloat())
            if (aroSidP1Dis != -1F && (distance > aroSidP1Dis || distance == -1F)) distance = aroSidP1Dis

            // Line segment 3
            x2 = (endPointX - arrowHeadSize * scale * Math.cos(angle + Math.PI / 6)).toFloat()
            y2 = (endPointY - arrowHeadSize * scale * Math.sin(angle + Math.PI / 6)).toFloat()
            aroBtmP2Dis = isPointLieOnLine(x2, y2, endPointX.toFloat(), endPointY.toFloat(), touchPointX.toFloat(), touchPointY.toFloat())
            if (aroBtmP2Dis != -1F && (distance > aroBtmP2Dis || distance == -1F)) distance = aroBtmP2Dis
        } else {
            x = startPointX.toFloat()
            y = startPointY.toFloat()
            distance = isPointLieOnLine(x, y, endPointX.toFloat(), endPointY.toFloat(), touchPointX.toFloat(), touchPointY.toFloat())
        }

        // viewChild of -1 means there is no view to update, so the result is always false even if
        // the point is on the line.
        if (viewChild != -1) {
            val shapeSizeforEachElement = (rel!!.getChildAt(viewChild) as DrawView).getShapeSizeforEachElement()

            // A hit is any distance up to 10 * scale beyond the stroke width
            // (shapeSizeforEachElement * scale). The length stored on the view is that overshoot,
            // clamped to 0 inside the stroke, and -1 on a miss. For example, with scale 2 and
            // thickness 3, the distance 8 is a hit with length 2, and 27 is a miss.
            if (distance != -1F && distance <= 10*scale + shapeSizeforEachElement*scale) {
                if (distance <= shapeSizeforEachElement*scale) (rel!!.getChildAt(viewChild) as DrawView).setLength(0F) else (rel!!.getChildAt(viewChild) as DrawView).setLength(distance - shapeSizeforEachElement * scale)
                return true
            } else {
                (rel!!.getChildAt(viewChild) as DrawView).setLength(-1F)
            }
            return false
        }
        return false
    }

    /**
     * Returns the perpendicular distance from (px, py) to the infinite line through (x1, y1) and
     * (x2, y2), or -1 when the foot of that perpendicular falls outside the segment's bounding box
     * widened by boundaryValue() on each side. For example, with scale 1 and segment (0,0)-(10,0),
     * the touch point (5,3) gives 3, and (25,3) gives -1.
     */
    private fun isPointLieOnLine(x1: Float, y1: Float, x2: Float, y2: Float, px: Float, py: Float): Float {
        var slope = (y2 - y1) / (x2 - x1)
        var yIntercept = y1 - slope * x1
        val perpendicularSlope: Float
        // A zero dx gives an infinite slope, or NaN when both points coincide. Either case takes
        // the vertical branch, where yIntercept is reused to hold x1 rather than an intercept.
        if (slope.isNaN() || slope.isInfinite()) {
            //this is a vertical line
            perpendicularSlope = 0f
            yIntercept = x1
        } else {
            // Calculate the slope of the perpendicular line and its y-intercept
            perpendicularSlope = -1 / slope
        }
        // When the perpendicular is itself vertical (a horizontal segment, slope 0 gives -1/0 =
        // -Infinity), px stands in for its intercept, and the final else branch below reads it as
        // the x of the intersection.
        val perpendicularYIntercept =
            if (!perpendicularSlope.isNaN() && !perpendicularSlope.isInfinite()) py - perpendicularSlope * px else (px)

        var intersectionX: Float
        var intersectionY: Float
        // Calculate the intersection point of the two lines
        if (!slope.isNaN() && !perpendicularSlope.isNaN()  && !slope.isInfinite() && !perpendicularSlope.isInfinite()){
            intersectionX =(perpendicularYIntercept - yIntercept) / (slope - perpendicularSlope)
            intersectionY = slope * intersectionX + yIntercept
        } else if (!perpendicularSlope.isNaN() && !perpendicularSlope.isInfinite()){
            intersectionX = x1
            intersectionY = perpendicularYIntercept
        } else {
            intersectionX = perpendicularYIntercept
            intersectionY = y1
        }

        val distance =  Math.sqrt(((intersectionX - px) * (intersectionX - px) + (intersectionY - py) * (intersectionY - py)).toDouble()).toFloat()
        val boundary = boundaryValue()

        // Check if the intersection point lies on both line segments
        val isOnLine = ((intersectionX >= x1 - boundary && intersectionX <= x2 + boundary) || (intersectionX <= x1 + boundary && intersectionX >= x2 - boundary)) &&
                ((intersectionY >= y1 - boundary && intersectionY <= y2 + boundary) || (intersectionY <= y1 + boundary && intersectionY >= y2 - boundary))
        return if (isOnLine) distance else -1F
    }

    /**
     * Each array key maps to a fixed component type: rectangle 1, circle 2, line 3, arrow 4, text
     * 5. Circles go first, so views are added and stacked in this order. Malformed JSON is only
     * logged, and arrays parsed before the error stay on screen.
     */
    private fun constructView(imgjsonObj: String) {
        try {
            val jsonObj = JSONObject(imgjsonObj)
            if (jsonObj.has("circleViews")) {
                val circleViewArray = jsonObj.getJSONArray("circleViews")
                parseCompJson(circleViewArray, 2)
            }

            if (jsonObj.has("rectangleViews")) {
                val rectViewArray = jsonObj.getJSONArray("rectangleViews")
                parseCompJson(rectViewArray, 1)
            }

            if (jsonObj.has("arrowViews")) {
                val arrowViewArray = jsonObj.getJSONArray("arrowViews")
                parseCompJson(arrowViewArray, 4)
            }

            if (jsonObj.has("lineViews")) {
                val imageViewArray = jsonObj.getJSONArray("lineViews")
                parseCompJson(imageViewArray, 3)
            }

            if (jsonObj.has("textViews")) {
                val txtViewArray = jsonObj.getJSONArray("textViews")
                parseCompJson(txtViewArray, 5)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun constructShapeView(
        width: Float,
        height: Float,
        x: Float,
        y: Float,
        colorCode: String,
        prevCompType: Int,
        thickness: Int,
        isNonEditable: Boolean
    ) {
        // A detached fragment has no context for requireContext(), so building a view is skipped.
        if (!this.isAdded)
            return

        // Only rectangles (1) and circles (2) are built here. Any other type returns before
        // anything is added.
        when (prevCompType) {
            1 -> rectCount++
            2 -> circleCount++
            else -> return
        }

        val colorBalls : ArrayList<ColorBall> = ArrayList()
        val points: Array<Point?> = arrayOfNulls(4)
        // In the array we have the smallest value first (Top-Left) followed by Bottom-Left, Bottom-Right and Top-Right
        points[0] = Point().apply { this.x = x.toInt() ; this.y = y.toInt() }
        points[1] = Point().apply { this.x = x.toInt() ; this.y = (y+height).toInt() }
        points[2] = Point().apply { this.x = (x+width).toInt() ; this.y = (y+height).toInt() }
        points[3] = Point().apply { this.x = (x+width).toInt() ; this.y = y.toInt() }
        var i = 0
        while (i < points.size) {
            // Each corner ball's id is its index in points, 0 to 3, matching the corner order
            // above.
            colorBalls.add(ColorBall(requireContext(), R.drawable.cornerball, points[i]!!, i))
            i++
        }

        val drawView = DrawView(requireContext(), prevCompType)
        drawView.setHasGainedFocus(false)
        drawView.setViewleft(x.toInt())
        drawView.setViewtop(y.toInt())
        drawView.setViewright((x + width).toInt())
        drawView.setViewbottom((y + height).toInt())
        // The view first gets the current default colour, and convertHashCodeToColor replaces it
        // with colorCode at the end.
        drawView.setColorCode(currentlySelectedColor)
        drawView.setColorBalls(colorBalls)
        drawView.setPoints(points as Array<Point>)

        val layoutParams2 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        drawView.setNonEditableView(isNonEditable)
        rel!!.addView(drawView, layoutParams2)
        currentView = drawView
        drawView.bringToFront()
        // A false tag marks a shape or line view. Text views are tagged true, and the text
        // watchers key off this.
        currentView!!.tag = false
        drawView.setShapeSizeforEachElement(thickness)
        convertHashCodeToColor(colorCode, currentView!!, 1)
    }

    private fun constructLineView(
        startPointX: Float,
        startPointY: Float,
        endPointX: Float,
        endPointY: Float,
        colorCode : String,
        compType: Int,
        thickness: Int,
        isNonEditable: Boolean) {

        // Only lines (3) and arrows (4) are accepted. Other types leave the counters and layout
        // untouched.
        if (compType != 3 && compType != 4) return

        when (compType) {
            3 -> lineCount++
            4 -> arrowCount++
        }

        val drawView = DrawView(requireContext(), compType)
        drawView.setHasGainedFocus(false)

        val colorBalls : ArrayList<ColorBall> = ArrayList()
        val points: Array<Point?> = arrayOfNulls(2)
        //In the array we have the first point followed by second point
        points[0] = Point().apply { x = startPointX.toInt() ; y = startPointY.toInt() }
        points[1] = Point().apply { x = endPointX.toInt() ; y = endPointY.toInt() }
        var i = 0
        while (i < points.size) {
            colorBalls.add(ColorBall(requireContext(), R.drawable.cornerball, points[i]!!, i))
            i++
        }

        drawView.setStartPointX(startPointX.toInt())
        drawView.setStartPointY(startPointY.toInt())
        drawView.setEndPointX(endPointX.toInt())
        drawView.setEndPointY(endPointY.toInt())
        drawView.setColorBalls(colorBalls)
        drawView.setPoints(points as Array<Point>)
        drawView.setColorCode(currentlySelectedColor)
        drawView.setNonEditableView(isNonEditable)

        val layoutParams2 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        rel!!.addView(drawView, layoutParams2)
        drawView.bringToFront()

        // Arrows are also given lineCount, not arrowCount, as their position.
        drawView.setPosition(lineCount)
        currentView = drawView
        drawView.setTag(false)
        drawView.setShapeSizeforEachElement(thickness)
        convertHashCodeToColor(colorCode, currentView!!, 2)
    }

    private fun constructTextView(
        width: Float,
        height: Float,
        x: Float,
        y: Float,
        colorCode : String,
        text: String,
        thickness: Int,
        isNonEditable: Boolean
    ) {
        textCount++

        val rl = TextRelativeLay(requireContext(), 5)
        rl.setBackgroundResource(0)
        rl.setColorCode(currentlySelectedColor)

        val t = EditText(requireContext())

        t.minWidth = (40 * scale).toInt()
        t.minHeight = (25 * scale).toInt()
        t.setBackgroundResource(0)
        t.gravity = Gravity.TOP
        t.setText(text)

        // This colour is the one set just above from currentlySelectedColor. The one passed in
        // colorCode is applied later by convertHashCodeToColor.
        t.setTextColor(Color.parseColor(rl.getColorCode()))

        rl.setNonEditableView(isNonEditable)

        t.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Both watchers act on currentView, not on this EditText's own container, and only
                // while currentView is a text view.
                if (currentView!!.tag as Boolean) {
                    if ((currentView as TextRelativeLay).getRevertWidthHeight()) {
                        // In case the height changes but the width doesn't, set the size back to
                        // wrap_content and request a layout so the view picks up the new height.
                        val params =
                            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                        params.setMargins(
                            (currentView!!.layoutParams as RelativeLayout.LayoutParams).leftMargin,
                            (currentView!!.layoutParams as RelativeLayout.LayoutParams).topMargin,
                            0,
                            0
                        )
                        currentView!!.layoutParams = params
                        currentView!!.requestLayout()
                        (currentView as TextRelativeLay).setRevertWidthHeight(false)
                    }
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (currentView!!.tag as Boolean) {
                    val textPaint = t.paint
                    // The text's measured width is written into the shared getEditbounds() rect
                    // before setMoreWidth uses it.
                    textPaint.getTextBounds(s.toString(), 0, s.toString().length, getEditbounds())
                    setMoreWidth(getEditbounds().width())
                }
            }
        })

        rl.setHasGainedFocus(false)

        val colorBalls : ArrayList<ColorBall> = ArrayList()
        val points: Array<Point?> = arrayOfNulls(4)
        //In the array we have the smallest value first (Top-Left) followed by Bottom-Left, Bottom-Right and Top-Right
        points[0] = Point().apply { this.x = x.toInt() ; this.y = y.toInt() }
        points[1] = Point().apply { this.x = x.toInt() ; this.y = (y+height).toInt() }
        points[2] = Point().apply { this.x = (x+width).toInt() ; this.y = (y+height).toInt() }
        points[3] = Point().apply { this.x = (x+width).toInt() ; this.y = y.toInt() }
        var i = 0
        var j = 0
        while (i < points.size) {
            colorBalls.add(ColorBall(requireContext(), R.drawable.cornerball, points[i]!!, j))
            j++
            i++
        }
        rl.setColorBalls(colorBalls)
        rl.setPoints(points as Array<Point>)
        // This is later overridden by thickness, which for text views carries the font size.
        rl.setTextSize(textSize)

        t.setPadding(
            (6 * scale).toInt(),
            (3 * scale).toInt(),
            (6 * scale).toInt(),
            (3 * scale).toInt()
        )
        // EditText.textSize takes scaled pixels, so textSize is not multiplied by scale as the
        // padding is.
        t.textSize = textSize.toFloat()

        rl.setPadding(
            (2 * scale).toInt(),
            (2 * scale).toInt(),
            (2 * scale).toInt(),
            (2 * scale).toInt()
        )

        val params2 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        rl.addView(t, params2)

        val layoutParams2 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // Text views are placed by margins, while shape views rely on their stored left, top,
        // right and bottom.
        layoutParams2.setMargins(x.toInt(), y.toInt(), 0, 0)

        rl.setViewleft(x.toInt())
        rl.setViewtop(y.toInt())
        rl.setViewright((x + width).toInt())
        rl.setViewbottom((y + height).toInt())

        rl.setColorBalls(colorBalls)
        rl.setPoints(points as Array<Point>)

        rel!!.addView(rl, layoutParams2)

        currentView = rl
        currentView!!.bringToFront()
        currentView!!.tag = true

        (currentView as TextRelativeLay).setTextSize(thickness)
        // The EditText is the only child added to rl, so it is at index 0.
        val childTV = (currentView as TextRelativeLay).getChildAt(0) as EditText
        childTV.textSize = thickness.toFloat()

        convertHashCodeToColor(colorCode, currentView!!, 5)
    }

    companion object {
        /**
         * Shared by every instance. Until it is set, every scaled size, tolerance and arrowhead
         * length is 0.
         */
        private var scale = 0F
    }
}

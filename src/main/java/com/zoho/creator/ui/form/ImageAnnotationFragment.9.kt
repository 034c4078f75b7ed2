package com.zoho.creator.ui.form

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.view.MotionEvent
import android.widget.EditText
import android.widget.RelativeLayout
import com.zoho.creator.ui.base.ZCComponentBaseFragment

import java.util.ArrayList

class ImageAnnotationFragment() : ZCComponentBaseFragment<FormCustomProperties>() {
    /**
     * This holds the last raw MotionEvent action seen by a TextRelativeLay intercept.
     */
    private var interceptmotionevent: Int = 0
    private var isLineArrowWindowOpened: Boolean = false
    private var isRectCircleWindowOpened: Boolean = false
    private var isTextMoved: Boolean = false
    /**
     * This is independent of TextRelativeLay.textSize. Changing one does not change the other.
     */
    private var textSize: Int = 12

    inner class TextRelativeLay(context: Context?, viewType: Int) : RelativeLayout(context) {
        private var tempTop: Int = 0
        private var tempLeft: Int = 0
        private var viewleft: Int = 0
        private var viewright: Int = 0
        private var viewtop: Int = 0
        private var viewbottom: Int = 0
        private var revertWidthHeight: Boolean = false
        private var tempHeight: Int = 0
        private var focusEditText: Boolean = false
        /**
         * There are four slots and all start null, so callers must check each one for null before
         * use.
         */
        private var points: Array<Point?> = arrayOfNulls<Point>(4)
        /**
         * The value -1 means no group is assigned yet.
         */
        private var groupId: Int = -1
        /**
         * The list may hold null entries.
         */
        private var colorBalls: ArrayList<ColorBall?> = ArrayList<ColorBall?>()
        private var hasGainedFocus: Boolean = true
        private var canvas: Canvas? = null
        /**
         * The display size is read once, when the view is built. It does not follow rotation
         * unless the setters are called.
         */
        private var windowwidth: Int = this@ImageAnnotationFragment.mActivity.windowManager.defaultDisplay.width
        private var windowheight: Int = this@ImageAnnotationFragment.mActivity.windowManager.defaultDisplay.height
        private var isDraggable: Boolean = false
        private var viewType: Int = 1
        private var colorCode: String = "#000000"
        private var balID: Int = 0
        private var area: Float = 0.0f
        private var isKeyBoardShown: Boolean = false
        private var transparentCode: String = "#20000000"
        /**
         * This shadows the fragment's own textSize; the two values are stored separately.
         */
        private var textSize: Int = 12
        private var colorType: Int = 5
        /**
         * The value -1 marks that no distance is set; setLength also uses it for non-editable
         * views.
         */
        private var distFromTouchPoint: Float = -1.0f
        private var isNonEditableView: Boolean = false
        private var textViewPaint: Paint
        public fun isKeyBoardShown(): Boolean {
            return this.isKeyBoardShown
        }
        public fun setKeyBoardShown(value: Boolean) {
            this.isKeyBoardShown = value
        }

        public fun getTransparentCode(): String {
            return this.transparentCode
        }
        public fun setTransparentCode(value: String) {
            this.transparentCode = value
        }

        public fun getTextSize(): Int {
            return this.textSize
        }
        public fun setTextSize(value: Int) {
            this.textSize = value
        }

        public fun getColorType(): Int {
            return this.colorType
        }

        public fun setColorType(value: Int) {
            this.colorType = value
        }

        public fun getDistFromTouchPoint(): Float {
            return this.distFromTouchPoint
        }
        public fun setDistFromTouchPoint(value: Float) {
            this.distFromTouchPoint = value
        }

        public fun isNonEditableView(): Boolean {
            return this.isNonEditableView
        }

        public fun setNonEditableView(value: Boolean) {
            this.isNonEditableView = value
        }

        init {
            // ViewGroups skip onDraw by default, so this is needed for onDraw to be called at all.
            this.setWillNotDraw(false)
            this.textViewPaint = Paint()
            this.setFocusable(true)
            this.viewType = viewType
        }

        public fun getPoints(): Array<Point?> {
            return this.points
        }

        public fun setPoints(value: Array<Point?>) {
            this.points = value
        }

        public fun getGroupId(): Int {
            return this.groupId
        }

        public fun setGroupId(value: Int) {
            this.groupId = value
        }

        public fun getColorBalls(): ArrayList<ColorBall?> {
            return this.colorBalls
        }

        public fun setColorBalls(value: ArrayList<ColorBall?>) {
            this.colorBalls = value
        }

        public fun getTextViewPaint(): Paint {
            return this.textViewPaint
        }

        public fun setTextViewPaint(value: Paint) {
            this.textViewPaint = value
        }

        public fun getCanvas(): Canvas? {
            return this.canvas
        }

        public fun setCanvas(value: Canvas?) {
            this.canvas = value
        }

        public fun getHasGainedFocus(): Boolean {
            return this.hasGainedFocus
        }

        public fun setHasGainedFocus(value: Boolean) {
            this.hasGainedFocus = value
        }

        public fun getWindowwidth(): Int {
            return this.windowwidth
        }

        public fun setWindowwidth(value: Int) {
            this.windowwidth = value
        }

        public fun getWindowheight(): Int {
            return this.windowheight
        }

        public fun setWindowheight(value: Int) {
            this.windowheight = value
        }

        public fun isDraggable(): Boolean {
            return this.isDraggable
        }

        public fun setDraggable(value: Boolean) {
            this.isDraggable = value
        }

        public fun getViewType(): Int {
            return this.viewType
        }

        public fun setViewType(value: Int) {
            this.viewType = value
        }

        public fun getArea(): Float {
            return this.area
        }

        public fun setArea(value: Float) {
            // A non-editable view always reports an area of 0, whatever value is passed in.
            this.area = if (this.isNonEditableView) 0.0f else value
        }

        public fun getColorCode(): String {
            return this.colorCode
        }

        public fun setColorCode(value: String) {
            this.colorCode = value
        }

        public fun getViewleft(): Int {
            return this.viewleft
        }

        public fun setViewleft(value: Int) {
            this.viewleft = value
        }

        public fun getViewright(): Int {
            return this.viewright
        }

        public fun setViewright(value: Int) {
            this.viewright = value
        }

        public fun getViewtop(): Int {
            return this.viewtop
        }

        public fun setViewtop(value: Int) {
            this.viewtop = value
        }

        public fun getViewbottom(): Int {
            return this.viewbottom
        }

        public fun setViewbottom(value: Int) {
            this.viewbottom = value
        }

        public fun getTempLeft(): Int {
            return this.tempLeft
        }

        public fun setTempLeft(value: Int) {
            this.tempLeft = value
        }

        public fun getTempTop(): Int {
            return this.tempTop
        }

        public fun setTempTop(value: Int) {
            this.tempTop = value
        }

        public fun getFocusEditText(): Boolean {
            return this.focusEditText
        }

        public fun setFocusEditText(value: Boolean) {
            this.focusEditText = value
        }

        public fun getRevertWidthHeight(): Boolean {
            return this.revertWidthHeight
        }

        public fun setRevertWidthHeight(value: Boolean) {
            this.revertWidthHeight = value
        }

        public fun getTempHeight(): Int {
            return this.tempHeight
        }

        public fun setTempHeight(value: Int) {
            this.tempHeight = value
        }

        /**
         * An unknown colorType still updates colorType but leaves the previous colorCode and
         * transparentCode in place. Each transparent code is ARGB with alpha 0x20, which is about
         * 12.5% opacity.
         */
        public fun setColorCode(colorType: Int) {
            this.colorType = colorType
            if (colorType == ImageAnnotationFragment.Companion.getRED()) {
                this.colorCode = "#FF0000"
                this.transparentCode = "#20FB1B2E"
            } else if (colorType == ImageAnnotationFragment.Companion.getGREEN()) {
                this.colorCode = "#0CFF00"
                this.transparentCode = "#2029FC2E"
            } else if (colorType == ImageAnnotationFragment.Companion.getBLUE()) {
                this.colorCode = "#013EFB"
                this.transparentCode = "#20364EFA"
            } else if (colorType == ImageAnnotationFragment.Companion.getYELLOW()) {
                this.colorCode = "#FFFF09"
                this.transparentCode = "#20F7FD37"
            } else if (colorType == ImageAnnotationFragment.Companion.getBLACK()) {
                this.colorCode = "#000000"
                this.transparentCode = "#20000000"
            }
        }

        /**
         * Length and distFromTouchPoint share one field.
         */
        public fun getLength(): Float {
            return this.getDistFromTouchPoint()
        }

        /**
         * A non-editable view is forced back to -1, the same value distFromTouchPoint starts with.
         */
        public fun setLength(value: Float) {
            if (!this.isNonEditableView()) {
                this.setDistFromTouchPoint(value)
            } else {
                this.setDistFromTouchPoint(-1.0f)
            }
        }

        /**
         * This only sets up textViewPaint and draws nothing on the canvas. parseColor throws
         * IllegalArgumentException if colorCode is not a valid colour string.
         */
        protected override fun onDraw(canvas: Canvas) {
            this.getTextViewPaint().setAntiAlias(true)
            this.getTextViewPaint().setDither(true)
            this.getTextViewPaint().setStrokeJoin(Paint.Join.ROUND)
            this.getTextViewPaint().setStyle(Paint.Style.STROKE)
            this.getTextViewPaint().setColor(Color.parseColor(this.colorCode))
        }

        public override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            this@ImageAnnotationFragment.setInterceptmotionevent(ev.getAction())
            // This is cleared on every intercepted event, whatever the action.
            this.focusEditText = false
            this@ImageAnnotationFragment.setInterceptX(ev.getX().toInt())
            this@ImageAnnotationFragment.setInterceptY(ev.getY().toInt())
            // getAction() keeps the pointer-index bits, so multi-touch actions such as
            // ACTION_POINTER_DOWN match none of these branches.
            when (this@ImageAnnotationFragment.getInterceptmotionevent()) {
                // A new gesture closes any open shape popup and records its start point, which
                // later moves are measured against.
                MotionEvent.ACTION_DOWN -> {
                    if (this@ImageAnnotationFragment.isLineArrowWindowOpened()) {
                        this@ImageAnnotationFragment.hideLinePopupWindow()
                    }
                    if (this@ImageAnnotationFragment.isRectCircleWindowOpened()) {
                        this@ImageAnnotationFragment.hideRectPopupWindow()
                    }
                    this@ImageAnnotationFragment.setActionDownInterceptX(ev.getX().toInt())
                    this@ImageAnnotationFragment.setActionDownInterceptY(ev.getY().toInt())
                }

                MotionEvent.ACTION_UP -> {
                    if (this.hasGainedFocus && this@ImageAnnotationFragment.isTextMoved()) {
                        // This assumes child 0 is an EditText. Any other first child, or no child
                        // at all, throws when the cast runs.
                        val editBox: EditText = this.getChildAt(0) as EditText
                        editBox.setCursorVisible(true)
                    }
                }

                // Moving more than eight scaled pixels from the down point counts as dragging the text
                MotionEvent.ACTION_MOVE -> if (Math.abs(this@ImageAnnotationFragment.getInterceptX().minus(this@ImageAnnotationFragment.getActionDownInterceptX())) > ImageAnnotationFragment.Companion.getScale().times(
                        8
                    ) || Math.abs(this@ImageAnnotationFragment.getInterceptY().minus(this@ImageAnnotationFragment.getActionDownInterceptY())) > ImageAnnotationFragment.Companion.getScale().times(
                        8
                    )) {
                    // The moved flag is never cleared here, so a later ACTION_UP still shows the
                    // cursor even when that gesture did not move.
                    this@ImageAnnotationFragment.setTextMoved(true)
                    if (this.hasGainedFocus) {
                        val editBox: EditText = this.getChildAt(0) as EditText
                        editBox.setCursorVisible(true)
                        return true
                    }
                }
            }

            // This runs for down, up and for moves under the drag threshold. A move past the
            // threshold while focused has already returned, so its cursor stays visible.
            if (!this.hasGainedFocus) {
                val editBox: EditText = this.getChildAt(0) as EditText
                editBox.setCursorVisible(false)
            }
            // Always returns true, so every touch is taken from the children and sent to this
            // layout's own onTouchEvent. The child EditText only gets its cursor toggled here and
            // never receives the touch itself.
            return true
        }
    }
}

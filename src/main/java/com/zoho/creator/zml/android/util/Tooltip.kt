/*
 * Shows a message in a floating panel window next to an anchor view, drawn as a rounded bubble
 * with an arrow pointing at the anchor. Callers set the styling first, build the content with
 * withMessage, then call show, which builds the window parameters once, adds the content as the
 * only child and adds this view to a WindowManager. After the first measure, and again on every
 * size change, computeTooltipPathAndFindPosition runs three steps in order: it places the window
 * and arrow, sets the content margins and rebuilds the bubble path. The offsets rect is shared
 * state that sets the space around the body for the shadow and content margins. The back key, a
 * touch outside and a configuration change all dismiss the window.
 */
package com.zoho.creator.zml.android.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.Shape
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import com.zoho.creator.zml.android.R

/**
 * The widget type places itself in its own window relative to an anchor. The view type only builds
 * the bubble path, with the arrow at getTooltipPath's default position.
 */
class Tooltip : FrameLayout {

    companion object {
        private const val TOOLTIP_POSITION_TOP = 1
        private const val TOOLTIP_POSITION_BOTTOM = 2
        private const val TOOLTIP_POSITION_LEFT = 3
        private const val TOOLTIP_POSITION_RIGHT = 4

        /**
         * Only these two values pass setTooltipType's require check.
         */
        private const val TOOLTIP_TYPE_WIDGET = 10
        private const val TOOLTIP_TYPE_VIEW = 11

        fun create(context: Context): Tooltip {
            return Tooltip(context)
        }

        /**
         * Uses the system display density rather than the context's, and truncates toward zero.
         * For example, at density 2.75, 15f gives 41.25 and returns 41.
         */
        private fun dp2px(value: Float): Int {
            val scale = Resources.getSystem().displayMetrics.density
            return (value * scale).toInt()
        }
    }

    /**
     * computeTooltipPosition switches this between top and bottom. setMarginForContainer and
     * getTooltipPath read it to choose the side that gets the arrow.
     */
    private var tooltipPosition: Int = TOOLTIP_POSITION_BOTTOM
    private var yOffset: Int = 0
    private var xOffset: Int = 0
    /**
     * Extra margin kept from each side of the visible frame. It is applied only when the frame is
     * at least totalWidth plus twice this value wide.
     */
    var maxXOffset: Int = 0
    /**
     * Radius of the rounded arrow tip, in px. getTooltipPath stops the arrow edges this far from
     * the tip and joins them with a quadratic curve.
     */
    private var arrowRadius: Int = 0

    /**
     * Acts both as the shadow blur radius and as an inset included in every side of offsets. A
     * value of zero or less turns off the shadow background, and onDraw fills the path instead.
     */
    private var elevation = 0
    private var bgColor = Color.WHITE
    private var textColor = Color.BLACK
    private var textSize: Float = 15f
    private var shadowColor = Color.parseColor("#c0999999")
    private val isNeedShadow = true
    /**
     * Single child of this layout. The text colour, size and typeface setters change it only when
     * it is a TextView.
     */
    private var mContentView: View? = null
    private var isTransitioningToDismiss = false
    private var anchorView: View? = null
    /**
     * Created once by computeAndSetWindowFlags and reused on every later show. Flags derived from
     * isBackgroundTouchable are therefore fixed at the first show.
     */
    private var mLayoutParams: WindowManager.LayoutParams? = null
    private var mContext: Context? = null
    private var mTooltipPaint: Paint? = null
    private var mTooltipPath: Path? = null
    /**
     * Arrow x measured from the left of the inset body. computeTooltipPosition writes it and
     * computeTooltipPath reads it.
     */
    private var mTooltipArrowX: Int = 0
    private var windowManager: WindowManager? = null
    private var arrowHeight: Int = 0
    private var arrowWidth: Int = 0
    private var cornerRadius: Int = 0
    private var isBackgroundTouchable: Boolean = false

    /**
     * Reused buffers for the frame and the locations, filled in on every position pass.
     */
    private val mWindowDisplayFrame = Rect()
    private val mAnchorPosition = IntArray(2)
    private val mAppWindowPosition = IntArray(2)
    private var mTooltipType = TOOLTIP_TYPE_WIDGET
    /**
     * Space between the view bounds and the drawn body on each side. Each side equals elevation
     * plus an extra amount, so the shadow has room.
     */
    private val offsets = Rect(0, 0, 0, 0)
    /**
     * Inner text padding for the TextView, by default 15, 14, 15 and 16 dp.
     */
    private val padding = Rect(0, 0, 0, 0)
    /**
     * Extra minimum distances for the arrow from the left and right ends, added to the arrow
     * clamps in computeTooltipPosition.
     */
    private var arrowLeftMinOffset = 0
    private var arrowRightMinOffset = 0

    /**
     * Every constructor runs init, so the dp-based defaults are always set.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(context)
    }

    /**
     * setWillNotDraw(false) is needed because FrameLayout skips onDraw by default, and onDraw
     * fills the bubble when elevation is zero.
     */
    private fun init(mContext: Context) {
        this.mContext = mContext
        padding.set(
            dp2px(15f), dp2px(14f), dp2px(15f), dp2px(16f)
        )
        setWillNotDraw(false)
        arrowRadius = dp2px(2f)
        arrowHeight = dp2px(14f)
        arrowWidth = dp2px(20f)
        cornerRadius = dp2px(8f)
        elevation = dp2px(4f)
    }

    /**
     * Supplying a window manager also switches computeTooltipPosition to window coordinates
     * instead of screen coordinates.
     */
    fun setWindowManager(wm: WindowManager?) {
        windowManager = wm
    }

    // Falls back to the context's window manager without storing it, so that
    // computeTooltipPosition can tell whether one was supplied explicitly
    private fun resolveWindowManager(): WindowManager {
        return windowManager
            ?: mContext!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    fun setArrowRadius(arrowRadius: Int) {
        this.arrowRadius = arrowRadius
    }

    /**
     * Runs only once, because the params are kept. It also resets offsets and minimum size, so
     * setOffsets calls made before the first show are overwritten here.
     */
    private fun computeAndSetWindowFlags() {
        if (mLayoutParams != null) {
            return
        }
        mLayoutParams = WindowManager.LayoutParams()
        mLayoutParams!!.packageName = mContext!!.packageName
        mLayoutParams!!.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
        mLayoutParams!!.width = ViewGroup.LayoutParams.WRAP_CONTENT
        mLayoutParams!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mLayoutParams!!.format = PixelFormat.TRANSLUCENT
        // Makes the system deliver ACTION_OUTSIDE to onTouchEvent, which dismisses the tooltip.
        mLayoutParams!!.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        mLayoutParams!!.windowAnimations = R.style.TooltipAnimation

        // A focusable window is touch-modal and receives the back key, so touches outside it do
        // not reach the windows behind. FLAG_NOT_FOCUSABLE implies FLAG_NOT_TOUCH_MODAL, which
        // lets background touches pass through, but dispatchKeyEvent then gets no back key.
        if (!isBackgroundTouchable) {
            mLayoutParams!!.flags = mLayoutParams!!.flags or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        } else {
            mLayoutParams!!.flags = mLayoutParams!!.flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        }

        setLayoutParams(mLayoutParams)
        // Sets left and right to 4dp plus elevation, and top and bottom to elevation alone.
        setOffsets(dp2px(4f), 0, dp2px(4f), 0)
        this.minimumHeight = arrowHeight + dp2px(30f)
        this.minimumWidth = dp2px(100f)
    }

    /**
     * Each side stores elevation plus the given extra. For example, with elevation 11 and left 11,
     * offsets.left becomes 22.
     */
    fun setOffsets(left: Int, top: Int, right: Int, bottom: Int) {
        offsets.left = elevation + left
        offsets.top = elevation + top
        offsets.right = elevation + right
        offsets.bottom = elevation + bottom
    }

    /**
     * Adds the same signed delta to all four sides.
     */
    private fun changeOffsets(elevation: Int) {
        offsets.left = offsets.left + elevation
        offsets.top = offsets.top + elevation
        offsets.right = offsets.right + elevation
        offsets.bottom = offsets.bottom + elevation
    }

    /**
     * Takes out the old elevation before adding the new one, so the extras from setOffsets stay.
     * For example, a left of 22 with elevation 11 becomes 22 - 11 + 5 = 16 for a new elevation of
     * 5.
     */
    fun setTooltipElevation(elevation: Int) {
        changeOffsets(-this.elevation)
        this.elevation = elevation
        changeOffsets(this.elevation)
    }

    fun setCornerRadius(cornerRadius: Int) {
        this.cornerRadius = cornerRadius
    }

    /**
     * With a positive elevation, the body is painted by this background drawable instead of
     * onDraw, so the shadow layer follows the path. setShadowLayer on non-text drawing renders
     * only in a software layer on older Android versions, which is why the layer type is set.
     */
    private fun setShadow() {
        if (elevation <= 0) {
            background = null
            return
        }
        val drawable = ShapeDrawable()
        drawable.paint.color = bgColor
        drawable.paint.setShadowLayer(
            elevation.toFloat(), 0f, (elevation * 0.2).toFloat(), shadowColor
        )
        setLayerType(LAYER_TYPE_SOFTWARE, drawable.paint)
        // The shape keeps the path current at this call, so setShadow must run again whenever the
        // path is rebuilt, as computeTooltipPath does.
        drawable.shape = TooltipShape(this.mTooltipPath)
        val layerDrawable = LayerDrawable(arrayOf<Drawable>(drawable))
        background = layerDrawable
    }

    /**
     * Each call builds a new TextView that replaces the content, using the current textColor and
     * padding. Colour or padding set after this call reach the view only through their own
     * setters.
     */
    fun withMessage(msg: CharSequence?): Tooltip {
        val textView = TextView(mContext!!)
        textView.text = msg
        textView.setTextColor(textColor)
        textView.textSize = 15f
        textView.setPadding(
            padding.left, padding.top, padding.right, padding.bottom
        )
        // Lets taps on clickable spans inside the message be handled.
        if (msg is Spannable) textView.movementMethod = LinkMovementMethod.getInstance()

        mContentView = textView
        return this
    }

    /**
     * The typeface is not stored, so it must be set after withMessage or it has no effect.
     */
    fun setMessageTypeface(typeface: Typeface): Tooltip {
        if (mContentView is TextView) {
            (mContentView as TextView).typeface = typeface
        }
        return this
    }

    /**
     * Read only when the path is next rebuilt by setShadow, or in checkAndInitTooltipPaint at the
     * next draw. This call does not invalidate the view.
     */
    fun setTooltipColor(color: Int) {
        bgColor = color
    }

    fun setShadowColor(color: Int) {
        shadowColor = color
    }

    /**
     * Negative sizes are clamped to zero. The arrow height also sets how far the body is inset on
     * the arrow side.
     */
    fun setTooltipArrowParams(arrowWidth: Int, arrowHeight: Int) {
        this.arrowWidth = if (arrowWidth < 0) 0 else arrowWidth
        this.arrowHeight = if (arrowHeight < 0) 0 else arrowHeight
    }

    fun setTooltipType(tooltipType: Int) {
        // Any other value throws IllegalArgumentException.
        require(tooltipType == TOOLTIP_TYPE_WIDGET || tooltipType == TOOLTIP_TYPE_VIEW) { " Tooltip type not valid " }
        this.mTooltipType = tooltipType
    }

    /**
     * Throws for the view type. Otherwise it does nothing when the anchor is null, no content has
     * been set or the tooltip is already showing.
     */
    fun show(anchorView: View?) {
        if (mTooltipType != TOOLTIP_TYPE_WIDGET) {
            throw UnsupportedOperationException("tooltip.show() should be while using it as widget ")
        }
        if (anchorView != null && mContentView != null && !isShowing()) {
            computeAndSetWindowFlags()
            this.anchorView = anchorView
            // On a later show the same content is still a child, so it is not added again.
            if (mContentView!!.parent == null) {
                removeAllViews()
                addView(mContentView)
            }
            val windowManager = resolveWindowManager()
            // Margins use the current tooltipPosition, which is the default bottom or the result
            // of the last show. The first measure therefore reserves arrow space on that side.
            setMarginForContainer(mContentView)
            // Adding the view starts measure and layout. onSizeChanged then runs the first
            // position and path pass.
            windowManager.addView(this, mLayoutParams!!)
            val viewTreeObserver = this.viewTreeObserver
            if (viewTreeObserver != null) {
                // A one-shot listener. It removes itself, recomputes with the measured size and
                // returns false to cancel this drawing pass, so the first visible frame uses the
                // final position.
                viewTreeObserver.addOnPreDrawListener(object :
                    ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        val currentObserver = this@Tooltip.viewTreeObserver
                        if (currentObserver != null) currentObserver.removeOnPreDrawListener(this)
                        computeTooltipPathAndFindPosition(this@Tooltip.measuredWidth, this@Tooltip.measuredHeight)
                        return false
                    }
                })
            }
        }
    }

    /**
     * Fills mLayoutParams x and y, mTooltipArrowX and tooltipPosition. It needs this view already
     * measured, because it reads measuredWidth and measuredHeight.
     */
    private fun computeTooltipPosition(anchorView : View, mLayoutParams : WindowManager.LayoutParams) {
        val appRootView = getAppRootView(anchorView)
        mLayoutParams.gravity = Gravity.TOP or Gravity.LEFT
        appRootView.getWindowVisibleDisplayFrame(mWindowDisplayFrame)

        // Force the visible rect to be from (0, 0) to the within the current device screen bounds
        // in case the root view covers the entire activity (e.g. if its in a dialog)
        if (mWindowDisplayFrame.left < 0 && mWindowDisplayFrame.top < 0) {
            val resources = mContext!!.resources
            // getIdentifier returns 0 when the resource is missing, and the status bar height then
            // falls back to 0.
            val statusBarHeight = resources.getIdentifier("status_bar_height", "dimen", "android")
            val statusBarBounds = if (statusBarHeight != 0) resources.getDimensionPixelSize(statusBarHeight) else 0
            val screenBounds = resources.displayMetrics
            // The index assignment calls Rect.set(left, top, right, bottom), so the frame becomes
            // (0, statusBar, screenWidth, screenHeight).
            mWindowDisplayFrame[0, statusBarBounds, screenBounds.widthPixels] = screenBounds.heightPixels
        }

        // Window coordinates when a window manager was supplied, screen coordinates otherwise
        if (windowManager != null) {
            appRootView.getLocationInWindow(mAppWindowPosition)
            anchorView.getLocationInWindow(mAnchorPosition)
        } else {
            appRootView.getLocationOnScreen(mAppWindowPosition)
            anchorView.getLocationOnScreen(mAnchorPosition)
        }
        // Compensate for the position of the anchor being on the current window
        mAnchorPosition[0] -= mAppWindowPosition[0]
        mAnchorPosition[1] -= mAppWindowPosition[1]
        val totalHeight = this.measuredHeight
        val totalWidth = this.measuredWidth

        // Support arrow position inside popup width minus some padding on each corner
        // (cornerRadius * 1.5f is some padding so no sharp corners near arrow)
        // arrow left x should not be less than this
        val arrowMinLeft =
            (cornerRadius * 1.5).toInt() + arrowWidth / 2 + arrowLeftMinOffset
        // arrow right x should not be greater than this
        val arrowMaxRight =
            totalWidth - offsets.left - offsets.right - arrowMinLeft - arrowRightMinOffset
        // The arrow starts centred on the inset body and then moves by as much as the window is
        // pushed. This keeps it over the anchor.
        var arrowX = (totalWidth - offsets.left - offsets.right) / 2
        val anchorViewCenter =
            mAnchorPosition[0] + anchorView.measuredWidth / 2
        // Compute x position of popup
        mLayoutParams.x = anchorViewCenter - totalWidth / 2 + xOffset
        // Left edge of the visible frame relative to the app root, used as the lower bound for x.
        val mWindowDisplayFrameLeft = Math.abs(
            mWindowDisplayFrame.left - mAppWindowPosition[0]
        )

        // Cannot be drawn beyond left edge of screen
        if (mLayoutParams.x < mWindowDisplayFrameLeft) {
            // For example, with totalWidth 300, offsets of 22 per side and the anchor centred at
            // 50, x is -100 and arrowX is 128. x is pushed to 0 and arrowX becomes 28.
            arrowX -= Math.abs(mLayoutParams.x - mWindowDisplayFrameLeft)
            mLayoutParams.x = mWindowDisplayFrameLeft
        } else if (mLayoutParams.x + totalWidth > mWindowDisplayFrame.width() + mWindowDisplayFrameLeft) {
            // Cannot be drawn beyond right edge of screen
            arrowX += mLayoutParams.x + totalWidth - mWindowDisplayFrameLeft - mWindowDisplayFrame.width()
            mLayoutParams.x = mWindowDisplayFrame.width() + mWindowDisplayFrameLeft - totalWidth
        }
        // Pulls the window in to maxXOffset from the edge only when the anchor centre is far
        // enough inside that the clamped arrow can still reach it. The arrow shifts the opposite
        // way by the same delta.
        if (maxXOffset > 0 && mWindowDisplayFrame.width() >= maxXOffset * 2 + totalWidth) {
            val maxXRight: Int = mWindowDisplayFrame.width() + mWindowDisplayFrameLeft - maxXOffset - totalWidth
            if (mLayoutParams.x < maxXOffset + mWindowDisplayFrameLeft && anchorViewCenter - arrowMinLeft - offsets.left > maxXOffset + mWindowDisplayFrameLeft) {
                val deltaX: Int = maxXOffset - mLayoutParams.x + mWindowDisplayFrameLeft
                mLayoutParams.x = maxXOffset + mWindowDisplayFrameLeft
                arrowX -= deltaX
            } else if (mLayoutParams.x > maxXRight && anchorViewCenter + arrowMinLeft + offsets.right <= mWindowDisplayFrame.width() + mWindowDisplayFrameLeft - maxXOffset) {
                val deltaX: Int = mLayoutParams.x - maxXRight
                mLayoutParams.x = maxXRight
                arrowX += deltaX
            }
        }
        // Continuing the example, a corner radius of 22 and an arrow width of 55 give arrowMinLeft
        // = 33 + 27 = 60 and arrowMaxRight = 300 - 44 - 60 = 196. The arrowX of 28 is clamped to
        // 60.
        if (arrowX < arrowMinLeft) arrowX = arrowMinLeft else if (arrowX > arrowMaxRight) arrowX = arrowMaxRight

        mTooltipArrowX = arrowX
        // The tooltip goes above the anchor only when placing it below would reach the bottom of
        // the visible frame. The offset moves it toward the anchor in each case, into the
        // elevation's inset around the drawn body.
        if (mAnchorPosition[1] + anchorView.measuredHeight + totalHeight >= mWindowDisplayFrame.height()) {
            // Compute position of popup being fully above the anchor
            mLayoutParams.y = mAnchorPosition[1] - totalHeight
            tooltipPosition = TOOLTIP_POSITION_TOP
            mLayoutParams.y += yOffset
        } else {
            // Compute position of popup being below the anchor
            mLayoutParams.y = mAnchorPosition[1] + anchorView.measuredHeight
            tooltipPosition = TOOLTIP_POSITION_BOTTOM
            mLayoutParams.y -= yOffset
        }
    }

    /**
     * The sign is applied differently for each placement. Positive values move the window toward
     * the anchor both above and below it.
     */
    fun setyOffset(yOffset: Int) {
        this.yOffset = yOffset
    }

    fun setXOffset(xOffset: Int) {
        this.xOffset = xOffset
    }

    fun setTextPadding(left: Int, top: Int, right: Int, bottom: Int) {
        // The index assignment calls Rect.set, which stores the padding for later withMessage
        // calls. The next line applies it to the current TextView.
        padding[left, top, right] = bottom
        val textView = if (mContentView is TextView) mContentView as TextView else null
        textView?.setPadding(left, top, right, bottom)
    }

    fun setTooltipArrowMinOffsets(leftOffsetInPx: Int, rightOffsetInPx: Int) {
        arrowLeftMinOffset = leftOffsetInPx
        arrowRightMinOffset = rightOffsetInPx
    }

    /**
     * removeViewImmediate detaches synchronously, so isShowing is false as soon as this returns.
     */
    fun dismiss() {
        if (isShowing() && this.parent != null) {
            resolveWindowManager().removeViewImmediate(this)
        }
    }

    /**
     * Traces the body clockwise from the top-left corner with rounded corners, inset by
     * arrowHeight on the arrow side, so the arrow tip reaches mRect's edge. For example, for the
     * top position with mRect.bottom at 300 and an arrowHeight of 38, the body ends at 262 and the
     * tip is at 300.
     */
    private fun getTooltipPath(
        mRect: RectF,
        topLeftCornerRadius: Float,
        topRightCornerRadius: Float,
        bottomRightCornerRadius: Float,
        bottomLeftCornerRadius: Float,
        xArrowPos: Int
    ): Path {
        val path = Path()
        val topLCornerRadius = if (topLeftCornerRadius < 0) 0f else topLeftCornerRadius
        val topRCornerRadius = if (topRightCornerRadius < 0) 0f else topRightCornerRadius
        val bottomLCornerRadius = if (bottomLeftCornerRadius < 0) 0f else bottomLeftCornerRadius
        val bottomRCornerRadius = if (bottomRightCornerRadius < 0) 0f else bottomRightCornerRadius

        // topMar insets the left edge for the right position and leftMar insets the top edge for
        // the bottom position. The other two each inset their own side.
        val topMar = if (tooltipPosition == TOOLTIP_POSITION_RIGHT) arrowHeight else 0
        val leftMar = if (tooltipPosition == TOOLTIP_POSITION_BOTTOM) arrowHeight else 0
        val rightMar = if (tooltipPosition == TOOLTIP_POSITION_LEFT) arrowHeight else 0
        val bottomMar = if (tooltipPosition == TOOLTIP_POSITION_TOP) arrowHeight else 0

        val left = topMar + mRect.left
        val top = leftMar + mRect.top
        val right = mRect.right - rightMar
        val bottom = mRect.bottom - bottomMar

        // A non-positive xArrowPos selects the default, half the body width. Any other value is an
        // offset from the body's left edge.
        val arrowHeadX = if (xArrowPos <= 0) (right - left) / 2 else xArrowPos + left

        // Go to top left corner
        path.moveTo(left + topLCornerRadius, top)

        // Arrow if we are below anchor view
        if (tooltipPosition == TOOLTIP_POSITION_BOTTOM) {
            path.lineTo(arrowHeadX - arrowWidth / 2, top)
            // Stops arrowRadius short of the tip, then curves through a control point at the edge,
            // which rounds the tip.
            path.lineTo(arrowHeadX - arrowRadius, mRect.top + arrowRadius)
            path.quadTo(
                arrowHeadX.toFloat(),
                mRect.top,
                arrowHeadX + arrowRadius,
                mRect.top + arrowRadius
            )
            path.lineTo(arrowHeadX + arrowWidth / 2, top)
        }

        // Go to top right corner
        path.lineTo(right - topRCornerRadius, top)
        path.quadTo(right, top, right, top + topRCornerRadius)

        // Arrow if we are on left of anchor view
        if (tooltipPosition == TOOLTIP_POSITION_LEFT) {
            val halfHeight = bottom / 2f
            path.lineTo(right, halfHeight - arrowWidth / 2)
            path.lineTo(mRect.right.toFloat(), halfHeight)
            path.lineTo(right, halfHeight + arrowWidth / 2)
        }

        //Go to bottom right corner
        path.lineTo(right, bottom - bottomRCornerRadius)
        path.quadTo(
            right,
            bottom,
            right - bottomRCornerRadius,
            bottom
        )

        // Arrow if we are above anchor view
        if (tooltipPosition == TOOLTIP_POSITION_TOP) {
            path.lineTo(arrowHeadX + arrowWidth / 2, bottom)
            path.lineTo(arrowHeadX + arrowRadius, mRect.bottom - arrowRadius)
            path.quadTo(
                arrowHeadX.toFloat(),
                mRect.bottom,
                arrowHeadX - arrowRadius,
                mRect.bottom - arrowRadius
            )
            path.lineTo(arrowHeadX - arrowWidth / 2, bottom)
        }

        // Go to bottom left corner
        path.lineTo(left + bottomLCornerRadius, bottom)
        path.quadTo(left, bottom, left, bottom - bottomLCornerRadius)

        // Arrow if we are on right of anchor view
        if (tooltipPosition == TOOLTIP_POSITION_RIGHT) {
            val halfHeight = bottom / 2f
            path.lineTo(left, halfHeight + arrowWidth / 2)
            path.lineTo(mRect.left.toFloat(), halfHeight)
            path.lineTo(left, halfHeight - arrowWidth / 2)
        }
        path.lineTo(left, top + topLCornerRadius)
        path.quadTo(left.toFloat(), top.toFloat(), left + topLCornerRadius, top.toFloat())
        path.close()
        return path
    }

    /**
     * A view added through a WindowManager has the window's root as its parent, so a parent means
     * it is showing.
     */
    fun isShowing(): Boolean {
        return this.parent != null
    }

    /**
     * The path rect is the view bounds inset by offsets. The background is rebuilt after it,
     * because TooltipShape keeps the old path.
     */
    private fun computeTooltipPath(tooltipWidth : Int, tooltipHeight : Int, tooltipArrowXPos : Int) {
        val mTooltipRect = RectF(
            offsets.left.toFloat(),
            offsets.top.toFloat(),
            (tooltipWidth - offsets.right).toFloat(),
            (tooltipHeight - offsets.bottom).toFloat()
        )
        mTooltipPath = getTooltipPath(
            mTooltipRect,
            cornerRadius.toFloat(),
            cornerRadius.toFloat(),
            cornerRadius.toFloat(),
            cornerRadius.toFloat(),
            tooltipArrowXPos
        )
        setShadow()
    }

    /**
     * Any size change, for example new text, moves the window and redraws the bubble.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        computeTooltipPathAndFindPosition(w, h)
    }

    /**
     * The order matters. Positioning sets tooltipPosition, which the margins and path then read,
     * and only then is the layout pushed to the window. Both !! assume show has already run.
     */
    private fun computeTooltipPathAndFindPosition(width: Int, height: Int) {
        if (mTooltipType == TOOLTIP_TYPE_WIDGET) {
            computeTooltipPosition(
                anchorView!!, mLayoutParams!!
            )
            setMarginForContainer(mContentView)
            computeTooltipPath(width, height, mTooltipArrowX)
            if (this.parent != null) {
                val wm = resolveWindowManager()
                wm.updateViewLayout(this, mLayoutParams)
            }
        } else if (mTooltipType == TOOLTIP_TYPE_VIEW) {
            setMarginForContainer(mContentView)
            computeTooltipPath(
                width, height, -1
            )
        }
    }


    /**
     * When elevation is positive, the background drawable paints the body instead. The children,
     * such as the text, are drawn after onDraw, so they sit on top of the fill.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (elevation <= 0) {
            if (mTooltipPath != null) {
                checkAndInitTooltipPaint()
                canvas.drawPath(mTooltipPath!!, mTooltipPaint!!)
            }
        }
    }

    /**
     * Created once and recoloured on every draw, so setTooltipColor takes effect at the next draw.
     */
    private fun checkAndInitTooltipPaint() {
        if (mTooltipPaint == null) {
            mTooltipPaint = Paint()
            mTooltipPaint!!.isAntiAlias = true
        }
        mTooltipPaint!!.style = Paint.Style.FILL
        mTooltipPaint!!.color = bgColor
    }

    /**
     * Places the content inside the drawn body: each margin is the offset plus arrowHeight on the
     * arrow side. The content must already be a child of this view that carries margin layout
     * params.
     */
    private fun setMarginForContainer(mContentView: View?) {
        val layoutParams = mContentView!!.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(
            offsets.left + if (tooltipPosition == TOOLTIP_POSITION_RIGHT) arrowHeight else 0,
            offsets.top + if (tooltipPosition == TOOLTIP_POSITION_BOTTOM) arrowHeight else 0,
            offsets.right + if (tooltipPosition == TOOLTIP_POSITION_LEFT) arrowHeight else 0,
            offsets.bottom + if (tooltipPosition == TOOLTIP_POSITION_TOP) arrowHeight else 0
        )
    }

    /**
     * Uses the anchor's root when it is a regular application window. Otherwise it walks the
     * ContextWrapper chain up to an Activity and uses its decor view, and falls back to the root
     * if none is found.
     */
    private fun getAppRootView(anchorView: View): View {
        val rootView = anchorView.rootView
        val rootViewLayoutParams = rootView.layoutParams
        val isAppWindow =
            rootViewLayoutParams is WindowManager.LayoutParams && rootViewLayoutParams.type == WindowManager.LayoutParams.TYPE_APPLICATION
        if (isAppWindow) return rootView
        var context = anchorView.context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context.window.decorView
            }
            context = context.baseContext
        }
        return rootView
    }

    /**
     * A back press is tracked from its first down event and dismisses only on the matching up
     * event that was not cancelled. Repeated down events fall through to the default handling.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            val state = keyDispatcherState
            if (state == null) {
                return super.dispatchKeyEvent(event)
            }
            if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                state.startTracking(event, this)
                return true
            } else if (event.action == KeyEvent.ACTION_UP && state.isTracking(event) && !event.isCanceled) {
                dismiss()
                return true
            }
            return super.dispatchKeyEvent(event)
        }
        return super.dispatchKeyEvent(event)
    }


    /**
     * A down event outside the view bounds, or ACTION_OUTSIDE from FLAG_WATCH_OUTSIDE_TOUCH,
     * dismisses the tooltip and is consumed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        return if (event.action == MotionEvent.ACTION_DOWN && (x < 0 || x >= width || y < 0 || y >= height)) {
            dismiss()
            true
        } else if (event.action == MotionEvent.ACTION_OUTSIDE) {
            dismiss()
            true
        } else {
            super.onTouchEvent(event)
        }
    }

    /**
     * Draws the path it was built with and ignores the size the drawable passes in. A null path
     * draws nothing.
     */
    private class TooltipShape(private val tooltipPath: Path?) : Shape() {
        override fun draw(canvas: Canvas, paint: Paint) {
            if (tooltipPath != null) {
                canvas.drawPath(tooltipPath, paint)
            }
        }

    }

    /**
     * The same system density that dp2px uses.
     */
    fun getDeviceScale(): Float {
        return Resources.getSystem().displayMetrics.density
    }

    /**
     * The computed position no longer matches the new screen, so the tooltip is dismissed rather
     * than moved.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        dismiss()
    }

    /**
     * Stored for later withMessage calls and also applied to the current TextView.
     */
    fun setTextColor(color: Int) {
        textColor = color
        if (mContentView is TextView) {
            (mContentView as TextView).setTextColor(textColor)
        }
    }

    fun setTextSize(size: Float) {
        textSize = size
        if (mContentView is TextView) {
            (mContentView as TextView).textSize = textSize
        }
    }

    /**
     * Read only when the window params are first built in computeAndSetWindowFlags.
     */
    fun setBackgroundTouchable(backgroundTouchable: Boolean) {
        isBackgroundTouchable = backgroundTouchable
    }

    /**
     * setOnClickListener also makes this view clickable, so taps inside the bubble are consumed by
     * the default onTouchEvent.
     */
    fun setTooltipClickListener(onClickListener: View.OnClickListener?) {
        setOnClickListener(onClickListener)
    }

    fun withCustomView(view: View): Tooltip {
        return this
    }


}

/*
 * Shows a floating CardView copy of a Kanban record card while the user drags it, and turns touch
 * events into drag feedback. startViewDrag draws the dragged view into a bitmap, sets that bitmap
 * as the card layer's background, sizes the copy, shows it and animates it from the original
 * card's spot toward the finger. While dragState is not DRAG_ENDED, every touch is consumed. A
 * move repositions the copy, sorts the touch into the header zone, the cancel zone or neither, and
 * starts or stops AutoScroller near the screen edges. Up or cancel hands the result to
 * DragModeListener and resets the zone state. AutoScroller calls back autoScroll and
 * autoScrollByColumn, which pass the request on to the listener and stop scrolling once it returns
 * false.
 */
package com.zoho.creator.ui.report.kanban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.zoho.creator.customviews.customrecyclerview.SwipeMenuLayout
import com.zoho.creator.customviews.customrecyclerview.TouchEventInterceptor
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.report.kanban.AutoScroller.AutoScrollDirection
import com.zoho.creator.ui.report.kanban.AutoScroller.AutoScrollListner

/**
 * Acts as AutoScroller's callback target and as a TouchEventInterceptor whose answers depend only
 * on whether a drag is in progress.
 */
class KanbanView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle), AutoScrollListner, TouchEventInterceptor {
    private val mContext: Context = context
    private val autoScroller: AutoScroller = AutoScroller(context, this)
    /**
     * Assigned in onFinishInflate, so calling hideDragBitmap or startViewDrag before inflation
     * finishes throws UninitializedPropertyAccessException.
     */
    private lateinit var mKanbanDragView: CardView
    private lateinit var mDragViewlayer: FrameLayout
    /**
     * Starts as DRAG_ENDED, so touches pass through to children until startViewDrag runs.
     */
    private var dragState = DragState.DRAG_ENDED
    /**
     * Holds the latest view-local touch point, while mRawTouch holds the screen point. Both are
     * updated on every event, even outside a drag, so startViewDrag works from the last touch
     * seen.
     */
    private val mTouch = FloatArray(2)
    private val mRawTouch = FloatArray(2)
    private var viewToDrag: View? = null
    private var kanbanColumnFragment: KanbanColumnBaseFragment? = null
    /**
     * Holds POSITION_NULL, POSITION_AT_CANCEL_DRAG or POSITION_AT_HEADER, which decide the
     * auto-scroll mode and the drop callbacks.
     */
    private var mTouchedPosition: Int = Companion.POSITION_NULL
    /**
     * Int.MIN_VALUE means not yet measured, and no touchY can be below it, so the header zone
     * stays off until a header view is measured. It is measured on the first drag that has a
     * header view, then kept for later drags.
     */
    private var bottomOffsetForHeaderAutoScroll: Int = Int.MIN_VALUE
    /**
     * Int.MAX_VALUE means there is no cancel zone. It is reset at every drag start.
     */
    private var topOffsetForCancelDragEvent: Int = Int.MAX_VALUE
    private var columnHeaderView: View? = null
    private var cancelDragLayout: View? = null
    /**
     * While this is true and no drag is active, handleTouchEvent returns true and so swallows all
     * touches.
     */
    private var isRecordUpdating: Boolean = false
    private var dragModeListener: DragModeListener? = null
    private var screenWidth: Int = 0
    private var isRTL: Boolean = false
    /**
     * Set when the listener refuses a scroll. It blocks restarting auto-scroll until the finger
     * leaves both edge zones or the drag ends.
     */
    private var isAutoScrollLimitReached: Boolean = false
    /**
     * Distance from the dragged view's top-left to the finger, in x and y. It is subtracted from
     * the touch point to place the copy, and eased one pixel per lookup toward the view's center.
     */
    private var dragViewOffset = FloatArray(2)
    private var isNewTheme = false

    companion object {
        private const val POSITION_NULL = -1
        const val ANIMATION_DURATION_MEDIUM = 250
        /**
         * These markers are only ever compared with mTouchedPosition.
         */
        private val POSITION_AT_CANCEL_DRAG = 401
        private val POSITION_AT_HEADER = 402
    }

    init {
        // Decides which listener callbacks run and which fragment type the drop casts to.
        isNewTheme = context.getZCNewThemeConfig() != null
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mKanbanDragView= CardView(mContext)
        mKanbanDragView.cardElevation = ZCBaseUtil.dp2px(2, mContext).toFloat()
        mKanbanDragView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.kanban_drag_cardview_bgcolor_for_elevation))
        // Hidden before it is added, so the copy starts GONE.
        hideDragBitmap()
        addView(mKanbanDragView)

        this.mDragViewlayer = FrameLayout(mContext)
        mDragViewlayer.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        this.mDragViewlayer.setBackgroundColor(Color.TRANSPARENT)
        val highLightDrawable = ContextCompat.getDrawable(mContext, R.drawable.kanban_drag_highlight_drawable)
        // At drop this foreground is cast to TransitionDrawable and reset, so the drawable
        // resource must be a transition drawable, or the cast throws.
        mDragViewlayer.foreground = highLightDrawable
        // This layer becomes child 0 of the card, which cloneView fills with the snapshot.
        mKanbanDragView.addView(mDragViewlayer)
    }

    override fun onAttachedToWindow() {
        // Read once per attach, and used by handleAutoScrolling to flip the scroll direction.
        this.isRTL = ZCBaseUtil.isRTL(this)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Interception and onTouchEvent share one handler, so returning true during a drag takes
        // events away from the children.
        return handleTouchEvent(ev) || super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return handleTouchEvent(ev) || super.onTouchEvent(ev)
    }

    private fun handleTouchEvent(ev: MotionEvent): Boolean {
        this.mTouch[0] = ev.x
        this.mTouch[1] = ev.y
        this.mRawTouch[0] = ev.rawX
        this.mRawTouch[1] = ev.rawY
        if (!isInDragMode()) {
            if (this.isRecordUpdating) {
                return true
            }
            return false
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                this.updateDragViewPosition(ev.x, ev.y)
                if (isNewTheme) {
                    this.dragModeListener?.updateDropHereInNewTheme(ev.rawX, ev.rawY, this.mKanbanDragView)
                }
                handleAutoScrolling()
                // Only a touch over the header goes on to onDragHoverOnHeader. Every other move
                // returns true here.
                if (this.mTouchedPosition != POSITION_AT_HEADER) {
                    return true
                }
                this.dragModeListener?.onDragHoverOnHeader(ev.x, autoScroller.isAutoScrolling, ev)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                setFocusable(false)
                setFocusableInTouchMode(false)
                autoScroller.stopAutoScroll()
                if (isNewTheme) {
                    if (this.dragModeListener != null) {
                        // Needs startViewDrag to have set viewToDrag and a
                        // KanbanNewThemeColumnFragment, or the !! or the cast throws. The boolean
                        // is true when the card is released over the cancel zone.
                        this.dragModeListener!!.onDragEndInNewTheme(ev.rawX, ev.rawY, this.viewToDrag!!, this, (this.kanbanColumnFragment as KanbanNewThemeColumnFragment), this.mTouchedPosition == POSITION_AT_CANCEL_DRAG, this.mKanbanDragView)
                    }
                } else {
                    if (this.dragModeListener != null) {
                        this.dragModeListener!!.onDragEnd(this.viewToDrag!!, this, (this.kanbanColumnFragment as KanbanColumnFragment), this.mTouchedPosition == POSITION_AT_CANCEL_DRAG)
                    }
                }
                // Scale and highlight are reset only when the drop happened inside a zone.
                if (mTouchedPosition != Companion.POSITION_NULL) {
                    mKanbanDragView.scaleX = 1f
                    mKanbanDragView.scaleY = 1f
                    ((mDragViewlayer.foreground)!! as TransitionDrawable).resetTransition()
                }
                // dragState is left unchanged here, so touches stay captured until someone calls
                // setDragState(DRAG_ENDED).
                this.mTouchedPosition = Companion.POSITION_NULL
                this.isAutoScrollLimitReached = false
            }
        }
        return true
    }

    val dragBitmapView: CardView
        get() = mKanbanDragView

    fun setDragRecordUpdating(isRecordUpdating: Boolean) {
        this.isRecordUpdating = isRecordUpdating
    }

    override fun autoScrollByColumn(noOfColumnToScroll: Int) {
        // Comparing with false means a null listener gives null and scrolling continues. Only an
        // explicit refusal stops it.
        if (dragModeListener?.autoScrollByColumn(noOfColumnToScroll) == false) {
            isAutoScrollLimitReached = true;
            autoScroller.stopAutoScroll()
        }
    }

    override fun autoScroll(scrollOffset: Int) {
        if (dragModeListener?.autoScroll(scrollOffset) == false) {
            isAutoScrollLimitReached = true;
            autoScroller.stopAutoScroll()
        }
    }

    private fun handleAutoScrolling() {
        if (mTouchedPosition == POSITION_AT_CANCEL_DRAG) {
            return
        }
        // Read again on every move, and compared against the view-local x in mTouch[0].
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Auto-scroll starts when the touch is within 20% of either screen edge
        val horizontalAutoScrollThres= (screenWidth * 0.2).toFloat()
        // 502 is passed while over the header and 501 elsewhere. RTL flips the direction only for
        // 501.
        val offset = if (mTouchedPosition == POSITION_AT_HEADER) 502 else 501
        if (mTouch[0] > screenWidth - horizontalAutoScrollThres) {
            if (isAutoScrollLimitReached) {
                return
            }
            autoScroller.startAutoScroll(if (offset== 501 && isRTL) AutoScrollDirection.LEFT else AutoScrollDirection.RIGHT, offset)
        } else {
            if (mTouch[0] < horizontalAutoScrollThres) {
                if (isAutoScrollLimitReached) {
                    return
                }
                autoScroller.startAutoScroll(if (offset== 501 && isRTL) AutoScrollDirection.RIGHT else AutoScrollDirection.LEFT, offset)
            } else {
                // Leaving both edge zones clears the limit, so a later edge touch can scroll
                // again.
                isAutoScrollLimitReached = false
                autoScroller.stopAutoScroll()
            }
        }
    }

    fun setDragState(dragState: DragState) {
        // The view is focusable only while a drag is active.
        setFocusable(dragState != DragState.DRAG_ENDED)
        setFocusableInTouchMode(dragState != DragState.DRAG_ENDED)
        this.dragState = dragState
    }

    fun isInDragMode(): Boolean {
        return this.dragState != DragState.DRAG_ENDED
    }

    fun setColumnHeaderView(headerView: View?) {
        this.columnHeaderView = headerView
        // The header view also becomes AutoScroller's horizontal scroll target.
        this.autoScroller.setHorizontalScrollTarget(headerView)
    }

    fun setCancelDragLayout(cancelDragLayout: View?) {
        this.cancelDragLayout = cancelDragLayout
    }

    fun startViewDrag(dragModeListener: DragModeListener, view: View, kanbanColumnBaseFragment: KanbanColumnBaseFragment, isCardview: Boolean) {
        val globalVisibleRect = Rect()
        if (this.bottomOffsetForHeaderAutoScroll == Int.MIN_VALUE && this.columnHeaderView != null) {
            this.columnHeaderView!!.getDrawingRect(globalVisibleRect)
            // Converts the rectangle into this view's coordinates so it can be compared with ev.y
            // in updateDragViewPosition.
            offsetDescendantRectToMyCoords(this.columnHeaderView, globalVisibleRect)
            this.bottomOffsetForHeaderAutoScroll = globalVisibleRect.bottom
        }
        this.topOffsetForCancelDragEvent = Int.MAX_VALUE
        // A cancel zone exists only if its layout is visible when the drag starts.
        if (this.cancelDragLayout != null && this.cancelDragLayout!!.visibility == View.VISIBLE) {
            this.cancelDragLayout!!.getDrawingRect(globalVisibleRect)
            offsetDescendantRectToMyCoords(this.cancelDragLayout, globalVisibleRect)
            this.topOffsetForCancelDragEvent = globalVisibleRect.top
        }
        this.dragModeListener = dragModeListener
        this.kanbanColumnFragment = kanbanColumnBaseFragment
        // Set directly rather than through setDragState, so focusability is not changed here.
        this.dragState = DragState.DRAG_STARTED
        this.viewToDrag = view
        // Order matters: snapshot, size, show, then animate from the original card's position.
        cloneView(view, this.mKanbanDragView, isCardview)
        setMeasurementsToNewView(view, this.mKanbanDragView)
        showDragBitmap()

        // Starts from the last touch recorded by handleTouchEvent, not from a new event.
        animateDragStart(view, dragModeListener, this.mTouch[0], this.mTouch[1])
    }

    private fun animateDragStart(view: View, dragModeListener: DragModeListener, mTouchX: Float, mTouchY: Float) {
        val location = IntArray(2)
        val kanbanViewLocation = IntArray(2)
        view.getLocationInWindow(location)
        this.getLocationInWindow(kanbanViewLocation)
        // These translations put the copy exactly over the original card before it animates.
        val translationX = (location[0] - kanbanViewLocation[0]).toFloat()
        val translationY = (location[1] - kanbanViewLocation[1]).toFloat()
        this.mKanbanDragView.translationX = translationX
        this.mKanbanDragView.translationY = translationY

        // A touch in the top third (integer division) pushes the offset 10 dp down, and one in the
        // bottom third pulls it 10 dp up. For a 300 px card touched 50 px from its top, offset =
        // 50 + 10 dp.
        if (this.mRawTouch[1] - location[1] < view.height / 3) {
            val spaceFromTop: Int = ZCBaseUtil.dp2px(10, mContext)
            dragViewOffset[1] = mRawTouch[1] - location[1] + spaceFromTop
        } else if (this.mRawTouch[1] - location[1] > 2 * view.height / 3) {
            val spaceFromBottom: Int = ZCBaseUtil.dp2px(10, mContext)
            dragViewOffset[1] = mRawTouch[1] - location[1] + spaceFromBottom * -1
        } else {
            dragViewOffset[1] = mRawTouch[1] - location[1]
        }

        // Same rule across the width, with a 25 dp shift for the left and right thirds.
        if (this.mRawTouch[0] - location[0] < view.width / 3) {
            val spaceFromLeft: Int = ZCBaseUtil.dp2px(25, mContext)
            dragViewOffset[0] = mRawTouch[0] - location[0] + spaceFromLeft
        } else if (this.mRawTouch[0] - location[0] > 2 * view.width / 3) {
            val spaceFromRight: Int = ZCBaseUtil.dp2px(25, mContext)
            dragViewOffset[0] = mRawTouch[0] - location[0] + spaceFromRight * -1
        } else {
            dragViewOffset[0] = mRawTouch[0] - location[0]
        }
        // Animates for 250 ms to the finger-relative position, scaling to the listener's factors.
        this.mKanbanDragView.animate().translationY(getNewTouchY(mTouchY)).translationX(getNewTouchX(mTouchX)).scaleX(dragModeListener.getDragViewScaleX()).scaleY(dragModeListener.getDragViewScaleY()).setDuration(ANIMATION_DURATION_MEDIUM.toLong()).start()
    }

    private fun showDragBitmap() {
        this.mKanbanDragView.visibility = View.VISIBLE
    }

    fun hideDragBitmap() {
        this.mKanbanDragView.visibility = View.GONE
    }

    private fun cloneView(dragView: View, newCloneView: CardView, isCardview: Boolean) {
        // Snapshots the tagged inner record view when there is one, otherwise the whole dragged
        // view.
        val recordView: View? = dragView.findViewWithTag("##recordlisting_itemview##")
        val view: View = recordView ?: dragView
        newCloneView.radius = ZCBaseUtil.dp2px(3, mContext).toFloat()
        // The card foreground is removed while drawing so it is not captured in the bitmap
        val rFilter = if (!isCardview) {
            null
        } else {
            if (isNewTheme) {
                // In the new theme the card view must be a SwipeMenuLayout, or this cast throws.
                newCloneView.radius = (view as SwipeMenuLayout).radius
            }
            // The foreground is removed while drawing so it is not captured, then restored after
            // the snapshot.
            if (view is FrameLayout) {
                val fg: Drawable? = view.foreground
                view.setForeground(null)
                fg
            } else {
                null
            }
        }
        // Bitmap.createBitmap throws if the measured width or height is 0, so the view must
        // already be laid out.
        val recordViewbitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(recordViewbitmap)
        view.draw(canvas)
        val rBitmapDrawable = BitmapDrawable(null, recordViewbitmap)
        rBitmapDrawable.setAntiAlias(true)
        // Child 0 is the mDragViewlayer added in onFinishInflate.
        newCloneView.getChildAt(0).background = rBitmapDrawable
        if (isCardview && rFilter != null && view is FrameLayout) {
            view.setForeground(rFilter)
        }
    }

    private fun setMeasurementsToNewView(dragView: View, clonedView: FrameLayout) {
        clonedView.layoutParams = LayoutParams(dragView.measuredWidth, dragView.measuredHeight)
        // Measured with the source card's size so the copy's height is ready for the clamping in
        // updateDragViewPosition.
        clonedView.measure(MeasureSpec.makeMeasureSpec(dragView.measuredWidth, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(dragView.measuredHeight, MeasureSpec.UNSPECIFIED))
    }

    private fun updateDragViewPosition(touchX: Float, touchY: Float) {
        var newTouchY: Float = getNewTouchY(touchY)
        val newTouchX: Float = getNewTouchX(touchX)
        // Half of the height lost to scaling. For example, a height of 200 at scaleY 0.9 gives 0.5
        // × (200 − 180) = 10.
        var scaleOffset: Int = (0.5 * (mKanbanDragView.height - mKanbanDragView.height * mKanbanDragView.scaleY)).toInt()
        // Clamps y so the visible, scaled card stays inside this view. With scaleOffset 10, a
        // computed −40 becomes −10.
        if (-scaleOffset >= newTouchY && newTouchY < 0.0f) {
            newTouchY = (-scaleOffset).toFloat()
        } else if (newTouchY > (getHeight() - mKanbanDragView.height) + scaleOffset) {
            newTouchY = ((getHeight() - mKanbanDragView.height) + scaleOffset).toFloat()
        }
        mKanbanDragView.setTranslationY(newTouchY)
        mKanbanDragView.setTranslationX(newTouchX)
        // The cancel zone is checked before the header zone. Callbacks fire only when the touch
        // enters a zone, not on every move inside it.
        if (touchY > this.topOffsetForCancelDragEvent) {
            if (this.mTouchedPosition != POSITION_AT_CANCEL_DRAG) {
                this.mTouchedPosition = POSITION_AT_CANCEL_DRAG
                autoScroller.stopAutoScroll()
                if (this.dragModeListener != null) {
                    this.dragModeListener!!.onUserTryToCancelEvent(true, this.mKanbanDragView)
                }
            }
        } else if (touchY < this.bottomOffsetForHeaderAutoScroll) {
            if (this.mTouchedPosition != POSITION_AT_HEADER) {
                this.mTouchedPosition = POSITION_AT_HEADER
                if (this.dragModeListener != null) {
                    this.dragModeListener!!.onTransitionBtwHeaderAndPager(true, this.mKanbanDragView)
                }
            }
        } else {
            // Leaving a zone fires its false callback once, then clears the position.
            if (this.mTouchedPosition == POSITION_AT_CANCEL_DRAG) {
                if (this.dragModeListener != null) {
                    this.dragModeListener!!.onUserTryToCancelEvent(false, this.mKanbanDragView)
                }
            } else if (this.mTouchedPosition == POSITION_AT_HEADER) {
                if (this.dragModeListener != null) {
                    this.dragModeListener!!.onTransitionBtwHeaderAndPager(false, this.mKanbanDragView)
                }
            }
            this.mTouchedPosition = Companion.POSITION_NULL
        }
    }

    private fun getNewTouchX(touchX: Float): Float {
        if (this.viewToDrag != null) {
            // Each call moves the offset one pixel toward half the width. A 300 px card with
            // offset 40 goes 41, 42 and so on up to 150, so the finger drifts to the card's
            // center.
            if (dragViewOffset[0].toInt() > this.viewToDrag!!.measuredWidth / 2) {
                dragViewOffset[0] = dragViewOffset[0] - 1
            } else if (dragViewOffset[0].toInt() < this.viewToDrag!!.measuredWidth / 2) {
                dragViewOffset[0] = dragViewOffset[0] + 1
            }
        }
        return touchX - dragViewOffset[0]
    }

    private fun getNewTouchY(touchY: Float): Float {
        if (this.viewToDrag != null) {
            // Same one-pixel easing toward half the height.
            if (dragViewOffset[1].toInt() > this.viewToDrag!!.measuredHeight / 2) {
                dragViewOffset[1] = dragViewOffset[1] - 1
            } else if (dragViewOffset[1].toInt() < this.viewToDrag!!.measuredHeight / 2) {
                dragViewOffset[1] = dragViewOffset[1] + 1
            }
        }
        return touchY - dragViewOffset[1]
    }

    fun getDragBitmapView(): View {
        return this.mKanbanDragView
    }

    fun clearObjects() {
        // Drops the fragment reference. A later drop needs a new startViewDrag, or the fragment
        // cast fails.
        kanbanColumnFragment = null
    }

    override fun isTouchEventHandled(ev: MotionEvent): Boolean {
        // Claims every event whenever a drag is in progress.
        return isInDragMode()
    }

    override val viewToIntercept: View get() {
        return this
    }

    override fun getOffsetToDispatchEvent(viewHasTouch: View): FloatArray {
        val offset = FloatArray(2)
        for (i in 0 until offset.size) {
            offset[i] = 0.0f
        }
        // Adds up left and top of each View ancestor, from viewHasTouch's parent up to and
        // including this view's parent. Parents at left 10 and 20 give x = 30. If that parent is
        // never reached, the walk goes on to the root.
        var current: ViewParent? = viewHasTouch.parent
        while (current != null) {
            if (current is View) {
                var info: View = current;
                offset[0] += info.left.toFloat()
                offset[1] += info.top.toFloat()
            }
            if (current === this.getParent()) {
                break
            }
            current = current.parent
        }
        return offset
    }

    enum class DragState {
        DRAG_STARTED,
        DRAG_ENDED
    }

    fun isAutoScrolling(): Boolean {
        return autoScroller.isAutoScrolling
    }
}

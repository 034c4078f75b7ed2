/*
 * Lets a RecyclerView row be dragged to reorder or swiped aside to uncover option buttons painted
 * in the gap. While a swipe is drawn, onChildDraw builds a row's buttons once per direction into a
 * buffer, scales the row's slide to the buttons' total width and paints them. onSwiped then moves
 * that row's buttons into buttons and records swipedPos. A touch listener on the list waits for
 * the next finger lift while a row is open, hit-tests those buttons, then resets both fields.
 */
package com.zoho.zohopulse.viewutils.customtouchhelper

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.commonUtils.Utils

/**
 * Swipe a row to reveal its option buttons (ItemOptionButton, made per row and direction by
 * instantiateUnderlayButton: START for a swipe towards the start, END the other way), and drag
 * rows in dragDirs. A tap on a revealed button reports that button; a tap anywhere else reports an
 * outside click, which the screens answer by redrawing (closing) the row.
 * buttonWidth is in dp per button.
 */
abstract class OptionButtonItemTouchHelper @JvmOverloads constructor(
    private val context: Context,
    private val recyclerView: RecyclerView,
    private val dragDirs: Int,
    private val swipeDirs: Int,
    buttonWidth: Int = DEFAULT_BUTTON_WIDTH
) : ItemTouchHelper.Callback() {

    private val buttonWidthPx = Utils.int2dp(context, buttonWidth)
    /**
     * Buttons built while drawing, keyed by adapter position; onSwiped takes one entry and clears
     * the rest, so later swipes rebuild theirs.
     */
    private val buttonsBuffer = HashMap<Int, ArrayList<ItemOptionButton>>()
    private val bufferDirections = HashMap<Int, Int>()
    private var buttons: ArrayList<ItemOptionButton> = ArrayList()
    /**
     * Starts at half the row width; onSwiped recomputes it from the swiped row, and that value
     * then serves every later swipe.
     */
    private var swipeThreshold = 0.5f

    /** Position of the row whose buttons are showing, or -1. */
    var swipedPos = -1
        private set
    var canSwipeItem = true
    var canDragItem = true

    abstract fun instantiateUnderlayButton(direction: Int, viewHolder: RecyclerView.ViewHolder, underlayButtons: ArrayList<ItemOptionButton>)

    abstract fun onItemRearrange(recyclerView: RecyclerView, fromPosition: Int, toPosition: Int)

    abstract fun onItemMoved(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder)

    @SuppressLint("ClickableViewAccessibility")
    private val onTouchListener = View.OnTouchListener { _, event ->
        if (swipedPos < 0 || event.action != MotionEvent.ACTION_UP) {
            return@OnTouchListener false
        }
        val swipedItem = recyclerView.findViewHolderForAdapterPosition(swipedPos)?.itemView
        val rect = Rect()
        swipedItem?.getGlobalVisibleRect(rect)
        // The row test uses screen coordinates, while the buttons get coordinates relative to the
        // list, the same space their rects were drawn in.
        val x = event.rawX.toInt()
        val y = event.rawY.toInt()
        var handled = false
        if (swipedItem != null && rect.contains(x, y)) {
            for (button in buttons) {
                if (button.onClick(event.x, event.y)) {
                    handled = true
                    break
                }
            }
        }
        if (!handled) {
            // Only the first button hears of an outside click, and nothing is reported when the
            // row had no buttons.
            buttons.firstOrNull()?.outSideClick()
        }
        // Reset after every lift, so one tap ends the open state whether or not a button took it.
        buttons = ArrayList()
        swipedPos = -1
        handled
    }

    init {
        recyclerView.setOnTouchListener(onTouchListener)
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val drag = if (canDragItem && dragDirs > 0) dragDirs else 0
        val swipe = if (canSwipeItem && swipeDirs > 0) swipeDirs else 0
        return makeMovementFlags(drag, swipe)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        onItemRearrange(recyclerView, viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        return true
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // ItemTouchHelper calls clearView when any drag or swipe ends, so onItemMoved also fires
        // after swipes.
        onItemMoved(recyclerView, viewHolder)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val pos = viewHolder.bindingAdapterPosition
        swipedPos = pos
        buttons = buttonsBuffer[pos] ?: ArrayList()
        buttonsBuffer.clear()
        // Half the buttons' total width over the row width: 2 buttons of 200 px on a 1000 px row
        // give 0.5 * 2 * 200 / 1000 = 0.2; coerceAtLeast(1) keeps a zero width from dividing by
        // zero.
        swipeThreshold = 0.5f * buttons.size * buttonWidthPx / viewHolder.itemView.width.coerceAtLeast(1)
    }

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float = swipeThreshold

    override fun getSwipeEscapeVelocity(defaultValue: Float): Float = 0.1f * defaultValue

    override fun getSwipeVelocityThreshold(defaultValue: Float): Float = 5.0f * defaultValue

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val pos = viewHolder.bindingAdapterPosition
        var translationX = dX
        if (pos < 0) {
            // An unbound row parks swipedPos below zero, which idles the touch listener, and skips
            // all drawing, including the row's own translation.
            swipedPos = pos
            return
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX != 0f) {
            val direction = if (dX < 0) ItemTouchHelper.START else ItemTouchHelper.END
            val rowButtons = buttonsBuffer[pos]?.takeIf { bufferDirections[pos] == direction } ?: ArrayList<ItemOptionButton>().also {
                instantiateUnderlayButton(direction, viewHolder, it)
                buttonsBuffer[pos] = it
                bufferDirections[pos] = direction
            }
            val itemView = viewHolder.itemView
            if (rowButtons.isNotEmpty() && itemView.width > 0) {
                // The finger's travel is scaled so a full-width swipe slides the row by exactly
                // the buttons' width: dX -500 on a 1000 px row with 2 buttons of 200 px gives
                // -200.
                translationX = dX * rowButtons.size * buttonWidthPx / itemView.width
                drawButtons(c, itemView, rowButtons, pos, translationX)
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive)
    }

    /**
     * The buttons share the uncovered strip equally, from the row's end for a swipe towards the
     * start and from its start otherwise.
     */
    private fun drawButtons(canvas: Canvas, itemView: View, rowButtons: List<ItemOptionButton>, pos: Int, dX: Float) {
        // Buttons split the uncovered strip equally and grow as the row slides: dX -200 with 2
        // buttons gives each 100 px, the first one nearest the row's edge.
        val width = Math.abs(dX) / rowButtons.size
        var edge = if (dX < 0) itemView.right.toFloat() else itemView.left.toFloat()
        for (button in rowButtons) {
            val rect = if (dX < 0) {
                RectF(edge - width, itemView.top.toFloat(), edge, itemView.bottom.toFloat()).also { edge -= width }
            } else {
                RectF(edge, itemView.top.toFloat(), edge + width, itemView.bottom.toFloat()).also { edge += width }
            }
            button.onDraw(canvas, rect, pos)
        }
    }

    companion object {
        const val DEFAULT_BUTTON_WIDTH = 80
    }
}

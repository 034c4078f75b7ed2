/*
 * Sets out the callbacks between dragged Kanban items and their container. The container receives
 * scroll requests, drag-end events, drop-target updates, and cancel-area and header-hover events,
 * and it supplies the drag view's scale.
 */
package com.zoho.creator.ui.report.kanban

import android.view.MotionEvent
import android.view.View

import androidx.cardview.widget.CardView

/**
 * This listener will keep track of the drag state of
 * child views within a RecyclerView
 */
interface DragModeListener {

    /**
     * These take the same arguments as AutoScroller.AutoScrollListner, but each scroll call
     * returns a Boolean.
     */
    fun autoScroll(scrollOffset: Int): Boolean

    fun autoScrollByColumn(noOfColumnToScroll: Int): Boolean

    fun onDragEnd(selectedViewForDrag: View,
                  dragBitmapParent: KanbanView,
                  kanbanColumnFragment: KanbanColumnFragment,
                  isCancelledDragEvent: Boolean)

    /**
     * Counterpart of onDragEnd for KanbanNewThemeColumnFragment, which is also given the drag
     * coordinates and the drag view.
     */
    fun onDragEndInNewTheme(dragX: Float,
                            dragY: Float,
                            selectedViewForDrag: View,
                            dragBitmapParent: KanbanView,
                            kanbanColumnFragment: KanbanNewThemeColumnFragment,
                            isCancelledDragEvent: Boolean,
                            kanbanDragView: View)

    fun updateDropHereInNewTheme(dragX: Float,
                                 dragY: Float,
                                 kanbanDragView : View)

    fun getDragViewScaleX() : Float

    fun getDragViewScaleY() : Float

    fun onUserTryToCancelEvent(isAtCancelLayout: Boolean, dragedView: CardView)

    fun onDragHoverOnHeader(touchX: Float, isInAutoScrollMode: Boolean, touchEvent: MotionEvent?)

    fun onTransitionBtwHeaderAndPager(isTouchEventOnHeader: Boolean, dragedView: CardView)
}

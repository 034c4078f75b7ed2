/*
 * Keeps at most one item's swipe menu open, remembered by adapter position and direction. Binding
 * reopens the menu only on the holder at that position, and the close methods find that holder
 * through the attached RecyclerView. An item touch listener closes the menu when a touch starts
 * elsewhere, and a data observer shifts the stored position on inserts and removals. Attaching
 * installs the listener and observer, and detaching removes them.
 */
package com.zoho.creator.customviews.customrecyclerview

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class AbstractSwipeMenuBaseAdapter<T : CustomBaseViewHolder> : AbstractHeaderFooterRecyclerViewAdapter<T>() {

    interface OnSwipeMenuTouchClientListener {

        fun onSwipeChanged(isSwiping: Boolean)
    }

    var recyclerView: RecyclerView? = null

    var swipeTouchClientListener: OnSwipeMenuTouchClientListener? = null

    private val itemTouchListenerImpl = SwipeMenuOnTouchListenerImpl()

    /**
     * Adapter position of the swiped item, or -1 for none. Binding, closing and the data observer
     * all read and rewrite it.
     */
    var swipedItemViewHolderPosition = -1
    /**
     * Passed to setItemSwiped when the swiped item is rebound. It is reset to 1 whenever the
     * swiped state is cleared.
     */
    var swipedItemViewDirection = 1

    private val myAdapterObserver = MyAdapterDataSetChanged()

    /**
     * Recycled holders may still show another item's open menu. So every swipe layout is reset
     * after the subclass bind, and only the holder at the stored position reopens, using the saved
     * direction and its own threshold.
     */
    final override fun onBindContentViewHolder(holder: T, position: Int) {
        onBindViewHolderForSwipeItem(holder, position)
        val swipeMenuLayout = holder.mSwipeMenuLayout
        if (swipeMenuLayout != null) {
            swipeMenuLayout.reInitializeState()
            if (swipedItemViewHolderPosition == position) {
                swipedItemViewHolderPosition = position
                swipeMenuLayout.setItemSwiped(swipedItemViewDirection, holder.swipeThreshold)
            }
            // CustomItemAnimator skips change animations while this flag is set, so clearing it
            // here restores them.
            holder.isSwipeLayoutChange = false
        }
    }

    protected abstract fun onBindViewHolderForSwipeItem(holder: T, position: Int)

    /**
     * Payloads are ignored, so every partial update becomes a full rebind through the two-argument
     * onBindViewHolder.
     */
    final override fun onBindContentViewHolder(holder: T, position: Int, payloads: List<Any>) {
        onBindViewHolder(holder, position)
    }


    /**
     * Smooth closes the swipe menu for the currently swiped item after a 200ms delay.
     */
    fun smoothCloseSwipeMenuDelayed(@Suppress("UNUSED_PARAMETER") swipeMenuLayout: SwipeMenuLayout) {
        // recyclerView must be attached when this is called, because the delayed close is posted
        // through it.
        recyclerView!!.postDelayed({
            smoothCloseSwipeMenu()
        }, 200)
    }

    /**
     * Smooth close the swipe menu for the currently swiped item
     *
     */
    fun smoothCloseSwipeMenu() {
        closeSwipeMenu(true)
    }

    /**
     * Close the swipe menu for the currently swiped item without animation
     *
     */
    fun closeSwipeMenu() {
        closeSwipeMenu(false)
    }

    /**
     * Close the swipe menu for the currently swiped item
     * @param isWithAnimation The close will be with animation or immediate
     */
    private fun closeSwipeMenu(isWithAnimation: Boolean, isRecursiveCall: Boolean = false) {
        if (swipedItemViewHolderPosition != -1 && recyclerView != null) {
            // The holder is null when the item has no view, such as when it is off screen. The
            // first miss posts one retry without animation, and that retry clears the stored state
            // even if the holder is still missing.
            val swipedItemViewHolder = recyclerView!!.findViewHolderForAdapterPosition(swipedItemViewHolderPosition) as CustomBaseViewHolder?
            if (swipedItemViewHolder != null || isRecursiveCall) {
                swipedItemViewHolderPosition = -1
                swipedItemViewDirection = 1
                if (swipedItemViewHolder != null && swipedItemViewHolder.mSwipeMenuLayout != null) {
                    if (isWithAnimation) {
                        swipedItemViewHolder.mSwipeMenuLayout.closeMenuWithAnimation()
                    } else {
                        swipedItemViewHolder.mSwipeMenuLayout.closeMenu()
                    }
                }
            }else {
                recyclerView!!.post {
                    closeSwipeMenu(false, true)
                }
            }
        }else {
            // When detached, no holder can be looked up, so only the stored state is reset.
            if (swipedItemViewHolderPosition != -1) {
                swipedItemViewHolderPosition = -1
                swipedItemViewDirection = 1
            }
        }
    }

    /**
     * The listener gets its adapter reference before it is added, so its first ACTION_DOWN can
     * already read the swiped position.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        itemTouchListenerImpl.adapter = this
        this.recyclerView!!.addOnItemTouchListener(itemTouchListenerImpl)
        registerAdapterDataObserver(myAdapterObserver)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnItemTouchListener(itemTouchListenerImpl)
        this.recyclerView = null
        unregisterAdapterDataObserver(myAdapterObserver)
    }

    protected abstract override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): T

    protected abstract override fun getItemViewTypeForContent(position: Int): Int

    protected abstract override fun getChildAdapterItemCount(): Int

    /**
     * Keeps swipedItemViewHolderPosition on the same item as rows shift. A full dataset change
     * drops the swiped state instead.
     */
    @Suppress("NAME_SHADOWING")
    private inner class MyAdapterDataSetChanged : RecyclerView.AdapterDataObserver() {

        override fun onChanged() {
            super.onChanged()
            clearCache()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            // positionStart is never negative, so nothing shifts while the position is -1.
            // Example: the swiped item is at 5, and two items inserted at 3 move it to 7.
            if (positionStart <= swipedItemViewHolderPosition) {
                swipedItemViewHolderPosition += itemCount
            }
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            if (positionStart <= swipedItemViewHolderPosition) {
                // Removing 2 items at 1 moves position 5 to 3. Removing the swiped item itself
                // clears the swiped state.
                if (positionStart + itemCount > swipedItemViewHolderPosition) {
                    swipedItemViewHolderPosition = -1
                    swipedItemViewDirection = 1
                } else {
                    swipedItemViewHolderPosition -= itemCount
                }
            }
        }

        /**
         * The position is copied before the reset so the rebind targets the item that was open.
         * The bind then finds no match and leaves that item closed.
         */
        private fun clearCache() {
            val currentSwipedItemPosition = swipedItemViewHolderPosition
            swipedItemViewDirection = 1
            swipedItemViewHolderPosition = -1
            // Rebind the previously swiped item so its swipe state is reset.
            notifyItemChanged(currentSwipedItemPosition, null)
        }
    }

    /**
     * Acts only on ACTION_DOWN and never intercepts, so touches still reach the items. It closes
     * the open menu when a touch starts outside the swiped item.
     */
    private class SwipeMenuOnTouchListenerImpl : RecyclerView.OnItemTouchListener {

        var adapter: AbstractSwipeMenuBaseAdapter<*>? = null

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            if (e.actionMasked == MotionEvent.ACTION_DOWN) {
                checkAndCloseSwipeMenu(rv, e.x, e.y)
            }
            return false
        }

        private fun checkAndCloseSwipeMenu(recyclerView: RecyclerView, downX: Float, downY: Float) {
            val adapter = this.adapter
            if (adapter != null) {
                val swipeMenuViewHolderPosition = adapter.swipedItemViewHolderPosition
                if (swipeMenuViewHolderPosition != -1) {
                    val childView = recyclerView.findChildViewUnder(downX, downY)
                    if (childView == null) {
                        adapter.smoothCloseSwipeMenu()
                        return
                    }
                    val viewHolder: CustomBaseViewHolder = recyclerView.findContainingViewHolder(childView) as CustomBaseViewHolder
                    // The touched holder's position goes through getModifiedAdapterPosition before
                    // the comparison. Touching the swiped item itself leaves its menu open.
                    val touchedAdapterPosition = adapter.getModifiedAdapterPosition(viewHolder.adapterPosition)
                    if (touchedAdapterPosition != swipeMenuViewHolderPosition) {
                        adapter.smoothCloseSwipeMenu()
                    }
                }
            }
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) { }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) { }
    }
}

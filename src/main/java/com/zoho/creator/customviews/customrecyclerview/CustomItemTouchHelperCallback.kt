/*
 * Coordinates drag and swipe for CustomRecyclerView rows whose holder is a CustomBaseViewHolder
 * and whose adapter is an AbstractSwipeMenuBaseAdapter. getMovementFlags picks the allowed
 * directions from the layout manager and the row's swipe menu state. onChildDraw hands the live
 * swipe offset to the menu layout. onSwiped moves the state machine to a new state and records it
 * on the adapter. clearView closes menus left in some states, and getSwipeThreshold sets how far a
 * row must travel before onSwiped runs.
 */
package com.zoho.creator.customviews.customrecyclerview

import android.graphics.Canvas
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * The constructor's recyclerView is read only by getSwipeThreshold, to turn menu widths into a
 * fraction of the list width; in the other methods the recyclerView parameter shadows it.
 */
class CustomItemTouchHelperCallback(private val recyclerView: CustomRecyclerView):ItemTouchHelper.Callback(){

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Returning false means ItemTouchHelper never counts a drag as a completed move, so this
        // callback reorders nothing.
        return false;
    }

    override fun getMovementFlags(
        recyclerView:RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // Holders of any other type get no drag and no swipe directions.
        val customViewHolder = (viewHolder as? CustomBaseViewHolder) ?: return makeMovementFlags(0, 0)
        var dragFlag = 0
        // A grid gets all four drag directions even when isDragEnabled is false; other layouts
        // drag only vertically, and only when enabled.
        dragFlag = if(recyclerView.layoutManager is GridLayoutManager){
            (ItemTouchHelper.UP or ItemTouchHelper.DOWN) or
                    (ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
        }
        else if(customViewHolder.isDragEnabled){
            ItemTouchHelper.UP or ItemTouchHelper.DOWN
        }
        else{
            0
        }
        val swipeFlag: Int
        val swipeMenuLayout = customViewHolder.mSwipeMenuLayout
        if (swipeMenuLayout != null) {
            val swipeMenuState = swipeMenuLayout.mSwipeMenuState
            // Allowed swipe directions follow the menu state: in state 1 a row with only a left
            // menu may swipe LEFT, and one with both menus may swipe LEFT or RIGHT. States outside
            // 1 to 7 allow no swipe.
            swipeFlag = when(swipeMenuState){
                // State 1: no swipe menu is open
                1 -> {
                    var swipeFlagLocal = 0
                    if (customViewHolder.isLeftSwipeMenuExists) {
                        swipeFlagLocal = swipeFlagLocal or ItemTouchHelper.LEFT
                    }
                    if (customViewHolder.isRightSwipeMenuExists) {
                        swipeFlagLocal = swipeFlagLocal or ItemTouchHelper.RIGHT
                    }
                    swipeFlagLocal
                }
                2, 5 -> {
                    ItemTouchHelper.LEFT
                }
                3, 4 -> {
                    ItemTouchHelper.RIGHT
                }
                6, 7 -> {
                    ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                }
                else -> {
                    0
                }
            }
        }
        else {
            swipeFlag = 0
        }
        return makeMovementFlags(dragFlag,swipeFlag)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Only rows bound to an AbstractSwipeMenuBaseAdapter and holding a swipe menu layout
        // change state; every other row returns with nothing updated.
        val abstractSwipeMenuBaseAdapter = viewHolder.bindingAdapter as? AbstractSwipeMenuBaseAdapter<*> ?: return
        val customBaseViewHolder = viewHolder as CustomBaseViewHolder
        val swipeMenuLayout = customBaseViewHolder.mSwipeMenuLayout ?: return
        val threshold = customBaseViewHolder.swipeThreshold
        // States 3 and 5 return to 1 in any direction. In state 6 a LEFT swipe returns to 1 and a
        // RIGHT swipe asks getSwipeMenuState with 5; state 7 mirrors this. Every other state
        // passes 3 for LEFT and 5 for RIGHT. Any other direction leaves the state unchanged.
        when (swipeMenuLayout.mSwipeMenuState) {
            3, 5 -> {
                swipeMenuLayout.mSwipeMenuState = 1
            }
            6 -> {
                when (direction) {
                    ItemTouchHelper.LEFT -> {
                        swipeMenuLayout.mSwipeMenuState = 1
                    }
                    ItemTouchHelper.RIGHT -> {
                        swipeMenuLayout.mSwipeMenuState = swipeMenuLayout.getSwipeMenuState(threshold, 5)
                    }
                }
            }
            7 -> {
                when (direction) {
                    ItemTouchHelper.LEFT -> {
                        swipeMenuLayout.mSwipeMenuState = swipeMenuLayout.getSwipeMenuState(threshold, 3)
                    }
                    ItemTouchHelper.RIGHT -> {
                        swipeMenuLayout.mSwipeMenuState = 1
                    }
                }
            }
            else -> {
                when (direction) {
                    ItemTouchHelper.LEFT -> {
                        swipeMenuLayout.mSwipeMenuState = swipeMenuLayout.getSwipeMenuState(threshold, 3)
                    }
                    ItemTouchHelper.RIGHT -> {
                        swipeMenuLayout.mSwipeMenuState = swipeMenuLayout.getSwipeMenuState(threshold, 5)
                    }
                }
            }
        }
        // The adapter records which row holds an open menu: -1 once the state is back to 1,
        // otherwise this row's position.
        if (swipeMenuLayout.mSwipeMenuState == 1) {
            abstractSwipeMenuBaseAdapter.swipedItemViewHolderPosition = -1
        } else {
            abstractSwipeMenuBaseAdapter.swipedItemViewHolderPosition = customBaseViewHolder.bindingAdapterPosition
        }
        customBaseViewHolder.isSwipeLayoutChange = true

        // swipedItemViewDirection receives the resulting state number, not the ItemTouchHelper
        // direction constant.
        abstractSwipeMenuBaseAdapter.swipedItemViewDirection = swipeMenuLayout.mSwipeMenuState
        abstractSwipeMenuBaseAdapter.swipeTouchClientListener?.onSwipeChanged(false)

        swipeMenuLayout.notifySwipeMenuStateChange()
        swipeMenuLayout.notifyOnSwipedCallback()
        // ItemTouchHelper leaves a swiped row in its swiped-out place until the adapter reports a
        // change, so notifying the item rebinds it in its new menu state.
        abstractSwipeMenuBaseAdapter.notifyItemChanged(customBaseViewHolder.bindingAdapterPosition)
    }

    /**
     * super is not called, so the default itemView translation is skipped; the menu layout moves
     * itself through onSwipe, and drag frames draw nothing extra here.
     */
    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val swipeMenuBaseAdapter = viewHolder.bindingAdapter as? AbstractSwipeMenuBaseAdapter<*>
        if(swipeMenuBaseAdapter != null){
            val customBaseViewHolder = viewHolder as CustomBaseViewHolder
            val mSwipeMenuLayout = customBaseViewHolder.mSwipeMenuLayout
            if(mSwipeMenuLayout != null){
                val swipeMenuDraggingCurrently = mSwipeMenuLayout.mSwipeMenuState == 1
                if(actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    mSwipeMenuLayout.onSwipe(dX, customBaseViewHolder.swipeThreshold, isCurrentlyActive)
                }
                // The state is read before onSwipe runs, so the listener hears only gestures that
                // began in state 1 while the finger is down. It gets true for a swipe, since
                // ACTION_STATE_SWIPE is 1, and false for a drag.
                if(swipeMenuDraggingCurrently && isCurrentlyActive){
                    swipeMenuBaseAdapter.swipeTouchClientListener?.onSwipeChanged(actionState == 1)
                }
            }
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // super first restores the view properties ItemTouchHelper changed.
        super.clearView(recyclerView, viewHolder)
        val customBaseViewHolder = viewHolder.bindingAdapter as? AbstractSwipeMenuBaseAdapter<*>
        if(customBaseViewHolder != null){
            val customBaseViewHolderLocal = viewHolder as CustomBaseViewHolder
            val mSwipeLayout = customBaseViewHolderLocal.mSwipeMenuLayout
            if(mSwipeLayout != null){
                val swipeMenuState = mSwipeLayout.mSwipeMenuState
                // Menus left in state 1, 2 or 4 are reset and closed when the gesture ends; menus
                // in other states stay as they are.
                if(swipeMenuState == 1 || swipeMenuState == 2 || swipeMenuState == 4){
                    mSwipeLayout.resetState()
                    mSwipeLayout.closeMenu()
                }
                // This closes the in-progress signal sent from onChildDraw whenever the row has a
                // menu layout.
                customBaseViewHolder.swipeTouchClientListener?.onSwipeChanged(false)
            }
        }
    }

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        if(viewHolder is CustomBaseViewHolder){
            val mSwipeMenuLayout = viewHolder.mSwipeMenuLayout
            // For swipeType 2, the threshold is half the menu's width as a fraction of the list
            // width. States 2 and 3 use the right menu and states 4 and 5 use the left. For
            // example, a 200 px right menu in a 1000 px list gives 200 / 2 / 1000 = 0.1.
            if(mSwipeMenuLayout != null && mSwipeMenuLayout.swipeType == 2){
                if(mSwipeMenuLayout.mSwipeMenuState == 2 || mSwipeMenuLayout.mSwipeMenuState == 3){
                    return mSwipeMenuLayout.mRightMenuLayout!!.width / 2.0f / recyclerView.width
                }
                else if(mSwipeMenuLayout.mSwipeMenuState == 4 || mSwipeMenuLayout.mSwipeMenuState == 5){
                    return mSwipeMenuLayout.mLeftMenuLayout!!.width / 2.0f / recyclerView.width
                }
            }
            // Otherwise the holder's own swipeThreshold is used, or the ItemTouchHelper default
            // when it is null.
            return viewHolder.swipeThreshold ?: super.getSwipeThreshold(viewHolder)
        }
        return super.getSwipeThreshold(viewHolder)
    }


}

/*
 * Describes a swipe menu with an integer type that reports clicks on its entries to a registered
 * listener, passing the menu and the clicked entry.
 */
package com.zoho.creator.customviews.customrecyclerview.interfaces

interface SwipeMenuView {
       val swipeMenuType : Int

    /**
     * Listener which will be associated with SwipeMenuView
     **/
    interface OnSwipeMenuViewClick {
        public fun onSwipeMenuItemClick(
            swipeMenuView: SwipeMenuView,
            swipeMenuItem: SwipeMenuItem<*>
        )
    }

    fun registerSwipeMenuItemClickListener(onSwipeMenuViewClick: OnSwipeMenuViewClick);
}

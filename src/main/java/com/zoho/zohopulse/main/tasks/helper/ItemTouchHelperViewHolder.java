package com.zoho.zohopulse.main.tasks.helper;

/**
 * Lets a row show and clear its own highlight while it is being dragged or swiped.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Implementations should update the item view to indicate its active state.
     */
    void onItemSelected();


    /**
     * Called when the item's active state should be cleared.
     */
    void onItemClear();
}

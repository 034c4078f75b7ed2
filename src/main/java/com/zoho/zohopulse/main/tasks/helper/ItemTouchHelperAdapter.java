/*
 * Receives reorder and dismiss events from touch gestures, identified by adapter position.
 */
package com.zoho.zohopulse.main.tasks.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}

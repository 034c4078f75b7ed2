/*
 * Connects ItemTouchHelper gestures to an ItemTouchHelperAdapter. A long-press starts a drag, and
 * each move over a target of the same view type is passed on as onItemMove with both adapter
 * positions. Automatic swiping is turned off, so onSwiped and its onItemDismiss call run only when
 * a swipe is started some other way. Holders that implement ItemTouchHelperViewHolder are told
 * when they become active and when they are cleared. After every gesture, clearView sets the item
 * view back to full opacity.
 */
package com.zoho.zohopulse.main.tasks.helper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Full opacity, which clearView writes back onto each item view when its gesture ends.
     */
    public static final float ALPHA_FULL = 1.0f;

    private final ItemTouchHelperAdapter mAdapter;


    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Any item can start a drag with a long-press, so no separate drag handle is needed.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Returning false stops touches from starting swipes on their own, even though linear
        // layouts still declare START and END swipe flags below.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        final int dragFlags;
        // Grid items sit beside as well as above and below one another, so they may be dragged in
        // all four directions and are never swiped. Linear lists drag only up and down.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // Returning false tells ItemTouchHelper that no move happened, so an item is never swapped
        // with a row of a different view type.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // The adapter's boolean result is not read. Returning true lets ItemTouchHelper treat the
        // move as done and keep dragging from the target's position.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only active states (drag or swipe) mark the holder as selected. The return to idle is
        // handled by clearView, which calls onItemClear.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof com.zoho.zohopulse.main.tasks.helper.ItemTouchHelperViewHolder) {
                com.zoho.zohopulse.main.tasks.helper.ItemTouchHelperViewHolder itemViewHolder =
                        (com.zoho.zohopulse.main.tasks.helper.ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The default implementation runs first and resets the view's gesture state; then opacity
        // and the holder's own highlight are restored.
        super .clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha(ALPHA_FULL);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            com.zoho.zohopulse.main.tasks.helper.ItemTouchHelperViewHolder itemViewHolder =
                    (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }
}

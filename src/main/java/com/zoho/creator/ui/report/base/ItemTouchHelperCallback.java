/*
 * Drives drag reordering for a RecyclerView through ItemTouchHelper. Each time a dragged item
 * crosses another item of the same view type, the adapter's onItemMove receives both positions,
 * and once the gesture ends clearView calls onItemTouchFinished. Long-press drag and swipe are
 * both disabled here, so a drag has to be started explicitly on the ItemTouchHelper, and onSwiped
 * does nothing. View holders can refuse to be dropped on through canDropOver. An optional
 * RestrictBoundsListener stops the dragged item from being drawn above the first item's top margin
 * or below a bottom limit set for each holder.
 */
package com.zoho.creator.ui.report.base;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Receives the move and finish notifications; supplied once through the constructor.
     */
    private final ItemTouchHelperAdapter mAdapter;
    /**
     * Opacity of an item that has not been swiped at all; onChildDraw subtracts the swiped
     * fraction of the width from it.
     */
    public static final float ALPHA_FULL = 1.0f;

    public interface ItemTouchHelperAdapter {
        boolean onItemMove(int fromPosition, int toPosition);
        void onItemTouchFinished();
    }
    public interface ItemTouchHelperViewHolder {
        void onItemSelected();
        boolean canDropOver();
    }
    public interface RestrictBoundsListener{
        int getFirstItemTopMargin();
        /**
         * Returns the y position, in the same coordinates as the item view's top, that the dragged
         * item's bottom edge may not pass.
         */
        int getBottomOffsetToRestrict(RecyclerView.ViewHolder viewHolder);
    }

    private boolean restrictBounds = false;
    private RestrictBoundsListener mRestrictBoundsListener;

    public ItemTouchHelperCallback(@NonNull ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                @NonNull RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Grids allow dragging in all four directions and no swipe. Other layouts allow vertical
        // drag and declare horizontal swipe, though automatic swipe stays off because
        // isItemViewSwipeEnabled returns false.
        if(layoutManager instanceof GridLayoutManager){
            return makeMovementFlags(
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                    0);
        }else{
            return makeMovementFlags(
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                    ItemTouchHelper.START | ItemTouchHelper.END);
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
                          @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {
        // Items of different view types are never swapped; returning false tells ItemTouchHelper
        // that no move happened.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // The boolean from onItemMove is not checked; the move is reported as done whenever the
        // view types match.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        //Do nothing
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
                            float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fades the row as it slides: for a 400 pixel wide item swiped 100 pixels, alpha is 1
            // - 100/400 = 0.75, and it reaches 0 at a full-width swipe.
            final float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            if(restrictBounds && mRestrictBoundsListener != null){
                float actualTopPos = viewHolder.itemView.getTop()+dY;
                float actualBottomPos = actualTopPos + viewHolder.itemView.getHeight();
                float firstItemTopMargin = recyclerView.getPaddingTop() + mRestrictBoundsListener.getFirstItemTopMargin();
                // If either edge would cross its limit, the vertical offset is reset to 0, so the
                // item is drawn at its resting place rather than held at the edge. For example,
                // with top padding 8, first-item margin 12 and an item whose top is 40, any dY of
                // -20 or less puts the top at 20 or above and resets dY.
                if(actualTopPos <= firstItemTopMargin || actualBottomPos > mRestrictBoundsListener.getBottomOffsetToRestrict(viewHolder)){
                    dY = 0;
                }
            }
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the start of a drag or swipe tells the holder it was picked; the end of the gesture
        // is handled in clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
        // Holders that implement the interface decide for themselves whether the dragged item may
        // land on them. All other holders fall back to ItemTouchHelper's default, which allows the
        // drop.
        if(target instanceof ItemTouchHelperViewHolder){
            ItemTouchHelperViewHolder targetHolder = (ItemTouchHelperViewHolder) target;
            return targetHolder.canDropOver();
        }
        return super.canDropOver(recyclerView, current, target);
    }

    /**
     * The flag and a non-null listener are both needed before onChildDraw applies the limits.
     */
    public void setRestrictBounds(boolean restrictBounds,RestrictBoundsListener listener) {
        this.restrictBounds = restrictBounds;
        this.mRestrictBoundsListener = listener;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs after ItemTouchHelper has reset the item view, so the adapter acts on the final
        // order once per finished gesture.
        if(mAdapter != null){
            mAdapter.onItemTouchFinished();
        }
    }
}

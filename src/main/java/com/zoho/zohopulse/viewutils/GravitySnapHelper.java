/*
 * Makes a LinearSnapHelper settle a horizontal list with a card flush against its start or end
 * padding instead of centred. findSnapView picks the card at the chosen edge, or its neighbour
 * when less than half of that card shows. calculateDistanceToFinalSnap returns how far that card's
 * edge is from the padded edge. Both share one OrientationHelper, which is rebuilt when the layout
 * manager changes. Vertical or non-linear layouts keep the parent's centring.
 */
package com.zoho.zohopulse.viewutils;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontal list so that a card lines up with the start (Gravity.START) or end
 * (Gravity.END) edge instead of the centre.
 */
public class GravitySnapHelper extends LinearSnapHelper {

    /**
     * Any value other than Gravity.END snaps to the start.
     */
    private final int gravity;
    private OrientationHelper horizontalHelper;

    public GravitySnapHelper(int gravity) {
        this.gravity = gravity;
    }

    private OrientationHelper helper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    private boolean snapsToEnd() {
        return gravity == Gravity.END;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper h = helper(layoutManager);
            // A positive distance scrolls forward. Example with start gravity: card start at 30 px
            // and left padding 16 gives a 14 px scroll. The vertical entry stays 0.
            out[0] = snapsToEnd() ? h.getDecoratedEnd(targetView) - h.getEndAfterPadding()
                    : h.getDecoratedStart(targetView) - h.getStartAfterPadding();
        }
        return out;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager) || !layoutManager.canScrollHorizontally()) {
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
        OrientationHelper h = helper(layoutManager);
        int position = snapsToEnd() ? manager.findLastVisibleItemPosition() : manager.findFirstVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION) return null;
        View child = manager.findViewByPosition(position);
        if (child == null) return null;
        // The edge card is kept when at least half of it shows; otherwise the next one snaps in.
        boolean mostlyVisible = snapsToEnd()
                ? h.getTotalSpace() - h.getDecoratedStart(child) >= h.getDecoratedMeasurement(child) / 2
                : h.getDecoratedEnd(child) >= h.getDecoratedMeasurement(child) / 2;
        // Example with start gravity: a 200 px card whose end sits at 120 px is kept; at 80 px the
        // next card is chosen instead.
        if (mostlyVisible) return child;
        boolean atListEnd = snapsToEnd() ? manager.findFirstCompletelyVisibleItemPosition() == 0
                : manager.findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1;
        // Once the last card (start gravity) or the first card (end gravity) is fully visible, the
        // list cannot move further, so null leaves it in place.
        if (atListEnd) return null;
        return manager.findViewByPosition(snapsToEnd() ? position - 1 : position + 1);
    }
}

/*
 * Draws one custom drawable as a divider below each child, and can leave out the divider under the
 * adapter's final item when the list is taller than its view. getItemOffsets and onDraw run the
 * same scrollability test, so the removed offset and the skipped divider match. drawDivider works
 * out each divider's rectangle, lets subclasses edit it through changeBounds and skip children
 * through canDrawDivider, then draws it. Horizontal orientation, and the case with last-divider
 * removal off and no custom dividers, fall back to the parent's drawing.
 */
package com.zoho.creator.ui.report.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewItemDecoration extends DividerItemDecoration {
    /**
     * Same drawable handed to setDrawable; drawDivider reads it directly for its intrinsic height
     * and drawing.
     */
    private final Drawable mDivider;
    private Rect mBounds;
    private int orientation = VERTICAL;
    private boolean removeLastDividerIfScrolls = true;
    private Rect drawableBounds;
    public int drawableLeftMargin = 0;
    private int drawableRightMargin = 0;
    private boolean hasCustomDividers = false;

    public RecyclerViewItemDecoration(Context context, int orientation, Drawable customDrawable) {
        super(context, orientation);
        setDrawable(customDrawable);
        this.orientation = orientation;
        mDivider = customDrawable;
    }

    /**
     * True only when content is taller than the view, e.g. range 2400 against height 1800; equal
     * values give false.
     */
    public boolean canScrollVertically(RecyclerView recyclerView) {
        return recyclerView.computeVerticalScrollRange() > recyclerView.getHeight();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!removeLastDividerIfScrolls || !canScrollVertically(parent)) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }
        // When the list scrolls and last dividers are removed, the last adapter item gets no
        // bottom offset.
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1)
            outRect.setEmpty();
        else
            super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // By precedence this reads (!removeLastDividerIfScrolls && !hasCustomDividers) ||
        // orientation == HORIZONTAL.
        if (!removeLastDividerIfScrolls && !hasCustomDividers || orientation == HORIZONTAL)//FOR ADDING DIVIDER AFTER LAST ITEM
        {
            super.onDraw(c, parent, state);
            return;
        }
        final int childCount = parent.getChildCount();
        boolean isScrollingEnabled = parent.computeVerticalScrollRange() > parent.getHeight();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // Only the last attached child is skipped, and only when it is also the adapter's last
            // item, so a partly scrolled list still draws every divider.
            if (i == childCount - 1 && isScrollingEnabled && parent.getChildAdapterPosition(child) == (parent.getAdapter().getItemCount() - 1)) {
                //LAST ITEM
            } else {
                drawDivider(c, parent, child, i);
            }
        }
    }

    protected void drawDivider(Canvas c, RecyclerView parent, View child, int position) {
        if (!canDrawDivider(parent, child, position)) {
            return;
        }
        // Both rects are created once and reused on each draw call rather than allocated per
        // child.
        if(drawableBounds == null){
            drawableBounds = new Rect();
        }
        if(mBounds == null){
            mBounds = new Rect();
        }
        drawableBounds.setEmpty();
        parent.getDecoratedBoundsWithMargins(child, mBounds);
        // Adding translationY keeps the divider attached to animating items; e.g. bottom 500 and
        // translation 12.4 give 512, and an intrinsic height of 2 puts top at 510.
        drawableBounds.bottom = mBounds.bottom + Math.round(child.getTranslationY());
        drawableBounds.top = drawableBounds.bottom - mDivider.getIntrinsicHeight();
        // With clipToPadding the padding wins and the margins from setDrawableLeftRightMargin are
        // ignored.
        drawableBounds.left = parent.getClipToPadding() ? parent.getPaddingLeft() : drawableLeftMargin;
        drawableBounds.right = parent.getClipToPadding() ? parent.getWidth()
                - parent.getPaddingRight() : parent.getWidth() - drawableRightMargin;
        changeBounds(child, position, parent, drawableBounds);
        mDivider.setBounds(drawableBounds.left, drawableBounds.top, drawableBounds.right, drawableBounds.bottom);
        mDivider.draw(c);
    }

    protected boolean canDrawDivider(RecyclerView parent, View child, int position) {
        return true;
    }

    /**
     * Runs after the bounds are computed and before setBounds, so any change made to
     * drawableBounds is what gets drawn.
     */
    protected void changeBounds(View view, int position, RecyclerView parent, Rect drawableBounds){
        //used for provide ability for modifying the drawable bounds
    }

    public void setHasCustomDividers(boolean hasDividers){
        hasCustomDividers = hasDividers;
    }

    public void setRemoveLastDividerIfScrolls(boolean value) {
        removeLastDividerIfScrolls = value;
    }

    public Drawable getDividerDrawable()
    {
        return mDivider;
    }

    public void setDrawableLeftRightMargin(int leftMargin,int rightMargin){
        drawableLeftMargin = leftMargin;
        drawableRightMargin = rightMargin;
    }
}

// Stand-in for the Legend of the maker's MPAndroidChart fork (not served): placement, measured size,
// its entries and a scroll offset for a legend larger than the room it gets.
package com.github.mikephil.charting.components;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class Legend {

    public enum LegendOrientation {
        HORIZONTAL, VERTICAL
    }

    public enum LegendHorizontalAlignment {
        LEFT, CENTER, RIGHT
    }

    public enum LegendVerticalAlignment {
        TOP, CENTER, BOTTOM
    }

    public static class LegendEntry {
        public final String label;
        public final int formColor;

        public LegendEntry(String label, int formColor) {
            this.label = label;
            this.formColor = formColor;
        }
    }

    public float mNeededWidth = 0f;
    public float mNeededHeight = 0f;

    private boolean mEnabled = true;
    private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    private LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
    private float mMaxSizePercent = 0.95f;
    private List<LegendEntry> mEntries = new ArrayList<>();
    private final RectF mBounds = new RectF();
    private float mContentSize = 0f;
    private float mScrollOffset = 0f;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public LegendOrientation getOrientation() {
        return mOrientation;
    }

    public void setOrientation(LegendOrientation orientation) {
        mOrientation = orientation;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return mHorizontalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        mHorizontalAlignment = value;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return mVerticalAlignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        mVerticalAlignment = value;
    }

    public float getMaxSizePercent() {
        return mMaxSizePercent;
    }

    public void setMaxSizePercent(float maxSize) {
        mMaxSizePercent = maxSize;
    }

    public List<LegendEntry> getEntries() {
        return mEntries;
    }

    public void setEntries(List<LegendEntry> entries) {
        mEntries = entries;
    }

    /** Area the legend was drawn in, set by the renderer. */
    public RectF getBounds() {
        return mBounds;
    }

    /** Length of all entries along the orientation, which may exceed the bounds. */
    public void setContentSize(float contentSize) {
        mContentSize = contentSize;
        mScrollOffset = Math.min(mScrollOffset, getMaxScroll());
    }

    public float getMaxScroll() {
        float visible = mOrientation == LegendOrientation.VERTICAL ? mBounds.height() : mBounds.width();
        return Math.max(0f, mContentSize - visible);
    }

    public float getScrollOffset() {
        return mScrollOffset;
    }

    /** Moves the entries by the distance, kept between 0 and the maximal scroll; false when nothing moved. */
    public boolean scrollBy(float distance) {
        float old = mScrollOffset;
        mScrollOffset = Math.max(0f, Math.min(getMaxScroll(), mScrollOffset + distance));
        return old != mScrollOffset;
    }
}

/*
 * Keeps four insets, one per side, which a constructor sets once and getters read back; no setter
 * changes them afterwards.
 */
package com.zoho.maps.zmaps_bean.model;

/**
 * Space in pixels kept free around a bounding box when the camera fits it.
 */
public class BoundingBoxPadding {
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    /**
     * This constructor gives every side the same value, so new BoundingBoxPadding(16) leaves left,
     * top, right and bottom all at 16.
     */
    public BoundingBoxPadding(int padding) {
        this(padding, padding, padding, padding);
    }

    /**
     * The values are stored as given, with no range check.
     */
    public BoundingBoxPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    public int getPaddingLeft() { return paddingLeft; }

    public int getPaddingTop() { return paddingTop; }

    public int getPaddingRight() { return paddingRight; }

    public int getPaddingBottom() { return paddingBottom; }
}

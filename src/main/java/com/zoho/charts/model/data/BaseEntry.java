package com.zoho.charts.model.data;

import android.graphics.drawable.Drawable;

/**
 * Base of the chart entries: the y value (or y string for ordinal values), the base y0 a stacked
 * value rests on, an optional icon and any data object attached to the entry.
 */
public abstract class BaseEntry {

    private double y = 0.0;
    private double y0 = 0.0;
    private String yString = null;
    private Object mData = null;
    private Drawable mIcon = null;

    public BaseEntry() {
    }

    public BaseEntry(double y) {
        this.y = y;
    }

    public BaseEntry(String y) {
        this.yString = y;
    }

    public BaseEntry(double y, Object data) {
        this(y);
        this.mData = data;
    }

    public BaseEntry(double y, Drawable icon) {
        this(y);
        this.mIcon = icon;
    }

    public BaseEntry(double y, Drawable icon, Object data) {
        this(y);
        this.mIcon = icon;
        this.mData = data;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getY0() {
        return y0;
    }

    public void setY0(double y0) {
        this.y0 = y0;
    }

    public String getyString() {
        return yString;
    }

    public void setyString(String yString) {
        this.yString = yString;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        this.mData = data;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIcon(Drawable icon) {
        this.mIcon = icon;
    }
}

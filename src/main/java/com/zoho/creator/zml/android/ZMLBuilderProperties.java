package com.zoho.creator.zml.android;

import android.graphics.Color;

/**
 * Settings that a ZML page is parsed and built with.
 */
public class ZMLBuilderProperties {

    private int themeColor = Color.parseColor("#0073E6");
    private boolean isListItemView = false;

    public int getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    /**
     * True when the page is built as an item of a list (report records), where buttons get no
     * shadow.
     */
    public boolean isListItemView() {
        return isListItemView;
    }

    public void setListItemView(boolean isListItemView) {
        this.isListItemView = isListItemView;
    }
}

package com.zoho.maps.zmaps_bean.model;

/**
 * A text label drawn above a marker icon; a zero background or colour keeps the layout's own.
 */
public class LabelOptions {
    private String text;
    private int bgResId;
    private int bgColor;
    private int textColor;

    public LabelOptions(String text) {
        this.text = text;
    }

    public String getText() { return text; }

    public int getBgResId() { return bgResId; }

    public void setBgResId(int bgResId) { this.bgResId = bgResId; }

    public int getBgColor() { return bgColor; }

    public void setBgColor(int bgColor) { this.bgColor = bgColor; }

    public int getTextColor() { return textColor; }

    public void setTextColor(int textColor) { this.textColor = textColor; }
}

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

    private boolean isDarkTheme = false;
    private int linkTextColor = Color.parseColor("#0073E6");

    /** True when the page is built for the dark theme. */
    public boolean isDarkTheme() {
        return isDarkTheme;
    }

    public void setDarkTheme(boolean isDarkTheme) {
        this.isDarkTheme = isDarkTheme;
    }

    /** The colour of links in the page's texts. */
    public int getLinkTextColor() {
        return linkTextColor;
    }

    public void setLinkTextColor(int linkTextColor) {
        this.linkTextColor = linkTextColor;
    }

    /** Sets whether the page is built for the dark theme (the same setting as setDarkTheme). */
    public void setPageDarkModeEnabled(boolean isPageDarkModeEnabled) {
        this.isDarkTheme = isPageDarkModeEnabled;
    }

    private CardProperties cardProperties = null;

    /** How the elements of a card page are drawn; null keeps the plain defaults. */
    public CardProperties getCardProperties() {
        return cardProperties;
    }

    public void setCardProperties(CardProperties cardProperties) {
        this.cardProperties = cardProperties;
    }
}

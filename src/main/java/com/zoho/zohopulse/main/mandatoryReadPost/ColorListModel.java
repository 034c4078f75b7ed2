package com.zoho.zohopulse.main.mandatoryReadPost;

/**
 * One colour swatch of the mandatory-read colour picker: the colour code (hex digits without the
 * leading hash) and whether it is the selected one.
 */
public class ColorListModel {
    private String colorCode;
    private boolean selected;

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

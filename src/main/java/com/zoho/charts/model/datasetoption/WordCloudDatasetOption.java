/*
 * Records where a word cloud's font comes from. loadFontFromFile sets a file name and font type
 * and marks the asset source. setFontFromAndroidResource sets a file name and resource id and
 * clears that mark. The last call made decides the source, and any field set only by the other
 * call keeps its old value.
 */
package com.zoho.charts.model.datasetoption;

/**
 * The font of a word cloud dataset, from an asset file or an Android font resource.
 */
public class WordCloudDatasetOption extends IDataSetOption {
    private String fontFileName = null;
    private boolean isFontFamilyFromAsset = true;
    private String fontType = null;
    /**
     * Stays -1 until setFontFromAndroidResource is called.
     */
    private int resourceId = -1;

    public void loadFontFromFile(String fontFileName, String fontType) {
        this.fontFileName = fontFileName;
        this.fontType = fontType;
        isFontFamilyFromAsset = true;
    }

    public void setFontFromAndroidResource(String fontFileName, int resourceId) {
        this.resourceId = resourceId;
        this.fontFileName = fontFileName;
        isFontFamilyFromAsset = false;
    }

    public String getFontFileName() {
        return fontFileName;
    }

    public boolean isFontFamilyFromAsset() {
        return isFontFamilyFromAsset;
    }

    public String getFontType() {
        return fontType;
    }

    public int getResourceId() {
        return resourceId;
    }
}

/*
 * Records where a word-cloud font comes from: an asset file with an optional type, or a platform
 * resource id plus a file name. The fields can be set only through the two methods below, and each
 * method also sets isFontFamilyFromAsset.
 */
package com.drararex.core.data.datasetoption

class WordCloudDatasetOption: IDataSetOption() {

    var fontFileName: String? = null
        private set
    var isFontFamilyFromAsset = true
        private set
    var fontType: String? = null
        private set

    /**
     * Stays -1 until setFontFromAndroidResource is called.
     */
    var resourceId: Int = -1
        private set

    fun loadFontFromFile(fontFileName: String?, fontType: String = "") {
        this.fontFileName = fontFileName
        this.fontType = fontType
        isFontFamilyFromAsset = true
    }

    /**
     * fontType is left unchanged here, as resourceId is in loadFontFromFile; isFontFamilyFromAsset
     * shows which fields apply.
     */
    fun setFontFromAndroidResource(fontFileName: String?, resourceId: Int) {
        this.resourceId = resourceId
        this.fontFileName = fontFileName
        isFontFamilyFromAsset = false
    }
}

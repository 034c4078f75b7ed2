/*
 * Describes one image element on a page: imageType picks one of the five codes 900 to 904, value
 * holds its source string, and iconSize, color and isSolidIcon shape how an icon is drawn.
 * @ImageType has source retention, so lint checks it but nothing stops other ints at runtime.
 */
package com.zoho.creator.zml.android.model

import android.graphics.Color
import androidx.annotation.IntDef
import com.zoho.creator.zml.android.model.FontSizeMap.FontSizeMapping
import kotlin.annotation.AnnotationRetention

class PageImage : PageElement(9) {

    @IntDef(TYPE_UNKNOWN, TYPE_ICON, TYPE_GALLERY, TYPE_WEBURL, TYPE_USER_PROFILE)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ImageType

    @ImageType
    var imageType: Int = TYPE_UNKNOWN
    var value: String? = null
    /**
     * Starts as the size that FontSizeMapping gives for FontSizeMap.FIVE, not the enum itself.
     */
    var iconSize: Int = FontSizeMapping.getIconSize(DEFAULT_ICON_SIZE)
    var color: ZMLColor = SolidColor(Color.BLACK)
    var isSolidIcon: Boolean = false

    companion object {
        val DEFAULT_ICON_SIZE = FontSizeMap.FIVE
        const val TYPE_UNKNOWN = 900
        const val TYPE_ICON = 901
        const val TYPE_GALLERY = 902
        const val TYPE_WEBURL = 903
        const val TYPE_USER_PROFILE = 904
    }

}

/*
 * Model for an embedded item. It holds the owner name, app and component link names, record id,
 * query parameters and environment that locate the item, together with an embed type and a height
 * mode. The secondary constructor fills the locating fields on top of the primary constructor's
 * defaults, leaving environment, embedType and heightType at their defaults.
 */
package com.zoho.creator.zml.android.model

import androidx.annotation.IntDef
import androidx.annotation.StringDef

class PageEmbed() : PageElement(EMBED) {

    companion object {
        const val EMBED_TYPE_DEFAULT = -1
        const val EMBED_TYPE_BUILDER = 0

        const val HEIGHT_AUTO = "auto"
        const val HEIGHT_CUSTOM = "custom"
    }

    @IntDef(flag = false, value = [EMBED_TYPE_DEFAULT, EMBED_TYPE_BUILDER])
    @Retention(AnnotationRetention.SOURCE)
    annotation class EmbedType

    @StringDef(value = [HEIGHT_AUTO, HEIGHT_CUSTOM])
    @Retention(AnnotationRetention.SOURCE)
    annotation class HeightType

    var tag: Any? = null

    var type: String? = null
    var linkName = ""
    var appLinkName = ""
    var appOwnerName = ""
    var recLinkId = ""
    var queryParams = ""
    var environment = ""

    @EmbedType
    var embedType = EMBED_TYPE_DEFAULT

    /**
     * Controls what customHeight returns: while this is HEIGHT_AUTO, customHeight reads -1
     * whatever was stored. For example, after storing 300 it reads -1, then 300 once this is
     * switched to HEIGHT_CUSTOM.
     */
    @HeightType
    var heightType = HEIGHT_AUTO

    // Auto height has no custom value
    var customHeight = -1
        get() = if (heightType == HEIGHT_AUTO) -1 else field

    constructor(
            appOwnerName: String,
            appLinkName: String,
            linkName: String,
            type: String?,
            queryParams: String,
            recLinkId: String
    ) : this() {
        this.appOwnerName = appOwnerName
        this.appLinkName = appLinkName
        this.linkName = linkName
        this.type = type
        this.queryParams = queryParams
        this.recLinkId = recLinkId

    }


}

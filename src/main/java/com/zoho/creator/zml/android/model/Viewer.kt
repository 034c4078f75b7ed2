/*
 * Describes a viewer element: its type (unknown 0 or AR 1), a custom height that starts at -1, and
 * optional direct input or marker input strings.
 */
package com.zoho.creator.zml.android.model

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

class Viewer : PageElement(15) {

    @IntDef(TYPE_UNKNOWN, TYPE_AR)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type

    @Type
    var viewerType: Int = TYPE_UNKNOWN
    var customHeight: Int = -1
    var directInput: ARDirectInput? = null
    var markerInputs: List<String>? = null

    companion object {
        const val TYPE_UNKNOWN = 0
        const val TYPE_AR = 1
    }

}

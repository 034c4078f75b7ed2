/*
 * Holds a search element's setup: style and shape codes, two button styles, placeholder, button
 * and default text, and an action made at construction. The query later entered is written into
 * that action's params map, so the action and its map must exist before setSearchQuery stores
 * anything.
 */
package com.zoho.creator.zml.android.model

import android.graphics.Color
import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

class PageSearch : PageElement(13) {

    @IntDef(TYPE_ONE, TYPE_TWO, TYPE_THREE, TYPE_FOUR)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ElementStyle

    @IntDef(SHAPE_ROUNDED, SHAPE_RECTANGULAR)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ElementShape

    @ElementStyle
    var styleType: Int = TYPE_ONE
        set(value) {
            // Values outside 1..4 are dropped and the old style is kept; for example, setting 5 on
            // a new instance leaves TYPE_ONE.
            if (value in TYPE_ONE..TYPE_FOUR) {
                field = value
            }
        }

    @ElementShape
    var shape: Int = SHAPE_RECTANGULAR

    val searchBarStyle: ButtonStyle = ButtonStyle(Color.WHITE)

    val searchButtonStyle: ButtonStyle = ButtonStyle(Color.BLACK)

    var placeholderValue: String = ""

    var buttonName: String = ""

    var defaultValue: String = ""

    init {
        action = PageAction(207)
    }

    /**
     * Gives the solid background color only when there is no background image and overlayColor is
     * 0; a non-solid bgColor, an image or an overlay all give 0.
     */
    val searchBarFallbackColor: Int
        get() {
            return if (backgroundImage == null && overlayColor == 0) {
                (bgColor as? SolidColor)?.color ?: 0
            } else {
                0
            }
        }

    fun setSearchQuery(query: String?) {
        action?.paramsMap?.put("ZCPageSearchText", query!!)
    }

    companion object {
        const val TYPE_ONE = 1
        const val TYPE_TWO = 2
        const val TYPE_THREE = 3
        const val TYPE_FOUR = 4

        const val SHAPE_ROUNDED = 100
        const val SHAPE_RECTANGULAR = 101
    }

}

/*
 * Describes a background image by its value string and four Int settings: position, repeat mode,
 * horizontal and vertical alignment, and source type. Each setting is limited to its own constants
 * by an IntDef annotation. A new instance defaults to fill, repeat in both directions, center,
 * middle and unknown type.
 */
package com.zoho.creator.zml.android.model

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

class BackgroundImage(val bgImageValue: String = "") {

    @PositionType
    var position = POSITION_FILL
    @RepeatMode
    var repeatMode = REPEAT_BOTH
    @HAlign
    var horizontalAlign = HALIGN_CENTER
    @VAlign
    var verticalAlign = VALIGN_MIDDLE
    @BgImageType
    var bgType = BG_TYPE_UNKNOWN

    /**
     * Each group takes its own block of numbers (50001–50003, 50011–50014, 50021–50026,
     * 50030–50032), so a value from one group never equals a value from another.
     */
    companion object {
        // Position values
        const val POSITION_FIT = 50001
        const val POSITION_FILL = 50002
        const val POSITION_TILE = 50003

        // Horizontal alignment values
        const val HALIGN_LEFT = 50021
        const val HALIGN_CENTER = 50022
        const val HALIGN_RIGHT = 50023

        // Vertical alignment values
        const val VALIGN_TOP = 50024
        const val VALIGN_MIDDLE = 50025
        const val VALIGN_BOTTOM = 50026

        // Repeat mode values (For tile Position)
        const val REPEAT_NONE = 50011
        const val REPEAT_X = 50012
        const val REPEAT_Y = 50013
        const val REPEAT_BOTH = 50014

        //Background Type Values
        const val BG_TYPE_UNKNOWN = 50030
        const val BG_TYPE_GALLERY = 50031
        const val BG_TYPE_WEBLINK = 50032
    }

    /**
     * With SOURCE retention the IntDef checks run only in lint and the IDE; at runtime any Int can
     * still be assigned to these fields.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(POSITION_FILL, POSITION_FIT, POSITION_TILE)
    annotation class PositionType

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(REPEAT_NONE, REPEAT_X, REPEAT_Y, REPEAT_BOTH)
    annotation class RepeatMode

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(BG_TYPE_UNKNOWN, BG_TYPE_GALLERY, BG_TYPE_WEBLINK)
    annotation class BgImageType

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(HALIGN_LEFT, HALIGN_CENTER, HALIGN_RIGHT)
    annotation class HAlign

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(VALIGN_TOP , VALIGN_MIDDLE, VALIGN_BOTTOM)
    annotation class  VAlign
}

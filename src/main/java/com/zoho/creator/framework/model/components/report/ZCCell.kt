/*
 * Mutable model of one report-layout cell: its linked component, position, size, padding, borders,
 * corner radii, font, alignment and icon data. Three constructors each fill a different subset of
 * these fields, and every other field keeps its declared default. Font size and alignment arrive
 * as raw strings and are mapped to the integer codes in the companion object; a null or unmatched
 * string leaves the default. Many setters are private or internal, so code outside this module
 * sets those values only through a constructor.
 */
package com.zoho.creator.framework.model.components.report

import com.zoho.creator.framework.model.components.ZCComponent

class ZCCell {
    var zcComponent: ZCComponent? = null
    var fieldType: Int = 1
        private set
    var type: String = ""
        private set
    var labelType: Int = 1
    var marginLeft: Double = 0.0
        private set
    var marginTop: Double = 0.0
        private set
    var bottomRightCornerRadius: Int = 0
        internal set
    /**
     * The default 1 equals TEXTSIZESMALL, so a null or unrecognised size string leaves the cell at
     * the small size.
     */
    var fontSize: Int = 1
        private set
    var fontStyle: String? = null
        private set
    var leftPadding: Double = 0.toDouble()
        internal set
    var rightPadding: Double = 0.toDouble()
        internal set
    var topPadding: Double = 0.toDouble()
        internal set
    var bottomPadding: Double = 0.toDouble()
        internal set
    var isFieldsList: Boolean = false
    var componentWidth: Double = 0.0
        private set
    var componentHeight: Double = 0.0
        private set
    var topLeftCornerRadius: Int = 0
        internal set
    var bottomLeftCornerRadius: Int = 0
        internal set
    var topRightCornerRadius: Int = 0
        internal set
    /**
     * The default 0 matches none of LEFT, RIGHT or CENTER, so an unrecognised string such as
     * "Left" (matching is case-sensitive) leaves 0 here, and the same holds for verticalAlignment.
     */
    var horizontalAlignment: Int = 0
        private set
    var verticalAlignment: Int = 0
        private set
    var borderTop: Int = 0
        internal set
    var borderRight: Int = 0
        internal set
    var borderBottom: Int = 0
        internal set
    var borderLeft: Int = 0
        internal set

    /**
     * The default 1 equals TEXTONLY; only the first constructor computes this value, so the other
     * two constructors always leave the cell text-only.
     */
    var displayType = 1
        private set

    var displayName: String? = null
        private set

    private var iconName: String = ""
    var iconLocation: String? = null
        private set
    /**
     * Because this is a val and there is no primary constructor, every constructor must assign it
     * exactly once, and all three do.
     */
    val linkName: String
    private var iconSize: String = ""
    var recordComponentDisplayType: Int = 2
    var calendarType: Int = 2

    /**
     * Builds a cell for a record field; unlike the third constructor it sets fieldType, labelType,
     * isHidden, iconString, fieldsList and the tap action, but leaves every corner radius at 0.
     */
    constructor(fieldType: Int, type: String, labelType: Int, marginLeft: Double, marginTop: Double, fontSize: String?, fontStyle: String, opacity: String, horizontalAlignment: String?, verticalAlignment: String?,
            isHidden: Boolean, componentWidth: Double, componentHeight: Double, displayName: String, iconString: String?, iconLocation: String, linkName: String, recordComponentDisplayType: Int,
            leftPadding: Double, rightPadding: Double, topPadding: Double, bottomPadding: Double, isFieldsList: Boolean, fieldListNames: List<String>, background: Int, onTapCellAction: ZCRecordAction,
            borderTop: Int, borderBottom: Int, borderRight: Int, borderLeft: Int)  {
        this.fieldType = fieldType
        this.type = type
        this.labelType = labelType
        this.marginLeft = marginLeft
        this.marginTop = marginTop
        this.fontStyle = fontStyle
        this.opacity = opacity
        this.isHidden = isHidden
        this.componentWidth = componentWidth
        this.componentHeight = componentHeight
        this.displayName = displayName
        this.iconString = iconString
        this.iconLocation = iconLocation
        this.linkName = linkName
        this.recordComponentDisplayType = recordComponentDisplayType
        this.leftPadding = leftPadding
        this.rightPadding = rightPadding
        this.topPadding = topPadding
        this.bottomPadding = bottomPadding
        this.isFieldsList = isFieldsList
        this.fieldsList = fieldListNames
        this.background = background
        this.onTapCellAction = onTapCellAction
        // Example: "center" maps to CENTER (14) and "middle" maps to MIDDLE (15); any other value,
        // including null, skips every branch.
        when (horizontalAlignment) {
            "left" -> this.horizontalAlignment = LEFT
            "right" -> this.horizontalAlignment = RIGHT
            "center" -> this.horizontalAlignment = CENTER
        }
        when (verticalAlignment) {
            "top" -> this.verticalAlignment = TOP
            "middle" -> this.verticalAlignment = MIDDLE
            "bottom" -> this.verticalAlignment = BOTTOM
        }
        // iconString decides whether an image is shown and isHidden decides whether text joins it.
        // With an icon and isHidden false the result is IMAGETEXT (3). With an icon and isHidden
        // true it is IMAGEONLY (2). With no icon it is TEXTONLY (1), whatever isHidden is.
        displayType = if (iconString != null && !isHidden) {
            IMAGETEXT
        } else if (iconString != null && isHidden) {
            IMAGEONLY
        } else {
            TEXTONLY
        }
        when (fontSize) {
            "small" -> this.fontSize = TEXTSIZESMALL
            "medium" -> this.fontSize = TEXTSIZEMEDIUM
            "large" -> this.fontSize = TEXTSIZELARGE
        }
        this.borderTop = borderTop
        this.borderRight = borderRight
        this.borderBottom = borderBottom
        this.borderLeft = borderLeft
    }

    /**
     * Minimal cell: every field except these three keeps its default, for example fontSize 1,
     * alignments 0, background 1 and displayType TEXTONLY.
     */
    constructor(fieldType: Int, displayName: String, linkName: String) {
        this.fieldType = fieldType
        this.displayName = displayName
        this.linkName = linkName
    }

    /**
     * Builds a cell for a component with icon and corner data; fieldType, displayName, labelType,
     * isHidden and iconString are not set here, so displayType stays TEXTONLY.
     */
    constructor(
            type: String,
            linkName: String,
            iconName: String,
            iconSize: String,
            verticalAlignment: String,
            horizontalAlignment: String,
            fontSize: String?,
            iconLocation: String,
            componentWidth: Double,
            componentHeight: Double,
            marginLeft: Double,
            marginTop: Double,
            background: Int,
            opacity: String,
            hideComponentName: Boolean,
            fontStyle: String,
            topRightCornerRadius: Int,
            bottomLeftCornerRadius: Int,
            bottomRightCornerRadius: Int,
            topLeftCornerRadius: Int,
            borderTop: Int,
            borderBottom: Int,
            borderRight: Int,
            borderLeft: Int
    ) {
        this.type = type
        this.linkName = linkName
        this.iconName = iconName
        this.iconSize = iconSize
        this.iconLocation = iconLocation
        this.componentWidth = componentWidth
        this.componentHeight = componentHeight
        this.marginLeft = marginLeft
        this.marginTop = marginTop
        this.background = background
        this.opacity = opacity
        this.hideComponentName = hideComponentName
        this.fontStyle = fontStyle

        when (fontSize) {
            "small" -> this.fontSize = TEXTSIZESMALL
            "medium" -> this.fontSize = TEXTSIZEMEDIUM
            "large" -> this.fontSize = TEXTSIZELARGE
        }
        when (horizontalAlignment) {
            "left" -> this.horizontalAlignment = LEFT
            "right" -> this.horizontalAlignment = RIGHT
            "center" -> this.horizontalAlignment = CENTER
        }
        when (verticalAlignment) {
            "top" -> this.verticalAlignment = TOP
            "middle" -> this.verticalAlignment = MIDDLE
            "bottom" -> this.verticalAlignment = BOTTOM
        }
        // Only this constructor sets the corner radii.
        this.bottomLeftCornerRadius = bottomLeftCornerRadius
        this.bottomRightCornerRadius = bottomRightCornerRadius
        this.topLeftCornerRadius = topLeftCornerRadius
        this.topRightCornerRadius = topRightCornerRadius

        this.borderTop = borderTop
        this.borderRight = borderRight
        this.borderBottom = borderBottom
        this.borderLeft = borderLeft
    }
    /**
     * These initializers sit after the constructors but still run before any constructor body, so
     * a value passed to a constructor overwrites the default here.
     */
    var background: Int = 1
        private set
    var onTapCellAction: ZCRecordAction? = null
    var fieldsList: List<String> = ArrayList()
    /**
     * Read only inside the first constructor, where it picks displayType.
     */
    private var isHidden: Boolean = false
    private var hideComponentName: Boolean = false
    var opacity: String? = null
        private set
    var iconString: String? = null

    companion object {
        /**
         * Codes for displayType, derived from iconString and isHidden in the first constructor.
         */
        const val TEXTONLY = 1
        const val IMAGEONLY = 2
        const val IMAGETEXT = 3

        /**
         * fontStyle and opacity are stored as the raw strings passed in and are never mapped, so
         * these constants name the expected values; OPACITYBOLD holds "medium".
         */
        const val FONTWEIGHTLIGHT = "light"
        const val FONTWEIGHTREGULAR = "regular"
        const val FONTWEIGHTBOLD = "bold"
        const val OPACITYLIGHT = "light"
        const val OPACITYDARK = "dark"
        const val OPACITYBOLD = "medium"

        /**
         * LEFT_RIGHT shares the value 2 with DARK, so these codes are meaningful only within the
         * field they belong to.
         */
        const val LIGHT = 1
        const val DARK = 2
        const val LEFT_RIGHT = 2
        const val TOP_BOTTOM = 1

        /**
         * The horizontal and vertical alignment codes lie in one range (9 to 15) with no value
         * repeated between the two axes.
         */
        const val LEFT = 9
        const val RIGHT = 11
        const val CENTER = 14

        const val TOP = 10
        const val BOTTOM = 12
        const val MIDDLE = 15

        /**
         * These are the values of fontSize, mapped from "small", "medium" and "large".
         */
        const val TEXTSIZESMALL = 1
        const val TEXTSIZEMEDIUM = 2
        const val TEXTSIZELARGE = 3
        const val GRID = "grid"
        const val FORM = "form"

        /**
         * PAGE holds "html", not "page", unlike its name.
         */
        const val PAGE = "html"
        const val PAGES = "pages"
        const val VIEW = "view"
        const val PIVOT_TABLE = "pivottable"
        const val PIVOT_CHART = "pivotchart"
        const val TEXT = "text"
        const val SUMMARY = "summary"
        const val NO_LABEL = 3
        const val RECORD_SUMMARY = "record"
        const val CALENDAR = "calendar"
        const val SPREADSHEET = "spreadsheet"

    }
}

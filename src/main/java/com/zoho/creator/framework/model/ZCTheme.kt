/*
 * Holds process-wide theme settings in one singleton: shape, layout, alignment, style and position
 * codes, font family names, and mutable sizes, colors and paddings. Assigning layoutType clears
 * isDarkThemeApplied and rewrites the listing, filter-screen and field values through
 * setMaterialLayoutChanges, which then applies the dark overrides if applyDarkTheme is set. So
 * applyDarkTheme must be set before layoutType is assigned, and any of these values changed
 * earlier is overwritten. The font and feature queries depend on
 * ZOHOCreator.isNewThemeEnabledForDevelopers.
 */
package com.zoho.creator.framework.model

import com.zoho.creator.framework.utils.ZOHOCreator

object ZCTheme {
    const val OVAL = 2
    const val RECT = 0
    const val RECT_WITH_ROUND_CORNER = 1
    const val BOOKINGS_APP_THEME = 10
    /**
     * This and the next constant are Int.MIN_VALUE and Int.MIN_VALUE + 1, the two lowest Int
     * values.
     */
    const val COLOR_APPTHEME = -0x80000000

    const val COLOR_APPTHEME_TEXT_COLOR = -0x7fffffff
    const val LAYOUT_MATERIAL = 1
    const val LAYOUT_CLASSIC = 2
    const val LAYOUT_FLAT = 3
    const val CENTER = 0
    const val LEFT = 1
    const val RIGHT = 2
    const val BOTTOM = 3
    const val TOP = 4
    const val ONE_COLUMN_LAYOUT = 1
    const val TAB_BAR_LAYOUT = 4
    const val BOTTOM_BAR_LAYOUT = 3
    const val HAMBURGER_LAYOUT = 5
    const val BOTTOM_BAR_WITH_POPUP_LAYOUT = 100
    const val TOP_BAR_LAYOUT = 101
    const val FORM_LAYOUT_TOP_BOTTOM = 1
    const val FORM_LAYOUT_LEFT = 2
    const val FORM_LAYOUT_RIGHT = 3
    const val FORM_LAYOUT_AUTO = 5
    const val STYLE_NORMAL = 0
    const val STYLE_BOLD = 1
    const val STYLE_ITALIC = 2
    const val STYLE_DARK = 3
    const val STYLE_LIGHT = 4
    const val POSITION_CENTRE = 0
    const val POSITION_PARENT_LEFT = 1
    const val POSITION_PARENT_RIGHT = 2
    const val POSITION_LEFT_TO_CANCEL = 3
    const val POSITION_BELOW = 4
    const val POSITION_RIGHT = 5
    const val POSITION_LEFT_TO_DONE = 6
    const val DEFAULT: String = "Default"
    const val PROXIMA_NOVA: String = "Proxima Nova"
    const val ROBOTO: String = "Roboto"
    const val ONE_COLUMN_CARD_LAYOUT = 6
    const val ZOHO_PUVI: String = "ZohoPuvi"
    const val HELVETICA: String = "Helvetica"
    const val SAN_FRANCISCO: String = "SanFrancisco"
    const val DROID_SANS: String = "Droid sans"
    const val SEGOE: String = "Segoe"
    const val MUSEO: String = "Museo"
    const val SOURCE_SANS_PRO: String = "SourceSans Pro"
    const val LATO: String = "Lato"
    const val ROBOTO_SLAP: String = "Roboto Slab"
    const val DIN: String = "Din"
    const val AVENIR: String = "Avenir"
    const val LIBREFRANKLIN: String = "LibreFranklin"
    /**
     * Read only inside setMaterialLayoutChanges, so changing it has no effect until layoutType is
     * assigned again.
     */
    var applyDarkTheme: Boolean = false
    /**
     * Set true only by setDarkThemeForMaterialTheme; each layoutType assignment clears it first.
     */
    var isDarkThemeApplied: Boolean = false
    var titleBarHeight: Int = 56
    var isSectionsLayoutAvailable: Boolean = false
    var sectionListingType: Int = 1
    var buttonWidth: Int = 0
    var filterGroupScreenGroupHeaderTextSize: Int = 14
    var filterGroupScreenGroupHeaderTextStyle: Int = 0
    var filterGroupScreenGroupHeaderBorderWidth: Int = 2
    var filterGroupScreenGroupHeaderBorderColor: String = "#e9e9e9"
    var filterGroupScreenCheckBoxPosition: Int = 2
    var isFilterGroupScreenFilterScreenIsDividerRequired: Boolean = true
    var isFilterGroupScreenGroupByScreenIsDividerRequired: Boolean = true
    var filterGroupScreenDividerLeftPadding: Int = 0
    var recordSummaryLeftAndRightPaddingWidth: Int = 12
    var recordListingCellPaddingTop: Int = 0
    var recordListingCellPaddingLeft: Int = 16
    var recordListingCellPaddingBottom: Int = 16
    var recordListingCellPaddingRight: Int = 16
    var recordListingWidthBetweenTitlebarToListview: Int = 16
    var recordListingCellBorderColor: String = "#D0D0D8"
    var recordListingCardBackgroundColor: String = "#FFFFFF"
    var recordListingDividerColor: String = "#C8C7CC"
    var recordListingCardCornerRadius: Int = 3
    var recordListingGroupHeaderTextSize: Int = 16
    var recordListingMenuItemBackgroundColor: String = "#EFEFF4"
    var recordListingMenuItemDividerColor: String = "#EFEFF4"
    var recordListingMenuItemTextColor: String = "#EFEFF4"
    var recordListingRecordMenuBackgroundColor: String = "#F9F9F9"
    var calendarRecordListingWidthBetweenTitlebarToListview: Int = 16
    var buttonShape: Int = 0
    /**
     * The LAYOUT_CLASSIC initializer writes the backing field directly without running the setter;
     * the init block below then assigns LAYOUT_MATERIAL through the setter. The setter runs
     * setMaterialLayoutChanges for every value, including LAYOUT_CLASSIC and LAYOUT_FLAT.
     */
    var layoutType: Int = LAYOUT_CLASSIC
        set(value) {
            field = value
            isDarkThemeApplied = false
            setMaterialLayoutChanges()
        }
    /**
     * This field, fieldValueColor and resetButtonColor hold hex digits with no leading '#', unlike
     * the listing and button colors.
     */
    var fieldNameColor: String = "191c27"
    var fieldNameSize: Int = 18
    var fieldValueColor: String = "3b3d43"
    var fieldValueSize: Int = 18
    var resetButtonColor: String = "7b7b7b"
    var bulkActionScreenSelectionColor: String = "#FFFFFF"
    var buttonPrimaryColor: String = "#0ABB61"
    var buttonSecondaryColor: String = "#0ABB61"
    var buttonPosition: Int = RIGHT

    /**
     * These two flags fix the results of isDarkModeSupported and isNewThemeEnforcedForAllApps when
     * the new theme is on.
     */
    private const val IS_DARK_MODE_SUPPORTED_FOR_NEW_THEME_IF_ENABLED: Boolean = false
    private const val IN_NEW_THEME_ENFORCED_FOR_ALL_APPS_BY_DEFAULT_IF_ENABLED: Boolean = true

    /**
     * Object initializers and init blocks run in textual order, so this runs after every default
     * above and replaces the material-set values. applyDarkTheme is still false here, so the dark
     * colors are never applied at startup.
     */
    init {
        layoutType = LAYOUT_MATERIAL
    }

    private fun setMaterialLayoutChanges() {
        isDarkThemeApplied = false
        titleBarHeight = 56
        filterGroupScreenGroupHeaderTextStyle = 1
        filterGroupScreenGroupHeaderTextSize = 14
        filterGroupScreenGroupHeaderBorderWidth = 2
        filterGroupScreenGroupHeaderBorderColor = "#ffffff"
        filterGroupScreenCheckBoxPosition = 2
        isFilterGroupScreenFilterScreenIsDividerRequired = false
        isFilterGroupScreenGroupByScreenIsDividerRequired = false
        filterGroupScreenDividerLeftPadding = 5
        recordSummaryLeftAndRightPaddingWidth = 5
        // The top padding is negative, -2, unlike the other three paddings.
        recordListingCellPaddingTop = -2
        recordListingCellPaddingLeft = 4
        recordListingCellPaddingBottom = 2
        recordListingCellPaddingRight = 4
        recordListingWidthBetweenTitlebarToListview = 20
        recordListingCellBorderColor = "#FFFFFF"
        recordListingCardBackgroundColor = "#FFFFFF"
        recordListingDividerColor = "#C8C7CC"
        recordListingGroupHeaderTextSize = 16
        recordListingMenuItemBackgroundColor = "#000000"
        recordListingMenuItemDividerColor = "#000000"
        recordListingMenuItemTextColor = "#FFFFFF"
        recordListingRecordMenuBackgroundColor = "#F9F9F9"
        recordListingCardCornerRadius = 3
        calendarRecordListingWidthBetweenTitlebarToListview = 10
        fieldNameColor = "212121"
        fieldNameSize = 16
        fieldValueColor = "000000"
        fieldValueSize = 16
        resetButtonColor = "787878"
        // This is the word "theme", not a hex color like the other color fields.
        bulkActionScreenSelectionColor = "theme"
        // The dark overrides run last, so their three colors replace the ones just set.
        if (applyDarkTheme) {
            setDarkThemeForMaterialTheme()
        }
    }

    /**
     * Only the flag and three colors change; every other material value stays. For example,
     * fieldNameColor goes from "212121" to "E6FFFFFF".
     */
    private fun setDarkThemeForMaterialTheme() {
        isDarkThemeApplied = true
        fieldNameColor = "E6FFFFFF"
        fieldValueColor = "E6FFFFFF"
        resetButtonColor = "272727"
    }

    /**
     * Only the exact ZOHO_PUVI name gives "otf". Any other name, including DEFAULT, gives "ttf".
     */
    fun getFontFileExtension(fontFamilyName: String): String {
        return if (fontFamilyName == ZOHO_PUVI) {
            "otf"
        } else {
            "ttf"
        }
    }

    /**
     * Returns null, not DEFAULT, when the new theme is off. Callers must treat null as "no
     * override".
     */
    fun getDefaultFontFamilyName(): String? {
        if (ZOHOCreator.isNewThemeEnabledForDevelopers()) {
            return ZOHO_PUVI
        }
        return null
    }

    /**
     * DEFAULT is resolved first. With the new theme on, DEFAULT becomes ZOHO_PUVI and the result
     * is false. With it off, DEFAULT becomes null and the result is true. A null input also gives
     * true.
     */
    fun isFontPaddingRequired(fontFamilyName: String?): Boolean {
        var fontFamilyName: String? = fontFamilyName
        if (fontFamilyName == DEFAULT) {
            fontFamilyName = getDefaultFontFamilyName()
        }
        return fontFamilyName != ZOHO_PUVI
    }

    /**
     * Because the constant is true, the result always equals isNewThemeEnabledForDevelopers().
     */
    fun isNewThemeEnforcedForAllApps(): Boolean {
        if (ZOHOCreator.isNewThemeEnabledForDevelopers()) {
            return IN_NEW_THEME_ENFORCED_FOR_ALL_APPS_BY_DEFAULT_IF_ENABLED
        }
        return false
    }

    /**
     * Because the constant is false, this returns the opposite of
     * isNewThemeEnabledForDevelopers(): false when the new theme is on, true when it is off.
     */
    fun isDarkModeSupported(): Boolean {
        return if (ZOHOCreator.isNewThemeEnabledForDevelopers()) {
            IS_DARK_MODE_SUPPORTED_FOR_NEW_THEME_IF_ENABLED
        } else {
            true
        }
    }
}

/*
 * Lists the exact tag names that page markup is matched against: element tags first, then the
 * container tags panel and row, then the short tags used inside panels. Each value is a string
 * constant that gets inlined, so renaming a value changes every match at once.
 */
package com.zoho.creator.zml.android.model

object PageTags {
    const val ZML = "zml"
    const val PREFIX = "prefix"
    const val SUFFIX = "suffix"
    const val COLUMN = "column"
    const val TEXT = "text"
    const val LAYOUT = "layout"
    const val BUTTON = "button"
    const val FORM = "form"
    const val EMBED = "embed"
    const val REPORT = "report"
    const val IMAGE = "image"
    const val CHART = "chart"
    const val GAUGE = "gauge"
    /**
     * The name is singular but the value is the plural "widgets".
     */
    const val WIDGET = "widgets"
    const val DSP = "dsp"
    const val TASKS = "tasks"
    const val VIEWER = "viewer"
    const val SEARCH = "search"
    const val SEARCH_BAR = "searchbar"
    const val SEARCH_BUTTON = "searchbutton"
    const val BOARD = "board"
    const val BOARD_LAYOUT = "boardLayout"
    const val BOARD_HEADER = "boardHeader"
    const val RELATIONSHIPS = "relationships"

    //Element containers
    const val PANEL = "panel"
    const val ROW = "row"


    //Panel internals
    const val PANEL_COLUMN = "pc"
    const val PANEL_ROW = "pr"
}

/*
 * Holds the parsed state of one page: its rows, the card or plain display kind, the stacked or
 * actual layout kind, the background color, the print and PDF flags, and the related components.
 * Elements that need external data are added through addExternalDataElement and read back either
 * as a list or as their ids. Related elements are found by matching an app link name and a form
 * link name against relatedComponents.
 */
package com.zoho.creator.zml.android.model

import android.graphics.Color
import androidx.annotation.StringDef

class ZMLPage {

    @Retention(AnnotationRetention.SOURCE)
    @StringDef(LAYOUT_TYPE_STACKED, LAYOUT_TYPE_ACTUAL)
    annotation class LayoutType

    @Retention(AnnotationRetention.SOURCE)
    @StringDef(DISPLAY_TYPE_CARD, DISPLAY_TYPE_PLAIN)
    annotation class DisplayType

    /**
     * Grows in call order and keeps duplicates; externalDataElements returns this same list, not a
     * copy.
     */
    private val externalDataElementList = mutableListOf<PageElement>()
    private var pageRows: List<PageRow> = arrayListOf()

    /**
     * Default light grey, parsed once into an ARGB int.
     */
    var bgColor: Int = Color.parseColor("#f3f3f3")

    @DisplayType
    var displayType: String = DISPLAY_TYPE_CARD

    var relatedComponents: List<RelatedComponent>? = null
    var scriptRelatedElements: List<RelatedElement>? = null

    @LayoutType
    var layoutType: String = LAYOUT_TYPE_STACKED

    var isPdfEnabled: Boolean = false
    var isPrintEnabled: Boolean = false

    var fontIconFileUrl: String = ""
    var clientTaskString:String? = null

    fun getPageRows(): List<PageRow> {
        return pageRows
    }

    fun setPageRows(pageRows: List<PageRow>) {
        this.pageRows = pageRows
    }

    fun addExternalDataElement(pageElement: PageElement) {
        externalDataElementList.add(pageElement)
    }

    val externalDataElements: List<PageElement>
        get() = externalDataElementList

    /**
     * Built fresh on every read in insertion order, so elements added later appear on the next
     * read.
     */
    val externalDataElementIds: List<String>
        get() {
            val externalDataElementIdsList = arrayListOf<String>()
            for (pageElement in externalDataElementList)
                externalDataElementIdsList.add(pageElement.elementId)
            return externalDataElementIdsList
        }

    /**
     * Returns the related elements of the first component whose appLinkName and componentLinkName
     * both match. It returns null when relatedComponents is null or when no component matches.
     */
    fun getRelatedElements(
        appOwner: String,
        appLinkName: String,
        formLinkName: String
    ): List<RelatedElement>? {
        var relElements: List<RelatedElement>? = null
        relatedComponents?.let {
            relElements = it.firstOrNull { component ->
                appLinkName == component.appLinkName && formLinkName == component.componentLinkName
            }?.getRelatedElements()
        }

        return relElements
    }

    companion object {

        @LayoutType
        const val LAYOUT_TYPE_STACKED = "stacked"

        @LayoutType
        const val LAYOUT_TYPE_ACTUAL = "actual"

        @DisplayType
        const val DISPLAY_TYPE_CARD = "card"

        @DisplayType
        const val DISPLAY_TYPE_PLAIN = "plain"
    }
}

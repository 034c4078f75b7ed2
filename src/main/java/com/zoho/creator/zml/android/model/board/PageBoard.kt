/*
 * Board element holding an optional header, layout and color lookup, a list or carousel display
 * choice, and the records added to it in call order.
 */
package com.zoho.creator.zml.android.model.board

import com.zoho.creator.zml.android.model.ColorLookup
import com.zoho.creator.zml.android.model.PageElement

class PageBoard : PageElement(16) {

    var headerPanel: PageBoardHeader? = null

    var boardLayout: PageBoardLayout? = null

    var colorLookup: ColorLookup? = null

    var displayType: DisplayType = DisplayType.LIST

    //default value 1 list view
    var itemsPerRow: Int = 1

    var authParms: String? = null

    /**
     * Only grown through addRecord; getRecords returns this same list rather than a copy.
     */
    private val recordList = arrayListOf<BoardRecord>()

    fun addRecord(record: BoardRecord) {
        recordList.add(record)
    }

    fun getRecords(): List<BoardRecord> {
        return recordList
    }

    enum class DisplayType {
        LIST,
        CAROUSEL
    }
}

/*
 * Board layout element carrying its item panel and an item gap that defaults to 10.
 */
package com.zoho.creator.zml.android.model.board

import com.zoho.creator.zml.android.model.PageElement

class PageBoardLayout(val boardItem: PageBoardItem) : PageElement(18) {

    var itemGap: Float = 10f
}

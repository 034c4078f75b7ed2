/*
 * Describes one tab. The init block copies the layout id, name, layout type and auto-add flag from
 * the constructor into properties, while rows, components and the custom-layout fields start empty
 * and are set later.
 */
package com.zoho.creator.framework.model.components.report

class ZCTab(tabLayoutid:Long, tabName:String, tabLayoutType:Int, isAutoAddToTab:Boolean) {
    companion object{
        const val TABLE_LAYOUT_TYPE = 1
        const val TOP_BOTTOM_LAYOUT_TYPE = 2
        const val CUSTOMXML_LAYOUT_TYPE = 3
    }
    var tabLayoutId: Long = -1
    var tabName: String? = null
    /**
     * Defaults to 1, the same number as TABLE_LAYOUT_TYPE, until init replaces it with the
     * constructor argument.
     */
    var tabLayoutType = 1
    var rows: List<ZCRow> = ArrayList<ZCRow>()
    /**
     * Private and with no accessor here, so it is written only by init.
     */
    private var isAutoAddToTab = true
    var components: List<ZCCell> = ArrayList<ZCCell>()
    var isCustomLayout: Boolean = false
    var customLayoutXML: String = ""
    var customLayoutId: String = ""

    init {
        this.tabLayoutId = tabLayoutid
        this.tabName = tabName
        this.tabLayoutType = tabLayoutType
        this.isAutoAddToTab = isAutoAddToTab
    }
}

/*
 * Holds one report data block, with its title, identifiers, view link and ID, layout and block
 * type codes and a map of record actions keyed by integer. The constructor sets these values
 * through the init block. The link names, header flag, custom layout node, related field name and
 * field list are not constructor parameters and start empty, false or null.
 */
package com.zoho.creator.framework.model.components.report

import org.w3c.dom.Node

/**
 * The parameters are not declared as val or var, so the init block must copy them into the mutable
 * properties below. viewID defaults to "-1" when omitted.
 */
class ZCDatablock(title: String, identifier: String, baseIdentifier: String, viewLinkName: String, viewID: String = "-1", @LayoutType layoutType:Int, @BlockType blockType:Int, datablockActionsMap:HashMap<Int, ZCRecordAction>) {
    var title: String = ""
    var identifier: String = ""
    var baseIdentifier: String = ""
    var viewLinkName: String = ""
    var viewID: String = "-1"
    @BlockType
    var blockType: Int = -1
    @LayoutType
    var layoutType: Int = -1
    var datablockActionsMap: HashMap<Int, ZCRecordAction> = HashMap()
    var datablockFieldsStringList: List<String> = ArrayList()


    /**
     * These properties start empty, false or null, and stay that way until a caller assigns them
     * after construction.
     */
    var appLinkName = ""
    var formLinkName = ""
    var isHeaderEnabled = false
    var customLayoutXmlNode:Node? = null
    var relatedFieldName=""

    companion object {
        const val BLOCKTYPE_NATIVE = 1
        const val BLOCKTYPE_OTHER_REPORT = 2
        const val LAYOUTTYPE_XML_REPORT = 1
        const val LAYOUTTYPE_CUSTOM = 0
        const val ON_TAP_ACTION = 1
        const val ON_LONG_PRESS_ACTION = 2
        const val ON_LEFT_SWIPE_ACTION = 3
        const val ON_RIGHT_SWIPE_ACTION = 4
        const val RECORD_ACTION = 6
        const val BUTTON_ACTION = 7
        const val RELATED_BLOCK_ACTION = 8
        /**
         * This value is negative, so it cannot be confused with LAYOUTTYPE_CUSTOM,
         * LAYOUTTYPE_XML_REPORT or the -1 default.
         */
        const val LAYOUTTYPE_LEFT_RIGHT = -2
        const val SAMPLE_TITLE_C4="sample_quickview_c4"

    }

    /**
     * Kotlin runs property initializers and init blocks in textual order. This block comes after
     * the property defaults, so the constructor values replace them; moving it above the
     * properties would let the defaults overwrite them.
     */
    init {
        this.title = title
        this.identifier = identifier
        this.baseIdentifier = baseIdentifier
        this.viewLinkName = viewLinkName
        this.viewID = viewID
        this.layoutType = layoutType
        this.blockType = blockType
        this.datablockActionsMap = datablockActionsMap
    }

}

/*
 * Blank separator that also carries a text label, created with type code 32 through the parent's
 * protected constructor.
 */
package com.zoho.creator.framework.model.appmenu.components.designcomponent

import com.zoho.creator.framework.model.ZCApplication

class BlankSeparatorWithTextDesignComponent : BlankSeparatorDesignComponent {

    val text: String

    constructor(zcApp: ZCApplication, id: String, sectionId: String?, text: String): super(zcApp, id, 32, sectionId) {
        this.text = text
    }
}

/*
 * Line separator with a text label. It extends DesignComponent directly rather than
 * LineSeparatorDesignComponent, and fixes the type code to 34.
 */
package com.zoho.creator.framework.model.appmenu.components.designcomponent

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.types.DesignComponent

class LineSeparatorWithTextDesignComponent : DesignComponent {

    val text: String

    constructor(zcApp: ZCApplication, id: String, sectionId: String?, text: String): super(zcApp, id, 34, sectionId) {
        this.text = text
    }
}

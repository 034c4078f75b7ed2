/*
 * Common parent of the separator components. It adds nothing and only forwards its constructor
 * arguments to AppMenuComponent.
 */
package com.zoho.creator.framework.model.appmenu.components.types

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent

open class DesignComponent : AppMenuComponent {
    constructor(zcApp: ZCApplication, id: String, typeInt: Int, sectionId: String?): super(zcApp, id, typeInt, sectionId)
}

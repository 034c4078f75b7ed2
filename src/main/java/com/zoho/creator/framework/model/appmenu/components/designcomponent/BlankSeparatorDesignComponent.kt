/*
 * Design component for a blank separator. The public constructor fixes the type code to 31, and
 * the protected one lets subclasses supply their own code.
 */
package com.zoho.creator.framework.model.appmenu.components.designcomponent

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.types.DesignComponent

open class BlankSeparatorDesignComponent: DesignComponent {

    protected constructor(zcApp: ZCApplication, id: String, typeInt: Int, sectionId: String?): super(zcApp, id, typeInt, sectionId)

    constructor(zcApp: ZCApplication, id: String, sectionId: String?): super(zcApp, id, 31, sectionId)
}

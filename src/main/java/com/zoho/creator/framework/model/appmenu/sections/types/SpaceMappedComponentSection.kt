package com.zoho.creator.framework.model.appmenu.sections.types

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection

/**
 * A section of type 2: one component shown directly in the space, without a section around it.
 */
class SpaceMappedComponentSection(zcApp: ZCApplication, id: String, val component: AppMenuComponent) : AppMenuSection(zcApp, id, 2) {

    init {
        component.isSpaceMappedComponent = true
    }
}

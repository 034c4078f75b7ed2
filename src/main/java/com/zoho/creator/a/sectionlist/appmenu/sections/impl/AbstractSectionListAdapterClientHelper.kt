package com.zoho.creator.a.sectionlist.appmenu.sections.impl

import com.zoho.creator.a.sectionlist.appmenu.sections.adapterhelpers.AdapterClientHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientReference
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent

/**
 * Client of a section list adapter: told of component clicks, and asked first on section clicks.
 */
abstract class AbstractSectionListAdapterClientHelper : AdapterClientHelper() {

    abstract fun onItemClick(clientRef: ClientReference, component: NavigableComponent)

    /**
     * True when the client handled the click; false lets the adapter expand or collapse the
     * section.
     */
    open fun handleSectionClick(section: Any): Boolean {
        return false
    }
}

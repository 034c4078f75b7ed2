/*
 * Supplies the pieces a section-list adapter is assembled from. These are the navigation and
 * design component builders, the layout builder and a state helper. Subclasses must provide
 * clientHelper and may override any factory. The defaults return a one-column card layout and a
 * navigation builder tied to the given config.
 */
package com.zoho.creator.a.sectionlist.appmenu.sections.builder.model

import com.zoho.creator.a.sectionlist.appmenu.sections.adapterhelpers.AdapterClientHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.adapterhelpers.AdapterStateHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.builder.impl.SectionListOneColumnCardLayoutImpl
import com.zoho.creator.a.sectionlist.appmenu.sections.builder.interfaces.AdapterUIBuilder
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.DesignComponentUIBuilder
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.NavigationComponentUIBuilder
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces.ComponentUIBuilder
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.components.types.DesignComponent
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent

abstract class AdapterConfig {

    abstract val clientHelper: AdapterClientHelper

    /**
     * Created on the first call to the default getAdapterStateHelper and then reused, so all
     * callers of one config share a single instance.
     */
    private val _adapterStateHelper: AdapterStateHelper by lazy {
        AdapterStateHelper()
    }

    /**
     * Each call builds a new builder, and no instance is cached.
     */
    open fun getNavigationComponentUIBuilder(config: AppMenuConfig): ComponentUIBuilder<NavigableComponent> {
        return NavigationComponentUIBuilder(config)
    }

    /**
     * The config argument is ignored by this default.
     */
    open fun getDesignComponentUIBuilder(config: AppMenuConfig): ComponentUIBuilder<DesignComponent> {
        return DesignComponentUIBuilder()
    }

    open fun getAdapterUIBuilder(config: AppMenuConfig): AdapterUIBuilder {
        return SectionListOneColumnCardLayoutImpl()
    }

    /**
     * An override that returns another object leaves the lazy instance unused.
     */
    open fun getAdapterStateHelper(): AdapterStateHelper {
        return _adapterStateHelper
    }

}

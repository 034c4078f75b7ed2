package com.zoho.creator.a.sectionlist.appmenu.sections.impl

import com.zoho.creator.a.sectionlist.appmenu.sections.adapterhelpers.AdapterClientHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.adapterhelpers.AdapterStateHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.builder.model.AdapterConfig

/**
 * Adapter config of the section list; without a state helper the default one is used.
 */
open class SectionListAdapterConfig(
    override val clientHelper: AdapterClientHelper,
    private val adapterStateHelper: AdapterStateHelper? = null
) : AdapterConfig() {

    override fun getAdapterStateHelper(): AdapterStateHelper {
        return adapterStateHelper ?: super.getAdapterStateHelper()
    }
}

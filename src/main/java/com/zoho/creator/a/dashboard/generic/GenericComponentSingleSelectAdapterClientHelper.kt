package com.zoho.creator.a.dashboard.generic

import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientReference
import com.zoho.creator.a.sectionlist.appmenu.sections.impl.AbstractSectionListAdapterClientHelper
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent

/**
 * Client of a component list where one component is picked: a click selects the component and
 * the rows are bound again, so the mark moves to it.
 */
abstract class GenericComponentSingleSelectAdapterClientHelper(
    protected val recyclerView: RecyclerView
) : AbstractSectionListAdapterClientHelper() {

    abstract fun isSelectedComponent(component: NavigableComponent): Boolean

    abstract fun onComponentSelected(component: NavigableComponent)

    override fun onItemClick(clientRef: ClientReference, component: NavigableComponent) {
        onComponentSelected(component)
        recyclerView.adapter?.notifyDataSetChanged()
    }
}

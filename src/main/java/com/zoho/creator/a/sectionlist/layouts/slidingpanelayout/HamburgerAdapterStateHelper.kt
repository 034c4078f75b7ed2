/*
 * Tracks which view holders show selected navigable components, so that rows get redrawn once
 * their component stops being selected. onComponentBuild runs as a row is built and records the
 * holder of a selected component. It then sweeps the map, and each entry whose component is no
 * longer selected gets a redraw posted and is removed. The map is keyed by component, so it keeps
 * at most one holder per component.
 */
package com.zoho.creator.a.sectionlist.layouts.slidingpanelayout

import androidx.recyclerview.widget.RecyclerView.Adapter
import com.zoho.creator.a.sectionlist.appmenu.sections.adapterhelpers.AdapterStateHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.impl.SectionListAdapterClientHelper
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolder
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent

class HamburgerAdapterStateHelper(private val clientHelper: SectionListAdapterClientHelper) : AdapterStateHelper() {
    private val selectedViewHolderMap: HashMap<NavigableComponent, CustomBaseViewHolder> = HashMap()

    override fun onComponentBuild(holder: CustomBaseViewHolder, component: AppMenuComponent) {
        if (component is NavigableComponent && clientHelper.isSelectedComponent(component)) {
            val viewHolderForComponent = selectedViewHolderMap.get(component)
            // A recycled row can rebind the same component into a different holder, so the newest
            // holder replaces the stored one.
            if ((viewHolderForComponent == null) || (viewHolderForComponent != holder)) {
                selectedViewHolderMap.put(component, holder)
            }
            clearOldSelectedComponent()
        }
    }

    private fun clearOldSelectedComponent() {
        val iterator = selectedViewHolderMap.iterator()
        while (iterator.hasNext()) {
            val entrySet = iterator.next()
            val component = entrySet.key
            if (!clientHelper.isSelectedComponent(component)) {
                val viewHolderForOldSelectedComponent = entrySet.value
                viewHolderForOldSelectedComponent.getBindingAdapter()?.let {
                    notifyItemChanged(it, viewHolderForOldSelectedComponent.getBindingAdapterPosition())
                }
                iterator.remove()
            }
        }
    }
    private fun notifyItemChanged(adapter: Adapter<*>, position: Int) {
        clientHelper.postRecyclerView {
            // The non-null payload asks RecyclerView for a partial rebind of the existing holder
            // instead of a full rebind.
            adapter.notifyItemChanged(position, Any())
        }
    }
}

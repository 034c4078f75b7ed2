/*
 * Builds the RecyclerView adapter for an app menu's section list, in which sections can be
 * expanded to show their components as rows below them, and provides helpers that push later
 * changes into that adapter. The section list is wrapped in an ExpandSupportedListModel, whose
 * ClientHelper reads and writes expanded state in a SectionListAppMenuModelHelperState. That model
 * is combined with the optional favourites model in a SectionListAdapterDataModel, and a listener
 * turns the data model's changes into RecyclerView notifications. The public helpers act only when
 * the adapter is a SectionListLayoutAdapter and otherwise do nothing.
 */
package com.zoho.creator.a.sectionlist.appmenu.sections

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.a.sectionlist.appmenu.sections.builder.SectionUIBuilderForAdapter
import com.zoho.creator.a.sectionlist.appmenu.sections.builder.model.AdapterConfig
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientReference
import com.zoho.creator.a.sectionlist.appmenu.sections.model.SectionListAdapterDataModel
import com.zoho.creator.a.sectionlist.builder.state.SectionListAppMenuModelHelperState
import com.zoho.creator.custommodel.expandsupportedmodel.ExpandSupportedModel
import com.zoho.creator.custommodel.expandsupportedmodel.helpers.ClientHelper
import com.zoho.creator.custommodel.expandsupportedmodel.impl.ExpandSupportedListModel
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.FavouriteListModel
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection
import com.zoho.creator.framework.utils.appdashboard.iterators.ZCSectionsIterator

import java.util.HashSet

object SectionListAdapterUtil {

    /**
     * Passes null for expandAllSection, so a supplied modelHelperState is reused as is, and a
     * missing one is replaced by a fresh state in which every section starts collapsed.
     */
    fun getSectionListAdapter(context : Context, config: AppMenuConfig,
        favouriteListModel : FavouriteListModel?, sectionList : List<AppMenuSection>,
        modelHelperState: SectionListAppMenuModelHelperState?,
        adapterConfig: AdapterConfig): RecyclerView.Adapter<*> {

        return getSectionListAdapter(context, config,
            favouriteListModel, sectionList, modelHelperState, adapterConfig,
            null)
    }

    fun getSectionListAdapter(context : Context, config: AppMenuConfig, favouriteListModel : FavouriteListModel?,
        sectionList : List<AppMenuSection>, modelHelperState: SectionListAppMenuModelHelperState?,
        adapterConfig: AdapterConfig, expandAllSection: Boolean?): RecyclerView.Adapter<*> {

        val finalModelHelperState = getModelHelperState(modelHelperState, sectionList,
            expandAllSection)

        // The expand rules of this model come from the ClientHelper below, so expanding or
        // collapsing a section reads and writes finalModelHelperState by section id.
        val dataModelToUse : ExpandSupportedModel<AppMenuSection> = ExpandSupportedListModel(
            sectionList, getExpandSupportedListModelClientHelper(finalModelHelperState))

        val adapterDataModel = SectionListAdapterDataModel(favouriteListModel, dataModelToUse)

        val sectionUIBuilderForAdapter = SectionUIBuilderForAdapter(context, config, adapterConfig)

        val adapter = SectionListLayoutAdapter(adapterDataModel, sectionUIBuilderForAdapter, adapterConfig)

        // The listener can only be attached once the adapter exists, because it forwards every
        // model change to that adapter; the data model has no listener before this line.
        adapterDataModel.setClientListener(getClientListener(adapter))

        return adapter
    }

    private fun getExpandSupportedListModelClientHelper(
        modelHelperState: SectionListAppMenuModelHelperState
    ): ClientHelper<AppMenuSection> {

        return object : ClientHelper<AppMenuSection> {

            /**
             * Only ZCSection entries can expand; any other AppMenuSection stays a single flat row.
             */
            override fun isExpandable(data: AppMenuSection): Boolean {
                return data is ZCSection
            }

            override fun isExpanded(data: AppMenuSection): Boolean {
                return modelHelperState.isExpanded(data.id)
            }

            /**
             * The cast matches isExpandable, which accepts only ZCSection; the section's
             * components become the child rows shown under its header.
             */
            override fun getChildObjects(data: AppMenuSection): List<Any> {

                return (data as ZCSection).components
            }

            override fun setExpanded(data: AppMenuSection, isExpanded: Boolean) {
                // State is keyed by section id, so any other holder of the same modelHelperState
                // sees the change.
                modelHelperState.setSectionExpanded(data.id, isExpanded)
            }

        }
    }

    private fun getClientListener(adapter: RecyclerView.Adapter<*>
    ): SectionListAdapterDataModel.ClientListener {

        return object : SectionListAdapterDataModel.ClientListener {

            override fun notifyItemAdded(position: Int) {
                adapter.notifyItemInserted(position)
                // The item that was first before the insertion is rebound through a payload
                if (position == 0) {
                    // After an insert at position 0, the former first item sits at position 1; the
                    // non-null payload asks for a partial rebind rather than a full one.
                    adapter.notifyItemChanged(1, Any())
                }
            }

            override fun notifyItemRemoved(position: Int) {
                adapter.notifyItemRemoved(position)
                // The item that becomes first is rebound through a payload
                if (position == 0) {
                    adapter.notifyItemChanged(0, Any())
                }
            }

            override fun notifyItemChanged(position: Int) {
                adapter.notifyItemChanged(position)
            }

            /**
             * The header is rebound with a payload, then its child rows are inserted or removed
             * directly after it. For example, a header at 3 that expands by 4 inserts positions 4
             * to 7, and sizeModifying -4 removes those same 4 rows. A value of 0 takes the else
             * branch and removes an empty range.
             */
            override fun onDataExpandedOrCollapsed(headerPosition: Int, sizeModifying: Int) {
                adapter.notifyItemChanged(headerPosition, Any())
                if (sizeModifying > 0) {
                    adapter.notifyItemRangeInserted(headerPosition + 1, sizeModifying)
                } else {
                    adapter.notifyItemRangeRemoved(headerPosition + 1, -sizeModifying)
                }
            }
        }
    }

    /**
     * Forwards the new favourite to the data model, which sends the resulting notifications
     * through the client listener.
     */
    fun notifyComponentAddedInFavourites(adapter: RecyclerView.Adapter<*>,
        favouriteListModel: FavouriteListModel, component: AppMenuComponent) {

        if (adapter is SectionListLayoutAdapter) {

            val dataModel = adapter.dataModel as SectionListAdapterDataModel

            dataModel.notifyComponentAdded(favouriteListModel, component)
        }
    }

    fun notifyComponentRemovedFromFavourites(adapter: RecyclerView.Adapter<*>,
        favouriteListModel: FavouriteListModel, previousPosition: Int) {

        if (adapter is SectionListLayoutAdapter) {

            val dataModel = adapter.dataModel as SectionListAdapterDataModel

            dataModel.notifyComponentRemoved(favouriteListModel, previousPosition)
        }
    }

    /**
     * A null section is ignored; otherwise the section is expanded, and true asks for the expanded
     * state rather than a flip.
     */
    fun expandSection(adapter: RecyclerView.Adapter<*>, section: AppMenuSection?) {

        if (section == null) {
            return
        }

        if (adapter is SectionListLayoutAdapter) {

            val dataModel = adapter.dataModel as SectionListAdapterDataModel

            dataModel.toggleExpandState(section, true)
        }
    }

    /**
     * When loadFromFavourites is set and the component is in the favourites list, only the
     * favourites group is expanded, at that entry's index. Otherwise the component's section is
     * found and expanded. If no section matches, nothing changes.
     */
    fun expandSectionForComponent(adapter: RecyclerView.Adapter<*>, component: AppMenuComponent,
        loadFromFavourites: Boolean) {

        if (adapter is SectionListLayoutAdapter) {

            val dataModel = adapter.dataModel as SectionListAdapterDataModel

            val sectionsDataModel = dataModel.dataModel as ExpandSupportedListModel<AppMenuSection>

            if (loadFromFavourites && dataModel.favouriteListModel != null) {

                val favouriteListModel = dataModel.favouriteListModel!!

                // Favourites are matched by component id, and the first match wins.
                val index = favouriteListModel.favouriteCompList.indexOfFirst {

                    it.id == component.id
                }

                if (index != -1) {

                    dataModel.toggleExpandState(dataModel.favouriteListModel!!, true, index)
                    return
                }
            }

            fun expandGroup(section: AppMenuSection) {

                // This stays -1 when the section is not a ZCSection or does not contain the
                // component; the section is still expanded in that case.
                var indexInGroup = -1;

                if (section is ZCSection) {

                    for ((index, appMenuComponent) in section.components.withIndex()) {

                        if (appMenuComponent.id == component.id) {

                            indexInGroup = index
                            break
                        }
                    }
                }

                dataModel.toggleExpandState(section, true, indexInGroup)
            }

            // A sectionId that names no section in the list leads to no expansion at all.
            if (component.sectionId != null) {


                val sectionToExpand = sectionsDataModel.dataList.find {

                    it.id == component.sectionId
                }

                if (sectionToExpand != null) {
                    expandGroup(sectionToExpand)
                }

            } else {

                // Without a section id, look the component up in all sections to find its section
                val navigableComponent = ZCSectionsIterator.iterateSections(sectionsDataModel.dataList,
                    false).
                findElement {
                    it.id == component.id
                } as NavigableComponent?

                if (navigableComponent != null) {

                    // The matched component's own sectionId is then used to pick the section; if
                    // that lookup fails, nothing is expanded.
                    val sectionToExpand = sectionsDataModel.dataList.find {

                        it.id == navigableComponent.sectionId
                    }

                    if (sectionToExpand != null) {
                        expandGroup(sectionToExpand)
                    }
                }
            }
        }
    }

    /**
     * Replaces the data of an existing adapter with a freshly built expand model and redraws every
     * row. Here expandAllSection defaults to false and is never null, so a supplied
     * modelHelperState is reused unless it is true.
     */
    fun setDataToAdapter(adapter: RecyclerView.Adapter<*>,
        favouriteListModel: FavouriteListModel?, sectionList: List<AppMenuSection>,
        modelHelperState: SectionListAppMenuModelHelperState?,
        expandAllSection: Boolean = false) {

        if (adapter is SectionListLayoutAdapter) {

            val dataModel = adapter.dataModel as SectionListAdapterDataModel

            val finalModelHelperState = getModelHelperState(modelHelperState, sectionList,
                expandAllSection)

            val dataModelToUse : ExpandSupportedModel<AppMenuSection> = ExpandSupportedListModel(
                sectionList, getExpandSupportedListModelClientHelper(finalModelHelperState))

            dataModel.setModelData(favouriteListModel, dataModelToUse)

            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Only a ClientReference that is also a ViewHolder can be refreshed, using its position in the
     * binding adapter; any other reference is ignored.
     */
    fun notifyItemChanged(adapter: RecyclerView.Adapter<*>, clientRef: ClientReference) {
        if (clientRef is RecyclerView.ViewHolder) {
            adapter.notifyItemChanged(clientRef.bindingAdapterPosition)
        }
    }

    /**
     * A true expandAllSection always yields a new state with every section expanded, even when the
     * caller passed one. Otherwise, a null modelHelperState yields a new all-collapsed state. In
     * every other case the caller's state is returned. For example, expandAllSection null with a
     * given state returns that state.
     */
    private fun getModelHelperState(modelHelperState: SectionListAppMenuModelHelperState?,
        sectionList: List<AppMenuSection>, expandAllSection: Boolean?):
        SectionListAppMenuModelHelperState {

        return if (expandAllSection == true || modelHelperState == null) {

            SectionListAdapterModelHelperState(sectionList, expandAllSection)

        } else {

            modelHelperState
        }
    }

    /**
     * Expanded sections are kept as a set of ids, so expanding twice stores one id and collapsing
     * an absent id does nothing.
     */
    private class SectionListAdapterModelHelperState(sectionList: List<AppMenuSection>,
        expandAllSection: Boolean?) : SectionListAppMenuModelHelperState {

        private val sectionExpandedState = HashSet<String>()

        init {

            if (expandAllSection == true) {

                sectionList.forEach {

                    sectionExpandedState.add(it.id)
                }
            }
        }

        override fun isExpanded(sectionId : String): Boolean {

            return sectionExpandedState.contains(sectionId)
        }

        override fun setSectionExpanded(sectionId: String, isExpanded: Boolean) {

            if (isExpanded) {
                sectionExpandedState.add(sectionId)
            } else {
                sectionExpandedState.remove(sectionId)
            }
        }

    }
}

/*
 * Feeds a RecyclerView from an expandable model whose rows are sections or their child components,
 * and hands view creation and binding to a section UI builder. Each row is read through a pooled
 * item object from the model, which is recycled once its data and positions are read. View types
 * encode the row kind as numeric ranges, and onCreateContentViewHolder decodes them back into
 * builder calls. While attached, an observer clears the model's cache on full change
 * notifications, and a click on a section row toggles its expansion unless the client helper
 * consumes it.
 */
package com.zoho.creator.a.sectionlist.appmenu.sections

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.a.sectionlist.appmenu.sections.adapterhelpers.AdapterClientHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.adapterhelpers.GroupAnimationSupported
import com.zoho.creator.a.sectionlist.appmenu.sections.builder.SectionUIBuilderForAdapter
import com.zoho.creator.a.sectionlist.appmenu.sections.builder.interfaces.AdapterUIBuilder
import com.zoho.creator.a.sectionlist.appmenu.sections.builder.model.AdapterConfig
import com.zoho.creator.a.sectionlist.appmenu.sections.impl.AbstractSectionListAdapterClientHelper
import com.zoho.creator.custommodel.expandsupportedmodel.ExpandSupportedModel
import com.zoho.creator.custommodel.expandsupportedmodel.helpers.ItemData
import com.zoho.creator.customviews.customrecyclerview.AbstractSwipeMenuBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolder
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.appmenu.FavouriteListModel
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection
import com.zoho.creator.framework.model.appmenu.sections.types.SpaceMappedComponentSection

class SectionListLayoutAdapter(var dataModel: ExpandSupportedModel<Any>, private val helper: SectionUIBuilderForAdapter, adapterConfig: AdapterConfig) : AbstractSwipeMenuBaseAdapter<CustomBaseViewHolder>() {

    /**
     * Taken from the config, and given this adapter as a back reference in init.
     */
    private val clientHelper: AdapterClientHelper
    private val myAdapterObserver: MyAdapterDataSetChanged

    /**
     * Only full data-set changes are observed; item range notifications leave the model's cache
     * untouched.
     */
    private inner class MyAdapterDataSetChanged : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            dataModel.invalidateCache()
        }
    }

    init {
        this.clientHelper = adapterConfig.clientHelper
        this.myAdapterObserver = MyAdapterDataSetChanged()
        this.clientHelper.adapter = this
    }


    /**
     * A row without child info is a section header; otherwise the component at the child's data
     * position decides the type, e.g. a ZCSection child at position 2 resolves from its third
     * component.
     */
    override fun getItemViewTypeForContent(position: Int): Int {
        val dataAndChildInfo = dataModel.getItemAtPosition(position)
        try {
            if (dataAndChildInfo.getChildInfo() == null) {
                 return resolveViewTypeForSection(dataAndChildInfo.getData())
            }
            else {
                when (val data = dataAndChildInfo.getData()) {
                    is ZCSection -> {
                        return resolveViewTypeForComponent(data.getComponents().get(dataAndChildInfo.getChildInfo()!!.getDataPosition()))
                    }

                    is FavouriteListModel -> {
                        return resolveViewTypeForComponent(data.favouriteCompList.get(dataAndChildInfo.getChildInfo()!!.getDataPosition()))
                    }

                    else -> { throw IllegalStateException("Unknown item at position $position") }
                }
            }
        } finally {
            // Runs in finally so the pooled item is returned even when an unknown row throws.
            dataAndChildInfo.recycle()
        }
    }
    override fun getChildAdapterItemCount(): Int {
        return this.dataModel.count
    }

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): CustomBaseViewHolder {
        // Section types span 1000 to 1999: offsets 1 and 2 are expandable and favourite sections,
        // offsets from 100 up are space-mapped components, so 1103 builds a mapped component of
        // builder type 3.
        if(viewType in (VIEW_TYPE_SECTION_START_NUMBER)..(VIEW_TYPE_SECTION_START_NUMBER+999)) {
            when(viewType - VIEW_TYPE_SECTION_START_NUMBER) {
                1,2 -> {
                    return helper.onCreateViewHolderForSection(parent)
                }
                else -> {
                    return helper.onCreateViewHolderForSectionMappedComponent(parent, viewType - (VIEW_TYPE_SECTION_START_NUMBER+100))
                }
            }
        }
        else if (viewType > VIEW_TYPE_COMPONENT_START_NUMBER) {
           return helper.onCreateViewHolderForComponent(parent, viewType - VIEW_TYPE_COMPONENT_START_NUMBER)
        }
        else
        {
            throw IllegalStateException("Unknown view type ViewType ::: $viewType")
        }
    }

    override fun onBindViewHolderForSwipeItem(holder: CustomBaseViewHolder, adapterPosition: Int) {
        val dataAndChildInfoObj = dataModel.getItemAtPosition(adapterPosition)
        var childInfo = dataAndChildInfoObj.getChildInfo()
        // Builder position derived from the row's data position and the size of its data set.
        val postion = getAdapterUiBuilderPositionForPosition(dataAndChildInfoObj)

        if (childInfo == null) {
            // The row above is passed so the builder can take the preceding section into account.
            val previousSection = getPreviousSection(adapterPosition)
            val sectionData = dataAndChildInfoObj.getData()
            helper.onBindViewHolderForSection(holder, sectionData, dataModel.isExpanded(sectionData), postion, previousSection)
            holder.itemView.setOnClickListener(View.OnClickListener {
                val clientHelper = clientHelper
                // Expansion toggles only when the helper is an
                // AbstractSectionListAdapterClientHelper that returns false; with any other helper
                // the click does nothing.
                if(clientHelper is AbstractSectionListAdapterClientHelper && !clientHelper.handleSectionClick(sectionData)) {
                    dataModel.toggleExpandState(sectionData)
                }
            })
        }
        else {
            // Child rows pass two positions: the parent section's own position and the component's
            // place among that section's children.
            helper.onBindViewHolderForComponent(holder, postion, childInfo!!.getData() as AppMenuComponent, getAdapterUiBuilderPositionForPosition(childInfo!!))
            if(holder is GroupAnimationSupported) {
                // For a child row getData is the parent section, so the holder keeps the section
                // for group animation.
                holder.dataObj = dataAndChildInfoObj.getData()
            }
        }
        // The click listener holds sectionData itself, not this pooled wrapper, so recycling here
        // leaves it usable.
        dataAndChildInfoObj.recycle()
    }

    /**
     * ZCSection gets 1001, FavouriteListModel 1002, and a space-mapped component section 1100 plus
     * the component's builder type.
     */
    private fun resolveViewTypeForSection(sectionData: Any?): Int {
        when(sectionData) {
            is ZCSection -> {
                return VIEW_TYPE_SECTION_START_NUMBER+1 //Section that can be expanded
            }
            is FavouriteListModel -> {
                return VIEW_TYPE_SECTION_START_NUMBER+2 //Favourite list section
            }
            is SpaceMappedComponentSection -> { //space mapped component which is used as a section.
               return VIEW_TYPE_SECTION_START_NUMBER+100 + helper.getViewTypeForComponent(sectionData.component)
            }
            else -> {
                throw  IllegalStateException("Unknown section type");
            }
        }
    }



    private fun getPreviousSection(position: Int): AppMenuSection? {
        if(position == 0) { //if its the first item of the list means no section is available above this item
            return null
        }
        val dataAndChildInfo = dataModel.getItemAtPosition(position-1) //the item above may be a section or a child of a section
        // Null when the row above holds anything other than an AppMenuSection.
        val section=dataAndChildInfo.getData() as? AppMenuSection
        dataAndChildInfo.recycle()
        return section;
    }


    private fun resolveViewTypeForComponent(component: AppMenuComponent): Int {
        return VIEW_TYPE_COMPONENT_START_NUMBER + helper.getViewTypeForComponent(component)
    }

    /**
     * Only replaces the reference; no change notification is sent from here.
     */
    fun setDataToAdapter(dataModel: ExpandSupportedModel<Any>) {
        if (this.dataModel != dataModel) {
            this.dataModel = dataModel
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Registered on attach and removed on detach, so the cache is invalidated only while a
        // RecyclerView uses this adapter.
        registerAdapterDataObserver(this.myAdapterObserver)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        unregisterAdapterDataObserver(this.myAdapterObserver)
    }

    companion object {

        private val VIEW_TYPE_SECTION_START_NUMBER = 1000
        /**
         * Components start at 2000, leaving 1000 to 1999 for sections.
         */
        private val VIEW_TYPE_COMPONENT_START_NUMBER = VIEW_TYPE_SECTION_START_NUMBER + 1000

        /**
         * UI BUILDER USES ITS OWN "Position" ENUM internally
         */
        private fun getAdapterUiBuilderPositionForPosition(dataPosObj: ItemData<*>): AdapterUIBuilder.Position {
           // Maps the item's data position and data size onto the builder's own Position values.
           return AdapterUIBuilder.getAdapterUiBuilderPositionForPosition(dataPosObj.getDataPosition(), dataPosObj.getDataSize())
        }
    }
}

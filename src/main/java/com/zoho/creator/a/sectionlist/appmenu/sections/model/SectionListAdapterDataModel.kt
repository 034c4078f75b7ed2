/*
 * Presents an optional favourites group followed by the rows of a wrapped section model as one
 * flat, expandable list. The rows owned by the favourites group are tracked in countCache: 0 when
 * there are no favourites, 1 for the collapsed header, and 1 plus the favourites size when
 * expanded, with -1 meaning not yet computed. count fills that cache, and getItemAtPosition serves
 * the favourites rows itself and shifts every later position back by countCache before asking the
 * wrapped model. An inner listener shifts the wrapped model's change events forward by the same
 * amount before passing them on. Favourites additions and removals arrive through the notify
 * methods, which adjust countCache and emit single-row events instead of recomputing.
 */
package com.zoho.creator.a.sectionlist.appmenu.sections.model

import com.zoho.creator.custommodel.expandsupportedmodel.ExpandSupportedModel
import com.zoho.creator.custommodel.expandsupportedmodel.helpers.ItemData
import com.zoho.creator.custommodel.expandsupportedmodel.impl.AbstractExpandSupportModel
import com.zoho.creator.framework.model.appmenu.FavouriteListModel
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection

class SectionListAdapterDataModel(favouriteListModel: FavouriteListModel?, dataModel: ExpandSupportedModel<AppMenuSection>) : AbstractExpandSupportModel<Any>() {
    var favouriteListModel: FavouriteListModel? = favouriteListModel
        private set
    var dataModel: ExpandSupportedModel<AppMenuSection> = dataModel
        private set

    private var clientListener: ClientListener? = null
    private var countCache = -1

    var isFavouriteListExpanded = false

    init {
        // The wrapped model reports its changes through this listener so they can be offset past
        // the favourites rows before reaching the client.
        dataModel.setClientListener(ExpandClientListenerImpl())
    }

    fun setModelData(favouriteListModel: FavouriteListModel?, dataModel: ExpandSupportedModel<AppMenuSection>) {
        // Detaching the old wrapped model first stops its later events from being forwarded with
        // this model's offsets.
        this.dataModel.setClientListener(null)

        this.favouriteListModel = favouriteListModel
        this.dataModel = dataModel
        this.dataModel.setClientListener(ExpandClientListenerImpl())

        // The favourites list may have changed size, so the row count is recomputed on the next
        // read of count.
        invalidateCache()
    }

    override fun getOriginalModelCount(): Int {

        // Favourites count as one extra top-level entry, so section data positions start at 1 when
        // favourites exist.
        return if (favouriteListModel.isNullOrEmpty()) {
            dataModel.getOriginalModelCount()
        } else {
            dataModel.getOriginalModelCount() + 1
        }
    }

    override val count: Int get() {
        if (countCache == -1) {
            // Example: 3 favourites expanded gives 1 + 3 = 4 rows; collapsed gives 1; none gives
            // 0.
            countCache = if (favouriteListModel.isNullOrEmpty()) {
                0
            } else {
                val size = 1 + if (isFavouriteListExpanded) favouriteListModel!!.size else 0
                size
            }
        }

        return countCache + dataModel.count
    }

    override fun getItemAtPosition(position: Int): ItemData<Any> {
        // Reads countCache directly, so count must have been read since the last invalidateCache
        // for the offset below to hold.
        if (favouriteListModel.isNullOrEmpty().not()) {
            // With 3 expanded favourites, positions 0 to 3 belong to the favourites group; when
            // collapsed, only position 0 does.
            if (position == 0 || position < favouriteListModel!!.size + 1 && isFavouriteListExpanded) {
                return getFavouriteItemObject(favouriteListModel!!, position)
            }
        }

        // Example: with countCache 4, list position 5 becomes row 1 of the wrapped model.
        val itemAtPosition = dataModel.getItemAtPosition(position - countCache)
        try {
            val dataPosition = if (favouriteListModel.isNullOrEmpty()) {
                itemAtPosition.getDataPosition()
            } else {
                itemAtPosition.getDataPosition() + 1
            }
            return obtainItemData().setData(itemAtPosition.getData(), dataPosition, getOriginalModelCount(), itemAtPosition.getChildInfo())
        } finally {
            // The finally block hands the wrapped item back through recycle once its fields are
            // copied into the new item, even if copying throws.
            itemAtPosition.recycle(false)
        }
    }

    private fun getFavouriteItemObject(favouriteListModel: FavouriteListModel, position: Int): ItemData<Any> {
        if (position == 0) {
            return obtainItemData().setData(favouriteListModel, 0, getOriginalModelCount(), null)
        }
        // Child rows are 1-based in the list but 0-based in favouriteCompList, hence position - 1.
        val appMenuComponent = favouriteListModel.favouriteCompList[position - 1] as AppMenuComponent
        val childItemData = obtainChildItemData().setData(appMenuComponent, position - 1, favouriteListModel.size, null)
        return obtainItemData().setData(favouriteListModel, 0, getOriginalModelCount(), childItemData)
    }

    override fun setClientListener(clientListener: com.zoho.creator.custommodel.expandsupportedmodel.helpers.ClientListener?) {
        // Insert and remove events need the narrower interface, so any other non-null listener is
        // rejected; null detaches.
        if (clientListener != null && clientListener is ClientListener == false) {
            throw IllegalArgumentException("Section List Model requires Section List Model Client Listener")
        }
        this.clientListener = clientListener as ClientListener?
    }

    override fun invalidateCache() {
        countCache = -1
        dataModel.invalidateCache()
    }

    override fun isExpanded(data: Any): Boolean {
        if (data is FavouriteListModel) {
            return isFavouriteListExpanded
        } else if (data is AppMenuSection) {
            return dataModel.isExpanded(data)
        }
        // Any other data type is reported as not expanded.
        return false
    }

    override fun toggleExpandState(data: Any) {
        if (data is FavouriteListModel) {
            isFavouriteListExpanded = !isFavouriteListExpanded
            val itemCount = favouriteListModel!!.size
            // The header sits at row 0, so expanding reports size rows added after it and
            // collapsing reports the same number removed.
            changeItemCount(if (isFavouriteListExpanded.not()) -itemCount else itemCount)
        } else if (data is AppMenuSection) {
            dataModel.toggleExpandState(data)
        }
    }

    override fun toggleExpandState(data: Any, isExpanded: Boolean) {
        if (data is FavouriteListModel) {
            if (isFavouriteListExpanded != isExpanded) {
                isFavouriteListExpanded = isExpanded
                val itemCount = favouriteListModel!!.size
                changeItemCount(if (isFavouriteListExpanded.not()) -itemCount else itemCount)
            }
        } else if (data is AppMenuSection) {
            dataModel.toggleExpandState(data, isExpanded)
        }
    }

    override fun toggleExpandState(data: Any, isExpanded: Boolean, childIndexToNotify: Int) {
        if (data is FavouriteListModel) {
            if (isFavouriteListExpanded != isExpanded) {
                isFavouriteListExpanded = isExpanded
                val itemCount = favouriteListModel!!.size
                changeItemCount(if (isFavouriteListExpanded.not()) -itemCount else itemCount)
            }
            if (isFavouriteListExpanded && clientListener != null) {
                // The child index is 0-based within favourites; adding 1 skips the header row.
                clientListener!!.notifyItemChanged(childIndexToNotify + 1)
            }
        } else if (data is AppMenuSection) {
            dataModel.toggleExpandState(data, isExpanded, childIndexToNotify)
        }
    }

    private inner class ExpandClientListenerImpl : com.zoho.creator.custommodel.expandsupportedmodel.helpers.ClientListener {
        override fun onDataExpandedOrCollapsed(headerPosition: Int, sizeModifying: Int) {
            if (clientListener != null) {
                // Example: wrapped header 2 becomes list row 6 when countCache is 4.
                clientListener!!.onDataExpandedOrCollapsed(headerPosition + countCache, sizeModifying)
            }
        }

        override fun notifyItemChanged(position: Int) {
            if (clientListener != null) {
                clientListener!!.notifyItemChanged(position + countCache)
            }
        }

    }

    fun notifyComponentAdded(favouriteListModel: FavouriteListModel, component: AppMenuComponent) {
        // A first favourite may arrive before any favourites model was set.
        if (this.favouriteListModel == null) {
            this.favouriteListModel = favouriteListModel
        }

        // Runs before the child insert so the header exists at row 0 when the child is announced
        // below it.
        notifyFavouritesSectionAddedOrRemoved()

        if (isFavouriteListExpanded) {
            countCache += 1
            // getComponentPosition must find the component or the !! throws; adding 1 skips the
            // header.
            val newPosition = favouriteListModel.getComponentPosition(component.id)!! + 1
            if (clientListener != null) {
                clientListener!!.notifyItemAdded(newPosition)
            }
        }
    }

    fun notifyComponentRemoved(favouriteListModel: FavouriteListModel, previousPosition: Int) {
        if (isFavouriteListExpanded) {
            countCache -= 1
            if (clientListener != null) {
                clientListener!!.notifyItemRemoved(previousPosition + 1)
            }
        }

        // Runs after the child removal so an emptied list loses its header last; one expanded
        // favourite goes from 2 rows to 1, then to 0.
        notifyFavouritesSectionAddedOrRemoved()
    }


    private fun notifyFavouritesSectionAddedOrRemoved() {
        // countCache 0 means no header is shown, so the first favourite inserts a collapsed header
        // at row 0.
        if (countCache == 0) {
            if (!favouriteListModel.isNullOrEmpty()) {
                countCache = 1
                if (clientListener == null) {
                    return
                }
                clientListener!!.notifyItemAdded(0)
            }
        } else {
            if (!favouriteListModel.isNullOrEmpty()) {
                return
            }
            // With the list emptied, the header is dropped and the expand flag reset so a later
            // favourite starts collapsed.
            countCache = 0
            isFavouriteListExpanded = false

            if (clientListener == null) {
                return
            }

            clientListener!!.notifyItemRemoved(0)
        }
    }

    private fun changeItemCount(sizeModifying: Int) {
        if (clientListener != null) {
            clientListener!!.onDataExpandedOrCollapsed(0, sizeModifying)
        }
        // Example: collapsed with 3 favourites, countCache 1 becomes 4 on expand.
        countCache += sizeModifying
    }

    /**
     * Adds the single-row insert and remove events that favourites changes need.
     */
    interface ClientListener : com.zoho.creator.custommodel.expandsupportedmodel.helpers.ClientListener {
        fun notifyItemAdded(position: Int)

        fun notifyItemRemoved(position: Int)
    }
}

/**
 * Null and an empty favourites model both mean no favourites group is shown.
 */
private fun FavouriteListModel?.isNullOrEmpty(): Boolean = this == null || !isNotEmpty()

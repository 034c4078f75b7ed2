package com.zoho.creator.a.sectionlist.appmenu.sections.impl

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.a.sectionlist.appmenu.sections.SectionListAdapterUtil
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientReference
import com.zoho.creator.a.viewmodel.ApplicationDashboardViewModel
import com.zoho.creator.framework.model.appmenu.FavouriteListModel
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.ui.base.asyncProperties

/**
 * Client of the application dashboard's section list: favourite toggles go through the dashboard
 * view model, and clicks are handed to handleItemClick.
 */
open class SectionListAdapterClientHelper(
    val context: Context,
    val viewModel: ApplicationDashboardViewModel,
    val lifeCycleOwner: LifecycleOwner,
    val recyclerView: RecyclerView,
    favouriteListModel: FavouriteListModel?
) : FavouriteBasedSectionListAdapterClientHelper(favouriteListModel) {

    // False leaves the favourites section out of the adapter.
    var isAdapterFavouriteSectionSupported = true

    /**
     * True when the click was handled.
     */
    open fun handleItemClick(clientRef: ClientReference, component: NavigableComponent): Boolean {
        return false
    }

    override fun onItemClick(clientRef: ClientReference, component: NavigableComponent) {
        handleItemClick(clientRef, component)
    }

    open fun isSelectedComponent(component: NavigableComponent): Boolean {
        return false
    }

    open fun isSectionSelected(section: Any): Boolean {
        return false
    }

    fun postRecyclerView(action: () -> Unit) {
        recyclerView.post(action)
    }

    /**
     * Only navigable components can be marked. The row is rebound once the view model reports
     * the result; onComplete runs either way.
     */
    override fun toggleFavourite(
        clientReference: ClientReference,
        component: AppMenuComponent,
        isMarkedAsFavourite: Boolean,
        onComplete: (() -> Unit)?
    ) {
        if (component !is NavigableComponent) {
            onComplete?.invoke()
            return
        }
        val asyncProperties = asyncProperties {
            showLoading = false
        }
        viewModel.toggleFavourite(component, isMarkedAsFavourite, asyncProperties).observe(lifeCycleOwner) { result ->
            if (result.getOrNull() == true) {
                adapter?.let { SectionListAdapterUtil.notifyItemChanged(it, clientReference) }
            }
            onComplete?.invoke()
        }
    }
}

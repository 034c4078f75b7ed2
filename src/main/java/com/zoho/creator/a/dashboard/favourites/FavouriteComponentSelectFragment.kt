/*
 * Lists an app's components so the user can mark or unmark favourites. The view model is created
 * in provideContainerViewModel and cast back in onCreate. getAdapterConfig then builds an adapter
 * client whose item click flips the component's favourite state through that view model. When the
 * toggle reports back, the helper's favourites list is filled in if it was missing, the clicked
 * row is redrawn and the activity result is set to OK.
 */
package com.zoho.creator.a.dashboard.favourites

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.zoho.creator.a.dashboard.favourites.adapters.helpers.FavouritesScreenNavigationComponentUIBuilder
import com.zoho.creator.a.dashboard.favourites.viewmodel.FavouriteComponentSelectViewModel
import com.zoho.creator.a.dashboard.generic.GenericComponentListSelectFragment
import com.zoho.creator.a.dashboard.generic.GenericComponentListSelectViewModel
import com.zoho.creator.a.sectionlist.appmenu.sections.SectionListAdapterUtil
import com.zoho.creator.a.sectionlist.appmenu.sections.builder.model.AdapterConfig
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces.ComponentUIBuilder
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientReference
import com.zoho.creator.a.sectionlist.appmenu.sections.impl.FavouriteBasedSectionListAdapterClientHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.impl.SectionListAdapterConfig
import com.zoho.creator.a.sectionlist.builder.AppDashboardModelHelper
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.observerOnce
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCAppContainerViewModel

class FavouriteComponentSelectFragment : GenericComponentListSelectFragment() {

    internal lateinit var viewModel: FavouriteComponentSelectViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Casts to the favourites view model that provideContainerViewModel below creates; a
        // different type here would throw ClassCastException.
        viewModel = containerViewModel as FavouriteComponentSelectViewModel
    }

    override fun getAdapterConfig(modelHelper: AppDashboardModelHelper<*>): AdapterConfig {

        // The favourites section is read here and given to the client helper as its starting list.
        val favouriteSectionList = modelHelper.favouriteSection

        val clientHelper = object :
            FavouriteBasedSectionListAdapterClientHelper(favouriteSectionList) {
            override fun onItemClick(clientRef: ClientReference, component: NavigableComponent) {

                // Loading is hidden, so toggling happens without a progress view.
                val asyncProperties = asyncProperties {
                    showLoading = false
                }
                // The requested state is the opposite of the current one: a favourite gets
                // unmarked and any other component gets marked.
                val toggleLiveData = viewModel.toggleFavourite(
                    component as AppMenuComponent, isComponentMarkedAsFavourite(component)
                        .not(),
                    asyncProperties
                )
                // Tied to the view's lifecycle, so the callback is dropped if the view is
                // destroyed first.
                toggleLiveData.observerOnce(viewLifecycleOwner) {
                    // If the helper started with no favourites list, it is filled from the model
                    // helper's favourites section, read again at this point.
                    if (this.favouriteListModel == null) {
                        this.favouriteListModel = modelHelper.favouriteSection
                    }
                    // Only the clicked row is redrawn, and nothing happens while the adapter is
                    // null.
                    this@FavouriteComponentSelectFragment.adapter?.let {
                        SectionListAdapterUtil.notifyItemChanged(it, clientRef)
                    }
                    // Set after the toggle's emission whatever its status, whether the component
                    // was marked or unmarked.
                    mActivity.setResult(Activity.RESULT_OK)
                }
            }

            // Left empty, since on this screen toggling is done from onItemClick.
            override fun toggleFavourite(
                clientRef: ClientReference,
                component: AppMenuComponent,
                isMarkedAsFavourite: Boolean,
                lambda: (() -> Unit)?
            ) {

            }

            // Returns false for every section, so section clicks are not handled here.
            override fun handleSectionClick(section: Any): Boolean = false

        }

        // Wraps the client helper in a config whose navigable items are drawn by the favourites
        // builder.
        return object : SectionListAdapterConfig(clientHelper) {
            override fun getNavigationComponentUIBuilder(config: AppMenuConfig):
                    ComponentUIBuilder<NavigableComponent> {
                return FavouritesScreenNavigationComponentUIBuilder(config)
            }
        }
    }

    override fun provideContainerViewModel(): GenericComponentListSelectViewModel {
        // Scoped to this fragment, so the same instance is returned across configuration changes.
        return ViewModelProvider(this).get(FavouriteComponentSelectViewModel::class.java)
    }
}

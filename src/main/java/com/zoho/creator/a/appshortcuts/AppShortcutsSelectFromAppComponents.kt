/*
 * Reuses the generic component list selection screen for the shortcut picker. The adapter's client
 * helper marks and records the selected component through the activity-scoped
 * AppShortcutsSelectViewModel, so the activity's Done action sees the same choice. The list's own
 * data comes from a fragment-scoped AppShortcutsAppComponentSelectViewModel, and the favourites
 * list is turned off.
 */
package com.zoho.creator.a.appshortcuts

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.a.R
import com.zoho.creator.a.appshortcuts.adapters.helper.AppShortcutsScreenNavigationComponentUIBuilder
import com.zoho.creator.a.appshortcuts.adapters.helper.AppShortcutsSectionListAdapterClientHelper
import com.zoho.creator.a.appshortcuts.fragmentcontainer.AppShortcutsComponentSelectFragmentContainer
import com.zoho.creator.a.appshortcuts.viewmodels.AppShortcutsAppComponentSelectViewModel
import com.zoho.creator.a.appshortcuts.viewmodels.AppShortcutsSelectViewModel
import com.zoho.creator.a.dashboard.generic.GenericComponentListSelectFragment
import com.zoho.creator.a.dashboard.generic.GenericComponentListSelectViewModel
import com.zoho.creator.a.sectionlist.appmenu.sections.adapterhelpers.AdapterClientHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.builder.model.AdapterConfig
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces.ComponentUIBuilder
import com.zoho.creator.a.sectionlist.builder.AppDashboardModelHelper
import com.zoho.creator.a.settings.ShortcutActionMappingFragment
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent

/**
 * The components of the app picked in the shortcut picker; picking one makes it the shortcut's
 * target (kept in the picker's shared view model) and shows the done action.
 */
class AppShortcutsSelectFromAppComponents : GenericComponentListSelectFragment() {

    private lateinit var appShortcutsViewModel: AppShortcutsSelectViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the activity as owner to get the same instance that
        // AppShortcutsComponentSelectActivity created and initialised.
        appShortcutsViewModel = ViewModelProvider(requireActivity())[AppShortcutsSelectViewModel::class.java]
    }

    override fun getAdapterConfig(modelHelper: AppDashboardModelHelper<*>): AdapterConfig {
        // requireView throws if the view does not exist yet, so this config may only be built
        // after the view is created. The recycler view is handed to the helper so it can rebind
        // the rows.
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.offline_setup_app_list_recyclerview)
        val helper = object : AppShortcutsSectionListAdapterClientHelper(recyclerView) {
            // A row counts as selected when the shared view model has it as the mapped component.
            override fun isSelectedComponent(component: NavigableComponent): Boolean {
                return appShortcutsViewModel.isMappedComponent(component)
            }

            override fun onComponentSelected(component: NavigableComponent) {
                // The pick is recorded under the manual-selection mapping type. Done is then shown
                // through the container, which is a no-op while no container is attached.
                appShortcutsViewModel.setSelected(ShortcutActionMappingFragment.SHORTCUT_USING_SELECT_COMPONENTS_MANUALLY, component)
                (fragmentContainer as AppShortcutsComponentSelectFragmentContainer?)?.showOrHideDoneButton(true)
            }
        }
        // Pairs the selection helper with a navigation UI builder that is specific to shortcuts.
        return object : AdapterConfig() {
            override val clientHelper: AdapterClientHelper
                get() = helper

            override fun getNavigationComponentUIBuilder(config: AppMenuConfig): ComponentUIBuilder<NavigableComponent> {
                return AppShortcutsScreenNavigationComponentUIBuilder(config)
            }
        }
    }

    override fun isShowFavouriteList(): Boolean = false

    /**
     * It is scoped to this fragment, so the list state does not leak into the activity-level view
     * model.
     */
    override fun provideContainerViewModel(): GenericComponentListSelectViewModel {
        return ViewModelProvider(this)[AppShortcutsAppComponentSelectViewModel::class.java]
    }
}

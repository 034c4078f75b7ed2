/*
 * Builds and binds the list rows for navigable app-menu components on the favourites screen, each
 * showing a label, an icon and a star for favourite state. getView inflates the shared row layout
 * and wraps it in ViewModel, whose view references setDataToView later fills. Binding depends on a
 * favourites-aware client helper, which decides whether the star is drawn filled or empty.
 */
package com.zoho.creator.a.dashboard.favourites.adapters.helpers

import android.view.LayoutInflater
import android.view.ViewGroup

import com.zoho.creator.a.R
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces.ComponentUIBuilder
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces.ComponentUIBuilderModel
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientReference
import com.zoho.creator.a.sectionlist.appmenu.sections.impl.AbstractFavouriteBasedSectionListAdapterClientHelper
import com.zoho.creator.a.utils.sections.AppDashboardIconUtil
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.theme.getZCAndroidTheme

class FavouritesScreenNavigationComponentUIBuilder(private val config:AppMenuConfig): ComponentUIBuilder<NavigableComponent> {

    override fun getView(parent: ViewGroup, type: Int): ComponentUIBuilderModel {
        // The layout is inflated with attachToRoot set to false, so the list that owns the row can
        // attach it itself.
        return ViewModel(LayoutInflater.from(parent.context).inflate(R.layout.generic_screen_app_menu_component_ui_layout, parent, false)).also {
            it.itemView.background = ZCBaseUtil.getRippleDrawable(null)
            // The non-null assertion throws if the parent context supplies no Creator theme.
            it.actionIconView.setTextColor(parent.context.getZCAndroidTheme()!!.colorPrimary)
        }
    }

    override fun setDataToView(
        clientRef: ClientReference,
        component: NavigableComponent,
        model: ComponentUIBuilderModel, clientHelper: ClientHelper
    ) {
        // Both checks must pass; with any other model or helper the row is left untouched, so a
        // recycled row keeps whatever it showed before.
        if(model is ViewModel && clientHelper is AbstractFavouriteBasedSectionListAdapterClientHelper) {
            val componentNameKey = component.displayName
            val iconClassName = component.iconClassName
            with(model) {
                labelNameTextView.text = componentNameKey
                AppDashboardIconUtil.setIconToComponent(iconView.context,config,component,iconView)
                // The star is recomputed from the helper on every bind, so rebinding a row after a
                // favourite toggle shows the new state.
                if(clientHelper.isComponentMarkedAsFavourite(component)) {
                    actionIconView.setText(R.string.icon_favorite_star_selected)
                } else {
                    actionIconView.setText(R.string.icon_favorite_star_unselected)
                }
            }
        }
    }

    companion object {
        const val LOG_TAG = "Nav Comp Builder"
    }
}

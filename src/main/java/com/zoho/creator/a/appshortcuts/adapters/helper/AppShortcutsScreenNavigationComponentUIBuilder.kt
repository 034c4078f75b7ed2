/*
 * Supplies the rows for navigable components on the app shortcuts selection list. getView inflates
 * the shared row layout, wraps it in ViewModel, and styles it once per row. setDataToView then
 * fills that row for one component: label, icon, a tick when the helper reports it as selected,
 * and a click listener that hands the component back to the helper.
 */
package com.zoho.creator.a.appshortcuts.adapters.helper

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.zoho.creator.a.R
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces.ComponentUIBuilder
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces.ComponentUIBuilderModel
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientReference
import com.zoho.creator.a.utils.sections.AppDashboardIconUtil
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.theme.getZCAndroidTheme

@SuppressLint("ResourceType")
class AppShortcutsScreenNavigationComponentUIBuilder(
    private val config: AppMenuConfig
) : ComponentUIBuilder<NavigableComponent> {

    companion object {
        const val LOG_TAG = "Nav Comp Builder"
    }

    override fun getView(parent: ViewGroup, type: Int): ComponentUIBuilderModel {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.generic_screen_app_menu_component_ui_layout, parent, false)
        val viewModel = ViewModel(view)
        viewModel.itemView.background = ZCBaseUtil.getRippleDrawable(view.background)
        // The !! throws a NullPointerException if the context has no Creator theme, so this row
        // needs a themed activity context.
        viewModel.getActionIconView().setTextColor(parent.context.getZCAndroidTheme()!!.colorPrimary)
        return viewModel
    }

    override fun setDataToView(
        clientRef: ClientReference,
        component: NavigableComponent,
        model: ComponentUIBuilderModel,
        clientHelper: ClientHelper) {

        // Binding happens only when both the row and the helper are of the types this builder
        // works with; anything else leaves the row untouched and without a click listener.
        if (model is ViewModel && clientHelper is AppShortcutsSectionListAdapterClientHelper) {
            val displayName = component.displayName
            component.iconClassName
            model.getLabelNameTextView().text = displayName
            // The icon is drawn from the AppMenuConfig passed to the constructor, so every row
            // from one builder uses the same menu config.
            AppDashboardIconUtil.setIconToComponent(model.getIconView().context, config, component, model.getIconView() as TextView)
            // Rows are recycled, so the else branch clears a tick left over from a component bound
            // earlier to this same view.
            if(clientHelper.isSelectedComponent(component)) {
                model.getActionIconView().setText(R.string.icon_tick)
            } else {
                model.getActionIconView().text = ""
            }
            // The listener is replaced on every bind, so a click always reports the component
            // bound most recently to this row.
            model.itemView.setOnClickListener {
                clientHelper.onItemClick(clientRef, component)
            }
        }
    }
}

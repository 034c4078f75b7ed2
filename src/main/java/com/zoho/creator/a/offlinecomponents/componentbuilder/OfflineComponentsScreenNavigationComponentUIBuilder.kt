/*
 * Builds and fills the list rows used to pick app components for offline storage. getView inflates
 * a row, wraps it in a ViewModel holder and tints its progress bar. setDataToView sets the label
 * and icon, then asks the client helper for a numeric offline status. Based on that status, it
 * shows either an action icon or the spinner. Only a row whose component is not yet downloaded
 * gets a click listener, so the helper's onItemClick, which starts a download, can only be reached
 * from such a row.
 */
package com.zoho.creator.a.offlinecomponents.componentbuilder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zoho.creator.a.R
import com.zoho.creator.a.android.app.ZCreatorBaseApplication
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces.ComponentUIBuilder
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces.ComponentUIBuilderModel
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientReference
import com.zoho.creator.a.utils.sections.AppDashboardIconUtil
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.ui.base.ZCBaseUtil

/**
 * Keeps the app for its theme color and the menu config for drawing icons, and holds no per-row
 * state, so one instance can bind every row.
 */
class OfflineComponentsScreenNavigationComponentUIBuilder(zcApp: ZCApplication,
                                                          config: AppMenuConfig)
    : ComponentUIBuilder<NavigableComponent> {

    private val zcApp = zcApp
    private val config = config

    override fun getView(parent: ViewGroup, type: Int): ComponentUIBuilderModel {
        val context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.generic_screen_app_menu_component_ui_layout, parent, false)
        val model = ViewModel(view)
        // Wraps the layout's own background in a ripple, so taps give feedback while the base
        // drawable stays.
        model.itemView.background = ZCBaseUtil.getRippleDrawable(view.background)
        model.progressBar.setCustomColor(true)
        // The default creator color is used only when the app is not a customer portal app, not
        // code-signed and not an individual mobile creator app. If any one of these is true, the
        // app's own theme color is used instead. The same check picks the icon colors in
        // setDataToView.
        if(!ZCBaseUtil.isCustomerPortalApp(context) && !ZCreatorBaseApplication.isCodeSignedApp &&
           !ZCBaseUtil.isIndividualMobileCreatorApp(context)) {
            model.progressBar.setProgressColor(ContextCompat.getColor(context, R.color.default_creator_theme_color))
        } else {
            model.progressBar.setProgressColor(ZCBaseUtil.getThemeColor(zcApp.themeColor, context))
        }
        return model
    }

    override fun setDataToView(
        clientRef: ClientReference,
        component: NavigableComponent,
        model: ComponentUIBuilderModel,
        clientHelper: ClientHelper
    ) {
        // Returns without changes when given a holder or helper of another type, so the row keeps
        // whatever was bound to it before.
        if (model !is ViewModel) return

        if (clientHelper !is OfflineComponentsSelectAdapterClientHelper) return

        val context = model.labelNameTextView.context
        val name = component.displayName
        val iconClasses = component.iconClassName
        model.labelNameTextView.text = name
        val textView = model.iconView as TextView
        AppDashboardIconUtil.setIconToComponent(
            textView.context, config, component, textView
        )

        // Status codes come from OfflineComponentsSelectAdapterClientHelper.getOfflineStatus
        val offlineDataDownloaded = clientHelper.getOfflineStatus(component as AppMenuComponent)
        // Both views are reset first because rows are reused. A status outside 1 to 5 matches no
        // branch, so it leaves the action icon visible with its earlier text.
        model.progressBar.visibility = View.GONE
        model.actionIconView.visibility = View.VISIBLE
        // Status 3 (syncing) shows the spinner in the same way as status 2.
        when (offlineDataDownloaded) {
            1 -> {
                // A not-yet-downloaded component shows the download glyph in the theme color
                // chosen by the app-kind check.
                model.actionIconView.setText(R.string.icon_download_from_server)

                if (!ZCBaseUtil.isCustomerPortalApp(context)
                    && !ZCreatorBaseApplication.isCodeSignedApp
                    && !ZCBaseUtil.isIndividualMobileCreatorApp(context)
                ) {
                    model.actionIconView.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.default_creator_theme_color
                        )
                    )
                } else {
                    model.actionIconView.setTextColor(
                        ZCBaseUtil.getThemeColor(
                            zcApp.themeColor,
                            context
                        )
                    )
                }
            }
            2, 3 -> {
                model.actionIconView.visibility = View.GONE
                model.progressBar.visibility = View.VISIBLE
            }
            4 -> {
                // A component stored offline shows a tick. For the default app kind the tick uses
                // a fixed color; otherwise it uses the app's theme color.
                model.actionIconView.setText(R.string.icon_checkbox_tick)
                if (!ZCBaseUtil.isCustomerPortalApp(context)
                    && !ZCreatorBaseApplication.isCodeSignedApp
                    && !ZCBaseUtil.isIndividualMobileCreatorApp(context)
                ) {
                    model.actionIconView.setTextColor(
                        Color.parseColor("#1FB35B")
                    )
                } else {
                    model.actionIconView.setTextColor(
                        ZCBaseUtil.getThemeColor(
                            zcApp.themeColor,
                            context
                        )
                    )
                }
            }
            // An unsupported component shows the same download glyph as status 1, but in the
            // unsupported indicator color. Since its status is not 1, it also gets no click
            // listener below.
            5 -> {
                model.actionIconView.setText(R.string.icon_download_from_server)
                model.actionIconView.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.dashboard_settings_offline_components_component_list_screen_unsupported_icon_indicator_color
                    )
                )
            }
        }
        // Only status 1 is tappable. The listener must be cleared in every other case because rows
        // are reused. Otherwise a row now showing in-progress or stored could keep an older
        // listener and start the download again.
        if (offlineDataDownloaded == 1) {
            model.itemView.setOnClickListener {
                clientHelper.onItemClick(clientRef, component)
            }
        } else {
            model.itemView.setOnClickListener(null)
        }
    }

    companion object {
        const val LOG_TAG: String = "Nav Comp Builder"
    }
}

/*
 * Drives a ComposeView that shows the report's quick-filter list. At construction the view is
 * cleared unless the new theme is active and the header menu has a filter action. Each later
 * updateUI call refreshes the data model's count and renders the list inside the app theme, but
 * only when a style was also supplied.
 */
package com.zoho.creator.ui.report.base.actions.ui

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.compose.common.ZCThemeUtil
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.report.base.actions.ReportActionHandler

class QuickFilterListComposeUIBuilder(private val context: Context,private val report : ZCReport,private val actionHandler : ReportActionHandler,private val composeView: ComposeView,private val style: QuickFilterStyle?) {
    private val isNewThemeFlow = context.getZCNewThemeConfig() != null
    /**
     * First header action of type FILTER, or null when the menu, its actions or such an action is
     * missing.
     */
    private val filterAction = report.headerMenuAction?.actions?.firstOrNull { it.type == ZCActionType.FILTER }

    private val dataModel = QuickFilterListComposeUI.DataModel(report)

    init {
        // Empty content makes the view show nothing when the list can't be built.
        if(!isNewThemeFlow || filterAction == null){
            composeView.setContent {
                //Nothing to do
            }
        }
    }

    fun updateUI() {
        if (isNewThemeFlow && filterAction != null && style != null) {
            // Runs on every call before the content is replaced.
            dataModel.updateCount()
            composeView.setContent {
                ZCThemeUtil.ZCComposeTheme(report.zcApp) {
                    QuickFilterListComposeUI.ConstructView(
                        report,
                        filterAction,
                        actionHandler,
                        dataModel,
                        Modifier.fillMaxWidth(),
                        style
                    )
                }
            }
        }
    }

}

/*
 * Renders the rows of one expanded report group. The group data and the callbacks are fixed at
 * construction, and InvokeRenderGroupItems must run inside a composition. It adds one
 * ReportCategoryItemComposable per entry and gives each entry its own favourite and click
 * callbacks.
 */
package com.zoho.iot.customviews

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewGroupItemData

/**
 * The rows of an expanded group in ReportGroupItemComposable: one ReportCategoryItemComposable per
 * group entry, each reporting its own id, title and report type.
 */
@Suppress("ClassName")
internal class renderGroupItems(
    private val groupItem: CustomViewGroupItemData,
    private val defaultCvLabel: String,
    private val defaultClickAction: (String, String) -> Unit,
    private val favouriteAction: (String, CustomViewCategoryItemData, Boolean) -> Unit,
    private val selectedMenu: String,
    private val isShowFavourite: Boolean,
    private val onItemClick: (String, String, String) -> Unit,
) {
    @Composable
    fun InvokeRenderGroupItems() {
        // The favourite flag is item.favourite != -1, so -1 gives false and any other value, 0
        // included, gives true.
        groupItem.groupItem.forEach { item ->
            ReportCategoryItemComposable(
                item,
                defaultCvLabel,
                defaultClickAction,
                Modifier,
                { favouriteAction(item.id, item, item.favourite != -1) },
                selectedMenu,
                isShowFavourite,
                { onItemClick(item.id, item.title, item.reportType) }
            )
        }
    }
}

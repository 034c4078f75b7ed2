/*
 * Passes one group of embedded components to the view model's component-detail lookup.
 */
package com.zoho.creator.ui.page.viewmodel

import com.zoho.creator.ui.page.model.EmbedComponentInfo

internal class ParseHtmlDataComponentsAction(
    private val componentInfoList: ArrayList<EmbedComponentInfo>,
    private val viewModel: HTMLPageViewModel
) {

    suspend fun run() {
        // The first entry supplies the application for the whole list, so the list must not be
        // empty.
        val zcApplication = componentInfoList[0].zcApplication
        viewModel.fetchComponentDetailsAndFindComponentType(zcApplication, componentInfoList)
    }
}

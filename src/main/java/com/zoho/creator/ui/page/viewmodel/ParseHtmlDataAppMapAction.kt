/*
 * Starts one coroutine for each non-empty component list in appMap, and each coroutine runs
 * ParseHtmlDataComponentsAction on that list.
 */
package com.zoho.creator.ui.page.viewmodel

import com.zoho.creator.ui.page.model.EmbedComponentInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ParseHtmlDataAppMapAction(
    private val appMap: HashMap<String, ArrayList<EmbedComponentInfo>>,
    private val viewModel: HTMLPageViewModel
) {

    fun run(coroutineScope: CoroutineScope) {
        for ((_, components) in appMap) {
            // Skipping empty lists also keeps ParseHtmlDataComponentsAction from reading index 0
            // of an empty list.
            if (components.isNotEmpty()) {
                coroutineScope.launch {
                    ParseHtmlDataComponentsAction(components, viewModel).run()
                }
            }
        }
    }
}

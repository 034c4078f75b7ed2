/*
 * Looks up server details for the components embedded from one application and records each
 * matching component's type on its EmbedComponentInfo. All link names go out in one repository
 * request. The returned components are also added to the view model's componentDetailsCache.
 */
package com.zoho.creator.ui.page.viewmodel

import android.util.Log
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.page.model.EmbedComponentInfo

@Suppress("DEPRECATION")
internal class FetchComponentDetailsAction(
    private val embedComponents: List<EmbedComponentInfo>,
    private val zcApplication: ZCApplication,
    private val viewModel: HTMLPageViewModel
) {

    suspend fun run() {
        // With no components, no request is made.
        if (embedComponents.isEmpty()) return
        val compLinkNames = ArrayList<String>(embedComponents.size)
        for (componentData in embedComponents) {
            compLinkNames.add(componentData.componentLinkName)
        }

        try {
            val componentDataList = ZOHOCreator.componentRepository.getComponentInfoUsingLinkName(zcApplication, compLinkNames)
            // Only ZCComponent results are kept, and any other result types are dropped.
            val componentList = componentDataList.filterIsInstance<ZCComponent>()
            viewModel.componentDetailsCache.addAll(componentList)

            // Embeds are matched by link name. With 3 embeds and 4 results this makes 12
            // comparisons. A null type leaves the embed's existing type as it was.
            for (componentData in embedComponents) {
                for (component in componentList) {
                    if (component.componentLinkName == componentData.componentLinkName) {
                        if (component.type != null) {
                            componentData.componentType = component.type
                        }
                    }
                }
            }
        } catch (e: ZCException) {
            // On failure nothing is cached and every embed keeps its current type.
            Log.e("Page", "ComponentDetails api failed..")
        }
    }
}

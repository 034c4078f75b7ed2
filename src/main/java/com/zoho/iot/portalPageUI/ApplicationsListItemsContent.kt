/*
 * Renders one application row of a lazy list, taking the item at the given index and animating it
 * in or out as its workspace's expanded flag changes. A tap is passed on as the workspace label
 * together with the item.
 */
package com.zoho.iot.portalPageUI

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class ApplicationsListItemsContent(
 private val items: List<PortalModel.Workspace.Item>,
 private val aWorkSpace: PortalModel.Workspace,
 private val workSpace: String,
 private val onApplicationSelect: (String, PortalModel.Workspace.Item) -> Unit,
 private val searchOn: Boolean,
 private val searchText: String,
 private val index: Int
) {
    @Composable
    operator fun invoke(
         scope: LazyItemScope,
         itemIndex: Int
    ) {
        // Throws IndexOutOfBoundsException when itemIndex falls outside items.
        val anApp = items[itemIndex]
        // Items are only shown while their workspace is expanded
        AnimatedContent(
            targetState = aWorkSpace.isExpanded,
            label = ""
        ) { isExpand ->
            if (isExpand) {
                // The click lambda is rebuilt only when the callback, workspace or item changes,
                // and it ignores the String it receives.
                ApplicationItemComponent(
                    anApp,
                    workSpace,
                    remember(onApplicationSelect, aWorkSpace, anApp) {
                        { _: String ->
                            onApplicationSelect(aWorkSpace.label, anApp)
                        }
                    },
                    searchOn,
                    searchText,
                    index
                )
            }
        }
    }
}

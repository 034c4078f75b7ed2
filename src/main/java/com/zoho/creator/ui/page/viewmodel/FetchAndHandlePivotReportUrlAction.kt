/*
 * Builds the URL for one embedded pivot report and writes it into the parsed page's jsoup tree. A
 * local ZCApplication and ZCComponent are made from the owner, app and component link names held
 * in PivotElementData, and ZOHOCreatorReportUtil turns them into the URL. The element in
 * PivotElementData is then edited in place or replaced, so the caller's document changes directly
 * and nothing is returned.
 */
package com.zoho.creator.ui.page.viewmodel

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.page.model.PivotElementData
import org.jsoup.nodes.Element
import org.jsoup.parser.Tag

@Suppress("DEPRECATION")
internal class FetchAndHandlePivotReportUrlAction(
    private val pivotReportElement: PivotElementData,
    private val viewModel: HTMLPageViewModel
) {

    suspend fun run() {
        val zcApplication: ZCApplication
        val pivotURL: String?

        try {
            // The app link name is passed in two argument positions, as the component link name is
            // below.
            zcApplication = ZCApplication(
                pivotReportElement.appOwnerName,
                pivotReportElement.appLinkName,
                pivotReportElement.appLinkName,
                false,
                null
            )

            val zcComponent = ZCComponent(
                zcApplication,
                pivotReportElement.compType,
                pivotReportElement.compLinkName,
                pivotReportElement.compLinkName
            )

            pivotURL = ZOHOCreatorReportUtil.getPivotReportURL(zcComponent)
        } catch (e: ZCException) {
            e.printStackTrace()
            // If the URL cannot be built, the page tree is left untouched and only the stack trace
            // is printed.
            return
        }

        try {
            val pivotViewElement = pivotReportElement.pivotViewElement
            // An iframe placeholder just gets the URL; any other element is replaced by a titled, scrollable container
            if (pivotViewElement.tagName() == "iframe") {
                pivotViewElement.attr("src", pivotURL)
                pivotViewElement.attr("loading", "lazy")
            } else {
                // The wrapper holds a heading with the component's display name, followed by the
                // scrolling container that holds the iframe.
                val reportWrapperDiv = Element(Tag.valueOf("div"), "")
                val displayName = viewModel.getComponentDisplayName(
                    zcApplication,
                    pivotReportElement.compLinkName
                )
                reportWrapperDiv.append("<h4 style='padding-left:8px;padding-right:8px;'>$displayName</h4>")

                val reportContainerDiv = Element(Tag.valueOf("div"), "")
                if (pivotViewElement.hasAttr("class")) {
                    // The class is copied so page CSS aimed at the original element also applies
                    // to the container.
                    reportContainerDiv.attr("class", pivotViewElement.attr("class"))
                }
                // The fixed box comes first and the element's own style is appended after it. For
                // a repeated property the later declaration wins under CSS rules, so an original
                // "height:300px" overrides the 400px default.
                val inlineStyle = if (pivotViewElement.hasAttr("style")) {
                    "width:100%;" +
                            "height:400px;" +
                            "overflow-x:scroll;" +
                            "overflow-y:scroll;" +
                            pivotViewElement.attr("style")
                } else {
                    "width:100%;" +
                            "height:400px;" +
                            "overflow-x:scroll;" +
                            "overflow-y:scroll;"
                }

                reportContainerDiv.attr(
                    "style",
                    inlineStyle
                )
                // The iframe fills its container, and border-box keeps any padding inside that
                // size.
                reportContainerDiv.append("<iframe src=\"$pivotURL\" frameborder=\"0\" scrolling=\"auto\" loading=\"lazy\" style=\"box-sizing:border-box;width:100%;height:100%;\" ></iframe>")

                reportWrapperDiv.appendChild(reportContainerDiv)
                // After this call the wrapper sits where the element was. pivotViewElement is
                // detached from the document, so later edits to it will not show on the page.
                pivotViewElement.replaceWith(reportWrapperDiv)
            }
        } catch (e: ZCException) {
            e.printStackTrace()
        }

    }
}

/*
 * Turns ZML markup, XML whose elements may carry JSON in CDATA, into a ZMLPage tree of rows,
 * columns and typed elements, and later patches that tree with refreshed fragments or external
 * data. getZMLPage reads the zml root's attributes and relationships, then builds rows from the
 * layout node; getElementInPage dispatches each child by tag name to a builder, and most builders
 * run parseAndSetPropertiesToElement for shared attributes before their own. No state lives in the
 * object: the ZMLPage and ZMLBuilderProperties passed along carry layout type, external-data list,
 * font URL and theme colour. Colour, size, alignment and shadow helpers fall back to defaults.
 */
package com.zoho.creator.zml.android.parser

import android.graphics.Color
import android.util.Log

import com.zoho.creator.zml.android.ZMLBuilderProperties
import com.zoho.creator.zml.android.model.ARDirectInput
import com.zoho.creator.zml.android.model.BackgroundImage
import com.zoho.creator.zml.android.model.ButtonStyle
import com.zoho.creator.zml.android.model.ChartColumnData
import com.zoho.creator.zml.android.model.ChartDataSet
import com.zoho.creator.zml.android.model.ChartSeries
import com.zoho.creator.zml.android.model.ColorLookup
import com.zoho.creator.zml.android.model.CustomShadow
import com.zoho.creator.zml.android.model.Float3
import com.zoho.creator.zml.android.model.FontFamily
import com.zoho.creator.zml.android.model.FontSizeMap
import com.zoho.creator.zml.android.model.GaugeRange
import com.zoho.creator.zml.android.model.Gradient
import com.zoho.creator.zml.android.model.LookupColor
import com.zoho.creator.zml.android.model.PageAction
import com.zoho.creator.zml.android.model.PageButton
import com.zoho.creator.zml.android.model.PageChart
import com.zoho.creator.zml.android.model.PageColumn
import com.zoho.creator.zml.android.model.PageElement
import com.zoho.creator.zml.android.model.PageElementContainer
import com.zoho.creator.zml.android.model.PageEmbed
import com.zoho.creator.zml.android.model.PageGauge
import com.zoho.creator.zml.android.model.PageImage
import com.zoho.creator.zml.android.model.PagePanel
import com.zoho.creator.zml.android.model.PageRow
import com.zoho.creator.zml.android.model.PageSearch
import com.zoho.creator.zml.android.model.PageSnippet
import com.zoho.creator.zml.android.model.PageText
import com.zoho.creator.zml.android.model.PageWidget
import com.zoho.creator.zml.android.model.PresetShadow
import com.zoho.creator.zml.android.model.RelatedComponent
import com.zoho.creator.zml.android.model.RelatedElement
import com.zoho.creator.zml.android.model.Shadow
import com.zoho.creator.zml.android.model.SolidColor
import com.zoho.creator.zml.android.model.TextStyle
import com.zoho.creator.zml.android.model.Title
import com.zoho.creator.zml.android.model.Viewer
import com.zoho.creator.zml.android.model.ZMLColor
import com.zoho.creator.zml.android.model.ZMLPage
import com.zoho.creator.zml.android.model.board.BoardRecord
import com.zoho.creator.zml.android.model.board.PageBoard
import com.zoho.creator.zml.android.model.board.PageBoardHeader
import com.zoho.creator.zml.android.model.board.PageBoardItem
import com.zoho.creator.zml.android.model.board.PageBoardLayout
import com.zoho.creator.zml.android.util.ZMLException
import com.zoho.creator.zml.android.util.ZMLUtil

import java.util.Locale
import java.util.Random
import java.util.regex.Pattern

import javax.xml.xpath.XPathExpressionException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.CharacterData
import org.w3c.dom.NamedNodeMap
import org.w3c.dom.Node
import org.w3c.dom.NodeList

/**
 * Holds no properties, so every result depends only on the arguments of each call and on the page
 * object passed in.
 */
object ZMLParser {

    /**
     * Builds a page from a full ZML string. Only the first root node named zml is read; the loop
     * breaks after it, so later root nodes are ignored, and a default ZMLPage is returned when no
     * zml root exists. XPath failures are rethrown as ZMLException with code 501.
     */
    @Throws(ZMLException::class)
    fun getZMLPage(zmlString: String, zmlBuilderProperties: ZMLBuilderProperties): ZMLPage {
        val zmlPage = ZMLPage()
        try {
            val document = ZMLUtil.stringToDocument(zmlString)
            ZMLUtil.removeEmptyTextnode(document)

            val rootNodes = document!!.childNodes
            val rootNodeCount = rootNodes.length
            var node: Node
            for (i in 0 until rootNodeCount) {
                node = rootNodes.item(i)
                if ("zml" == node.nodeName) {
                    val zmlChildNodes = node.childNodes
                    val attributes = node.attributes
                    val attributesCount = attributes.length
                    run {
                        var j = 0
                        while (j < attributesCount) {
                            val  nodeValue= attributes.item(j).nodeValue
                            val  nodeName= attributes.item(j).nodeName
                            // Unknown root attributes are ignored. bgColor keeps the page's
                            // current colour when the value can't be read, and the value theme
                            // resolves to the builder's theme colour through parseSolidColor. The
                            // fontUrl read here is later copied into every snippet, so it must be
                            // set before the children are built.
                            when (nodeName) {
                                "bgColor" -> zmlPage.bgColor = (
                                    parseSolidColor(
                                        nodeValue,
                                        zmlPage.bgColor,
                                        zmlBuilderProperties
                                    )
                                )

                                "pdf" -> zmlPage.isPdfEnabled = ZMLUtil.toBoolean(nodeValue)
                                "print" -> zmlPage.isPrintEnabled = ZMLUtil.toBoolean(nodeValue)
                                "fontUrl" -> zmlPage.fontIconFileUrl = nodeValue
                            }
                            j++
                        }
                    }
                    // Relationships are read before the child loop, and only from the first child
                    // named relationships. Both lists come from the same JSON text: form and
                    // report links become RelatedComponents, and scriptRelatedElements become a
                    // flat RelatedElement list. An empty CDATA leaves both at their defaults.
                    val relationshipNode = getNodeFromNodeList("relationships", zmlChildNodes)
                    if (relationshipNode != null) {
                        val relationJsonString = getCDATAFromNode(relationshipNode)
                        if (relationJsonString.isNotEmpty()) {
                            zmlPage.relatedComponents = (
                                parseRelationShips(relationJsonString)
                            )
                            zmlPage.scriptRelatedElements = (
                                parseScriptRelationShips(relationJsonString)
                            )
                        }
                    }
                    val count = zmlChildNodes.length
                    var childNode: Node
                    for (zmlChild in 0 until count) {
                        childNode = zmlChildNodes.item(zmlChild)
                        // Children are handled in document order. dsp and layout both call
                        // setPageRows, so when both appear the rows of the later one replace those
                        // of the earlier one.
                        when (childNode.nodeName) {
                            "tasks" -> zmlPage.clientTaskString = getCDATAFromNode(childNode)
                            "dsp" -> {
                                val pageElement =
                                    getSnippetElement(zmlPage, childNode, zmlBuilderProperties)
                                // A top-level dsp becomes the whole page: the snippet is flagged
                                // as an HTML page and wrapped in one PageRow(1) holding one
                                // PageColumn(2), the same wrapper getRowsForStackedLayout gives
                                // each element.
                                if (pageElement is PageSnippet) {
                                    pageElement.isHtmlPage = true
                                    val pageRows = ArrayList<PageRow>()
                                    val pageRow = PageRow(1)
                                    val pageColumn = PageColumn(
                                        2
                                    )
                                    pageRow.addChildElement(pageColumn)
                                    pageColumn.addChildElement(pageElement)
                                    pageRows.add(pageRow)
                                    zmlPage.setPageRows(pageRows)
                                }
                            }

                            "layout" -> {
                                // layoutType and displayType start from the page's current values.
                                // deviceConfig changes the layout type only when it is exactly
                                // actual, and displayType changes only to plain, so any other
                                // value keeps the defaults.
                                var layoutType = zmlPage.layoutType
                                var displayType = zmlPage.displayType
                                val layoutAttributes = childNode.attributes

                                val deviceConfigItem = layoutAttributes.getNamedItem("deviceConfig")

                                if (deviceConfigItem != null) {
                                    val deviceConfig = deviceConfigItem.nodeValue
                                    if (deviceConfig != null && "actual" == deviceConfig
                                    ) {
                                        layoutType = deviceConfig
                                    }
                                }
                                val displayTypeItem =
                                    layoutAttributes.getNamedItem("displayType")
                                if (displayTypeItem != null && "plain" == layoutAttributes.getNamedItem(
                                        "displayType"
                                    ).nodeValue
                                ) {
                                    displayType = "plain"
                                }
                                // Both values are stored before the rows are built because
                                // getRowElement reads zmlPage.layoutType to decide whether
                                // top-level rows get adjusting titles.
                                zmlPage.displayType = displayType
                                zmlPage.layoutType = layoutType
                                // actual keeps the row and column structure of the markup; any
                                // other layout type flattens every element into its own full-width
                                // row.
                                val pageRows = if ("actual" == layoutType) {
                                    getRowsForActualLayout(zmlPage, childNode, zmlBuilderProperties)
                                } else {
                                    getRowsForStackedLayout(
                                        zmlPage,
                                        childNode,
                                        zmlBuilderProperties
                                    )
                                }
                                zmlPage.setPageRows(pageRows)
                            }
                        }
                    }
                    break
                }
            }
            // Runs for every page, including one built from a top-level dsp, and only after
            // setPageRows so the lookup sees the final rows.
            val snippetElement =
                ZMLUtil.getSingleElementInstance(zmlPage)
            if (snippetElement is PageSnippet) {
                snippetElement.isSingleSnippet = true
            }
        } catch (e: XPathExpressionException) {
            throw ZMLException(501, e.message)
        }
        return zmlPage
    }

    /**
     * Returns the data of the first CharacterData child, a text node or CDATA section, whose
     * content is not blank; the data itself is returned untrimmed. Nested elements are not
     * searched. An empty string means no data to callers: a gauge then returns null, a board skips
     * its JSON, and chart parsing fails into its catch.
     */
    private fun getCDATAFromNode(node: Node): String {
        val childNodes = node.childNodes
        val childNodesCount = childNodes.length
        for (i in 0 until childNodesCount) {
            val childNode = childNodes.item(i)
            if (childNode is CharacterData) {
                val data = (childNodes.item(i) as CharacterData).data
                if (data != null && data.trim().length > 0) {
                    return data
                }
            }
        }
        return ""
    }

    /**
     * Linear search for the first direct member of the list with exactly the given name; null when
     * either argument is null or nothing matches.
     */
    private fun getNodeFromNodeList(childName: String?, nodeList: NodeList?): Node? {
        var completeNode: Node?
        var node: Node? = null
        if (childName != null && nodeList != null) {
            val length = nodeList.length
            for (index in 0 until length) {
                completeNode = nodeList.item(index)
                if (childName == completeNode.nodeName) {
                    node = completeNode
                    break
                }
            }
        }
        return node
    }

    /**
     * Fills external-data elements from a JSON object keyed by element id; the elements are those
     * registered through zmlPage.addExternalDataElement in parseAndSetPropertiesToElement. Each
     * value is URL-decoded and only PageText elements take it, so other types and ids missing from
     * the response stay unchanged. A null or empty response does nothing, and malformed JSON stops
     * the whole update, leaving elements already filled in place.
     */
    fun parseAndSetExternalData(
        externalDataElements: List<PageElement>,
        externalPageDataResponse: String?
    ) {
        if (externalPageDataResponse.isNullOrEmpty()) {
            return
        }
        try {
            val responseObj = JSONObject(externalPageDataResponse)
            for (elem in externalDataElements) {
                val id = elem.elementId
                if (responseObj.has(id)) {
                    val response = responseObj.getString(id)
                    val valueString =
                        ZMLUtil.getURLDecodedValue(response ?: "")
                    if (elem is PageText) {
                        elem.value = valueString
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Collects RelatedComponents from the formRelatedElements and reportRelatedElements arrays,
     * tagged 5000 and 5001. Errors inside an array are caught by getRelatedElementsForComponent;
     * this catch handles unparseable text or a key that is not an array, and components added
     * before it are still returned, so the result is never null.
     */
    private fun parseRelationShips(relationJsonString: String): List<RelatedComponent> {
        val relatedComponentsForZml: MutableList<RelatedComponent> = ArrayList()
        try {
            val relatedElements = JSONObject(relationJsonString)
            if (relatedElements.has("formRelatedElements")) {
                val formRelatedElements =
                    relatedElements.getJSONArray("formRelatedElements")
                getRelatedElementsForComponent(
                    relatedComponentsForZml,
                    5000,
                    formRelatedElements
                )
            }
            if (relatedElements.has("reportRelatedElements")) {
                val reportRelatedElements =
                    relatedElements.getJSONArray("reportRelatedElements")
                getRelatedElementsForComponent(
                    relatedComponentsForZml,
                    5001,
                    reportRelatedElements
                )
            }
        } catch (e: JSONException) {
            Log.e("ZML Log", "parseRelationShips ", e)
        }
        return relatedComponentsForZml
    }

    /**
     * Reads scriptRelatedElements into RelatedElements, using empty strings for a missing id or
     * type; unlike component relations, entries are kept even when both are empty. An entry that
     * is not an object throws, which ends the loop and keeps the entries read before it.
     */
    private fun parseScriptRelationShips(relationJsonString: String): List<RelatedElement> {
        val relatedElements: MutableList<RelatedElement> = ArrayList()
        try {
            val relationJson = JSONObject(relationJsonString)
            if (relationJson.has("scriptRelatedElements")) {
                val scriptRelations = relationJson.getJSONArray("scriptRelatedElements")
                val count = scriptRelations.length()
                for (i in 0 until count) {
                    val relationElementJson = scriptRelations.getJSONObject(i)
                    val id = relationElementJson.optString("id", "")
                    val relatedElementType = relationElementJson.optString("type", "")
                    val relatedElement = RelatedElement(id, relatedElementType)
                    relatedElements.add(relatedElement)
                }
            }
        } catch (e: JSONException) {
            Log.e("ZML Log", "parseRelationShips ", e)
        }
        return relatedElements
    }

    /**
     * Appends one RelatedComponent per relation that names both an app link name and a component
     * link name: formLinkName for type 5000, viewLinkName for 5001. A report entry with
     * appLinkName, viewLinkName and two elemIds gives one component holding two RelatedElements;
     * the same entry under type 5000 is dropped because it lacks formLinkName. ownerZuid defaults
     * to -1 and environment is lowercased. The try wraps the whole loop, so a malformed entry also
     * skips every entry after it.
     */
    private fun getRelatedElementsForComponent(
        relatedComponentsForZml: MutableList<RelatedComponent>,
        zmlComponentTypes: Int,
        relatedElements: JSONArray?
    ) {
        if (relatedElements != null) {
            try {
                val count = relatedElements.length()
                for (i in 0 until count) {
                    val relationObj = relatedElements.getJSONObject(i)
                    val ownerZuid = relationObj.optLong("ownerZuid", -1)
                    val appLinkName = relationObj.optString("appLinkName", "")
                    val environmentString = relationObj.optString("environment", "")
                    val environment = environmentString.lowercase(Locale.ROOT)
                    val componentLinkName: String
                    // 5000 is a form relation, 5001 a report relation
                    if (zmlComponentTypes == 5000 && relationObj.has("formLinkName")) {
                        componentLinkName =
                            relationObj.getString("formLinkName")
                    } else if (zmlComponentTypes == 5001 && relationObj.has(
                            "viewLinkName"
                        )
                    ) {
                        componentLinkName =
                            relationObj.getString("viewLinkName")
                    } else {
                        componentLinkName = ""
                    }
                    if (appLinkName.isNotEmpty() && componentLinkName.isNotEmpty()) {
                        val relatedComponent = RelatedComponent(
                            zmlComponentTypes,
                            appLinkName,
                            componentLinkName,
                            ownerZuid
                        )
                        relatedComponent.environment = environment
                        relatedComponentsForZml.add(relatedComponent)
                        // The component is already in the list before its element ids are read, so
                        // an error while reading elemIds leaves it there with the ids read so far.
                        if (relationObj.has("elemIds")) {
                            val relatedElementLists =
                                relationObj.getJSONArray("elemIds")
                            val relatedElementsCount = relatedElementLists.length()
                            for (j in 0 until relatedElementsCount) {
                                val relatedEleJObj = relatedElementLists.getJSONObject(j)
                                val id = relatedEleJObj.optString("id", "")
                                val relatedElementType = relatedEleJObj.optString("type", "")
                                val relatedElement = RelatedElement(id, relatedElementType)
                                relatedComponent.addRelatedElement(relatedElement)
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                Log.e("ZML Log", "getRelatedElementsForComponent : ", e)
            }
        }
    }

    /**
     * Replaces elements of an already built page with fresh markup. updatedZML is a JSON object
     * mapping element ids to ZML fragments; for each related element present there, the fragment's
     * root element is built and swapped in through findAndUpdateRelatedElement. Blank input or an
     * empty list does nothing. Failures other than ZMLException, such as malformed JSON, end the
     * loop and are rethrown as ZMLException 501, so elements earlier in the list may already be
     * replaced.
     */
    @Throws(ZMLException::class)
    fun parseUpdatedZMLForElements(
        zmlPage: ZMLPage,
        updatedZML: String?, relatedElements: List<RelatedElement>?,
        zmlBuilderProperties: ZMLBuilderProperties
    ) {

        if (updatedZML.isNullOrBlank() || relatedElements.isNullOrEmpty()) {
            return
        }
        try {
            val updatedZMLForElements = JSONObject(updatedZML)
            for (field in relatedElements) {
                try {
                    if (updatedZMLForElements.has(field.id)) {
                        val fieldZML = updatedZMLForElements.getString(field.id)
                        val document = ZMLUtil.stringToDocument(fieldZML)
                        ZMLUtil.removeEmptyTextnode(document)
                        if (document != null) {
                            val newElementNode = document.documentElement
                            findAndUpdateRelatedElement(
                                zmlPage,
                                field,
                                newElementNode,
                                zmlBuilderProperties
                            )
                        }
                    }
                } catch (e: ZMLException) {
                    // An element whose markup can't be parsed is skipped
                }
            }
        } catch (e: Exception) {
            throw ZMLException(501, e.message)
        }
    }

    /**
     * Matches on either the element's id or its dspZMLId, so panels and charts that carry only a
     * dspZmlId attribute can still be found. A null or empty related id never matches, which keeps
     * elements without ids from matching an empty id.
     */
    internal fun isRelatedElement(relatedElement: RelatedElement?, element: PageElement?): Boolean {
        return if (element == null || relatedElement == null || relatedElement.id.isNullOrEmpty()) {
            false
        } else relatedElement.id == element.elementId ||
                relatedElement.id == element.dspZMLId
    }

    /**
     * Searches the page rows in order and replaces only the first match. The replacement is built
     * with the old element's parent as its parent, so alignment inheritance in
     * ensureAlignmentProperties works as in the first parse, and it gets the related id so later
     * updates find it again even if the fragment has no id. A match without a parent, such as a
     * top-level row, is left as is, and the search still stops there.
     */
    private fun findAndUpdateRelatedElement(
        zmlPage: ZMLPage,
        relatedElement: RelatedElement,
        elementNode: Node,
        properties: ZMLBuilderProperties
    ) {

        if (relatedElement.id.isNullOrEmpty()) {
            return
        }
        val rows = zmlPage.getPageRows()
        var targetElement: PageElement?
        for (row in rows) {
            targetElement = findRelatedElement(row, relatedElement)
            if (targetElement != null) {
                val parentElementContainer = targetElement.parentElement
                if (parentElementContainer != null) {
                    val newElement = getElementInPage(
                        zmlPage,
                        targetElement.parentElement as PageElement,
                        elementNode,
                        properties
                    )
                    if (newElement != null) {
                        newElement.elementId = relatedElement.id
                    }
                    parentElementContainer.updateChildElement(newElement, targetElement)
                }
                return
            }
        }
    }

    /**
     * Pre-order depth-first search: the element itself is tested before its children, and the
     * first match in child order is returned. Non-container elements end the recursion.
     */
    internal fun findRelatedElement(
        element: PageElement,
        relatedElement: RelatedElement
    ): PageElement? {
        if (isRelatedElement(relatedElement, element)) {
            return element
        }
        var targetElement: PageElement?
        if (element is PageElementContainer) {
            val childIterator = element.getChildIterator()
            if (childIterator != null) {
                while (childIterator.hasNext()) {
                    targetElement = findRelatedElement(childIterator.next(), relatedElement)
                    if (targetElement != null) {
                        return targetElement
                    }
                }
            }
        }
        return null
    }

    /**
     * Each direct row child of layout becomes a top-level PageRow with no parent element, so its
     * alignment falls back to the defaults in ensureAlignmentProperties. Other children of layout
     * are ignored.
     */
    private fun getRowsForActualLayout(
        pageElement: ZMLPage, layoutNode: Node, zmlBuilderProperties: ZMLBuilderProperties
    ): List<PageRow> {
        val pageRows = ArrayList<PageRow>()
        val childNodes: NodeList = layoutNode.childNodes
        for (index in 0 until childNodes.length) {
            val childNode: Node = childNodes.item(index)
            if ("row" == childNode.nodeName) {
                val rowElem = getRowElement(pageElement, null, childNode, zmlBuilderProperties)
                if (rowElem is PageRow) {
                    pageRows.add(rowElem)
                }
            }
        }
        return pageRows
    }

    /**
     * All leaf elements from every row are gathered first, in document order, and each is then
     * wrapped in its own PageRow(1) with one PageColumn(2). Three charts spread over two columns
     * of one row thus become three rows stacked vertically, and attributes of the markup's rows
     * and columns are not kept.
     */
    private fun getRowsForStackedLayout(
        zmlPage: ZMLPage, layoutNode: Node, zmlBuilderProperties: ZMLBuilderProperties
    ): List<PageRow> {
        val pageRows = ArrayList<PageRow>()
        val pageElements = ArrayList<PageElement>()
        val childNodes: NodeList = layoutNode.childNodes
        for (index in 0 until childNodes.length) {
            val childNode: Node = childNodes.item(index)
            if ("row" == childNode.nodeName) {
                getElementsForStackedLayout(zmlPage, childNode, pageElements, zmlBuilderProperties)
            }
        }
        val pageElementsCount = pageElements.size
        for (i in 0 until pageElementsCount) {
            val pageElement = pageElements[i]
            val pageRow = PageRow(1)
            val pageColumn = PageColumn(2)
            pageRow.addChildElement(pageColumn)
            pageColumn.addChildElement(pageElement)
            pageRows.add(pageRow)
        }

        return pageRows
    }

    /**
     * Recursive walk over the row and column nesting that appends built elements to pageElements.
     * A row visits only its column children. In a column, nested rows before the first other child
     * are walked, and the return after that child ends the column even when the builder gave null.
     * Nodes other than row and column add nothing.
     */
    private fun getElementsForStackedLayout(
        zmlPage: ZMLPage?, node: Node,
        pageElements: MutableList<PageElement>, properties: ZMLBuilderProperties
    ) {
        if (node.nodeName == "row") {
            val childNodes = node.childNodes
            val childCount = childNodes.length
            var i = 0
            while (i < childCount) {
                val childNode = childNodes.item(i)
                if ("column" == childNode.nodeName) {
                    getElementsForStackedLayout(zmlPage, childNode, pageElements, properties)
                }
                i++
            }
            return
        }
        if (node.nodeName == "column") {
            val childNodes = node.childNodes
            val childCount = childNodes.length
            var index = 0
            while (index < childCount) {
                val childNode = childNodes.item(index)
                if ("row" == childNode.nodeName) {
                    getElementsForStackedLayout(zmlPage, childNode, pageElements, properties)
                    index++
                    continue
                }
                // Only the first non-row child of a column is collected
                val element = getElementInPage(zmlPage, null, childNode, properties)
                if (element != null) {
                    pageElements.add(element)
                }
                return
            }
        }
    }

    /**
     * Dispatches on tag name. The row and column builders serve both the top-level row and column
     * tags and the nested pr and pc tags; form and report both become PageEmbed, while embed and
     * dsp both become PageSnippet. Only the row, column and text builders receive parentElement,
     * since only they resolve alignment against a parent. Unknown tags and a gauge without JSON
     * data give null.
     */
    private fun getElementInPage(
        zmlPage: ZMLPage?,
        parentElement: PageElement?,
        elementNode: Node,
        zmlBuilderProperties: ZMLBuilderProperties
    ): PageElement? {
        return when (elementNode.nodeName) {
            "row", "pr" -> getRowElement(
                zmlPage,
                parentElement,
                elementNode,
                zmlBuilderProperties
            )

            "column", "pc" -> getColumnElement(
                zmlPage,
                parentElement,
                elementNode,
                zmlBuilderProperties
            )

            "image" -> getImageElement(zmlPage, elementNode, zmlBuilderProperties)
            "gauge" -> getGaugeElement(elementNode, zmlBuilderProperties)
            "text" -> getTextElement(zmlPage, parentElement, elementNode, zmlBuilderProperties)
            "button" -> getButtonElement(zmlPage, elementNode, zmlBuilderProperties)
            "form" -> getEmbedElement(elementNode, zmlBuilderProperties)
            "report" -> getEmbedElement(elementNode, zmlBuilderProperties)
            "embed" -> getSnippetElement(zmlPage, elementNode, zmlBuilderProperties)
            "search" -> getSearchElement(zmlPage, elementNode, zmlBuilderProperties)
            "viewer" -> getViewerElement(zmlPage, elementNode, zmlBuilderProperties)
            "dsp" -> getSnippetElement(zmlPage, elementNode, zmlBuilderProperties)
            "chart" -> getChartElement(zmlPage, elementNode, zmlBuilderProperties)
            "board" -> getBoardElement(zmlPage, elementNode, zmlBuilderProperties)
            "widgets" -> getWidgetElement(zmlPage, elementNode, zmlBuilderProperties)
            "panel" -> getPanelElement(zmlPage, elementNode, zmlBuilderProperties)
            else -> null
        }
    }

    /**
     * Whitelist of the child tags each container tag accepts; builders skip unlisted children
     * without notice. Top-level row and column nest each other and block elements, while text,
     * image and button are accepted only inside pc. A text directly inside a column is dropped,
     * but inside panel, pr and pc it is built. Unlisted parent tags accept nothing.
     */
    private fun isSupportedChildElement(parentTagName: String, childTagName: String): Boolean {
        when (parentTagName) {
            "row" -> {
                return "column" == childTagName
            }

            "column" -> {
                when (childTagName) {
                    "report", "search", "viewer", "dsp", "row", "form", "board", "chart",
                    "embed", "gauge", "panel", "widgets" -> return true
                }
                return false
            }

            "boardHeader", "boardLayout" -> {
                return "pr" == childTagName
            }

            "text" -> {
                return childTagName == "prefix" || childTagName == "suffix"
            }

            "pc" -> {
                when (childTagName) {
                    "pr", "text", "chart", "image", "button" -> return true
                }
                return false
            }

            "pr" -> {
                return "pc" == childTagName
            }

            "board" -> {
                return childTagName == "boardHeader" || childTagName == "boardLayout"
            }

            "panel" -> {
                return "pr" == childTagName
            }

            else -> return false
        }
    }

    /**
     * Builds both top-level rows (row, as PageRow(1)) and nested rows (pr, as PageRow(4)). Shared
     * attributes and alignment are resolved before the children are built, so each child sees this
     * row's final alignment as its parent's. The child whitelist is looked up by this node's own
     * tag name.
     */
    private fun getRowElement(
        zmlPage: ZMLPage?,
        parentElement: PageElement?,
        rowNode: Node,
        zmlBuilderProperties: ZMLBuilderProperties
    ): PageElement {
        val isTopElement = "row" == rowNode.nodeName
        val pageRow = if (isTopElement) PageRow(1) else PageRow(4)
        val pageElement: PageElement = pageRow
        parseAndSetPropertiesToElement(zmlPage, pageElement, rowNode, zmlBuilderProperties)
        ensureAlignmentProperties(pageElement, parentElement)
        val zmlNodes = rowNode.childNodes
        val childCount = zmlNodes.length
        var i = 0
        while (i < childCount) {
            val childNode = zmlNodes.item(i)
            if (isSupportedChildElement(rowNode.nodeName, childNode.nodeName)) {
                pageRow.addChildElement(
                    getElementInPage(
                        zmlPage,
                        pageElement,
                        childNode,
                        zmlBuilderProperties
                    )
                )
            }
            i++
        }
        if (!isTopElement) {
            // With width fill and three children, each child without a width gets 100 / 3 = 33 by
            // integer division, written as 33%; the count includes children that already have a
            // width.
            if (pageRow.getChildCount() > 0 && isFillSize(pageRow.width)) {
                // Children without a width share the row equally
                val size = pageRow.getChildIterator()
                if (size != null) {
                    while (size.hasNext()) {
                        val childElement: PageElement = size.next()
                        if (childElement.width.isBlank()) {
                            childElement.width = (100 / pageRow.getChildCount()).toString() + "%"
                        }
                    }
                }
            }
        } else if (zmlPage?.layoutType == "actual" && pageRow.getChildCount() > 1) {
            // Reached only for a top-level row of an actual layout with two or more columns.
            addAdjustingTitleToRowIfNeeded(pageRow)
        }
        return pageElement
    }

    /**
     * Once any child in a multi-column row has a title, gives the untitled children blank titles
     * with the same text style. Untitled children met before any title are buffered and get a
     * blank copy of the next title found; those met later copy the most recent title, which
     * carries over from column to column. In each column the scan stops after the first nested
     * PageRow child. Columns [A], [B titled], [C] give A and C blank titles styled like B's.
     */
    private fun addAdjustingTitleToRowIfNeeded(rowElement: PageRow) {
        val elementsList: MutableList<PageElement?> = java.util.ArrayList()
        val columnCount = rowElement.getChildCount()
        var titleToCopy: Title? = null
        for (columnIndex in 0 until columnCount) {
            val columnElement = rowElement.getChildElement(columnIndex)
            if (columnElement is PageElementContainer) {
                val containerElement = columnElement
                val count = containerElement.getChildCount()
                for (containerIndex in 0 until count) {
                    val childElement = containerElement.getChildElement(containerIndex)
                    val childTitle = childElement?.title
                    if (childTitle != null) {
                        for (element in elementsList) {
                            element?.titleInternal = getEmptyTitle(childTitle)
                        }
                        elementsList.clear()
                        titleToCopy = childTitle
                    } else if (titleToCopy != null) {
                        childElement?.titleInternal = getEmptyTitle(titleToCopy)
                    } else {
                        elementsList.add(childElement)
                    }
                    if (childElement is PageRow) {
                        break
                    }
                }
            }
        }
        // Children still buffered here exist only when no child in the row had a title; they stay
        // untitled.
        elementsList.clear()
    }

    /**
     * Copies size, bold, italic, uppercase, font family and underline onto a title with empty
     * text; the text colour is not copied.
     */
    private fun getEmptyTitle(titleElement: Title): Title {
        val emptyTitle = Title("")
        emptyTitle.textStyle.textSize = titleElement.textStyle.textSize
        emptyTitle.textStyle.isBold = titleElement.textStyle.isBold
        emptyTitle.textStyle.isItalic = titleElement.textStyle.isItalic
        emptyTitle.textStyle.isUppercase = titleElement.textStyle.isUppercase
        emptyTitle.textStyle.fontFamily = titleElement.textStyle.fontFamily
        emptyTitle.textStyle.isUnderlineEnabled = titleElement.textStyle.isUnderlineEnabled
        return emptyTitle
    }

    /**
     * Mirrors getRowElement for column (PageColumn(2)) and pc (PageColumn(5)) nodes: attributes
     * and alignment first, then whitelisted children with this column as their parent. Columns get
     * no width sharing and no adjusting titles.
     */
    private fun getColumnElement(
        zmlPage: ZMLPage?,
        parentElement: PageElement?,
        columnNode: Node,
        zmlBuilderProperties: ZMLBuilderProperties
    ): PageElement {
        val isTopElement = "column" == columnNode.nodeName
        val pageColumn = if (isTopElement) PageColumn(
            2
        ) else PageColumn(5)
        val zmlElement: PageElement = pageColumn
        parseAndSetPropertiesToElement(zmlPage, zmlElement, columnNode, zmlBuilderProperties)
        ensureAlignmentProperties(zmlElement, parentElement)
        val childNodes = columnNode.childNodes
        val childCount = childNodes.length
        for (index in 0 until childCount) {
            val childNode = childNodes.item(index)
            if (isSupportedChildElement(columnNode.nodeName, childNode.nodeName)) {
                pageColumn.addChildElement(
                    getElementInPage(
                        zmlPage,
                        zmlElement,
                        childNode,
                        zmlBuilderProperties
                    )
                )
            }
        }
        return zmlElement
    }

    /**
     * Resolves the alignment an element renders with. It must run after
     * parseAndSetPropertiesToElement, since it copies the parsed vAlignment and hAlignment, and
     * before the element's children are built, since they read the parent's resolved values. 100
     * and 110 are what getVerticalAlignment and getHorizontalAlignment return for a missing or
     * unknown value, and 800 is a text alignment that getTextAlignment never produces for left,
     * center or right, so here each marks an unset value.
     */
    private fun ensureAlignmentProperties(element: PageElement, parentElement: PageElement?) {
        element.vAlignInternal = element.vAlignment
        element.hAlignInternal = element.hAlignment
        if (parentElement != null) {
            // Element types 4 and 5 take the parent's alignment when they have none of their own
            if (element.elementType == 5 || element.elementType == 4) {
                if (element.vAlignment == 100) {
                    element.vAlignInternal = parentElement.vAlignInternal
                }
                if (element.hAlignment == 110) {
                    element.hAlignInternal = parentElement.hAlignInternal
                }
            } else if (element is PageText && element.textAlignment == 800) {
                // A text with no alignment of its own follows its parent's horizontal alignment: a
                // parent resolved to right (113) makes it right-aligned (803).
                element.textAlignment = when (parentElement.hAlignInternal) {
                    111 -> 801
                    112 -> 802
                    113 -> 803
                    else -> 800
                }
            }
        }
        // Final defaults, with or without a parent: rows and columns still unset become middle
        // (102) and center (112), and text still unset becomes left (801). A pc under a row whose
        // vAlignInternal is 101 keeps 101, while a top-level row without vAlign becomes 102.
        if (element is PageRow || element is PageColumn) {
            if (element.vAlignInternal == 100) {
                element.vAlignInternal = 102
            }
            if (element.hAlignInternal == 110) {
                element.hAlignInternal = 112
            }
        } else if (element is PageText && element.textAlignment == 800) {
            element.textAlignment = 801
        }
    }

    /**
     * Reads only the title attributes, bgColor and dspZmlId; the shared attributes of
     * parseAndSetPropertiesToElement, such as margins or id, are not applied, so updates locate a
     * panel through its dspZmlId. Its children must be pr nodes and are built with the panel as
     * their parent.
     */
    internal fun getPanelElement(
        zmlPage: ZMLPage?, panelNode: Node, zmlBuilderProperties: ZMLBuilderProperties
    ): PageElement {
        val panelElement = PagePanel()
        val panelAttributes = panelNode.attributes
        panelElement.title = getElementTitle(panelAttributes, zmlBuilderProperties)
        for (index in 0 until panelAttributes.length) {
            val nodeName = panelAttributes.item(index).nodeName
            val nodeValue = panelAttributes.item(index).nodeValue
            when (nodeName) {
                "bgColor" -> {
                    panelElement.bgColor = parseColor(nodeValue, zmlBuilderProperties)
                }

                "dspZmlId" -> {
                    panelElement.dspZMLId = nodeValue
                }
            }
        }
        parseAndAddChildElements(zmlPage, panelElement, panelNode, zmlBuilderProperties)
        return panelElement
    }

    /**
     * Shared child loop for panels, board headers and board item layouts: children whitelisted for
     * the container node's tag are built with the container as their parent element.
     */
    private fun parseAndAddChildElements(
        zmlPage: ZMLPage?,
        parentElement: PageElementContainer, containerNode: Node,
        zmlBuilderProperties: ZMLBuilderProperties
    ) {
        val childNodes = containerNode.childNodes
        for (childIndex in 0 until childNodes.length) {
            val childNode = childNodes.item(childIndex)
            if (isSupportedChildElement(containerNode.nodeName, childNode.nodeName)) {
                parentElement.addChildElement(
                    getElementInPage(
                        zmlPage,
                        parentElement as PageElement?,
                        childNode,
                        zmlBuilderProperties
                    )
                )
            }
        }
    }

    /**
     * Order matters: shared attributes and alignment run first, then the text style, then the text
     * attributes, so an explicit textAlign replaces any alignment taken from the parent in
     * ensureAlignmentProperties. numOfLines falls back to -1 when it is not an integer. prefix and
     * suffix children take their value from a value attribute, keeping the current value when it
     * is absent, and their style is built from the text's style with the child's own attributes
     * applied on top.
     */
    private fun getTextElement(
        zmlPage: ZMLPage?,
        parentElement: PageElement?,
        textNode: Node,
        zmlBuilderProperties: ZMLBuilderProperties
    ): PageElement {
        val textElement = PageText()
        val textAttributes = textNode.attributes
        val zmlElement: PageElement = textElement
        parseAndSetPropertiesToElement(zmlPage, zmlElement, textNode, zmlBuilderProperties)
        ensureAlignmentProperties(zmlElement, parentElement)
        setTextProperties(textAttributes, textElement.textStyle, zmlBuilderProperties)
        for (index in 0 until textAttributes.length) {
            val nodeValue = textAttributes.item(index).nodeValue
            val nodeName = textAttributes.item(index).nodeName
            when (nodeName) {
                "textAlign" -> textElement.textAlignment =
                    getTextAlignment(nodeValue, textElement.textAlignment)

                "numOfLines" -> textElement.numOfLines = ZMLUtil.toInt(nodeValue, -1)
                "renderAsHtml" -> textElement.renderAsHtml = ZMLUtil.toBoolean(nodeValue)
                "value" -> textElement.value = nodeValue
            }
        }
        val childNodes = textNode.childNodes
        val childCount = childNodes.length
        for (childIndex in 0 until childCount) {
            val childNode = childNodes.item(childIndex)
            val childName = childNode.nodeName
            if ("prefix" == childName) {
                val childAttributes = childNode.attributes
                textElement.prefixValue = (
                    getValueFromNodeAttributes(
                        childAttributes, "value",
                        textElement.prefixValue
                    )
                )
                val textStyle = TextStyle(textElement.textStyle)
                setTextProperties(childAttributes, textStyle, zmlBuilderProperties)
                textElement.prefixTextStyle = textStyle
            } else if ("suffix" == childName) {
                val childAttributes = childNode.attributes
                textElement.suffixValue = (
                    getValueFromNodeAttributes(
                        childAttributes, "value",
                        textElement.suffixValue
                    )
                )
                val textStyle = TextStyle(textElement.textStyle)
                setTextProperties(childAttributes, textStyle, zmlBuilderProperties)
                textElement.suffixTextStyle = textStyle
            }
        }
        return zmlElement
    }

    /**
     * Defaults are set before the shared attributes so padding and shadow attributes replace them;
     * in list item views the button starts without a shadow. The 5 added to each margin comes
     * after, so it stacks on any margin attribute: marginLeft 10 gives 15. The button type is
     * checked after cornerRadius has been parsed, so an explicit radius is kept whatever the
     * attribute order.
     */
    private fun getButtonElement(
        zmlPage: ZMLPage?,
        buttonNode: Node,
        zmlBuilderProperties: ZMLBuilderProperties
    ): PageElement {
        val buttonElement = PageButton()
        buttonElement.shadow = if (!zmlBuilderProperties.isListItemView) PresetShadow(4f) else null
        buttonElement.paddingTop = 11f
        buttonElement.paddingBottom = 12f
        buttonElement.paddingLeft = 16f
        buttonElement.paddingRight = 16f
        val buttonAttributes = buttonNode.attributes
        val zmlElement: PageElement = buttonElement
        parseAndSetPropertiesToElement(zmlPage, zmlElement, buttonNode, zmlBuilderProperties)
        buttonElement.marginLeft = buttonElement.marginLeft + 5
        buttonElement.marginTop = buttonElement.marginTop + 5
        buttonElement.marginRight = buttonElement.marginRight + 5
        buttonElement.marginBottom = buttonElement.marginBottom + 5
        setTextProperties(buttonAttributes, buttonElement.buttonTextStyle, zmlBuilderProperties)
        for (index in 0 until buttonAttributes.length) {
            val nodeValue = buttonAttributes.item(index).nodeValue
            when (buttonAttributes.item(index).nodeName) {
                // A rounded button (1001) without its own corner radius gets fully rounded corners
                "btnType", "type" -> if (buttonElement.cornerRadius == 0f &&
                    getButtonType(
                        nodeValue,
                        1000
                    ) == 1001
                ) {
                    buttonElement.cornerRadius = Float.MAX_VALUE
                }

                "text" -> buttonElement.buttonText = nodeValue
            }
        }

        return zmlElement
    }

    /**
     * Shared attributes first, then the image attributes. A color attribute falls back to the
     * current solid colour, or black when the colour is not solid, and can yield a gradient or
     * lookup colour since parseColor is used. value is URL-decoded before it is stored, and size
     * takes px values or a size key through getIconSize.
     */
    private fun getImageElement(
        zmlPage: ZMLPage?, imageNode: Node,
        zmlBuilderProperties: ZMLBuilderProperties
    ): PageElement {
        val imageElement = PageImage()
        val imageAttributes = imageNode.attributes
        val zmlElement: PageElement = imageElement
        parseAndSetPropertiesToElement(zmlPage, zmlElement, imageNode, zmlBuilderProperties)
        for (index in 0 until imageAttributes.length) {
            val nodeValue = imageAttributes.item(index).nodeValue
            when (imageAttributes.item(index).nodeName) {
                "imageType", "type" -> imageElement.imageType = (
                    getImageType(nodeValue, imageElement.imageType)
                )

                "isSolid" -> imageElement.isSolidIcon = ZMLUtil.toBoolean(nodeValue)
                "size" -> imageElement.iconSize = (
                    getIconSize(nodeValue, PageImage.DEFAULT_ICON_SIZE)
                )

                "color" -> imageElement.color = parseColor(
                    nodeValue,
                    zmlBuilderProperties,
                    if (imageElement.color is SolidColor) (imageElement.color as SolidColor).color else Color.BLACK
                )

                "value" -> imageElement.value = ZMLUtil.getURLDecodedValue(nodeValue)
            }
        }
        return zmlElement
    }

    /**
     * Chart attributes are applied before parseAndSetChartData, so chartElement.isStackedChart()
     * there is called after the type attribute has set chartType. The stackGroup attribute set
     * here is replaced by the JSON stackGroup, floored at 1, when the chart JSON parses. bgColor
     * defaults to white.
     */
    private fun getChartElement(
        zmlPage: ZMLPage?, chartNode: Node,
        zmlBuilderProperties: ZMLBuilderProperties
    ): PageElement {
        val chartElement = PageChart()
        val zmlElement: PageElement = chartElement
        parseAndSetPropertiesToElement(zmlPage, zmlElement, chartNode, zmlBuilderProperties)
        val chartAttributes = chartNode.attributes
        chartElement.title = getElementTitle(chartAttributes, zmlBuilderProperties)
        for (index in 0 until chartAttributes.length) {
            val nodeValue = chartAttributes.item(index).nodeValue
            when (chartAttributes.item(index).nodeName) {
                "bgColor" -> chartElement.bgColor = (
                    parseColor(
                        nodeValue,
                        zmlBuilderProperties,
                        Color.WHITE
                    )
                )

                "dspZmlId" -> chartElement.dspZMLId = nodeValue
                "id" -> chartElement.elementId = nodeValue
                "legendPos" -> chartElement.legendPosition = nodeValue
                "stackGroup" -> chartElement.stackedGroupCount = ZMLUtil.toInt(nodeValue, 1)
                "type" -> chartElement.chartType = getChartType(nodeValue)
                "xtitle" -> chartElement.xAxisTitle = nodeValue
                "ytitle" -> chartElement.yAxisTitle = nodeValue
            }
        }
        parseAndSetChartData(chartElement, chartNode, zmlBuilderProperties)
        return zmlElement
    }

    /**
     * Reads the CDATA JSON twice: a copy with the theme colour added as themeBrandColor is stored
     * as jsonString, and an untouched parse drives the model. Series colours come from
     * themeColors, or 20 random colours when none are given. Stacked charts with series, plotdata
     * and compareData are split into one ChartDataSet per group; every other chart gets one flat
     * column list. A JSON error leaves the model fields as they were, though jsonString may
     * already be set.
     */
    private fun parseAndSetChartData(chartElement: PageChart, chartNode: Node, zmlBuilderProperties: ZMLBuilderProperties) {
        try {
            val chartZMLString = getCDATAFromNode(chartNode)
            val chartJson = JSONObject(chartZMLString)
            // Masking with 0xffffff drops the alpha before formatting, so theme colour 0xFF3366CC
            // is written as #3366cc.
            val hexColor = String.format("%06x", zmlBuilderProperties.themeColor and 0xffffff)
            val formattedHex = if (!hexColor.startsWith("#")) "#$hexColor" else hexColor
            chartJson.put("themeBrandColor", formattedHex)
            val jsonString = chartJson.toString()

            chartElement.jsonString = jsonString
            chartElement.isFilterAvailable = chartJson.has("quickFilterIds")

            val dataSeriesColors = ArrayList<Int>()
            val dataSeries = ArrayList<ChartSeries>()
            val isStackedChart = chartElement.isStackedChart()
            val chartJsonData = JSONObject(chartZMLString)
            // A stackGroup that is 0, negative or missing becomes 1, so the group division below
            // never divides by zero.
            val stackedGroupCount = maxOf(1,chartJsonData.optInt("stackGroup"))

            if (chartJsonData.has("themeColors")) {
                val colorArray = chartJsonData.getJSONArray("themeColors")
                val random = Random()
                for (colorIndex in 0 until colorArray.length()) {
                    val colorStr = colorArray.getString(colorIndex)
                    var finalColor = 0
                    // A JSON null comes back from getString as the text null, so both it and an
                    // empty string get a random colour, which keeps the colour list aligned with
                    // series indexes.
                    if (colorStr == "null" || colorStr.isEmpty()) {
                        finalColor = Color.rgb(
                            random.nextInt(256),   // R
                            random.nextInt(256),   // G
                            random.nextInt(256)    // B
                        )
                    } else {
                        // parseSolidColor with default 0 turns an unreadable colour into 0, fully
                        // transparent.
                        finalColor = parseSolidColor(colorStr,0,zmlBuilderProperties)
                    }
                    dataSeriesColors.add(finalColor)
                }
            }
            // Without themeColors, or with an empty array, 20 random colours are generated; series
            // beyond the list reuse colours by index modulo its size.
            if (dataSeriesColors.size == 0) {
                val random = Random()
                for (colorIndex in 0..19) {
                    dataSeriesColors.add(
                        Color.rgb(
                            random.nextInt(256), // R
                            random.nextInt(256), // G
                            random.nextInt(256)  // B
                        )
                    )
                }
            }
            if (chartJsonData.has("seriesName")) {
                val chartDataSeries = chartJsonData.getJSONArray("seriesName")
                for (seriesNameIndex in 0 until chartDataSeries.length()) {
                    val seriesNameObject = chartDataSeries[seriesNameIndex]
                    var seriesName = ""
                    var seriesCompare: String
                    // A series entry is either an object holding the display name under key 0 and
                    // the compare value under key 1, or a plain string used as both. Other
                    // entries, such as numbers, are skipped, but their index still counts when
                    // picking colours.
                    if (seriesNameObject is JSONObject) {
                        val newSeriesName = chartDataSeries.getJSONObject(seriesNameIndex)
                        seriesName = newSeriesName.optString("0", "")
                        seriesCompare =newSeriesName .optString("1", "")
                    } else if (seriesNameObject is String) {
                        seriesName = seriesNameObject
                        seriesCompare = seriesNameObject
                    } else {
                        continue
                    }
                    // With 20 colours, series index 21 takes colour index 1.
                    val seriesColorIndex = seriesNameIndex % dataSeriesColors.size
                    val seriesColor = dataSeriesColors[seriesColorIndex]
                    val chartSeries = ChartSeries(
                        seriesName,
                        seriesCompare,
                        seriesColor
                    )
                    dataSeries.add(chartSeries)
                }
            }
            var columnData: MutableList<ChartColumnData>? = null
            var dataSets: MutableList<ChartDataSet>? = null
            var maxSizeForChartSeries: Int

            // Grouping applies only when the series list is non-empty and both plotdata and
            // compareData exist; otherwise a stacked chart goes down the flat path.
            if (isStackedChart && dataSeries.isNotEmpty() && chartJsonData.has("plotdata") && chartJsonData.has("compareData")) {
                dataSets = java.util.ArrayList()
                // Split data based on the stack group count and create new datasets
                val plotData = chartJsonData.getJSONArray("plotdata")
                val compareData = chartJsonData.getJSONArray("compareData")
                val plotDataLength = plotData.length()
                // Stacked area (610) and stacked web (612) charts get a zero value for series without data
                val valuesNotHaveDataForSeries = 610 == chartElement.chartType || 612 == chartElement.chartType

                var currentSeriesIndex = -1
                val seriesValuesList = java.util.ArrayList<Float>()
                val seriesList = java.util.ArrayList<ChartSeries?>()
                for (i in 0 until stackedGroupCount) {
                    val newColumnData = java.util.ArrayList<ChartColumnData>()
                    val listDataSeriesColors = java.util.ArrayList<Int>()
                    val listDataSeries = java.util.ArrayList<ChartSeries>()
                    // Each group starts after the last series matched by the previous groups
                    val seriesStartIndex = currentSeriesIndex + 1
                    // Rows are split into blocks of equal integer size: 10 rows in 3 groups gives
                    // 3 rows per group, covering rows 0–2, 3–5 and 6–8.
                    val startIndex = (plotDataLength / stackedGroupCount) * i
                    val endIndex = startIndex + (plotDataLength / stackedGroupCount)
                    var maxStackSize = 1
                    var maxListSize = 1
                    for (count in startIndex until endIndex.coerceAtMost(plotData.length())) {
                        val plotDataItem = plotData.getJSONArray(count)
                        // optString renders a JSON null as the text null, which is shown as a
                        // dash.
                        var columnName: String? = plotDataItem.optString(0, "")
                        if ("null" == columnName) {
                            columnName = "-"
                        }
                        // compareData is read at the same index as plotdata, and a missing row
                        // throws and ends chart parsing through the outer catch. From index 1 its
                        // entries are compare values matched against each series'
                        // seriesCompareValue.
                        val compareArray = compareData.getJSONArray(count)
                        var currentStackSize = 0
                        // For each series from the group's start, the first compare value equal to
                        // the series' compare value, as text or as a float so that 5 matches 5.0,
                        // contributes the plotted value at the same index.
                        seriesCounter@for (index in seriesStartIndex until dataSeries.size) {
                            val targetSeries = dataSeries[index]
                            val seriesLength = compareArray.length()
                            var isDataAvailable = false
                            for (dataIndex in 1 until seriesLength) {
                                val compareValue = try {
                                    compareArray.getString(dataIndex)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                    null
                                }
                                if (compareValue != null
                                    && (compareValue == targetSeries.seriesCompareValue || isCompareDataAndSeriesDataEqualsAsFloat(
                                        compareValue,
                                        targetSeries.seriesCompareValue
                                    ))
                                ) {
                                    currentStackSize++
                                    seriesValuesList.add(
                                        getFloatFromJsonArray(
                                            plotDataItem,
                                            dataIndex,
                                            0f
                                        )
                                    )
                                    seriesList.add(targetSeries)
                                    listDataSeriesColors.add(targetSeries.seriesColor)
                                    if (!listDataSeries.contains(targetSeries)) {
                                        listDataSeries.add(targetSeries)
                                    }
                                    // currentSeriesIndex only grows, so the next group starts
                                    // after the highest series matched so far.
                                    currentSeriesIndex = currentSeriesIndex.coerceAtLeast(index)
                                    isDataAvailable = true
                                    break
                                }
                            }
                            // Once every compare slot of the row (its length minus the leading
                            // name) is matched, the row is complete and the remaining series are
                            // skipped. A row that ends without matching all slots updates neither
                            // maxStackSize nor maxListSize.
                            if (currentStackSize >= compareArray.length() - 1) {
                                maxStackSize = maxStackSize.coerceAtLeast(currentStackSize)
                                maxListSize =
                                    maxListSize.coerceAtLeast(seriesValuesList.size)
                                break@seriesCounter
                            }
                            // A 0 with a null series keeps the values aligned with the series
                            // order for these two chart types.
                            if (valuesNotHaveDataForSeries && !isDataAvailable) {
                                seriesValuesList.add(0f)
                                seriesList.add(null)
                            }
                        }
                        val filteredSeriesData: FloatArray =
                            ZMLUtil.getFloatArrayFromList(seriesValuesList)
                        // The series array covers every entry of seriesList, the null placeholders
                        // included, in the same order as the values.
                        val seriesArray = getSeriesArrayFromList(seriesList, 0, seriesList.size - 1)
                        val columnDataItem = ChartColumnData(
                            columnName!!,
                            filteredSeriesData,
                            seriesArray
                        )
                        newColumnData.add(columnDataItem)
                        // Both lists are reused across rows, so they are cleared only after the
                        // column item has been built from them.
                        seriesValuesList.clear()
                        seriesList.clear()
                    }

                    // Each group records the colour of every matched value in match order and each
                    // matched series once; maxStackSize and maxListSize stay at 1 for a group with
                    // no complete row.
                    val chartDataSet = ChartDataSet(
                        newColumnData,
                        listDataSeriesColors,
                        listDataSeries,
                        maxListSize
                    )
                    chartDataSet.stackValuesSize = maxStackSize
                    dataSets.add(chartDataSet)
                }

                // For stacked data the column group count is the number of stack groups, not the
                // number of values per row.
                maxSizeForChartSeries = stackedGroupCount
            } else {
                // Each plotdata row is a name followed by values: the row Jan, 3, null gives a
                // column named Jan with values 3 and 0, since unreadable values become 0, linked
                // to series 0 and 1. maxSizeForChartSeries ends as the largest value count of any
                // row, and empty rows are skipped.
                if (chartJsonData.has("plotdata")) {
                    val plotDataArray = chartJsonData.getJSONArray("plotdata")
                    columnData = java.util.ArrayList<ChartColumnData>()
                    maxSizeForChartSeries = 0

                    for (dataItemIndex in 0 until plotDataArray.length()) {
                        val dataItem = plotDataArray.getJSONArray(dataItemIndex)
                        if (dataItem.length() > 0) {
                            val dataValues = FloatArray(dataItem.length() - 1)
                            maxSizeForChartSeries =
                                maxSizeForChartSeries.coerceAtLeast(dataItem.length() - 1)
                            var columnName = ""

                            for (valueIndex in 0 until dataItem.length()) {
                                if (valueIndex == 0) {
                                    columnName = dataItem.optString(valueIndex, "")
                                    if ("null" == columnName) {
                                        columnName = "-"
                                    }
                                } else {
                                    dataValues[valueIndex - 1] = getFloatFromJsonArray(
                                        dataItem,
                                        valueIndex,
                                        0f
                                    )
                                }
                            }

                            val relatedSeries = getSeriesArrayFromList(
                                dataSeries,
                                0,
                                dataItem.length() - 2
                            )
                            val columnDataItem = ChartColumnData(
                                columnName,
                                dataValues,
                                relatedSeries
                            )
                            columnData.add(columnDataItem)
                        }
                    }
                } else {
                    maxSizeForChartSeries = 0
                }
            }

            // All results are assigned together at the end, so a JSON error anywhere above leaves
            // the chart's previous model values in place.
            chartElement.stackedGroupCount = stackedGroupCount
            chartElement.dataSets = dataSets
            chartElement.dataColumnGroupCount = maxSizeForChartSeries
            chartElement.dataColors = dataSeriesColors
            chartElement.columnDataList = columnData
            chartElement.seriesList = dataSeries
        } catch (e: JSONException) {
            // Malformed chart data leaves the chart data unset
        }
    }

    /**
     * Replaces only the chart's JSON with filtered data, adding themeBrandColor as
     * parseAndSetChartData does; the parsed series and column models are not rebuilt. Malformed
     * JSON is rethrown as ZMLException 501.
     */
    @Throws(ZMLException::class)
    fun setChartFilteredData(chartElement: PageChart, jsonString: String, zmlBuilderProperties: ZMLBuilderProperties) {
        try {
            val chartJson = JSONObject(jsonString)
            val hexColor = String.format("%06x", zmlBuilderProperties.themeColor and 0xffffff)
            val formattedHex = if (!hexColor.startsWith("#")) "#$hexColor" else hexColor
            chartJson.put("themeBrandColor", formattedHex)
            chartElement.jsonString = chartJson.toString()
        } catch (e: JSONException) {
            throw ZMLException(501, e.message)
        }
    }

    /**
     * Second-chance equality for numbers written differently, such as 5 and 5.0 or 1e2 and 100;
     * false when either side is not a number.
     */
    private fun isCompareDataAndSeriesDataEqualsAsFloat(
        compareData: String,
        seriesData: String
    ): Boolean {
        try {
            val compareValue = compareData.toFloat()
            val seriesValue = seriesData.toFloat()
            return compareValue == seriesValue
        } catch (e: NumberFormatException) {
            // Return false if any format issue occurs
            return false
        }
    }

    /**
     * Returns exactly toIndex - fromIndex + 1 slots, with null for indexes outside the list: 0 to
     * 2 on a two-series list gives s0, s1 and null. An empty range such as 0 to -1 gives an empty
     * array, and a null list gives null.
     */
    private fun getSeriesArrayFromList(
        chartSeries: List<ChartSeries?>?,
        fromIndex: Int,
        toIndex: Int
    ): Array<ChartSeries?>? {
        if (chartSeries == null) {
            return null
        }
        val seriesSize = toIndex - fromIndex + 1
        val resultArray = arrayOfNulls<ChartSeries>(seriesSize)
        var resultIndex = 0
        for (i in fromIndex..toIndex) {
            if (i >= 0 && i < chartSeries.size) {
                resultArray[resultIndex++] = chartSeries[i]
            } else {
                resultArray[resultIndex++] = null
            }
        }

        return resultArray
    }

    /**
     * Reads the entry as a string and then parses it, so numeric strings such as 2.5 and JSON
     * numbers both work; null, text and indexes past the end give the default.
     */
    private fun getFloatFromJsonArray(
        jsonArray: JSONArray?,
        index: Int,
        defaultValue: Float,
    ): Float {
        var resultValue = defaultValue
        if (jsonArray != null && index < jsonArray.length()) {
            try {
                val value = jsonArray.getString(index)
                resultValue = value.toFloat()
            } catch (e: NumberFormatException) {
                // Keep the default value if there's a number format issue
            } catch (e: JSONException) {
                // Keep the default value if there's a JSON exception
            }
        }
        return resultValue
    }

    /**
     * A gauge is built only when it has non-blank CDATA; otherwise null is returned and the
     * container receives no element. With parseTitleSpecificAttrsOnly set, plain bold and italic
     * attributes do not style the title. Each JSON field keeps the gauge's current value or a
     * fixed default when missing; a JSON error stops at that field, keeps the fields set before
     * it, and the gauge is still returned.
     */
    private fun getGaugeElement(
        gaugeNode: Node,
        zmlBuilderProperties: ZMLBuilderProperties
    ): PageElement? {
        val gaugeJSONData = getCDATAFromNode(gaugeNode)

        if (gaugeJSONData.isEmpty()) {
            return null
        }

        val gaugeElement = PageGauge()
        val gaugeAttributes = gaugeNode.attributes
        gaugeElement.title = getElementTitle(gaugeAttributes, zmlBuilderProperties, true)

        val gaugeId = gaugeAttributes.getNamedItem("id")
        if (gaugeId != null) {
            gaugeElement.elementId = gaugeId.nodeValue
        }

        try {
            val gaugeJson = JSONObject(gaugeJSONData)
            gaugeElement.gaugeType = gaugeJson.optInt("gaugeType", gaugeElement.gaugeType)
            gaugeElement.displayName = gaugeJson.optString("displayName", gaugeElement.displayName)
            gaugeElement.bgColor =
                parseColor(gaugeJson.optString("bgColor"), zmlBuilderProperties)
            gaugeElement.nonFilledColor = parseSolidColor(
                gaugeJson.optString("nonFilledColor"),
                gaugeElement.nonFilledColor,
                zmlBuilderProperties
            )
            gaugeElement.filledColor = parseSolidColor(
                gaugeJson.optString("filledColor"),
                gaugeElement.filledColor,
                zmlBuilderProperties
            )
            gaugeElement.needleColor = parseSolidColor(
                gaugeJson.optString("needleColor"),
                gaugeElement.needleColor,
                zmlBuilderProperties
            )
            // progressValue is parsed from the formatted value string and keeps its previous
            // number when that string is not numeric.
            gaugeElement.formattedProgressValue = gaugeJson.optString("value", gaugeElement.formattedProgressValue)
            gaugeElement.progressValue = ZMLUtil.stringToDouble(gaugeElement.formattedProgressValue, gaugeElement.progressValue)
            gaugeElement.progressValueStyle.textColor = parseSolidColor(gaugeJson.optString("color"), Color.BLACK, zmlBuilderProperties)
            gaugeElement.progressValueStyle.textSize = getTextSize(gaugeJson.optString("size"), PageGauge.DEFAULT_VALUE_TEXT_SIZE)
            gaugeElement.progressValueStyle.isBold = isGaugeValueBold(gaugeJson.optString("bold"))
            gaugeElement.progressValueStyle.isItalic = isGaugeValueItalic(gaugeJson.optString("italic"))
            gaugeElement.progressValueStyle.fontFamily = getFontFamily(gaugeJson.optString("fontFamily"))
            gaugeElement.maximumValue = ZMLUtil.stringToDouble(gaugeJson.optString("maxVal"), gaugeElement.maximumValue)
            gaugeElement.minMaxValueStyle.textSize = getTextSize(gaugeJson.optString("minmaxFontSize"), PageGauge.DEFAULT_MARKER_VALUE_TEXT_SIZE)
            gaugeElement.minMaxValueStyle.textColor = parseSolidColor(gaugeJson.optString("minmaxColor"), Color.LTGRAY, zmlBuilderProperties)
            gaugeElement.minMaxValueStyle.isBold = isGaugeValueBold(gaugeJson.optString("minmaxBold"))
            gaugeElement.minMaxValueStyle.isItalic = isGaugeValueItalic(gaugeJson.optString("minmaxItalic"))
            gaugeElement.targetValue = ZMLUtil.stringToDouble(gaugeJson.optString("targetVal"), gaugeElement.targetValue)
            gaugeElement.formattedTargetValue = gaugeJson.optString("targetValFormatted", gaugeElement.formattedTargetValue)
            gaugeElement.formattedMaximumValue = gaugeJson.optString("maxValFormatted", gaugeElement.formattedMaximumValue)
            gaugeElement.targetValueStyle.textSize = getTextSize(gaugeJson.optString("targetFontSize"), PageGauge.DEFAULT_MARKER_VALUE_TEXT_SIZE)
            gaugeElement.targetValueStyle.textColor = parseSolidColor(gaugeJson.optString("targetColor"), Color.LTGRAY, zmlBuilderProperties)
            gaugeElement.targetValueStyle.isBold = isGaugeValueBold(gaugeJson.optString("targetBold"))
            gaugeElement.targetValueStyle.isItalic = isGaugeValueItalic(gaugeJson.optString("targetItalic"))
            gaugeElement.targetMarkerColor = parseSolidColor(gaugeJson.optString("targetMarkerColor"), Color.LTGRAY, zmlBuilderProperties)
            // Ranges without a width are skipped; a width that is not numeric throws and ends
            // parsing through the catch below.
            if (gaugeJson.has("range")) {
                val gaugeRanges = gaugeJson.getJSONArray("range")
                for (rangeIndex in 0 until gaugeRanges.length()) {
                    val rangeObj = gaugeRanges.getJSONObject(rangeIndex)
                    if (rangeObj.has("width")) {
                        val width = rangeObj.getDouble("width").toFloat()
                        val gaugeRange = GaugeRange(
                            width, parseSolidColor(
                                rangeObj.optString("color"),
                                Color.BLACK, zmlBuilderProperties
                            )
                        )
                        gaugeElement.addRanges(gaugeRange)
                    }
                }
            }
        } catch (e: JSONException) {
            Log.e("ZML Log", "Error while parsing Gauge JSON data..", e)
        }
        return gaugeElement
    }

    /**
     * true or bold, both in any case, count as bold; anything else, including the empty string
     * optString gives for a missing key, does not.
     */
    private fun isGaugeValueBold(value: String?): Boolean {
        return value != null && (value.toBoolean() || "bold".equals(value, true))
    }

    /**
     * Same rule as isGaugeValueBold, with italic in place of bold.
     */
    private fun isGaugeValueItalic(value: String?): Boolean {
        return value != null && (value.toBoolean() || "italic".equals(value, true))
    }

    /**
     * Builds a form or report embed whose type is the tag name. Display options (zc_ attributes)
     * and the search string are joined into queryParams in the order the attribute map yields
     * them: zc_Header=false then zc_Search=true gives zc_Header=false&zc_Search=true. searchString
     * is appended as is, without a name, and only when no encodedSearchString is present, so the
     * encoded form wins. A height that is not an integer keeps the current custom height, and
     * heightType is either custom or auto.
     */
    private fun getEmbedElement(
        embedNode: Node,
        zmlBuilderProperties: ZMLBuilderProperties
    ): PageElement {
        val pageEmbed = PageEmbed()
        val embedAttrs = embedNode.attributes
        pageEmbed.type = embedNode.nodeName
        pageEmbed.embedType = 0
        pageEmbed.title = getElementTitle(embedAttrs, zmlBuilderProperties)
        pageEmbed.embedType = 0
        val builder = StringBuilder()
        var i = 0
        val len = embedAttrs.length
        while (i < len) {
            val value = embedAttrs.item(i).nodeValue
            val name = embedAttrs.item(i).nodeName
            when (name) {
                "appLinkName" -> pageEmbed.appLinkName = value
                "height", "heightValue" -> pageEmbed.customHeight = ZMLUtil.stringToInt(value, pageEmbed.customHeight)
                "linkName" -> pageEmbed.linkName = value
                "bgColor" -> pageEmbed.bgColor = parseColor(value, zmlBuilderProperties, Color.WHITE)
                "heightType" -> pageEmbed.heightType =
                    if ("custom" == value) "custom" else "auto"

                "id" -> pageEmbed.elementId = value
                "environment" -> pageEmbed.environment = value.lowercase(Locale.ROOT)
                "zc_DelRec",
                "zc_AddRec",
                "zc_EditRec",
                "zc_DuplRec",
                "zc_BulkDelete",
                "zc_BulkDuplicate",
                "zc_EditBulkRec",
                "zc_Header",
                "zc_Footer",
                "zc_Search",
                "zc_Export",
                "zc_OpenUrlIn",
                "zc_Print",
                "zc_NextUrl",
                "zc_SubmitVal",
                "zc_SuccMsg" ->
                    if (builder.isNotEmpty()) builder.append("&$name=$value") else builder.append("$name=$value")

                "searchString" -> if (embedAttrs.getNamedItem("encodedSearchString") == null) {
                    if (builder.isNotEmpty()) builder.append("&$value") else builder.append(value)
                }

                "encodedSearchString" -> if (builder.isNotEmpty()) builder.append("&$value") else builder.append(
                    value
                )
            }
            i++
        }
        pageEmbed.queryParams = builder.toString()
        return pageEmbed
    }

    /**
     * The snippet copies the page's font icon URL, which getZMLPage reads from the root attributes
     * before any child is built. A url attribute makes it a URL snippet; otherwise its CDATA is
     * used as HTML.
     */
    private fun getSnippetElement(
        zmlPage: ZMLPage?,
        snippetNode: Node,
        zmlBuilderProperties: ZMLBuilderProperties
    ): PageElement {
        val snippetElement = PageSnippet()
        if (zmlPage != null) {
            snippetElement.fontIconFileUrl = zmlPage.fontIconFileUrl
        }
        val snippetAttributes = snippetNode.attributes
        snippetElement.title = getElementTitle(snippetAttributes, zmlBuilderProperties)
        for (i in 0 until snippetAttributes.length) {
            val value = snippetAttributes.item(i).nodeValue
            when (snippetAttributes.item(i).nodeName) {
                "bgColor" -> snippetElement.bgColor = parseColor(value, zmlBuilderProperties)
                "id" -> snippetElement.elementId = value
                "url" -> {
                    snippetElement.url = value
                    snippetElement.type = 101
                }

                "width" -> snippetElement.width = value
                "height" -> snippetElement.height = value
            }
        }
        // Snippets without a url (type 101) render their CDATA as HTML (type 100)
        if (snippetElement.type != 101) {
            snippetElement.htmlContent = getCDATAFromNode(snippetNode)
            snippetElement.type = 100
        }
        return snippetElement
    }

    /**
     * Reads the title and shared attributes, then domain, height, id and url; height and id are
     * also set by the shared pass, and the values read here are written last. The CDATA becomes
     * widgetHtml, an empty string when there is none.
     */
    private fun getWidgetElement(
        zmlPage: ZMLPage?,
        widgetNode: Node,
        properties: ZMLBuilderProperties
    ): PageWidget {
        val widget = PageWidget()
        val widgetAttributes = widgetNode.attributes
        widget.title = getElementTitle(widgetAttributes, properties)
        parseAndSetPropertiesToElement(zmlPage, widget, widgetNode, properties)
        val attrCount = widgetAttributes.length
        for (i in 0 until attrCount) {
            val name = widgetAttributes.item(i).nodeName
            val value = widgetAttributes.item(i).nodeValue
            when (name) {
                "domain" -> widget.domain = value
                "height" -> widget.height = value
                "id" -> widget.elementId = value
                "url" -> widget.widgetUrl = value
            }
        }
        widget.widgetHtml = getCDATAFromNode(widgetNode)
        return widget
    }

    /**
     * Action attributes go into the parameters of the action pageSearch already holds, so
     * pageSearch.action must be non-null when any of them appears. environment is lowercased, only
     * shape rounded changes the shape (to 100), and a style that is not an integer keeps the
     * current style type. searchbar and searchbutton children restyle the bar and button.
     */
    private fun getSearchElement(
        zmlPage: ZMLPage?,
        searchNode: Node,
        zmlBuilderProperties: ZMLBuilderProperties
    ): PageSearch {
        val pageSearch = PageSearch()
        val searchAttributes = searchNode.attributes
        pageSearch.title = getElementTitle(searchAttributes, zmlBuilderProperties)
        parseAndSetPropertiesToElement(zmlPage, pageSearch, searchNode, zmlBuilderProperties)
        for (i in 0 until searchAttributes.length) {
            val  nodeValue= searchAttributes.item(i).nodeValue
            val  nodeName= searchAttributes.item(i).nodeName
            when (nodeName) {
                "defaultValue" -> pageSearch.defaultValue = nodeValue
                "environment" -> {
                    val actionObj = pageSearch.action!!
                    actionObj.paramsMap.put(nodeName, nodeValue.lowercase(Locale.ROOT))
                }

                "id" -> pageSearch.elementId = nodeValue
                "parameters", "searchString", "target", "resultComponent", "linkName", "appLinkName" -> {
                    val actionObj = pageSearch.action!!
                    actionObj.paramsMap.put(nodeName, nodeValue)
                }

                "placeholder" -> pageSearch.placeholderValue = nodeValue
                "shape" -> {
                    if ("rounded" == nodeValue) {
                        pageSearch.shape = 100
                    }
                }

                "style" -> pageSearch.styleType = (
                    ZMLUtil.toInt(
                        nodeValue,
                        pageSearch.styleType
                    )
                )
            }
        }
        val searchChildNodes = searchNode.childNodes
        val searchChildNodeCount = searchChildNodes.length
        for (childIndex in 0 until searchChildNodeCount) {
            val childNode = searchChildNodes.item(childIndex)
            val childNodeName = childNode.nodeName
            if ("searchbar" == childNodeName) {
                val childAttributes = childNode.attributes
                setButtonProperties(
                    childAttributes,
                    pageSearch.searchBarStyle,
                    zmlBuilderProperties
                )
            } else if ("searchbutton" == childNodeName) {
                val childAttributes = childNode.attributes
                setButtonProperties(
                    childAttributes,
                    pageSearch.searchButtonStyle,
                    zmlBuilderProperties
                )
            }
        }

        return pageSearch
    }

    /**
     * type AR gives viewerType 1 and anything else 0. markerInput loses all whitespace before it
     * is split on commas, so a, b ,c gives a, b and c. directInput is a JSON object whose
     * model_id, model_name and model_file_key are required: if one is missing the exception is
     * printed and directInput stays unset. The camera position is read only when
     * render_details.camera_position exists.
     */
    private fun getViewerElement(
        zmlPage: ZMLPage?,
        viewerNode: Node,
        zmlBuilderProperties: ZMLBuilderProperties
    ): Viewer {
        val viewerElement = Viewer()
        val viewerAttributes = viewerNode.attributes
        viewerElement.title = getElementTitle(viewerAttributes, zmlBuilderProperties)
        parseAndSetPropertiesToElement(zmlPage, viewerElement, viewerNode, zmlBuilderProperties)
        for (index in 0 until viewerAttributes.length) {
            val nodeName = viewerAttributes.item(index).nodeName
            val  nodeValue= viewerAttributes.item(index).nodeValue
            when (nodeName) {
                "heightValue" -> viewerElement.customHeight = ZMLUtil.stringToInt(
                    nodeValue,
                    viewerElement.customHeight
                )
                "type" -> viewerElement.viewerType = if ("AR" == nodeValue) 1 else 0
                "markerInput" -> viewerElement.markerInputs = nodeValue.replace(Regex("\\s"), "").split(",")
                "directInput" -> {
                    try {
                        val directInputNode = JSONObject(nodeValue)
                        val modelId = directInputNode.getString("model_id")
                        val modelName = directInputNode.getString("model_name")
                        val thumbnailFileKey = directInputNode.optString("thumbnail_file_key")
                        val modelFileKey = directInputNode.getString("model_file_key")
                        val modelFileUrl = directInputNode.optString("model_file_url")

                        val directInput = ARDirectInput(
                            modelId, modelName, thumbnailFileKey,
                            modelFileKey, modelFileUrl
                        )
                        val renderDetailsNode =
                            directInputNode.optJSONObject("render_details")
                        if (renderDetailsNode != null) {
                            val cameraPositionNode =
                                renderDetailsNode.optJSONObject("camera_position")
                            if (cameraPositionNode != null) {
                                val cameraPosition = Float3()
                                parse3dPosition(cameraPositionNode, cameraPosition)
                                directInput.cameraPosition = cameraPosition
                            }
                        }
                        viewerElement.directInput = directInput
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return viewerElement
    }

    /**
     * Attributes set the display mode (carousel, otherwise list) and the items per row.
     * boardHeader and boardLayout children are built as containers, and if either appears twice
     * the last one wins. The CDATA JSON supplies records, a colour lookup and auth params; a JSON
     * error there is logged and keeps whatever was set before it.
     */
    private fun getBoardElement(
        zmlPage: ZMLPage?,
        boardNode: Node,
        properties: ZMLBuilderProperties
    ): PageBoard {
        val pageBoard = PageBoard()
        val boardAttributes = boardNode.attributes
        val boardChildNodes = boardNode.childNodes
        pageBoard.title = (getElementTitle(boardAttributes, properties))
        parseAndSetPropertiesToElement(zmlPage, pageBoard, boardNode, properties)
        for (index in 0 until boardAttributes.length) {
            val nodeName = boardAttributes.item(index).nodeName
            val  nodeValue= boardAttributes.item(index).nodeValue
            if ("layoutType" == nodeName) {
                pageBoard.displayType = if ("carousel" == nodeValue) PageBoard.DisplayType.CAROUSEL else PageBoard.DisplayType.LIST
            } else if ("items" == nodeName) {
                // Items below 1 become 1, and a value that is not an integer keeps the current
                // count.
                pageBoard.itemsPerRow = maxOf(1,ZMLUtil.stringToInt(nodeValue, pageBoard.itemsPerRow))
            }
        }
        val boardChildNodeCount = boardChildNodes.length
        var boardChildNode: Node
        for (childIndex in 0 until boardChildNodeCount) {
            boardChildNode = boardChildNodes.item(childIndex)
            val boardChildNodeName = boardChildNode.nodeName
            if ("boardHeader" == boardChildNodeName) {
                pageBoard.headerPanel = getBoardHeader(zmlPage, boardChildNode, properties)
            } else if ("boardLayout" == boardChildNodeName) {
                pageBoard.boardLayout = getBoardLayout(zmlPage, boardChildNode, properties)
            }
        }
        val boardCDATAString = getCDATAFromNode(boardNode)
        if (!boardCDATAString.isBlank()) {
            try {
                val boardZMLJson = JSONObject(boardCDATAString)
                val dataObj = boardZMLJson.optJSONArray("data")
                if (dataObj != null) {
                    val dataObjLen = dataObj.length()
                    for (dataIndex in 0 until dataObjLen) {
                        val data = dataObj.getJSONObject(dataIndex)
                        val boardRec =
                            BoardRecord()
                        // Every field of a record is stored as trimmed text, so numbers and nested
                        // values are kept in their string form.
                        val fields = data.keys()
                        while (fields.hasNext()) {
                            val field = fields.next()
                            boardRec[field] = data.optString(field).trim()
                        }
                        pageBoard.addRecord(boardRec)
                    }
                }
                val colorsStr = boardZMLJson.optString("boardColors")
                // When boardColors is missing, optString gives "" and an empty colour lookup is
                // used.
                val colorsObj = JSONObject(colorsStr.ifEmpty { "{}" })
                val colorLookup = ColorLookup()
                val fieldItr = colorsObj.keys()
                while (fieldItr.hasNext()) {
                    val field = fieldItr.next()
                    // Only fields whose value is an array are used; each entry becomes a solid
                    // colour with transparent as fallback, and fields yielding no colours are left
                    // out of the lookup.
                    val values = colorsObj.optJSONArray(field)
                    if (values != null) {
                        val colors = ArrayList<Int>()
                        for (valueIndex in 0 until values.length()) {
                            val value = values.getString(valueIndex)
                            colors.add(parseSolidColor(value, Color.TRANSPARENT, properties))
                        }
                        if (colors.isNotEmpty()) {
                            colorLookup.put(field, colors)
                        }
                    }
                }
                pageBoard.colorLookup = colorLookup
                val authParamObj = boardZMLJson.optJSONObject("authParams")
                if (authParamObj != null) {
                    authParamObj.remove("fieldId")
                    pageBoard.authParms = authParamObj.toString()
                }
            } catch (e: JSONException) {
                Log.e("ZML Log", "Error while parsing Board JSON data", e)
            }
        }
        return pageBoard
    }

    /**
     * The header accepts only pr children, which are built with the header as their parent.
     */
    private fun getBoardHeader(
        zmlPage: ZMLPage?,
        boardHeaderNode: Node,
        properties: ZMLBuilderProperties
    ): PageBoardHeader {
        val pageBoardHeader = PageBoardHeader()
        parseAndAddChildElements(zmlPage, pageBoardHeader, boardHeaderNode, properties)
        return pageBoardHeader
    }

    /**
     * The layout wraps one PageBoardItem with a transparent background; the layout node's shared
     * attributes go to the layout, while its pr children are added to that item. itemGap keeps the
     * current gap when it is not a number.
     */
    private fun getBoardLayout(
        zmlPage: ZMLPage?,
        boardItemNode: Node,
        properties: ZMLBuilderProperties
    ): PageBoardLayout {
        val boardItem = PageBoardItem()
        boardItem.bgColor = ZMLColor.TRANSPARENT
        val pageBoardLayout = PageBoardLayout(boardItem)
        val boardItemAttributes = boardItemNode.attributes
        parseAndSetPropertiesToElement(zmlPage, pageBoardLayout, boardItemNode, properties)
        val namedItem = boardItemAttributes.getNamedItem("itemGap")
        if (namedItem != null) {
            val itemGapStr = namedItem.nodeValue
            pageBoardLayout.itemGap =
                ZMLUtil.stringToFloat(itemGapStr, pageBoardLayout.itemGap)
        }
        parseAndAddChildElements(zmlPage, pageBoardLayout.boardItem, boardItemNode, properties)
        return pageBoardLayout
    }

    /**
     * Recursively gives every PageText with a negative numOfLines, such as the -1 from
     * getTextElement, a limit of one line, descending into nested containers.
     */
    private fun limitTextLinesToOne(pageElementContainer: PageElementContainer) {
        val containerElementItr = pageElementContainer.getChildIterator()
        while (containerElementItr.hasNext()) {
            val childElement = containerElementItr.next()
            if (childElement is PageElementContainer) {
                limitTextLinesToOne(childElement)
            } else if (childElement is PageText) {
                if (childElement.numOfLines < 0) {
                    childElement.numOfLines = 1
                }
            }
        }
    }

    /**
     * optDouble returns NaN for a missing or non-numeric coordinate, which is stored as a NaN
     * float.
     */
    private fun parse3dPosition(positionJson: JSONObject, position: Float3) {
        position.setX(positionJson.optDouble("x").toFloat())
        position.setY(positionJson.optDouble("y").toFloat())
        position.setZ(positionJson.optDouble("z").toFloat())
    }

    /**
     * Returns null when there is no title attribute, so such elements get no title at all. Style
     * attributes come from the same element: with parseTitleSpecificAttrsOnly only italicTitle and
     * boldTitle set italic and bold, otherwise plain italic and bold count as well. Bold is set by
     * a value ZMLUtil.toBoolean accepts or by 600, italic by such a value or by italic, and
     * neither is ever cleared. titleColor falls back to black.
     */
    private fun getElementTitle(
        attributes: NamedNodeMap, properties: ZMLBuilderProperties, parseTitleSpecificAttrsOnly: Boolean = false
    ): Title? {
        if (attributes.getNamedItem("title") == null) {
            return null
        }
        val titleString = attributes.getNamedItem("title").nodeValue
        val title = Title(titleString)
        for (index in 0 until attributes.length) {
            val nodeValue = attributes.item(index).nodeValue
            val nodeName = attributes.item(index).nodeName
            when (nodeName) {
                "titleSize" -> title.textStyle.textSize = getTextSize(nodeValue, Title.DEFAULT_TITLE_TEXT_SIZE)
                "italicTitle", "italic" -> if (!parseTitleSpecificAttrsOnly || "italicTitle" == nodeName) {
                    if (ZMLUtil.toBoolean(nodeValue) || "italic".equals(nodeValue, true)) title.textStyle.isItalic = (
                        true
                    )
                }

                "boldTitle", "bold" -> if (!parseTitleSpecificAttrsOnly || "boldTitle" == nodeName) {
                    if (ZMLUtil.toBoolean(nodeValue) || "600" == nodeValue) title.textStyle.isBold = (
                        true
                    )
                }

                "titleColor" -> title.textStyle.textColor = parseSolidColor(nodeValue, Color.BLACK, properties)
                "titleFontFamily" -> title.textStyle.fontFamily = getFontFamily(nodeValue)
            }
        }
        return title
    }

    /**
     * Applies the attributes shared by all element types and returns the same element. The id is
     * read before the loop so an action built in the loop can copy it whatever the attribute
     * order. An element with an id and isExternalData set to true is registered on the page for
     * parseAndSetExternalData; without an id, or without a page, it is not. Attributes apply in
     * map order, so margin or padding and the side attributes can overwrite each other, and fields
     * and value both write fieldValues.
     */
    private fun parseAndSetPropertiesToElement(
        zmlPage: ZMLPage?,
        zmlElement: PageElement, elementNode: Node, zmlBuilderProperties: ZMLBuilderProperties
    ): PageElement {
        val attributes = elementNode.attributes
        val attrItem = attributes.getNamedItem("id")
        if (attrItem != null) {
            val elemId = attrItem.nodeValue
            zmlElement.elementId = elemId
            val isExternalAttr = getBooleanFromNodeAttributes(attributes, "isExternalData")
            if (isExternalAttr) {
                zmlElement.isExternalData = true
                val type = attributes.getNamedItem("type")
                zmlElement.externalDataType = type?.nodeValue
                zmlPage?.addExternalDataElement(zmlElement)
            }
        }
        for (index in 0 until attributes.length) {
            var nodeValue = attributes.item(index).nodeValue
            when (attributes.item(index).nodeName) {
                "cornerRadius" -> zmlElement.cornerRadius = (
                    ZMLUtil.stringToFloat(
                        nodeValue,
                        zmlElement.cornerRadius
                    )
                )

                "border", "borderColor" -> zmlElement.borderColor = parseSolidColor(
                    nodeValue,
                    zmlElement.borderColor, zmlBuilderProperties
                )

                "borderTopWidth" -> {
                    // Each side-specific width goes to one edge of the element's border rect,
                    // while borderWidth sets all four; border and borderColor are synonyms whose
                    // unreadable value keeps the current colour.
                    parseBorderWidth(nodeValue, zmlElement, 1)
                }

                "borderRightWidth" -> {
                    parseBorderWidth(nodeValue, zmlElement, 2)
                }

                "borderBottomWidth" -> {
                    parseBorderWidth(nodeValue, zmlElement, 3)
                }

                "borderLeftWidth" -> {
                    parseBorderWidth(nodeValue, zmlElement, 0)
                }

                "borderWidth" -> {
                    parseBorderWidth(nodeValue, zmlElement, -1)
                }

                "bgColor" -> zmlElement.bgColor = parseColor(
                    nodeValue,
                    zmlBuilderProperties,
                    if (zmlElement.bgColor is SolidColor) (zmlElement.bgColor as SolidColor).color else 0
                )

                "bgImage" -> {
                    // Columns keep the raw value in fieldValues when it holds a ${ placeholder,
                    // store the URL-decoded value, and build the background image from that
                    // decoded value; other elements pass the raw value to getBackgroundImage.
                    if (zmlElement is PageColumn) {
                        if (nodeValue.contains("\${")) {
                            zmlElement.fieldValues = nodeValue
                        }
                        nodeValue = ZMLUtil.getURLDecodedValue(nodeValue)
                        zmlElement.bgImageValue = nodeValue
                    }
                    zmlElement.backgroundImage = getBackgroundImage(attributes, nodeValue)
                }

                "height" -> {
                    zmlElement.height = nodeValue
                }

                "overlayColor" -> zmlElement.overlayColor = parseSolidColor(
                    nodeValue,
                    zmlElement.overlayColor,
                    zmlBuilderProperties
                )

                "errorMsg" -> zmlElement.errorMsg = nodeValue
                "error" -> zmlElement.isErrorOccurred = ZMLUtil.toBoolean(nodeValue)
                "width" -> zmlElement.width = nodeValue
                "action" -> if (nodeValue.isNotEmpty() && nodeValue != "none") {
                    // An empty value or none leaves any existing action in place; otherwise the
                    // new action reads its parameters from all of this node's attributes.
                    val action = getActionForElement(attributes, nodeValue)
                    zmlElement.action = action
                    action.elementID = zmlElement.elementId
                }

                "connectionLinkName" -> zmlElement.connectionLinkName = nodeValue
                "fields" -> zmlElement.fieldValues = nodeValue
                "value" -> zmlElement.fieldValues = nodeValue
                "margin" -> zmlElement.setMargin(ZMLUtil.stringToFloat(nodeValue, 0f))
                "padding" -> zmlElement.setPadding(ZMLUtil.stringToFloat(nodeValue, 0f))
                "marginLeft" -> zmlElement.marginLeft = (
                    ZMLUtil.stringToFloat(
                        nodeValue,
                        zmlElement.marginLeft
                    )
                )

                "marginRight" -> zmlElement.marginRight = (
                    ZMLUtil.stringToFloat(
                        nodeValue,
                        zmlElement.marginRight
                    )
                )

                "marginTop" -> zmlElement.marginTop = (
                    ZMLUtil.stringToFloat(
                        nodeValue,
                        zmlElement.marginTop
                    )
                )

                "marginBottom" -> zmlElement.marginBottom = (
                    ZMLUtil.stringToFloat(nodeValue, zmlElement.marginBottom)
                )

                "paddingLeft" -> zmlElement.paddingLeft = (
                    ZMLUtil.stringToFloat(
                        nodeValue,
                        zmlElement.paddingLeft
                    )
                )

                "paddingRight" -> zmlElement.paddingRight = (
                    ZMLUtil.stringToFloat(
                        nodeValue,
                        zmlElement.paddingRight
                    )
                )

                "paddingTop" -> zmlElement.paddingTop = (
                    ZMLUtil.stringToFloat(
                        nodeValue,
                        zmlElement.paddingTop
                    )
                )

                "paddingBottom" -> zmlElement.paddingBottom = (
                    ZMLUtil.stringToFloat(
                        nodeValue,
                        zmlElement.paddingBottom
                    )
                )
                "vAlign" -> zmlElement.vAlignment = getVerticalAlignment(nodeValue)
                "hAlign" -> zmlElement.hAlignment = getHorizontalAlignment(nodeValue)
                "shadow" -> zmlElement.shadow = parseShadow(nodeValue, zmlElement.shadow, zmlBuilderProperties)
                "minHeight" -> zmlElement.minHeight = (
                    ZMLUtil.stringToFloat(
                        nodeValue,
                        zmlElement.minHeight
                    )
                )
            }
        }
        return zmlElement
    }

    // edge: 0 left, 1 top, 2 right, 3 bottom, anything else all edges
    private fun parseBorderWidth(value: String, pageElement: PageElement, edge: Int) {
        // -1 marks an unreadable value and leaves the border untouched, so an explicit -1 is
        // ignored too. Only a readable width reaches requireBorderWidth.
        val width = ZMLUtil.stringToFloat(value, -1f)
        if (width == -1f) {
            return
        }
        val rect = pageElement.requireBorderWidth()
        when (edge) {
            0 -> rect.left = width
            1 -> rect.top = width
            2 -> rect.right = width
            3 -> rect.bottom = width
            else -> {
                rect.left = width
                rect.top = width
                rect.right = width
                rect.bottom = width
            }
        }
    }

    /**
     * bgColor is applied only when present and readable, keeping the style's background otherwise;
     * the text attributes are then applied to the same style object.
     */
    private fun setButtonProperties(
        attributes: NamedNodeMap, buttonStyle: ButtonStyle,
        zmlBuilderProperties: ZMLBuilderProperties
    ) {
        val bgColor =
            getColorFromAttributes(attributes, "bgColor", buttonStyle.backgroundColor, zmlBuilderProperties)
        buttonStyle.backgroundColor = bgColor
        setTextProperties(attributes, buttonStyle, zmlBuilderProperties)
    }

    /**
     * Only attributes that are present change the style. bold, italic, uppercase and underline are
     * true only for true in any case, so bold=600 gives false here, unlike in titles. fontSize and
     * size are synonyms, read as pixels when they contain px and as a size key otherwise, and
     * fontFamily maps by prefix.
     */
    private fun setTextProperties(
        attributes: NamedNodeMap, textStyle: TextStyle,
        zmlBuilderProperties: ZMLBuilderProperties
    ) {
        for (i in 0 until attributes.length) {
            val nodeValue = attributes.item(i).nodeValue
            val nodeName = attributes.item(i).nodeName
            when (nodeName) {
                "bold" -> textStyle.isBold = (
                    if (nodeValue == null) textStyle.isBold else nodeValue.toBoolean()
                )

                "color" -> textStyle.textColor = (
                    parseSolidColor(
                        nodeValue, textStyle.textColor,
                        zmlBuilderProperties
                    )
                )


                "fontSize","size"->textStyle.textSize = (
                               getTextSize(nodeValue,textStyle.textSize)
                            )

                "italic" -> textStyle.isItalic = (
                    if (nodeValue == null) textStyle.isItalic else nodeValue.toBoolean()
                )

                "uppercase" -> textStyle.isUppercase = (
                    if (nodeValue == null) textStyle.isUppercase else nodeValue.toBoolean()
                )

                "underline" -> textStyle.isUnderlineEnabled = (
                    if (nodeValue == null) textStyle.isUnderlineEnabled else nodeValue.toBoolean()
                )

                "fontFamily" -> textStyle.fontFamily = getFontFamily(nodeValue)
            }
        }
    }

    /**
     * Narrows parseColor to one int: theme is checked first in any case, and any result that is
     * not a SolidColor, such as a gradient or a lookup key, falls back to defaultColor.
     */
    private fun parseSolidColor(
        color: String?,
        defaultColor: Int,
        properties: ZMLBuilderProperties
    ): Int {
        if (color != null && color.equals("theme", true)) {
            return properties.themeColor
        }
        val colorObj = parseColor(color, properties, defaultColor)
        return if (colorObj is SolidColor) {
            colorObj.color
        } else {
            defaultColor
        }
    }

    /**
     * Decodes a colour string into a solid colour, gradient or lookup key. Blank gives
     * defaultColor, theme the theme colour and transparent ZMLColor.TRANSPARENT; text starting
     * with rgb is tried as a gradient first, then as rgb or rgba. Hex values are normalised to a
     * form Color.parseColor accepts, and other text is tried as a {{key}} lookup, then a gradient,
     * then a colour name. Anything Color.parseColor rejects gives defaultColor.
     */
    private fun parseColor(
        colorValue: String?,
        properties: ZMLBuilderProperties,
        defaultColor: Int = Color.TRANSPARENT
    ): ZMLColor {
        if (colorValue.isNullOrBlank()) {
            return SolidColor(defaultColor)
        } else if (colorValue.equals("theme", true)) {
            return SolidColor(properties.themeColor)
        }
        var color = colorValue.trim().lowercase(Locale.ROOT)
        if (color.isEmpty()) {
            return SolidColor(defaultColor)
        } else if ("transparent" == color) {
            return ZMLColor.TRANSPARENT
        } else if (color.startsWith("rgb")) {
            return parseGradient(color, properties) ?: SolidColor(parseRgbColor(color))
        }
        try {
            if (color.startsWith("#")) {
                val colorLength = color.length
                if (colorLength == 4 || colorLength == 5) {
                    // If color code is four digit code(rgb) then converting to six digit
                    // code(rrggbb) by duplicating each digit excluding '#'
                    // handling alpha if color code have alpha like #abcd using the code
                    var sixDigitColor = "#"
                    // #abcd becomes #ddaabbcc, its fourth digit going first as alpha, and #abc
                    // becomes #aabbcc.
                    if (colorLength == 5) {
                        sixDigitColor += color[4].toString() + color[4]
                    }
                    for (i in 1..3) {
                        sixDigitColor += color[i].toString() + color[i]
                    }
                    color = sixDigitColor
                } else if (colorLength == 9) {
                    val sixDigitColor = "#" + color[7] + color[8] + color.substring(
                        1,
                        7
                    ) // converting to AARRGGBB from RRGGBBAA
                    // #11223344 becomes #44112233.
                    color = sixDigitColor
                }
            } else {
                // The lookup key is taken from the trimmed original text, so its case is kept; the
                // gradient check uses the lowercased text.
                val lookupColor = parseLookupColorKey(colorValue.trim())
                if (!lookupColor.isNullOrBlank()) {
                    return LookupColor(lookupColor)
                }
                val gradient = parseGradient(color, properties)
                if (gradient != null) {
                    return gradient
                }
            }
            return SolidColor(Color.parseColor(color))
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        return SolidColor(defaultColor)
    }

    /**
     * Spaces are removed and the text lowercased before matching, so RGB(255, 0, 0) becomes
     * rgb(255,0,0). Each channel must be 0 to 255 and the rgba alpha 0 to 1, which is scaled by
     * 255 and truncated: rgba(255,0,0,0.5) gives alpha 127. find() matches anywhere, so text
     * around the pattern is ignored, and no match gives transparent.
     */
    private fun parseRgbColor(rgbValue: String?): Int {
        val value = rgbValue?.replace(" ", "")?.lowercase(Locale.ROOT)?.trim()
        if (value.isNullOrEmpty()) {
            return Color.TRANSPARENT
        } else if (value.startsWith("rgba")) {
            val pattern = Pattern.compile("rgba[(]([01]?[0-9]?[0-9]|2[0-4][0-9]|25[0-5]),([01]?[0-9]?[0-9]|2[0-4][0-9]|25[0-5]),([01]?[0-9]?[0-9]|2[0-4][0-9]|25[0-5]),(0(.[0-9]+)?|1(.0+)?)[)]")
            val matcher = pattern.matcher(value)
            if (matcher.find()) {
                val a = (255 * (matcher.group(4) ?: "1").toFloat()).toInt()
                val r = (matcher.group(1) ?: "0").toInt()
                val g = (matcher.group(2) ?: "0").toInt()
                val b = (matcher.group(3) ?: "0").toInt()
                return Color.argb(a, r, g, b)
            }
        } else if (value.startsWith("rgb")) {
            val pattern =
                Pattern.compile("rgb[(]([01]?[0-9]?[0-9]|2[0-4][0-9]|25[0-5]),([01]?[0-9]?[0-9]|2[0-4][0-9]|25[0-5]),([01]?[0-9]?[0-9]|2[0-4][0-9]|25[0-5])[)]")
            val matcher = pattern.matcher(value)
            if (matcher.find()) {
                val r = (matcher.group(1) ?: "1").toInt()
                val g = (matcher.group(2) ?: "0").toInt()
                val b = (matcher.group(3) ?: "0").toInt()
                return Color.rgb(r, g, b)
            }
        }
        return Color.TRANSPARENT
    }

    /**
     * The action type picks a default component type for Form, Report and Page, which form, report
     * or page attributes then replace along with the link name: action Form with form=orders gives
     * compType form and componentLinkName orders. When componentLinkName, linkName and one of
     * form, report or page appear together, the last one in map order wins. environment is
     * lowercased, and the finished map replaces the action's paramsMap.
     */
    private fun getActionForElement(attributes: NamedNodeMap, actionType: String): PageAction {
        val actionObj = PageAction(getActionType(actionType))
        val actionParams: HashMap<String, String> = HashMap()
        when (actionObj.actionType) {
            202 -> actionParams["compType"] = "form"
            203 -> actionParams["compType"] = "report"
            205 -> actionParams["compType"] = "page"
        }
        for (index in 0 until attributes.length) {
            val nodeValue = attributes.item(index).nodeValue
            val nodeName = attributes.item(index).nodeName
            when (nodeName) {
                "actionId" -> actionObj.customActionID = nodeValue.toLong()
                "form" -> {
                    actionParams["compType"] = "form"
                    actionParams["componentLinkName"] = nodeValue
                }

                "report" -> {
                    actionParams["compType"] = "report"
                    actionParams["componentLinkName"] = nodeValue
                }

                "page" -> {
                    actionParams["compType"] = "page"
                    actionParams["componentLinkName"] = nodeValue
                }

                "environment" -> actionParams[nodeName] = nodeValue.lowercase(Locale.ROOT)
                "content" -> actionObj.contentString = nodeValue
                "target", "appLinkName", "config", "url", "parameters" -> actionParams[nodeName] =
                    nodeValue

                "componentLinkName", "linkName" -> actionParams["componentLinkName"] = nodeValue
                "functionName" -> actionParams[nodeName] = nodeValue
                "funArgs" -> actionObj.functionArgs = nodeValue
                "confirmationMsg" -> actionObj.confirmationMessage = nodeValue
                "confirmButtonText" -> actionObj.confirmButtonText = nodeValue
                "cancelButtonText" -> actionObj.cancelButtonText = nodeValue
                "executeWorkflow" -> actionObj.isExecuteAfterConfirmation = (
                    isExecuteFunctionAfterConfirmation(nodeValue)
                )
            }
        }
        actionObj.paramsMap = actionParams
        return actionObj
    }

    /**
     * Null for a blank image value, so an empty bgImage sets the element's background image to
     * null. Position, alignment and repeat keep the BackgroundImage defaults for unknown values.
     */
    private fun getBackgroundImage(
        attributes: NamedNodeMap,
        bgImageValue: String
    ): BackgroundImage? {
        if (bgImageValue.isBlank()) {
            return null
        }
        val background = BackgroundImage(bgImageValue)
        for (index in 0 until attributes.length) {
            val nodeValue = attributes.item(index).nodeValue
            when (attributes.item(index).nodeName) {
                "bgHorizontalAlign" -> background.horizontalAlign =
                    getBgImageHAlign(nodeValue, background.horizontalAlign)

                "bgImagePosition" -> background.position =
                    getBgImagePositionType(nodeValue, background.position)

                "bgVerticalAlign" -> background.verticalAlign =
                    getBgImageVAlign(nodeValue, background.verticalAlign)

                "bgImageRepeat" -> background.repeatMode =
                    getBgImageRepeatMode(nodeValue, background.repeatMode)

                "bgtype" -> background.bgType = getBgImageType(nodeValue)
            }
        }

        return background
    }

    /**
     * Attribute lookup with a fallback when the attribute or its value is absent; an empty value
     * is returned as is.
     */
    private fun getValueFromNodeAttributes(
        attributes: NamedNodeMap,
        key: String,
        defaultValue: String
    ): String {
        val attrItem = attributes.getNamedItem(key)
        if (attrItem != null) {
            val value = attrItem.nodeValue
            if (value != null) {
                return value
            }
        }
        return defaultValue
    }

    /**
     * true in any case gives true; a missing attribute or any other value gives false.
     */
    private fun getBooleanFromNodeAttributes(
        attributes: NamedNodeMap,
        key: String
    ): Boolean {
        val attrItem = attributes.getNamedItem(key)
        if (attrItem != null) {
            val value = attrItem.nodeValue
            if (value != null) {
                return value.toBoolean()
            }
        }
        return false
    }

    /**
     * Float attribute with the default used when the attribute is absent or ZMLUtil.stringToFloat
     * cannot read it.
     */
    private fun getDIPFromNodeAttributes(
        attributes: NamedNodeMap, key: String,
        defaultValue: Float
    ): Float {
        var result = defaultValue
        val attrItem = attributes.getNamedItem(key)
        if (attrItem != null) {
            result = ZMLUtil.stringToFloat(attrItem.nodeValue, defaultValue)
        }
        return result
    }

    /**
     * Solid colour of the named attribute, or defaultValue when the attribute is absent or
     * unreadable.
     */
    private fun getColorFromAttributes(
        attributes: NamedNodeMap,
        key: String,
        defaultValue: Int,
        zmlBuilderProperties: ZMLBuilderProperties
    ): Int {
        val bgColorAttrItem = attributes.getNamedItem(key)
        return if (bgColorAttrItem != null) {
            parseSolidColor(bgColorAttrItem.nodeValue, defaultValue, zmlBuilderProperties)
        } else defaultValue
    }

    /**
     * A value containing px in any case is read as pixels, with the default's text size as
     * fallback; any other value is a size key mapped through FontSizeMapping, with the default's
     * key used when it is not an integer.
     */
    private fun getTextSize(value: String, defaultSize: FontSizeMap): Int {
        val lowerCaseValue = value.lowercase(Locale.ROOT)
        return if (lowerCaseValue.contains("px")) {
            ZMLUtil.stringToFloat(value, defaultSize.textSize.toFloat()).toInt()
        } else FontSizeMap.FontSizeMapping.getTextSize(
            ZMLUtil.toInt(value, defaultSize.key)
        )
    }

    /**
     * Same as the overload above, except that a key ZMLUtil.toInt cannot read returns
     * defaultTextSize directly instead of mapping a default key.
     */
    private fun getTextSize(value: String, defaultTextSize: Int): Int {
        val lowerCaseValue = value.lowercase(Locale.ROOT)
        if (lowerCaseValue.contains("px")) {
            return ZMLUtil.stringToFloat(value, defaultTextSize.toFloat()).toInt()
        } else {
            val key = ZMLUtil.toInt(value, -1)
            if (key == -1) return defaultTextSize
            else return FontSizeMap.FontSizeMapping.getTextSize(key)
        }
    }

    /**
     * Icon counterpart of getTextSize: px values are pixels with the default's icon size as
     * fallback, and other values are size keys mapped to icon sizes.
     */
    private fun getIconSize(value: String, defaultSize: FontSizeMap): Int {
        val lowerCaseValue = value.lowercase(Locale.ROOT)
        return if (lowerCaseValue.contains("px")) {
            ZMLUtil.stringToFloat(value, defaultSize.iconSize.toFloat()).toInt()
        } else FontSizeMap.FontSizeMapping.getIconSize(
            ZMLUtil.toInt(
                value,
                defaultSize.key
            )
        )
    }

    /**
     * Case-sensitive; null or unknown values give 100, which ensureAlignmentProperties treats as
     * unset.
     */
    private fun getVerticalAlignment(value: String?): Int {
        return when (value) {
            "top" -> 101
            "middle" -> 102
            "bottom" -> 103
            else -> 100
        }
    }

    /**
     * Case-sensitive; null or unknown values give 110, which ensureAlignmentProperties treats as
     * unset.
     */
    private fun getHorizontalAlignment(value: String?): Int {
        return when (value) {
            "left" -> 111
            "center" -> 112
            "right" -> 113
            else -> 110
        }
    }

    /**
     * Case-sensitive; unknown values keep the caller's current alignment.
     */
    private fun getTextAlignment(value: String?, defaultValue: Int): Int {
        return when (value) {
            "left" -> 801
            "center" -> 802
            "right" -> 803
            else -> defaultValue
        }
    }

    /**
     * Matches by case-sensitive prefix: lato must be lowercase while Roboto and Robotoslab are
     * capitalised. Robotoslab is tested before Roboto because every Robotoslab value also starts
     * with Roboto.
     */
    private fun getFontFamily(value: String?): FontFamily {
        if (value != null) {
            return when {
                value.startsWith("lato") -> FontFamily.LATO
                value.startsWith("Robotoslab") -> FontFamily.ROBOTO_SLAB
                value.startsWith("Roboto") -> FontFamily.ROBOTO
                else -> FontFamily.DEFAULT
            }
        }
        return FontFamily.DEFAULT
    }

    /**
     * Only flat and rounded are recognised; getButtonElement passes 1000 as default, so any other
     * value is handled like flat.
     */
    private fun getButtonType(value: String?, defaultValue: Int): Int {
        return when (value) {
            "flat" -> 1000
            "rounded" -> 1001
            else -> defaultValue
        }
    }

    /**
     * weburl and url are synonyms; unknown values keep the image's current type.
     */
    private fun getImageType(value: String?, defaultValue: Int): Int {
        return when (value) {
            "icon" -> 901
            "computer" -> 902
            "weburl", "url" -> 903
            "userprofile" -> 904
            else -> defaultValue
        }
    }

    /**
     * Case-sensitive names; CustomAction and Function share one type, and unknown names give 200,
     * which gets no default compType in getActionForElement.
     */
    private fun getActionType(value: String?): Int {
        return when (value) {
            "Form" -> 202
            "Report" -> 203
            "Link" -> 204
            "Page" -> 205
            "Share" -> 206
            "EditRecord" -> 208
            "DeleteRecord" -> 209
            "DuplicateRecord" -> 210
            "CustomAction", "Function" -> 201
            else -> 200
        }
    }

    /**
     * Exact, case-sensitive match on the chart name including its spaces; unknown names give 600.
     */
    private fun getChartType(value: String?): Int {
        return when (value) {
            "Column" -> 601
            "Stacked Column" -> 602
            "Stacked Percentage Column" -> 603
            "Stacked Percentage Bar" -> 606
            "Bar" -> 604
            "Stacked Bar" -> 605
            "Line" -> 607
            "Scatter" -> 608
            "Area" -> 609
            "Stacked Area" -> 610
            "Web" -> 611
            "Stacked Web" -> 612
            "Pie" -> 613
            "Donut" -> 614
            "Semi Donut" -> 615
            "Funnel" -> 616
            else -> 600
        }
    }

    /**
     * This and the next three helpers match case-sensitively and keep the BackgroundImage's
     * current value for unknown input.
     */
    private fun getBgImagePositionType(value: String?, defaultValue: Int): Int {
        return when (value) {
            "fit" -> 50001
            "fill" -> 50002
            "tile" -> 50003
            else -> defaultValue
        }
    }

    private fun getBgImageRepeatMode(value: String?, defaultValue: Int): Int {
        return when (value) {
            "no-repeat" -> 50011
            "repeat-x" -> 50012
            "repeat-y" -> 50013
            "repeat" -> 50014
            else -> defaultValue
        }
    }

    private fun getBgImageVAlign(value: String?, defaultValue: Int): Int {
        return when (value) {
            "top" -> 50024
            "center" -> 50025
            "bottom" -> 50026
            else -> defaultValue
        }
    }

    private fun getBgImageHAlign(value: String?, defaultValue: Int): Int {
        return when (value) {
            "left" -> 50021
            "center" -> 50022
            "right" -> 50023
            else -> defaultValue
        }
    }

    /**
     * Lowercases first, unlike the other background helpers; anything but weburl or gallery gives
     * 50030.
     */
    private fun getBgImageType(value: String): Int {
        val type = value.lowercase(Locale.ROOT)
        return when (type) {
            "weburl" -> 50032
            "gallery" -> 50031
            else -> 50030
        }
    }

    /**
     * Case-insensitive; null is never fill.
     */
    private fun isFillSize(value: String?): Boolean {
        return "fill".equals(value, true)
    }

    /**
     * Case-insensitive; any other value, or null, runs the workflow without waiting for
     * confirmation.
     */
    private fun isExecuteFunctionAfterConfirmation(executionType: String?): Boolean {
        return "afterConfirmation".equals(executionType, true)
    }

    /**
     * A single token is a case-sensitive preset: Thin, Light, Medium, Bold and Heavy give
     * PresetShadow 1, 2, 4, 6 and 8, none removes the shadow, and any other word keeps the
     * existing one. Otherwise the tokens are offsetX, offsetY, blur, spread and colour in that
     * order, with blank tokens from repeated spaces skipped. 2 4 6 0 #000000 gives a custom
     * shadow, 2 4 6 lacks a colour and keeps the existing shadow, and a sixth token is ignored.
     */
    private fun parseShadow(
        value: String,
        existingShadow: Shadow?,
        zmlBuilderProperties: ZMLBuilderProperties
    ): Shadow? {
        val shadows = value.split(" ")
        if (shadows.size == 1) {
            when (value) {
                "Light" -> return PresetShadow(2f)
                "Thin" -> return PresetShadow(1f)
                "Medium" -> return PresetShadow(4f)
                "Bold" -> return PresetShadow(6f)
                "Heavy" -> return PresetShadow(8f)
                "none" -> return null
            }
            return existingShadow
        }

        var offsetX: Float? = null
        var offsetY: Float? = null
        var blurRadius: Float? = null
        var spreadRadius: Float? = null
        var shadowColor: Int? = null
        var currentIndex = -1

        for (shadowValue in shadows) {
            if (shadowValue.isBlank()) continue
            currentIndex++

            when (currentIndex) {
                0 -> offsetX = ZMLUtil.stringToSignedFloat(shadowValue, 0f)
                1 -> offsetY = ZMLUtil.stringToSignedFloat(shadowValue, 0f)
                2 -> blurRadius = ZMLUtil.stringToFloat(shadowValue, 0f)
                3 -> spreadRadius = ZMLUtil.stringToFloat(shadowValue, 0f)
                4 -> shadowColor = parseSolidColor(shadowValue, Color.LTGRAY, zmlBuilderProperties)
            }
        }

        // Check if all required properties for a custom shadow are present.
        if (offsetX != null && offsetY != null && blurRadius != null && shadowColor != null) {
            return CustomShadow(offsetX, offsetY, blurRadius, spreadRadius ?: 0f, shadowColor)
        }

        return existingShadow
    }

    /**
     * Returns the text between the first {{ and the next }}: {{status}} and bg-{{status}}-x both
     * give status, and missing closing braces give null. An empty key from {{}} counts as no
     * lookup in parseColor.
     */
    private fun parseLookupColorKey(color: String): String? {
        var key: String? = null
        val index = color.indexOf("{{")
        if (index != -1) {
            val endIndex = color.indexOf("}}", index + 2)
            if (endIndex != -1) {
                key = color.substring(index + 2, endIndex)
            }
        }
        return key
    }

    /**
     * Parses a comma-separated gradient: an optional leading angle in deg, then colour stops, each
     * a colour optionally followed by a position. Commas inside parentheses don't split, so rgba
     * stops stay whole. Returns null with fewer than three parts or fewer than two stops, so plain
     * colours fall through to the other parsers.
     */
    private fun parseGradient(gradientValue: String, properties: ZMLBuilderProperties): Gradient? {
        // Split by comma, but not within parentheses (for rgba(...))
        val parts = mutableListOf<String>()
        var depth = 0
        var current = StringBuilder()
        for (c in gradientValue) {
            when (c) {
                '(' -> { depth++; current.append(c) }
                ')' -> { depth--; current.append(c) }
                ',' -> {
                    if (depth == 0) {
                        parts.add(current.toString().trim())
                        current = StringBuilder()
                    } else {
                        current.append(c)
                    }
                }
                else -> current.append(c)
            }
        }
        if (current.isNotEmpty()) parts.add(current.toString().trim())
        if (parts.size < 3) return null // Not enough color stops

        // Parse angle (optional)
        var angle = 0f
        var idx = 0
        if (parts[0].endsWith("deg")) {
            // A malformed angle such as xdeg becomes 0 instead of failing.
            angle = parts[0].removeSuffix("deg").toFloatOrNull() ?: 0f
            idx = 1
        }

        // Parse color stops
        val colors = mutableListOf<Int>()
        val positions = mutableListOf<Float>()
        for (i in idx until parts.size) {
            val part = parts[i].trim()
            // Split color and position (e.g. "#ff0000 0%")
            val lastSpace = part.lastIndexOf(' ').let { if (it > part.lastIndexOf(')')) it else -1 }
            val colorPart: String
            val posPart: String?
            if (lastSpace > 0) {
                colorPart = part.substring(0, lastSpace).trim()
                posPart = part.substring(lastSpace + 1).trim()
            } else {
                colorPart = part.trim()
                posPart = null
            }
            // A stop's colour can't itself be a gradient; an unreadable one becomes transparent,
            // and a stop without a position gets 0.
            val color = parseSolidColor(colorPart, Color.TRANSPARENT, properties)
            // Positions are clamped to 0–100 and scaled to 0–1, so 150 becomes 1.0 and 50 becomes
            // 0.5.
            val pos = posPart?.let { ZMLUtil.stringToFloat(it, 0f).coerceIn(0f, 100f) / 100f } ?: 0f
            colors.add(color)
            positions.add(pos)
        }
        if (colors.size < 2) return null
        // The angle is rotated by -90 and wrapped into 0–360: 180deg gives 90, 0deg gives 270 and
        // 45deg gives 315.
        return Gradient(colors.toIntArray(), positions.toFloatArray(), (angle - 90 + 360) % 360 )
    }

}

package com.zoho.creator.zml.android

import android.content.Context
import android.print.PrintManager
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment

import com.zoho.creator.customviews.CustomNestedScrollView
import com.zoho.creator.zml.android.interfaces.ZMLHelper
import com.zoho.creator.zml.android.model.PageChart
import com.zoho.creator.zml.android.model.PageElement
import com.zoho.creator.zml.android.model.PageElementContainer
import com.zoho.creator.zml.android.model.PagePanel
import com.zoho.creator.zml.android.model.PageText
import com.zoho.creator.zml.android.model.PageWidget
import com.zoho.creator.zml.android.model.RelatedElement
import com.zoho.creator.zml.android.model.ZMLPage
import com.zoho.creator.zml.android.parser.ZMLParser
import com.zoho.creator.zml.android.ui.PagePrintAdapter
import com.zoho.creator.zml.android.util.CustomTextView
import com.zoho.creator.zml.android.util.PrintCallback
import com.zoho.creator.zml.android.util.ZMLUtil

import org.w3c.dom.Node

/**
 * Stand-in for the ZML page renderer, which this tree does not hold. Panels are parsed with
 * ZMLParser; a panel is drawn as a plain vertical list holding one text view per text element.
 * The views are tagged the way the report layout builders bind record values: each text view keeps
 * its "${field}" template under R.id.field_names_tag, and the panel view keeps the views, by
 * template, under R.id.view_holder_map_tag (with R.id.field_names_list_tag set).
 * A page is drawn the same plain way: a scroll view holding a vertical list (tagged "ZML-Layout")
 * with one block per element the page draws, tagged with the element's id, holding the element's
 * title and texts. Charts, images and the like show only their title; while an element is being
 * refreshed its block is dimmed.
 */
class ZMLPageBuilder(private val context: Context, val properties: ZMLBuilderProperties) {

    private var zmlHelper: ZMLHelper? = null

    fun setZMLHelper(zmlHelper: ZMLHelper) {
        this.zmlHelper = zmlHelper
    }

    fun getPanelElement(panelNode: Node, properties: ZMLBuilderProperties): PagePanel {
        return ZMLParser.getPanelElement(null, panelNode, properties) as PagePanel
    }

    fun getPanelView(panel: PagePanel): View {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val views = HashMap<String, View?>()
        val templates = ArrayList<String>()
        addTextViews(panel, layout, views, templates)
        layout.setTag(R.id.field_names_list_tag, templates)
        layout.setTag(R.id.view_holder_map_tag, views)
        return layout
    }

    private fun addTextViews(container: PageElementContainer, layout: LinearLayout, views: HashMap<String, View?>, templates: ArrayList<String>) {
        val iterator = container.getChildIterator()
        while (iterator.hasNext()) {
            val element: PageElement = iterator.next()
            if (element is PageText) {
                val textView = CustomTextView(context)
                val template = element.prefixValue + element.value + element.suffixValue
                textView.setTag(R.id.field_names_tag, template)
                textView.setTextColor(properties.themeColor)
                layout.addView(textView)
                templates.add(template)
                views[template + "#" + templates.size] = textView
            } else if (element is PageElementContainer) {
                addTextViews(element, layout, views, templates)
            }
        }
    }

    fun getPageView(zmlPage: ZMLPage): View {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.tag = "ZML-Layout"
        for (element in ZMLUtil.getRenderablePrimaryChildElements(zmlPage)) {
            val elementLayout = LinearLayout(context)
            elementLayout.orientation = LinearLayout.VERTICAL
            if (element.elementId.isNotEmpty()) {
                elementLayout.tag = element.elementId
            }
            val cardProperties = properties.cardProperties
            if (zmlPage.displayType == ZMLPage.DISPLAY_TYPE_CARD && cardProperties != null) {
                val margin = ZMLUtil.dpToPx(cardProperties.margin)
                elementLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    setMargins(margin, margin, margin, 0)
                }
            }
            addElementViews(zmlPage, element, elementLayout)
            layout.addView(elementLayout)
        }
        val scrollView = CustomNestedScrollView(context)
        scrollView.addView(layout)
        return scrollView
    }

    private fun addElementViews(zmlPage: ZMLPage, element: PageElement, elementLayout: LinearLayout) {
        if (!element.title?.title.isNullOrEmpty()) {
            elementLayout.addView(getElementTitleView(zmlPage, element))
        }
        addPageTexts(element, elementLayout)
    }

    private fun addPageTexts(element: PageElement, layout: LinearLayout) {
        if (element is PageText) {
            val textView = CustomTextView(context)
            textView.text = element.prefixValue + element.value + element.suffixValue
            layout.addView(textView)
        } else if (element is PageElementContainer) {
            val iterator = element.getChildIterator()
            while (iterator.hasNext()) {
                addPageTexts(iterator.next(), layout)
            }
        }
    }

    fun getElementTitleView(zmlPage: ZMLPage, element: PageElement): View {
        val titleView = CustomTextView(context)
        titleView.id = R.id.elementTitle
        titleView.text = element.title?.title ?: ""
        return titleView
    }

    /**
     * A web view showing the widget's URL (or its HTML when it has no URL), filling the page's
     * height when [fillsPage] is true.
     */
    fun getSingleWidgetView(zmlPage: ZMLPage, pageWidget: PageWidget, fillsPage: Boolean): View {
        val webView = ZMLUtil.getWebView(-1, context, zmlHelper)
        if (pageWidget.widgetUrl.isNotEmpty()) {
            webView.loadUrl(pageWidget.widgetUrl)
        } else {
            webView.loadDataWithBaseURL(pageWidget.domain, pageWidget.widgetHtml, "text/html", "UTF-8", null)
        }
        webView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            if (fillsPage) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return webView
    }

    /**
     * Prints the view through Android's print service, in pages. Without a view group to print
     * or a print service, the message is shown instead.
     */
    fun printPage(context: Context, view: View?, printCallback: PrintCallback?, printNotSupportedMessage: String, printJobName: String?) {
        val printManager = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager
        if (view !is ViewGroup || printManager == null) {
            Toast.makeText(context, printNotSupportedMessage, Toast.LENGTH_SHORT).show()
            return
        }
        val printAdapter = PagePrintAdapter(context, view, false)
        if (!printJobName.isNullOrEmpty()) {
            printAdapter.setPrintJobName(printJobName)
        }
        printAdapter.setPrintCallback(printCallback)
        printManager.print(printAdapter.getPrintJobName(), printAdapter, null)
    }

    fun doPreActionsForRelatedElementRefresh(layout: ViewGroup, relatedElements: List<RelatedElement>, fragment: Fragment) {
        for (relatedElement in relatedElements) {
            findElementView(layout, relatedElement.id)?.alpha = LOADING_ALPHA
        }
    }

    /**
     * Redraws the blocks of the refreshed elements from the updated page (unless the refresh
     * failed, when they keep their content) and ends their loading state.
     */
    fun doPostActionsForRelatedElementRefresh(zmlPage: ZMLPage, layout: ViewGroup, relatedElements: List<RelatedElement>, isErrorOccurred: Boolean) {
        for (relatedElement in relatedElements) {
            val elementLayout = findElementView(layout, relatedElement.id) as? LinearLayout ?: continue
            if (!isErrorOccurred) {
                val element = zmlPage.getPageRows().firstNotNullOfOrNull { ZMLParser.findRelatedElement(it, relatedElement) }
                if (element != null) {
                    elementLayout.removeAllViews()
                    addElementViews(zmlPage, element, elementLayout)
                }
            }
            elementLayout.alpha = 1f
        }
    }

    fun doPreActionsForChartRefresh(pageChart: PageChart, pageView: ViewGroup) {
        findElementView(pageView, pageChart.elementId)?.alpha = LOADING_ALPHA
    }

    fun doPostActionsForChartRefresh(pageChart: PageChart, pageView: ViewGroup, isErrorOccurred: Boolean) {
        findElementView(pageView, pageChart.elementId)?.alpha = 1f
    }

    fun doPreActionsForChartBottomSheetRefresh(pageChart: PageChart, view: View) {
        view.alpha = LOADING_ALPHA
    }

    fun doPostActionsForChartBottomSheetRefresh(pageChart: PageChart, view: View, isErrorOccurred: Boolean) {
        view.alpha = 1f
    }

    private fun findElementView(layout: ViewGroup, elementId: String?): View? {
        if (elementId.isNullOrEmpty()) {
            return null
        }
        return layout.findViewWithTag(elementId)
    }

    companion object {
        private const val LOADING_ALPHA = 0.4f
    }
}

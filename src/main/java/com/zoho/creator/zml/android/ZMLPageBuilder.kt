package com.zoho.creator.zml.android

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import com.zoho.creator.zml.android.interfaces.ZMLHelper
import com.zoho.creator.zml.android.model.PageElement
import com.zoho.creator.zml.android.model.PageElementContainer
import com.zoho.creator.zml.android.model.PagePanel
import com.zoho.creator.zml.android.model.PageText
import com.zoho.creator.zml.android.parser.ZMLParser
import com.zoho.creator.zml.android.util.CustomTextView

import org.w3c.dom.Node

/**
 * Stand-in for the ZML page renderer, which this tree does not hold. Panels are parsed with
 * ZMLParser; a panel is drawn as a plain vertical list holding one text view per text element.
 * The views are tagged the way the report layout builders bind record values: each text view keeps
 * its "${field}" template under R.id.field_names_tag, and the panel view keeps the views, by
 * template, under R.id.view_holder_map_tag (with R.id.field_names_list_tag set).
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
}

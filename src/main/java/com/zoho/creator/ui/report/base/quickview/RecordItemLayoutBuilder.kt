/*
 * Builds the Android view for a report record item from a ZML panel layout. The type given at
 * construction selects the quick view or detail view source. buildLayoutModel finds that source's
 * panel node, or parses a fixed one-row fallback panel, and the lazily created ZMLPageBuilder
 * turns it into a PagePanel cached in layoutModel. getItemLayout builds that model on first use
 * and then creates a fresh, styled view from it on each call.
 */
package com.zoho.creator.ui.report.base.quickview

import android.content.Context
import android.graphics.Typeface
import android.view.View

import androidx.annotation.IntDef
import androidx.core.content.ContextCompat

import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.zml.android.ZMLBuilderProperties
import com.zoho.creator.zml.android.ZMLPageBuilder
import com.zoho.creator.zml.android.interfaces.ZMLHelper
import com.zoho.creator.zml.android.model.FontInfo
import com.zoho.creator.zml.android.model.PagePanel
import com.zoho.creator.zml.android.util.ZMLUtil

import org.w3c.dom.Node

/**
 * A detail view type needs a non-null datablock, or building the layout throws
 * UnsupportedOperationException.
 */
class RecordItemLayoutBuilder(
    context: Context,
    private val zcReport: ZCReport,
    private val type: Int,
    private val datablock: ZCDatablock? = null
) {
    companion object {
        const val QUICK_VIEW_ITEM_LAYOUT = 1
        const val DETAIL_VIEW_ITEM_LAYOUT = 2

        // Used when no usable custom panel layout is available
        const val FALLBACK_ZML_STRING = "<panel>"+"<pr height='72px' width='fill'><pc width='100%'></pc></pr>"+"</panel>"
    }

    @IntDef(value = [QUICK_VIEW_ITEM_LAYOUT, DETAIL_VIEW_ITEM_LAYOUT])
    @Retention(AnnotationRetention.SOURCE)
    annotation class ItemLayoutType

    private var layoutModel: PagePanel? = null

    /**
     * Created on first access, reading theme, dark mode and link colour from the constructor's
     * context; the helper routes every typeface lookup through ZCReportUIUtil.
     */
    private val mBuilder: ZMLPageBuilder by lazy {
        val properties = ZMLBuilderProperties()
        properties.isListItemView = true
        properties.isDarkTheme = ZCBaseUtilKt.isDarkModeApplied(context)
        properties.linkTextColor = ZCBaseUtil.getThemeColor(context)
        properties.setThemeColor(ZCBaseUtilKt.getThemeTextColor(context))
        val builder = ZMLPageBuilder(context, properties)
        builder.setZMLHelper(object : ZMLHelper {
            override fun getTypeface(context: Context, fontInfo: FontInfo): Typeface {
                return ZCReportUIUtil.getTypeface(context, fontInfo)
            }
        })
        builder
    }

    /**
     * Passes a null datablock, so an instance made this way can build only the quick view layout.
     */
    constructor (activity : ZCBaseActivity, zcReport: ZCReport, type: Int) : this(activity, zcReport, type, null)

    private fun getQuickViewLayoutNode(): Node {
        var quickViewLayoutNode: Node? = null
        // With the layouts tag, the first quick view datablock supplies the node and an empty list
        // leaves it null; otherwise customLayoutXML must be non-null, or the !! throws.
        if (zcReport.isLayoutsTagFound) {
            if (!zcReport.quickViewDatablocksList.isEmpty()) {
                quickViewLayoutNode =
                    zcReport.quickViewDatablocksList[0].customLayoutXmlNode
            }
        } else if (zcReport.customLayoutXML!!.isNotEmpty()) {
            quickViewLayoutNode = ZMLUtil.stringToNode(zcReport.customLayoutXML)
        }

        // The node is a wrapper whose first child must be the panel element; a null node, no
        // children or any other first child, such as a leading text node, selects the fallback
        // panel.
        if (quickViewLayoutNode?.firstChild != null && quickViewLayoutNode.firstChild.nodeName == "panel") {
            quickViewLayoutNode = quickViewLayoutNode.firstChild

            try {
                // Stripping failures are swallowed, so the panel is used with its empty text nodes
                // left in.
                ZMLUtil.removeEmptyTextnode(quickViewLayoutNode)
            } catch (ignored: Exception) {
            }
        } else {
            quickViewLayoutNode = ZMLUtil.stringToNode(FALLBACK_ZML_STRING)
        }
        return quickViewLayoutNode!!
    }

    private fun getDetailViewDatablockLayoutNode(): Node {
        var detailViewLayoutNode: Node? = null
        if (datablock != null) {
            detailViewLayoutNode = datablock.customLayoutXmlNode
            // A null node or a node without children falls back instead of throwing, as in the
            // quick view path.
            if (detailViewLayoutNode?.firstChild != null && detailViewLayoutNode.firstChild.nodeName == "panel") {
                detailViewLayoutNode = detailViewLayoutNode.firstChild
                try {
                    ZMLUtil.removeEmptyTextnode(detailViewLayoutNode)
                } catch (ignored: Exception) {
                }
            } else {
                detailViewLayoutNode = ZMLUtil.stringToNode(FALLBACK_ZML_STRING)
            }
        } else {
            // Only the detail view path gets here, when no datablock was passed to the
            // constructor.
            throw  UnsupportedOperationException("Datablock instance not available..")
        }
        return detailViewLayoutNode!!;
    }

    private fun getDatablock(): ZCDatablock? {
        var zcDatablock: ZCDatablock? = null
        // Any type other than the two constants yields null.
        if (type == QUICK_VIEW_ITEM_LAYOUT) {
            zcDatablock = zcReport.quickViewDatablocksList.getOrNull(0)
        } else if (type == DETAIL_VIEW_ITEM_LAYOUT) {
            zcDatablock = datablock
        }
        return zcDatablock;
    }

    private fun isCustomLayout(): Boolean {
        return getDatablock()?.layoutType == 0
    }

    fun buildLayoutModel() {
        // Every type except DETAIL_VIEW_ITEM_LAYOUT takes the quick view path; calling this again
        // rebuilds and replaces the cached model.
        val layoutNodes: Node = if (type == DETAIL_VIEW_ITEM_LAYOUT) {
            getDetailViewDatablockLayoutNode()
        } else {
            getQuickViewLayoutNode()
        }

        layoutModel = mBuilder.getPanelElement(layoutNodes, mBuilder.properties)
    }

    fun getItemLayout(): View {
        // The model is built once, and each later call makes a new view from the same cached
        // model.
        if (layoutModel == null) {
            buildLayoutModel()
        }
        val layoutView = mBuilder.getPanelView(layoutModel!!)
        layoutView.setBackgroundColor(ContextCompat.getColor(layoutView.context, R.color.recordlisting_item_background_color))
        // Runs after the view exists, since it sets the image field link names on the created view
        // hierarchy.
        ZCViewUtil.setImageFieldLinkNamesForQuickView(zcReport, layoutView)
        return layoutView;
    }
}

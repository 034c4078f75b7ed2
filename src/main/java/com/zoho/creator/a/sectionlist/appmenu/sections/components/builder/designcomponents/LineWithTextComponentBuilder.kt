/*
 * Builds a titled line separator as a vertical LinearLayout with the title on top and a rule
 * beneath it. getView creates both children with default styling and returns them in a private
 * DesignComponentModel, so setDataToView can reach them directly. setDataToView sets the text and
 * then restyles the title size, top padding, line insets and minimum height according to
 * isSpaceMappedComponent. Because it overwrites every style it touches, a reused model takes the
 * look of the last component bound to it.
 */
package com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.designcomponents

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.zoho.creator.a.R
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces.ComponentUIBuilder
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces.ComponentUIBuilderModel
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientReference
import com.zoho.creator.framework.model.appmenu.components.designcomponent.LineSeparatorWithTextDesignComponent
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import kotlin.math.roundToInt

class LineWithTextComponentBuilder :
    ComponentUIBuilder<LineSeparatorWithTextDesignComponent> {
    companion object {
        private const val LINE_HEIGHT_IN_DP = 1
    }

    override fun getView(parent: ViewGroup, type: Int): ComponentUIBuilderModel {
        val container = LinearLayout(parent.context, null)
        container.orientation = LinearLayout.VERTICAL

        // The line is created first but added second; addView order, not creation order, places
        // the title above the line.
        val lineView = getLineView(container)
        val titleView = getTitleView(container)

        container.addView(titleView)
        container.addView(lineView)

        return DesignComponentModel(container, titleView, lineView)
    }

    override fun setDataToView(
        clientRef: ClientReference,
        component: LineSeparatorWithTextDesignComponent,
        model: ComponentUIBuilderModel,
        clientHelper: ClientHelper
    ) {
        // A model not made by this builder's getView is skipped rather than cast, so nothing is
        // bound to it.
        if (model !is DesignComponentModel) {
            return
        }
        val context = model.itemView.context
        val titleView = model.titleView
        val lineView = model.lineView
        titleView.text = component.text

        val lineHeightInPx = ZCBaseUtil.dp2pxFloat(LINE_HEIGHT_IN_DP, context).roundToInt()
        val lineColor = ContextCompat.getColor(
            context,
            R.color.sectionlist_design_component_line_separator_color
        )
        val lineDrawable = ColorDrawable(lineColor)
        val lineDrawableWithInset: Drawable
        val insetHeight: Int

        // Space-mapped components get 10 dp insets on each side, so at density 2.0 the minimum
        // height is 20 + 20 + 2 = 42 px. The title uses 16 sp with 10 dp of top padding.
        if (component.isSpaceMappedComponent) {
            val topMargin = ZCBaseUtil.dp2pxFloat(10F, context).roundToInt()
            insetHeight = topMargin * 2
            titleView.textSize = 16F
            titleView.setPadding(0, ZCBaseUtil.dp2px(10, context), 0, 0)
            lineDrawableWithInset =
                InsetDrawable(lineDrawable, 0, topMargin, 0, topMargin)
        } else {
            // Otherwise the insets are uneven: 7.5 dp above and 9.5 dp below. At density 2.0 that
            // is 15 + 19 = 34 px of inset plus a 2 px line, and the title uses 14 sp with 15 dp of
            // padding.
            val marginTop = ZCBaseUtil.dp2pxFloat(10F - 2.5F, context).roundToInt()
            val marginBottom = ZCBaseUtil.dp2pxFloat(10F - 0.5F, context).roundToInt()
            insetHeight = marginTop + marginBottom
            titleView.textSize = 14F
            titleView.setPadding(0, ZCBaseUtil.dp2px(15, context), 0, 0)
            lineDrawableWithInset =
                InsetDrawable(lineDrawable, 0, marginTop, 0, marginBottom)
        }
        val totalHeight = lineHeightInPx + insetHeight

        lineView.minimumHeight = totalHeight
        lineView.background = lineDrawableWithInset
    }

    private fun getLineView(parent: LinearLayout): View {
        val context = parent.context
        val lineView = View(context)
        val lineColor = ContextCompat.getColor(
            context,
            R.color.sectionlist_design_component_line_separator_color
        )
        val lineDrawable = ColorDrawable(lineColor)
        // Default insets of about 9.5 dp each, inside a 20 dp minimum height, leave roughly 1 dp
        // for the line until setDataToView replaces both values.
        lineView.background =
            InsetDrawable(lineDrawable, 0, ZCBaseUtil.dp2px(9.5F, context), 0, ZCBaseUtil.dp2px(9.5F, context))
        lineView.minimumHeight =
            ZCBaseUtil.dp2px(20F, context)
        return lineView
    }

    private fun getTitleView(parent: LinearLayout): ZCCustomTextView {
        val context = parent.context
        val titleView = ZCCustomTextView(context, null)
        titleView.id = R.id.textview
        titleView.textSize = 16F
        titleView.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.sectionlist_design_component_text_color
            )
        )
        titleView.setPadding(0, ZCBaseUtil.dp2px(10, context), 0, 0)
        return titleView
    }

    /**
     * Holds direct references to the title and line so setDataToView can restyle them without
     * searching the container.
     */
    private class DesignComponentModel(
        itemView: View,
        val titleView: ZCCustomTextView,
        val lineView: View
    ) : ComponentUIBuilderModel(itemView, null)
}

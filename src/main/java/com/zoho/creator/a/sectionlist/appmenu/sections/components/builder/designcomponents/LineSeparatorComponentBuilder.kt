/*
 * Draws a thin horizontal rule as a separator. getView builds a View whose background is a solid
 * color inset 5 dp at top and bottom. It then sets the minimum height so that both insets and the
 * 1 dp line fit. setDataToView is empty because the rule does not depend on component data.
 */
package com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.designcomponents

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.zoho.creator.a.R
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces.ComponentUIBuilder
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces.ComponentUIBuilderModel
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientReference
import com.zoho.creator.framework.model.appmenu.components.designcomponent.LineSeparatorDesignComponent
import com.zoho.creator.ui.base.ZCBaseUtil
import kotlin.math.roundToInt

class LineSeparatorComponentBuilder :
    ComponentUIBuilder<LineSeparatorDesignComponent> {
    companion object {
        private const val LINE_HEIGHT_IN_DP = 1
    }

    override fun getView(parent: ViewGroup, type: Int): ComponentUIBuilderModel {
        val context = parent.context
        val lineView = View(context)

        // Rounds the float conversion instead of truncating, so fractional densities still give a
        // visible line; for example, 1 dp at density 2.625 becomes 2.625 and rounds to 3 px.
        val lineHeightInPx = ZCBaseUtil.dp2pxFloat(LINE_HEIGHT_IN_DP, context).roundToInt()
        val lineMarginVertical = ZCBaseUtil.dp2pxFloat(5, context).roundToInt()
        val lineColor = ContextCompat.getColor(
            context,
            R.color.sectionlist_design_component_line_separator_color
        )
        val lineDrawable = ColorDrawable(lineColor)
        lineView.background =
            InsetDrawable(lineDrawable, 0, lineMarginVertical, 0, lineMarginVertical)
        // Height is both insets plus the line: at density 2.0 that is 10 + 10 + 2 = 22 px. When
        // the view is laid out at this minimum, the color left between the insets is exactly the
        // line's thickness.
        lineView.minimumHeight = (lineMarginVertical * 2) + lineHeightInPx

        return ComponentUIBuilderModel(lineView, null)
    }

    override fun setDataToView(
        clientRef: ClientReference,
        component: LineSeparatorDesignComponent,
        model: ComponentUIBuilderModel,
        clientHelper: ClientHelper
    ) {
    }

}

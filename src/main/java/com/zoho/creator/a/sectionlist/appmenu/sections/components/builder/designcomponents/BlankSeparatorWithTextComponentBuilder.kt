/*
 * Renders a blank separator that carries a heading. getView creates a text view styled once with
 * 14 sp text, the design-component text color and 15 dp of top padding. setDataToView later fills
 * in only the component's text. The two calls share nothing but the ComponentUIBuilderModel, whose
 * itemView is that text view.
 */
package com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.designcomponents

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.zoho.creator.a.R
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces.ComponentUIBuilder
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces.ComponentUIBuilderModel
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientReference
import com.zoho.creator.framework.model.appmenu.components.designcomponent.BlankSeparatorWithTextDesignComponent
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView

class BlankSeparatorWithTextComponentBuilder :
    ComponentUIBuilder<BlankSeparatorWithTextDesignComponent> {
    override fun getView(parent: ViewGroup, type: Int): ComponentUIBuilderModel {
        val titleView: ZCCustomTextView = ZCCustomTextView(parent.context, null)
        // The float setter takes scaled pixels (sp), so the size follows the user's font scale.
        titleView.textSize = 14.toFloat()
        titleView.setTextColor(
            ContextCompat.getColor(
                parent.context,
                R.color.sectionlist_design_component_text_color
            )
        )
        titleView.setPadding(0, ZCBaseUtil.dp2px(15, parent.context), 0, 0)
        return ComponentUIBuilderModel(titleView, null)
    }

    /**
     * Casts itemView straight to ZCCustomTextView, so the model must come from this builder's
     * getView; any other view type throws ClassCastException.
     */
    override fun setDataToView(
        clientRef: ClientReference,
        component: BlankSeparatorWithTextDesignComponent,
        model: ComponentUIBuilderModel,
        clientHelper: ClientHelper
    ) {
        (model.itemView as ZCCustomTextView).text = component.text
    }

}

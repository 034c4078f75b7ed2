/*
 * Supplies an empty spacer for a blank separator component. getView builds a plain View with a 10
 * dp minimum height and wraps it in a ComponentUIBuilderModel with null as the second argument.
 * setDataToView does nothing because the spacer has no component data to show.
 */
package com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.designcomponents

import android.view.View
import android.view.ViewGroup
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces.ComponentUIBuilder
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces.ComponentUIBuilderModel
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientReference
import com.zoho.creator.framework.model.appmenu.components.designcomponent.BlankSeparatorDesignComponent
import com.zoho.creator.ui.base.ZCBaseUtil

class BlankSeparatorComponentBuilder : ComponentUIBuilder<BlankSeparatorDesignComponent> {
    override fun getView(parent: ViewGroup, type: Int): ComponentUIBuilderModel {
        val blankView = View(parent.context)
        blankView.minimumHeight =  ZCBaseUtil.dp2px(10, parent.context)
        return ComponentUIBuilderModel(blankView, null)
    }

    /**
     * Left empty because the spacer's look is fixed once in getView and never depends on the
     * component.
     */
    override fun setDataToView(
        clientRef: ClientReference,
        component: BlankSeparatorDesignComponent,
        model: ComponentUIBuilderModel,
        clientHelper: ClientHelper
    ) {
    }

}

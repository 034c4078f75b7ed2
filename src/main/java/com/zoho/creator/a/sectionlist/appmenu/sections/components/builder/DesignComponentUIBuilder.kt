/*
 * Routes design components to a per-type builder chosen by an integer type id. Both view creation
 * and data binding look up the same map. An id with no registered builder raises
 * IllegalStateException instead of producing a view. The map is filled once during construction
 * and never changed afterwards.
 */
package com.zoho.creator.a.sectionlist.appmenu.sections.components.builder

import android.view.ViewGroup

import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.designcomponents.BlankSeparatorComponentBuilder
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.designcomponents.BlankSeparatorWithTextComponentBuilder
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.designcomponents.LineSeparatorComponentBuilder
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.designcomponents.LineWithTextComponentBuilder
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces.ComponentUIBuilder
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces.ComponentUIBuilderModel
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientReference
import com.zoho.creator.framework.model.appmenu.components.types.DesignComponent

class DesignComponentUIBuilder() : ComponentUIBuilder<DesignComponent> {

    // Keyed by design component type id
    private val designComponentBuilders =
        HashMap<Int, ComponentUIBuilder<DesignComponent>>()

    /**
     * Only these four ids are registered; any other id has no builder.
     */
    init {
        designComponentBuilders[31] = BlankSeparatorComponentBuilder()
        designComponentBuilders[33] =
            LineSeparatorComponentBuilder()
        designComponentBuilders[32] =
            BlankSeparatorWithTextComponentBuilder()
        designComponentBuilders[34] =
            LineWithTextComponentBuilder()
    }

    /**
     * The type is passed on unchanged, so the sub-builder sees the same id used for the lookup.
     */
    override fun getView(parent: ViewGroup, type: Int): ComponentUIBuilderModel {
        return getDesignComponentBuilder(type).getView(parent, type)
    }

    override fun setDataToView(
        clientRef: ClientReference,
        component: DesignComponent,
        model: ComponentUIBuilderModel,
        clientHelper: ClientHelper
    ) {
        // The builder is chosen from the component's own typeInt, not from the model. The model
        // should therefore come from getView called with that same id, so that both steps use one
        // sub-builder.
        val builder = getDesignComponentBuilder(component.typeInt)
        builder.setDataToView(clientRef, component, model, clientHelper)
    }

    private fun getDesignComponentBuilder(type: Int): ComponentUIBuilder<DesignComponent> {
        // For an unregistered id, such as 30 or 35, this throws rather than returning null.
        return designComponentBuilders[type] ?: throw IllegalStateException("Unknown component while building UI")
    }

}

package com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces

import android.view.ViewGroup
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientReference

/**
 * Builds the row view for one kind of component and binds a component of that kind to it.
 */
interface ComponentUIBuilder<out T> {

    fun getView(parent: ViewGroup, type: Int): ComponentUIBuilderModel

    fun setDataToView(
        clientRef: ClientReference,
        component: @UnsafeVariance T,
        model: ComponentUIBuilderModel,
        clientHelper: ClientHelper
    )
}

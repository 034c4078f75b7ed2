/*
 * Adds a component's identifiers to a CreatorComponentScreenNameBuilder through usingID.
 * Subclasses only give a distinct type per component kind.
 */
package com.zoho.creator.ui.base.analytics.customscreentracker.helperimpl

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.analytics.customscreentracker.CreatorComponentScreenNameBuilder
import com.zoho.creator.ui.base.analytics.customscreentracker.exception.LinkNameNotSupportedCaseInCustomScreenNameException

open class ComponentValueBuilder(builder: CreatorComponentScreenNameBuilder) : CreatorComponentScreenNameBuilder.ValueBuilder(builder) {

    /**
     * Appends the app ID and then the component ID. An ID that is empty or "-1" is rejected. If
     * applicationID is "-1", the method throws before anything is appended. If only componentID is
     * "", the method throws after the app ID was already appended.
     */
    fun fromZCComponent(component: ZCComponent): ComponentValueBuilder {
        val applicationID = component.getZCApp().applicationID
        val zcAppID:String
        if(applicationID.length > 0 && applicationID != "-1") {
            zcAppID = applicationID
        }else {
            throw LinkNameNotSupportedCaseInCustomScreenNameException("App Link Name is not supported in custom screen name tracking.")
        }
        usingID(zcAppID)
        val componentID:String
        if(component.componentID.length > 0 && component.componentID != "-1") {
            componentID = component.componentID
        }else {
            throw LinkNameNotSupportedCaseInCustomScreenNameException("Component Link Name is not supported in custom screen name tracking.")
        }
        usingID(componentID)
        // Returns this builder, so calls can be chained.
        return this
    }

    class FormValueBuilder(builder: CreatorComponentScreenNameBuilder) : ComponentValueBuilder(builder)
    class PageValueBuilder(builder: CreatorComponentScreenNameBuilder) : ComponentValueBuilder(builder)
    class ReportValueBuilder(builder: CreatorComponentScreenNameBuilder): ComponentValueBuilder(builder)

}

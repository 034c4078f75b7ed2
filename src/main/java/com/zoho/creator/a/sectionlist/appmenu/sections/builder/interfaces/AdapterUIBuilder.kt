/*
 * Defines the contract a section-list adapter uses to create and bind views for sections,
 * components and space-mapped components. A companion helper turns an item's index and list size
 * into a Position that the binding methods take.
 */
package com.zoho.creator.a.sectionlist.appmenu.sections.builder.interfaces

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.zoho.creator.a.sectionlist.appmenu.sections.adapterhelpers.AdapterClientHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientReference
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection

interface AdapterUIBuilder {
    fun getViewForSection(context: Context): View
    fun getViewForComponent(context: Context): View
    /**
     * Receives a function that builds a normal component view for a given parent, so the
     * implementation decides whether and where that view is created.
     */
    fun getViewForSpaceMappedComponent(
        context: Context,
        parent: ViewGroup,
        getViewForNormalComponent: (parent: ViewGroup) -> View
    ): View


    /**
     * The section is typed Any, so implementations must check what object they are given;
     * prevSection may be null.
     */
    fun setViewPropertiesForSection(
        context: Context,
        view: View, section: Any,
        isExpanded: Boolean,
        position: Position,
        prevSection: AppMenuSection?,
    )

    fun setViewPropertiesForComponent(
        context: Context,
        view: View,
        sectionPosition: Position,
        position: Position,
        clientRef: ClientReference,
        component: AppMenuComponent,
        clientHelper: AdapterClientHelper,
    )

    fun setViewPropertiesForSpaceMappedNormalComponent(
        context: Context,
        view: View,
        section: Any,
        position: Position,
        prevSection: AppMenuSection?
    )

    /**
     * Unlike the other setters, position is nullable here, so implementations must handle a
     * missing position.
     */
    fun setViewPropertiesForSpaceMappedDesignComponent(
        context: Context,
        view: View,
        position: Position?,
        prevSection: AppMenuSection?
    )

    /**
     * Where an item sits among its siblings, as computed by
     * getAdapterUiBuilderPositionForPosition.
     */
    enum class Position {
        FIRST, MIDDLE, LAST, SINGLE
    }

    companion object {
        fun getAdapterUiBuilderPositionForPosition(
            dataPosition: Int,
            dataSize: Int
        ): AdapterUIBuilder.Position {
            // The size check comes first, so a lone item is SINGLE rather than FIRST. With size 3,
            // indexes 0, 1 and 2 give FIRST, MIDDLE and LAST. Inputs are not validated: size 0
            // with index 0 gives FIRST.
            return if (dataSize == 1) {
                Position.SINGLE
            } else if (dataPosition == 0) {
                Position.FIRST
            } else if (dataPosition == dataSize - 1) {
                Position.LAST
            } else {
                Position.MIDDLE
            }
        }
    }
}

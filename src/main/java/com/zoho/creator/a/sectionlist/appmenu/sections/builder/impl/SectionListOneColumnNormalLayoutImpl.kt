/*
 * Builds the row views of a one-column section list in code and routes their styling through one
 * hook. Section rows are a horizontal line of icon, label and dropdown-arrow text views with fixed
 * ids. Component rows start as an empty vertical container, and space-mapped components are
 * wrapped in a FrameLayout around the caller's normal view. The setViewProperties methods only
 * forward the row's position to applyPositionProperties, which does nothing here, so a subclass
 * changes row decoration by overriding that single method.
 */
package com.zoho.creator.a.sectionlist.appmenu.sections.builder.impl

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.zoho.creator.a.R
import com.zoho.creator.a.sectionlist.appmenu.sections.adapterhelpers.AdapterClientHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.builder.interfaces.AdapterUIBuilder
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientReference
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView

/**
 * One-column section list drawn as a plain list: a section row (icon, label, dropdown arrow) and
 * component rows, with no per-position decoration. The card layout builds on it.
 */
open class SectionListOneColumnNormalLayoutImpl : AdapterUIBuilder {

    /**
     * Only the dropdown arrow gets its text here; the icon and label views are left empty and
     * carry fixed ids so they can be found by id.
     */
    override fun getViewForSection(context: Context): View {
        // One 16dp value pads all four sides of the row and, halved to 8dp, separates the icon
        // from the label.
        val padding = ZCBaseUtil.dp2px(16, context)
        val sectionLayout = LinearLayout(context)
        sectionLayout.orientation = LinearLayout.HORIZONTAL
        sectionLayout.gravity = Gravity.CENTER_VERTICAL
        sectionLayout.setPadding(padding, padding, padding, padding)
        sectionLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val iconTextView = ZCCustomTextView(context)
        iconTextView.id = R.id.app_menu_section_icon_textview
        iconTextView.setPadding(0, 0, padding / 2, 0)
        sectionLayout.addView(iconTextView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val labelTextView = ZCCustomTextView(context)
        labelTextView.id = R.id.app_menu_section_label_textview
        // Zero width with weight 1 lets the label take all the space left between icon and arrow,
        // which pushes the arrow to the row's end.
        sectionLayout.addView(labelTextView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

        val dropdownTextView = ZCCustomTextView(context)
        dropdownTextView.id = R.id.app_menu_section_dropdown_textview
        // The arrow is drawn as text in the icon font from fonticon.ttf, with
        // R.string.icon_dropdown as its glyph.
        dropdownTextView.typeface = TypefaceManager.getFontIconTypeFaceForTTFFile(context, "fonticon.ttf")
        dropdownTextView.text = context.getString(R.string.icon_dropdown)
        sectionLayout.addView(dropdownTextView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return sectionLayout
    }

    /**
     * Returns only an empty vertical container under a fixed id; no component views are created
     * here.
     */
    override fun getViewForComponent(context: Context): View {
        val componentsParentLayout = LinearLayout(context)
        componentsParentLayout.id = R.id.app_menu_section_components_parent_layout
        componentsParentLayout.orientation = LinearLayout.VERTICAL
        componentsParentLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return componentsParentLayout
    }

    /**
     * Wraps the caller's normal component view in a full-width FrameLayout and passes the
     * container as its parent, so the view is built for the frame it is added to.
     */
    override fun getViewForSpaceMappedComponent(
        context: Context,
        parent: ViewGroup,
        getViewForNormalComponent: (parent: ViewGroup) -> View
    ): View {
        val container = FrameLayout(context)
        container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        container.addView(getViewForNormalComponent(container))
        return container
    }

    override fun setViewPropertiesForSection(
        context: Context,
        view: View,
        section: Any,
        isExpanded: Boolean,
        position: AdapterUIBuilder.Position,
        prevSection: AppMenuSection?,
    ) {
        // Section styling uses only the position; section, expansion state and previous section do
        // not affect it at this level.
        applyPositionProperties(context, view, position)
    }

    override fun setViewPropertiesForComponent(
        context: Context,
        view: View,
        sectionPosition: AdapterUIBuilder.Position,
        position: AdapterUIBuilder.Position,
        clientRef: ClientReference,
        component: AppMenuComponent,
        clientHelper: AdapterClientHelper,
    ) {
        // Styling follows the component row's own position, not sectionPosition.
        applyPositionProperties(context, view, position)
    }

    override fun setViewPropertiesForSpaceMappedNormalComponent(
        context: Context,
        view: View,
        section: Any,
        position: AdapterUIBuilder.Position,
        prevSection: AppMenuSection?
    ) {
        // Space-mapped normal components get the same position styling as other rows.
        applyPositionProperties(context, view, position)
    }

    override fun setViewPropertiesForSpaceMappedDesignComponent(
        context: Context,
        view: View,
        position: AdapterUIBuilder.Position?,
        prevSection: AppMenuSection?
    ) {
        // Design components are drawn as they are; before binding there is no position yet.
        if (position != null) {
            // With the card subclass, a design component that has a position is rounded and given
            // margins like any other row.
            applyPositionProperties(context, view, position)
        }
    }

    /**
     * Styles a row by where it sits in its group; the plain list leaves rows undecorated.
     */
    protected open fun applyPositionProperties(context: Context, view: View, position: AdapterUIBuilder.Position) {
    }
}

/*
 * Puts icon glyphs into TextViews for sections and components of the app menu. Each setter first
 * checks the AppMenuConfig flags, then tries icon sources in a fixed order. The first source is an
 * icon class name passed to AppMenuUtil. The next is a raw unicode glyph drawn in the section's or
 * component's font. For components only, a final source is a built-in glyph from the bundled font,
 * chosen by component type. getIconStringForComponentType maps types to the same glyph strings
 * without touching any view.
 */
package com.zoho.creator.a.utils.sections

import android.content.Context
import android.view.View
import android.widget.TextView

import com.zoho.creator.a.MobileUtil
import com.zoho.creator.a.R
import com.zoho.creator.a.sectionlist.appmenu.utils.AppMenuUtil
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.ui.base.TypefaceManager

object AppDashboardIconUtil {

    /**
     * This method never hides the view. When section icons are off, or the section has neither a
     * class name nor a unicode value, the view keeps whatever visibility the caller gave it.
     */
    fun setIconToSection(
        context: Context, appMenuConfig: AppMenuConfig, section: ZCSection
        , iconView: TextView
    ) {
        if (!appMenuConfig.showSectionIcons) {
            return
        }

        val iconClassName = section.iconClassName
        val unicodeValue = section.unicodeValueForIcon
        // A class name takes precedence over a unicode value when both are set.
        if (!iconClassName.isNullOrEmpty()) {
            AppMenuUtil.setIconToTextView(context, iconView, appMenuConfig.iconType, iconClassName)
        } else if (unicodeValue.isNullOrEmpty().not()) {

            iconView.typeface = MobileUtil.getTypeFaceForSectionOrComponentIcon(context, section)
            iconView.text = unicodeValue

            iconView.visibility = View.VISIBLE
        }

    }

    /**
     * A space-mapped component follows showSectionIcons, and any other component follows
     * showComponentIcons. If that flag is off, or the component has no icon class name, the view
     * is set to GONE and the method stops. So with a config present, only the class-name path can
     * run. The unicode and type-based fallbacks are reached only when appMenuConfig is null.
     */
    fun setIconToComponent(
        context: Context, appMenuConfig: AppMenuConfig?, component: NavigableComponent
        , iconView: TextView, iconTypeOverride: String? = null
    ) {
        if (appMenuConfig != null) {
            // && binds tighter than ||. Example: a space-mapped component with showSectionIcons
            // false is hidden, while a non-space-mapped one with showComponentIcons true goes on.
            if (component.isSpaceMappedComponent && appMenuConfig.showSectionIcons.not()
                || component.isSpaceMappedComponent.not()
                && appMenuConfig.showComponentIcons.not()
            ) {
                iconView.visibility = View.GONE
                return
            } else if (component.iconClassName.isNullOrEmpty()) {
                iconView.visibility = View.GONE
                return
            }
        }

        val iconClassName = component.iconClassName
        val unicodeValue = component.unicodeValueForIcon
        if (!iconClassName.isNullOrEmpty()) {
            // iconTypeOverride wins over the config's icon type. With no override and no config,
            // null is passed as the type.
            AppMenuUtil.setIconToTextView(
                context, iconView, iconTypeOverride ?: appMenuConfig?.iconType,
                iconClassName
            )
            return
        }
        // Unicode fallback: the glyph is drawn in the font MobileUtil picks for this component,
        // and the view is made visible.
        if (unicodeValue.isNullOrEmpty().not()) {
            iconView.typeface = MobileUtil.getTypeFaceForSectionOrComponentIcon(context, component)
            iconView.text = unicodeValue
            iconView.visibility = View.VISIBLE
        } else if (component is ZCComponent) {
            iconView.visibility = View.VISIBLE
            // All type glyphs below are characters of the bundled fonticon.ttf, so they display
            // only with this typeface.
            iconView.typeface = TypefaceManager.getFontIconTypeFaceForTTFFile(
                context,
                "fonticon.ttf"
            )

            val type = component.type
            when {
                type == ZCComponentType.FORM ->
                    iconView.text = context.resources.getString(R.string.icon_form)

                // Only calendarType 2 gets the date glyph; other calendars get the report glyph.
                type == ZCComponentType.CALENDAR && component.calendarType == 2 ->
                    iconView.text = context.resources.getString(R.string.icon_date)

                type == ZCComponentType.PAGE || type == ZCComponentType.ZML_PAGE ->
                    iconView.text = context.resources.getString(R.string.icon_page)

                type == ZCComponentType.REPORT
                        || type == ZCComponentType.CALENDAR && component.calendarType != 2 ->
                    iconView.text = context.resources.getString(R.string.icon_report)

                type == ZCComponentType.GRID ->
                    iconView.text = context.resources.getString(R.string.icon_grid)

                type == ZCComponentType.PIVOT_CHART ->
                    iconView.text = context.resources.getString(R.string.icon_pivotchart)

                type == ZCComponentType.PIVOT_TABLE ->
                    iconView.text = context.resources.getString(R.string.icon_pivottable)

                type == ZCComponentType.SPREADSHEET ->
                    iconView.text = context.resources.getString(R.string.icon_spreadsheet)

                // SUMMARY and, below it, RECORD_SUMMARY reuse the report glyph.
                type == ZCComponentType.SUMMARY ->
                    iconView.text = context.resources.getString(R.string.icon_report)

                type == ZCComponentType.RECORD_SUMMARY ->
                    iconView.text = context.resources.getString(R.string.icon_report)

                type == ZCComponentType.SETTINGS ->
                    iconView.text = context.resources.getString(R.string.icon_settings)

                type == ZCComponentType.GLOBAL_SEARCH ->
                    iconView.text = context.resources.getString(R.string.icon_search)

                type == ZCComponentType.MAP ->
                    iconView.text = context.resources.getString(R.string.icon_map)

                type == ZCComponentType.KANBAN ->
                    iconView.text = context.resources.getString(R.string.icon_kanban)

                type == ZCComponentType.TIMELINE ->
                    iconView.text = context.resources.getString(R.string.icon_timline)

                type == ZCComponentType.APPROVALS_PENDING ->
                    iconView.text = context.resources.getString(R.string.icon_pending)

                type == ZCComponentType.APPROVALS_COMPLETED ->
                    iconView.text = context.resources.getString(R.string.icon_completed)
            }
        }
    }

    /**
     * Unlike setIconToComponent, every CALENDAR maps to the date glyph regardless of calendarType.
     * Types not listed return null rather than a default glyph.
     */
    fun getIconStringForComponentType(context: Context,
                                      zcComponent: NavigableComponent): String? {
        return when (zcComponent.type) {
            ZCComponentType.FORM -> context.resources.getString(R.string.icon_form)
            ZCComponentType.CALENDAR -> context.resources.getString(R.string.icon_date)
            ZCComponentType.PAGE, ZCComponentType.ZML_PAGE -> context.resources.getString(
                R.string.icon_page
            )

            ZCComponentType.REPORT -> context.resources.getString(R.string.icon_report)
            ZCComponentType.GRID -> context.resources.getString(R.string.icon_grid)
            ZCComponentType.PIVOT_CHART -> context.resources.getString(R.string.icon_pivotchart)
            ZCComponentType.PIVOT_TABLE -> context.resources.getString(R.string.icon_pivottable)
            ZCComponentType.SPREADSHEET -> context.resources.getString(R.string.icon_spreadsheet)
            ZCComponentType.SUMMARY -> context.resources.getString(R.string.icon_report)
            ZCComponentType.RECORD_SUMMARY -> context.resources.getString(R.string.icon_report)
            ZCComponentType.SETTINGS -> context.resources.getString(R.string.icon_settings)
            ZCComponentType.GLOBAL_SEARCH -> context.resources.getString(R.string.icon_search)
            ZCComponentType.MAP -> context.resources.getString(R.string.icon_map)
            ZCComponentType.KANBAN -> context.resources.getString(R.string.icon_kanban)
            ZCComponentType.TIMELINE -> context.resources.getString(R.string.icon_timline)
            ZCComponentType.APPROVALS_PENDING -> context.resources.getString(R.string.icon_pending)
            ZCComponentType.APPROVALS_COMPLETED -> context.resources.getString(R.string.icon_completed)
            else -> null
        }
    }


}

package com.zoho.creator.framework.model.appmenu.constansts

import com.zoho.creator.framework.model.components.ZCComponentType

/**
 * The numeric component types of the app menu. User components (forms, reports, pages) have the
 * types 1 to 20, system components (approvals, settings, search, languages) 21 to 30 and design
 * components (the separators) 31 to 40. The base type groups them: 1 user, 2 system, 3 design.
 */
object ComponentConstants {

    const val BASE_TYPE_USER = 1
    const val BASE_TYPE_SYSTEM = 2
    const val BASE_TYPE_DESIGN = 3

    private val userComponentTypes = linkedMapOf(
        1 to ZCComponentType.FORM,
        2 to ZCComponentType.REPORT,
        3 to ZCComponentType.CALENDAR,
        4 to ZCComponentType.SUMMARY,
        5 to ZCComponentType.GRID,
        6 to ZCComponentType.SPREADSHEET,
        7 to ZCComponentType.RECORD_SUMMARY,
        8 to ZCComponentType.PIVOT_CHART,
        9 to ZCComponentType.PIVOT_TABLE,
        10 to ZCComponentType.MAP,
        11 to ZCComponentType.KANBAN,
        12 to ZCComponentType.TIMELINE,
        13 to ZCComponentType.PAGE,
        14 to ZCComponentType.ZML_PAGE
    )

    private val systemComponentTypes = linkedMapOf(
        21 to ZCComponentType.APPROVALS_PENDING,
        22 to ZCComponentType.APPROVALS_COMPLETED,
        23 to ZCComponentType.SETTINGS,
        24 to ZCComponentType.CONNECTIONS,
        25 to ZCComponentType.GLOBAL_SEARCH,
        26 to ZCComponentType.LANGUAGES
    )

    fun isUserComponent(type: Int): Boolean = type in 1..20

    fun isSystemComponent(type: Int): Boolean = type in 21..30

    fun isDesignComponent(type: Int): Boolean = type in 31..40

    fun getComponentBaseType(type: Int): Int {
        return when {
            isSystemComponent(type) -> BASE_TYPE_SYSTEM
            isDesignComponent(type) -> BASE_TYPE_DESIGN
            else -> BASE_TYPE_USER
        }
    }

    fun getUserComponentType(type: Int): ZCComponentType? = userComponentTypes[type]

    fun getSystemComponentType(type: Int): ZCComponentType? = systemComponentTypes[type]

    /**
     * The menu type of a component type; -1 for UNKNOWN.
     */
    fun getTypeForComponentType(componentType: ZCComponentType?): Int {
        for ((type, zcComponentType) in userComponentTypes) {
            if (zcComponentType == componentType) return type
        }
        for ((type, zcComponentType) in systemComponentTypes) {
            if (zcComponentType == componentType) return type
        }
        return -1
    }

    /**
     * The report kind (view type) of a report component, null for the other components.
     */
    fun getSubTypeForComponentType(componentType: ZCComponentType?): Int? {
        if (componentType == null || componentType.typeCode != 2) {
            return null
        }
        return componentType.reportTypeCode
    }
}

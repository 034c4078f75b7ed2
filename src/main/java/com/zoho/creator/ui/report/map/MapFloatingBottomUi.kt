/*
 * Names the floating element the map can show at its bottom, or none.
 */
package com.zoho.creator.ui.report.map

enum class MapFloatingBottomUi { AREA_SEARCH, AREA_SEARCH_LOADER, RECORD_COUNT, RECORD_COUNT_LOADER, NONE }

/*
 * Lists seven supported API names that are not modules.
 */
package com.zoho.iot.enums

enum class SupportedNonModuleApiName { dashboard, maps, dasboards, reports, report, analytics, smart_view }

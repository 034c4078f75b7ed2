package com.zoho.creator.framework.model

/**
 * The app_info part of the section list response: the application, its production app, layout
 * type, theme, translations and portal settings.
 */
class AppInfoInSectionList(
    val appDetails: AppDetailsInSection,
    val prodAppDetails: ProductionAppDetails?,
    val isConnectionReferenced: Boolean,
    val layoutType: Int,
    var themeColor: Int,
    val themeConfig: ZCAppThemeConfig?,
    val translation: ZCTranslation?,
    val portalInfo: PortalInfo?,
    val isConnectionDeprecated: Boolean
)

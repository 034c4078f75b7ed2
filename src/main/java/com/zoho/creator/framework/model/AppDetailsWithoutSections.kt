package com.zoho.creator.framework.model

/**
 * An application's details and features without its sections.
 */
class AppDetailsWithoutSections(val appInfo: AppInfoInSectionList, val appFeatures: ZCAppFeatures?)

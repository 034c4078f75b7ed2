package com.zoho.creator.framework.model

import com.zoho.creator.framework.model.appdashboard.AppDashboardModel

/**
 * What the section list API returns for an application: its details and features, and the
 * dashboard (sections and their components) to show.
 */
class SectionListInfo(appInfo: AppInfoInSectionList?, features: ZCAppFeatures?, val dashboardModel: AppDashboardModel?) {

    /**
     * Null when the response carried no app_info.
     */
    val appInfoWithoutSections: AppDetailsWithoutSections? = appInfo?.let { AppDetailsWithoutSections(it, features) }
}

/*
 * Loads the Creator application list for dashboard option screens and can narrow it to production
 * apps. The private overload takes the single app from the app configuration for an individual
 * mobile app or a customer portal app, and otherwise fetches the application list. Either way,
 * cached app details are applied before the list is returned.
 */
package com.zoho.creator.a.viewmodel

import android.app.Application
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.viewmodel.BaseViewModel

abstract class DashboardOptionBaseViewModel(application: Application) : BaseViewModel(application) {
    private suspend fun fetchAppList() : MutableList<ZCApplication> {
        // Both checks read the Android application context held by the view model.
        val appList : MutableList<ZCApplication> = if (ZCBaseUtil.isIndividualMobileCreatorApp(getApplication<Application>()) || ZCBaseUtil.isCustomerPortalApp(getApplication<Application>())){
            mutableListOf(ZOHOCreator.requireZCApplicationFromAppConfig())
        }else{
            ZOHOCreator.getApplicationList(true)
        }
        ZOHOCreator.getAppInfoRepository().setAppDetailsToApplicationFromCache(appList)
        return appList
    }
    suspend fun fetchAppList(isProductionOnly : Boolean) : MutableList<ZCApplication>? {
        // Optionally keeps only the production applications
        val appList : MutableList<ZCApplication>? = fetchAppList()
        // The list goes to the production filter, whose return value is ignored, and that same
        // list is then returned.
        if(appList != null && isProductionOnly) {
            ZCBaseUtilKt.filterOnlyProductionApplicationList(appList)
        }
        return appList
    }
}

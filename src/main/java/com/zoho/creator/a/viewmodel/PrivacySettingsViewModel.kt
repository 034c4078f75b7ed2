/*
 * Refreshes portal and app details for closing an account and reports the outcome through a
 * LiveData. fetchDataFromNetwork launches in viewModelScope and passes fetchDataForCloseAccount to
 * executeAsync. It then posts success on true, or a failure resource with code 5 on false.
 * fetchDataForCloseAccount reads global ZOHOCreator configuration and, for portal type -1,
 * rewrites it from freshly fetched portal details.
 */
package com.zoho.creator.a.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.zoho.creator.a.utils.CustomerPortalUtil
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.AppDetailsWithoutSections
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel

import kotlinx.coroutines.launch

class PrivacySettingsViewModel(application: Application) : BaseViewModel(application) {

    val isDataFetchedLiveData = MutableLiveData<Resource<Boolean?>>()

    fun fetchDataFromNetwork(context: Context, zcPortal: ZCPortal,asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            // The block's result is cast to Boolean?, and a null result makes this method post
            // nothing itself.
            val isDataFetchedResource = (executeAsync(context, asyncProperties, isDataFetchedLiveData) {
                fetchDataForCloseAccount(zcPortal,context)
            }) as Boolean?
            if(isDataFetchedResource==true)
                isDataFetchedLiveData.postValue(Resource.success(isDataFetchedResource, asyncProperties))
            if(isDataFetchedResource==false)
                isDataFetchedLiveData.postValue(Resource.failure(ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5), asyncProperties))
        }
    }

    // Refreshes customer portal details and loads app info when missing; true if either succeeded.
    suspend fun fetchDataForCloseAccount(zcPortal : ZCPortal, context: Context) : Boolean{
        var fetchedPortal : ZCPortal? = null
        var appDetailsWithoutSections : AppDetailsWithoutSections? = null
        // Only portals of type -1 are fetched again; other types go straight to the app-info step.
        if(zcPortal!!.portalType == -1) {
            val portalDomainLink = zcPortal.mobilePortalURL
            fetchedPortal = CustomerPortalUtil.fetchPortalDetails(portalDomainLink!!)
            if(fetchedPortal!=null) {
                val appStatus  = fetchedPortal.statusInt

                // A fetched portal with status 2 is not applied, yet it still counts as fetched
                // when the result is computed below.
                if(appStatus != 2) {
                    CustomerPortalUtil.applyZCPortalToStaticVariables(fetchedPortal);
                    CustomerPortalUtil.storeZCPortalDetailsInPref(context, fetchedPortal);
                    CustomerPortalUtil.setCurrentApplicationFromPortalInfo(fetchedPortal);

                    var creatorDomain = fetchedPortal.portalDomainWithoutPrefix;
                    // A null or empty domain keeps the previous default creator domain.
                    if (creatorDomain != null && creatorDomain.length > 0) {
                        ZOHOCreator.setDefaultCreatorDomain(creatorDomain);
                    }
                }
            }
        }
       // This throws if the config is not a PortalAppConfig or if it holds no app.
       val appConfig = ZOHOCreator.getAppConfig() as PortalAppConfig
        val zcApp = appConfig.getZcApp()!!
        val portalInfo = zcApp.portalInfo
        // App info is loaded only when the app has no portal info; otherwise
        // appDetailsWithoutSections stays null.
        if(portalInfo==null)
            appDetailsWithoutSections = ZOHOCreator.getAppInfoRepository().getAppInfoAndSetToZCApp(zcApp,false)
        // For example, a type -1 portal whose fetch returned details gives true even with status
        // 2, while another type whose app already has portal info gives false.
        if((zcPortal?.portalType==-1 && fetchedPortal!=null)|| appDetailsWithoutSections != null)
            return true
        return false

    }
}

/*
 * Loads the demo-user list for the application's current environment and switches the active demo
 * user, reporting each step through event live data. Each operation builds async properties and
 * posts a loading resource. It then runs its repository calls inside executeAsync and posts
 * success or failure from viewModelScope. Fetched demo-user lists are cached per environment on
 * the ZCApplication, so later fetches in that environment skip the repository call. Switching
 * users also reloads the open component by link name and reports it when no details come back.
 */
package com.zoho.creator.ui.base.viewmodel

import android.app.Application

import androidx.lifecycle.viewModelScope

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.AppDetailsWithoutSections
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCDemoUser
import com.zoho.creator.framework.model.ZCDemoUserIdNamePair
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.appenvironment.ZCAppEnvironmentSwitchHelperForComponent
import com.zoho.creator.ui.base.common.EventLiveData
import com.zoho.creator.ui.base.common.Resource

import kotlinx.coroutines.launch

class ZCAppViewModel(application: Application, val zcApp : ZCApplication) : BaseViewModel(application) {

    /**
     * Receives loading, then the reloaded app details or the caught exception from changeUser.
     */
    val demoUserChangeRefreshNotifier = EventLiveData<Resource<AppDetailsWithoutSections>>()
    val demoUserListFetchNotifier = EventLiveData<Resource<Boolean>>()
    /**
     * Carries the previously open component when no details are returned for its link name after a
     * user switch.
     */
    val componentNotFoundNotifier = EventLiveData<NavigableComponent>()

    fun fetchDemoUserList() {
        val asyncProperties = asyncProperties {  }
        viewModelScope.launch {
            demoUserListFetchNotifier.value = Resource.loading(asyncProperties)
            val demoUserIdNamePairs:List<ZCDemoUser>? = executeAsync(getApplication(), asyncProperties) {
                try {
                    // A cached list for the current environment is reused, and only a missing
                    // entry triggers a fetch; that fetch requires appOwner and appLinkName to be
                    // non-null.
                    if (zcApp.envdemoUsersListMap[zcApp.currentEnvironment] != null) {
                        zcApp.envdemoUsersListMap[zcApp.currentEnvironment]
                    } else {
                        ZOHOCreator.getDemoUsersList(zcApp.appOwner!!, zcApp.appLinkName!!, zcApp.currentEnvironment)
                    }
                } catch (zcException:ZCException) {
                    zcException.printStackTrace()
                    // postValue is used because this runs inside executeAsync's block; returning
                    // null then skips the success branch below.
                    demoUserListFetchNotifier.postValue(Resource.failure(zcException,asyncProperties))
                    null
                }
            }

            if (demoUserIdNamePairs != null) {
                // Caches the list so the next fetch in this environment returns it directly.
                zcApp.envdemoUsersListMap[zcApp.currentEnvironment] = demoUserIdNamePairs
                demoUserListFetchNotifier.value = Resource.success(true, asyncProperties)
            }

        }
    }

    fun changeUser(user: ZCDemoUser, switchHelperForComponent:ZCAppEnvironmentSwitchHelperForComponent?) {
        // The cast throws if user is not a ZCDemoUserIdNamePair, and the user is set on zcApp
        // before getAppInfo runs.
        zcApp.currentDemoUser = user as ZCDemoUserIdNamePair
        val component = switchHelperForComponent?.getZCComponent()
        val asyncProperties = asyncProperties { loaderType = 999 }

        viewModelScope.launch {
            demoUserChangeRefreshNotifier.value = Resource.loading(asyncProperties)
            // Assigned inside the async block and read after it; it stays null when the calls
            // succeed.
            var exception:ZCException? = null
            var newComponent: NavigableComponent? = null
            val appInfo = executeAsync(getApplication(), asyncProperties) {
                try {
                    val appDetails = ZOHOCreator.getAppInfoRepository().getAppInfo(zcApp, false)
                    if (component != null) {
                        newComponent = ZOHOCreator.getComponentRepository().getComponentDetails(zcApp, component.linkName)
                    }
                    appDetails
                } catch (zcException: ZCException) {
                    zcException.printStackTrace()
                    exception = zcException
                    null
                }
            }
            // The component session is cleared whether the reload succeeded or failed.
            switchHelperForComponent?.clearComponentSession()

            if (appInfo != null) {
                if (component != null) {
                    // A non-null appInfo with a null newComponent means the details lookup
                    // returned null without throwing.
                    if (newComponent == null) {
                        componentNotFoundNotifier.value = component
                    } else {
                        switchHelperForComponent!!.setNewComponent(newComponent!!)
                    }
                }
                demoUserChangeRefreshNotifier.value = Resource.success(appInfo, asyncProperties)
            } else {
                // If getAppInfo returned null without throwing, no failure is posted and the last
                // value stays loading.
                if(exception != null) {
                    demoUserChangeRefreshNotifier.value = Resource.failure(exception!!, asyncProperties)
                }
            }
        }
    }
}

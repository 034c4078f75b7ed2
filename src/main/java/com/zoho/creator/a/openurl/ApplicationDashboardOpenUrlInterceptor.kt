/*
 * Fits the shared open-URL handling to the application dashboard. It answers the base class's
 * questions about the current app, session and component from the activity and its view model. For
 * same- or parent-window requests, it loads a same-app component in place when the layout type
 * allows. A component from another app instead relaunches the dashboard with a new component
 * session and finishes the current one. All other cases go to the base class.
 */
package com.zoho.creator.a.openurl

import android.content.Intent
import android.os.Bundle
import com.zoho.creator.a.sectionlist.ApplicationDashboardActivityKt
import com.zoho.creator.a.viewmodel.ApplicationDashboardViewModel
import com.zoho.creator.framework.helpermodels.appmenu.AppMenuComponentInfoModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.ui.base.openurl.AbstractOpenURLInterceptor
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.model.ZCComponentSessionInfo

class ApplicationDashboardOpenUrlInterceptor(
    private val activity: ApplicationDashboardActivityKt,
    private val viewModel: ApplicationDashboardViewModel
) : AbstractOpenURLInterceptor(activity, null) {

    /**
     * Returns false on every call, so no script reload action is claimed here.
     */
    override fun interceptPerformScriptReloadAction(): Boolean {
        return false
    }

    /**
     * Evaluated on each access; true whenever the activity has a new theme configuration, and
     * passed to loadComponent.
     */
    private val ignoreSpaceAndSectionsFetch: Boolean
        get() = activity.getZCNewThemeConfig() != null

    /**
     * Depends only on the layout type: 3 or 5 gives true and anything else gives false, including
     * 100, which the loading path groups with them.
     */
    override fun handleScriptCloseAction(isCloseAll: Boolean): Boolean {
        val zcApp = viewModel.zcApp!!
        val sectionLayoutType = zcApp.sectionListLayoutType
        return sectionLayoutType == 3 || sectionLayoutType == 5
    }

    override fun getCurrentLoadedApplication(): ZCApplication? {
        return viewModel.zcApp
    }

    override fun getCurrentLoadedAppSessionId() = activity.appSessionId

    override fun getCurrentLoadedComponent(): NavigableComponent? {
        return viewModel.loadedComponentReference
    }

    override fun handleOpenURLComponentLoading(
        componentInfoModel: AppMenuComponentInfoModel,
        windowType: ZCOpenUrl.WindowType,
        extras: Bundle
    ): Boolean {
        val loadingAppComponent = componentInfoModel.appComponent
        val zcApp = viewModel.zcApp!!
        val sectionLayoutType = zcApp.sectionListLayoutType
        val isLoadingComponentInSameApplication = activity.isSameApplicationComponent(loadingAppComponent)
        when (windowType) {
            ZCOpenUrl.WindowType.SAME_WINDOW, ZCOpenUrl.WindowType.PARENT_WINDOW -> {
                // These layout types can load a component of the same application in place
                if (isLoadingComponentInSameApplication && (sectionLayoutType == 3 || sectionLayoutType == 5 || sectionLayoutType == 100)) {
                    if (loadingAppComponent is ZCComponent) {
                        // Takes the next URL from extras, or null if the key is absent.
                        loadingAppComponent.formZCNextUrl = extras.getString("zc_NextUrl")
                    }
                    activity.loadComponent(componentInfoModel, ignoreSpaceAndSectionsFetch)
                    return true
                }
                if (!isLoadingComponentInSameApplication) {
                    // Stays empty when the component is not a ZCComponent, so the new activity
                    // then receives no session ids.
                    val componentSessionBundle = Bundle()
                    if (loadingAppComponent is ZCComponent) {
                        loadingAppComponent.formZCNextUrl = extras.getString("zc_NextUrl")
                        val componentSessionInfo: ZCComponentSessionInfo =
                            ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(loadingAppComponent)
                        componentSessionBundle.putString("ZC_APP_SESSION_ID", componentSessionInfo.appSessionInfo.objSessionId)
                        componentSessionBundle.putString("LOAD_COMPONENT_SESSION_ID", componentSessionInfo.objSessionId)
                    }
                    // Dropped after being moved onto the component, so putExtras below does not
                    // pass it again.
                    extras.remove("zc_NextUrl")
                    val intent = Intent(activity, ApplicationDashboardActivityKt::class.java)
                    // The cached flag is inherited from the current launch intent and defaults to
                    // false.
                    intent.putExtra("ISCACHED", activity.intent.getBooleanExtra("ISCACHED", false))
                    intent.putExtra("LOAD_FROM_FAVOURITE", componentInfoModel.isFavourite)
                    intent.putExtra("SPACE_ID", componentInfoModel.spaceId)
                    intent.putExtra("IS_SECTION_LIST_LOADED_IN_OFFLINE_MODE", false)
                    intent.putExtra("LOAD_SECTIONLIST_FROM_CACHE", true)
                    intent.putExtra("OpenUrl window type", windowType)
                    // Extras are added before the session bundle, so its session keys override any
                    // matching keys in extras.
                    intent.putExtras(extras)
                    intent.putExtras(componentSessionBundle)
                    activity.startActivity(intent)
                    // Finishing replaces this dashboard instead of stacking a second one under the
                    // new one.
                    activity.finish()
                    return true
                }
            }
            else -> {}
        }
        return super.handleOpenURLComponentLoading(componentInfoModel, windowType, extras)
    }
}
